/*
 * The menu service calls: device bootstrap, the site menu, the campaigns of the home, loyalty and
 * menu screens, and the default item of a combo upsell. Each reports to the listener it is given.
 */
package com.evretro.mobile.network.menu

import com.evretro.mobile.core.CoreBaseResponseListener
import com.evretro.mobile.network.NetworkRequestCompletionListener
import com.evretro.mobile.network.model.CampaignData
import com.evretro.mobile.network.model.DeviceInfo
import com.evretro.mobile.network.model.menu.ComboDefaultItemData
import com.evretro.mobile.presentation.model.Campaign
import com.evretro.mobile.presentation.model.EvretroLocation
import com.evretro.mobile.presentation.model.menu.Menu
import com.evretro.mobile.presentation.widget.home.HomeCampaignType
import java.util.Locale

interface MenuNetwork {

    fun getBootstrapData(deviceInfo: DeviceInfo?, listener: NetworkRequestCompletionListener<Any>)

    fun getSiteMenuRequest(location: EvretroLocation, listener: NetworkRequestCompletionListener<Menu>)

    fun getHomeCampaigns(type: HomeCampaignType, listener: CoreBaseResponseListener<List<Campaign>>)

    fun getBreakfastLoyaltyCampaigns(listener: CoreBaseResponseListener<List<Campaign>>)

    fun getLoyaltyCampaigns(listener: CoreBaseResponseListener<List<Campaign>>)

    fun getDefaultItemForComboUpsellRequest(
        location: EvretroLocation,
        salesGroupId: Long,
        comboSize: String?,
        listener: NetworkRequestCompletionListener<ComboDefaultItemData>
    )

    fun getMenuCampaign(locale: Locale, listener: NetworkRequestCompletionListener<CampaignData.List>)
}
