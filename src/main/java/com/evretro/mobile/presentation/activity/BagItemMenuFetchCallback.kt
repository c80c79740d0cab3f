package com.evretro.mobile.presentation.activity

import com.evretro.mobile.core.menu.menu.MenuCore
import com.evretro.mobile.presentation.model.bag.BagItem
import com.evretro.mobile.presentation.model.menu.MenuItem
import com.evretro.mobile.presentation.util.AlertUtil
import com.evretro.mobile.presentation.util.ComboCoordinatorUtil

/**
 * Continues editing a combo line of the bag once its menu item has been fetched for the current
 * location: the menu item becomes the combo being built and the combo summary opens on the bag
 * line, under the edit request code, so its result replaces the line in the same slot. A failed
 * fetch shows its message.
 */
class BagItemMenuFetchCallback(
    private val item: BagItem,
    private val bagActivity: BagActivity
) : MenuCore.MenuItemFetchCallback {

    override fun onMenuItemSuccess(menuItem: MenuItem?) {
        bagActivity.dismissProgressDialog()
        ComboCoordinatorUtil.getInstance().setComboMenuItem(menuItem)
        val intent = ComboSummaryActivity.getIntentForComboBagItemWithoutSelect(bagActivity, item)
        intent.putExtra("is_editing", true)
        bagActivity.startActivityForResult(intent, EDIT_BAG_ITEM_REQUEST_CODE)
    }

    override fun onMenuItemFail(failureMessage: String?) {
        bagActivity.dismissProgressDialog()
        if (!bagActivity.isFinishing) {
            AlertUtil.errorDialog(bagActivity, failureMessage).show()
        }
    }

    private companion object {
        /** The request code under which BagActivity replaces an edited line. */
        const val EDIT_BAG_ITEM_REQUEST_CODE = 7645
    }
}
