/*
 * Static helpers used by the image cache code: shared charsets, closing without checked failures,
 * reading a Reader fully into a String, and recursively emptying a directory.
 */
package com.evretro.mobile.presentation.glide

import java.io.Closeable
import java.io.File
import java.io.IOException
import java.io.Reader
import java.io.StringWriter
import java.nio.charset.Charset

class Util {
    companion object {
        val US_ASCII: Charset = Charset.forName("US-ASCII")
        val UTF_8: Charset = Charset.forName("UTF-8")

        /**
         * A null closeable is skipped. Runtime exceptions from close propagate, while any other
         * exception is dropped.
         */
        fun closeQuietly(closeable: Closeable?) {
            if (closeable != null) {
                try {
                    closeable.close()
                } catch (rethrown: RuntimeException) {
                    throw rethrown
                } catch (ignored: Exception) {
                }
            }
        }

        @Throws(IOException::class)
        fun readFully(reader: Reader): String {
            // The finally block closes the reader even when a read throws, so the caller must not
            // use the reader afterwards.
            return try {
                val writer = StringWriter()
                val buffer = CharArray(1024)
                var count: Int
                // read returns -1 at end of stream, and each chunk of up to 1024 chars is appended
                // as it arrives.
                while (reader.read(buffer).also { count = it } != -1) {
                    writer.write(buffer, 0, count)
                }
                writer.toString()
            } finally {
                reader.close()
            }
        }

        @Throws(IOException::class)
        fun deleteContents(dir: File) {
            // listFiles returns null when dir is not a directory or cannot be listed, and that
            // case is turned into an IOException.
            val files = dir.listFiles() ?: throw IOException("not a readable directory: $dir")
            for (file in files) {
                if (file.isDirectory) {
                    // Subdirectories are emptied first, because File.delete removes a directory
                    // only when it is empty.
                    deleteContents(file)
                }
                try {
                    // A false return from delete is ignored, and only thrown exceptions are
                    // printed.
                    file.delete()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
