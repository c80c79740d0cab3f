/*
 * Builds a QRCodeRequest's image for Glide on the device: the request's promo code is encoded
 * with zxing's QRCodeWriter at the request's width and height, black modules on white, and
 * handed to Glide as a Bitmap. The request is the cache key. EvretroGlideModule registers it.
 */
package com.evretro.mobile.presentation.glide

import android.graphics.Bitmap
import android.graphics.Color
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.evretro.mobile.model.requests.payment.QRCodeRequest
import com.google.zxing.BarcodeFormat
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter

class QRCodeLoader : ModelLoader<QRCodeRequest, Bitmap> {

    override fun buildLoadData(model: QRCodeRequest, width: Int, height: Int, options: Options): ModelLoader.LoadData<Bitmap> {
        return ModelLoader.LoadData(model, QRCodeDataFetcher(model))
    }

    override fun handles(model: QRCodeRequest): Boolean = true

    class Factory : ModelLoaderFactory<QRCodeRequest, Bitmap> {
        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<QRCodeRequest, Bitmap> = QRCodeLoader()

        override fun teardown() {
            // The loaders hold no resources.
        }
    }

    class QRCodeDataFetcher(private val request: QRCodeRequest) : DataFetcher<Bitmap> {

        override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in Bitmap>) {
            try {
                val matrix = QRCodeWriter().encode(request.promoCodeID, BarcodeFormat.QR_CODE, request.width, request.height)
                val pixels = IntArray(matrix.width * matrix.height) {
                    if (matrix.get(it % matrix.width, it / matrix.width)) Color.BLACK else Color.WHITE
                }
                callback.onDataReady(Bitmap.createBitmap(pixels, matrix.width, matrix.height, Bitmap.Config.ARGB_8888))
            } catch (e: WriterException) {
                callback.onLoadFailed(e)
            }
        }

        override fun cleanup() {
            //Do nothing
        }

        override fun cancel() {
        }

        override fun getDataClass(): Class<Bitmap> {
            return Bitmap::class.java
        }

        override fun getDataSource(): DataSource {
            return DataSource.LOCAL
        }
    }
}
