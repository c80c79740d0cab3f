/*
 * Runs an add-funds card payment form with a horizontal list of preset amounts, card number,
 * expiration date, CVV, holder name and zip or postal fields, and a confirm button. Input flows
 * from field validators and list taps into the view model's setters, and the view model's LiveData
 * flows back to show per-field errors, enable the confirm button, toggle the one-time payment
 * group and drive a progress dialog. onViewCreated runs its setup steps in a fixed order so that
 * values from the intent and arguments reach the view model before anything reads them. On a
 * successful transaction the host activity finishes with RESULT_OK and an intent carrying the
 * Transaction and payment type, while an error shows an alert and leaves the form open.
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
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.oppwa.mobile.connect.provider.Transaction
import com.evretro.mobile.R
import com.evretro.mobile.databinding.FragmentAciMobilePaymentAddFundsBinding
import com.evretro.mobile.features.aci.presentation.adapter.ACIMobilePaymentAddFundsAdapter
import com.evretro.mobile.features.aci.presentation.model.ACIMobilePaymentType
import com.evretro.mobile.presentation.extensions.setVisibleIf
import com.evretro.mobile.presentation.util.AlertUtil
import com.evretro.mobile.presentation.util.CreditCardMasks
import com.evretro.mobile.presentation.util.viewBinding
import com.evretro.mobile.presentation.widget.EvretroProgressDialog
import com.evretro.mobile.widgets.textfields.EvretroTextField
import com.evretro.mobile.widgets.textfields.validators.EvretroRule
import com.evretro.mobile.widgets.textfields.validators.EvretroValidator
import dagger.hilt.android.AndroidEntryPoint

/**
 * Hilt injects this fragment, which lets viewModels() supply the injected view model.
 */
@AndroidEntryPoint
class ACIMobilePaymentAddFundsFragment : Hilt_ACIMobilePaymentAddFundsFragment() {
    /**
     * Set in onCreateView, and every other method reads it, so they all run only after the view
     * exists.
     */
    private var binding: FragmentAciMobilePaymentAddFundsBinding by viewBinding()
    private val viewModel: ACIMobilePaymentAddFundsViewModel by viewModels()

    /**
     * Created lazily because requireContext() needs an attached fragment, and it is first used
     * from the transaction observer.
     */
    private val evretroProgressDialog: EvretroProgressDialog by lazy {
        EvretroProgressDialog.newInstance(requireContext())
    }

    /**
     * The adapter calls onFundsClick when an amount is tapped and asks shouldDisableItem about
     * each amount, and both of these go through to the view model.
     */
    private val adapter: ACIMobilePaymentAddFundsAdapter by lazy {
        ACIMobilePaymentAddFundsAdapter(::onFundsClick, ::shouldDisableItem)
    }

