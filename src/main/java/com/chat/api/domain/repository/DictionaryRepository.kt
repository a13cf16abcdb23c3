package com.chat.api.domain.repository

/** The ice and wrd compression dictionaries kept on disk, one file a version. */
interface DictionaryRepository {
    fun hasIceDictionary(version: Int): Boolean
    fun getIceDictionary(version: Int): ByteArray?
    fun removeIceDictionary(version: Int): Boolean
    fun saveIceDictionary(version: Int, bytes: ByteArray): Boolean
    fun hasWrdDictionary(version: Int): Boolean
    fun getWrdDictionary(version: Int): ByteArray?
    fun removeWrdDictionary(version: Int): Boolean
    fun saveWrdDictionary(version: Int, bytes: ByteArray): Boolean
}
