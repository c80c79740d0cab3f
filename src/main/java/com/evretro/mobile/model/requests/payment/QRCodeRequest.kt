package com.evretro.mobile.model.requests.payment

import com.bumptech.glide.load.Key

import java.security.MessageDigest
import java.util.Objects

/**
 * Identifies a QR code image for Glide's caches by promo code ID and pixel size, so each
 * combination is cached separately.
 */
class QRCodeRequest(var promoCodeID: String, var width: Int, var height: Int) : Key {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (javaClass != other?.javaClass) return false

        other as QRCodeRequest

        if (width != other.width) return false
        if (height != other.height) return false
        if (promoCodeID != other.promoCodeID) return false

        return true
    }

    override fun hashCode(): Int {
        return Objects.hash(promoCodeID, width, height)
    }

    /**
     * Must match equals: ID A1 at 200 by 200 writes the UTF-8 bytes of qrcode_A1_200_200, the
     * underscores keeping the three values apart.
     */
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("qrcode_${promoCodeID}_${width}_$height".toByteArray())
    }
}
