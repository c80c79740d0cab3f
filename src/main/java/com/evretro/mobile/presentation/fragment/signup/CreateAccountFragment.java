package com.evretro.mobile.presentation.fragment.signUp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evretro.mobile.R;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.config.feature.canada.CanadaFeatureDecision;
import com.evretro.mobile.core.CoreBaseDisposableResponseListener;
import com.evretro.mobile.core.customer.customer.CustomerCore;
import com.evretro.mobile.model.customer.BootstrapProfile;
import com.evretro.mobile.model.customer.UserProfile;
import com.evretro.mobile.presentation.activity.TermsAndConditionsActivity;
import com.evretro.mobile.presentation.fragment.EvretroFragment;
import com.evretro.mobile.presentation.model.AvailableCurrencies;
import com.evretro.mobile.presentation.util.LinkTouchMovementMethod;
import com.evretro.mobile.presentation.util.PresentationUtil;
import com.evretro.mobile.presentation.util.TouchableSpan;
import com.evretro.mobile.presentation.util.ValidPostalCodeUtil;
import com.evretro.mobile.presentation.widget.BetterSwitchCompat;
import com.evretro.mobile.presentation.widget.SelectionDialogFragment;
import com.evretro.mobile.presentation.widget.EvretroAlertBuilder;
import com.evretro.mobile.presentation.widget.EvretroTextInputLayout;
import com.evretro.mobile.presentation.widget.actiondialog.ActionItem;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

