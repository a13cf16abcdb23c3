package com.chat.api.data.repository

import com.chat.api.domain.repository.DictionaryRepository
import com.chat.api.log.ChatApiLog
import java.io.File

/**
 * Keeps each dictionary as <directory>/<version>/ice.dis or wrd.dis, the names the server serves
 * them under. A failed read or write answers null or false.
 */
class DictionaryRepositoryImpl(private val directory: File) : DictionaryRepository {

    private fun file(version: Int, name: String) = File(File(directory, version.toString()), name)

    private fun read(file: File): ByteArray? =
        runCatching { file.readBytes() }.onFailure { ChatApiLog.w("read $file failed: $it") }.getOrNull()

    private fun save(file: File, bytes: ByteArray): Boolean = runCatching {
        file.parentFile?.mkdirs()
        // Written beside the target first, so a reader never sees half a dictionary.
        val part = File(file.path + ".part")
        part.writeBytes(bytes)
        part.renameTo(file)
    }.getOrDefault(false)

    override fun hasIceDictionary(version: Int) = file(version, ICE).isFile
    override fun getIceDictionary(version: Int) = read(file(version, ICE))
    override fun removeIceDictionary(version: Int) = file(version, ICE).delete()
    override fun saveIceDictionary(version: Int, bytes: ByteArray) = save(file(version, ICE), bytes)
    override fun hasWrdDictionary(version: Int) = file(version, WRD).isFile
    override fun getWrdDictionary(version: Int) = read(file(version, WRD))
    override fun removeWrdDictionary(version: Int) = file(version, WRD).delete()
    override fun saveWrdDictionary(version: Int, bytes: ByteArray) = save(file(version, WRD), bytes)

    private companion object {
        const val ICE = "ice.dis"
        const val WRD = "wrd.dis"
    }
}
