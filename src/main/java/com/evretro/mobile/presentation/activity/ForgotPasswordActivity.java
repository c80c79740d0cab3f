/*
 * Lets a user request a password reset for an e-mail address. onCreate wires the submit button to
 * submit. submit hides the keyboard, shows a progress dialog and runs validateEmail, and it calls
 * resetPassword only when validation reports success through its listener. validateEmail checks
 * the field locally. For a signed-in user it also compares the address with the current user's
 * email and, when they differ, with the server profile's login. Every listener path dismisses the
 * progress dialog, and every Rx subscription is handed to addDisposable.
 */
package com.evretro.mobile.presentation.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.evretro.mobile.R;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.CoreBaseDisposableResponseListener;
import com.evretro.mobile.core.CoreBaseResponselessListener;
import com.evretro.mobile.core.analytics.AnalyticsCore;
import com.evretro.mobile.core.customer.customer.CustomerCore;
import com.evretro.mobile.model.customer.UserProfile;
import com.evretro.mobile.presentation.util.AlertUtil;
import com.evretro.mobile.presentation.util.PresentationUtil;
import com.evretro.mobile.presentation.widget.EvretroAlertBuilder;
import com.evretro.mobile.presentation.widget.EvretroTextInputLayout;

import io.reactivex.disposables.Disposable;

public class ForgotPasswordActivity extends EvretroActivity {
    /**
     * Email input, read by validateEmail for its checks and read again by submit as the address
     * sent for the reset.
     */
    private EvretroTextInputLayout mEmail;

    private CustomerCore mCustomerCore;

    private AnalyticsCore mAnalyticsCore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mCustomerCore = CoreConfig.customerCoreInstance();
        mAnalyticsCore = CoreConfig.buildAnalyticsCore();

        setContentView(R.layout.activity_forgot_password);

        mEmail = findViewById(R.id.forgot_password_email_address_input_layout);

        View submitButton = findViewById(R.id.forgot_password_submit_button);

        // The null check means a layout without this id leaves submit unreachable instead of
        // crashing.
        if (submitButton != null) {
            submitButton.setOnClickListener(v -> ForgotPasswordActivity.this.submit());
        }

