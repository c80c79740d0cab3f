/*
 * Rows of the digital account's transactions: description, date and amount, the amount in the
 * currency of the signed-in user's country.
 */
package com.evretro.mobile.presentation.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evretro.mobile.R;
import com.evretro.mobile.model.customer.TransactionPrepaid;
import com.evretro.mobile.model.customer.User;
import com.evretro.mobile.presentation.util.PresentationUtil;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TransactionListAdapter extends EvretroBaseAdapter {

    private final User mUser;
    /**
     * Starts empty so getCount is 0 until setTransactions runs; setTransactions keeps the caller's
     * list itself, not a copy.
     */
    private List<TransactionPrepaid> mTransactions = new ArrayList<>();

    public TransactionListAdapter(Context context, User user) {
        super(context);
        mUser = user;
    }

    /**
     * Shows the given transactions in their order; null shows none.
     */
    public void setTransactions(List<TransactionPrepaid> transactions) {
        mTransactions = transactions != null ? transactions : new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mTransactions.size();
    }

    @Override
    public TransactionPrepaid getItem(int position) {
        return mTransactions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so a transaction gets another id when the list changes order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is and only a new one is inflated; every field below is set
        // on each call, so nothing from the row's earlier transaction remains.
        if (convertView == null) {
            convertView = inflate(R.layout.list_item_transaction, parent, false);
        }
        TransactionPrepaid transaction = getItem(position);
        TextView descriptionTextView = convertView.findViewById(R.id.transaction_description_text_view);
        TextView dateTextView = convertView.findViewById(R.id.transaction_date_text_view);
        TextView amountTextView = convertView.findViewById(R.id.transaction_amount_text_view);

        descriptionTextView.setText(transaction.getDescription());
        // The timestamp is read as milliseconds since the epoch, the unit the Date constructor
        // takes, and shown in the short date style of the device's default locale.
        dateTextView.setText(DateFormat.getDateInstance(DateFormat.SHORT).format(new Date(transaction.getTimeStamp())));
        // The currency format comes from the user given at construction, so the amount follows the
        // user's country while the date follows the device locale.
        amountTextView.setText(PresentationUtil.toLocaleCurrency(mUser).format(transaction.getAmount()));
        return convertView;
    }
}
