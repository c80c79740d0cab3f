/*
 * Lets the user choose between the US and Canada and reports the matching Locale to the host
 * activity. onAttach keeps the activity as the callback only if it implements ActivityCallbacks.
 * onCreateView routes taps on both rows to onClick, which tells the rows apart by matching the
 * tapped view against those found in the fragment's view.
 */
package com.evretro.mobile.presentation.fragment.signup

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.evretro.mobile.R
import com.evretro.mobile.config.setSafeOnClickListener
import com.evretro.mobile.presentation.fragment.EvretroFragment
import java.util.Locale

class SelectCountryFragment : EvretroFragment(), View.OnClickListener {

    override fun getFragmentTag(): String? {
        return FRAGMENT_TAG
    }

    /**
     * Stays null when the host does not implement the interface, and onClick then returns without
     * doing anything.
     */
    private var activityCallbacks: ActivityCallbacks? = null

    /**
     * Activity callback interface used to communicate with the activity
     */
    interface ActivityCallbacks {
        /**
         * Callback for when a country is selected
         */
        fun selectedCountry(locale: Locale)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is ActivityCallbacks) {
            activityCallbacks = context
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val rootView = inflater.inflate(R.layout.fragment_select_country, container, false)
        rootView.findViewById<LinearLayout>(R.id.select_country_us_layout).setSafeOnClickListener{
            // The row is looked up again through the fragment's view at tap time, which by then is
            // the root returned from this method.
            onClick(view!!.findViewById<LinearLayout>(R.id.select_country_us_layout))
        }
        rootView.findViewById<LinearLayout>(R.id.select_country_ca_layout).setSafeOnClickListener{
            onClick(view!!.findViewById<LinearLayout>(R.id.select_country_ca_layout))
        }
        return rootView
    }

    override fun onClick(view: View) {
        val activity = activityCallbacks ?: return
        // The when branches compare views with equals, which for a View means the same instance,
        // so only the exact row matches.
        when (view) {
            this.view!!.findViewById<View>(R.id.select_country_us_layout) -> activity.selectedCountry(Locale.US)
            this.view!!.findViewById<View>(R.id.select_country_ca_layout) -> activity.selectedCountry(Locale.CANADA)
            else -> {
            }
        }
    }

    companion object {
        @JvmField
        val FRAGMENT_TAG: String = SelectCountryFragment::class.java.simpleName

        /**
         * Constructs a new instance of [SelectCountryFragment].
         *
         * @return the new instance of [SelectCountryFragment]
         */
        @JvmStatic
        fun newInstance(): SelectCountryFragment {
            // An empty arguments Bundle is attached, so later code can read arguments without
            // getting null.
            return SelectCountryFragment().apply {
                arguments = Bundle()
            }
        }
    }
}
