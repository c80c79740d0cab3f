/*
 * Runs the onboarding screen where a user may add a birthday or skip it. Tapping the date field
 * opens a month and day picker, which calls back into onDateSet. That callback stores the
 * server-format date, shows the display format and enables submit. Submit hands the stored date to
 * BirthdayViewModel and then reacts to its profileUpdateLiveData states: loading toggles a
 * progress dialog, and success or failure ends the flow. Every exit goes through
 * closeBirthdayFlow, which clears the view model's first-time flag before finishing.
 */
package com.evretro.mobile.features.birthday.presentation

import android.os.Bundle
import androidx.activity.viewModels
import androidx.annotation.VisibleForTesting
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import com.evretro.mobile.R
import com.evretro.mobile.core.analytics.AnalyticsConstants
import com.evretro.mobile.core.analytics.AnalyticsCore
import com.evretro.mobile.core.analytics.model.PageType
import com.evretro.mobile.core.analytics.model.ScreenName
import com.evretro.mobile.databinding.ActivityBirthdayBinding
import com.evretro.mobile.presentation.fragment.signup.CustomDateMonthPicker
import com.evretro.mobile.presentation.util.AlertUtil
import com.evretro.mobile.presentation.widget.EvretroProgressDialog
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlin.LazyThreadSafetyMode

@AndroidEntryPoint
internal class BirthdayActivity : Hilt_BirthdayActivity(), CustomDateMonthPicker.OnDateSetListener {
    @Inject
    lateinit var analyticsCore: AnalyticsCore
    /**
     * LazyThreadSafetyMode.NONE skips locking. That only works because the binding is first read
     * in onCreate on the main thread and is only used there afterwards.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityBirthdayBinding.inflate(layoutInflater) }
    private val viewModel: BirthdayViewModel by viewModels()
    /**
     * Holds the date in server format from the last onDateSet. It stays empty until a date is
     * picked, and the submit button is only enabled from onDateSet.
     */
    private var selectedBirthday: String = ""
    private val datePicker = CustomDateMonthPicker(this)
    private val evretroProgressDialog: EvretroProgressDialog by lazy { EvretroProgressDialog
        .newInstance(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setupObservers()
        setupClickListener()
        setupAccessibility()
    }

    private fun setupObservers() {
        // Observed with the activity as lifecycle owner, so states posted while the activity is
        // stopped are delivered when it starts again.
        viewModel.profileUpdateLiveData.observe(this) { state ->
            state.handleIt(
                onSuccess = {
                    closeBirthdayFlow()
                },
                onFailure = { error ->
                    AlertUtil.errorDialog(this, getString(R.string.error), error.message) { _, _ ->
                        closeBirthdayFlow()
                    }.show()
                },
                isLoading = { loading -> handleProgressbar(loading) }
            )
        }
    }

    /**
     * The four paths off this screen are toolbar back, date field, submit and skip. Only submit
     * waits for the server; the others close at once.
     */
    private fun setupClickListener() {
        binding.birthdayToolbar.setNavigationOnClickListener {
            closeBirthdayFlow()
        }

        binding.birthdayDateInputMask.setOnClickListener {
            showDatePicker()
        }

        binding.birthdaySubmit.setOnClickListener {
            // The analytics event is sent before the update starts, so it is recorded whether or
            // not the update later succeeds.
            sendButtonInteractionEvent(AnalyticsConstants.BirthdayButtonType.SUBMIT_BIRTHDAY)
            viewModel.updateBirthday(selectedBirthday)
        }

        binding.birthdaySkip.setOnClickListener {
            sendButtonInteractionEvent(AnalyticsConstants.BirthdayButtonType.REFUSE_ADD_BIRTHDAY)
            closeBirthdayFlow()
        }
    }

    /**
     * Replaces the spoken label of the field's click action. onDateSet calls this again with a
     * different string once a date is chosen.
     */
    private fun setupAccessibility(action: Int = R.string.onboarding_birthday_accessibility_action_description) {
        ViewCompat.replaceAccessibilityAction(
            binding.birthdayDateInputMask,
            AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK,
            this.getText(action),
            null
        )
    }

    private fun sendButtonInteractionEvent(buttonType: AnalyticsConstants.BirthdayButtonType) {
        analyticsCore.trackBirthdayScreenButtonInteraction(buttonType)
    }

    private fun showDatePicker() {
        // Skips the call when the picker is already attached. Without this, a fast double tap
        // would show it twice and could fail in the fragment manager.
        if (!datePicker.isAdded) {
            datePicker.show(supportFragmentManager, CustomDateMonthPicker.DIALOG_BOX)
        }
    }

    /**
     * Shared by back, skip, success and the failure dialog's button, so a failed update still
     * leaves the screen after the user acknowledges the error.
     */
    @VisibleForTesting
    fun closeBirthdayFlow() {
        // Must run before finish so that the first-time preference is written whichever way the
        // user leaves.
        viewModel.close()
        finish()
    }

    @VisibleForTesting
    fun handleProgressbar(isVisible: Boolean) {
        if (isVisible) {
            evretroProgressDialog.showDialog()
        } else {
            evretroProgressDialog.dismissDialog()
        }
    }

    /**
     * Takes two formats of one date. The display string fills the field and its content
     * description, and the server string is what submit sends.
     */
    override fun onDateSet(birthdayToDisplay: String, birthdayToServer: String) {
        binding.birthdaySubmit.isEnabled = true
        binding.birthdayDateInput.setText(birthdayToDisplay)
        selectedBirthday = birthdayToServer
        setupAccessibility(R.string.onboarding_signup_country_accessibility_action_description)
        binding.birthdayDateInputMask.contentDescription =
            getString(R.string.onboarding_birthday_content_description_selected, birthdayToDisplay)
    }

    /**
     * Runs on every resume, so returning from another screen logs another screen view.
     */
    override fun onResume() {
        super.onResume()
        analyticsCore.trackScreenView(ScreenName.BIRTHDAY, this::class.simpleName, ScreenName.BIRTHDAY, PageType.ONBOARDING.value)
    }
}
