/*
 * Fetches an image over HTTP for Glide, using a disk cache as a conditional-request store.
 * loadData builds an OkHttp request carrying any ETag and Last-Modified values saved for this URL.
 * A 200 response hands the bytes to Glide and stores the bytes and new validators in the cache. A
 * 304 response serves the bytes already cached under the image key. Image bytes and each validator
 * live in separate cache entries whose keys all come from the same decoded URL.
 */
package com.evretro.mobile.presentation.glide

import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.GlideUrl
import com.evretro.mobile.core.util.EvretroLog
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream
import java.net.URLDecoder
import java.util.Locale
import java.util.concurrent.TimeUnit
import okhttp3.CacheControl
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class EvretroImageDataFetcher(private val evretroGlideUrl: GlideUrl) : DataFetcher<InputStream> {

    /**
     * Timeouts in seconds, applied to the client built for each fetch.
     */
    private val connectTimeOut: Long = 10
    private val writeTimeOut: Long = 30
    private val readTimeOut: Long = 60
    /**
     * Suffixes appended to the decoded URL so that one image's validators sit in their own
     * entries, apart from its bytes.
     */
    private val eTagPreferenceKey = "etag"
    private val lastModifiedPreferenceKey = "lastmodified"

    override fun loadData(
        priority: Priority,
        callback: DataFetcher.DataCallback<in InputStream>
    ) {
        // Priority is ignored, and the result reaches the callback later from the OkHttp callback.
        getImageData(evretroGlideUrl, callback)
    }

    override fun cleanup() {
        //Do nothing
    }

    override fun cancel() {
    }

    override fun getDataClass(): Class<InputStream> {
        return InputStream::class.java
    }

    override fun getDataSource(): DataSource {
        return DataSource.REMOTE
    }

    @Suppress("LongMethod")
    private fun getImageData(
        url: GlideUrl,
        callback: DataFetcher.DataCallback<in InputStream>
    ) {
        val diskLruCache = EvretroDiskLruCache.getInstance()
        val okHttpClient = OkHttpClient.Builder()
            .connectTimeout(connectTimeOut, TimeUnit.SECONDS)
            .writeTimeout(writeTimeOut, TimeUnit.SECONDS)
            .readTimeout(readTimeOut, TimeUnit.SECONDS)
            .build()

        // Validators are read before the request is built, so with neither stored the request has
        // no conditional headers.
        val eTag = getETag()
        val lastModified = getLastModified()
        val requestBuilder = Request.Builder()
        if (null != eTag) {
            requestBuilder.addHeader("If-None-Match", eTag)
        }
        if (null != lastModified) {
            requestBuilder.addHeader("If-Modified-Since", lastModified)
        }
        val request = requestBuilder
            .url(evretroGlideUrl.toStringUrl())
            .cacheControl(CacheControl.Builder().build())
            .build()

        okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                callback.onLoadFailed(e)
                EvretroLog.Log(e.message)
            }

            override fun onResponse(
                call: Call,
                response: Response
            ) {
                // The body is read and the status handled on this executor rather than on OkHttp's
                // callback thread.
                GlideCoreExecutor.getInstance()?.execute {
                    var dataReady = false
                    try {
                        val responseBody = response.body
                        val inputStream = responseBody?.byteStream()
                        // The whole body is buffered first so the same bytes can go both to Glide
                        // and to the cache file.
                        val byteArray = inputStream?.readBytes()

                        // A 304 answer means the server copy is unchanged, so the image comes from
                        // stream 0 of the entry under getKeyForImage.
                        if (response.code == 304) {
                            EvretroLog.Log("${request.url} E-tag $eTag From Disk cache ")
                            try {
                                val snapShot = diskLruCache?.get(
                                    getKeyForImage(url.toStringUrl())
                                )
                                snapShot?.let { item ->
                                    item.getInputStream(0)?.let {
                                        callback.onDataReady(it)
                                    }
                                } ?: run {
                                    setETag("", evretroGlideUrl)
                                    setLastModifiedValue("", evretroGlideUrl)
                                    callback.onLoadFailed(IOException("Cached image missing"))
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                callback.onLoadFailed(e)
                            }
                        } else if (response.code == 200) {
                            // Glide receives a new ByteArrayInputStream over the buffered bytes,
                            // then the validators are saved and the bytes are written under the
                            // image key.
                            callback.onDataReady(byteArray?.let {
                                ByteArrayInputStream(it)
                            })
                            dataReady = true
                            response.header("ETag")?.let {
                                setETag(it, url)
                            }
                            response.header("Last-Modified")?.let {
                                setLastModifiedValue(it, url)
                            }
                            writeToCacheFile(diskLruCache?.edit(getKeyForImage(url.toStringUrl())), byteArray)
                        } else {
                            callback.onLoadFailed(IOException("Unexpected response code ${response.code}"))
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        if (!dataReady) {
                            callback.onLoadFailed(e)
                        }
                    }
                }
            }
        })
    }

    /**
     * Writes the value to slot 0 of the entry under the ETag key, and commit makes it visible to
     * later reads.
     */
    fun setETag(eTag: String, url: GlideUrl) {
        val diskLruCache = EvretroDiskLruCache.getInstance()
        val editor = diskLruCache?.edit(getKeyForEtag(url.toStringUrl()))
        editor?.set(0, eTag)
        editor?.commit()
    }

    /**
     * Returns null when the cache instance is null or no entry exists for this URL's ETag key.
     */
    private fun getETag(): String? {
        val diskLruCache = EvretroDiskLruCache.getInstance()
        val snapShot = diskLruCache?.get(
            getKeyForEtag(evretroGlideUrl.toStringUrl())
        )
        return snapShot?.getString(0)
    }

    private fun getLastModified(): String? {
        val diskLruCache = EvretroDiskLruCache.getInstance()
        val snapShot = diskLruCache?.get(
            getKeyForLastModified(evretroGlideUrl.toStringUrl())
        )
        return snapShot?.getString(0)
    }

    fun setLastModifiedValue(lastModified: String, url: GlideUrl) {
        val diskLruCache = EvretroDiskLruCache.getInstance()
        val editor = diskLruCache?.edit(getKeyForLastModified(url.toStringUrl()))
        editor?.set(0, lastModified)
        editor?.commit()
    }

    /**
     * Lowercased with the root locale, so URLs that differ only in letter case share a validator
     * entry; getKeyForImage does not lowercase.
     */
    private fun getKeyForEtag(key: String): String {
        return "${key.decode()}$eTagPreferenceKey".toLowerCase(Locale.ROOT)
    }

    private fun getKeyForLastModified(key: String): String {
        return "${key.decode()}$lastModifiedPreferenceKey"
            .toLowerCase(Locale.ROOT)
    }

    /**
     * Writes every byte to slot 0 and then commits, and when byteArray is null the entry is
     * committed without any write.
     */
    fun writeToCacheFile(editor: DiskLruCache.Editor?, byteArray: ByteArray?) {
        val outPutStream = editor?.newOutputStream(0)
        byteArray?.let {
            outPutStream?.write(it)
        }
        outPutStream?.close()
        editor?.commit()
    }

    /**
     * Each decoded character is tested alone against LEGAL_KEY_PATTERN, and those that fail are
     * dropped, not replaced.
     */
    private fun String.decode(): String {
        return URLDecoder.decode(this, "UTF-8")
            .filter {
                DiskLruCache.LEGAL_KEY_PATTERN.matcher(it.toString()).matches()
            }
    }

    companion object {
        // URL-decodes the key and keeps only characters allowed in disk cache keys
        fun getKeyForImage(key: String): String {
            return URLDecoder.decode(key, "UTF-8")
                .filter {
                    DiskLruCache.LEGAL_KEY_PATTERN.matcher(it.toString()).matches()
                }
        }
    }
}
