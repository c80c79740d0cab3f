/*
 * Helpers for gzip compression of text, indenting multi-line strings and rendering stack traces as
 * strings. gzip encodes the string as UTF-8, while gunzip decodes with the platform default
 * charset and rejoins lines with \n. As a result, line endings are normalised and a trailing
 * newline is lost on a round trip. Failures during streaming come back as null rather than being
 * thrown.
 */
package com.foursquare.internal.util

import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.io.PrintWriter
import java.io.StringWriter
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

object StringUtils {
    const val TAG = "StringUtils"

    @JvmStatic
    fun gunzip(compressed: ByteArray): String? {
        // Only the two magic header bytes are checked; input without them throws instead of
        // returning null.
        if (!isGzipped(compressed)) {
            throw IllegalArgumentException("byte-array with length ${compressed.size} is not gzipped!")
        }

        val unzipped = try {
            GZIPInputStream(compressed.inputStream())
        } catch (e: IOException) {
            return null
        }

        return try {
            unzipped.use {
                BufferedReader(InputStreamReader(it)).use { it.readLines().joinToString("\n") }
            }
        } catch (e: IOException) {
            null
        }
    }

    @JvmStatic
    fun gzip(uncompressed: String): ByteArray? {
        if (uncompressed.isEmpty()) {
            return null
        }

        val gzippedOutput = ByteArrayOutputStream()

        return gzippedOutput.use {
            try {
                // Closing the gzip stream writes its trailer before the buffer is copied; copying
                // earlier would yield a truncated archive.
                val gzipStream = GZIPOutputStream(gzippedOutput)
                gzipStream.use {
                    it.write(uncompressed.toByteArray())
                    it.flush()
                }
                gzippedOutput.toByteArray()
            } catch (e: IOException) {
                null
            }
        }
    }

    @JvmStatic
    fun indent(string: String): String {
        return prefixLines(string, "    ")
    }

    @JvmStatic
    fun stackTraceToString(throwable: Throwable): String {
        val sw = StringWriter()
        throwable.printStackTrace(PrintWriter(sw))
        return sw.toString()
    }

    /**
     * GZIP_MAGIC is stored little-endian in the header, so its low byte comes first.
     */
    private fun isGzipped(bs: ByteArray) = bs.size >= 2 && bs[0] == GZIPInputStream.GZIP_MAGIC.toByte() && bs[1] == (GZIPInputStream.GZIP_MAGIC shr 8).toByte()

    /**
     * @param mulitLineString String with each line is separated by '\n'
     * @param prefix          prefix to put before each line
     *
     * @return the string where each line is prefixed with 'prefix'
     */
    private fun prefixLines(mulitLineString: String, prefix: String): String {
        val builder = StringBuilder()
        // Trailing empty pieces are dropped and the final \n is removed, so "a\nb\n" becomes "
        // a\n    b" and an empty string stays empty.
        mulitLineString
                .split("\n")
                .dropLastWhile { it.isEmpty() }
                .forEach {
                    builder.append(prefix)
                            .append(it)
                            .append('\n')
                }
        if (builder.isNotEmpty()) {
            builder.setLength(builder.length - 1)
        }
        return builder.toString()
    }
}
