/*
 * A campaign shown on the home and menu screens: its type, name, image and the product group it
 * leads to.
 */
package com.evretro.mobile.network.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
class CampaignData : Serializable {
    var type: String? = null
    var displayName: String? = null
    var image: String? = null
    var productGroupId: String? = null
    var productId: String? = null
    var altText: String? = null
    var url: String? = null

    /**
     * Subclassing fixes the element type, so a campaign array is one class.
     */
    class List : ArrayList<CampaignData>()

    companion object {
        const val serialVersionUID = 1L
    }
}