public class CreateAccountFragment extends EvretroFragment
        implements View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener, View.OnClickListener, SelectionDialogFragment.SelectionItemClickedListener, TextWatcher {
    static final String LOADING_DIALOG_TAG = "loading_dialog_tag";

    public static String FRAGMENT_TAG = "CreateAccountFragment";

    static String IS_LOYALTY_FLOW_ARGUMENT = "is_loyalty_flow";
    static String IS_SOCIAL_LOGIN_ARGUMENT = "is_social";

    // country code of the country selected for this flow
    static String SELECTED_COUNTRY_ARGUMENT = "selected_country";

    private EvretroTextInputLayout mFirstNameInputLayout;
    private EvretroTextInputLayout mLastNameInputLayout;
    private EvretroTextInputLayout mEmailAddressInputLayout;
    private EvretroTextInputLayout mPasswordInputLayout;
    private EvretroTextInputLayout mConfirmPasswordInputLayout;
    private ArrayList<EvretroTextInputLayout> mInputLayouts = new ArrayList<>();

    private TextView mPasswordRequirements;

    private BetterSwitchCompat mVeteransAdvantageSwitch;
    private EvretroTextInputLayout mVeteransAdvantageInputLayout;
    private BetterSwitchCompat mWendymailSwitch;

    // UI elements for Canada feature
    private TextView mDescriptionTextView;
    private LinearLayout mCountryLayout;
    private LinearLayout mCurrencyLayout;
    private ImageView mCountryFlagImageView;
    private TextView mCountryTextView;
    private TextView mCurrencyTextView;
    private EvretroTextInputLayout mPostalCodeInputLayout;

    private TextView mTermsText;
    private BetterSwitchCompat mTermsSwitch;
    private Button mCreateAccountButton;

    private CustomerCore mCustomerCore;

    private CanadaFeatureDecision mCanadaFeature;

    private AvailableCurrencies mAvailableCurrencies;
    private Locale mSelectedCountry;  // country associated with this flow
    private Locale mSelectedCurrencyLocale;

    private boolean mIsLoyaltyFlow;
    private boolean mIsSocialLogin;

    private boolean mLoadingPasswordRequirements;
    private boolean mLoadingCurrencyOptions;

    // interface for fragment <-> activity communications
    private ActivityCallbacks activityCallbacks;

    /*
        * Required empty public constructor
        */
    public CreateAccountFragment() {
    }

    // Factory method that gathers up arguments & creates an instance of this fragment
    public static CreateAccountFragment newInstance(boolean isLoyaltyFlow, boolean isSocialLogin, @NonNull Locale selectedCountry) {
        CreateAccountFragment ret = new CreateAccountFragment();

        Bundle args = new Bundle();
        args.putBoolean(IS_LOYALTY_FLOW_ARGUMENT, isLoyaltyFlow);
        args.putBoolean(IS_SOCIAL_LOGIN_ARGUMENT, isSocialLogin);
        args.putString(SELECTED_COUNTRY_ARGUMENT, selectedCountry.getCountry());

        ret.setArguments(args);

        return ret;
    }


    @Override
    public String getFragmentTag() {
        return CreateAccountFragment.FRAGMENT_TAG;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Callbacks stay null if the host does not implement the interface, and createAccount then
        // does nothing.
        if (context instanceof ActivityCallbacks) {
            activityCallbacks = (ActivityCallbacks) context;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_details, container, false);

        // instance of customer core
        mCustomerCore = CoreConfig.customerCoreInstance();
        mCanadaFeature = CoreConfig.featureDecisionInstance().getCanadaDecision();

        populateArguments();

        // connect description text
        mDescriptionTextView = view.findViewById(R.id.account_details_description_text);

        // get text inputs
        mFirstNameInputLayout = view.findViewById(R.id.create_account_first_name_input_layout);
        mLastNameInputLayout = view.findViewById(R.id.create_account_last_name_input_layout);
        mEmailAddressInputLayout = view.findViewById(R.id.create_account_email_address_input_layout);
        mPasswordInputLayout = view.findViewById(R.id.create_account_password_input_layout);
        mConfirmPasswordInputLayout = view.findViewById(R.id.create_account_confirm_password_input_layout);

        // get password requirements and country/currency/postal elements
        mPasswordRequirements = view.findViewById(R.id.create_account_password_requirements);
        mCountryLayout = view.findViewById(R.id.account_details_country_layout);
        mCountryFlagImageView = view.findViewById(R.id.account_details_country_flag_image_view);
        mCountryTextView = view.findViewById(R.id.account_details_country_text_view);
        mCurrencyLayout = view.findViewById(R.id.account_details_currency_layout);
        mCurrencyTextView = view.findViewById(R.id.account_details_currency_text_view);
        mPostalCodeInputLayout = view.findViewById(R.id.account_details_postal_input_layout);

        // get switches
        mVeteransAdvantageSwitch = view.findViewById(R.id.create_account_veterans_advantage_switch);
        mVeteransAdvantageInputLayout = view.findViewById(R.id.create_account_veterans_advantage_id_input_layout);
        mWendymailSwitch = view.findViewById(R.id.create_account_wendymail_opt_in_switch);

        // get terms
        mTermsText = view.findViewById(R.id.create_account_terms_text);
        mTermsSwitch = view.findViewById(R.id.create_account_terms_switch);

        // get button
        mCreateAccountButton = view.findViewById(R.id.account_details_save_button);

        // inputs that must be valid before the account can be created
        List<EvretroTextInputLayout> layouts = Arrays.asList(
                mFirstNameInputLayout,
                mLastNameInputLayout,
                mEmailAddressInputLayout,
                mPasswordInputLayout,
                mConfirmPasswordInputLayout,
                mPostalCodeInputLayout);
        // clone it into separate array (so we do not mess up the original one if modified)
        mInputLayouts.clear();
        mInputLayouts.addAll(layouts);

        // attach content change listener
        mFirstNameInputLayout.addTextChangedListener(this);
        mLastNameInputLayout.addTextChangedListener(this);
        mEmailAddressInputLayout.addTextChangedListener(this);
        mPasswordInputLayout.addTextChangedListener(this);
        mConfirmPasswordInputLayout.addTextChangedListener(this);
        mPostalCodeInputLayout.addTextChangedListener(this);
        mVeteransAdvantageInputLayout.addTextChangedListener(this);

        // attach focus change listeners
        mFirstNameInputLayout.setOnFocusChangeListener(this);
        mLastNameInputLayout.setOnFocusChangeListener(this);
        mEmailAddressInputLayout.setOnFocusChangeListener(this);
        mPasswordInputLayout.setOnFocusChangeListener(this);
        mConfirmPasswordInputLayout.setOnFocusChangeListener(this);
        mPostalCodeInputLayout.setOnFocusChangeListener(this);
        mVeteransAdvantageInputLayout.setOnFocusChangeListener(this);

        mVeteransAdvantageSwitch.setOnCheckedChangeListener(this);
        mTermsSwitch.setOnCheckedChangeListener(this);

        mCurrencyLayout.setOnClickListener(this);
        mCreateAccountButton.setOnClickListener(this);

        // initialize view
        initView();

        return view;
    }

    ////////////////////////////////////////////////////////////////////////////////////////
    /// TextWatcher
    ///////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void beforeTextChanged(CharSequence s, int start, int before, int count) {}
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}
    @Override
    public void afterTextChanged(Editable s) {
        mCreateAccountButton.setEnabled(shouldEnableButton());
    }

    ///////////////////////////////////////////////////////////////////////////////////////
    /// INTERFACES
    ///////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // short-circuit if still editing
        if (hasFocus) return;

        if (v instanceof EvretroTextInputLayout) {
            // only validate (show immediate errors if any)
            isValid((EvretroTextInputLayout) v, true);
        }

        if (v == mPostalCodeInputLayout) {
            // Remove spaces and dashes if needed (if focus is lost on this view)
            scrubPostalInputIfValid();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
        if (buttonView == mVeteransAdvantageSwitch) {
            veteransAdvantageOnCheckChanged(checked);

        } else if (buttonView == mTermsSwitch) {
            termsSwitchOnCheckChanged();
        }
    }

    @Override
    public void onClick(View view) {
        // Re-checks validity at click time, so a stale enabled state cannot create an account with
        // invalid input.
        if (view == mCreateAccountButton && shouldEnableButton()) {
            createAccount();
        } else if (view == mCurrencyLayout) {
            promptForCurrencyOption();
        }
    }

    @Override
    public void onSelectionItemClicked(ActionItem actionItem) {
        // need available currencies
        if (actionItem != null && mAvailableCurrencies != null) {

            // The action id is a position in this key set, so this must iterate in the same order
            // as getCurrencySelectActionItems; a map with unstable key order would map a tap to
            // the wrong currency.
            List<Locale> currencyKeys = new ArrayList<Locale>(mAvailableCurrencies.getCurrencyOptions().keySet());

            // bounds checking
            if (actionItem.getActionId() >= currencyKeys.size()) return;

            // assign selected locale using index into list of available currencies
            mSelectedCurrencyLocale = currencyKeys.get(actionItem.getActionId());

            // update display
            populateCurrencyText();
        }
    }
    ////////////////////////////////////////////////////////////////////////////////////////
    /// END INTERFACES
    ///////////////////////////////////////////////////////////////////////////////////////

    ///////////////////////////////////////////////////////////////////////////////////////
    /// PRIVATE METHODS
    ///////////////////////////////////////////////////////////////////////////////////////
    private void populateArguments() {
        // set defaults in case we're unable to retrieve them from arguments
        mSelectedCountry = Locale.US;

        Bundle args = getArguments();
        if (args != null) {
            mIsLoyaltyFlow = args.getBoolean(IS_LOYALTY_FLOW_ARGUMENT, false);
            mIsSocialLogin = args.getBoolean(IS_SOCIAL_LOGIN_ARGUMENT, false);

            // get selected country (keep the default if no country code was passed)
            mSelectedCountry = getSelectedCountryOrDefault(args, mSelectedCountry);
        }
    }

    private Locale getSelectedCountryOrDefault(@NonNull Bundle args, Locale defaultValue) {
        // get selected country
        String selectedCountry = args.getString(SELECTED_COUNTRY_ARGUMENT, null);
        // fall back to the default if the country code is missing or empty
        if (selectedCountry == null || selectedCountry.length() == 0) {
            return defaultValue;
        } else {
            // The bundle stores only the country code, so the locale is rebuilt with an empty
            // language; e.g. "CA" becomes a locale whose getCountry() is "CA".
            return new Locale("", selectedCountry);
        }
    }

    // initialize everything
    private void initView() {
        // only show fields that are applicable in the case of social login
        hideBasedOnIsSocial();

        setDescriptionText();

        // load password requirements text
        loadPasswordRequirements();
        // load currency options for the selected country
        loadCurrencyOptions();

        // populate postal code from GPS, if allowed
        populateActualZipCodeIfAllowed();

        // configure keyboard/hints for postal code input
        assignPostalInputType();

        // initialize terms colored text, alt-text and click handlers
        initTermsText();

        showHideCanadaFeatures();

        populateCountryView();
    }

    private void hideBasedOnIsSocial() {
        // only show fields that are applicable in the case of social login
        if (!mIsSocialLogin) return;

        mFirstNameInputLayout.setVisibility(View.GONE);
        mLastNameInputLayout.setVisibility(View.GONE);
        mEmailAddressInputLayout.setVisibility(View.GONE);
        mPasswordInputLayout.setVisibility(View.GONE);
        mConfirmPasswordInputLayout.setVisibility(View.GONE);
        mPasswordRequirements.setVisibility(View.GONE);
        mVeteransAdvantageSwitch.setVisibility(View.GONE);
        mVeteransAdvantageInputLayout.setVisibility(View.GONE);
        mWendymailSwitch.setVisibility(View.GONE);
    }

    private void setDescriptionText() {
        // set description text based on flow
        int descriptionId = mIsLoyaltyFlow ?
                R.string.create_account_loyalty_description : R.string.create_account_description;

        mDescriptionTextView.setText(descriptionId);
    }

    private void initTermsText() {
        // get text pieces
        String wholeText = getString(R.string.create_account_terms);
        String termsText = getString(R.string.terms_and_conditions_and_privacy_policy);

        // turn string into a form we can style & assign touch handlers
        SpannableString spanText = SpannableString.valueOf(wholeText);

        // get index (start / end) of the terms text
        int termsStart = wholeText.indexOf(termsText);
        int termsEnd = termsStart + termsText.length();

        // gets the appropriate colors for our text, pressed and normal states
        int ribbonBlueDark = ContextCompat.getColor(getContext(), R.color.ribbon_blue_dark);
        int ribbonBlue = ContextCompat.getColor(getContext(), R.color.ribbon_blue);

        // create a new touchable span using our nifty creation
        TouchableSpan termsSpan = new TouchableSpan(ribbonBlueDark, ribbonBlue) {
            @Override
            public void onClick(View widget) {
                // just start the activity and pass the country code
                Intent termsIntent = new Intent(getActivity(), TermsAndConditionsActivity.class);
                // Only the country code is passed, so the terms screen is chosen by country, not
                // by language.
                termsIntent.putExtra("terms_conditions_country_code", mSelectedCountry.getCountry());

                startActivity(termsIntent);
            }
        };

        // assign the touchable span
        spanText.setSpan(termsSpan, termsStart, termsEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // assign link touch-movement method (watch for touch events that have spans within them)
        mTermsText.setMovementMethod(new LinkTouchMovementMethod());
        // link color clear (fade out color that shows on press of spans)
        mTermsText.setHighlightColor(Color.TRANSPARENT);
        // assign text
        mTermsText.setText(spanText);
    }

    private void showHideCanadaFeatures() {
        // show country and currency selection only if Canada account creation is available
        if (mCanadaFeature.isCanadaAccountCreationAvailable()) {
            mCountryLayout.setVisibility(View.VISIBLE);
            mCurrencyLayout.setVisibility(View.VISIBLE);
        } else {
            mCountryLayout.setVisibility(View.GONE);
            mCurrencyLayout.setVisibility(View.GONE);
        }
    }

    // set initial view attribute based on selected country
    private void populateCountryView() {
        if (!mCanadaFeature.isCanadaAccountCreationAvailable()) return;

        // Compared by country code only, since mSelectedCountry is built with an empty language.
        if (Locale.CANADA.getCountry().equals(mSelectedCountry.getCountry())) {
            mCountryFlagImageView.setImageResource(R.drawable.ic_flag_ca);
            mCountryTextView.setText(R.string.settings_select_country_ca);
        } else {
            // all other countries show US flag
            mCountryFlagImageView.setImageResource(R.drawable.ic_flag_us);
            mCountryTextView.setText(R.string.settings_select_country_us);
        }
    }

    /**
     * Validates every field silently on each keystroke; hidden fields such as the social-login
     * ones pass because isValid and checkDoPasswordsMatch treat non-visible layouts as valid.
     */
    private boolean shouldEnableButton() {
        // check if terms are checked first - if false, short-circuit false
        if (!mTermsSwitch.isChecked()) return false;

        // check if all text layouts are valid, without showing errors
        for (EvretroTextInputLayout inputLayout : mInputLayouts) {
            if (!isValid(inputLayout, false)) return false;
        }

        // if passwords do not match, cancel
        if (!checkDoPasswordsMatch(false)) return false;

        // check if vet-advantage is checked
        Editable editText = mVeteransAdvantageInputLayout.getText();
        if (mVeteransAdvantageSwitch.isChecked() && (editText == null || editText.toString().length() == 0)) {
            // vet-advantage id is required when the switch is checked
            return false;
        }
        // all is well, return true
        return true;
    }

    private boolean checkDoPasswordsMatch(boolean disruptive) {
        // short-circuit true if layout is not visible
        if (mPasswordInputLayout.getVisibility() != View.VISIBLE) return true;

        // get password and confirm password
        Editable passwordEdit = mPasswordInputLayout.getText();
        Editable confirmPasswordEdit = mConfirmPasswordInputLayout.getText();

        // check if either password is empty
        boolean passwordIsEmpty = passwordEdit == null || passwordEdit.toString().length() == 0;
        boolean confirmPasswordIsEmpty = confirmPasswordEdit == null || confirmPasswordEdit.toString().length() == 0;

        // if either is empty, return success (emptiness is checked elsewhere)
        if (passwordIsEmpty || confirmPasswordIsEmpty) return true;

        // compare them, if they fail, display error if this was a disruptive
        if (!passwordEdit.toString().contentEquals(confirmPasswordEdit.toString())) {
            if (disruptive) {
                // turn error mode on
                mConfirmPasswordInputLayout.setErrorEnabled(true);
                //Set Error message
                mConfirmPasswordInputLayout.setError(getString(R.string.error_does_not_match));
            }

            return false;
        }

        // both are valid & match, return true
        if (disruptive) {
            mConfirmPasswordInputLayout.setError(null);
            mConfirmPasswordInputLayout.setErrorEnabled(false);
        }
        return true;
    }

    private void veteransAdvantageOnCheckChanged(boolean checked) {
        // look for user-triggered events
        if (!mVeteransAdvantageSwitch.isUserTriggered()) return;

        // show or hide layout
        mVeteransAdvantageInputLayout.setVisibility(checked ? View.VISIBLE : View.GONE);
        mCreateAccountButton.setEnabled(shouldEnableButton());
    }

    private void termsSwitchOnCheckChanged() {
        // enable/disable create account button if valid
        if (mTermsSwitch.isUserTriggered()) {
            mCreateAccountButton.setEnabled(shouldEnableButton());
        }
    }

    private void loadPasswordRequirements() {
        // short-circuit the load if this is not a traditional login, we don't
        // show any password requirements
        if (mIsSocialLogin) return;

        // mark as loading
        mLoadingPasswordRequirements = true;

        // start by showing a loading dialog
        showLoadingDialog();

        mCustomerCore.getBootstrapProfile(new CoreBaseDisposableResponseListener<BootstrapProfile>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onCompletionSuccess(BootstrapProfile data) {
                // mark as done, no longer loading
                mLoadingPasswordRequirements = false;

                // assign password requirements text and show it
                mPasswordRequirements.setText(data.getPasswordRequirements());
                mPasswordRequirements.setVisibility(View.VISIBLE);

                // dismiss loading dialog if dependencies are met (i.e., currency options loaded)
                dismissLoadingDialog(false);
            }

            @Override
            public void onCompletionFailure(String errorMessage) {
                // mark as done, no longer loading
                mLoadingPasswordRequirements = false;

                // at this point since we know there is an error, we want to display the error
                // immediately
                dismissLoadingDialog(true);

                // show message
                showLoadingFailure(errorMessage);
            }
        });
    }

    private void loadCurrencyOptions() {
        // return if this feature is not available
        if (!mCanadaFeature.isCanadaAccountCreationAvailable()) return;

        // mark as loading
        mLoadingCurrencyOptions = true;

        // show loading dialog
        showLoadingDialog();

        mCustomerCore.getAvailableCurrenciesForCountry(mSelectedCountry, new CoreBaseDisposableResponseListener<AvailableCurrencies>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onCompletionSuccess(AvailableCurrencies information) {
                // mark as done, no longer loading
                mLoadingCurrencyOptions = false;

                mAvailableCurrencies = information;

                // assign selected currency to default
                mSelectedCurrencyLocale = (Locale) mAvailableCurrencies.getDefaultCurrency().getKey();
                populateCurrencyText();

                // dismiss loading dialog if needed
                dismissLoadingDialog(false);
            }

            @Override
            public void onCompletionFailure(String error) {
                // mark as done, no longer loading
                mLoadingCurrencyOptions = false;

                // at this point since we know there is an error, we want to display the error
                // immediately
                dismissLoadingDialog(true);

                showLoadingFailure(error);
            }
        });
    }


    private void showLoadingDialog() {
        showProgressDialog(LOADING_DIALOG_TAG, null);
    }

    // dismisses when forced or when nothing is loading anymore
    private void dismissLoadingDialog(boolean forceDismiss) {
        // if we are forcing "dismiss", always dismiss
        if (forceDismiss) {
            dismissProgressDialog(LOADING_DIALOG_TAG);
            return;
        }

        // if all dependencies are met, dismiss
        if (!mLoadingPasswordRequirements
                && !mLoadingCurrencyOptions) {
            dismissProgressDialog(LOADING_DIALOG_TAG);
        }
    }

    private void showLoadingFailure(String error) {
        EvretroAlertBuilder builder = new EvretroAlertBuilder(getActivity());

        builder.setTitle(getString(R.string.error))
                .setMessage(error);
        // single OK button
        builder.setPositiveButton(R.string.ok, null);

        // show dialog
        builder.show();
    }

    private void populateCurrencyText() {
        mCurrencyTextView.setText(getString(R.string.settings_currency_dollars, getSelectedCurrencyDisplayOption()));
    }

    private void promptForCurrencyOption() {
        // get the fragment manager so we can show a dialog fragment
        FragmentManager manager = getFragmentManager();

        // validate value
        if (mAvailableCurrencies == null || manager == null) return;

        List<ActionItem> options = getCurrencySelectActionItems();

        // create fragment
        SelectionDialogFragment dialog = SelectionDialogFragment.newInstance(
                options,
                2,
                this,
                null);

        // show fragment
        dialog.show(manager, SelectionDialogFragment.FRAGMENT_TAG);
    }

    private List<ActionItem> getCurrencySelectActionItems() {
        List<ActionItem> ret = new ArrayList<>();
        int index = 0;

        // loop though each option & add it as a action using the setting_currency_dollars format (i.e., "XX Dollars")
        for (Locale key : mAvailableCurrencies.getCurrencyOptions().keySet()) {
            String name = getString(R.string.settings_currency_dollars, key.getCountry());

            // action id is its default index (we'll use it as quick look-up index), description is localized
            ActionItem currencyAction = new ActionItem(index, name);

            ret.add(currencyAction);

            // increment index
            index++;
        }

        return ret;
    }

    private void createAccount() {
        // validate callback listener is attached
        if (activityCallbacks != null) {
            // map user data
            UserProfile profile = mapUserData();

            // map password
            String password = mPasswordInputLayout.getText().toString();

            // map va member id
            String vaMemberId = mapVaMemberId();

            // get rest of params
            boolean termsAccepted = mTermsSwitch.isChecked();
            boolean wendymailOptIn = mWendymailSwitch.isChecked();

            // pass it up to activity to create the account
            activityCallbacks.createAccount(profile, password, vaMemberId, termsAccepted, wendymailOptIn);
        }
    }

    private UserProfile mapUserData() {
        // set default country to US country for US users, otherwise use new canadian fields

        UserProfile profile = new UserProfile();
        profile.setFirstName(mFirstNameInputLayout.getText().toString());
        profile.setLastName(mLastNameInputLayout.getText().toString());
        profile.setLogin(mEmailAddressInputLayout.getText().toString());
        profile.setPostal(getPostalInputText());
        profile.setHasPassword(true);
        profile.setOptIn(mWendymailSwitch.isChecked());

        // check if we need to set canadian values
        if (mCanadaFeature.isCanadaAccountCreationAvailable()) {
            // When the Canada feature is on, language comes from the device and currency from the
            // selection; otherwise fixed US values are sent.
            profile.setLang(Locale.getDefault().getLanguage());
            profile.setCntry(mSelectedCountry.getCountry());
            profile.setCurrency(getSelectedCurrencyOption());
        } else {
            // defaults
            profile.setLang("en");
            profile.setCntry("US");
            profile.setCurrency("USD");
        }

        return profile;
    }

    private String mapVaMemberId() {
        // if vet-advantage is checked return the entered text, otherwise send null
        return mVeteransAdvantageSwitch.isChecked() ? mVeteransAdvantageInputLayout.getText().toString() : null;
    }

    /**
     * Returns null when currencies never loaded, for example when the currency request failed, so
     * the profile can carry a null currency.
     */
    private String getSelectedCurrencyOption() {
        if (mAvailableCurrencies == null) return null;

        // if we don't have a selected locale, use the default currency (map value)
        if (mSelectedCurrencyLocale == null) {
            return ((Currency) mAvailableCurrencies.getDefaultCurrency().getValue()).getCurrencyCode();
        }

        // loop through each locale to find one with same country. Return the
        // value for
        // the key matching the country code
        for (Locale locale : mAvailableCurrencies.getCurrencyOptions().keySet()) {
            // match by country
            if (locale.getCountry().equals(mSelectedCurrencyLocale.getCountry())) {
                // we have a match
                return ((Currency) mAvailableCurrencies.getCurrencyOptions().get(locale)).getCurrencyCode();
            }
        }

        // no match found, return null
        return null;
    }

    /**
     * Returns null before currencies load; the currency text would then be formatted with a null
     * argument.
     */
    private String getSelectedCurrencyDisplayOption() {
        // nothing to display without available currencies
        if (mAvailableCurrencies == null) return null;

        // if we don't have a selected locale, use the default currency display
        if (mSelectedCurrencyLocale == null) {
            return ((Locale) mAvailableCurrencies.getDefaultCurrency().getKey()).getCountry();
        }

        // otherwise return the selected option country
        return mSelectedCurrencyLocale.getCountry();
    }

    private void populateActualZipCodeIfAllowed() {
        // short-circuit if context is no longer attached
        Context context = getContext();
        if (context == null) return;

        // get whether or not we have permission to retrieve last position
        int permission = ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION);

        // short-circuit if we don't have permission to get user's last zip
        if (permission != PackageManager.PERMISSION_GRANTED) return;

        // check for zip code
        String zipCode = CoreConfig.buildLocationCore().getLastBestZipCode();
        // An empty or missing last-known zip leaves the field as it was.
        if (zipCode != null && zipCode.length() > 0) {
            // scrub the zip code
            zipCode = ValidPostalCodeUtil.scrubPostalCode(mSelectedCountry, zipCode);

            mPostalCodeInputLayout.setText(zipCode);
        }
    }

    private void assignPostalInputType() {
        // if the chosen country code is Canada, use alpha-numeric type, otherwise use number only type
        if (Locale.CANADA.getCountry().equals(mSelectedCountry.getCountry())) {

            mPostalCodeInputLayout.setHint(getString(R.string.create_account_postal_code));
            mPostalCodeInputLayout.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
            mPostalCodeInputLayout.setCounterMaxLength(7);
        } else {
            mPostalCodeInputLayout.setHint(getString(R.string.create_account_zip_code));
            mPostalCodeInputLayout.setInputType(InputType.TYPE_CLASS_NUMBER);
            mPostalCodeInputLayout.setCounterMaxLength(5);
        }
    }

    private String getPostalInputText() {
        // get editable for text, retrieve string & scrub it
        Editable editableText = mPostalCodeInputLayout.getText();

        // short-circuit if the user did not enter a postal code
        if (editableText == null) return null;

        String postalCode = editableText.toString();

        // scrub it using the current selected country
        return ValidPostalCodeUtil.scrubPostalCode(mSelectedCountry, postalCode);
    }

    private boolean isValid(EvretroTextInputLayout inputLayout, boolean disruptive) {
        // short-circuit true if layout is not visible
        if (inputLayout.getVisibility() != View.VISIBLE) return true;

        // Errors are cleared first so a field that became valid loses its old message; silent
        // checks never touch the error state.
        if (disruptive) {
            // clear out error, we'll investigate it and report any errors
            inputLayout.setError(null);
            inputLayout.setErrorEnabled(false);
        }

        // first check if it is empty
        Editable editableToValidate = inputLayout.getText();
        // short-circuit, return false if the text in the input layout does not have text
        if (editableToValidate == null || editableToValidate.toString().length() == 0) {
            if (disruptive) {
                // display error
                inputLayout.setErrorEnabled(true);
                inputLayout.setError(getString(R.string.error_required));
            }

            return false;
        }

        // check content
        // if it is the email input, validate by email input - default is true
        if (inputLayout == mEmailAddressInputLayout) {
            return isEmailAddressValid(inputLayout, disruptive);
        } else if (inputLayout == mConfirmPasswordInputLayout) {
            return checkDoPasswordsMatch(disruptive);
        } else if (inputLayout == mPostalCodeInputLayout) {
            return isPostalInputValid(inputLayout, disruptive);
        }

        return true;
    }

    private boolean isPostalInputValid(EvretroTextInputLayout inputLayout, boolean disruptive) {
        Editable editableText = inputLayout.getText();

        // short-circuit true if the text is a valid postal code for the selected country
        if (editableText != null && ValidPostalCodeUtil.isValidPostalCode(mSelectedCountry, editableText.toString())) {
            return true;
        }

        if (disruptive) {
            // display error
            inputLayout.setErrorEnabled(true);
            inputLayout.setError(getString(R.string.error_invalid_code));
        }

        return false;
    }

    /**
     * Scrubbing runs only on a valid code so an invalid entry stays as typed for the user to fix;
     * setText fires afterTextChanged and refreshes the button.
     */
    private void scrubPostalInputIfValid() {
        // do nothing if it is not a valid entry
        if (!isPostalInputValid(mPostalCodeInputLayout, false)) return;

        // get postal code input (auto-scrubs the text)
        String text = getPostalInputText();

        // display the scrubbed input
        mPostalCodeInputLayout.setText(text);
    }

    private boolean isEmailAddressValid(EvretroTextInputLayout inputLayout, boolean disruptive) {
        // get text
        Editable editableText = inputLayout.getText();

        // short-circuit true if the text is a valid email
        if (editableText != null && PresentationUtil.isValidEmail(editableText.toString())) {
            return true;
        }

        if (disruptive) {
            // display error
            inputLayout.setErrorEnabled(true);
            inputLayout.setError(getString(R.string.error_invalid_email_address));
        }

        return false;
    }

    public interface ActivityCallbacks {
        // asks the activity to create the account with the entered data
        void createAccount(@NonNull UserProfile profile,
                           @NonNull String password,
                           String vaMemberId,
                           boolean termsAccepted,
                           boolean wendymailOptIn);
    }
}
