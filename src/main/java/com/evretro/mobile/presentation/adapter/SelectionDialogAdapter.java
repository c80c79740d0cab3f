/*
 * Feeds a dialog's RecyclerView with one button per ActionItem, each showing the item's title. The
 * dialog type given at construction picks one layout for every row, link style or default, and
 * getDialogType reports it back. Taps go to the SelectionItemClickListener set through
 * setSelectionItemClickListener, which receives the tapped item.
 */
package com.evretro.mobile.presentation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.evretro.mobile.R;
import com.evretro.mobile.presentation.widget.actiondialog.ActionItem;

import java.util.List;

public class SelectionDialogAdapter extends RecyclerView.Adapter<SelectionDialogAdapter.ViewHolder> {

    /**
     * Dialog type values; any type other than SELECTION_DIALOG_ITEM_LINK falls back to the default
     * layout.
     */
    public static final int SELECTION_DIALOG_ITEM_LINK = 1;
    public static final int SELECTION_DIALOG_ITEM_DEFAULT = 0;

    private Context mContext;
    private List<ActionItem> mDialogSelectionItems;
    private SelectionItemClickListener mListener;
    private int mItemType;

    public SelectionDialogAdapter(Context context, List<ActionItem> dialogSelectionItems, int dialogType) {
        this.mContext = context;
        this.mDialogSelectionItems = dialogSelectionItems;
        this.mItemType = dialogType;
    }

    public void setSelectionItemClickListener(SelectionItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored; all rows share the layout chosen by mItemType.
        int layoutResId = getLayoutIdForItemType();
        View root = LayoutInflater.from(mContext).inflate(layoutResId, parent, false);
        return new ViewHolder(root);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The listener is captured at bind time, so a listener set later reaches only rows bound
        // after that.
        holder.bindContent(mDialogSelectionItems.get(position), mListener);
    }

    @Override
    public int getItemCount() {
        return mDialogSelectionItems.size();
    }

    public int getDialogType() {
        return mItemType;
    }

    private int getLayoutIdForItemType() {
        if (mItemType == SELECTION_DIALOG_ITEM_LINK) {
            return R.layout.selection_dialog_item_link;
        } else {
            return R.layout.selection_dialog_item;
        }
    }

    public interface SelectionItemClickListener {
        void onSelectionItemClick(ActionItem dialogItem);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private Button selectionButton;

        private ViewHolder(View root) {
            super(root);
            selectionButton = (Button) root.findViewById(R.id.selection_dialog_selection_button);
        }


        private void bindContent(final ActionItem dialogItem, final SelectionItemClickListener listener){
            selectionButton.setText(dialogItem.getTitle());
            // With a null listener the tap does nothing rather than failing.
            selectionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener == null){
                        return;
                    }
                    listener.onSelectionItemClick(dialogItem);
                }
            });
        }
    }
}
