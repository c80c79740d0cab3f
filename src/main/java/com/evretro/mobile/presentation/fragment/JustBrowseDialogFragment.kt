/*
 * Shows a dialog offering a choice between ordering and just browsing the menu. The go-to-order
 * and dismiss buttons only close the dialog. The continue-browse button closes it, empties a guest
 * user's shopping bag, and opens MenuFragment in the home container with the all-menu type and the
 * call_from_browse flag set. Each click handler is wrapped in Dynatrace enter and exit callbacks,
 * with the exit placed in finally so it runs even when the action throws.
 */
package com.evretro.mobile.presentation.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.fragment.app.DialogFragment

import com.dynatrace.android.callback.Callback
import com.evretro.mobile.R
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.presentation.model.menu.Menu

class JustBrowseDialogFragment : DialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_just_browse_dialog, container, false)
        view.findViewById<Button>(R.id.just_browse_go_to_order).setOnClickListener {
            Callback.onClick_enter(it)
            try {
                dismiss()
            } finally {
                Callback.onClick_exit()
            }
        }

        view.findViewById<View>(R.id.just_browse_dismiss_button).setOnClickListener {
            Callback.onClick_enter(it)
            try {
                dismiss()
            } finally {
                Callback.onClick_exit()
            }
        }

        // Builds the accessibility label by joining the close text and the button text with the
        // spaced string resource.
        view.findViewById<View>(R.id.just_browse_dismiss_button).contentDescription =
            getString(R.string.alert_cancel_close) + getString(R.string.spaced_string) +
                getString(R.string.button)

        view.findViewById<Button>(R.id.just_browse_continue_browse).setOnClickListener {
            Callback.onClick_enter(it)
            try {
                showMenu()
            } finally {
                Callback.onClick_exit()
            }
        }

        return view
    }

    override fun onStart() {
        super.onStart()
        // Done in onStart, when the dialog window exists: full screen width, with height wrapping
        // the content.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private fun showMenu() {
        dismiss()

        // Only a logged-out user with a non-empty bag has it emptied; a logged-in user's bag is
        // kept as it is.
        if (!CoreConfig.customerCoreInstance().isUserLoggedIn && CoreConfig.shoppingBagCoreInstance() != null
            && !CoreConfig.shoppingBagCoreInstance().isEmpty
        ) {
            CoreConfig.shoppingBagCoreInstance().emptyBag()
        }

        val menuFragment = MenuFragment.newInstance()
        val orderMenuType = Menu.MenuType.ALL_MENU

        // Stored on the shared shopping bag core rather than in the fragment arguments, which
        // carry only the browse flag.
        CoreConfig.shoppingBagCoreInstance().orderMenuType = orderMenuType

        val args = Bundle()

        args.putBoolean(CALL_FROM_BROWSE, true)
        menuFragment.arguments = args
        // Added to the back stack under FRAGMENT_TAG so Back returns from the menu; if the
        // activity is null, the whole chain does nothing.
        activity?.supportFragmentManager
            ?.beginTransaction()
            ?.replace(R.id.home_container_layout, menuFragment)
            ?.addToBackStack(FRAGMENT_TAG)
            ?.commit()
    }

    companion object {
        const val FRAGMENT_TAG = "JustBrowseDialogFragment"
        const val CALL_FROM_BROWSE = "call_from_browse"

        fun newInstance(): JustBrowseDialogFragment {
            return JustBrowseDialogFragment()
        }
    }
}
