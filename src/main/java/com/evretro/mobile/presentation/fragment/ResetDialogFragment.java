/*
 * Shows a custom confirmation dialog with a confirm button and two ways to close it. The confirm
 * button notifies the listener, records a survey engagement and dismisses the dialog. The cancel
 * text and the dismiss layout only close the dialog. The listener comes from
 * setResetDialogListener or, failing that, from the host context in onAttach.
 */
package com.evretro.mobile.presentation.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.evretro.mobile.R;
import com.evretro.mobile.core.analytics.SurveyManager;
import com.evretro.mobile.presentation.widget.EvretroAlertBuilder;

public class ResetDialogFragment extends DialogFragment {

    private String mFavoriteName = null;
    /**
     * Read from ARG_FAVORITE_NAME in onCreate; stays null when the fragment has no arguments.
     */
    private String mFavoriteHint;

    private ResetDialogListener mResetDialogListener;
    public static final String ARG_FAVORITE_NAME = "name";

    public static ResetDialogFragment newInstance(String favoriteName) {
        Bundle args = new Bundle();
        args.putString(ARG_FAVORITE_NAME, favoriteName);

        final ResetDialogFragment fragment = new ResetDialogFragment();
        fragment.setArguments(args);

        return fragment;
    }

    public void setResetDialogListener(ResetDialogListener resetDialogListener) {
        mResetDialogListener = resetDialogListener;
    }

    public void setFavoriteName(String favoriteName) {
        mFavoriteName = favoriteName;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getArguments() != null) {
            mFavoriteHint = getArguments().getString(ARG_FAVORITE_NAME);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A listener set through the setter before attach takes priority; the host is used only as
        // a fallback.
        if(mResetDialogListener == null && context instanceof ResetDialogListener) {
            mResetDialogListener = (ResetDialogListener) context;
        }
    }

    @Override
    public void onDetach() {
        // Only a listener that is the host activity is cleared, so one set through the setter
        // survives a detach.
        if(mResetDialogListener == getActivity()) {
            mResetDialogListener = null;
        }
        super.onDetach();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EvretroAlertBuilder builder = new EvretroAlertBuilder(getActivity());
        View dialogView = requireActivity().getLayoutInflater().inflate(R.layout.fragment_reset_modifier_dialog, null);
        builder.setView(dialogView);
        Button dialogButton = (Button) dialogView.findViewById(R.id.dialog_button);

        TextView cancelTextView = (TextView)dialogView.findViewById(R.id.add_favorite_dialog_cancel_button);
        LinearLayout dismiss = dialogView.findViewById(R.id.add_favorite_dialog_dismiss_button);


        // The label and the button role are joined with no separator to form what a screen reader
        // announces.
        dismiss.setContentDescription(getString(R.string.alert_cancel_close)+getString(R.string.button));
        cancelTextView.setContentDescription(getString(R.string.cancel)+getString(R.string.button));


        final Dialog dialog = builder.create();
        // Replaces the window background with transparent, so only the inflated view is drawn.
        if(dialog.getWindow() != null)
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Both close controls dismiss the dialog without calling the listener.
        cancelTextView.setOnClickListener(view -> {
            dialog.dismiss();
        });

        dismiss.setOnClickListener(view -> {
            dialog.dismiss();
        });
        // The listener runs first, then the survey engagement, then dismiss; the engagement is
        // recorded even when no listener is set.
        dialogButton.setOnClickListener(view -> {
            if(mResetDialogListener != null) {
                mResetDialogListener.onResetModifier();
            }
            SurveyManager.engage(getActivity(), SurveyManager.ITEM_FAVORITED);
            dismiss();
        });

        return dialog;
    }

    public interface ResetDialogListener {
        void onResetModifier();
    }
}
