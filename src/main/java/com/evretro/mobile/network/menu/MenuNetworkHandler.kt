/*
 * Implements MenuNetwork. The bootstrap, site menu, combo upsell and menu campaign calls go out as
 * Volley requests; the site menu reply is parsed from MenuData into the app's Menu before it is
 * handed on. The home and loyalty campaigns come from CampaignApiManager and are wrapped in
 * Campaign objects.
 */
package com.evretro.mobile.network.menu

import com.evretro.mobile.core.CoreBaseResponseListener
import com.evretro.mobile.network.NetworkRequestCompletionListener
import com.evretro.mobile.network.NetworkResponse
import com.evretro.mobile.network.menu.request.BootstrapApplicationRequest
import com.evretro.mobile.network.menu.request.GetDefaultItemForComboUpsellRequest
import com.evretro.mobile.network.menu.request.GetSiteMenuRequest
import com.evretro.mobile.network.menu.request.MenuCampaignRequest
import com.evretro.mobile.network.model.CampaignData
import com.evretro.mobile.network.model.DeviceInfo
import com.evretro.mobile.network.model.menu.ComboDefaultItemData
import com.evretro.mobile.network.model.menu.MenuData
import com.evretro.mobile.network.retrofit.managers.CampaignApiManager
import com.evretro.mobile.presentation.model.Campaign
import com.evretro.mobile.presentation.model.EvretroLocation
import com.evretro.mobile.presentation.model.menu.Menu
import com.evretro.mobile.presentation.util.MenuParserUtil
import com.evretro.mobile.presentation.widget.home.HomeCampaignType
import java.util.Locale

class MenuNetworkHandler : MenuNetwork {

    override fun getBootstrapData(deviceInfo: DeviceInfo?, listener: NetworkRequestCompletionListener<Any>) {
        // A null device info is replaced by a default DeviceInfo, so the bootstrap request is
        // still built and sent.
        BootstrapApplicationRequest(deviceInfo ?: DeviceInfo()).execute(listener)
    }

    override fun getSiteMenuRequest(location: EvretroLocation, listener: NetworkRequestCompletionListener<Menu>) {
        // The caller's listener is wrapped so the raw MenuData reply is converted into a Menu
        // before the caller sees it.
        GetSiteMenuRequest(location).execute(NetworkRequestCompletionListener<MenuData> { response ->
            val menuResponse = NetworkResponse<Menu>()
            // The HTTP status, status code, messages and service status are copied on every reply,
            // success or not. The caller therefore sees the same outcome as the raw reply.
            menuResponse.httpStatusCode = response.httpStatusCode
            menuResponse.statusCode = response.statusCode
            menuResponse.setServiceMessages(response.serviceMessages)
            menuResponse.serviceStatus = response.serviceStatus
            // Only a successful reply is parsed. On failure the data stays unset, and the caller
            // gets only the copied statuses and messages.
            if (response.isSuccessResponse) {
                try {
                    menuResponse.data = MenuParserUtil(response.data).parse()
                } catch (e: RuntimeException) {
                    menuResponse.serviceStatus = NetworkResponse.STATUS_ERROR
                    menuResponse.setServiceMessages(listOf(e.localizedMessage ?: e.toString()))
                }
            }
            // The listener is called exactly once on every path, including after a parse failure.
            listener.onComplete(menuResponse)
        })
    }

    override fun getHomeCampaigns(type: HomeCampaignType, listener: CoreBaseResponseListener<List<Campaign>>) {
        CampaignApiManager.getHomeCampaigns(type, campaignListener(listener))
    }

    override fun getBreakfastLoyaltyCampaigns(listener: CoreBaseResponseListener<List<Campaign>>) {
        // This uses the same REWARDS type as getLoyaltyCampaigns; the extra true argument is the
        // only difference between the two calls.
        CampaignApiManager.getHomeCampaigns(HomeCampaignType.REWARDS, campaignListener(listener), true)
    }

    override fun getLoyaltyCampaigns(listener: CoreBaseResponseListener<List<Campaign>>) {
        CampaignApiManager.getHomeCampaigns(HomeCampaignType.REWARDS, campaignListener(listener))
    }

    override fun getDefaultItemForComboUpsellRequest(
        location: EvretroLocation,
        salesGroupId: Long,
        comboSize: String?,
        listener: NetworkRequestCompletionListener<ComboDefaultItemData>
    ) {
        GetDefaultItemForComboUpsellRequest(location, salesGroupId, comboSize).execute(listener)
    }

    override fun getMenuCampaign(locale: Locale, listener: NetworkRequestCompletionListener<CampaignData.List>) {
        MenuCampaignRequest(locale).execute(listener)
    }

    /**
     * Wraps each campaign of the reply in a Campaign for the listener.
     */
    private fun campaignListener(listener: CoreBaseResponseListener<List<Campaign>>) =
        object : CoreBaseResponseListener<List<CampaignData>> {
            override fun onCompletionSuccess(response: List<CampaignData>?) {
                // A null campaign list reaches the caller as an empty list, so a success never
                // delivers null. Each CampaignData is wrapped one to one, keeping its order.
                listener.onCompletionSuccess(response?.map { Campaign(it) } ?: emptyList())
            }

            override fun onCompletionFailure(failureMessage: String?) {
                // The failure message is passed through unchanged, including null.
                listener.onCompletionFailure(failureMessage)
            }
        }
}
