/*
 * Shows the confirmation screen after sign-up. It greets the new user by the first name from the
 * launching intent's UserProfile, lets them close the screen or jump to the offers section of the
 * home screen, and offers a switch to turn on biometric login. Turning the switch on checks
 * BIOMETRIC_STRONG availability and then runs a BioMetricUtil encrypted prompt. The prompt reports
 * back through onFingerprintSuccess or onFingerprintCancel, and a success stores the profile's
 * login and password with the prompt's cipher. Turning the switch off, by hand or from an error or
 * cancel path, writes the shared fingerprint preference false.
 */
package com.evretro.mobile.presentation.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.evretro.mobile.R;
import com.evretro.mobile.component.security.BioMetricUtil;
import com.evretro.mobile.component.security.model.BiometricPromptData;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.CoreBaseDisposableResponselessListener;
import com.evretro.mobile.core.util.LocaleUtil;
import com.evretro.mobile.model.customer.UserProfile;
import com.evretro.mobile.presentation.model.HomeMenuNavigationItem;
import com.evretro.mobile.presentation.widget.EvretroAlertBuilder;

import io.reactivex.disposables.Disposable;

public class AccountCreationSuccessActivity extends EvretroActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    AppCompatTextView primaryTextView;
    AppCompatTextView secondaryTextView;
    Button doneBtn;
    Button seeOffersBtn;
    private AppCompatTextView mTouchIdTextView;
    private UserProfile mUserProfile;
    private Switch mFingerprintSwitch;
    private ConstraintLayout mTouchIdLayout;
    private boolean mSocialLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_creation_success);

        // Both extras are optional. Without the profile, the greeting keeps its layout text.
        // is_social defaults to false, so the biometric row stays visible.
        if (getIntent() != null) {
            mUserProfile = getIntent().getParcelableExtra("userProfileNewUser");
            mSocialLogin = getIntent().getBooleanExtra("is_social", false);
        }

        primaryTextView = findViewById(R.id.account_success_primary_textview);

        if (mUserProfile != null) {
            String accountSuccessMsg = getResources().getString(R.string.acc_success_primary_label,
                    mUserProfile.getFirstName());
            primaryTextView.setText(accountSuccessMsg);
        }

        secondaryTextView = findViewById(R.id.account_success_secondary_textview);
        mTouchIdTextView = findViewById(R.id.account_success_touch_id_textview);
        mFingerprintSwitch = findViewById(R.id.account_success_fingerprint_switch);
        mTouchIdLayout = findViewById(R.id.account_success_touch_id_linear_layout);
        doneBtn = findViewById(R.id.account_success_done_button);
        seeOffersBtn = findViewById(R.id.account_success_see_offers_button);

        // For social sign-ins the whole biometric row is hidden, so no credentials can be stored
        // from this screen.
        if (mSocialLogin) {
            mTouchIdLayout.setVisibility(View.GONE);
        }
        // The offers button is made visible only outside the US region; in the US it keeps the
        // visibility the layout declares.
        if (!LocaleUtil.isUSRegion()) {
            seeOffersBtn.setVisibility(View.VISIBLE);
        }
        mFingerprintSwitch.setOnCheckedChangeListener(this);

        doneBtn.setOnClickListener(this);
        seeOffersBtn.setOnClickListener(this);

        // getOptIn true swaps the secondary message for the variant that mentions email; otherwise
        // the layout text stays.
        if (mUserProfile != null && mUserProfile.getOptIn()) {
            secondaryTextView.setText(getResources().getString(R.string.acc_success_secondary_label_with_email));
        }

        setStatusBarColor();
        setContentDescriptionOfTouchIdLayout();
    }

    private void setStatusBarColor() {
        if (getWindow() != null) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.acc_status_bar));
        }
    }

    @Override
    public void onClick(View v) {
        if (seeOffersBtn == v) {
            Intent startIntent = new Intent(AccountCreationSuccessActivity.this, HomeActivity.class);
            // SINGLE_TOP with CLEAR_TOP brings an existing HomeActivity to the front and drops the
            // activities above it instead of stacking a new one. The load_fragment extra asks it
            // to show the Offers item.
            startIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startIntent.putExtra("load_fragment", HomeMenuNavigationItem.Offers);
            startActivity(startIntent);
            finish();
        } else if (doneBtn == v) {
            finish();
        }
    }

    private void enrollForFingerPrintLogin() {
        //Make sure the user is enrolled
        int canAuthenticate = BiometricManager.from(getApplicationContext()).canAuthenticate(
                BiometricManager.Authenticators.BIOMETRIC_STRONG);
        // Only BIOMETRIC_SUCCESS starts the prompt. This activity is passed in, and the outcome
        // comes back through the overridden fingerprint callbacks below.
        if (canAuthenticate == BiometricManager.BIOMETRIC_SUCCESS) {
            BioMetricUtil bioMetricUtil = new BioMetricUtil(this, null, null, getBiometricPromptData());
            bioMetricUtil.authenticateWithEncryption();
        } else {
            // BIOMETRIC_ERROR_NONE_ENROLLED gets the settings hint; every other status gets the
            // generic initialization error.
            int errorInfo = (canAuthenticate == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED) ?
                    R.string.enable_biometrics_in_your_phone_settings : R.string.fingerprint_initialization_error;
            dismissProgressDialog();
            new EvretroAlertBuilder(this).setTitle(R.string.whoops).setMessage(errorInfo)
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok, (dialog, which) -> {
                        dialog.dismiss();
                        // Unchecking here fires onCheckedChanged(false), which writes the
                        // preference false and restores the disabled icon.
                        mFingerprintSwitch.setChecked(false);
                    }).show();

        }
    }

    private BiometricPromptData getBiometricPromptData() {
        return new BiometricPromptData(
                getString(R.string.fingerprint_enroll_title),
                getString(R.string.fingerprint_login_description),
                getString(R.string.fingerprint_login_instructions),
                getString(R.string.cancel),
                false
        );
    }

    @Override
    public void onFingerprintSuccess(BiometricPrompt.CryptoObject cryptoObject) {
        //Save the preference
        if (mUserProfile == null) {
            mFingerprintSwitch.setChecked(false);
            return;
        }
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(this).edit();

        // Reads the login and password from mUserProfile, so this path relies on the profile extra
        // having been supplied. The cipher comes from the authenticated CryptoObject.
        CoreConfig.customerCoreInstance().storeCredentials(
                mUserProfile.getLogin(),
                mUserProfile.getPassWord(),
                cryptoObject.getCipher(),
                new CoreBaseDisposableResponselessListener() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onCompletionSuccess() {
                        // The preference becomes true only after the credentials were stored
                        // successfully.
                        prefs.putBoolean(getString(R.string.use_fingerprint_to_authenticate_key), true).apply();
                    }

                    @Override
                    public void onCompletionFailure(String failureMessage) {
                        // On failure the preference is forced false, the switch is unchecked and
                        // the failure message is shown.
                        prefs.putBoolean(getString(R.string.use_fingerprint_to_authenticate_key), false).apply();
                        mFingerprintSwitch.setChecked(false);
                        new EvretroAlertBuilder(AccountCreationSuccessActivity.this).setTitle(R.string.whoops)
                                .setMessage(failureMessage).setCancelable(false)
                                .setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss()).show();
                    }
                }
        );
    }

    @Override
    public void onFingerprintCancel() {
        // Unchecking the switch triggers onCheckedChanged(false), which clears the preference.
        mFingerprintSwitch.setChecked(false);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked starts enrollment. Unchecked writes the fingerprint preference false at once,
        // which also happens when the code unchecks the switch after an error or cancel.
        if (isChecked) {
            enrollForFingerPrintLogin();
            // The enabled icon is set right away, before enrollment finishes; the error and cancel
            // paths uncheck the switch, which swaps the icon back.
            mTouchIdTextView.setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(this, R.drawable.ic_vector_touch_id_enable), null, null, null);
        } else {
            //Remove the preference
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putBoolean(getString(R.string.use_fingerprint_to_authenticate_key), false).apply();
            mTouchIdTextView.setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(this, R.drawable.ic_vector_touch_id_disable), null, null, null);
        }

        setContentDescriptionOfTouchIdLayout();
    }

    /**
     * Builds the description as the enable label, then the spacer string, then toggled_on or
     * toggled_off, so it matches the switch after every change.
     */
    private void setContentDescriptionOfTouchIdLayout() {
        String contentDescription = getString(R.string.acc_success_enable_touch_id)
                + getString(R.string.spaced_string);
        if (mFingerprintSwitch.isChecked()) {
            mTouchIdLayout.setContentDescription(contentDescription +
                    getString(R.string.toggled_on));
        } else {
            mTouchIdLayout.setContentDescription(contentDescription +
                    getString(R.string.toggled_off));
        }
    }
}
