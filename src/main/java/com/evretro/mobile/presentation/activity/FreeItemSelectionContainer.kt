package com.evretro.mobile.presentation.activity

import android.content.Intent
import android.os.Bundle
import com.evretro.mobile.core.offer.OfferManager
import com.evretro.mobile.presentation.fragment.ExtraModifierSelectionDialogFragment
import com.evretro.mobile.presentation.model.Offer
import com.evretro.mobile.presentation.model.bag.BagItem
import com.evretro.mobile.presentation.model.menu.DisplayCode
import com.evretro.mobile.presentation.model.menu.MenuItem
import com.evretro.mobile.presentation.model.menu.SalesItem
import com.evretro.mobile.presentation.util.ObjectWrapperForBinder

/**
 * Leads the customer through choosing an item of an offer from the given screen: the offer's free
 * (reward) item when isRewardItem is true, else its qualifying item. Several candidates open the
 * item list, a single one opens the combo summary for a combo, the drink selection for a freestyle
 * item and the item page otherwise. The chosen item comes back to the screen as an activity
 * result: under the summary's edit code when started from the offer summary, else under the reward
 * (1002) or qualifying (45672) code that the order screens handle.
 */
class FreeItemSelectionContainer(
    private val activity: EvretroActivity?,
    private val offer: Offer?,
    private val isRewardItem: Boolean,
    private val fromOfferSummary: Boolean
) {

    /**
     * Receives the bag item built in the drink selection dialog.
     */
    interface OnSauceSelectedListener {
        fun onSauceSelectedEvent(bagItem: BagItem)
    }

    private val offerManager = OfferManager.mInstance

    private val requestCode: Int
        get() = when {
            fromOfferSummary -> EDIT_ITEM_REQUEST_CODE
            isRewardItem -> REWARD_ITEM_REQUEST_CODE
            else -> QUALIFYING_ITEM_REQUEST_CODE
        }

    /**
     * Starts the choice of the item; without candidate items the screen stays as it is (the menu
     * it shows is where the item is picked).
     */
    fun performRewardOperation() {
        val host = activity ?: return
        val items = if (isRewardItem) offerManager.offerRewardItems else offerManager.offerQualifyingItems
        host.dismissProgressDialog()
        if (items.size > 1) {
            val intent = Intent(host, OfferItemActivity::class.java)
                .putExtra("offer_argument", offer)
                .putExtra("is_reward_item", isRewardItem)
            host.startActivityForResult(intent, requestCode)
        } else if (items.size == 1) {
            val menuItem = items[0]
            val salesItem = menuItem.defaultSalesItem ?: return
            when {
                menuItem.salesGroups?.isNotEmpty() == true -> startComboSummaryActivity(menuItem, salesItem)
                salesItem.isFreestyle -> startCCFSFlow(salesItem)
                else -> showItemDetails(BagItem(salesItem, ArrayList()))
            }
        }
    }

    /**
     * Opens the item page on the bag item, for the offer.
     */
    fun showItemDetails(item: BagItem) {
        val host = activity ?: return
        host.dismissProgressDialog()
        val intent = Intent(host, ItemDetailBaseActivity::class.java)
        val bundle = Bundle()
        bundle.putBinder("cart_item_extra", ObjectWrapperForBinder(item))
        intent.putExtras(bundle)
        intent.putExtra("offer_argument", offer)
        intent.putExtra("is_reward_item", isRewardItem)
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        host.startActivityForResult(intent, requestCode)
    }

    /**
     * Opens the drink selection of a freestyle item; the drink chosen there opens the item page.
     */
    fun startCCFSFlow(salesItem: SalesItem?) {
        val host = activity ?: return
        val drink = salesItem ?: return
        host.dismissProgressDialog()
        val freestyleGroup = drink.modifierGroups?.firstOrNull { it.displayCode == DisplayCode.FREESTYLE }
        val arguments = Bundle().apply {
            putSerializable("com.evretro.mobile.salesItemExtra", drink)
            freestyleGroup?.let { putInt("com.evretro.mobile.modifierGroupIdExtra", it.id) }
            putParcelable("offer_argument", offer)
        }
        val sauceSelectedListener = object : OnSauceSelectedListener {
            override fun onSauceSelectedEvent(bagItem: BagItem) {
                showItemDetails(bagItem)
            }
        }
        ExtraModifierSelectionDialogFragment.newInstance(sauceSelectedListener).apply {
            setArguments(arguments)
        }.show(host.supportFragmentManager, null)
    }

    /**
     * Opens the combo summary on a new combo line of the menu item, for the offer.
     */
    fun startComboSummaryActivity(menuItem: MenuItem, salesItem: SalesItem?) {
        val host = activity ?: return
        host.dismissProgressDialog()
        val bagItem = BagItem(salesItem, menuItem.menuItemId, ArrayList(), menuItem.productImageConfiguration)
        bagItem.setDisplayName(menuItem.displayName)
        val intent = Intent(host, ComboSummaryActivity::class.java)
        intent.putExtra("cart_menu_item", menuItem)
        intent.putExtra("cart_item_extra", bagItem)
        intent.putExtra("offer_argument", offer)
        intent.putExtra("is_reward_item", isRewardItem)
        intent.putExtra("INTENT_EXTRA_CAME_FROM_SPP", false)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        host.startActivityForResult(intent, requestCode)
    }

    private companion object {
        const val REWARD_ITEM_REQUEST_CODE = 1002
        const val QUALIFYING_ITEM_REQUEST_CODE = 45672
        const val EDIT_ITEM_REQUEST_CODE = 7645
    }
}
