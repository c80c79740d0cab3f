/*
 * Shows a dialog that cannot be cancelled, runs one fingerprint scan through
 * EvretroFingerprintUiHelper and reports the outcome to the hosting EvretroActivity. onAttach
 * stores the host, and onCreateView builds the helper and sets the title for the current stage.
 * onResume starts the scan with the crypto object given to setCryptoObject, and onPause stops it.
 * Callers must call setStage and setCryptoObject before the view is created and resumed, or the
 * defaults apply. The helper reports back through onAuthenticated or onError, and both close the
 * dialog.
 */
package com.evretro.mobile.presentation.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.RequiresApi;
import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.DialogFragment;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.evretro.mobile.R;
import com.evretro.mobile.component.security.FingerprintUtil;
import com.evretro.mobile.presentation.activity.EvretroActivity;
import com.evretro.mobile.presentation.util.EvretroFingerprintUiHelper;

/**
 * Dialog that drives one fingerprint scan through EvretroFingerprintUiHelper and reports the
 * outcome to the hosting EvretroActivity.
 */
@RequiresApi(api = Build.VERSION_CODES.M)
public class FingerprintAuthenticationDialogFragment extends DialogFragment implements EvretroFingerprintUiHelper.Callback {

    public static final String FRAGMENT_TAG = FingerprintAuthenticationDialogFragment.class.getSimpleName();

    /**
     * Picks the dialog title and whether the description text shows: ENROLL shows it, AUTHENTICATE
     * hides it.
     */
    public enum Stage {
        ENROLL,
        AUTHENTICATE
    }

    private EvretroActivity mActivity;

    /**
     * updateStage reads this only from onCreateView, so a setStage call made after the view exists
     * does not change the title.
     */
    private Stage mStage = Stage.AUTHENTICATE;

    /**
     * May stay null when setCryptoObject is never called; the scan then starts with null and
     * onAuthenticated passes null to the activity.
     */
    private FingerprintManagerCompat.CryptoObject mCryptoObject;

    private EvretroFingerprintUiHelper mEvretroFingerprintUiHelper;

    private TextView mDescriptionText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment instance survives configuration changes, so mStage and mCryptoObject are
        // kept. The view is still rebuilt, so onCreateView creates a new helper each time.
        setRetainInstance(true);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.EvretroFingerprintDialogTheme);
        // Back presses and outside touches do not close the dialog. Only the cancel button,
        // success, error or missing fingerprint support dismiss it.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fingerprint_dialog, container, false);
        mDescriptionText = (TextView) view.findViewById(R.id.fingerprint_dialog_description);
        // Registers cancelClick on the cancel button through the instrumentation wrapper rather
        // than calling setOnClickListener directly.
        InstrumentationCallbacks.setOnClickListenerCalled(view.findViewById(R.id.fingerprint_dialog_cancel_button), cancelClick);
        // Needs mActivity, so onAttach must have run first; the cast there fails for any host that
        // is not a EvretroActivity.
        mEvretroFingerprintUiHelper = new EvretroFingerprintUiHelper(
                FingerprintManagerCompat.from(mActivity),
                (ImageView) view.findViewById(R.id.fingerprint_dialog_icon),
                (TextView) view.findViewById(R.id.fingerprint_dialog_status_text),
                this,
                mActivity);

        // Calls getDialog() while the view is being built, so it relies on the dialog already
        // existing at this point.
        updateStage();

        // Close the dialog right away when fingerprint authentication is not available
        if (!FingerprintUtil.isSystemFingerprintAvailable(mActivity)) {
            dismiss();
        }
        return view;
    }

    private void updateStage() {
        switch (mStage) {
            case ENROLL:
                getDialog().setTitle(getString(R.string.fingerprint_enroll_title));
                mDescriptionText.setVisibility(View.VISIBLE);
                break;
            case AUTHENTICATE:
                getDialog().setTitle(getString(R.string.fingerprint_authenticate_title));
                mDescriptionText.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with stopListening in onPause, so the sensor is only listened to while the dialog
        // is in the foreground, and listening restarts after every pause.
        mEvretroFingerprintUiHelper.startListening(mCryptoObject);
    }

    @Override
    public void onPause() {
        super.onPause();
        mEvretroFingerprintUiHelper.stopListening();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Uses getActivity() rather than the context parameter for the host reference.
        mActivity = (EvretroActivity) getActivity();
    }

    /**
     * Sets the crypto object to be passed in when authenticating with fingerprint.
     */
    public void setCryptoObject(FingerprintManagerCompat.CryptoObject cryptoObject) {
        mCryptoObject = cryptoObject;
    }

    @Override
    public void onAuthenticated() {
        // The cipher of the crypto object given to setCryptoObject is handed back, in the form the
        // activity takes, not one produced by the scan.
        mActivity.onFingerprintSuccess(mCryptoObject == null ? null : new BiometricPrompt.CryptoObject(mCryptoObject.getCipher()));
        dismiss();
    }

    @Override
    public void onError() {
        // Closes without any callback to the activity, unlike the cancel path, which calls
        // onFingerprintCancel first.
        dismiss();
    }

    /**
     * The parameter shadows the field, which is why the assignment uses this.
     */
    public void setStage(Stage mStage) {
        this.mStage = mStage;
    }

    private final View.OnClickListener cancelClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The activity is notified before the dialog is dismissed.
            mActivity.onFingerprintCancel();
            dismiss();
        }
    };
}
