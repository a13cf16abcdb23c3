/*
 * Downloads the ice dictionary for a given version and saves it through the repository's
 * dictionaryRepository. It returns the raw bytes only when saving succeeded. Any exception along
 * the way becomes a NetworkError.Unknown instead of escaping.
 */
package com.chat.api.data.repository

import com.chat.api.domain.model.results.AppResult
import com.chat.api.domain.model.results.NetworkError
import com.chat.api.domain.repository.NetworkRepository

internal class IceDictionaryRequest(
    private val repository: NetworkRepositoryImpl,
    private val dictVersion: Int,
) {
    suspend operator fun invoke(): AppResult<ByteArray, NetworkError> =
        try {
            // Plain concatenation: version 3 gives dictionariesURL + "3/ice.dis", so any separator
            // must already end dictionariesURL.
            val path = "${NetworkRepository.networkConfig.value.dictionariesURL}$dictVersion/ice.dis"
            when (val result = repository.appApi.downloadDictionary(path)) {
                is AppResult.Error -> result
                is AppResult.Success -> {
                    val dictData = result.data.bytes()
                    val saved = repository.dictionaryRepository.saveIceDictionary(dictVersion, dictData)
                    if (saved) {
                        AppResult.Success(dictData)
                    } else {
                        AppResult.Error(
                            NetworkError.Unknown(
                                message = "Failed to save dictionary file",
                            ),
                        )
                    }
                }
            }
        } catch (e: Exception) {
            AppResult.Error(
                NetworkError.Unknown(
                    message = e.message.orEmpty(),
                ),
            )
        }
}
