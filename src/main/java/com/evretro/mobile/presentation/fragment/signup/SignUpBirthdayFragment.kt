/*
 * Runs the birthday step of account sign-up. Tapping the selector opens a date picker dialog, and
 * the picked date comes back through onActivityResult. The finish button then writes the date onto
 * the user profile and tells the host activity that the step is done. The profile comes from the
 * fragment arguments in onCreate and the callback is captured in onAttach. mCompleteServerDate
 * holds the picked value between the picker result and the finish click.
 */
package com.evretro.mobile.presentation.fragment.signup

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.evretro.mobile.R
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.config.setSafeOnClickListener
import com.evretro.mobile.core.analytics.AnalyticsCore
import com.evretro.mobile.core.analytics.model.PageType
import com.evretro.mobile.model.customer.UserProfile
import com.evretro.mobile.presentation.fragment.EvretroFragment

class SignUpBirthdayFragment : EvretroFragment(), View.OnClickListener {
    /**
     * Stays null when the host does not implement ActivityCallbacks, so finishing then only
     * updates the profile and notifies nobody.
     */
    private var mActivityCallbacks: ActivityCallbacks? = null
    /**
     * Read from the arguments under "userProfileNewUser". It stays null without arguments, and the
     * finish click then sets no birthdate.
     */
    private var mUserProfile: UserProfile? = null

    /**
     * Server-format date from the latest picker result, null until a date has been picked.
     */
    private var mCompleteServerDate: String? = null
    /**
     * Built lazily, on the first onResume.
     */
    private val mAnalyticsCore: AnalyticsCore by lazy { CoreConfig.buildAnalyticsCore() }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is ActivityCallbacks) {
            mActivityCallbacks = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mUserProfile = it.getParcelable("userProfileNewUser")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_sign_up_birthday, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // All three listeners route to onClick, which dispatches on the view id.
        requireView().findViewById<Button>(R.id.birthday_finish_button).setSafeOnClickListener { onClick(it) }
        requireView().findViewById<ImageView>(R.id.cancel_imageview).setSafeOnClickListener { onClick(it) }
        requireView().findViewById<ConstraintLayout>(R.id.birthday_selector_layout).setSafeOnClickListener { onClick(it) }
    }

    override fun onClick(v: View) {
        when (v.id) {
            com.evretro.nutritiontool.R.id.birthday_finish_button -> {
                // The birthdate is set before the callback fires, so the activity already sees the
                // chosen date when it reads the profile.
                mUserProfile?.birthdate = mCompleteServerDate

                mActivityCallbacks?.onBirthdayDetailsComplete()
            }
            com.evretro.nutritiontool.R.id.birthday_selector_layout -> {
                // The picker is shown only while the fragment has a context and an activity,
                // because it is shown through parentFragmentManager.
                if (!(context == null || activity == null)) {
                    val picker: CustomDateMonthPicker = CustomDateMonthPicker.getInstance()
                    // Registering this fragment as the target with DATE_PICKER_REQUEST_CODE routes
                    // the picker's result to onActivityResult below.
                    picker.setTargetFragment(this, DATE_PICKER_REQUEST_CODE)
                    picker.show(parentFragmentManager, "Dialog")
                }
            }
            // Returns the views to the unselected state: arrow shown, cancel icon and date text
            // hidden, finish disabled.
            com.evretro.nutritiontool.R.id.cancel_imageview -> {
                requireView().findViewById<ImageView>(R.id.arrow_imageview).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.cancel_imageview).visibility = View.GONE
                requireView().findViewById<AppCompatTextView>(R.id.birthday_date_textview).visibility = View.GONE
                requireView().findViewById<Button>(R.id.birthday_finish_button).isEnabled = false

            }
        }
    }

    override fun getFragmentTag(): String {
        return FRAGMENT_TAG
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // resultCode is not checked, so any result with this request code updates the views. With
        // null data both extras are null, which leaves the date text empty while still enabling
        // finish.
        if (requestCode == DATE_PICKER_REQUEST_CODE) {
            // The same date arrives in two forms: one for display and one kept for the server.
            val birthDayToDisplay = data?.getStringExtra("BirthdayToDisplay")
            val completeServerDate = data?.getStringExtra("BirthdayToServer")
            requireView().findViewById<AppCompatTextView>(R.id.birthday_date_textview).visibility = View.VISIBLE
            requireView().findViewById<AppCompatTextView>(R.id.birthday_date_textview).text = birthDayToDisplay
            requireView().findViewById<Button>(R.id.birthday_finish_button).isEnabled = true
            requireView().findViewById<ImageView>(R.id.arrow_imageview).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.cancel_imageview).visibility = View.VISIBLE

            mCompleteServerDate = completeServerDate
        }
    }

    override fun onResume() {
        super.onResume()
        // Reported on every resume, not only on first creation.
        mAnalyticsCore.trackScreenView(
            "Account Creation - Birthday",
            this::class.java.simpleName,
            "Account Creation - Birthday",
            PageType.ONBOARDING.value
        )
    }

    /**
     * Hosts implement this to move past the birthday step, and onAttach picks it up from the
     * context.
     */
    interface ActivityCallbacks {
        fun onBirthdayDetailsComplete()
    }

    companion object {
        @JvmField
        val FRAGMENT_TAG: String = SignUpBirthdayFragment::class.java.simpleName
        /**
         * Ties the picker's result to this fragment in onActivityResult.
         */
        const val DATE_PICKER_REQUEST_CODE = 2001


        @JvmStatic
        fun newInstance(): SignUpBirthdayFragment {
            return SignUpBirthdayFragment()
        }
    }
}
