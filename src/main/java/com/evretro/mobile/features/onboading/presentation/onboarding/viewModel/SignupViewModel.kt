/*
 * Keeps the state of a signup form and turns it into an account-creation request. Each setter
 * takes a validity flag from the caller and the field value, and stores the value in a LiveData.
 * isFormValid re-evaluates all flags whenever one of those values changes. On submit,
 * configureUserProfile copies every field into the shared userProfile. The create calls pass that
 * profile to CustomerCore, and the outcome comes back as a ViewState. configureFirstLogin and
 * doLogin then reuse the same profile, so they must run after an account has been created.
 */
package com.evretro.mobile.features.onboading.presentation.onboarding.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evretro.mobile.component.DisposableManager
import com.evretro.mobile.core.CoreBaseDisposableResponseListener
import com.evretro.mobile.core.customer.customer.CustomerCore
import com.evretro.mobile.core.util.LocaleUtil
import com.evretro.mobile.core.util.viewstate.ViewState
import com.evretro.mobile.core.util.viewstate.postFailure
import com.evretro.mobile.core.util.viewstate.postLoading
import com.evretro.mobile.core.util.viewstate.postSuccess
import com.evretro.mobile.features.onboading.domain.usecase.FirstLoginUseCase
import com.evretro.mobile.features.onboading.presentation.onboarding.model.CountrySelection
import com.evretro.mobile.model.customer.UserProfile
import com.evretro.mobile.network.model.EvretroError
import com.evretro.mobile.presentation.util.SilentLoginCompletionListener
import com.evretro.mobile.presentation.util.ValidPostalCodeUtil
import com.evretro.mobile.presentation.viewmodel.extensions.asLiveData
import io.reactivex.disposables.Disposable
import java.util.Currency
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.launch