        configureToolbar(getString(R.string.forgot_password_title_question),
                R.drawable.ic_back_arrow_wbubble);
    }

    private void submit() {
        PresentationUtil.hideSoftKeyboard(ForgotPasswordActivity.this);

        // This progress dialog is dismissed on every outcome below, including a local validation
        // failure that arrives through onCompletionFailure.
        showProgressDialog(null);

        validateEmail(new CoreBaseResponselessListener() {
            @Override
            public void onCompletionSuccess() {
                // Runs only after validation succeeded. The address is sent exactly as typed, with
                // no lowercasing, even though validation compares without regard to case.
                mCustomerCore.resetPassword(mEmail.getText().toString(), new CoreBaseDisposableResponseListener<String>() {
                    @Override
                    public void onSubscribe(Disposable d) { addDisposable(d); }

                    @Override
                    public void onCompletionSuccess(String response) {
                        dismissProgressDialog();

                        new EvretroAlertBuilder(ForgotPasswordActivity.this)
                                .setTitle(R.string.forgot_password_title_question)
                                .setMessage(response)
                                .setCancelable(false)
                                .setPositiveButton(R.string.ok, (dialog, which) -> {
                                    dialog.dismiss();
                                    ForgotPasswordActivity.this.finish();
                                })
                                .show();
                    }

                    @Override
                    public void onCompletionFailure(String error) {
                        dismissProgressDialog();

                        EvretroAlertBuilder builder = new EvretroAlertBuilder(ForgotPasswordActivity.this);
                        builder.setTitle(ForgotPasswordActivity.this.getString(R.string.error))
                                .setMessage(error);
                        builder.setPositiveButton(R.string.ok, null);
                        builder.show();

                        mAnalyticsCore.trackErrorModelEvent("error", error, false, error, error, "login");
                    }
                });
            }

            @Override
            public void onCompletionFailure(String error) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * Gives its outcome only through listener, either at once or after a profile request. Empty or
     * malformed input sets a field error and fails, while valid input clears any earlier error.
     */
    private void validateEmail(final CoreBaseResponselessListener listener) {
        boolean valid = true;

        // Empty is tested first, so a blank field gets the required message (the hint text plus
        // the required suffix) instead of the invalid-address message.
        if (TextUtils.isEmpty(mEmail.getText())) {
            mEmail.setError(getString(R.string.forgot_password_email_hint) + getString(R.string.error_is_required));
            valid = false;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(mEmail.getText()).matches()) {
            mEmail.setError(getString(R.string.error_invalid_email_address));
            valid = false;
        }

        if (valid) {
            mEmail.setError(null);
        }

        // Signed-in users get an extra account check before a reset is allowed. Signed-out users
        // pass on local validation alone.
        if (mCustomerCore.isUserLoggedIn()) {
            if (valid) {
                String user = mCustomerCore.retrieveCurrentUser().getEmail();
                final String enteredEmail = mEmail.getText().toString();

                if (user == null || !user.toLowerCase().contentEquals(enteredEmail.toLowerCase())) {
                    showProgressDialog(R.string.forgot_password_checking_email, null);

                    mCustomerCore.getProfile(new CoreBaseDisposableResponseListener<UserProfile>() {
                        @Override
                        public void onSubscribe(Disposable d) { addDisposable(d); }

                        @Override
                        public void onCompletionSuccess(UserProfile response) {
                            dismissProgressDialog();

                            String profileEmail = response.getLogin();

                            // The profile login is checked with the same case-insensitive rule as
                            // the stored email. A null login counts as a mismatch.
                            if (profileEmail != null && profileEmail.toLowerCase().contentEquals(enteredEmail.toLowerCase())) {
                                listener.onCompletionSuccess();
                            } else {
                                // On a mismatch, Cancel closes the screen. Try again reports
                                // failure, so submit's listener closes its progress dialog and the
                                // user can edit the field.
                                new EvretroAlertBuilder(ForgotPasswordActivity.this)
                                        .setTitle(R.string.forgot_password_bad_email_title)
                                        .setMessage(R.string.forgot_password_bad_email_message)
                                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                                ForgotPasswordActivity.this.finish();
                                            }
                                        })
                                        .setPositiveButton(R.string.try_again, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.dismiss();
                                                listener.onCompletionFailure("");
                                            }
                                        })
                                        .show();
                            }
                        }

                        @Override
                        public void onCompletionFailure(String error) {
                            dismissProgressDialog();

                            AlertUtil.errorDialog(ForgotPasswordActivity.this, error).show();

                            // Failure is passed on so that submit never sends a reset after the
                            // profile could not be loaded.
                            listener.onCompletionFailure("");

                            mAnalyticsCore.trackErrorModelEvent("error", error, false, "", "", "");
                        }
                    });
                } else {
                    // The stored email already matches, so no network check is needed.
                    listener.onCompletionSuccess();
                }
            } else {
                // Invalid input from a signed-in user fails before any profile request is made.
                listener.onCompletionFailure("");
            }
        } else {
            if (valid) {
                listener.onCompletionSuccess();
            } else {
                listener.onCompletionFailure("");
            }
        }
    }

    /**
     * Finds the toolbar and the title inside evretro_toolbar_title_layout, and skips each later
     * step when the layout or the toolbar is missing. In portrait the custom title view replaces
     * the action bar title, and backButtonId becomes the up indicator. Otherwise the title view
     * and the whole action bar are hidden.
     */
    public void configureToolbar(String title, int backButtonId) {
        //Setup toolbar
        ConstraintLayout titleLayout = this.findViewById(R.id.evretro_toolbar_title_layout);
        Toolbar toolbar = null;
        TextView titleView = null;

        if (titleLayout != null) {
            toolbar = titleLayout.findViewById(com.evretro.nutritiontool.R.id.evretro_toolbar_title_toolbar);
            titleView = titleLayout.findViewById(com.evretro.nutritiontool.R.id.evretro_toolbar_title_title);
            // The title is made focusable and marked as an accessibility heading so that screen
            // readers can move focus onto it.
            titleView.setFocusable(true);
            titleView.setFocusableInTouchMode(true);
            PresentationUtil.setToolBarTitleAccessibilityHeading(titleView);

        }

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();

            if (actionBar != null) {
                if (getResources().getBoolean(R.bool.screen_portrait)) {
                    actionBar.setDisplayShowTitleEnabled(false);
                    actionBar.setDisplayHomeAsUpEnabled(true);
                    actionBar.setHomeAsUpIndicator(backButtonId);

                    titleView.setVisibility(View.VISIBLE);
                    actionBar.setHomeActionContentDescription(R.string.ada_back_button);
                } else {
                    titleView.setVisibility(View.GONE);
                    actionBar.hide();
                }

            }

            // The colour is applied in both orientations, including landscape, where the action
            // bar was just hidden.
            toolbar.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.onboarding_curtain_reward_title));
        }

        if (titleView != null) {
            titleView.setText(title);
            // Screen readers get the lowercased title; for example, a title of "Forgot Password?"
            // is read as "forgot password?".
            titleView.setContentDescription(title.toLowerCase());
            titleView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        }
    }
}
