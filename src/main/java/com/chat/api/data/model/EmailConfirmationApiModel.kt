package com.chat.api.data.model

import com.chat.api.domain.model.EmailConfirmation
import com.google.gson.annotations.SerializedName

data class EmailConfirmationApiModel(
    @SerializedName("email")
    val email: String? = null,
    @SerializedName("can_change_email")
    val canChangeEmail: Boolean? = false,
    @SerializedName("email_confirmation_sent")
    val emailConfirmationSent: Boolean? = false,
    @SerializedName("confirm_popup_view")
    val confirmPopupView: Boolean? = false,
    @SerializedName("deferred_supported")
    val deferredSupported: Boolean? = false,
    @SerializedName("status")
    val status: String? = null
)

fun EmailConfirmationApiModel.toDomainModel() =
    EmailConfirmation(email, canChangeEmail, emailConfirmationSent, confirmPopupView, deferredSupported, status)

fun EmailConfirmation.toApiModel() =
    EmailConfirmationApiModel(email, canChangeEmail, emailConfirmationSent, confirmPopupView, deferredSupported, status)
