/*
 * Loads a cached image for a URL into an ImageView off the main thread, through a builder chain.
 * load sets the URL, into and centerCrop or fitCenter set the target and scale type, and submit
 * runs the lookup on GlideCoreExecutor. submit checks GlideDiskLruCache first. On a miss it reads
 * the entry from EvretroDiskLruCache under a key derived from the URL, decodes it and adds it to
 * GlideDiskLruCache. The view is changed only inside post, and if neither cache holds the URL the
 * view is left unchanged.
 */
package com.evretro.mobile.presentation.glide

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.evretro.mobile.core.util.EvretroLog

class DiskCacheFetcher {

    private var imageView: ImageView? = null
    private var url: String? = null
    private var scaleType: ImageView.ScaleType? = null

    companion object {
        /**
         * Every load replaces this shared instance, and the builder methods return it rather than
         * this. A chain therefore expects no other load call between its load and its last builder
         * call.
         */
        private lateinit var diskCacheFetcher: DiskCacheFetcher

        @JvmStatic
        fun load(url: String?): DiskCacheFetcher {
            diskCacheFetcher = DiskCacheFetcher()
            diskCacheFetcher.url = url
            return diskCacheFetcher
        }
    }

    fun into(imageView: ImageView?): DiskCacheFetcher {
        this.imageView = imageView
        return diskCacheFetcher
    }

    fun centerCrop(): DiskCacheFetcher {
        this.scaleType = ImageView.ScaleType.CENTER_CROP
        return diskCacheFetcher
    }

    fun fitCenter(): DiskCacheFetcher {
        this.scaleType = ImageView.ScaleType.FIT_CENTER
        return diskCacheFetcher
    }

    fun submit() {
        GlideCoreExecutor.getInstance()?.execute {
            // With a null URL, submit does nothing.
            if (url != null) {
                var drawable: Drawable?
                // Try the in-memory cache first, then fall back to the disk cache
                val drawableNotNull = GlideDiskLruCache.getInstance()
                            ?.get(url.toString())
                if (drawableNotNull != null) {
                    // A null imageView also fails this check, so nothing is posted.
                    if (imageView?.context != null) {
                        imageView?.post(Runnable {
                            // The scale type is applied only if centerCrop or fitCenter was
                            // called, otherwise the view keeps its own.
                            scaleType?.let { imageView?.scaleType = it }
                            imageView?.setImageDrawable(drawableNotNull)
                        })
                    }

                } else {
                    // Disk entries are stored under EvretroImageDataFetcher's key for the URL, not
                    // under the raw URL.
                    val key = EvretroImageDataFetcher.getKeyForImage(url.toString())
                    EvretroDiskLruCache.getInstance()?.get(key)?.let {
                        // Decodes stream 0 of the cache entry. The source name is the URL from its
                        // last dot onward, for example ".png" for "a/logo.png".
                        drawable = it.getInputStream(0)?.use { stream ->
                            BitmapDrawable.createFromStream(
                                    stream,
                                    url?.substring(url?.lastIndexOf(".") ?: 0)
                            )
                        }
                        // Storing the decoded drawable means the next submit for this URL is
                        // served by the first lookup, without reading from disk.
                        GlideDiskLruCache.getInstance()
                                ?.add(url.toString(), drawable)
                        if (imageView?.context != null) {
                            imageView?.post(Runnable {
                                scaleType?.let { imageView?.scaleType = it }
                                imageView?.setImageDrawable(drawable)
                                EvretroLog.Log("DiskCacheGlide Before API call")
                            })
                        }
                    }
                }

            }

        }

    }

}
