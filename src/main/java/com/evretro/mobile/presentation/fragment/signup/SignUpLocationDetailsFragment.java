/*
 * Collects the new user's country and ZIP or postal code during sign-up and writes them, with a
 * derived language and currency, into the UserProfile passed in the fragment arguments. A locale
 * is chosen once from the profile or the device, and the user can change it in a
 * bottom-sheet dialog. That locale sets the flag, hint and keyboard type of the code field. Every
 * edit to the code is checked through SignUpLocationDetailHandler to enable or disable the Next
 * button. Next fills the profile and hands control back to the host activity through
 * ActivityCallbacks.
 */
package com.evretro.mobile.presentation.fragment.signup;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.evretro.mobile.R;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.analytics.AnalyticsCore;
import com.evretro.mobile.core.analytics.model.PageType;
import com.evretro.mobile.core.util.LocaleUtil;
import com.evretro.mobile.model.customer.UserProfile;
import com.evretro.mobile.presentation.contracts.SignUpLocationDetailsContract;
import com.evretro.mobile.presentation.fragment.EvretroFragment;
import com.evretro.mobile.presentation.handlers.SignUpLocationDetailHandler;
import com.evretro.mobile.presentation.util.ValidPostalCodeUtil;
import com.evretro.mobile.presentation.widget.AccountEditText;

import java.util.Locale;

public class SignUpLocationDetailsFragment extends EvretroFragment implements SignUpLocationDetailsContract.ViewModelHandler {

    public static final String FRAGMENT_TAG = "SignUpLocationDetailsFragment";

    /**
     * Set by setLocale or by the country dialog, so its country is always CA or US; it drives the
     * hint, input type, validation, scrubbing and currency.
     */
    private Locale mSelectedLocale;
    private AppCompatButton mNextButton;
    private AccountEditText mZipPostalCodeEditText;
    private ActivityCallbacks mActivityCallbacks;
    private AppCompatTextView mCountryText;
    private FrameLayout mLocationOptions;
    /**
     * The profile being built for the new user; onLocationDetailsComplete writes into it, so the
     * fragment expects the "userProfileNewUser" argument to be present.
     */
    private UserProfile mUserProfile;
    private SignUpLocationDetailsContract.EventHandler mEventHandler;
    private AnalyticsCore mAnalyticsCore;


    public static SignUpLocationDetailsFragment newInstance() {

        return new SignUpLocationDetailsFragment();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        mAnalyticsCore = CoreConfig.buildAnalyticsCore();
        // The handler gets this fragment as its view side, so validation done there can reach back
        // into this class.
        mEventHandler = new SignUpLocationDetailHandler(this);

        Bundle args = getArguments();
        // Without arguments the profile stays null, and setLocale then falls back to the device
        // locale.
        if(args != null) {
            mUserProfile=args.getParcelable("userProfileNewUser");
        }

    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
        // Callbacks are kept only if the host activity implements the interface; otherwise the
        // field stays null and Next has no one to notify.
        if (context instanceof ActivityCallbacks) {
            mActivityCallbacks = (ActivityCallbacks) context;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_signup_location_details,
                container, false);

        mNextButton = view.findViewById(R.id.location_details_next_button);
        mZipPostalCodeEditText = view.findViewById(R.id.zip_postal_code_edittext);
        mCountryText = view.findViewById(R.id.country_name);
        mLocationOptions=view.findViewById(R.id.location_option_framelayout);
        initListener();
        return view;
    }

