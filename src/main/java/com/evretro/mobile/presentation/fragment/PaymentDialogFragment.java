/*
 * Shows a list dialog of payment options passed in through the fragment arguments, and reports the
 * chosen option to a listener. newInstance stores the options as a serializable list. onCreate
 * reads them back into mOptions. onCreateDialog turns each option's full description into a row,
 * so a row index maps straight back to the same list position. The listener comes from the host
 * context on attach and is dropped on detach only when it is that host activity.
 */
package com.evretro.mobile.presentation.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.evretro.mobile.R;
import com.evretro.mobile.presentation.model.PaymentDialogOption;
import com.evretro.mobile.presentation.widget.EvretroAlertBuilder;

import java.util.ArrayList;

public class PaymentDialogFragment extends DialogFragment {

    /**
     * Assigned only in onAttach, and only if the host context implements the interface; while it
     * is null, row clicks do nothing.
     */
    private PaymentDialogListener mPaymentDialogListener;
    private ArrayList<PaymentDialogOption> mOptions;
    public static final String ARG_OPTIONS = "com.evretro.mobile.user";

    public static PaymentDialogFragment newInstance(ArrayList<PaymentDialogOption> options) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_OPTIONS, options);

        final PaymentDialogFragment fragment = new PaymentDialogFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Replaces the options the dialog shows, in the bundle newInstance builds.
     */
    public void setArguments(ArrayList<PaymentDialogOption> options) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_OPTIONS, options);
        setArguments(args);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(mPaymentDialogListener == null && context instanceof PaymentDialogListener) {
            mPaymentDialogListener = (PaymentDialogListener) context;
        }
    }

    @Override
    public void onDetach() {
        // Clears the reference only when it is the host activity, which is the only source
        // onAttach uses.
        if(mPaymentDialogListener == getActivity()) {
            mPaymentDialogListener = null;
        }
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any failure here, such as null arguments or a value that is not an ArrayList, leaves an
        // empty list, so the dialog shows no rows.
        try {
            mOptions = (ArrayList<PaymentDialogOption>) getArguments().getSerializable(ARG_OPTIONS);
        } catch (Exception e) {
            mOptions = new ArrayList<PaymentDialogOption>();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EvretroAlertBuilder builder = new EvretroAlertBuilder(getActivity());
        builder.setTitle(getString(R.string.payment_method_alert_title));
        builder.setItems(getOptionsTitles(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(mPaymentDialogListener != null) {
                    // which is the clicked row's index; titles were built in list order, so it
                    // selects the matching option.
                    mPaymentDialogListener.onPaymentOptionSelected(mOptions.get(which));
                }
            }
        });

        builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        final Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    protected String[] getOptionsTitles() {
        // The array length equals mOptions.size(), so an empty list gives an empty dialog;
        // onCreate must have set mOptions before this runs.
        String[] optionsTitles = new String[mOptions.size()];
        for(int i=0; i<mOptions.size(); i++) {
            optionsTitles[i] = mOptions.get(i).getFullDescription(getActivity());
        }
        return optionsTitles;
    }

    public interface PaymentDialogListener {
        void onPaymentOptionSelected(PaymentDialogOption option);
    }
}
