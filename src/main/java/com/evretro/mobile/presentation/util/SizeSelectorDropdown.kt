/*
 * Builds a popup that shows the combo's size choices in a three-column grid. All the setup runs
 * once, from init, while the popup is being constructed. The adapter takes the combo's size config
 * and price and the current location from ComboCoordinatorUtil, and sends item clicks to the
 * supplied listener. The inflated layout then becomes the popup's content view.
 */
package com.evretro.mobile.presentation.util

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evretro.mobile.R
import com.evretro.mobile.core.customer.customer.CustomerCore
import com.evretro.mobile.presentation.adapter.SizeSelectionRecyclerAdapter
import com.evretro.mobile.presentation.model.EvretroLocation
import com.evretro.mobile.presentation.model.menu.ComboConfig

class SizeSelectorDropdown(
    private val context: Context,
    private var comboCoordinatorUtil: ComboCoordinatorUtil,
    var customerCore: CustomerCore,
    var activity: Activity,
    private var sizeSelectionItemClickListener: SizeSelectionRecyclerAdapter.SizeSelectionItemClickListener,
    private var performAnimation: Boolean = true
) :
    PopupWindow(context) {

    private var rvCategory: RecyclerView? = null
    private lateinit var dropdownAdapter: SizeSelectionRecyclerAdapter

    init {
        setupView()
    }

    private fun setupView() {

        val inflater = LayoutInflater.from(context)
        // The layout is inflated with no parent, so the attributes on its root are not applied
        // against a container, and every later view access is null-safe.
        val view: View? = inflater?.inflate(R.layout.popup_size_selector, null);

        rvCategory = view?.findViewById(R.id.rvCategory)
        rvCategory?.setHasFixedSize(true)
        rvCategory?.layoutManager = GridLayoutManager(context, 3)

        // ComboCoordinatorUtil must already hold a combo menu item, because its config and price
        // are both read from it here.
        val sizesConfig: ComboConfig = comboCoordinatorUtil.getComboMenuItem().comboConfig
        val comboSize: EvretroLocation = comboCoordinatorUtil.getCurrentLocation(customerCore)
        dropdownAdapter = SizeSelectionRecyclerAdapter(
            sizesConfig, comboSize, sizeSelectionItemClickListener, false,
            selectionPrice = comboCoordinatorUtil.getComboMenuItem().price,
            performAnimation = performAnimation, comboCoordinatorUtil
        )
        rvCategory?.adapter = dropdownAdapter
        // This must follow the adapter setup, so the popup shows a list that is already filled.
        contentView = view

    }

}