    /**
     * Kept as a field so selectDefaultValue can scroll the same manager the RecyclerView uses.
     */
    private val layoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentAciMobilePaymentAddFundsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Arguments go first so the view model holds the payment type, max balance and account
        // balance before the observers, setupView and setupAdapter read them.
        handleArguments()
        initObservers()
        initListeners()
        setupFieldsFocusChanging()
        setupView()
        setupAdapter()
    }

    private fun handleArguments() {
        // The payment type comes from the host activity's intent, not the fragment arguments, and
        // as? gives null for a missing or mistyped extra, so form validations are then not set up.
        val directionType =
            activity?.intent?.extras?.getSerializable(ACIMobilePaymentActivity.PAYMENT_TYPE) as? ACIMobilePaymentType
        directionType?.let(viewModel::setupFormValidations)
        // Bundle.getInt and getFloat return 0 for a missing key, so these setters run whenever the
        // arguments bundle exists.
        arguments?.getInt(ACIMobilePaymentActivity.MAX_BALANCE)?.let { viewModel.maxBalance = it }
        arguments?.getFloat(ACIMobilePaymentActivity.DIGITAL_ACCOUNT_BALANCE)?.let(viewModel::setDigitalAccountBalance)
    }

    private fun setupAdapter() {
        binding.addFundsAddFundsRecyclerView.adapter = adapter
        binding.addFundsAddFundsRecyclerView.layoutManager = layoutManager
        // Preset amounts are plain label strings, and these same strings are later passed to
        // setFundsValueAndValidate.
        val values = resources.getStringArray(R.array.mobile_payment_funds_initial_values_array).asList()
        adapter.setInitialList(values)
        selectDefaultValue()
    }

    private fun selectDefaultValue() {
        val initialValueText =
            getString(R.string.mobile_payment_add_funds_twenty_five_dollars)
        // Finds the twenty-five dollar label by exact string match, so that label must appear in
        // the resource array.
        val indexOfInitialValue = adapter.currentList.indexOf(initialValueText)
        adapter.setSelectedPosition(indexOfInitialValue)
        val initialValue = adapter.currentList[indexOfInitialValue]
        selectItem(initialValue)
        // Puts the item two places before the selection at the start edge, so with index 3, item 1
        // sits at the left and the selected amount is the third one visible.
        layoutManager.scrollToPositionWithOffset(indexOfInitialValue - 2 , 0)
    }

    private fun setupView() {
        showMaxBalanceDescription(viewModel.maxBalance)
        setupZipPostalCodeView()
    }

    private fun setupZipPostalCodeView() {
        with(binding.addFundsZipTextField) {
            // The US zip mode uses a numeric keyboard and the zip length, and the other mode uses
            // text input, which allows letters, with the postal length.
            if (viewModel.shouldUseUsZipCode()) {
                setHint(getString(R.string.mobile_payment_zip_code))
                setMaxLength(resources.getInteger(R.integer.zip_code_max_length))
                editText?.inputType = InputType.TYPE_CLASS_NUMBER
            } else {
                setHint(getString(R.string.mobile_payment_postal_code))
                setMaxLength(resources.getInteger(R.integer.postal_code_max_length))
                editText?.inputType = InputType.TYPE_CLASS_TEXT
            }
        }
    }

    private fun initListeners() {
        binding.addFundsConfirmButton.setOnClickListener {
            // The view model builds the card parameters from values the validators stored, and
            // orEmpty() turns a missing checkout id into an empty string rather than null.
            viewModel.buildCardPaymentParamsAndTriggerTransaction(arguments?.getString(ACIMobilePaymentActivity.CHECKOUT_ID).orEmpty())
        }
    }
    
    private fun setupFieldsFocusChanging() {
        // The card fields are registered first, then the name and zip fields.
        setupExpirationDateChangingListeners()
        setupCreditCardChangingListeners()

        with(binding.addFundsNameTextField) {
            // Both callbacks forward the name text and its validity to the view model, so the view
            // model is updated by either path the field uses.
            addValidator(
                EvretroValidator(
                    mutableListOf(EvretroRule.NotEmpty(getString(R.string.mobile_payment_invalid_name))),
                    { valid, text ->
                        viewModel.setHolderNameAndValidate(text, valid)
                    },
                ),
                { text, valid -> viewModel.setHolderNameAndValidate(text, valid) },
            )
        }

        with(binding.addFundsZipTextField) {
            // The message is chosen once here, and initUserDataObservers makes the same
            // zip-or-postal choice again for its error text.
            val message = getZipCodeErrorMessageByCountry()

            // The validity flag is ignored in both callbacks, so zip validity is decided only by
            // the view model's setZIPCodeAndValidate.
            addValidator(
                EvretroValidator(
                    mutableListOf(EvretroRule.NotEmpty(message)),
                    { _, text ->
                        viewModel.setZIPCodeAndValidate(text)
                    },
                ),
                { text, _ -> viewModel.setZIPCodeAndValidate(text) },
            )
        }
    }

    private fun setupExpirationDateChangingListeners() {
        with(binding.addFundsExpirationDateTextField) {
            // This return leaves the whole method, so a missing EditText also skips the Done-key
            // listener below.
            val field = editText ?: return
            // One callback applies the month/year mask to the EditText and forwards only the first
            // value the mask reports, and the other forwards the date text as is.
            addValidator(
                EvretroValidator(
                    mutableListOf(EvretroRule.NotEmpty(getString(R.string.mobile_payment_invalid_expiration_date))),
                    { _, _ ->
                        CreditCardMasks.applyMonthYearMask(field) { month, _ ->
                            viewModel.setExpirationDateAndValidate(month)
                        }
                    },
                ),
                { date, _ -> viewModel.setExpirationDateAndValidate(date) },
            )
        }

        addExpirationDateConfirmListener()
    }

    private fun addExpirationDateConfirmListener() {
        // Done sends the current text straight to the view model and consumes the event by
        // returning true, while other actions return false so default handling still runs.
        binding.addFundsExpirationDateTextField.editText?.setOnEditorActionListener { view, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_DONE -> {
                    viewModel.setExpirationDateAndValidate(view.text.toString())
                    true
                }

                else -> false
            }
        }
    }

    private fun setupCreditCardChangingListeners() {
        with(binding.addFundsCreditCardNumberTextField) {
            // Returning here leaves the method, so without an EditText the CVV validator below is
            // also never added.
            val field = editText ?: return
            // The mask callback forwards the number it emits, not the field's raw text.
            addValidator(
                EvretroValidator(
                    mutableListOf(EvretroRule.NotEmpty(getString(R.string.mobile_payment_invalid_card_number))),
                    { _, _ ->
                        CreditCardMasks.applyCreditCardNumberMask(field) { number ->
                            viewModel.setCreditCardNumberAndValidate(number)
                        }
                    },
                ),
                { number, _ -> viewModel.setCreditCardNumberAndValidate(number) }
            )
        }
        with(binding.addFundsCvvTextField) {
            addValidator(
                EvretroValidator(
                    mutableListOf(EvretroRule.NotEmpty(getString(R.string.mobile_payment_invalid_cvv))),
                    { _, text ->
                        viewModel.setCVVAndValidate(text)
                    },
                ),
                { text, _ -> viewModel.setCVVAndValidate(text) },
            )
        }
    }

    private fun initObservers() {
        initCreditCardObservers()
        initUserDataObservers()

        // The confirm button is enabled only while the view model reports the whole form as valid.
        viewModel.isFormValid.observe(viewLifecycleOwner) { isEnabled ->
            binding.addFundsConfirmButton.isEnabled = isEnabled
        }

        viewModel.transactionLiveData.observe(viewLifecycleOwner) { state ->
            state.handleIt(
                { handleTransactionSuccess(it) },
                { handleErrorState() },
                {
                    if (it) {
                        evretroProgressDialog.showDialog()
                    } else {
                        evretroProgressDialog.dismissDialog()
                    }
                }
            )
        }

        // The one-time payment group is visible only for ADD_FUNDS_ONE_TIME_PAYMENT and hidden for
        // every other type.
        viewModel.aciPaymentTypeLiveData.observe(viewLifecycleOwner) { direction ->
            changeFieldsVisibilityByACIPaymentType(direction)
        }
    }

    private fun showMaxBalanceDescription(maxBalance: Int?) {
        // Formats the max balance into the description resource string.
        val maxBalanceDescription =
            getString(R.string.digital_account_auto_reload_balance_max, maxBalance)
        binding.addFundsAddFundsDescriptionTextView.text = maxBalanceDescription
    }

    private fun changeFieldsVisibilityByACIPaymentType(aciPaymentType: ACIMobilePaymentType) {
        with(binding) {
            addFundsOneTimePaymentGroup.setVisibleIf(aciPaymentType == ACIMobilePaymentType.ADD_FUNDS_ONE_TIME_PAYMENT)
        }
    }

    private fun initUserDataObservers() {
        viewModel.isHolderNameValidLiveData.observe(viewLifecycleOwner) { isValid ->
            binding.addFundsNameTextField.showFieldError(
                isValid,
                getString(R.string.mobile_payment_invalid_name)
            )
        }
        // The error text follows the same zip-or-postal rule used when the validator was added.
        viewModel.isZipCodeValidLiveData.observe(viewLifecycleOwner) { isValid ->
            binding.addFundsZipTextField.showFieldError(
                isValid,
                getZipCodeErrorMessageByCountry()
            )
        }
    }

    private fun getZipCodeErrorMessageByCountry(): String {
        return if (viewModel.shouldUseUsZipCode()) {
            getString(R.string.mobile_payment_invalid_zip_code)
        } else {
            getString(R.string.error_invalid_postal)
        }
    }

    private fun initCreditCardObservers() {
        viewModel.isCreditCardNumberValidLiveData.observe(viewLifecycleOwner) { isValid ->
            binding.addFundsCreditCardNumberTextField.showFieldError(
                isValid,
                getString(R.string.mobile_payment_invalid_card_number)
            )
        }
        viewModel.isCvvValidLiveData.observe(viewLifecycleOwner) { isValid ->
            binding.addFundsCvvTextField.showFieldError(
                isValid,
                getString(R.string.mobile_payment_invalid_cvv)
            )
        }
        viewModel.isExpirationDateValidLiveData.observe(viewLifecycleOwner) { isValid ->
            binding.addFundsExpirationDateTextField.showFieldError(
                isValid,
                getString(R.string.mobile_payment_invalid_expiration_date)
            )
        }
    }

    /**
     * A valid field has its error cleared with null, and an invalid one shows the given message.
     */
    private fun EvretroTextField.showFieldError(isValid: Boolean, message: String) {
        if (isValid) {
            this.setError(null)
        } else {
            this.setError(message)
        }
    }

    private fun handleTransactionSuccess(transaction: Transaction) {
        // Reads PaymentType from the fragment arguments, unlike handleArguments, and puts it in
        // the result, or null if it is absent.
        val paymentType = arguments?.getSerializable(ACIMobilePaymentActivity.PAYMENT_TYPE) as? ACIMobilePaymentType

        val intent = Intent().apply {
            putExtra(ACIMobilePaymentActivity.TRANSACTION, transaction)
            putExtra(ACIMobilePaymentActivity.PAYMENT_TYPE, paymentType)
        }
        // The result is set before finish so the calling activity receives the transaction.
        activity?.setResult(Activity.RESULT_OK, intent)
        activity?.finish()
    }

    private fun handleErrorState() {
        val message = getString(R.string.mobile_payment_error_message)
        val title = getString(R.string.mobile_payment_error_title)
        // The dismiss handler does nothing extra, so the user stays on the form and can try again.
        AlertUtil.errorDialog(requireContext(), title, message) { _, _ -> }.show()
    }

    private fun onFundsClick(value: String) {
        // Tapping Other rebuilds the adapter list from the max balance when one is known, then
        // reselects the default amount, so the Other label itself never reaches the view model.
        if (value == getString(R.string.other)) {
            viewModel.maxBalance?.let {
                adapter.refreshCurrentList()
                adapter.updateCurrentList(it)
            }
            selectDefaultValue()
        } else {
            selectItem(value)
        }
    }

    private fun selectItem(value: String) {
        viewModel.setFundsValueAndValidate(value)
    }

    /**
     * Other is never disabled, and every other amount is left to the view model to decide.
     */
    private fun shouldDisableItem(item: String): Boolean {
        return if(item != getString(R.string.other)) {
            viewModel.shouldDisableItem(item)
        } else {
            false
        }
    }
}
