/*
 * Walks the customer through picking the items of an offer from the screen that hosts it: the
 * reward item first, then the qualifying item, then the offer summary. isRewardItem tells which of
 * the two is being picked; fromOfferSummary marks a pick started from the summary, which only
 * needs the result back. Each step opens the picker when the offer lists several items, the combo
 * summary for a combo, the brand dialog for a freestyle drink, or the item page for a single-item
 * offer; otherwise the chosen item is stored in OfferManager and the next step follows. Every
 * screen is opened for result under request code 1002.
 */
package com.evretro.mobile.presentation.activity

import android.content.Intent
import android.os.Bundle
import com.evretro.mobile.core.offer.OfferCore
import com.evretro.mobile.core.offer.OfferManager
import com.evretro.mobile.presentation.fragment.FreestyleBrandSelectionDialogFragment
import com.evretro.mobile.presentation.model.Offer
import com.evretro.mobile.presentation.model.OfferType
import com.evretro.mobile.presentation.model.bag.BagItem
import com.evretro.mobile.presentation.model.menu.MenuItem
import com.evretro.mobile.presentation.model.menu.SalesItem
import com.evretro.mobile.presentation.util.ObjectWrapperForBinder

class FreeItemSelectionContainer(
    private val activity: EvretroActivity?,
    private val offer: Offer?,
    private val isRewardItem: Boolean,
    private val fromOfferSummary: Boolean
) {

    /**
     * Receives the bag item built when a sauce or flavour is chosen for an offer item.
     */
    interface OnSauceSelectedListener {
        fun onSauceSelectedEvent(bagItem: BagItem)
    }

    private val offerManager: OfferManager
        get() = OfferManager.mInstance

    /**
     * Opens the step for the items of this pick: the picker for several, the item itself for one.
     * An offer without qualifying items goes on to the summary; one without reward items leaves
     * the customer on the host's menu.
     */
    fun performRewardOperation() {
        val activity = activity ?: return
        // The items are the saved reply's, looked up on the location's menu first (as LevelUpOfferEventHandler does).
        offerManager.parseOfferItemsToMenuItems(object : OfferCore.OfferParseCallback {
            override fun onCompletionSuccess(response: Boolean?) {
                activity.dismissProgressDialog()
                val items = if (isRewardItem) offerManager.offerRewardItems else offerManager.offerQualifyingItems
                when {
                    items.size > 1 -> openOfferItemActivity()
                    items.size == 1 -> showSPPPage(items[0])
                    !isRewardItem -> openOfferSummary()
                }
            }

            override fun onCompletionFailure(failureMessage: String?) {
                activity.dismissProgressDialog()
            }
        })
    }

    /**
     * Opens the picker of the offer's reward or qualifying items.
     */
    fun openOfferItemActivity() {
        val activity = activity ?: return
        val intent = Intent(activity, OfferItemActivity::class.java)
            .putExtra("offer_argument", offer)
            .putExtra("is_reward_item", isRewardItem)
            .putExtra("is_from_offer_summary", fromOfferSummary)
        activity.startActivityForResult(intent, REQUEST_CODE)
    }

    /**
     * A combo (an item with sales groups) opens the combo summary, a freestyle drink the brand
     * dialog, anything else goes on with its default sales item.
     */
    fun showSPPPage(menuItem: MenuItem) {
        val salesItem = menuItem.defaultSalesItem
        when {
            menuItem.salesGroups != null && menuItem.salesGroups.isNotEmpty() -> startComboSummaryActivity(menuItem, salesItem)
            salesItem?.isFreestyle == true -> startCCFSFlow(salesItem)
            salesItem != null -> showItemDetails(BagItem(salesItem, menuItem.menuItemId, ArrayList(), menuItem.productImageConfiguration))
        }
    }

    /**
     * Opens the combo summary for the combo menu item, starting from the given sales item.
     */
    fun startComboSummaryActivity(menuItem: MenuItem, salesItem: SalesItem?) {
        val activity = activity ?: return
        val bagItem = BagItem(salesItem, menuItem.menuItemId, ArrayList(), menuItem.productImageConfiguration)
        bagItem.setDisplayName(menuItem.displayName)
        val intent = Intent(activity, ComboSummaryActivity::class.java)
        intent.putExtra("cart_menu_item", menuItem)
        intent.putExtra("cart_item_extra", bagItem)
        intent.putExtra("offer_argument", offer)
        intent.putExtra("is_reward_item", isRewardItem)
        intent.putExtra("INTENT_EXTRA_CAME_FROM_SPP", false)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        activity.startActivityForResult(intent, REQUEST_CODE)
    }

    /**
     * Opens the brand and flavour dialog for a freestyle drink; the host activity hears the chosen
     * flavour through FreestyleBrandSelectionDialogFragment.OnBrandFlavourSelectionListener.
     */
    fun startCCFSFlow(salesItem: SalesItem?) {
        val activity = activity ?: return
        if (salesItem == null) return
        val extras = Bundle().apply {
            putSerializable("com.evretro.mobile.salesItemExtra", salesItem)
        }
        FreestyleBrandSelectionDialogFragment.newInstance().apply {
            arguments = extras
        }.show(activity.supportFragmentManager, null)
    }

    /**
     * A single-item offer opens the item page for the chosen item. Otherwise the item is stored as
     * the reward (while none is stored) or the qualifying item, and the next step opens: the
     * qualifying items after the reward, the offer summary after the qualifying item. A pick made
     * from the summary only goes back to it.
     */
    fun showItemDetails(bagItem: BagItem) {
        val activity = activity ?: return
        val redemptionType = offerManager.rewardOfferResponse?.redemptionType
            ?: offer?.getmRedemptionType()
        val isSingleItemOffer = redemptionType?.let { OfferType.getOfferTypeFromStr(it)?.isSingleItemOfferType } == true
        if (isSingleItemOffer) {
            val intent = Intent(activity, ItemDetailBaseActivity::class.java)
            val bundle = Bundle()
            intent.putExtra("offer_argument", offer)
            intent.putExtra("is_reward_item", isRewardItem)
            bundle.putBinder("cart_item_extra", ObjectWrapperForBinder(bagItem))
            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
            intent.putExtras(bundle)
            activity.startActivityForResult(intent, REQUEST_CODE)
            return
        }
        if (isRewardItem && (offerManager.rewardItem == null || fromOfferSummary)) {
            offerManager.saveRewardItem(bagItem)
            if (fromOfferSummary) {
                activity.setResult(android.app.Activity.RESULT_OK)
                activity.finish()
            } else {
                FreeItemSelectionContainer(activity, offer, false, false).performRewardOperation()
            }
        } else {
            offerManager.saveQualifyingItem(bagItem)
            if (fromOfferSummary) {
                activity.setResult(android.app.Activity.RESULT_OK)
                activity.finish()
            } else {
                openOfferSummary()
            }
        }
    }

    private fun openOfferSummary() {
        val activity = activity ?: return
        val intent = Intent(activity, OfferSummaryActivity::class.java)
        intent.putExtra("offer_argument", offer)
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        activity.startActivityForResult(intent, REQUEST_CODE)
    }

    companion object {
        const val REQUEST_CODE = 1002
    }
}
