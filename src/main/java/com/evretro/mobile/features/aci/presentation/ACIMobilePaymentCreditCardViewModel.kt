/*
 * Validates a card payment form field by field and then starts the card transaction. Each setter
 * stores the raw input, runs the matching check and writes the result to its own Boolean LiveData,
 * and isFormValid recomputes the whole-form result from those flags whenever one changes. When the
 * form is submitted, the stored inputs are assembled into CardPaymentParams and sent to either the
 * one-time or the register use case, chosen by the payment type stored at setup. The transaction
 * state is posted as loading, then as success or failure.
 */
package com.evretro.mobile.features.aci.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.oppwa.mobile.connect.payment.BillingAddress
import com.oppwa.mobile.connect.payment.card.CardPaymentParams
import com.oppwa.mobile.connect.provider.Transaction
import com.evretro.mobile.core.util.LocaleUtil
import com.evretro.mobile.core.util.viewstate.ViewState
import com.evretro.mobile.core.util.viewstate.postLoading
import com.evretro.mobile.features.aci.domain.usecase.ACIMobilePaymentRegisterTransactionUseCase
import com.evretro.mobile.features.aci.domain.usecase.ACIMobilePaymentTransactionUseCase
import com.evretro.mobile.features.aci.presentation.model.ACIMobilePaymentType
import com.evretro.mobile.features.aci.presentation.validator.ACIMobilePaymentValidator
import com.evretro.mobile.network.model.NetworkCallbackState
import com.evretro.mobile.presentation.viewmodel.extensions.asLiveData
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import javax.inject.Inject

/**
 * The setters write with setValue, so they must run on the main thread; only the transaction
 * results use postValue.
 */
