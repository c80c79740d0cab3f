/*
 * Collects card details for adding funds to an account, checks each field as it changes, and sends
 * the card payment through one of two transaction use cases. Each setter stores the raw text and
 * pushes a Boolean into that field's own LiveData. Once setupFormValidations has run, isFormValid
 * recomputes from all six flags whenever any one of them changes. Funds checks depend on
 * setDigitalAccountBalance and maxBalance being set first. Submitting reads the stored fields,
 * posts a loading state, and then posts the use case result as a ViewState.
 */
package com.evretro.mobile.features.aci.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.oppwa.mobile.connect.payment.BillingAddress
import com.oppwa.mobile.connect.payment.card.CardPaymentParams
import com.oppwa.mobile.connect.provider.Transaction
import com.evretro.mobile.core.util.viewstate.ViewState
import com.evretro.mobile.core.util.viewstate.postLoading
import com.evretro.mobile.features.aci.domain.usecase.ACIMobilePaymentRegisterTransactionUseCase
import com.evretro.mobile.features.aci.domain.usecase.ACIMobilePaymentTransactionUseCase
import com.evretro.mobile.features.aci.presentation.model.ACIMobilePaymentType
import com.evretro.mobile.features.aci.presentation.validator.ACIMobilePaymentValidator
import com.evretro.mobile.presentation.viewmodel.extensions.asLiveData
import javax.inject.Inject

