/*
 * A drop-down list of ActionItems shown next to the view it is anchored to. Each row shows the
 * item's title; a tap closes the list and reports the item to the click listener. The position
 * reported is the tapped item's action id: the options handed in carry their place in the caller's
 * own list there (a skipped option keeps the later ids from shifting). The section is always 0:
 * the items form one flat list.
 */
package com.evretro.mobile.presentation.widget.actiondialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evretro.mobile.presentation.adapter.SelectionDialogAdapter;

import java.util.ArrayList;
import java.util.List;

public class ActionDialog extends PopupWindow {

    public interface OnActionItemClickListener {
        void onItemClick(ActionDialog source, int section, int position);
    }

    private final Context mContext;
    private final List<ActionItem> mActionItems = new ArrayList<>();
    private OnActionItemClickListener mListener;

    public ActionDialog(Context context) {
        super(context);
        mContext = context;
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(android.graphics.Color.WHITE));
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void addActionItem(ActionItem actionItem) {
        mActionItems.add(actionItem);
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Shows the list below the anchor view, as wide as the anchor.
     */
    public void show(View anchor) {
        RecyclerView recyclerView = new RecyclerView(mContext);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        SelectionDialogAdapter adapter = new SelectionDialogAdapter(mContext, mActionItems, SelectionDialogAdapter.SELECTION_DIALOG_ITEM_DEFAULT);
        adapter.setSelectionItemClickListener(item -> {
            dismiss();
            if (mListener != null) {
                mListener.onItemClick(ActionDialog.this, 0, item.getActionId());
            }
        });
        recyclerView.setAdapter(adapter);
        setContentView(recyclerView);
        if (anchor.getWidth() > 0) {
            setWidth(anchor.getWidth());
        }
        showAsDropDown(anchor);
    }
}
