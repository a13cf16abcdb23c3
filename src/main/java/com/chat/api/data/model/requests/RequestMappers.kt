/*
 * Kotlin callers reach the Java request mappers (the *RequestApiModelKt classes) through these
 * functions.
 */
package com.chat.api.data.model.requests

import com.chat.api.domain.model.AuthReceiptRequest
import com.chat.api.domain.model.AuthRequest
import com.chat.api.domain.model.EmailConfirmationRequest
import com.chat.api.domain.model.ResolvedCityUpdateRequest
import com.chat.api.domain.model.UpdateFcmRequest
import com.chat.api.domain.model.UpdateUser

fun AuthRequest.toApiModel(language: String) = AuthRequestApiModelKt.toApiModel(this, language)
fun AuthReceiptRequest.toApiModel() = AuthReceiptRequestApiModelKt.toApiModel(this)
fun toApiModel(request: UpdateFcmRequest) = UpdateFcmRequestApiModelKt.toApiModel(request)
fun ResolvedCityUpdateRequest.toApiModel() = ResolvedCityUpdateRequestApiModelKt.toApiModel(this)
fun UpdateUser.toApiModel() = UpdateUserDataRequestApiModelKt.toApiModel(this)
fun EmailConfirmationRequest.toApiModel() = EmailConfirmationRequestApiModelKt.toApiModel(this)
fun com.chat.api.domain.model.SearchModel.toUserApiModel() = UsersSearchRequestApiModelKt.toUserApiModel(this)
fun com.chat.api.domain.model.SearchModel.toPhotoApiModel() = PhotosSearchRequestApiModelKt.toPhotoApiModel(this)
fun com.chat.api.domain.model.UpdateAlias.toApiModel(): UpdateAliasDataRequestApiModel.Body = UpdateAliasDataRequestApiModelKt.toDomainModel(this)
