/*
 * Runs one photo search: invoke converts the search options to the photo request model, flattens
 * it to a parameter map and sends it with the repository's session token. A successful response is
 * then mapped to the domain PhotoList, while errors stay typed as NetworkError.
 */
package com.chat.api.data.repository

import com.chat.api.data.model.PhotoListApiModel
import com.chat.api.data.model.requests.toPhotoApiModel
import com.chat.api.data.model.toDomainModel
import com.chat.api.domain.model.PhotoList
import com.chat.api.domain.model.SearchModel
import com.chat.api.domain.model.results.AppResult
import com.chat.api.domain.model.results.NetworkError
import com.chat.api.domain.model.results.map
import com.chat.api.domain.utils.serializeToMap

internal class SearchPhotosRequest(
    private val repository: NetworkRepositoryImpl,
    private val options: SearchModel,
) {

    operator suspend fun invoke(): AppResult<PhotoList, NetworkError> {
        return repository.sessionToken.let { sessionToken ->
            val result = repository.appApi.getSearchPhotos(options.toPhotoApiModel().serializeToMap(), sessionToken)
            return@let result.map { it.toPhotoList() }
        }
    }

    companion object {

        private fun PhotoListApiModel.toPhotoList(): PhotoList = toPhotoListDomain()

        private fun PhotoListApiModel.toPhotoListDomain(): PhotoList = toDomainModel()
    }
}
