/*
 * Runs two flows in one activity: a multi-step account sign-up, by email or social login, and a
 * change of the account's country and postal code. The flow is chosen by the ProfileType intent
 * extra, which populateIntentExtras reads first because the layout, toolbar and first fragment all
 * branch on profileType. In sign-up mode the fragments report back through their
 * ActivityCallbacks: account details, then location, then birthday. Each step replaces the
 * fragment on the back stack and swaps the three step icons, and the last step submits the shared
 * userProfile to CustomerCore. Email sign-ups then log in silently through
 * SilentLoginCompletionListener, which calls back here. In update mode a country screen leads to a
 * postal-code request, and the activity finishes with RESULT_OK or RESULT_CANCELED.
 */
package com.evretro.mobile.presentation.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.DialogFragment
import androidx.preference.PreferenceManager
import com.evretro.mobile.R
import com.evretro.mobile.EvretroApplication
import com.evretro.mobile.component.DeviceInfoManager
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.config.feature.canada.CanadaFeatureDecision
import com.evretro.mobile.core.CoreBaseDisposableResponseListener
import com.evretro.mobile.core.CoreBaseDisposableResponselessListener
import com.evretro.mobile.core.analytics.AnalyticsCore
import com.evretro.mobile.core.analytics.model.CreateAccountEvent
import com.evretro.mobile.core.analytics.model.LoginEvent
import com.evretro.mobile.core.customer.customer.CustomerCore
import com.evretro.mobile.core.util.LocaleUtil
import com.evretro.mobile.model.customer.User
import com.evretro.mobile.model.customer.UserProfile
import com.evretro.mobile.presentation.fragment.EvretroFragment
import com.evretro.mobile.presentation.fragment.account.UpdateAccountLocationFragment
import com.evretro.mobile.presentation.fragment.signup.AccCreationSubmitDialogFragment
import com.evretro.mobile.presentation.fragment.signup.CreateAccountFragment
import com.evretro.mobile.presentation.fragment.signup.SelectCountryFragment
import com.evretro.mobile.presentation.fragment.signup.SignUpAccountDetailsFragment
import com.evretro.mobile.presentation.fragment.signup.SignUpBirthdayFragment
import com.evretro.mobile.presentation.fragment.signup.SignUpLocationDetailsFragment
import com.evretro.mobile.presentation.util.AlertUtil
import com.evretro.mobile.presentation.util.PresentationUtil
import com.evretro.mobile.presentation.util.SilentLoginCompletionListener
import com.evretro.mobile.presentation.widget.EvretroAlertBuilder
import io.reactivex.disposables.Disposable
import java.util.Locale

