/*
 * Holds the app's one image disk cache (image bytes and their ETag / Last-Modified validators),
 * in the app's cache directory. The app's Glide module opens it when Glide starts; before that, or
 * when the directory cannot be opened, getInstance gives null and the callers skip the cache.
 */
package com.evretro.mobile.presentation.glide

import android.content.Context
import com.evretro.mobile.core.util.EvretroLog
import java.io.File
import java.io.IOException

object EvretroDiskLruCache {

    private const val DIRECTORY_NAME = "evretro_image_cache"
    private const val APP_VERSION = 1
    private const val VALUE_COUNT = 1
    private const val MAX_SIZE: Long = 50L * 1024 * 1024

    @Volatile
    private var diskLruCache: DiskLruCache? = null

    @JvmStatic
    fun getInstance(): DiskLruCache? = diskLruCache

    @JvmStatic
    @Synchronized
    fun init(context: Context) {
        if (diskLruCache != null) {
            return
        }
        diskLruCache = try {
            DiskLruCache.open(File(context.cacheDir, DIRECTORY_NAME), APP_VERSION, VALUE_COUNT, MAX_SIZE)
        } catch (e: IOException) {
            EvretroLog.Log(e.message)
            null
        }
    }
}
