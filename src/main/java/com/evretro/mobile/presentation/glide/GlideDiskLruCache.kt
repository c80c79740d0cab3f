/*
 * In-memory cache of the drawables decoded from the disk cache, by image URL, so a second load of
 * the same URL does not read the disk again. The least recently used drawables go first.
 */
package com.evretro.mobile.presentation.glide

import android.graphics.drawable.Drawable
import android.util.LruCache

class GlideDiskLruCache private constructor() {

    private val memoryCache = LruCache<String, Drawable>(MAX_ENTRIES)

    fun get(url: String): Drawable? = memoryCache.get(url)

    /**
     * A null drawable (the disk entry could not be decoded) is not kept.
     */
    fun add(url: String, drawable: Drawable?) {
        if (drawable != null) {
            memoryCache.put(url, drawable)
        }
    }

    companion object {
        private const val MAX_ENTRIES = 50

        private val sharedInstance: GlideDiskLruCache by lazy { GlideDiskLruCache() }

        @JvmStatic
        fun getInstance(): GlideDiskLruCache? = sharedInstance
    }
}
