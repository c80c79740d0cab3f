/*
 * Collects card details for a payment and hands them to a view model that runs the transaction,
 * then returns the result to the hosting activity. Each text field gets a not-empty rule plus
 * callbacks that push its text into the view model. The view model answers through LiveData:
 * per-field validity flags drive inline errors, a form-wide flag enables the confirm button, and a
 * transaction state drives the progress dialog, the error alert or the activity result. The
 * payment type decides which fields show, and whether the postal field takes a numeric ZIP or free
 * text.
 */
package com.evretro.mobile.features.aci.presentation

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.fragment.app.viewModels
import com.oppwa.mobile.connect.provider.Transaction
import com.evretro.mobile.R
import com.evretro.mobile.databinding.FragmentAciMobilePaymentCreditCardBinding
import com.evretro.mobile.features.aci.presentation.model.ACIMobilePaymentType
import com.evretro.mobile.presentation.extensions.setVisibleIf
import com.evretro.mobile.presentation.util.AlertUtil
import com.evretro.mobile.presentation.util.CreditCardMasks
import com.evretro.mobile.presentation.widget.EvretroProgressDialog
import com.evretro.mobile.widgets.textfields.EvretroTextField
import com.evretro.mobile.widgets.textfields.validators.EvretroRule
import com.evretro.mobile.widgets.textfields.validators.EvretroValidator
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class ACIMobilePaymentCreditCardFragment : Hilt_ACIMobilePaymentCreditCardFragment() {

    /**
     * Assigned in onCreateView, so any use before the view exists throws; every listener and
     * observer here reads views through it.
     */
    private lateinit var binding: FragmentAciMobilePaymentCreditCardBinding

    /**
     * Lazy, so requireContext is only called once a loading state first arrives, when the fragment
     * is attached.
     */
    private val evretroProgressDialog: EvretroProgressDialog by lazy {
        EvretroProgressDialog.newInstance(requireContext())
    }

    private val viewModel: ACIMobilePaymentCreditCardViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, bundle: Bundle?): View {
        binding = FragmentAciMobilePaymentCreditCardBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The payment type for form validation comes from the hosting activity's intent
        (activity?.intent?.extras?.getSerializable(ACIMobilePaymentActivity.PAYMENT_TYPE) as? ACIMobilePaymentType)
            ?.let { aciPaymentType -> viewModel.setupFormValidations(aciPaymentType) }
        initObservers()
        initListeners()
        setupFieldsFocusChanging()
        setupZipPostalCodeView()
    }

    private fun setupZipPostalCodeView() {
        val zipPostalCodeTextField = binding.mobilePaymentZipTextField

        // Both the keyboard and the error text in getZipCodeErrorMessageByCountry depend on this
        // same check, so they always agree on ZIP versus postal code.
        if (viewModel.shouldUseUsZipCode()) {
            zipPostalCodeTextField.setHint(getString(R.string.mobile_payment_zip_code))
            zipPostalCodeTextField.setMaxLength(zipPostalCodeTextField.resources.getInteger(R.integer.zip_code_max_length))
            zipPostalCodeTextField.editText?.inputType = InputType.TYPE_CLASS_NUMBER
        } else {
            zipPostalCodeTextField.setHint(getString(R.string.mobile_payment_postal_code))
            zipPostalCodeTextField.setMaxLength(zipPostalCodeTextField.resources.getInteger(R.integer.postal_code_max_length))
            zipPostalCodeTextField.editText?.inputType = InputType.TYPE_CLASS_TEXT
        }
    }

    private fun initListeners() {
        binding.mobilePaymentConfirmButton.setOnClickListener {
            // A missing argument becomes an empty string rather than null before it reaches the
            // view model.
            val checkoutId = arguments?.getString(ACIMobilePaymentActivity.CHECKOUT_ID).orEmpty()
            viewModel.buildCardPaymentParamsAndTriggerTransaction(checkoutId)
        }

        binding.mobilePaymentConsentCheckBox.setOnCheckedChangeListener { _, isChecked ->
            viewModel.setIsConsentEnabled(isChecked)
        }
    }

    private fun setupFieldsFocusChanging() {
        setupExpirationDateChangingListeners()
        setupCreditCardChangingListeners()

        binding.mobilePaymentNameTextField.also { holdersNameTextField ->
            holdersNameTextField.addValidator(
                EvretroValidator(
                    mutableListOf(
                        EvretroRule.NotEmpty(getString(R.string.mobile_payment_invalid_name)),
                    ),
                    { flag, name -> viewModel.setHolderNameAndValidate(name, flag) },
                ),
                { name, flag -> viewModel.setHolderNameAndValidate(name, flag) },
            )
        }

        binding.mobilePaymentZipTextField.also { zipCodeEditText ->
            zipCodeEditText.addValidator(
                EvretroValidator(
                    mutableListOf(
                        EvretroRule.NotEmpty(getZipCodeErrorMessageByCountry()),
                    ),
                    { _, zipCode -> viewModel.setZIPCodeAndValidate(zipCode) },
                ),
                { zipCode, _ -> viewModel.setZIPCodeAndValidate(zipCode) },
            )
        }
    }

    private fun setupExpirationDateChangingListeners() {
        binding.mobilePaymentExpirationDateTextField.also { expirationDateField ->
            val expirationDateEditText = expirationDateField.editText ?: return
            expirationDateField.addValidator(
                EvretroValidator(
                    mutableListOf(
                        EvretroRule.NotEmpty(getString(R.string.mobile_payment_invalid_expiration_date)),
                    ),
                    { _, _ ->
                        CreditCardMasks.applyMonthYearMask(expirationDateEditText) { expirationDate, _ ->
                            viewModel.setExpirationDateAndValidate(expirationDate)
                        }
                    },
                ),
                { expirationDate, _ -> viewModel.setExpirationDateAndValidate(expirationDate) },
            )
        }
        addExpirationDateConfirmListener()
    }

    private fun addExpirationDateConfirmListener() {
        val expirationDateEditText = binding.mobilePaymentExpirationDateTextField.editText
        expirationDateEditText?.setOnEditorActionListener { view, actionId, _ ->
            return@setOnEditorActionListener if (actionId == EditorInfo.IME_ACTION_DONE) {
                viewModel.setExpirationDateAndValidate(view.text.toString())
                true
            } else {
                false
            }
        }
    }

    private fun setupCreditCardChangingListeners() {
        binding.mobilePaymentCreditCardNumberTextField.also { CreditCardNumberField ->
            val creditCardNumberEditText = CreditCardNumberField.editText ?: return
            CreditCardNumberField.addValidator(
                EvretroValidator(
                    mutableListOf(
                        EvretroRule.NotEmpty(getString(R.string.mobile_payment_invalid_card_number)),
                    ),
                    { _, _ ->
                        CreditCardMasks.applyCreditCardNumberMask(creditCardNumberEditText) { creditCardNumber ->
                            viewModel.setCreditCardNumberAndValidate(creditCardNumber)
                        }
                    },
                ),
                { creditCardNumber, _ ->
                    viewModel.setCreditCardNumberAndValidate(creditCardNumber)
                },
            )
        }

        binding.mobilePaymentCvvTextField.also { cvvEditText ->
            cvvEditText.addValidator(
                EvretroValidator(
                    mutableListOf(
                        EvretroRule.NotEmpty(getString(R.string.mobile_payment_invalid_cvv)),
                    ),
                    { _, cvv ->
                        viewModel.setCVVAndValidate(cvv)
                    },
                ),
                { cvv, _ ->
                    viewModel.setCVVAndValidate(cvv)
                },
            )
        }
    }

    private fun initObservers() {
        initCreditCardObservers()
        initUserDataObservers()
        // The confirm button is only enabled while the view model reports the whole form as valid.
        viewModel.isFormValid.observe(viewLifecycleOwner) { isFormValid ->
            binding.mobilePaymentConfirmButton.isEnabled = isFormValid
        }
        viewModel.transactionLiveData.observe(viewLifecycleOwner) { viewState ->
            viewState.handleIt(
                { transaction -> handleTransactionSuccess(transaction) },
                { handleErrorState() },
                { isLoading ->
                    if (isLoading) evretroProgressDialog.showDialog() else evretroProgressDialog.dismissDialog()
                },
            )
        }
        viewModel.aciPaymentTypeLiveData.observe(viewLifecycleOwner) { aciPaymentType ->
            changeFieldsVisibilityByACIPaymentType(aciPaymentType)
        }
    }

    /**
     * For example, ADD_CREDIT_CARD shows the consent box, hides CVV and labels the button confirm.
     * ONE_TIME_PAYMENT shows CVV, hides consent and labels it place order. Any other type hides
     * both and uses the place-order label.
     */
    private fun changeFieldsVisibilityByACIPaymentType(aciPaymentType: ACIMobilePaymentType) {
        binding.mobilePaymentConsentCheckBox.setVisibleIf(aciPaymentType == ACIMobilePaymentType.ADD_CREDIT_CARD)
        binding.mobilePaymentCvvTextField.setVisibleIf(aciPaymentType == ACIMobilePaymentType.ONE_TIME_PAYMENT)
        if (aciPaymentType == ACIMobilePaymentType.ADD_CREDIT_CARD) {
            binding.mobilePaymentConfirmButton.text = getString(R.string.mobile_payment_confirm)
        } else {
            binding.mobilePaymentConfirmButton.text = getString(R.string.mobile_payment_place_order)
        }
    }

    private fun initUserDataObservers() {
        viewModel.isHolderNameValidLiveData.observe(viewLifecycleOwner) { isNameValid ->
            showFieldError(
                view = binding.mobilePaymentNameTextField,
                isFieldValid = isNameValid,
                message = getString(R.string.mobile_payment_invalid_name),
            )
        }
        viewModel.isZipCodeValidLiveData.observe(viewLifecycleOwner) { isZipCodeValid ->
            showFieldError(
                view = binding.mobilePaymentZipTextField,
                isFieldValid = isZipCodeValid,
                message = getZipCodeErrorMessageByCountry(),
            )
        }
    }

    /**
     * The payment type written into the result comes from the fragment arguments, not the activity
     * intent read in onViewCreated, so it is null if the arguments lack it.
     */
    private fun handleTransactionSuccess(transaction: Transaction) {
        val aciPaymentType = getACIPaymentType()
        val checkoutResultData = Intent().apply {
            putExtra(ACIMobilePaymentActivity.TRANSACTION, transaction)
            putExtra(ACIMobilePaymentActivity.PAYMENT_TYPE, aciPaymentType)
        }
        // When the fragment is detached there is no activity, so no result is set and nothing
        // closes.
        activity?.also { activity ->
            activity.setResult(Activity.RESULT_OK, checkoutResultData)
            activity.finish()
        }
    }

    private fun handleErrorState() {
        val message = getString(R.string.mobile_payment_error_message)
        val title = getString(R.string.mobile_payment_error_title)

        // The button listener does nothing, so dismissing the alert leaves the filled form open
        // and the user can tap confirm again.
        AlertUtil.errorDialog(
            requireContext(),
            title,
            message,
        ) { _, _ -> }.show()
    }

    private fun getACIPaymentType(): ACIMobilePaymentType? {
        return arguments?.getSerializable(ACIMobilePaymentActivity.PAYMENT_TYPE) as? ACIMobilePaymentType
    }

    /**
     * Returns the postal-code error text unless the view model asks for a US ZIP code.
     */
    private fun getZipCodeErrorMessageByCountry(): String {
        return if (viewModel.shouldUseUsZipCode()) {
            getString(R.string.mobile_payment_invalid_zip_code)
        } else {
            getString(R.string.error_invalid_postal)
        }
    }

    /**
     * Each validity flag maps to the error on its own field, so a change in one flag never touches
     * the others.
     */
    private fun initCreditCardObservers() {
        viewModel.isCreditCardNumberValidLiveData.observe(viewLifecycleOwner) { isCreditCardNumberValid ->
            showFieldError(
                view = binding.mobilePaymentCreditCardNumberTextField,
                isFieldValid = isCreditCardNumberValid,
                message = getString(R.string.mobile_payment_invalid_card_number),
            )
        }
        viewModel.isCvvValidLiveData.observe(viewLifecycleOwner) { isCvvValid ->
            showFieldError(
                view = binding.mobilePaymentCvvTextField,
                isFieldValid = isCvvValid,
                message = getString(R.string.mobile_payment_invalid_cvv),
            )
        }
        viewModel.isExpirationDateValidLiveData.observe(viewLifecycleOwner) { isExpirationDateValid ->
            showFieldError(
                view = binding.mobilePaymentExpirationDateTextField,
                isFieldValid = isExpirationDateValid,
                message = getString(R.string.mobile_payment_invalid_expiration_date),
            )
        }
    }

    /**
     * Passing null clears any error the field showed, so a field that becomes valid loses its old
     * message.
     */
    private fun showFieldError(view: EvretroTextField, isFieldValid: Boolean, message: String) {
        if (isFieldValid) {
            view.setError(null)
        } else {
            view.setError(message)
        }
    }
}
