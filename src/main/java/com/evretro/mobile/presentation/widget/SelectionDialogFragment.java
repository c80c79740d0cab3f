/*
 * Shows a full-screen, non-cancelable list of ActionItems whose title, adapter mode, divider and
 * continue button depend on the dialog type. newInstance puts the items, the type and two
 * listeners straight into fields, not into fragment arguments. onCreateView then sets the title,
 * builds the RecyclerView with a SelectionDialogAdapter in mode 0 or 1, and shows the continue
 * button only for the combo upgrade type. Tapping an item forwards it to the item listener and
 * dismisses the dialog, but only when that listener is set. The continue button calls its own
 * listener if one is present and always dismisses.
 */
package com.evretro.mobile.presentation.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.evretro.mobile.R;
import com.evretro.mobile.presentation.adapter.SelectionDialogAdapter;
import com.evretro.mobile.presentation.widget.actiondialog.ActionItem;

import java.util.ArrayList;
import java.util.List;

public class SelectionDialogFragment extends DialogFragment {
    public static final String FRAGMENT_TAG = SelectionDialogFragment.class.getSimpleName();

    //Constants
    public static final int DIALOG_TYPE_UPGRADE_COMBO = 0;
    /**
     * These values are passed to newInstance. Type 0, the combo upgrade, is also what mDialogType
     * holds if newInstance never sets it.
     */
    public static final int DIALOG_TYPE_STYLE_CHOICE = 1;
    public static final int DIALOG_TYPE_SELECT_CURRENCY = 2;

    //Variables
    private int mDialogType;
    private TextView mDialogTitleTextView;
    private BetterRecyclerView mDialogRecyclerView;
    private Button mContinueButton;

    /**
     * newInstance replaces this empty default with the caller's own list object, so passing null
     * leaves the adapter with null.
     */
    private List<ActionItem> mSelectionItems = new ArrayList<>();
    private SelectionItemClickedListener mSelectionItemClickedListener;
    private ContinueButtonClickedListener mContinueButtonClickedListener;


    /**
     * Any of the arguments may be null. A null listener only disables its own callback, and an
     * unknown type leaves the title as the layout gives it, hides the continue button and uses
     * adapter mode 0.
     */
    public static SelectionDialogFragment newInstance(List<ActionItem> actionItemsList, int dialogType, SelectionItemClickedListener itemListener, ContinueButtonClickedListener buttonListener) {
        SelectionDialogFragment dialogFragment = new SelectionDialogFragment();
        dialogFragment.mSelectionItems = actionItemsList;
        dialogFragment.mDialogType = dialogType;
        dialogFragment.mSelectionItemClickedListener = itemListener;
        dialogFragment.mContinueButtonClickedListener = buttonListener;
        return dialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme);
        // A dialog the system recreates has none of the fields newInstance set, so it closes.
        if (savedInstanceState != null && mSelectionItemClickedListener == null) dismiss();
        // With cancel disabled, the only ways out are an item tap with a listener set, or
        // continue, which only the combo type shows. A non-combo dialog with no item listener
        // therefore cannot be closed by the user.
        setCancelable(false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        if (params == null) {
            return;
        }
        // Each guard returns quietly, so the fade animation is applied only when a dialog, its
        // window and its attributes all exist.
        params.windowAnimations = R.style.FadeTransitionAnimation;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        // Done in onStart, once the dialog exists, so the window fills the screen in both
        // directions.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_fragment_selection, container, false);

        mDialogTitleTextView = rootView.findViewById(R.id.selection_dialog_title);
        mDialogRecyclerView = rootView.findViewById(R.id.selection_dialog_recyclerview);
        mContinueButton = rootView.findViewById(R.id.selection_dialog_continue_button);

        initView();

        return rootView;
    }

    private void initView() {
        initTitle();
        initRecyclerView();
        initContinueButton();
    }

    private void initTitle() {
        // Only the currency branch uses the context, but a null context skips setting any title.
        Context context = getContext();

        if (context == null) {
            return;
        }

        // Any type other than these three leaves the title text and color as the layout defines
        // them.
        if (mDialogType == DIALOG_TYPE_UPGRADE_COMBO) {
            mDialogTitleTextView.setText(R.string.selection_fragment_size_title);
        } else if (mDialogType == DIALOG_TYPE_STYLE_CHOICE) {
            mDialogTitleTextView.setText(R.string.selection_style_title);
        } else if (mDialogType == DIALOG_TYPE_SELECT_CURRENCY) {
            mDialogTitleTextView.setText(R.string.settings_select_currency);
            mDialogTitleTextView.setTextColor(ContextCompat.getColor(context, R.color.evretro_dark_text));
        }
    }

    private void initRecyclerView() {
        FragmentActivity activity = getActivity();

        if (activity == null)
            return;

        // Adapter mode: 0 by default, 1 for currency selection
        int mode = 0;

        // Currency selection changes three things together: it sets adapter mode 1, removes the
        // list background and skips the divider below.
        if (mDialogType == DIALOG_TYPE_SELECT_CURRENCY) {
            mode = 1;
            mDialogRecyclerView.setBackground(null);
        }

        mDialogRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        if(mDialogType != DIALOG_TYPE_SELECT_CURRENCY)
            mDialogRecyclerView.addItemDecoration(new RecyclerViewDividerItemDecoration(activity, R.drawable.list_divider_dark));

        SelectionDialogAdapter adapter = new SelectionDialogAdapter(activity, mSelectionItems, mode);
        // This field is set when the fragment is constructed, so it is never null here; the null
        // check on the caller's listener happens later, at click time.
        adapter.setSelectionItemClickListener(selectionItemClickListener);

        mDialogRecyclerView.setAdapter(adapter);
    }

    private void initContinueButton() {
        // Only the combo upgrade type gets the continue button and its listener, and every other
        // type hides it.
        if (mDialogType == DIALOG_TYPE_UPGRADE_COMBO) {
            mContinueButton.setText(R.string.selection_fragment_combo_continue);
            mContinueButton.setVisibility(View.VISIBLE);
            mContinueButton.setOnClickListener(onContinueButtonClickListener);
        } else {
            mContinueButton.setVisibility(View.GONE);
        }
    }

    private final SelectionDialogAdapter.SelectionItemClickListener selectionItemClickListener = new SelectionDialogAdapter.SelectionItemClickListener() {
        @Override
        public void onSelectionItemClick(ActionItem actionItem) {
            // With no item listener, the tap is ignored and the dialog stays open.
            if (mSelectionItemClickedListener == null)
                return;
            mSelectionItemClickedListener.onSelectionItemClicked(actionItem);
            dismiss();
        }
    };

    private final View.OnClickListener onContinueButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mContinueButtonClickedListener != null)
                mContinueButtonClickedListener.onContinueButtonClicked();
            // Dismisses whether or not a continue listener was given.
            dismiss();
        }
    };

    public interface SelectionItemClickedListener {
        void onSelectionItemClicked(ActionItem item);
    }

    public interface ContinueButtonClickedListener {
        void onContinueButtonClicked();
    }
}
