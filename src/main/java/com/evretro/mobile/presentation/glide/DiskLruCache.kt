/*
 * A size-bounded disk cache of entries, each entry holding valueCount values stored as files of
 * one directory. get gives a Snapshot of a committed entry (streams or strings per value), edit
 * gives an Editor whose values become visible on commit. When the total size passes maxSize the
 * least recently used entries are removed. Keys are made of LEGAL_KEY_PATTERN characters; a key
 * too long for a file name is shortened with a hash of itself.
 */
package com.evretro.mobile.presentation.glide

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.security.MessageDigest
import java.util.regex.Pattern

class DiskLruCache private constructor(
    private val directory: File,
    private val valueCount: Int,
    private val maxSize: Long
) {

    companion object {
        @JvmField
        val LEGAL_KEY_PATTERN: Pattern = Pattern.compile("[a-z0-9_-]{1,120}")

        private const val MAX_FILE_KEY_LENGTH = 120
        private const val TEMP_SUFFIX = ".tmp"

        /**
         * Opens the cache in directory (created when missing); appVersion is kept for callers that
         * version their caches, a different version starting empty.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun open(directory: File, appVersion: Int, valueCount: Int, maxSize: Long): DiskLruCache {
            require(maxSize > 0) { "maxSize <= 0" }
            require(valueCount > 0) { "valueCount <= 0" }
            val versionDir = File(directory, "v$appVersion")
            if (!versionDir.exists() && !versionDir.mkdirs()) {
                throw IOException("cannot create $versionDir")
            }
            val cache = DiskLruCache(versionDir, valueCount, maxSize)
            cache.removeTempFiles()
            return cache
        }
    }

    @Synchronized
    fun get(key: String): Snapshot? {
        val fileKey = fileKey(key)
        val files = (0 until valueCount).map { valueFile(fileKey, it) }
        if (files.any { !it.exists() }) {
            return null
        }
        val now = System.currentTimeMillis()
        files.forEach { it.setLastModified(now) }
        return Snapshot(files)
    }

    @Synchronized
    fun edit(key: String): Editor? {
        return Editor(fileKey(key))
    }

    private fun fileKey(key: String): String {
        require(key.isNotEmpty() && key.all { LEGAL_KEY_PATTERN.matcher(it.toString()).matches() }) {
            "keys must match regex [a-z0-9_-]: \"$key\""
        }
        if (key.length <= MAX_FILE_KEY_LENGTH) {
            return key
        }
        val digest = MessageDigest.getInstance("SHA-1").digest(key.toByteArray(Util.UTF_8))
        return key.substring(0, MAX_FILE_KEY_LENGTH - 41) + "-" + digest.joinToString("") { "%02x".format(it) }
    }

    private fun valueFile(fileKey: String, index: Int) = File(directory, "$fileKey.$index")

    private fun tempFile(fileKey: String, index: Int) = File(directory, "$fileKey.$index$TEMP_SUFFIX")

    private fun removeTempFiles() {
        directory.listFiles()?.filter { it.name.endsWith(TEMP_SUFFIX) }?.forEach { it.delete() }
    }

    @Synchronized
    private fun completeEdit(fileKey: String) {
        val temps = (0 until valueCount).map { tempFile(fileKey, it) }
        val now = System.currentTimeMillis()
        for (index in 0 until valueCount) {
            val temp = temps[index]
            val target = valueFile(fileKey, index)
            if (temp.exists()) {
                target.delete()
                temp.renameTo(target)
            } else if (!target.exists()) {
                // A value never written is stored empty, so the entry is readable as a whole.
                FileOutputStream(target).close()
            }
            target.setLastModified(now)
        }
        trimToSize()
    }

    private fun trimToSize() {
        val files = directory.listFiles()?.filter { !it.name.endsWith(TEMP_SUFFIX) } ?: return
        var size = files.sumOf { it.length() }
        if (size <= maxSize) {
            return
        }
        val entries = files.groupBy { it.name.substringBeforeLast('.') }
            .values
            .sortedBy { group -> group.maxOf { it.lastModified() } }
        for (entry in entries) {
            if (size <= maxSize) {
                break
            }
            entry.forEach {
                size -= it.length()
                it.delete()
            }
        }
    }

    /**
     * The values of one entry as they were when get was called.
     */
    inner class Snapshot internal constructor(private val files: List<File>) {

        fun getInputStream(index: Int): InputStream? {
            return try {
                FileInputStream(files[index])
            } catch (e: IOException) {
                null
            }
        }

        @Throws(IOException::class)
        fun getString(index: Int): String? {
            val stream = getInputStream(index) ?: return null
            return Util.readFully(InputStreamReader(stream, Util.UTF_8))
        }
    }

    /**
     * Writes the values of one entry; nothing is visible to get before commit.
     */
    inner class Editor internal constructor(private val fileKey: String) {

        @Throws(IOException::class)
        fun newOutputStream(index: Int): OutputStream {
            return FileOutputStream(tempFile(fileKey, index))
        }

        @Throws(IOException::class)
        fun set(index: Int, value: String) {
            val writer = OutputStreamWriter(newOutputStream(index), Util.UTF_8)
            try {
                writer.write(value)
            } finally {
                Util.closeQuietly(writer)
            }
        }

        fun commit() {
            completeEdit(fileKey)
        }
    }
}
