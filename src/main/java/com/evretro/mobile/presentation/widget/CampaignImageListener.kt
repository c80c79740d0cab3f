package com.evretro.mobile.presentation.widget

import android.graphics.Bitmap
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * Glide listener that hands a loaded campaign bitmap to the GetCampiangConfig given to
 * CampaignView.setCampaign. A failed load hands over nothing.
 */
class CampaignImageListener(private val getCampiangConfig: GetCampiangConfig) : RequestListener<Bitmap> {

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
        return false
    }

    override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        if (resource != null) {
            getCampiangConfig.onCampaignImageLoaded(resource)
        }
        return false
    }
}
