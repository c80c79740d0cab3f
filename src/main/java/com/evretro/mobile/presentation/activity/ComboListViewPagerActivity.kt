/*
 * Opens the combo builder for one step of the combo held by ComboCoordinatorUtil: the launching
 * intent's extras (the step's "sales_group_index", the "combo_sales_item_edit" flag) become the
 * builder dialog's arguments, with the coordinator's combo menu item. When the dialog closes, the
 * caller gets RESULT_OK and redraws from the coordinator.
 */
package com.evretro.mobile.presentation.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.evretro.mobile.presentation.util.ComboCoordinatorUtil

class ComboListViewPagerActivity : EvretroActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
                if (f is ComboListViewPagerDialogFragment && !isChangingConfigurations) {
                    setResult(RESULT_OK)
                    finish()
                }
            }
        }, false)
        if (savedInstanceState == null) {
            val arguments = Bundle(intent.extras ?: Bundle())
            arguments.putSerializable("cart_menu_item", ComboCoordinatorUtil.getInstance().comboMenuItem)
            ComboListViewPagerDialogFragment().apply {
                this.arguments = arguments
            }.show(supportFragmentManager, DIALOG_TAG)
        }
    }

    companion object {
        private const val DIALOG_TAG = "dialog"
    }
}
