/*
 * Feeds a RecyclerView with recent orders followed by at most one trailing footer row. In the US
 * region the footer is always present: it is an inflated "view all" row whose link calls
 * openHistory on the listener. Elsewhere a footer exists only after onContentStateChanged has put
 * the shared loading or no-content view into mFooterViews. getItemCount, getItemViewType and
 * onCreateViewHolder all branch on LocaleUtil.isUSRegion, so they must agree about which region is
 * active. Each order row shows its item lines, item count, formatted total, address and date, and
 * passes add-to-bag taps to the TransactionActionListener.
 */
package com.evretro.mobile.presentation.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evretro.mobile.R;
import com.evretro.mobile.core.util.LocaleUtil;
import com.evretro.mobile.model.customer.User;
import com.evretro.mobile.network.model.OrderData;
import com.evretro.mobile.presentation.activity.EvretroActivity;
import com.evretro.mobile.presentation.communication.messaging.model.util.AgeUtil;
import com.evretro.mobile.presentation.fragment.TransactionContentStateHandler;
import com.evretro.mobile.presentation.util.PresentationUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The adapter is also the TransactionContentStateHandler, so load-state changes arrive through
 * onContentStateChanged and become footer changes here.
 */
public class RecentOrderDrawerRecyclerAdaptor extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, TransactionContentStateHandler {

    /**
     * View type for the trailing row; TRANSACTION_VIEW marks order rows, and getItemViewType
     * returns only these two values.
     */
    private static final int FOOTER_VIEW = 1;
    static final int TRANSACTION_VIEW = 0;

    private List<OrderData> mTransactions;
    /**
     * Holds zero or one footer view, because setFooter replaces slot 0 instead of adding; its size
     * feeds the non-US item count.
     */
    private List<View> mFooterViews = new ArrayList<>();
    /**
     * Set on attach and used only as the parent whose layout params the lazily inflated content
     * footer takes.
     */
    private RecyclerView mRecyclerView;
    /**
     * Inflated once and reused for both the loading and the no-content states; the non-US footer
     * holder wraps this same view.
     */
    private View mContentFooterView;

    private final Context mContext;
    private final User mCurrentUser;
    private final TransactionActionListener mActionListener;

    public RecentOrderDrawerRecyclerAdaptor(Context mContext, User mCurrentUser, List<OrderData> transactions, TransactionActionListener actionListener) {
        this.mTransactions = transactions;
        this.mActionListener = actionListener;
        this.mContext = mContext;
        this.mCurrentUser = mCurrentUser;
    }


    /**
     * Swaps the list without notifying the adapter, so callers must trigger a refresh themselves
     * for the rows to change.
     */
    public void setTransactions(List<OrderData> mTransactions) {
        this.mTransactions = mTransactions;
    }

    public List<OrderData> getTransactions() {
        return mTransactions;
    }