class SignupViewModel @Inject constructor(
    private val customerCore: CustomerCore,
    private val firstLoginUseCase: FirstLoginUseCase
) : ViewModel() {

    /**
     * These flags are plain vars and are not observed. A change only reaches isFormValid when the
     * paired LiveData value is assigned, which is why each setter writes the flag before the
     * value.
     */
    private var isEmailValid = false
    private var isFirstNameValid = false
    private var isLastNameValid = false
    private var isPasswordValid = false

    private val firstNameLiveData: MutableLiveData<String> = MutableLiveData("")
    private val lastNameLiveData: MutableLiveData<String> = MutableLiveData("")
    private val emailLiveData: MutableLiveData<String> = MutableLiveData("")
    private val passwordLiveData: MutableLiveData<String> = MutableLiveData("")
    private val isSaveMoneyCheckedLiveData: MutableLiveData<Boolean> = MutableLiveData(false)
    private val isTermsAndPolicyCheckedLiveData: MutableLiveData<Boolean> = MutableLiveData(false)
    private val veteranMemberLiveData: MutableLiveData<String> = MutableLiveData("")
    private val isVeteranMemberLiveData: MutableLiveData<Boolean> = MutableLiveData(false)
    private val postalZipCodeLiveData: MutableLiveData<String> = MutableLiveData("")

    /**
     * Starts true while the other flags start false, so a postal field the user never touches does
     * not block the form.
     */
    private var isZipCodeValid = true

    var userProfile: UserProfile = UserProfile()
    /**
     * Chooses which flags isAllFieldsValid requires. Changing it does not re-emit isFormValid
     * until some field value changes.
     */
    var signupType: SignupType = SignupType.CreateAccount

    private val _accountCreationLiveData: MutableLiveData<ViewState<Boolean>> = MutableLiveData()
    val accountCreationLiveData: LiveData<ViewState<Boolean>> = _accountCreationLiveData.asLiveData()

    internal val _firstLoginConfigurationLiveData: MutableLiveData<ViewState<Boolean>> = MutableLiveData()
    val firstLoginConfigurationLiveData: LiveData<ViewState<Boolean>> = _firstLoginConfigurationLiveData.asLiveData()

    private val _shouldShowLoadingLiveData: MutableLiveData<Boolean> = MutableLiveData()
    val shouldShowLoadingLiveData: LiveData<Boolean> = _shouldShowLoadingLiveData.asLiveData()

    private val _selectedLocaleLiveData: MutableLiveData<Locale> = MutableLiveData()
    val selectedLocaleLiveData: LiveData<Locale> = _selectedLocaleLiveData.asLiveData()

    /**
     * The veteran and save-money fields are not sources, so they never affect validity. Every
     * source starts with a value, so the mediator computes a result as soon as it gains an active
     * observer.
     */
    val isFormValid = MediatorLiveData<Boolean>().also { result ->
        result.addSource(firstNameLiveData) { result.value = isAllFieldsValid() }
        result.addSource(lastNameLiveData) { result.value = isAllFieldsValid() }
        result.addSource(isTermsAndPolicyCheckedLiveData) { result.value = isAllFieldsValid() }
        result.addSource(emailLiveData) { result.value = isAllFieldsValid() }
        result.addSource(passwordLiveData) { result.value = isAllFieldsValid() }
        result.addSource(postalZipCodeLiveData) { result.value = isAllFieldsValid() }
    }

    /**
     * A default locale of fr_CA keeps fr_CA, because its country "CA" matches Canada. A default of
     * de_DE falls back to Locale.US.
     */
    fun initializeDefaultCountry() {
        val language = LocaleUtil.getDefaultLocale().country

        _selectedLocaleLiveData.value =
            if (language == Locale.CANADA.country || language == Locale.US.country) {
                LocaleUtil.getDefaultLocale()
            } else {
                Locale.US
            }
    }

    internal fun isAllFieldsValid(): Boolean {
        // For social signup, the email and password flags are not checked. The name, terms and
        // postal checks apply to both types.
        return when (signupType) {
            SignupType.CreateSocialAccount -> {
                isFirstNameValid &&
                isLastNameValid &&
                isTermsAndPolicyCheckedLiveData.value.isFieldValid() &&
                isZipCodeValid
            }

            else -> {
                isFirstNameValid &&
                isLastNameValid &&
                isEmailValid &&
                isPasswordValid &&
                isTermsAndPolicyCheckedLiveData.value.isFieldValid() &&
                isZipCodeValid
            }
        }
    }

    /**
     * A terms box that was never set (null) counts as unchecked.
     */
    private fun Boolean?.isFieldValid() = this ?: false

    fun setFirstName(isValid: Boolean, value: String?) {
        isFirstNameValid = isValid
        firstNameLiveData.value = value
    }

    fun setLastName(isValid: Boolean, value: String?) {
        isLastNameValid = isValid
        lastNameLiveData.value = value
    }

    fun setEmail(isValid: Boolean, value: String?) {
        isEmailValid = isValid
        emailLiveData.value = value
    }

    fun setPassword(isValid: Boolean, value: String?) {
        isPasswordValid = isValid
        passwordLiveData.value = value
    }

    fun isSaveMoneyChecked(value: Boolean) {
        isSaveMoneyCheckedLiveData.value = value
    }

    fun isTermsAndPolicyChecked(value: Boolean) {
        isTermsAndPolicyCheckedLiveData.value = value
    }

    fun setVeteranMember(value: String) {
        veteranMemberLiveData.value = value
        // A value made only of spaces, such as "  ", is stored as given but sets the member flag
        // to false.
        isVeteranMemberLiveData.value = value.isNotBlank()
    }

    fun setSelectedLocale(value: CountrySelection) {
        // Any country other than Canada's, including null, maps to Locale.US.
        _selectedLocaleLiveData.value = getLocaleByCountry(value.country)
    }

    /**
     * Returns "US" when no locale has been selected yet.
     */
    fun getSelectedLocale(): String = _selectedLocaleLiveData.value?.country ?: Locale.US.country

    /**
     * The locale defaults to the device locale, not the selected one. The stored value is the
     * scrubbed code, while the caller supplies the validity flag.
     */
    fun setPostalZipCode(isValid: Boolean, locale: Locale = LocaleUtil.getDefaultLocale(), value: String?) {
        isZipCodeValid = isValid
        postalZipCodeLiveData.value = ValidPostalCodeUtil.scrubPostalCode(locale, value)
    }

    private fun getLocaleByCountry(country: String?): Locale {
        return if (country == Locale.CANADA.country) Locale.CANADA else Locale.US
    }

    /**
     * configureUserProfile must run first so the request carries the current form values. Loading
     * is posted before the request starts.
     */
    fun createEmailAccount(disposableManager: DisposableManager) {
        configureUserProfile()
        _accountCreationLiveData.postLoading()

        customerCore.createProfile(
            userProfile,
            userProfile.getPassWord(),
            userProfile.getVAMemberId(),
            userProfile.getTerms(),
            createProfileListener(disposableManager)
        )
    }

    /**
     * Uses the same profile preparation and result listener as the email flow. The only difference
     * is the token and login type handed to createSocialProfile.
     */
    fun createSocialAccount(disposableManager: DisposableManager, socialLoginType: Int, socialLoginAccessToken: String) {
        configureUserProfile()
        _accountCreationLiveData.postLoading()

        customerCore.createSocialProfile(
            socialLoginAccessToken,
            userProfile,
            socialLoginType,
            createProfileListener(disposableManager)
        )
    }

    /**
     * Mutates the shared userProfile in place and always clears the birthdate. Unchecked or unset
     * boxes become false.
     */
    private fun configureUserProfile(): UserProfile {
        userProfile.apply {
            setFirstName(firstNameLiveData.value)
            setLastName(lastNameLiveData.value)
            setLogin(emailLiveData.value)
            setPassWord(passwordLiveData.value)
            setOptIn(isSaveMoneyCheckedLiveData.value ?: false)
            setIsVAMember(isVeteranMemberLiveData.value ?: false)
            setVAMemberId(veteranMemberLiveData.value)
            setTerms(isTermsAndPolicyCheckedLiveData.value ?: false)
            // If no locale was selected, both the language and the country are set to null.
            setLang(selectedLocaleLiveData.value?.language)
            setCntry(selectedLocaleLiveData.value?.country)
            setPostal(getPostalCodeOrNull())
            // The currency code follows the selected locale, for example Locale.CANADA gives "CAD"
            // and Locale.US gives "USD".
            setCurrency(getCurrencyFromCountry())
            setBirthdate(null)
        }

        return userProfile
    }

    /**
     * Blank input such as "" or " " becomes null, so the profile carries no postal code instead of
     * an empty one.
     */
    private fun getPostalCodeOrNull(): String? {
        return postalZipCodeLiveData.value.let {
            if (it.isNullOrBlank()) {
                null
            } else {
                it
            }
        }
    }

    /**
     * A fresh listener is built for each request. Its subscription is handed to the caller's
     * DisposableManager, so the caller controls cancellation.
     */
    private fun createProfileListener(disposableManager: DisposableManager) =
        object : CoreBaseDisposableResponseListener<Boolean> {
            override fun onCompletionSuccess(isLoyaltyAvailable: Boolean?) {
                // A null loyalty result is reported as false.
                _accountCreationLiveData.postSuccess(isLoyaltyAvailable ?: false)
            }

            override fun onCompletionFailure(failureMessage: String?) {
                // Only the message text is kept. It is wrapped in an error object for the failure
                // state.
                _accountCreationLiveData.postFailure(EvretroError(message = failureMessage))
            }

            override fun onSubscribe(disposable: Disposable) {
                disposableManager.add(disposable)
            }
        }

    private fun getCurrencyFromCountry(): String {
        val currency = Currency.getInstance(selectedLocaleLiveData.value)
        return currency.currencyCode
    }

    /**
     * Runs in viewModelScope, so it is cancelled when the ViewModel is cleared. isLoyaltyAvailable
     * is passed through unchanged on success. On failure, the use case's Throwable is posted
     * instead.
     */
    fun configureFirstLogin(isLoyaltyAvailable: Boolean, socialLoginType: Int) {
        viewModelScope.launch {
            _firstLoginConfigurationLiveData.postLoading()

            firstLoginUseCase(userProfile, socialLoginType)
                .onSuccess {
                    _firstLoginConfigurationLiveData.postSuccess(isLoyaltyAvailable)
                }
                .onFailure {
                    _firstLoginConfigurationLiveData.postFailure(it)
                }
        }
    }

    /**
     * Sends the login and password stored in userProfile, so configureUserProfile must have run.
     * The loading flag is set to true here and is never reset in this class.
     */
    fun doLogin(loginCompletionListener: SilentLoginCompletionListener) {
        _shouldShowLoadingLiveData.postValue(true)
        customerCore.login(
            userProfile.getLogin(),
            userProfile.getPassWord(),
            loginCompletionListener
        )
    }

    /**
     * Picks the validation rules in isAllFieldsValid. CreateAccount is the default.
     */
    enum class SignupType {
        CreateAccount, CreateSocialAccount
    }

}
