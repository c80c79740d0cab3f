/*
 * Lets the user turn a passcode on or off and change it, running each step through
 * PasscodeEntryActivity and CustomerCore. initDisplay loads the profile summary and sets the
 * switch and the change-passcode row from its passcode flag. A toggle by the user, or a tap on the
 * change text, opens the entry screen with a request code. onActivityResult reads the entered
 * passcode, or the account password on the forgot result, and calls the matching CustomerCore
 * method with one of the listener fields. Create, remove and forgot successes end in initDisplay,
 * so the screen is re-read from the profile.
 */
package com.evretro.mobile.presentation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.evretro.mobile.R;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.CoreBaseDisposableResponseListener;
import com.evretro.mobile.core.CoreBaseDisposableResponselessListener;
import com.evretro.mobile.core.customer.customer.CustomerCore;
import com.evretro.mobile.model.customer.User;
import com.evretro.mobile.model.customer.UserProfileSummary;
import com.evretro.mobile.presentation.widget.BetterSwitchCompat;
import com.evretro.mobile.presentation.widget.EvretroAlertBuilder;

import io.reactivex.disposables.Disposable;

public class PasscodeSettingsActivity extends EvretroActivity {

    private CustomerCore mCustomerCore;
    private BetterSwitchCompat mPasscodeEnabledSwitch;
    private LinearLayout       mChangePasscodeLayout;
    /**
     * Holds the current passcode once the verify step of the change flow returns OK. Only the
     * PASSCODE_CHANGE_NEW_REQUEST_CODE branch reads it, so the verify result must arrive before
     * the new-passcode result.
     */
    private String             mOldPasscode;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passcode_settings);

        mCustomerCore = CoreConfig.customerCoreInstance();

        mPasscodeEnabledSwitch = (BetterSwitchCompat) findViewById(R.id.passcode_settings_passcode_enabled_switch);
        mChangePasscodeLayout = (LinearLayout) findViewById(R.id.passcode_settings_change_passcode_layout);

        // Field initializers such as passcodeEnabledClick run during construction, so these
        // listener fields are already non-null when onCreate wires them here.
        mPasscodeEnabledSwitch.setOnCheckedChangeListener(passcodeEnabledClick);
        InstrumentationCallbacks.setOnClickListenerCalled(findViewById(R.id.passcode_settings_change_passcode_text_view), changePasscodeClick);


        initView();
    }

    protected void initView() {
        configureToolbar(getString(R.string.passcode_settings_title));
        // Set the checked state for the passcode enabled switch, and initialize progress dialog
        initDisplay();
    }

    /**
     * Shows the progress dialog and fetches the profile summary, and both callbacks dismiss the
     * dialog. The create, remove and forgot success paths leave their own dialog open and rely on
     * this call to close it.
     */
    public void initDisplay() {
        showProgressDialog(null);
        mCustomerCore.getProfileSummary(new CoreBaseDisposableResponseListener<UserProfileSummary>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                addDisposable(disposable);
            }

            @Override
            public void onCompletionSuccess(UserProfileSummary userProfileSummary) {
                boolean hasPassCode = userProfileSummary.getUserProfile().hasPasscode();
                User currentUser = mCustomerCore.retrieveCurrentUser();

                mPasscodeEnabledSwitch.setChecked(hasPassCode);
                if (hasPassCode) {
                    mChangePasscodeLayout.setVisibility(View.VISIBLE);
                } else {
                    mChangePasscodeLayout.setVisibility(View.GONE);
                }
                // Copies the profile's flag onto the user held by CustomerCore and stores it back,
                // so the kept user matches what the screen shows.
                currentUser.setHasPasscode(hasPassCode);
                mCustomerCore.updateCurrentUser(currentUser);
                dismissProgressDialog();
            }

            @Override
            public void onCompletionFailure(String e) {
                dismissProgressDialog();
                EvretroAlertBuilder alertBuilder = new EvretroAlertBuilder(PasscodeSettingsActivity.this);
                alertBuilder.setTitle(getString(R.string.error))
                        .setMessage(e);
                alertBuilder.setPositiveButton(R.string.ok, null);
                alertBuilder.show();
            }
        });
    }

    //region Callbacks

    CompoundButton.OnCheckedChangeListener passcodeEnabledClick = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Acts only when the switch reports a change made by the user. initDisplay and the
            // cancel and failure paths also call setChecked on this switch.
            if (mPasscodeEnabledSwitch.isUserTriggered()) {
                // isChecked is the new state. Turning the switch on asks for a new passcode in the
                // multi-step mode with the create-new title. Turning it off asks for the current
                // passcode in one step.
                if (isChecked) {
                    Intent intent = new Intent(PasscodeSettingsActivity.this, PasscodeEntryActivity.class);
                    intent.putExtra(PasscodeEntryActivity.PCODE_IS_ONE_STEP, false);
                    intent.putExtra(PasscodeEntryActivity.TITLE, R.string.passcode_create_new);
                    // CLEAR_TOP with SINGLE_TOP reuses a PasscodeEntryActivity already in the
                    // task, removing anything above it, instead of stacking a second instance.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivityForResult(intent, PasscodeEntryActivity.PASSCODE_CREATE_REQUEST_CODE);
                } else {
                    Intent intent = new Intent(PasscodeSettingsActivity.this, PasscodeEntryActivity.class);
                    intent.putExtra(PasscodeEntryActivity.PCODE_IS_ONE_STEP, true);
                    intent.putExtra(PasscodeEntryActivity.TITLE, R.string.passcode_enter);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivityForResult(intent, PasscodeEntryActivity.PASSCODE_DISABLE_REQUEST_CODE);
                }
            }
        }
    };


    View.OnClickListener changePasscodeClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // First step of the change flow: it collects the current passcode in one step, and the
            // result goes to the PASSCODE_CHANGE_VERIFY_REQUEST_CODE branch of onActivityResult.
            Intent intent = new Intent(PasscodeSettingsActivity.this, PasscodeEntryActivity.class);
            intent.putExtra(PasscodeEntryActivity.PCODE_IS_ONE_STEP, true);
            intent.putExtra(PasscodeEntryActivity.TITLE, R.string.passcode_enter);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(intent, PasscodeEntryActivity.PASSCODE_CHANGE_VERIFY_REQUEST_CODE);
        }
    };
    //endregion



    //region Core Listener

    CoreBaseDisposableResponselessListener genericPasscodeListener = new CoreBaseDisposableResponselessListener() {
        @Override
        public void onSubscribe(Disposable disposable) {
            addDisposable(disposable);
        }

        @Override
        public void onCompletionSuccess() {
            // This listener is shared by create and remove. On success the progress dialog stays
            // up, and initDisplay reloads the profile, resets the switch and the change row, and
            // then dismisses the dialog.
            initDisplay();
        }

        @Override
        public void onCompletionFailure(String e) {
            // The switch already moved when the user toggled it, so flipping it back restores the
            // state from before the failed create or remove. For example, toggling on and then
            // failing returns the switch to off.
            mPasscodeEnabledSwitch.setChecked(!mPasscodeEnabledSwitch.isChecked());
            dismissProgressDialog();
            EvretroAlertBuilder alertBuilder = new EvretroAlertBuilder(PasscodeSettingsActivity.this);
            alertBuilder.setTitle(getString(R.string.error))
                    .setMessage(e);
            alertBuilder.setPositiveButton(R.string.ok, null);
            alertBuilder.show();
        }
    };

    CoreBaseDisposableResponselessListener changeVerifyPasscodeListener  = new CoreBaseDisposableResponselessListener() {
        @Override
        public void onSubscribe(Disposable disposable) {
            addDisposable(disposable);
        }

        @Override
        public void onCompletionSuccess() {
            // The current passcode was accepted. The second step collects the new passcode in the
            // same multi-step create mode used when enabling, and its result goes to
            // PASSCODE_CHANGE_NEW_REQUEST_CODE.
            dismissProgressDialog();
            Intent intent = new Intent(PasscodeSettingsActivity.this, PasscodeEntryActivity.class);
            intent.putExtra(PasscodeEntryActivity.PCODE_IS_ONE_STEP, false);
            intent.putExtra(PasscodeEntryActivity.TITLE, R.string.passcode_create_new);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(intent, PasscodeEntryActivity.PASSCODE_CHANGE_NEW_REQUEST_CODE);
        }

        @Override
        public void onCompletionFailure(String e) {
            dismissProgressDialog();
            EvretroAlertBuilder alertBuilder = new EvretroAlertBuilder(PasscodeSettingsActivity.this);
            alertBuilder.setTitle(getString(R.string.error))
                    .setMessage(e);
            alertBuilder.setPositiveButton(R.string.ok, null);
            alertBuilder.show();
        }
    };

    CoreBaseDisposableResponselessListener changeCreatePasscodeListener  = new CoreBaseDisposableResponselessListener() {
        @Override
        public void onSubscribe(Disposable disposable) {
            addDisposable(disposable);
        }

        @Override
        public void onCompletionSuccess() {
            // No reload follows, because a passcode still exists and the switch and change row
            // need no update.
            dismissProgressDialog();
            Toast.makeText(PasscodeSettingsActivity.this, R.string.passcode_changed, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCompletionFailure(String e) {
            dismissProgressDialog();
            EvretroAlertBuilder alertBuilder = new EvretroAlertBuilder(PasscodeSettingsActivity.this);
            alertBuilder.setTitle(getString(R.string.error))
                    .setMessage(e);
            alertBuilder.setPositiveButton(R.string.ok, null);
            alertBuilder.show();
        }
    };

    CoreBaseDisposableResponselessListener forgotPasscodeListener = new CoreBaseDisposableResponselessListener() {
        @Override
        public void onSubscribe(Disposable disposable) {
            addDisposable(disposable);
        }

        @Override
        public void onCompletionSuccess() {
            initDisplay();
        }

        @Override
        public void onCompletionFailure(String e) {
            dismissProgressDialog();
            EvretroAlertBuilder alertBuilder = new EvretroAlertBuilder(PasscodeSettingsActivity.this);
            alertBuilder.setTitle(getString(R.string.error))
                    .setMessage(e);
            alertBuilder.setPositiveButton(R.string.ok, null);
            alertBuilder.show();
        }
    };
    //endregion

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The passcode stays empty for any result other than RESULT_OK. Result code 2 reads the
        // PWORD extra instead, and for that path data must be non-null.
        String passcode = "";
        if (resultCode == RESULT_OK) {
            passcode = data.getStringExtra(PasscodeEntryActivity.PCODE);
        }

        // Each request code matches one of the launches above. Result codes a case does not test
        // are ignored, and unknown request codes match no case.
        switch (requestCode) {
            // Create, started by toggling the switch on: OK sends the new passcode, and cancel
            // unchecks the switch the user had just checked.
            case PasscodeEntryActivity.PASSCODE_CREATE_REQUEST_CODE:
                //region Passcode One Step
                if (resultCode == RESULT_OK) {
                    showProgressDialog(null);
                    mCustomerCore.createNewPasscode(passcode, genericPasscodeListener);
                }
                if (resultCode == RESULT_CANCELED) {
                    // If it was canceled, set the checked to the opposite.
                    mPasscodeEnabledSwitch.setChecked(!mPasscodeEnabledSwitch.isChecked());
                }
            //endregion
            break;
            // Disable, started by toggling the switch off: OK removes the passcode with the
            // entered one, cancel re-checks the switch, and the forgot result removes it with the
            // account password.
            case PasscodeEntryActivity.PASSCODE_DISABLE_REQUEST_CODE:
                 //region Remove
                if (resultCode == RESULT_OK) {
                    showProgressDialog(null);
                    mCustomerCore.removePasscode(passcode, genericPasscodeListener);
                }
                if (resultCode == RESULT_CANCELED) {
                    // If it was canceled, set the checked to the opposite.
                    mPasscodeEnabledSwitch.setChecked(!mPasscodeEnabledSwitch.isChecked());
                }
                // Forgotten passcode: remove it using the account password
                if (resultCode == PasscodeEntryActivity.PASSCODE_FORGOT_RESULT_CODE) {
                    showProgressDialog(null);
                    // The passcode variable is reused to carry the PWORD extra, so on this path
                    // removePasscode receives the account password.
                    passcode = data.getStringExtra(PasscodeEntryActivity.PWORD);
                    mCustomerCore.removePasscode(passcode, genericPasscodeListener);
                }
            //endregion
            break;
            // Change, verify step: a cancel does nothing here, because this flow is not started
            // from the switch.
            case PasscodeEntryActivity.PASSCODE_CHANGE_VERIFY_REQUEST_CODE:
                //region Change

                if (resultCode == RESULT_OK) {
                    showProgressDialog(null);
                    // Saved before the verify call so that the later new-passcode result can be
                    // paired with it.
                    mOldPasscode = passcode;
                    mCustomerCore.verifyPasscode(passcode, changeVerifyPasscodeListener);
                }
                // Forgotten passcode: remove it using the account password
                if (resultCode == PasscodeEntryActivity.PASSCODE_FORGOT_RESULT_CODE) {
                    showProgressDialog(null);
                    passcode = data.getStringExtra(PasscodeEntryActivity.PWORD);
                    // Forgetting the passcode during a change removes it entirely instead of
                    // changing it, and forgotPasscodeListener reloads the screen on success.
                    mCustomerCore.removePasscode(passcode, forgotPasscodeListener);
                }
            //endregion
            break;
            case PasscodeEntryActivity.PASSCODE_CHANGE_NEW_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    showProgressDialog(null);
                    // Example: verifying 1234 stores it in mOldPasscode, and entering 5678 next
                    // sends updatePasscode with 1234 and 5678. Any other result on this step makes
                    // no call.
                    mCustomerCore.updatePasscode(mOldPasscode, passcode, changeCreatePasscodeListener);
                }
                break;
        }
    }
}
