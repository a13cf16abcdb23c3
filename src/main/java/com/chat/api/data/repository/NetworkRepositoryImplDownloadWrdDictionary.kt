/*
 * Downloads the wrd dictionary for a version, saves it through the dictionary repository and
 * returns the bytes; a failed download is returned as is, while a failed save or a thrown
 * exception becomes an unknown network error.
 */
package com.chat.api.data.repository

import com.chat.api.domain.model.results.AppResult
import com.chat.api.domain.model.results.NetworkError
import com.chat.api.domain.repository.NetworkRepository

internal suspend fun NetworkRepositoryImpl.downloadWrdDictionary(dictVersion: Int): AppResult<ByteArray, NetworkError> {
    return try {
        // The version follows the configured base URL directly, so version 7 gives a path ending
        // in 7/wrd.dis.
        val dictWrdUrl = "${NetworkRepository.networkConfig.value.dictionariesURL}$dictVersion/wrd.dis"
        val result = appApi.downloadDictionary(dictWrdUrl)

        when (result) {
            is AppResult.Error -> {
                result
            }

            is AppResult.Success -> {
                val bytes = result.data.bytes()
                val saved = dictionaryRepository.saveWrdDictionary(dictVersion, bytes)
                if (saved) {
                    AppResult.Success(bytes)
                } else {
                    AppResult.Error(NetworkError.Unknown(message = "Failed to save dictionary file"))
                }
            }
        }

    } catch (e: Exception) {
        AppResult.Error(NetworkError.Unknown(message = e.message.orEmpty()))
    }
}