    /**
     * Wires the country picker, the Next button, focus-loss validation and live button enabling;
     * it runs once per view, from onCreateView after the views are found.
     */
    private void initListener() {
        mLocationOptions.setOnClickListener(v -> showCountryLocationDialog());
        mNextButton.setOnClickListener(v -> onLocationDetailsComplete());

        mZipPostalCodeEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                // The grandparent is checked against the field's id, so the check runs only when
                // the focus change comes from inside the AccountEditText layout; the boolean
                // result is dropped here.
                View parentView = (View) v.getParent().getParent();
                if (parentView.getId() == R.id.zip_postal_code_edittext) {
                    mEventHandler.isValidZipPostalCode(mSelectedLocale,
                            mZipPostalCodeEditText.getText().toString(), false);
                }

            }
        });

        mZipPostalCodeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // this method is intentionally unimplemented
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // this method is intentionally unimplemented
            }

            // Re-checks the code after every change, including programmatic ones such as the
            // dialog clearing the field.
            @Override
            public void afterTextChanged(Editable s) {
                mNextButton.setEnabled(shouldEnableButton());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        mAnalyticsCore.trackScreenView("Account Creation - Zip Code",
                this.getClass().getSimpleName(),
                "Account Creation - Zip Code",
                PageType.ONBOARDING.getValue());

        // setLocale fills mSelectedLocale, which the listeners and the validation read.
        initData();
    }

    private void initData(){
        if (mSelectedLocale == null)
            setLocale();
        setCountryDetails(mSelectedLocale.getCountry());
        if (mUserProfile != null && !TextUtils.isEmpty(mUserProfile.getPostal()))
            mZipPostalCodeEditText.setText(mUserProfile.getPostal());

        // Without a saved postal code no text changes, so the button state has to be computed
        // here explicitly.
        mNextButton.setEnabled(shouldEnableButton());
    }

    /**
     * Example: a profile country of "CA" gives Locale.CANADA, and any other non-empty country
     * gives Locale.US. With no profile country, a device locale of fr-CA is kept as it is, so its
     * language "fr" later goes into the profile, while a device in France falls back to Locale.US.
     */
    private void setLocale() {
        if (mUserProfile != null && !TextUtils.isEmpty(mUserProfile.getCntry())) {
            if (Locale.CANADA.getCountry().equals(mUserProfile.getCntry())) {
                mSelectedLocale = Locale.CANADA;
            } else {
                mSelectedLocale = Locale.US;
            }

        } else {
            String deviceCountry = LocaleUtil.getDefaultLocale().getCountry();
            if (deviceCountry.equals(Locale.CANADA.getCountry()) ||
                    deviceCountry.equals(Locale.US.getCountry())) {
                mSelectedLocale = LocaleUtil.getDefaultLocale();
            } else {
                mSelectedLocale = Locale.US;
            }

        }
    }

    /**
     * Country codes other than CA and US leave the views untouched; setLocale never produces one.
     */
    private void setCountryDetails(String country) {
        if (Locale.CANADA.getCountry().equals(country)) {
            mCountryText.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_flag_ca, null), null, null, null);
            mCountryText.setText(R.string.settings_select_country_ca);
            mZipPostalCodeEditText.setHint(getString(R.string.create_account_postal_code));
            // Canadian postal codes mix letters and digits, so the keyboard is text with forced
            // capitals, while the US branch allows digits only.
            mZipPostalCodeEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        } else if (Locale.US.getCountry().equals(country)) {
            mCountryText.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_flag_us, null), null, null, null);
            mCountryText.setText(R.string.settings_select_country_us);
            mZipPostalCodeEditText.setHint(getString(R.string.create_account_zip_code_small));
            mZipPostalCodeEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
    }

    @Override
    public void showCountryLocationDialog() {
        // Each choice replaces the locale, redraws the country views and clears the code, because
        // a code typed for one country would be checked against the other's rules.
        BottomSheetDialog dialog = new BottomSheetDialog(requireActivity());
        View contentView = requireActivity().getLayoutInflater().inflate(R.layout.sign_country_selection_dlg, null);
        AppCompatTextView usaCountry = contentView.findViewById(R.id.country_usa);
        AppCompatTextView canadaCountry = contentView.findViewById(R.id.country_canada);
        usaCountry.setOnClickListener(v -> {
            mSelectedLocale = Locale.US;
            setCountryDetails(Locale.US.getCountry());
            // Clearing the text fires afterTextChanged, which disables Next until a valid code is
            // entered for the new country.
            mZipPostalCodeEditText.setText("");
            dialog.dismiss();
        });
        canadaCountry.setOnClickListener(v -> {
            mSelectedLocale = Locale.CANADA;
            setCountryDetails(Locale.CANADA.getCountry());
            dialog.dismiss();
            mZipPostalCodeEditText.setText("");
        });
        dialog.setContentView(contentView);
        dialog.show();
    }


    @Override
    public void onLocationDetailsComplete() {

        // The language and country both come from mSelectedLocale, so a device locale of fr-CA
        // stores "fr" and "CA".
        mUserProfile.setLang(mSelectedLocale.getLanguage());
        mUserProfile.setCntry(mSelectedLocale.getCountry());
        String zipPostal = mZipPostalCodeEditText.getText().toString();
        // The raw text is normalized for the selected country by ValidPostalCodeUtil before it is
        // stored.
        String postalCode=ValidPostalCodeUtil.scrubPostalCode(mSelectedLocale, zipPostal);
        mUserProfile.setPostal(postalCode);
        // Currency is "CAD" only when the country is Canada; otherwise it is "USD".
        String currency = "USD";
        if (mSelectedLocale.getCountry().equals(Locale.CANADA.getCountry()))
            currency = "CAD";
        mUserProfile.setCurrency(currency);
        mActivityCallbacks.onLocationDetailsComplete();

    }

    @Override
    public void setUpLocation() {/*Empty implementation*/}

    @Override
    public Void getData() {return null;}

    @Override
    public String getFragmentTag() {

        return FRAGMENT_TAG;
    }

    @Override
    public void setZipPostalCodeError(String errorMessage) {

        // Shows the message as the field's error state; the handler can call this because it holds
        // this fragment.
        mZipPostalCodeEditText.setError(errorMessage);
    }

    private boolean shouldEnableButton() {
        // Next is enabled only when the handler accepts the current text for the selected locale.
        return mEventHandler.isValidZipPostalCode(mSelectedLocale, mZipPostalCodeEditText.getText().toString(), false);
    }

    /**
     * Implemented by the host activity, which is told when the location step is done and the
     * profile has been filled.
     */
    public interface ActivityCallbacks {

        void onLocationDetailsComplete();

    }


}
