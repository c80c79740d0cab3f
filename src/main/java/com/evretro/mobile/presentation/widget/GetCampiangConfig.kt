package com.evretro.mobile.presentation.widget

import android.graphics.Bitmap

/**
 * Takes the campaign image that CampaignView fetched as a bitmap, for a caller that places the
 * image itself instead of letting the view show it.
 */
interface GetCampiangConfig {
    fun onCampaignImageLoaded(bitmap: Bitmap)
}