class ACIMobilePaymentCreditCardViewModel @Inject constructor(
    private val aciMobilePaymentValidator: ACIMobilePaymentValidator,
    private val aciMobilePaymentTransactionUseCase: ACIMobilePaymentTransactionUseCase,
    private val aciMobilePaymentRegisterTransactionUseCase: ACIMobilePaymentRegisterTransactionUseCase
) : ViewModel() {

    companion object {
        /**
         * Used as the day when an "MM/yy" expiry is parsed as a full date, so the expiry is
         * compared month against month.
         */
        private const val FIRST_DAY = "01"
        /**
         * Put in front of the two-digit year, so "27" becomes "2027" in both validation and the
         * payment params.
         */
        private const val BASE_YEAR = 20
        const val SLASH = "/"

        /**
         * Five digits, optionally followed by four more after any run of hyphens or whitespace, so
         * both "12345" and "12345-6789" match.
         */
        const val CREDIT_CARD_US_ZIPCODE_PATTERN = "^([0-9]{5})(?:[-\\s]*([0-9]{4}))?\$"
        /**
         * Letter, digit, letter, an optional single space, then digit, letter, digit, in either
         * case.
         */
        const val CREDIT_CARD_CA_ZIPCODE_PATTERN = "^[A-Za-z]\\d[A-Za-z][ ]?\\d[A-Za-z]\\d\$"
    }

    /**
     * Stays null until setCVVAndValidate is called, and is passed to the payment params as it is.
     */
    private var cvv: String? = null
    private val formatter: DateTimeFormatter = DateTimeFormatter.ofPattern("dd/MM/yyyy")
    private var creditCardNumber: String = ""
    private var holderName: String = ""
    private var zipCode: String = ""
    private var expirationDate: String = ""

    private val _isCvvValidMutable = MutableLiveData<Boolean>()
    val isCvvValidLiveData: LiveData<Boolean> = _isCvvValidMutable.asLiveData()

    private val _isCreditCardNumberValidMutable = MutableLiveData<Boolean>()
    val isCreditCardNumberValidLiveData: LiveData<Boolean> =
        _isCreditCardNumberValidMutable.asLiveData()

    private val _isHolderNameValidMutable = MutableLiveData<Boolean>()
    val isHolderNameValidLiveData: LiveData<Boolean> = _isHolderNameValidMutable.asLiveData()

    private val _isZipCodeValidMutable = MutableLiveData<Boolean>()
    val isZipCodeValidLiveData: LiveData<Boolean> = _isZipCodeValidMutable.asLiveData()

    private val _isExpirationDateValidMutable = MutableLiveData<Boolean>()
    val isExpirationDateValidLiveData: LiveData<Boolean> =
        _isExpirationDateValidMutable.asLiveData()

    private val _isConsentEnabledMutable = MutableLiveData<Boolean>()

    private val _transactionMutable = MutableLiveData<ViewState<Transaction>>()
    val transactionLiveData: LiveData<ViewState<Transaction>> = _transactionMutable.asLiveData()

    private val _aciPaymentTypeMutable = MutableLiveData<ACIMobilePaymentType>()
    val aciPaymentTypeLiveData: LiveData<ACIMobilePaymentType> =
        _aciPaymentTypeMutable.asLiveData()

    /**
     * Has no value until the first source emits after setupFormValidations. Its sources only run
     * while it has an active observer.
     */
    val isFormValid = MediatorLiveData<Boolean>()

    internal fun isAllFieldsValid(
        aciMobilePaymentType: ACIMobilePaymentType
    ) = isMutableValid(_isHolderNameValidMutable) &&
            isMutableValid(_isCreditCardNumberValidMutable) &&
            isMutableValid(_isZipCodeValidMutable) &&
            isMutableValid(_isExpirationDateValidMutable) &&
            verifyCVVorConsent(aciMobilePaymentType)

    // A valid CVV only counts for one-time payments; otherwise the consent is required
    private fun verifyCVVorConsent(aciMobilePaymentType: ACIMobilePaymentType) =
        (aciMobilePaymentType == ACIMobilePaymentType.ONE_TIME_PAYMENT &&
                isMutableValid(_isCvvValidMutable)) || _isConsentEnabledMutable.value == true

    /**
     * A flag that was never set counts as invalid.
     */
    private fun isMutableValid(liveData: MutableLiveData<Boolean>) = liveData.value == true

    /**
     * Call this once. A second call adds the same sources again with new observers, which
     * MediatorLiveData rejects. Every observer uses the aciMobilePaymentType captured here, not
     * the later value of the LiveData.
     */
    fun setupFormValidations(aciMobilePaymentType: ACIMobilePaymentType) {
        _aciPaymentTypeMutable.value = aciMobilePaymentType
        isFormValid.addSource(_isCvvValidMutable) {
            isFormValid.value = isAllFieldsValid(aciMobilePaymentType)
        }
        isFormValid.addSource(_isCreditCardNumberValidMutable) {
            isFormValid.value = isAllFieldsValid(aciMobilePaymentType)
        }
        isFormValid.addSource(_isHolderNameValidMutable) {
            isFormValid.value = isAllFieldsValid(aciMobilePaymentType)
        }
        isFormValid.addSource(_isZipCodeValidMutable) {
            isFormValid.value = isAllFieldsValid(aciMobilePaymentType)
        }
        isFormValid.addSource(_isExpirationDateValidMutable) {
            isFormValid.value = isAllFieldsValid(aciMobilePaymentType)
        }
        isFormValid.addSource(_isConsentEnabledMutable) {
            isFormValid.value = isAllFieldsValid(aciMobilePaymentType)
        }
    }

    /**
     * The regex follows the device region rather than the entered code, so a Canadian code fails
     * on a US-region device.
     */
    private fun validateZipCode() =
        aciMobilePaymentValidator
            .validatePostalZipCode(
                zipCode = zipCode,
                pattern = if (shouldUseUsZipCode()) {
                    CREDIT_CARD_US_ZIPCODE_PATTERN.toRegex()
                } else {
                    CREDIT_CARD_CA_ZIPCODE_PATTERN.toRegex()
                }
            )

    fun shouldUseUsZipCode() = LocaleUtil.isUSRegion()

    /**
     * For "07/27", the month "07" and year "2027" reach the validator only if the date check
     * passes. An input with no slash gives a null pair and so false.
     */
    private fun validateExpiryDate() = extractMonthYearFromDate()?.let { monthYear ->
        return@let if (isInvalidDate(monthYear)) {
            false
        } else {
            val year = "$BASE_YEAR${monthYear.second}"
            aciMobilePaymentValidator.validateExpirationDate(monthYear.first, year)
        }
    } ?: run { false }

    /**
     * For "" or "0727", the split yields a single element, index 1 throws, and null is returned.
     * Any text after a second slash is ignored.
     */
    private fun extractMonthYearFromDate(): Pair<String, String>? = try {
        val monthYearList = expirationDate.split(SLASH)
        val monthPair =
            Pair(monthYearList[0], monthYearList[1])
        monthPair
    } catch (e: Exception) {
        null
    }

    // A card expiring before the current month is invalid, as is an unparsable date
    private fun isInvalidDate(monthYear: Pair<String, String>): Boolean {
        try {
            // The pattern's "MM" wants two digits: "07/27" parses as 1 July 2027, but "7/27" fails
            // to parse and counts as invalid. A card that expires in the current month is still
            // valid, because both dates are set to the first of the month.
            return LocalDate.parse(
                FIRST_DAY + SLASH + monthYear.first + SLASH + BASE_YEAR + "${monthYear.second}",
                formatter
            ).isBefore(LocalDate.now().withDayOfMonth(1))
        } catch (e: Exception) {
            return true
        }
    }

    /**
     * A null input is stored and validated as an empty string.
     */
    fun setCVVAndValidate(value: String?) {
        cvv = value ?: ""
        val isCvvValid = aciMobilePaymentValidator.validateCVV(value ?: "")
        _isCvvValidMutable.value = isCvvValid
    }

    fun setCreditCardNumberAndValidate(value: String?) {
        creditCardNumber = value ?: ""
        val isCreditCardNumberValid = aciMobilePaymentValidator.validateCreditCardNumber(value ?: "")
        _isCreditCardNumberValidMutable.value = isCreditCardNumberValid
    }

    /**
     * When the caller reports the name as blank, the validator is skipped and the field is marked
     * invalid.
     */
    fun setHolderNameAndValidate(
        value: String?,
        isNotBlank: Boolean
    ) {
        holderName = value ?: ""
        val isHolderNameValid = if (isNotBlank) aciMobilePaymentValidator.validateHolderName(value ?: "") else false
        _isHolderNameValidMutable.value = isHolderNameValid
    }

    fun setZIPCodeAndValidate(value: String?) {
        zipCode = value ?: ""
        val isZipCodeValid = validateZipCode()
        _isZipCodeValidMutable.value = isZipCodeValid
    }

    fun setExpirationDateAndValidate(value: String?) {
        expirationDate = value ?: ""
        val isExpirationDateValid = validateExpiryDate()
        _isExpirationDateValidMutable.value = isExpirationDateValid
    }

    /**
     * Consent has no public LiveData, so it is seen only through isFormValid.
     */
    fun setIsConsentEnabled(value: Boolean) {
        _isConsentEnabledMutable.value = value
    }

    /**
     * Reads the stored fields, not the validity flags, so it builds params even from unvalidated
     * input.
     */
    fun buildCardPaymentParamsAndTriggerTransaction(checkoutId: String) {
        val monthYearPair = extractMonthYearFromDate()
        // With an unparsable expiry the month becomes "" and the year becomes just "20".
        val finalMonth = monthYearPair?.first ?: ""
        val extractedYear = monthYearPair?.second
        val finalYear = "$BASE_YEAR${extractedYear ?: ""}"
        val paymentParams =
            CardPaymentParams(checkoutId, creditCardNumber, holderName, finalMonth, finalYear, cvv)
        // The billing address carries only the postcode.
        paymentParams.billingAddress = BillingAddress.Builder().setPostCode(zipCode).build()
        verifyPaymentTypeAndProceedWithTransaction(paymentParams)
    }

    /**
     * A type that is null or not ONE_TIME_PAYMENT goes to the register use case.
     */
    private fun verifyPaymentTypeAndProceedWithTransaction(paymentParams: CardPaymentParams) {
        if (_aciPaymentTypeMutable.value == ACIMobilePaymentType.ONE_TIME_PAYMENT) {
            // Loading is posted before the use case is called, so observers see loading before the
            // result.
            _transactionMutable.postLoading()
            aciMobilePaymentTransactionUseCase(paymentParams) { networkCallbackState ->
                _transactionMutable.postValue(
                    handleNetworkCallbackState(networkCallbackState)
                )
            }
        } else {
            _transactionMutable.postLoading()
            aciMobilePaymentRegisterTransactionUseCase(paymentParams) { networkCallbackState ->
                _transactionMutable.postValue(
                    handleNetworkCallbackState(networkCallbackState)
                )
            }
        }
    }

    /**
     * Maps the network result onto ViewState one for one, passing the error or data through
     * unchanged.
     */
    private fun <T> handleNetworkCallbackState(networkCallbackState: NetworkCallbackState<T>): ViewState<T> =
        when (networkCallbackState) {
            is NetworkCallbackState.CompletionFailure -> ViewState.failure(networkCallbackState.error)
            is NetworkCallbackState.CompletionSuccess -> ViewState.success(networkCallbackState.data)
        }

}
