/*
 * Shows a pre-prompt before an order flow and, on the allow choice, starts the real system request
 * for fine location permission. The outcome arrives in the hosting activity's
 * onRequestPermissionsResult under ORDER_FAKE_LOCATION_PERMISSION_REQUEST_CODE. Each choice also
 * records a status value in LocationUtil so other code can see the prompt was handled. Clicks are
 * wrapped in Dynatrace Callback enter/exit calls, like the other dialogs.
 */
package com.evretro.mobile.presentation.fragment;

import android.Manifest;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;

import com.dynatrace.android.callback.Callback;
import com.evretro.mobile.R;
import com.evretro.mobile.proximity.util.LocationUtil;

public class FakeLocationPermissionOrderPrompt extends DialogFragment implements View.OnClickListener {

    public static final String ORDER_FAKE_LOCATION_PROMPT_DIALOG_TAG = "OrderFakeLocationPromptDialogTag";

    /**
     * The request code the activity's permission result callback receives, used to match this
     * request.
     */
    public static final int ORDER_FAKE_LOCATION_PERMISSION_REQUEST_CODE = 1000;

    public static FakeLocationPermissionOrderPrompt getInstance() {
        return new FakeLocationPermissionOrderPrompt();
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, since the AlertDialog builder supplies the container.
        View fakeLocationPermissionOrderPromptView = View.inflate(getContext(), R.layout.fake_location_permission_order_prompt, null);

        AppCompatTextView primaryText = fakeLocationPermissionOrderPromptView.findViewById(R.id.order_fake_location_primary_text);
        AppCompatTextView secondaryText = fakeLocationPermissionOrderPromptView.findViewById(R.id.order_fake_location_secondary_text);
        Button allowButton = fakeLocationPermissionOrderPromptView.findViewById(R.id.order_fake_location_permission_allow_button);
        AppCompatTextView notAllowText = fakeLocationPermissionOrderPromptView.findViewById(R.id.order_fake_location_permission_not_allow_button);

        allowButton.setOnClickListener(this);
        notAllowText.setOnClickListener(this);

        final AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setView(fakeLocationPermissionOrderPromptView);

        return builder.create();
    }



    @Override
    public void onClick(View view) {
        Callback.onClick_enter(view);
        try {
            // Order location permission status: 1 after requesting, 2 after declining
            switch (view.getId()) {
                case R.id.order_fake_location_permission_allow_button:
                    // Without an attached activity, no request is made and no status is stored,
                    // but the dialog still closes.
                    if (getActivity() != null) {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{ Manifest.permission.ACCESS_FINE_LOCATION } , ORDER_FAKE_LOCATION_PERMISSION_REQUEST_CODE);
                        // The status is written as soon as the system dialog is launched, before
                        // the user answers it, so it records only that a request was made.
                        LocationUtil.setOrderLocationPermissionStatus(1);
                    }
                    dismiss();
                    break;
                case R.id.order_fake_location_permission_not_allow_button:
                    // Declining stores status 2 even if the dialog is already closing. Unlike the
                    // allow path, this needs no activity.
                    dismiss();
                    LocationUtil.setOrderLocationPermissionStatus(2);
                    break;
                default:
                    break;
            }
            Callback.onClick_exit();
        } catch (Throwable e) {
            Callback.onClick_exit();
            throw e;
        }
    }
}
