/*
 * Shows a custom two-choice location prompt and reports the user's answer to the target fragment,
 * not to the system permission framework. Either button calls the target's onActivityResult
 * directly with ALLOW_RESULT_OK or NOT_ALLOW_RESULT_OK, then dismisses the dialog. Click handling
 * is wrapped in Dynatrace Callback enter/exit calls.
 */
package com.evretro.mobile.presentation.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;

import com.dynatrace.android.callback.Callback;
import com.evretro.mobile.R;

public class FakeLocationPermissionDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Tag for adding the dialog to and finding it in a FragmentManager.
     */
    public static final String FAKE_LOCATION_DIALOG_TAG = "fakeLocationDialogTag";
    /**
     * Passed as the resultCode argument of the target's onActivityResult, so the target tells the
     * answers apart by 5001 versus 5002.
     */
    public static final int ALLOW_RESULT_OK = 5001;
    public static final int NOT_ALLOW_RESULT_OK = 5002;

    public static FakeLocationPermissionDialogFragment getInstance() {
        return new FakeLocationPermissionDialogFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Inflated with a null parent because the AlertDialog supplies its own container.
        View view = requireActivity().getLayoutInflater().inflate(R.layout.fake_location_permission, null);

        Button allowButton = view.findViewById(R.id.fake_location_permission_allow_button);
        AppCompatTextView notAllowText = view.findViewById(R.id.fake_location_permission_not_allow_button);

        allowButton.setOnClickListener(this);
        notAllowText.setOnClickListener(this);

        final AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setView(view);

        return builder.create();
    }

    @Override
    public void onClick(View view) {
        // onClick_exit runs on both the normal and the exception path, so every enter has a
        // matching exit.
        Callback.onClick_enter(view);
        try {
            // The result is reported to the target fragment under request code 4001
            switch (view.getId()) {
                case R.id.fake_location_permission_allow_button:
                    // Without a target fragment the answer is dropped and the dialog only closes.
                    if (getTargetFragment() != null) {
                        getTargetFragment().onActivityResult(LocationFragment.FAKE_PROMPT_REQUEST_CODE, ALLOW_RESULT_OK, new Intent());
                    }
                    dismiss();
                    break;
                case R.id.fake_location_permission_not_allow_button:
                    if (getTargetFragment() != null) {
                        getTargetFragment().onActivityResult(LocationFragment.FAKE_PROMPT_REQUEST_CODE, NOT_ALLOW_RESULT_OK, new Intent());
                    }
                    dismiss();
                    break;
                default:
                    break;
            }
            Callback.onClick_exit();
        } catch (Throwable e) {
            Callback.onClick_exit();
            // The original throwable is rethrown after the exit call, so instrumentation does not
            // swallow failures.
            throw e;
        }
    }
}
