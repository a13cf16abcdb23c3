package com.chat.api.data.model

import com.google.gson.annotations.SerializedName
import com.chat.api.domain.model.EmailConfirmationContainer

data class EmailConfirmationContainerApiModel(
    @SerializedName("emailConfirmation") val emailConfirmation: EmailConfirmationApiModel? = null
)

fun EmailConfirmationContainerApiModel.toDomainModel() = EmailConfirmationContainer(emailConfirmation?.toDomainModel())
