/*
 * Shows a dialog that lets the user name a favorite and passes the chosen name to a listener. The
 * arguments carry a default name that is used as the hint, and setFavoriteName can supply text to
 * prefill. The listener comes from setAddFavoriteDialogListener or, if that was not called, from a
 * host activity that implements the interface. Confirming sends the typed text, or the hint when
 * the field is empty, then records a survey engagement and dismisses.
 */
package com.evretro.mobile.presentation.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.evretro.mobile.R;
import com.evretro.mobile.core.analytics.SurveyManager;
import com.evretro.mobile.core.util.LocaleUtil;
import com.evretro.mobile.presentation.widget.EvretroAlertBuilder;

public class AddFavoriteDialogFragment extends DialogFragment {
    public static final String ARG_FAVORITE_NAME = "name";

    public interface AddFavoriteDialogListener {
        void onAddFavoriteConfirm(String name);
    }

    /**
     * This is the prefilled text. When it is null or empty, the field starts blank and shows
     * mFavoriteHint as its hint.
     */
    private String mFavoriteName = null;
    private String mFavoriteHint;

    private AddFavoriteDialogListener mAddFavoriteDialogListener;

    public static AddFavoriteDialogFragment newInstance(String name) {
        Bundle args = new Bundle();
        args.putString(ARG_FAVORITE_NAME, name);
        AddFavoriteDialogFragment frag = new AddFavoriteDialogFragment();
        frag.setArguments(args);

        return frag;
    }

    public void setAddFavoriteDialogListener(AddFavoriteDialogListener addFavoriteDialogListener) {
        mAddFavoriteDialogListener = addFavoriteDialogListener;
    }

    /**
     * Must be called before onCreateDialog, which reads the value once. Unlike the hint, it is not
     * kept in the arguments bundle.
     */
    public void setFavoriteName(String favoriteName) {
        mFavoriteName = favoriteName;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mFavoriteHint = getArguments().getString(ARG_FAVORITE_NAME);
        }
    }

    // Don't clobber any previously set add favorite dialog listeners, but do set certain hosting
    // activities as the listener if it isn't set
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (mAddFavoriteDialogListener == null &&
                context instanceof AddFavoriteDialogListener) {
            mAddFavoriteDialogListener = (AddFavoriteDialogListener) context;
        }
    }

    // Remove the cached dialog listener if the listener is the host activity
    @Override
    public void onDetach() {
        // Clears the listener only when it is the host activity taken in onAttach. A listener
        // given through the setter survives detach, while the activity is not kept after
        // detaching.
        if (mAddFavoriteDialogListener == getActivity()) {
            mAddFavoriteDialogListener = null;
        }

        super.onDetach();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        EvretroAlertBuilder builder = new EvretroAlertBuilder(getActivity());

        // Get the layout inflater
        LayoutInflater inflater = requireActivity().getLayoutInflater();

        View viewToInfate = inflater.inflate(R.layout.fragment_add_favorite_dialog, null);
        builder.setView(viewToInfate);

        Button asyncButton = viewToInfate.findViewById(R.id.dialog_button);
        TextView titleTextView = viewToInfate.findViewById(R.id.dialog_title_text_view);
        TextView cancelButton = viewToInfate.findViewById(R.id.add_favorite_dialog_cancel_button);
        LinearLayout closeButton = viewToInfate.findViewById(R.id.add_favorite_dialog_dismiss_button);
        EditText editText = viewToInfate.findViewById(R.id.add_favorite_dialog_favorite_name_edit_text);

        // These region-specific texts are set first. When no favorite name is prefilled, the hint
        // set here is then overwritten by mFavoriteHint below.
        if (getContext() != null) {
            editText.setHint(getContext().getString(LocaleUtil.isUSRegion() ? R.string.add_favorite_dialog_input_hint : R.string.add_favorite_dialog_input_hint_ca));
            titleTextView.setText(getContext().getString(LocaleUtil.isUSRegion() ? R.string.add_favorite_dialog_title : R.string.add_favorite_dialog_title_ca));
            closeButton.setContentDescription(getContext().getString(R.string.alert_cancel_close) + getContext().getString(R.string.button));
            cancelButton.setContentDescription(getContext().getString(R.string.cancel) + getContext().getString(R.string.button));
        }

        if (TextUtils.isEmpty(mFavoriteName)) {
            editText.setHint(mFavoriteHint);
        } else {
            editText.setText(mFavoriteName);
            // Moves the cursor to the end of the prefilled name, so a name like Lunch puts the
            // selection at 5 and typing appends.
            editText.setSelection(editText.getText().length());
        }

        Dialog dialog = builder.create();

        // A transparent window background lets the inflated layout show without the default dialog
        // frame behind it.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        cancelButton.setOnClickListener(view -> {
            dialog.dismiss();
        });

        closeButton.setOnClickListener(view -> {
            dialog.dismiss();
        });

        asyncButton.setOnClickListener(view -> {
            // An empty field falls back to whichever hint is showing. For example, with the hint
            // My Order and nothing typed, My Order is passed to the listener.
            String favoriteName = TextUtils.isEmpty(editText.getText()) ? editText.getHint().toString() : editText.getText().toString();

            if (mAddFavoriteDialogListener != null) {
                mAddFavoriteDialogListener.onAddFavoriteConfirm(favoriteName);
            }

            // The survey engagement is recorded even when no listener is attached.
            SurveyManager.engage(getActivity(), SurveyManager.ITEM_FAVORITED);

            dismiss();
        });

        return dialog;
    }
}
