/*
 * Drives the fingerprint icon and message text around one FingerprintManagerCompat authentication.
 * startListening begins a request with a new CancellationSignal, and stopListening cancels it
 * while marking the cancel as self-made, so the error it triggers is ignored. Errors, help
 * messages and failed matches show a red message that a shared runnable resets to the hint after
 * ERROR_TIMEOUT_MILLIS. Success shows blue text and then posts Callback.onAuthenticated, while
 * errors not caused by stopListening post Callback.onError after the same delay.
 */
package com.evretro.mobile.presentation.util;

import android.content.Context;
import android.os.Build;
import androidx.annotation.RequiresApi;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;
import android.widget.ImageView;
import android.widget.TextView;

import com.evretro.mobile.R;
import com.evretro.mobile.component.security.FingerprintUtil;

/**
 * Small helper class to manage text/icon around fingerprint authentication UI.
 */
@RequiresApi(api = Build.VERSION_CODES.M)
public class EvretroFingerprintUiHelper extends FingerprintManagerCompat.AuthenticationCallback {

    /**
     * Sets both how long an error stays visible before the hint returns and the delay before
     * onError is reported.
     */
    private static final long ERROR_TIMEOUT_MILLIS = 1600;
    /**
     * Zero still goes through postDelayed, so onAuthenticated runs later from the icon's message
     * queue, after the success text is set, not inside this callback.
     */
    private static final long SUCCESS_DELAY_MILLIS = 0;

    private final FingerprintManagerCompat mFingerprintManagerCompat;
    private final ImageView mIcon;
    private final TextView mErrorTextView;
    private final Callback mCallback;
    private CancellationSignal mCancellationSignal;
    private Context mContext;

    /**
     * Set just before our own cancel so that the error callback the cancellation produces neither
     * shows a message nor reports onError.
     */
    private boolean mSelfCancelled;

    public EvretroFingerprintUiHelper(FingerprintManagerCompat fingerprintManagerCompat,
                                     ImageView icon, TextView errorTextView, Callback callback, Context context) {
        mFingerprintManagerCompat = fingerprintManagerCompat;
        mIcon = icon;
        mErrorTextView = errorTextView;
        mCallback = callback;
        mContext = context;
    }

    /**
     * Does nothing, not even change the icon, when FingerprintUtil.isSystemFingerprintAvailable
     * returns false; each call replaces the signal and clears the self-cancel flag.
     */
    public void startListening(FingerprintManagerCompat.CryptoObject cryptoObject) {

        if (!FingerprintUtil.isSystemFingerprintAvailable(mContext)) {
            return;
        }

        mCancellationSignal = new CancellationSignal();
        mSelfCancelled = false;
        mFingerprintManagerCompat
                .authenticate(cryptoObject, 0 /* flags */, mCancellationSignal, this, null);
        mIcon.setImageResource(R.drawable.ic_fingerprint_padded);
    }

    /**
     * A second call without a new startListening finds no signal and does nothing.
     */
    public void stopListening() {
        if (mCancellationSignal != null) {
            mSelfCancelled = true;
            mCancellationSignal.cancel();
            mCancellationSignal = null;
        }
    }

    @Override
    public void onAuthenticationError(int errMsgId, final CharSequence errString) {
        if (!mSelfCancelled) {
            showError(errString);
            // The delay keeps the error readable before the owner is told.
            mIcon.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mCallback.onError();
                }
            }, ERROR_TIMEOUT_MILLIS);
        }
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        showError(helpString);
    }

    @Override
    public void onAuthenticationFailed() {
        showError(mIcon.getResources().getString(
                R.string.fingerprint_not_recognized));
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
        // Drops any pending reset so the hint does not overwrite the success message.
        mErrorTextView.removeCallbacks(mResetErrorTextRunnable);
        mIcon.setImageResource(R.drawable.ic_fingerprint_success);
        mErrorTextView.setTextColor(
                mErrorTextView.getResources().getColor(R.color.appTheme_Blue, null));
        mErrorTextView.setText(
                mErrorTextView.getResources().getString(R.string.fingerprint_success));
        mIcon.postDelayed(new Runnable() {
            @Override
            public void run() {
                mCallback.onAuthenticated();
            }
        }, SUCCESS_DELAY_MILLIS);
    }

    private void showError(CharSequence error) {
        mIcon.setImageResource(R.drawable.ic_fingerprint_error);
        mErrorTextView.setText(error);
        mErrorTextView.setTextColor(
                mErrorTextView.getResources().getColor(R.color.appTheme_Red, null));
        // Removing the earlier reset first gives each new message the full 1600 ms, counted from
        // the latest one.
        mErrorTextView.removeCallbacks(mResetErrorTextRunnable);
        mErrorTextView.postDelayed(mResetErrorTextRunnable, ERROR_TIMEOUT_MILLIS);
    }

    /**
     * Restores the idle hint text, the hint color and the padded icon.
     */
    private Runnable mResetErrorTextRunnable = new Runnable() {
        @Override
        public void run() {
            mErrorTextView.setTextColor(
                    mErrorTextView.getResources().getColor(R.color.evretro_hint_text, null));
            mErrorTextView.setText(
                    mErrorTextView.getResources().getString(R.string.fingerprint_hint));
            mIcon.setImageResource(R.drawable.ic_fingerprint_padded);
        }
    };

    /**
     * Implemented by the owner to learn the outcome: onAuthenticated after success, or onError
     * after an error that stopListening did not cause.
     */
    public interface Callback {

        void onAuthenticated();

        void onError();
    }
}
