/*
 * Asks, for a location that serves breakfast now, whether the order is a breakfast order or a
 * pre-order from the lunch menu. The choice is stored as the bag's menu type; the screen then
 * closes and reports RESULT_OK to its target fragment (request 101 of the start-order screens),
 * which goes on into the menu. Arguments: "location" (EvretroLocation), "offer_argument" (Offer).
 */
package com.evretro.mobile.presentation.fragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.evretro.mobile.R
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.presentation.model.Offer
import com.evretro.mobile.presentation.model.menu.Menu

class OrderTypeFragment : EvretroFragment() {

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

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_order_type, container, false)
        view.findViewById<View>(R.id.order_breakfast)?.setOnClickListener {
            onOrderTypeChosen(Menu.MenuType.BREAKFAST_MENU)
        }
        view.findViewById<View>(R.id.pre_order_lunch)?.setOnClickListener {
            onOrderTypeChosen(Menu.MenuType.LUNCH_MENU)
        }
        return view
    }

    private fun onOrderTypeChosen(menuType: Menu.MenuType) {
        CoreConfig.shoppingBagCoreInstance().orderMenuType = menuType
        val target = targetFragment
        val requestCode = targetRequestCode
        parentFragmentManager.popBackStack()
        target?.onActivityResult(requestCode, Activity.RESULT_OK, null)
    }
}
