/*
 * Asks for the account password to recover a passcode and returns it to the calling activity.
 * Submit checks that the field is not empty, then sets result code 2 on the host activity with the
 * text under the "pword" extra and finishes the activity. The secondary link opens
 * ForgotPasswordActivity and finishes the host activity. Both listeners are wrapped in Dynatrace
 * Callback enter/exit calls.
 */
package com.evretro.mobile.presentation.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.dynatrace.android.callback.Callback;
import com.evretro.mobile.R;
import com.evretro.mobile.presentation.activity.ForgotPasswordActivity;
import com.evretro.mobile.presentation.activity.PasscodeEntryActivity;

public class ForgotPasscodeFragment extends Fragment {

    private EditText mPasswordText;

    /**
     * The arguments bundle is empty, but having one lets later arguments be added without changing
     * callers.
     */
    public static ForgotPasscodeFragment newInstance() {
        ForgotPasscodeFragment fragment = new ForgotPasscodeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forgot_passcode, container, false);
        mPasswordText = view.findViewById(R.id.forgot_passcode_password_edit_text);
        view.findViewById(R.id.forgot_passcode_forgot_password_button).setOnClickListener(forgotPasswordClick);
        view.findViewById(R.id.forgot_passcode_submit_button).setOnClickListener(submitButtonClick);
        return view;
    }

    private View.OnClickListener forgotPasswordClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Callback.onClick_enter(v);
            try {
                Intent intent = new Intent(getActivity(), ForgotPasswordActivity.class);
                // CLEAR_TOP reuses an existing ForgotPasswordActivity in the task and drops the
                // activities above it. The host is then finished, so Back does not return to this
                // screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                if (getActivity() != null) {
                    getActivity().finish();
                }
                Callback.onClick_exit();
            } catch (Throwable e) {
                Callback.onClick_exit();
                throw e;
            }
        }
    };

    private View.OnClickListener submitButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Callback.onClick_enter(v);
            try {
                // Nothing is returned to the caller until validation passes. An empty field only
                // shows the inline error.
                if (validateInput()) {
                    submitForgotPasscode();
                }
                Callback.onClick_exit();
            } catch (Throwable e) {
                Callback.onClick_exit();
                throw e;
            }
        }
    };

    /**
     * Any earlier error is cleared first, so a corrected field loses its icon. The drawable's
     * bounds are set to its intrinsic size so EditText.setError can draw it. Both null and empty
     * text count as missing.
     */
    private boolean validateInput() {
        Drawable errorDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.form_error);
        if (errorDrawable != null) {
            errorDrawable.setBounds(0, 0, errorDrawable.getIntrinsicWidth(), errorDrawable.getIntrinsicHeight());
        }
        mPasswordText.setError(null);
        boolean valid = true;
        if (TextUtils.isEmpty(mPasswordText.getText())) {
            mPasswordText.setError(getString(R.string.passcode_password_required), errorDrawable);
            valid = false;
        }
        return valid;
    }

    /**
     * Finishing right after setResult delivers result code 2 and the "pword" extra to the caller's
     * onActivityResult. Without an attached activity, nothing is returned.
     */
    private void submitForgotPasscode() {
        Intent data = new Intent();
        data.putExtra(PasscodeEntryActivity.PWORD, mPasswordText.getText().toString());
        if (getActivity() != null) {
            getActivity().setResult(PasscodeEntryActivity.PASSCODE_FORGOT_RESULT_CODE, data);
            getActivity().finish();
        }
    }
}
