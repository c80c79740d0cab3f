/*
 * The app's Glide module: when Glide starts it opens the image disk cache and has GlideUrl
 * requests fetched by EvretroImageDataFetcher, which sends the cached ETag / Last-Modified with
 * each request and serves an unchanged (304) image from the disk cache; QRCodeRequest images are
 * built on the device by QRCodeLoader. Glide finds the module
 * through the manifest's meta-data entry (value "GlideModule").
 */
package com.evretro.mobile.presentation.glide

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.module.GlideModule
import com.evretro.mobile.model.requests.payment.QRCodeRequest
import java.io.InputStream

@Suppress("DEPRECATION")
class EvretroGlideModule : GlideModule {

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        EvretroDiskLruCache.init(context.applicationContext)
    }

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        registry.replace(GlideUrl::class.java, InputStream::class.java, EvretroImageLoader.Factory())
        registry.append(QRCodeRequest::class.java, Bitmap::class.java, QRCodeLoader.Factory())
    }

    /**
     * Loads every GlideUrl through EvretroImageDataFetcher; the URL is the cache key.
     */
    class EvretroImageLoader : ModelLoader<GlideUrl, InputStream> {

        override fun buildLoadData(model: GlideUrl, width: Int, height: Int, options: Options): ModelLoader.LoadData<InputStream> {
            return ModelLoader.LoadData(model, EvretroImageDataFetcher(model))
        }

        override fun handles(model: GlideUrl): Boolean = true

        class Factory : ModelLoaderFactory<GlideUrl, InputStream> {
            override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<GlideUrl, InputStream> = EvretroImageLoader()

            override fun teardown() {
                // The loaders hold no resources.
            }
        }
    }
}