class ACIMobilePaymentAddFundsViewModel @Inject constructor(
    private val aciMobilePaymentValidator: ACIMobilePaymentValidator,
    private val aciMobilePaymentTransactionUseCase: ACIMobilePaymentTransactionUseCase,
    private val aciMobilePaymentRegisterTransactionUseCase: ACIMobilePaymentRegisterTransactionUseCase,
) : ACIMobilePaymentCommonViewModel(aciMobilePaymentValidator) {

    private var creditCardNumber = ""
    private var holderName = ""
    private var cvv: String? = null
    private var zipCode = ""
    private var expirationDate = ""
    private var fundsValue = ""
    /**
     * When null, funds are compared against 0, so any positive top-up is rejected.
     */
    var maxBalance: Int? = null
    private val _isCvvValidMutable = MutableLiveData<Boolean>()
    val isCvvValidLiveData: LiveData<Boolean> = _isCvvValidMutable.asLiveData()
    private val _isCreditCardNumberValidMutable = MutableLiveData<Boolean>()
    val isCreditCardNumberValidLiveData: LiveData<Boolean> = _isCreditCardNumberValidMutable.asLiveData()
    private val _isFundsValueValid = MutableLiveData<Boolean>()
    val isFundsValueValidLiveData: LiveData<Boolean> = _isFundsValueValid.asLiveData()

    private val _isHolderNameValidMutable = MutableLiveData<Boolean>()
    val isHolderNameValidLiveData: LiveData<Boolean> = _isHolderNameValidMutable.asLiveData()
    private val _isZipCodeValidMutable = MutableLiveData<Boolean>()
    val isZipCodeValidLiveData: LiveData<Boolean> = _isZipCodeValidMutable.asLiveData()
    private val _isExpirationDateValidMutable = MutableLiveData<Boolean>()
    val isExpirationDateValidLiveData: LiveData<Boolean> = _isExpirationDateValidMutable.asLiveData()
    private val _transactionMutable = MutableLiveData<ViewState<Transaction>>()
    val transactionLiveData: LiveData<ViewState<Transaction>> = _transactionMutable.asLiveData()

    private val _aciPaymentTypeMutable = MutableLiveData<ACIMobilePaymentType>()
    val aciPaymentTypeLiveData: LiveData<ACIMobilePaymentType> = _aciPaymentTypeMutable.asLiveData()
    /**
     * Until a balance is set, validateFunds rejects every amount.
     */
    private val _digitalAccountBalance = MutableLiveData<Float>()

    /**
     * Reads the current value of all six flags, not only the one that changed, so a single failing
     * field keeps the whole form invalid.
     */
    private fun isAllFieldsValid(): Boolean =
        (_isCvvValidMutable.isMutableValid()
                && _isHolderNameValidMutable.isMutableValid()
                && _isCreditCardNumberValidMutable.isMutableValid()
                && _isZipCodeValidMutable.isMutableValid()
                && _isExpirationDateValidMutable.isMutableValid()
                && _isFundsValueValid.isMutableValid()
        )

    val isFormValid = MediatorLiveData<Boolean>()

    fun setupFormValidations(
        aciMobilePaymentType: ACIMobilePaymentType,
    ) {
        // The stored payment type later decides which use case runs the transaction.
        _aciPaymentTypeMutable.value = aciMobilePaymentType
        // Every source calls the same full check, so the result does not depend on which field
        // changed last.
        isFormValid.apply {
            addSource(_isCvvValidMutable) { value = isAllFieldsValid() }
            addSource(_isCreditCardNumberValidMutable) { value = isAllFieldsValid() }
            addSource(_isHolderNameValidMutable) { value = isAllFieldsValid() }
            addSource(_isZipCodeValidMutable) { value = isAllFieldsValid() }
            addSource(_isExpirationDateValidMutable) { value = isAllFieldsValid() }
            addSource(_isFundsValueValid) { value = isAllFieldsValid() }
        }
    }

    fun setFundsValueAndValidate(value: String?) {
        this.fundsValue = value.orEmpty()
        val isValid = validateFunds(this.fundsValue)
        _isFundsValueValid.value = isValid
    }

    private fun validateFunds(fundsValue: String): Boolean {
        // Non-numeric or empty amounts are treated as invalid
        val parsed = fundsValue.removePrefix("$").toIntOrNull() ?: return false
        val exurrentAccountBalance = _digitalAccountBalance.value ?: return false
        // With a balance of 80.0 and a maxBalance of 100, an amount of 20 gives 100.0 and passes,
        // while 25 gives 105.0 and fails.
        val afterCredit = exurrentAccountBalance + parsed
        return afterCredit <= (maxBalance ?: 0)
    }

    fun setCreditCardNumberAndValidate(value: String?) {
        this.creditCardNumber = value.orEmpty()
        val isValid = aciMobilePaymentValidator.validateCreditCardNumber(this.creditCardNumber)
        _isCreditCardNumberValidMutable.value = isValid
    }

    fun setHolderNameAndValidate(value: String?, isNotBlank: Boolean) {
        this.holderName = value.orEmpty()

        // When the caller reports the input as blank, the field is marked invalid without calling
        // the validator.
        _isHolderNameValidMutable.value = if (isNotBlank) {
            aciMobilePaymentValidator.validateHolderName(value.orEmpty())
        } else false
    }

    fun setCVVAndValidate(value: String?) {
        // A null input is stored as an empty string, so cvv is never null after this setter runs.
        this.cvv = value.orEmpty()
        val isValid = aciMobilePaymentValidator.validateCVV(value.orEmpty())
        _isCvvValidMutable.value = isValid
    }

    fun setZIPCodeAndValidate(value: String?) {
        this.zipCode = value.orEmpty()
        // Uses the shared ZIP check inherited from the common view model rather than the injected
        // validator.
        val isValid = validateZipCode(this.zipCode)
        _isZipCodeValidMutable.value = isValid
    }

    fun setExpirationDateAndValidate(value: String?) {
        this.expirationDate = value.orEmpty()
        val isValid =  validateExpiryDate(this.expirationDate)
        _isExpirationDateValidMutable.value = isValid
    }

    fun buildCardPaymentParamsAndTriggerTransaction(checkoutId: String) {
        // The year is given the prefix "20", so a parsed second part of "27" becomes "2027". If
        // parsing returns null, the month is empty and the year is just "20".
        val parsedExpirationDate = extractMonthYearFromDate(this.expirationDate)
        val month = parsedExpirationDate?.first.orEmpty()
        val year = "20${parsedExpirationDate?.second.orEmpty()}"
        val cardPaymentParams = CardPaymentParams(
            checkoutId,
            creditCardNumber,
            holderName,
            month,
            year,
            cvv
        )
        // The billing address carries only the postal code.
        cardPaymentParams.billingAddress = BillingAddress.Builder().setPostCode(zipCode).build()
        verifyPaymentTypeAndProceedWithTransaction(cardPaymentParams)
    }

    fun setDigitalAccountBalance(digitalAccountBalance: Float) {
        _digitalAccountBalance.value = digitalAccountBalance
    }

    private fun verifyPaymentTypeAndProceedWithTransaction(cardPaymentParams: CardPaymentParams) {
        // Any other type, including a null value when setupFormValidations was never called, goes
        // to the register use case.
        if (_aciPaymentTypeMutable.value == ACIMobilePaymentType.ONE_TIME_PAYMENT) {
            // Loading is posted before the call so observers see it first. The callback uses
            // postValue, so the result can be delivered from a background thread.
            _transactionMutable.postLoading()
            aciMobilePaymentTransactionUseCase.invoke(cardPaymentParams) {
                _transactionMutable.postValue(handleNetworkCallbackState(it))
            }
        } else {
            _transactionMutable.postLoading()
            aciMobilePaymentRegisterTransactionUseCase.invoke(cardPaymentParams) {
                _transactionMutable.postValue(handleNetworkCallbackState(it))
            }
        }
    }

    /**
     * Runs the same funds rule on a candidate amount without storing it or updating the funds
     * LiveData. For example, "$25" is disabled when adding it would exceed maxBalance.
     */
    fun shouldDisableItem(value: String): Boolean {
        return !validateFunds(value)
    }
}