class UserProfileActivity : EvretroActivity(),
	CreateAccountFragment.ActivityCallbacks,
	SignUpAccountDetailsFragment.ActivityCallbacks,
	SignUpLocationDetailsFragment.ActivityCallbacks,
	SelectCountryFragment.ActivityCallbacks,
	UpdateAccountLocationFragment.ActivityCallbacks,
	SignUpBirthdayFragment.ActivityCallbacks,
	SilentLoginCompletionListener.ICallbacks
{
	// Passed as the page name to error analytics when account creation fails.
	val pageType: String = "account creation"

	// Read from the intent and forwarded to CreateAccountFragment.newInstance.
	private var isLoyaltyFlow: Boolean = false
	private var currentUser: User? = null
	private var selectedCountry: Locale? = null
	private var profileType: ProfileType? = null
	private var socialLoginAccessToken: String? = null
	// Stays -1 when the intent has no login-type extra; it is passed as the sign-up method to
	// createSocialProfile and trackSignUpEvent.
	private var socialLoginType: Int = -1
	private var customerCore: CustomerCore? = null
	private var analyticsCore: AnalyticsCore? = null

	private var canadaFeature: CanadaFeatureDecision? = null

	private var accountImageView: ImageView? = null
	private var locationImageView: ImageView? = null
	private var birthdayImageView: ImageView? = null
	// The one profile object handed to each sign-up step in its arguments and submitted by
	// onBirthdayDetailsComplete.
	private var userProfile: UserProfile? = null
	private var skipText: AppCompatTextView? = null

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
		// Must exist before populateIntentExtras runs, because that method writes the social first
		// and last name into it through safe calls that would otherwise do nothing.
		userProfile = UserProfile()
		populateIntentExtras()
		// The update layout has no step icons or skip link, so those view fields stay null and the
		// indicator methods' safe calls do nothing.
		if (profileType === ProfileType.UpdateCountryLocation) {
			setContentView(R.layout.activity_container)
		} else {
			setContentView(R.layout.activity_container_signup)
			accountImageView = findViewById(R.id.account_person_imageview)
			locationImageView = findViewById(R.id.offer_tag_imageview)
			birthdayImageView = findViewById(R.id.birthday_imageview)
			skipText = findViewById(R.id.skip_text)
			// Skipping the birthday step submits the profile at once, exactly as completing that
			// step does.
			skipText?.setOnClickListener {
					onBirthdayDetailsComplete()
			}
		}

		updateStatusBarColor()

		customerCore = CoreConfig.customerCoreInstance()
		analyticsCore = CoreConfig.buildAnalyticsCore()
		canadaFeature = CoreConfig.featureDecisionInstance().canadaDecision
		configureTitleToolbar()

		// On recreation the fragment manager restores the fragment stack by itself, so adding the
		// first fragment again would stack a duplicate.
		if (savedInstanceState != null)
		{
			return
		}

		// configure initial fragment being displayed
		configureInitialFragmentForSection()
		supportActionBar?.setHomeActionContentDescription(R.string.ada_back_button)
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		when (item.itemId) {
			android.R.id.home -> {
				// In update mode, leaving always ends the activity as cancelled, through setResult
				// and finish.
				if (profileType === ProfileType.UpdateCountryLocation) {
					updateAccountActivityResult(false)
				}
				// The icons are updated before the pop, while the step being left is still the top
				// back-stack entry.
				updateIconBackFlow()
				if (supportFragmentManager.backStackEntryCount > 0) {
					supportFragmentManager.popBackStack()
				} else {
					// An empty back stack means the user is leaving the first sign-up screen,
					// which is tracked as an unfinished account creation.
					trackCreateAccountAnalyticsEvent(false)
					return super.onOptionsItemSelected(item)
				}
				return true
			}
			else -> return super.onOptionsItemSelected(item)
		}
	}

	// Reads the name of the top back-stack entry, which is the step about to be popped, and shows
	// the icon for the step beneath it. For example, a top entry named
	// SignUpBirthdayFragment.FRAGMENT_TAG restores the location icon. This works because
	// replaceFragment and the step callbacks use the fragment tag as the back-stack name.
	private fun updateIconBackFlow() {
		if (supportFragmentManager.backStackEntryCount > 0) {
			val backStackName = supportFragmentManager
				.getBackStackEntryAt(supportFragmentManager.backStackEntryCount - 1)
				.name

			if (SignUpAccountDetailsFragment.FRAGMENT_TAG == backStackName) {
				updateAccountIcon()
			} else if (SignUpLocationDetailsFragment.FRAGMENT_TAG == backStackName) {
				updateAccountIcon()
			} else if (SignUpBirthdayFragment.FRAGMENT_TAG == backStackName) {
				updateLocationPageIndicator()
			}
		}
	}


	override fun onBackPressed() {
		// In sign-up mode with steps on the stack, back pops one step and returns without
		// tracking. In update mode back always finishes as cancelled, whatever the stack holds.
		if (supportFragmentManager.backStackEntryCount > 0 && (profileType !== ProfileType.UpdateCountryLocation)) {
			updateIconBackFlow()
			if (supportFragmentManager.backStackEntryCount > 0) {
				supportFragmentManager.popBackStack()
			}
			return
		} else if (profileType === ProfileType.UpdateCountryLocation) {
			updateAccountActivityResult(false)
		}
		trackCreateAccountAnalyticsEvent(false)
		super.onBackPressed()
	}

	override fun createAccount(userData: UserProfile, password: String?, vaMemberId: String?, acceptedTerms: Boolean, joinWendyMail: Boolean) {
		PresentationUtil.hideSoftKeyboard(this)
		// Only CreateAccount takes the email route. Every other type is treated as social, and the
		// terms flag is stored into the profile because createSocialProfile receives no separate
		// terms argument.
		if (profileType === ProfileType.CreateAccount) {
			createEmailAccount(userData!!, password, vaMemberId, acceptedTerms, joinWendyMail)
		} else {
			userData!!.setTerms(acceptedTerms)
			createSocialAccount(userData)
		}
	}

	private fun updateStatusBarColor() {
		// Both sign-up types get the sign-up status bar colour; update mode keeps the theme's
		// colour.
		if (profileType === null || profileType === ProfileType.CreateAccount
			|| profileType === ProfileType.CreateSocialAccount
		) {
			window.statusBarColor = ContextCompat.getColor(this, R.color.acc_status_bar)
		}
	}

	//SelectCountryFragment.ActivityCallbacks override
	override fun selectedCountry(locale: Locale) {
		// Stores the locale for later use by selectedPostalCode, then opens the screen that fits
		// the type. Sign-up types get CreateAccountFragment for that locale, and update mode gets
		// UpdateAccountLocationFragment with the current user. Any other type leaves the screen
		// unchanged. configureInitialFragmentForSection also calls this in update mode.
		val updateCountryFragment: EvretroFragment
		this.selectedCountry = locale
		if (profileType === ProfileType.CreateAccount || profileType === ProfileType.CreateSocialAccount) {
			updateCountryFragment = CreateAccountFragment.newInstance(isLoyaltyFlow, profileType === ProfileType.CreateSocialAccount,
				locale)
		} else if (profileType === ProfileType.UpdateCountryLocation) {
			updateCountryFragment = UpdateAccountLocationFragment.newInstance(locale, currentUser)
		} else {
			return
		}
		replaceFragment(updateCountryFragment)
	}

	// The fragment's tag serves as both the fragment tag and the back-stack name, which
	// updateIconBackFlow depends on.
	private fun replaceFragment(fragment: EvretroFragment) {
		supportFragmentManager.beginTransaction()
			.replace(getRootLayoutForFragment(), fragment, fragment.getFragmentTag())
			.addToBackStack(fragment.getFragmentTag()).commit()
	}

	//UpdateAccountLocationFragment.ActivityCallbacks override
	override fun selectedPostalCode(postalCode: String) {
		// Acts only in update mode after a country has been chosen. The progress dialog shown here
		// is dismissed by UpdatePostalCodeListener.
		if (null != selectedCountry && profileType === ProfileType.UpdateCountryLocation) {
			showProgressDialog(R.string.settings_updating_account, null)
			// Locale.country gives the country code, for example "CA" for Locale.CANADA.
			val country = selectedCountry!!.country
			if (null != country) {
				customerCore?.updateCountryAndPostalCode(country, postalCode, UpdatePostalCodeListener())
			}
		}
	}

	// The container id has to match the layout inflated in onCreate for the same profile type.
	private fun getRootLayoutForFragment(): Int {
		return if ((profileType === ProfileType.UpdateCountryLocation)) {
			R.id.container_title_container_layout
		} else {
			R.id.signup_frame_layout
		}
	}

	private fun updateAccountIcon() {
		// Account-step state: the account icon is highlighted, the other two are plain circles,
		// and the skip link is hidden.
		if (profileType !== ProfileType.UpdateCountryLocation) {
			accountImageView?.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.accountperson, null))
			locationImageView?.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.circle_indicator, null))
			birthdayImageView?.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.circle_indicator, null))
			skipText?.visibility=View.GONE
		}
	}

	private fun updateLocationPageIndicator() {
		// Location-step state: only the offer-tag icon is highlighted, and skip stays hidden.
		if (profileType !== ProfileType.UpdateCountryLocation) {
			accountImageView?.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.circle_indicator, null))
			locationImageView?.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.offertag, null))
			birthdayImageView?.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.circle_indicator, null))
			skipText?.visibility=View.GONE
		}
	}

	private fun updateBirthDayPageIndicator() {
		// Birthday-step state: the skip link appears 1200 ms after the step opens, posted to the
		// view itself.
		if (profileType !== ProfileType.UpdateCountryLocation) {
			accountImageView?.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.circle_indicator, null))
			locationImageView?.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.circle_indicator, null))
			birthdayImageView?.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.birthday, null))
			skipText?.postDelayed(Runnable {
				val count = supportFragmentManager.backStackEntryCount
				if (count > 0 && SignUpBirthdayFragment.FRAGMENT_TAG == supportFragmentManager.getBackStackEntryAt(count - 1).name) {
					skipText?.visibility=View.VISIBLE
				}
			}, 1200)
		}
	}

	private fun populateIntentExtras() {
		val intent = intent
		isLoyaltyFlow = intent.getBooleanExtra(LOYALTY_FLOW_EXTRA, false)
		// The nullable cast turns a missing extra into null rather than a ClassCastException; the
		// null is then replaced below.
		profileType = intent.getSerializableExtra(USER_PROFILE_TYPE_EXTRA) as ProfileType?
		socialLoginType = intent.getIntExtra(SOCIAL_ACCOUNT_LOGIN_TYPE, -1)
		socialLoginAccessToken = intent.getStringExtra(SOCIAL_ACCOUNT_ACCESS_TOKEN)
		currentUser = intent.getParcelableExtra(EXISTING_USER_EXTRA)
		userProfile?.setFirstName(intent.getStringExtra(SOCIAL_ACCOUNT_PROFILE_FIRST_NAME))
		userProfile?.setLastName(intent.getStringExtra(SOCIAL_ACCOUNT_PROFILE_LAST_NAME))

		// Because of this default, a missing type is treated as CreateAccount and profileType is
		// non-null from here on.
		if (profileType == null)
		{
			profileType = ProfileType.CreateAccount
		}
	}

	private fun configureTitleToolbar() {
		// Update mode uses the shared configureToolbar with a title; sign-up mode hides the title
		// and keeps only the back arrow.
		if (profileType === ProfileType.CreateAccount || profileType === ProfileType.CreateSocialAccount) {
			configureAccountCreationToolbar()
		} else if (profileType === ProfileType.UpdateCountryLocation) {
			configureToolbar(getString(R.string.settings_change_location), R.drawable.ic_back_arrow_wbubble)
		}
	}

	private fun configureAccountCreationToolbar() {
		val toolbar = findViewById<Toolbar>(R.id.signup_toolbar)
		// Returns quietly when the inflated layout has no signup toolbar.
		if (toolbar == null) {
			return
		}

		setSupportActionBar(toolbar)

		val actionBar = supportActionBar
		if (actionBar == null) {
			return
		}

		actionBar.setDisplayShowTitleEnabled(false)
		actionBar.setDisplayHomeAsUpEnabled(true)
		actionBar.setHomeAsUpIndicator(R.drawable.ic_back_arrow_wbubble)
		actionBar.setHomeActionContentDescription(getString(R.string.ada_back_button))
		updateToolbarTitle("")
	}

	private fun configureInitialFragmentForSection() {
		// Sign-up modes add the first fragment without a back-stack entry, so back from it finds
		// an empty stack and leaves the activity. Update mode picks the country from the device
		// region and goes through selectedCountry, which does push its fragment onto the back
		// stack.
		if (profileType === ProfileType.CreateAccount || profileType === ProfileType.CreateSocialAccount) {
			val fragment = getInitialCreateAccountFragment()
			supportFragmentManager.beginTransaction()
				.add(getRootLayoutForFragment(), fragment, fragment.fragmentTag).commit()
		} else if (profileType === ProfileType.UpdateCountryLocation) {
			if (LocaleUtil.isUSRegion()) {
				selectedCountry(Locale.US)
			} else {
				selectedCountry(Locale.CANADA)
			}
		} else {
			return
		}
		// Does nothing in update mode, since updateAccountIcon checks the type.
		updateAccountIcon()

	}

	private fun getInitialCreateAccountFragment(): EvretroFragment {
		// When Canada account creation is enabled, sign-up starts at the first step of the
		// multi-step flow. Otherwise it uses the single CreateAccountFragment, fixed to Locale.US.
		return if (canadaFeature?.isCanadaAccountCreationAvailable == true) {
			SignUpAccountDetailsFragment.newInstance(userProfile, profileType === ProfileType.CreateSocialAccount, socialLoginType)
		} else {
			CreateAccountFragment.newInstance(isLoyaltyFlow, profileType === ProfileType.CreateSocialAccount, Locale.US)
		}
	}

	private fun createEmailAccount(userData: UserProfile, password: String?, vaMemberId: String?, acceptedTerms: Boolean, joinWendyMail: Boolean) {
		// The subscription is registered with the activity's disposables through onSubscribe, so
		// it is tied to the activity.
		customerCore?.createProfile(userData, password, vaMemberId, acceptedTerms, object : CoreBaseDisposableResponseListener<Boolean> {
			override fun onSubscribe(d: Disposable) {
				addDisposable(d)
			}

			override fun onCompletionSuccess(isLoyaltyAvailable: Boolean?) {
				trackCreateAccountAnalyticsEvent(true)
				assignNoLongerFirstTimeLogin()
				analyticsCore?.trackSignUpEvent(0, userData.getCntry(),
					EvretroApplication.getInstance())
				// For a non-US country, the flag is stored as the inverse of acceptedTerms, so the
				// loyalty terms dialog is flagged only when terms were not accepted here. US
				// accounts always store false.
				if (userData.getCntry() != Locale.US.country) {
					//save to local prefs whether or not to show the terms loyalty dialog fragment
					PreferenceManager.getDefaultSharedPreferences(applicationContext).edit().putBoolean("TermsAndConditionLoyaltyDialogFragment", !acceptedTerms).apply()
				} else {
					PreferenceManager.getDefaultSharedPreferences(applicationContext).edit().putBoolean("TermsAndConditionLoyaltyDialogFragment", false).apply()
				}
				// A null loyalty flag stops the flow here, and no login or navigation follows.
				if (isLoyaltyAvailable != null) {
					createAccountNavigateToNextActivity(false, userData.getCntry(), userData.getLogin(), userData.getPostal(), joinWendyMail,
						isLoyaltyAvailable, password)
				}
			}

			override fun onCompletionFailure(failureMessage: String?) {
				analyticsCore?.trackErrorModelEvent("error", failureMessage, false, failureMessage, failureMessage, pageType)
				handleOnCompletionFailure(failureMessage)
			}
		})
	}

	private fun createSocialAccount(userData: UserProfile) {
		// When the intent carried no access token, no request is made.
		if (socialLoginAccessToken != null) {
			customerCore?.createSocialProfile(socialLoginAccessToken!!, userData, socialLoginType,
				object : CoreBaseDisposableResponseListener<Boolean> {
					override fun onSubscribe(d: Disposable) {
						addDisposable(d)
					}

					override fun onCompletionSuccess(isLoyaltyAvailable: Boolean?) {
						trackCreateAccountAnalyticsEvent(true)
						val event = LoginEvent()
						event.setMethod(socialLoginType)
						event.setCompleted()
						analyticsCore?.trackSignUpEvent(socialLoginType, userData.getCntry(), EvretroApplication.getInstance())
						assignNoLongerFirstTimeLogin()
						// The progress dialog is dismissed before navigation, because the social
						// route finishes the activity at once.
						dismissProgressDialog()
						if (isLoyaltyAvailable != null) {
							createAccountNavigateToNextActivity(true, userData.getCntry(), null, userData.getPostal(), false,
								isLoyaltyAvailable, userData.getPassWord())
						}
					}

					override fun onCompletionFailure(failureMessage: String?) {
						analyticsCore?.trackErrorModelEvent("error", failureMessage, false, failureMessage, failureMessage, pageType)
						handleOnCompletionFailure(failureMessage)
					}
				})
		}
	}

	private fun assignNoLongerFirstTimeLogin() {
		// Clears the first-time-login flag in default shared preferences once any account has been
		// created.
		PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("FirstTimeUserLogin", false).apply()
	}

	private fun handleOnCompletionFailure(failureMessage: String?) {
		analyticsCore?.trackErrorModelEvent("error", failureMessage, false, "", "", "")
		val alertDialogBuilder = EvretroAlertBuilder(this)
		alertDialogBuilder.setTitle(getString(R.string.error)).setMessage(failureMessage)
		alertDialogBuilder.setCancelable(false)
		// The OK button closes the AccCreationSubmitDialogFragment opened by
		// showAccCreateProgressDialog. The alert cannot be cancelled, so the user must tap OK to
		// clear it.
		alertDialogBuilder.setPositiveButton(R.string.ok) { _, _ ->
			val dialogFragment = supportFragmentManager
				.findFragmentByTag(AccCreationSubmitDialogFragment.FRAGMENT_TAG)
			if (dialogFragment != null) {
				(dialogFragment as DialogFragment).dismiss()
			}
		}

		// The progress dialog is dismissed before the alert is shown, so the alert is not left
		// behind it.
		dismissProgressDialog()
		alertDialogBuilder.show()
	}

	/**
	 * Handles the result of updating the user's country and postal code:
	 * 	success -->
	 * 		clear progress dialog
	 * 		close this activity (finish) with a successful result
	 * 	failure -->
	 * 		clear progress dialog
	 * 		display error message (alert dialog)
	 */
	private inner class UpdatePostalCodeListener : CoreBaseDisposableResponselessListener {
		override fun onSubscribe(d: Disposable) {
			// The subscription is registered with the activity's disposables, like the sign-up
			// requests.
			addDisposable(d)
		}
		override fun onCompletionSuccess() {
			dismissProgressDialog()
			updateAccountActivityResult(true)
		}

		override fun onCompletionFailure(failureMessage: String) {
			dismissProgressDialog()
			displayUpdateAccountError(failureMessage)
		}
	}

	private fun updateAccountActivityResult(completed: Boolean) {
		// The result is set before finish so the calling activity receives it.
		setResult(if (completed) Activity.RESULT_OK else Activity.RESULT_CANCELED)
		finish()
	}

	private fun displayUpdateAccountError(errorMessage: String) {
		analyticsCore?.trackErrorModelEvent("error", errorMessage, false, "", "", "")
		// Posted with runOnUiThread so the dialog is shown on the main thread, whichever thread
		// delivers the failure.
		runOnUiThread { AlertUtil.errorDialog(this, errorMessage).show() }
	}

	override fun onAccountDetailComplete() {
		val mFragment = SignUpLocationDetailsFragment.newInstance()
		val args = Bundle()
		args.putParcelable(NEW_USER_EXTRA, userProfile)
		mFragment.arguments = args
		// The four animations are enter and exit for moving forward, then popEnter and popExit for
		// going back. Using the tag as the back-stack name keeps updateIconBackFlow working.
		supportFragmentManager.beginTransaction().setCustomAnimations(R.anim.acc_fragment_slide_in_right, R.anim.acc_fragment_slide_out_left, R.anim.acc_fragment_slide_in_left,
			R.anim.acc_fragment_slide_out_right).replace(getRootLayoutForFragment(), mFragment, mFragment.fragmentTag)
			.addToBackStack(mFragment.fragmentTag).commit()

		updateLocationPageIndicator()
	}

	override fun onLocationDetailsComplete() {
		val mFragment = SignUpBirthdayFragment.newInstance()
		val args = Bundle()
		args.putParcelable(NEW_USER_EXTRA, userProfile)
		mFragment.arguments = args
		// Sets the default country code from the country entered on the location step before the
		// birthday step opens.
		LocaleUtil.setDefaultCountryCode(userProfile?.getCntry(),false)
		supportFragmentManager.beginTransaction().setCustomAnimations(R.anim.acc_fragment_slide_in_right, R.anim.acc_fragment_slide_out_left, R.anim.acc_fragment_slide_in_left,
			R.anim.acc_fragment_slide_out_right).replace(getRootLayoutForFragment(), mFragment, mFragment.fragmentTag)
			.addToBackStack(mFragment.fragmentTag).commit()

		updateBirthDayPageIndicator()
	}

	override fun onBirthdayDetailsComplete() {
		// Shows the non-cancellable submit dialog, then submits the profile using its stored
		// password, VA member id, terms and opt-in values.
		showAccCreateProgressDialog()
			userProfile?.let {createAccount(it, it.getPassWord(),
				it.getVAMemberId(), it.getTerms(), it.getOptIn())}
	}

	private fun showAccCreateProgressDialog() {
		val accCreateProgressDialog = AccCreationSubmitDialogFragment.newInstance()
		accCreateProgressDialog.isCancelable = false
		accCreateProgressDialog.show(supportFragmentManager, AccCreationSubmitDialogFragment.FRAGMENT_TAG)
	}

	override fun handleOnSubscribe(d: Disposable) {
		// Called back by SilentLoginCompletionListener, so its login subscription is tied to this
		// activity too.
		addDisposable(d)
	}

	override fun goToAccountCreationSuccessActivity()
	{
		// Used by both the social route and a successful silent login. It passes the profile and
		// whether it was a social sign-up, sets SILENT_LOGIN_SUCCESS as the result, and finishes.
		val intent = Intent(this, AccountCreationSuccessActivity::class.java)
		intent.putExtra(NEW_USER_EXTRA, userProfile)
		intent.putExtra(IS_SOCIAL_LOGIN, profileType === ProfileType.CreateSocialAccount)
		startActivity(intent)
		setResult(SILENT_LOGIN_SUCCESS)
		finish()
	}

	override fun hideProgressBar() {
		dismissProgressDialog()
	}

	/**
	 * This performs different actions when creating an account for social login vs email login.  Social users are sent
	 * directly to AccountCreationSuccessActivity, while email users will get sent through the login web service to be authenticated.
	 */
	private fun createAccountNavigateToNextActivity(isSocialSignUp: Boolean, countryCode: String, emailAddress: String?, postalCode: String, joinWendyMail: Boolean, isLoyaltyAvailable: Boolean, password: String?) {
		// Reached only after a successful create with a non-null loyalty flag. countryCode,
		// postalCode, joinWendyMail and isLoyaltyAvailable are not read here.
		if (isSocialSignUp) {
			goToAccountCreationSuccessActivity()
		} else {
			//call login web service
			if (DeviceInfoManager().isDeviceOnline) {
				// The email and password just registered are used for the login, and the listener
				// reports back through this activity's ICallbacks.
				customerCore?.login(emailAddress, password, SilentLoginCompletionListener(this, this))
			} else {
				dismissProgressDialog() //the device is offline, so the login can't be attempted
			}

		}
	}

	private fun trackCreateAccountAnalyticsEvent(completed: Boolean) {
		// Only sign-up types are tracked. completed=true marks the event as finished, while
		// leaving by back sends it unfinished.
		if (profileType !== ProfileType.CreateAccount && profileType !== ProfileType.CreateSocialAccount) {
			return
		}

		val event = CreateAccountEvent()
		if (completed) {
			event.setCompleted()
		}

		analyticsCore?.trackEvent(event)
	}

	// Read from USER_PROFILE_TYPE_EXTRA as a Serializable; when it is absent, CreateAccount is
	// used.
	enum class ProfileType {
		CreateAccount,
		CreateSocialAccount,
		UpdateCountryLocation
	}

	companion object {
		/**
		 * Intent keys and result codes that callers and populateIntentExtras must share.
		 */
		const val LOYALTY_FLOW_EXTRA = "loyalty_flow_extra"
		const val USER_PROFILE_TYPE_EXTRA = "userProfileType"
		const val SOCIAL_ACCOUNT_LOGIN_TYPE = "socialAccountLoginType"
		const val SOCIAL_ACCOUNT_ACCESS_TOKEN = "socialAccountAccessToken"
		const val EXISTING_USER_EXTRA = "userProfileExistingUser"
		const val SOCIAL_ACCOUNT_PROFILE_FIRST_NAME = "socialAccountProfileFirstName"
		const val SOCIAL_ACCOUNT_PROFILE_LAST_NAME = "socialAccountProfileLastName"
		const val ACTIVITY_REQUEST_UPDATE_ACCOUNT = 9341
		const val ACTIVITY_REQUEST_CREATE_PROFILE = 4761
		const val EMAIL_LOGIN_LABEL = "Email"
		const val NEW_USER_EXTRA = "userProfileNewUser"
		const val IS_SOCIAL_LOGIN="is_social"
		const val SILENT_LOGIN_SUCCESS=9342
	}
}