    @Override
    public int getItemViewType(int position) {
        // Any position past the last order is the footer when the region is US or a footer view is
        // set; for example, with three orders in the US, position 3 is the footer.
        if ((position >= mTransactions.size() && LocaleUtil.isUSRegion()) || (position >= mTransactions.size() && !mFooterViews.isEmpty())) {
            return FOOTER_VIEW;
        } else {
            return TRANSACTION_VIEW;
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // In the US the footer is freshly inflated for each holder. Elsewhere the holder reuses
        // mContentFooterView, which exists whenever a non-US footer is counted, because only
        // setFooter fills mFooterViews and it runs after that view is inflated.
        if (viewType == FOOTER_VIEW && LocaleUtil.isUSRegion()) {
            View root = null;
            root = LayoutInflater.from(mContext).inflate(R.layout.recent_order_viewall_textview_layout, parent, false);
            RecyclerView.ViewHolder viewHolder = new FooterViewHolder(mContext, root, mActionListener);
            root.setTag(viewHolder);
            root.setOnClickListener(this);
            return viewHolder;
        } else if (viewType == FOOTER_VIEW && !LocaleUtil.isUSRegion()) {
            return new StaticViewHolder(mContentFooterView);
        } else {
            View root = LayoutInflater.from(mContext).inflate(R.layout.recycler_recent_order_drawer, parent, false);
            RecyclerView.ViewHolder viewHolder = new TransactionViewHolder(root, mCurrentUser, mActionListener, mContext);
            root.setTag(viewHolder);
            root.setOnClickListener(this);
            return viewHolder;
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TransactionViewHolder) {
            // Transaction holders only sit at positions below the list size, so get(position)
            // stays in range; a null entry is skipped.
            OrderData model = mTransactions.get(position);
            if (model != null) {
                ((TransactionViewHolder) holder).bindContent(model, mContext);
            }
        }
        if (holder instanceof FooterViewHolder) {
            ((FooterViewHolder) holder).bindFooter(mContext);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept so onContentStateChanged can inflate the footer against this parent.
        mRecyclerView = recyclerView;
    }

    @Override
    public void onClick(final View view) {
    }

    @Override
    public int getItemCount() {
        // The US always adds one row for the "view all" footer, even with no orders; otherwise the
        // count grows only by the zero or one content footer. Two orders give 3 in the US, and 2
        // or 3 elsewhere depending on the footer.
        if (LocaleUtil.isUSRegion()) {
            return mTransactions.size() + 1;
        } else {
            return mTransactions.size() + mFooterViews.size();
        }
    }


    /**
     * Replacing the list drops any footer, so the non-US count falls back to the orders alone
     * before the refresh.
     */
    private void clearFooterViews() {
        mFooterViews = new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * Loading shows the loading part, Failed and Empty share the no-content part, and any other
     * state removes the footer. The first two paths go through setFooter, which redraws the whole
     * list.
     */
    @Override
    public void onContentStateChanged(State state) {
        // Inflated lazily here because mRecyclerView is only known after attachment; later calls
        // reuse the same view.
        if (mContentFooterView == null) {
            mContentFooterView = LayoutInflater.from(mContext).inflate(R.layout.recycler_transaction_history_footer, mRecyclerView, false);
        }

        switch (state) {
            case Loading:
                mContentFooterView.findViewById(com.evretro.nutritiontool.R.id.content_loading_layout).setVisibility(View.VISIBLE);
                mContentFooterView.findViewById(R.id.no_content_layout).setVisibility(View.GONE);
                setFooter(mContentFooterView);
                break;
            case Failed:
            case Empty:
                // The icon and texts are refilled on every failed or empty state before the
                // no-content layout is shown.
                updateNoContentView(mContentFooterView, mContext);
                mContentFooterView.findViewById(com.evretro.nutritiontool.R.id.content_loading_layout).setVisibility(View.GONE);
                mContentFooterView.findViewById(R.id.no_content_layout).setVisibility(View.VISIBLE);
                setFooter(mContentFooterView);
                break;
            default:
                clearFooterViews();
                break;
        }
    }

    /**
     * Keeps the list at one entry at most: a second call replaces the existing footer rather than
     * adding another row.
     */
    private void setFooter(View footer) {
        if (mFooterViews == null) {
            mFooterViews = new ArrayList<>();
        }

        if (!mFooterViews.isEmpty()) {
            mFooterViews.set(0, footer);
        } else {
            mFooterViews.add(footer);
        }
        notifyDataSetChanged();
    }

    /**
     * Fills the icon, message and sub-message of the no-content layout inside the given footer
     * view.
     */
    private void updateNoContentView(View footer, Context context) {
        ImageView iconImage = (ImageView) footer.findViewById(R.id.no_content_icon_image_view);
        iconImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_mywen_trans));

        TextView message = (TextView) footer.findViewById(R.id.no_content_message_text_view);
        message.setText(context.getString(R.string.history_no_content));

        TextView subMessage = (TextView) footer.findViewById(R.id.no_content_sub_message_text_view);
        subMessage.setText(context.getString(R.string.history_no_content_sub));
    }


    /**
     * Callbacks from the rows: add-to-bag taps with the bound order, and the footer link asking
     * for the full history.
     */
    public interface TransactionActionListener {
        void onAddToBagClicked(View view, final OrderData transaction);
        void openHistory();
    }


    static class FooterViewHolder extends RecyclerView.ViewHolder {

        private final TransactionActionListener transactionActionListener;
        private final TextView mName;
        FooterViewHolder(Context context, View root, TransactionActionListener actionListener) {
            super(root);
            mName = (TextView)root.findViewById(R.id.view_all_recent_order);
            transactionActionListener = actionListener;
        }

        /**
         * The text and content description come from string resources, and the description ends
         * with the link string so screen readers announce it as a link. Taps call openHistory only
         * when a listener exists.
         */
        public void bindFooter(Context context) {
            if (mName != null) {
                mName.setText(R.string.view_all_recent_orders);
                mName.setContentDescription(context.getString(R.string.view_all_recent_orders) +
                                                   context.getString(R.string.spaced_string) +
                                                   context.getString(R.string.link));
                mName.setOnClickListener((view) -> {
                    if(transactionActionListener != null){
                        transactionActionListener.openHistory();
                    }
                });
            }
        }
    }

    /**
     * Row for one order; it also implements AgeUtil.AgeFormatter, whose methods turn counts into
     * age strings through mResources.
     */
    static class TransactionViewHolder extends RecyclerView.ViewHolder implements AgeUtil.AgeFormatter {

        private final ImageView mThumbImage;
        private final TextView mName;
        private final TextView mSource;
        private final TextView mSummary;
        private final TextView mItems;
        private final TextView mTimeStamp;

        private final Button mAddToBag;
        private final TextView lineItem1;

        private final User mCurrentUser;
        private final TransactionActionListener mActionListener;
        private final Context mResources;
        /**
         * The order currently bound; the add-to-bag click reads this field at tap time, so a
         * recycled holder reports its latest order.
         */
        private OrderData mHistoryItem;
        private final ConstraintLayout mRecentOrderDrawerLayout;

        TransactionViewHolder(View root, User user, TransactionActionListener actionListener, Context context) {
            super(root);

            mCurrentUser = user;
            mActionListener = actionListener;
            mRecentOrderDrawerLayout = (ConstraintLayout) root.findViewById(R.id.transactions_content_layout);
            mThumbImage = (ImageView) root.findViewById(R.id.transactions_thumbnail_image_view);
            mName = (TextView) root.findViewById(R.id.transactions_transaction_type_text_view);
            mSource = (TextView) root.findViewById(R.id.transactions_transaction_location_text_view);
            mSummary = (TextView) root.findViewById(R.id.transactions_transaction_summary_text_view);
            mItems = (TextView) root.findViewById(R.id.transactions_transaction_summary_items);
            mTimeStamp = (TextView) root.findViewById(R.id.transactions_timestamp_text_view);
            mAddToBag = (Button) root.findViewById(R.id.button_add_to_bag);
            lineItem1 = (TextView) root.findViewById(R.id.line_item_1);
            mResources = context;
        }

        public void bindContent(OrderData history, Context context) {
            mHistoryItem = history;
            // The listener is set on every bind, but because it reads mHistoryItem when tapped,
            // the order it passes is the one shown.
            mAddToBag.setOnClickListener((view) -> {
                if (mActionListener != null) {
                    mActionListener.onAddToBagClicked(view, mHistoryItem);
                }
            });
            // getShowAddToBagButton drives the enabled state, text colour and label together: true
            // gives the add-to-bag label in white, false gives the unavailable label in
            // black_new_spp.
            mAddToBag.setEnabled(history.getShowAddToBagButton());
            mAddToBag.setTextColor(context.getColor((history.getShowAddToBagButton())? R.color.white : R.color.black_new_spp));
            mAddToBag.setText(EvretroActivity.toTitleCase(context.getString((history.getShowAddToBagButton()) ? R.string.drawer_add_to_bag : R.string.currently_unavailable)));

            mThumbImage.setVisibility(View.VISIBLE);
            mThumbImage.setImageResource(R.drawable.ic_mywen_meal);

            mName.setText(R.string.mobile_order);

            // Holds up to two item lines built by createDetailsLines.
            if (!(history.getLineItems() == null)) {
                lineItem1.setText(createDetailsLines(history.getLineItems()));
            }

            mSummary.setVisibility(View.VISIBLE);
            createTransactionSummary(history);

            if (history.getLocation() != null) {
                mSource.setText(history.getLocation().getAddress1());
            } else {
                mSource.setText("");
            }

            // A zero or negative timestamp clears the date text.
            if (mHistoryItem.getTimestamp() > 0) {
                Date date = new Date();
                date.setTime(mHistoryItem.getTimestamp());
                mTimeStamp.setText(PresentationUtil.toLocaleDate(date));

            } else {
                mTimeStamp.setText("");
            }

            // The accessibility text joins type, item lines, address, date, total and item count,
            // in that order, with spaced separators. It adds the lower-cased add-to-bag label when
            // the button is visible, and it reads the views set above, so it must come after them.
            String addToBagString = mResources.getString(R.string.drawer_add_to_bag).toLowerCase();
            String mRecentOrderContentDescription =
                    mResources.getString(R.string.mobile_order) + mResources.getString(R.string.spaced_string)
                            + lineItem1.getText() + mResources.getString(R.string.spaced_string)
                            + mSource.getText() + mResources.getString(R.string.spaced_string)
                            + mTimeStamp.getText() + mResources.getString(R.string.spaced_string)
                            + mSummary.getText() + mResources.getString(R.string.spaced_string)
                            + mItems.getText() + mResources.getString(R.string.spaced_string);
            if (mAddToBag.getVisibility() == View.VISIBLE) {
                mRecentOrderDrawerLayout.setContentDescription(mRecentOrderContentDescription + addToBagString);
            } else {
                mRecentOrderDrawerLayout.setContentDescription(mRecentOrderContentDescription);
            }

        }

         /**
          * Writes the item count into mItems and the formatted total into mSummary.
          */
         private void createTransactionSummary(OrderData history){

            int quantity = 0;
            StringBuilder sb = new StringBuilder();
            if(history.getLineItems() != null && !history.getLineItems().isEmpty()) {
                // Starts at -1 so the first item's id differs and is counted, unless that id is
                // -1.
                int previousLineItemId = -1;
                for (OrderData.RecentLineItem item : history.getLineItems()) {

                    // Consecutive line items of the same menu item are counted only once
                    if (previousLineItemId != item.getMenuItemId()) {
                        previousLineItemId = item.getMenuItemId();
                        // Ids 5, 5, 7 with quantities 2, 2, 1 give 2 + 1 = 3, because the second 5
                        // is skipped; ids 5, 7, 5 would count all three.
                        quantity += item.getQuantity();
                    }
                }
                sb.append(quantity).append(" ");
                // The singular label is used only for exactly one; zero uses the plural.
                if (quantity == 1) {
                    sb.append(mResources.getString(R.string.item));
                } else {
                    sb.append(mResources.getString(R.string.items));
                }
                mItems.setText(sb.toString());
            } else {
                mItems.setText("");
            }
            String localeCurrency = PresentationUtil.toLocaleCurrency(mCurrentUser).format(history.getTotalAmount());
            if(!LocaleUtil.isUSRegion())
                localeCurrency = localeCurrency.replace("\u00A0", "").replace("$","C$");

            mSummary.setText(localeCurrency);
        }

        /**
         * Builds at most two lines of "quantity - name", skipping items with zero or negative
         * quantity or an empty name.
         */
        private String createDetailsLines(List<OrderData.RecentLineItem> receiptItems) {
            int cap = 0;
            StringBuilder sb = new StringBuilder();
            for (OrderData.RecentLineItem receiptItem : receiptItems) {
                int quantity = receiptItem.getQuantity();
                String description = receiptItem.getName();

                if (quantity > 0 && !TextUtils.isEmpty(description)) {
                    cap++;
                    // The counter reaches 3 on the third valid item and stops before appending it,
                    // so valid items 1 A, 2 B, 1 C yield "1 - A\n2 - B".
                    if (cap == 3) {
                        break;
                    }

                    // The newline goes only between entries, never before the first or after the
                    // last.
                    if (sb.length() > 0) {
                        sb.append("\n");
                    }

                    sb.append(quantity).append(" - ").append(description);
                }
            }
            return sb.toString();
        }

        /**
         * Each formatter returns an empty string when no context was given; otherwise it fills the
         * count into its matching message_age resource. The other units below follow the same
         * rule.
         */
        @Override
        public String formatForDisplayingMonths(int months) {
            if (mResources == null) {
                return "";
            }

            return mResources.getString(R.string.message_age_month, months);
        }

        @Override
        public String formatForDisplayingWeeks(int weeks) {
            if (mResources == null) {
                return "";
            }

            return mResources.getString(R.string.message_age_week, weeks);
        }

        @Override
        public String formatForDisplayingDays(int days) {
            if (mResources == null) {
                return "";
            }

            return mResources.getString(R.string.message_age_day, days);
        }

        @Override
        public String formatForDisplayingHours(int hours) {
            if (mResources == null) {
                return "";
            }

            return mResources.getString(R.string.message_age_hour, hours);
        }

        @Override
        public String formatForDisplayingMinutes(int minutes) {
            if (mResources == null) {
                return "";
            }

            return mResources.getString(R.string.message_age_minute, minutes);
        }
    }


    /**
     * Wraps an already built view without binding anything; it is used for the non-US content
     * footer.
     */
    static class StaticViewHolder extends RecyclerView.ViewHolder {

        StaticViewHolder(View root) {
            super(root);
        }
    }
}
