/*
 * Asks, for a location that serves breakfast now, whether the order is a breakfast order or a
 * pre-order from the lunch menu. The choice is stored as the bag's menu type; the screen then
 * closes and reports RESULT_OK to its target fragment (request 101 of the start-order screens),
 * which goes on into the menu; opened by the order activity itself (no target), it goes on to the
 * order screen as that activity does. Arguments: "location" (EvretroLocation), "offer_argument" (Offer).
 */
package com.evretro.mobile.presentation.fragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.evretro.mobile.R
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.databinding.FragmentOrderTypeBinding
import com.evretro.mobile.presentation.activity.EvretroActivity
import com.evretro.mobile.presentation.contracts.OrderTypeContract
import com.evretro.mobile.presentation.model.EvretroLocation
import com.evretro.mobile.presentation.model.Offer
import com.evretro.mobile.presentation.model.OrderTypeDataModel
import com.evretro.mobile.presentation.model.menu.Menu

class OrderTypeFragment : EvretroFragment(), OrderTypeContract.ViewModelHandler {

    companion object {
        const val FRAGMENT_TAG = "OrderTypeFragment"
        /** Preferences file holding the last day part seen. */
        const val BREAKFAST_LUNCH = "breakfast_lunch"
        const val LAST_DAY_PART = "last_day_part"
        const val ORDER_TYPE_LUNCH = "lunch"
        const val ORDER_TYPE_BREAK_FAST = "breakfast"

        @JvmStatic
        fun newInstance(): OrderTypeFragment {
            val fragment = OrderTypeFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }

    /** The offer being ordered, from the "offer_argument" argument. */
    val mOffer: Offer?
        get() = arguments?.getParcelable("offer_argument")

    /** The breakfast end times of the "location" argument, shown under the two choices. */
    private val mData: OrderTypeDataModel by lazy {
        OrderTypeDataModel.fromLocation(arguments?.getSerializable("location") as? EvretroLocation)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The binding sends the two button taps to navigateToOrderBreakfast / navigateToPreOrderLunch.
        val binding = FragmentOrderTypeBinding.inflate(inflater, container, false)
        binding.setViewModelHandler(this)
        return binding.root
    }

    override fun getData(): OrderTypeDataModel = mData

    override fun navigateToOrderBreakfast() {
        onOrderTypeChosen(Menu.MenuType.BREAKFAST_MENU)
    }

    override fun navigateToPreOrderLunch() {
        onOrderTypeChosen(Menu.MenuType.LUNCH_MENU)
    }

    private fun onOrderTypeChosen(menuType: Menu.MenuType) {
        CoreConfig.shoppingBagCoreInstance().orderMenuType = menuType
        val target = targetFragment
        val requestCode = targetRequestCode
        val host = activity as? EvretroActivity
        if (target == null && host != null) {
            host.replaceFragment(R.id.home_container_layout, host.orderScreen(mOffer, null, true, false))
            return
        }
        parentFragmentManager.popBackStack()
        target?.onActivityResult(requestCode, Activity.RESULT_OK, null)
    }
}
