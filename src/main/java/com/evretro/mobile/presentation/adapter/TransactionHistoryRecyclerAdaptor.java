/*
 * Feeds a RecyclerView with transaction-history rows followed by at most one footer view that
 * reports loading, empty or failed content state. TransactionViewHolder builds each row: an icon,
 * name, source, item and amount summary, and date. For "order" entries it also builds an
 * expandable panel with receipt, pending and add-to-bag actions. Tapping an order row runs
 * onClick, which asks the TransactionActionListener to load details and hands it a
 * LoadingDetailsListener. That callback stores the loaded order in a holder-wide static field,
 * records the expanded id and rebinds the affected rows. Only one row is expanded at a time,
 * tracked by mExpandedOrderId and turned back into a position by a linear search.
 */
package com.evretro.mobile.presentation.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dynatrace.android.callback.Callback;
import com.evretro.mobile.R;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.order.bag.ShoppingBagCore;
import com.evretro.mobile.model.customer.TransactionHistory;
import com.evretro.mobile.model.customer.User;
import com.evretro.mobile.presentation.communication.messaging.model.util.AgeUtil;
import com.evretro.mobile.presentation.fragment.TransactionContentStateHandler;
import com.evretro.mobile.presentation.model.OrderStatus;
import com.evretro.mobile.presentation.model.RecentOrder;
import com.evretro.mobile.presentation.util.PresentationUtil;

import java.util.ArrayList;
import java.util.Currency;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Adaptor to support {@link androidx.recyclerview.widget.RecyclerView} of {@link com.evretro.mobile.model.customer.TransactionHistory}
 */
public class TransactionHistoryRecyclerAdaptor extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, TransactionContentStateHandler {
    /**
     * ISO code for the Canadian dollar, compared with an entry's cross-currency code to choose the
     * CAD or USD formatter in createTransactionSummary.
     */
    private static final String CAD_CURRENCY_CODE = Currency.getInstance(Locale.CANADA).getCurrencyCode();
    /**
     * Type strings are matched case-insensitively against TransactionHistory.getType(); only
     * "order" rows can expand, while "offer" and "increment" only choose a fallback icon.
     */
    private static final String TRANSACTION_ORDER_TYPE = "order";
    private static final String TRANSACTION_INCREMENT_TYPE = "increment";
    private static final String TRANSACTION_OFFER_TYPE = "offer";

    /**
     * View types returned by getItemViewType; any position at or past the end of mTransactions is
     * a footer once a footer exists.
     */
    private static final int FOOTER_VIEW = 1;
    final static int TRANSACTION_VIEW = 0;

    /**
     * May be null, in which case getItemCount reports zero; the other methods index into it
     * directly.
     */
    private List<TransactionHistory> mTransactions;
    /**
     * Holds at most one view: setFooter replaces slot 0 rather than appending, so the footer adds
     * at most one to the item count.
     */
    private List<View> mFooterViews = new ArrayList<>();
    /**
     * Captured in onAttachedToRecyclerView and used only as the parent when inflating the footer.
     */
    private RecyclerView mRecyclerView;
    private Context mContext;
    private User mCurrentUser;
    /**
     * Inflated on the first content-state change and reused for every later state.
     */
    private View mContentFooterView;

    /**
     * Id of the single expanded transaction, or -1 when none; kept as an id rather than a position
     * and resolved with getPositionByOrderId on each use.
     */
    private long mExpandedOrderId = -1;

    /**
     * Receives pending, receipt, add-to-bag and expansion events; the same instance is passed to
     * every TransactionViewHolder.
     */
    private final TransactionActionListener mActionListener;

    public interface TransactionActionListener {
        void onViewPendingClicked(TransactionHistory item);
        void onAddToBagClicked(View anchorView, TransactionHistory item);
        void onViewReceiptClicked(TransactionHistory item);
        /**
         * Called when an expandable order row is tapped; the adapter changes no expansion state
         * for that row until the implementation calls onLoadingFinished on the given listener.
         */
        void onExpandingOrder(View anchorView, TransactionHistory item, LoadingDetailsListener listener);
    }

    public interface LoadingDetailsListener {
        /**
         * The order's id becomes the new mExpandedOrderId, so the callback dereferences order and
         * it must not be null.
         */
        void onLoadingFinished(RecentOrder order, boolean isAvailableForAddingToBag);
    }

    public TransactionHistoryRecyclerAdaptor(Context context, User user, List<TransactionHistory> transactions, TransactionActionListener actionListener) {
        this.mTransactions = transactions;
        this.mActionListener = actionListener;
        this.mContext = context;
        this.mCurrentUser = user;
    }

    /**
     * Swaps the list reference only; nothing is notified here, so the caller must tell the adapter
     * the data changed.
     */
    public void setTransactions(List<TransactionHistory> transactions) {
        mTransactions = transactions;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 5 transactions and a footer, positions 0 to 4 give TRANSACTION_VIEW and
        // position 5 gives FOOTER_VIEW.
        int viewType = TRANSACTION_VIEW;
        if ((position >= mTransactions.size()) && !mFooterViews.isEmpty()) {
            viewType = FOOTER_VIEW;
        }
        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == FOOTER_VIEW) {
            // Wraps the one shared footer view directly, with no inflation; it exists because
            // onContentStateChanged creates it before setFooter adds a footer.
            viewHolder = new TransactionHistoryRecyclerAdaptor.StaticViewHolder(mContentFooterView);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_transaction_history, parent, false);
            viewHolder = new TransactionViewHolder(view, mCurrentUser, mActionListener);
            // The tag lets onClick get from the clicked item view back to its holder.
            view.setTag(viewHolder);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TransactionViewHolder) {
            // Footer holders fail the instanceof check, so position here always indexes within
            // mTransactions.
            TransactionHistory history = mTransactions.get(position);
            // Only orders that are not in the pending SUBMIT status get the adapter as their click
            // listener.
            if (TRANSACTION_ORDER_TYPE.equalsIgnoreCase(history.getType()) && history.getOrderStatus() != OrderStatus.SUBMIT) {
                holder.itemView.setOnClickListener(this);
            } else {
                holder.itemView.setOnClickListener(null);
            }
            // A row is drawn expanded only if it is an order whose position matches the stored
            // expanded id.
            if (TRANSACTION_ORDER_TYPE.equalsIgnoreCase(history.getType()) && position == getPositionByOrderId(mExpandedOrderId)) {
                ((TransactionViewHolder) holder).bindContent(history, true);
            } else {
                ((TransactionViewHolder) holder).bindContent(history, false);
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.mRecyclerView = recyclerView;
    }

    @Override
    public void onClick(final View view) {
        // The enter/exit calls bracket the click for instrumentation; the finally block makes exit
        // run even if the body throws.
        Callback.onClick_enter(view);
        try {
            // Relies on the tag set in onCreateViewHolder and on the clicked view's parent being
            // the RecyclerView.
            final TransactionViewHolder viewHolder = (TransactionViewHolder) view.getTag();
            RecyclerView parent = (RecyclerView) view.getParent();
            LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();

            // Example: a list 900 pixels tall gives an offset of 300, so the tapped row is
            // scrolled to a third of the way down.
            int offsetEstimation = parent.getMeasuredHeight()/3;// offset by 1/3 of RC view height
            int currentExpandedPosition = getPositionByOrderId(mExpandedOrderId);
            // Tapping the row that is already expanded collapses it: the id is reset to -1, the
            // shared details are cleared and the row is rebound.
            if (currentExpandedPosition == viewHolder.getBindingAdapterPosition()) {
                mExpandedOrderId = -1;

                viewHolder.setOrderDetails(null);
                notifyItemChanged(currentExpandedPosition);

                if (layoutManager != null) {
                    layoutManager.scrollToPositionWithOffset(viewHolder.getBindingAdapterPosition(), offsetEstimation);
                }

            } else {
                // Expansion of a non-pending order is deferred until the listener reports that its
                // details have loaded.
                boolean shouldExpandView = TRANSACTION_ORDER_TYPE.equalsIgnoreCase(viewHolder.mHistoryItem.getType());

                if (shouldExpandView && viewHolder.mHistoryItem.getOrderStatus() != OrderStatus.SUBMIT) {
                    final TransactionHistory expandingItem = viewHolder.mHistoryItem;
                    mActionListener.onExpandingOrder(view, expandingItem, new LoadingDetailsListener() {
                        @Override
                        public void onLoadingFinished(RecentOrder order, boolean isAvailableForAddingToBag) {
                            // The details go into the static field shared by every holder, so any
                            // row bound while it is set shows these line items.
                            viewHolder.setOrderDetails(order);
                            expandingItem.setShowAddButton(isAvailableForAddingToBag);

                            // Read from the old id before it is overwritten below, so the
                            // previously expanded row is rebound and collapses.
                            int currentExpandedPosition = getPositionByOrderId(mExpandedOrderId);
                            if (currentExpandedPosition >= 0) {
                                notifyItemChanged(currentExpandedPosition);
                            }
                            // The position is read again at callback time because loading
                            // completes later than the click.
                            int viewPosition = getPositionByOrderId(expandingItem.getId());
                            if (viewPosition >= 0) {
                                notifyItemChanged(viewPosition);
                            }
                            // The loaded order's id is compared with TransactionHistory ids in
                            // getPositionByOrderId, so the tapped row expands only when the two
                            // match.
                            mExpandedOrderId = order.getOrderId();

                            if (layoutManager != null && viewPosition >= 0) {
                                layoutManager.scrollToPositionWithOffset(viewPosition, offsetEstimation);
                            }
                        }
                    });
                } else {
                    // Pending orders and non-order rows land here; for a pending order the shared
                    // details are cleared so no line items show.
                    if (shouldExpandView && viewHolder.mHistoryItem.getOrderStatus() == OrderStatus.SUBMIT) {
                        viewHolder.setOrderDetails(null);
                    }
                    // Rebinds the previously expanded row, if any, so it collapses.
                    if (currentExpandedPosition >= 0) {
                        notifyItemChanged(currentExpandedPosition);
                    }
                    // Ids of zero or less are not recorded, and mExpandedOrderId keeps its old
                    // value.
                    if (viewHolder.mHistoryItem.getId() > 0) {
                        mExpandedOrderId = viewHolder.mHistoryItem.getId();
                    }
                    // Rebinds the tapped row so it redraws against the updated id.
                    notifyItemChanged(viewHolder.getBindingAdapterPosition());

                    if (layoutManager != null) {
                        layoutManager.scrollToPositionWithOffset(viewHolder.getBindingAdapterPosition(), offsetEstimation);
                    }
                }
            }
        } finally {
            Callback.onClick_exit();
        }
    }

    @Override
    public int getItemCount() {
        // Example: 10 transactions and one footer give 11; a null list gives 0 even when a footer
        // is set.
        return (mTransactions != null) ? mTransactions.size() + mFooterViews.size() : 0;
    }

    // retrieve position by order id
    private int getPositionByOrderId(long orderId) {
        // Returns the first index whose id matches, or -1 for a negative id or no match; the scan
        // runs on every bind and click.
        int position = -1;
        if (orderId >= 0) {
            for (int index = 0; index < mTransactions.size(); index++) {
                if (mTransactions.get(index).getId() == orderId) {
                    position = index;
                    break;
                }
            }
        }
        return position;
    }

    // clear footer
    private void clearFooterViews() {
        // Assigns a fresh empty list and redraws everything, so the footer row disappears.
        mFooterViews = new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * Handle latest content state of the {@link androidx.recyclerview.widget.RecyclerView} (for footer view).
     * @param state of content
     */
    @Override
    public void onContentStateChanged(State state) {
        // Inflated with the list as parent but not attached, so the RecyclerView adds it later
        // through StaticViewHolder.
        if (mContentFooterView == null) {
            mContentFooterView =
                    LayoutInflater.from(mContext).inflate(R.layout.recycler_transaction_history_footer, mRecyclerView, false);
        }
        // Loading shows the spinner block, Empty and Failed share the no-content block, and any
        // other state removes the footer.
        switch (state) {
            case Loading:
                mContentFooterView.findViewById(com.evretro.nutritiontool.R.id.content_loading_layout).setVisibility(View.VISIBLE);
                mContentFooterView.findViewById(R.id.no_content_layout).setVisibility(View.GONE);
                setFooter(mContentFooterView);
                break;
            case Empty:
            case Failed:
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

    // Set the footer
    @SuppressWarnings("SameParameterValue")
    private void setFooter(View view) {
        // The field is initialised at declaration and clearFooterViews assigns a new list, so this
        // guard only covers a null set elsewhere.
        if (mFooterViews == null) {
            mFooterViews = new ArrayList<>();
        }
        if (mFooterViews.size() > 0) {
            mFooterViews.set(0, view);
        } else {
            mFooterViews.add(view);
        }
        // Everything is redrawn because both the item count and the type of the last row may
        // change.
        notifyDataSetChanged();
    }

    // Update No Content text
    @SuppressWarnings("SameParameterValue")
    private void updateNoContentView(View layout, Context context) {
        ((ImageView) layout.findViewById(R.id.no_content_icon_image_view)).setImageDrawable(
                ContextCompat.getDrawable(context, R.drawable.img_mywen_trans));
        ((TextView) layout.findViewById(R.id.no_content_message_text_view)).setText(
                context.getString(R.string.history_no_content));
        ((TextView) layout.findViewById(R.id.no_content_sub_message_text_view)).setText(
                context.getString(R.string.history_no_content_sub));
    }

    /**
     * Implementation of RecyclerView.ViewHolder to show transaction details
     */
    static class TransactionViewHolder extends RecyclerView.ViewHolder implements AgeUtil.AgeFormatter {

        // expanded layout
        private final LinearLayout mExpandedLayout;
        // expanded order actions
        private final LinearLayout mOrderActionsLayout;
        /**
         * Action views inside the expanded panel; bindContent sets their visibility on each bind
         * from order status and bag availability.
         */
        private final View mViewPending;
        private final View mViewReceipt;
        private final View mViewAddToBag;
        private final View mViewNotAvailable;
        // normal view
        private final ImageView mThumbImage;
        private final TextView mName;
        private final TextView mSource;
        private final TextView mSummary;
        private final TextView mTimeStamp;
        /**
         * Shown only for pending orders; tapping it reports the bound item as pending.
         */
        private final TextView mPendingBadge;
        /**
         * Lists the line items of the shared sOrderDetails when there are any.
         */
        private final TextView mOrderDetailsView;

        /**
         * The entry last bound; click listeners read this field when clicked, so they act on the
         * current item after the holder is recycled.
         */
        private TransactionHistory mHistoryItem;
        private final TransactionActionListener mActionListener;
        /**
         * Fetched from CoreConfig the first time isShoppingBagAvailable runs, then reused.
         */
        private ShoppingBagCore mShoppingBagManager;
        private User mCurrentUser;

        // Order details shared by all holders
        private static RecentOrder sOrderDetails;

        // Resources cached for the age formatter methods
        private static Resources mResources;

        /**
         * Looks up every child view once so that binding only changes their state.
         */
        TransactionViewHolder(View itemView, User user, TransactionActionListener actionListener) {
            super(itemView);

            this.mCurrentUser = user;
            this.mActionListener = actionListener;

            mExpandedLayout = itemView.findViewById(R.id.transactions_expanded_layout);
            mOrderActionsLayout = itemView.findViewById(R.id.transactions_order_actions);
            mViewPending = itemView.findViewById(R.id.transaction_view_pending);
            mViewReceipt = itemView.findViewById(R.id.transaction_view_receipt);
            mViewAddToBag = itemView.findViewById(R.id.transaction_add_to_bag);
            mViewNotAvailable = itemView.findViewById(R.id.tv_not_currently_available);

            mThumbImage = itemView.findViewById(R.id.transactions_thumbnail_image_view);
            mName = itemView.findViewById(R.id.transactions_transaction_type_text_view);
            mSource = itemView.findViewById(R.id.transactions_transaction_location_text_view);
            mSummary = itemView.findViewById(R.id.transactions_transaction_summary_text_view);
            mTimeStamp = itemView.findViewById(R.id.transactions_timestamp_text_view);
            mPendingBadge = itemView.findViewById(R.id.transactions_pending_badge);

            mOrderDetailsView = itemView.findViewById(R.id.transactions_transaction_details_text_view);
        }

        /**
         * Writes the static field, so the new value applies to every holder, not only this
         * instance.
         */
        public void setOrderDetails(RecentOrder order) {
            TransactionViewHolder.sOrderDetails = order;
        }

        /**
         * Sets expansion, order actions, icon, texts and details; most views have their visibility
         * set in both branches because holders are reused for different items.
         */
        public void bindContent(TransactionHistory item, boolean expanded) {
            Context context = mExpandedLayout.getContext();
            // The first holder to bind caches its Resources in the static field that the
            // age-format methods read.
            if (mResources == null) {
                mResources = context.getResources();
            }
            mHistoryItem = item;

            // expanded / collapsed
            if (expanded) {
                mExpandedLayout.setVisibility(View.VISIBLE);
            } else {
                mExpandedLayout.setVisibility(View.GONE);
            }

            // expanded layout
            if (TRANSACTION_ORDER_TYPE.equalsIgnoreCase(mHistoryItem.getType())) {
                // Pending (SUBMIT) orders hide the receipt and bag actions and show the pending
                // link and badge; other orders do the reverse.
                if (mHistoryItem.getOrderStatus() == OrderStatus.SUBMIT) {
                    mOrderActionsLayout.setVisibility(View.GONE);
                    mViewPending.setVisibility(View.VISIBLE);
                    mPendingBadge.setVisibility(View.VISIBLE);
                    // A new listener is created on each bind; it reads mHistoryItem at click time.
                    mPendingBadge.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Callback.onClick_enter(v);
                            try {
                                if (mActionListener != null) {
                                    mActionListener.onViewPendingClicked(mHistoryItem);
                                }
                            } finally {
                                Callback.onClick_exit();
                            }
                        }
                    });
                } else {
                    mOrderActionsLayout.setVisibility(View.VISIBLE);
                    mViewPending.setVisibility(View.GONE);
                    mPendingBadge.setVisibility(View.GONE);
                    // Receipt clicks report the item bound at click time, read through
                    // mHistoryItem.
                    mViewReceipt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Callback.onClick_enter(v);
                            try {
                                if (mActionListener != null) {
                                    mActionListener.onViewReceiptClicked(mHistoryItem);
                                }
                            } finally {
                                Callback.onClick_exit();
                            }
                        }
                    });
                    // When the bag is available, the item's show-add flag, set from
                    // isAvailableForAddingToBag after details load, chooses between the add button
                    // and the not-available label.
                    if (isShoppingBagAvailable()) {
                        if (mHistoryItem.isShowAddButton()) {
                            mViewAddToBag.setVisibility(View.VISIBLE);
                            mViewNotAvailable.setVisibility(View.GONE);
                        }
                        else {
                            mViewAddToBag.setVisibility(View.GONE);
                            mViewNotAvailable.setVisibility(View.VISIBLE);
                        }
                        mViewAddToBag.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Callback.onClick_enter(v);
                                try {
                                    if (mActionListener != null) {
                                        mActionListener.onAddToBagClicked(v, mHistoryItem);
                                    }
                                } finally {
                                    Callback.onClick_exit();
                                }
                            }
                        });
                    } else {
                        mViewAddToBag.setVisibility(View.GONE);
                    }
                }
            } else {
                mOrderActionsLayout.setVisibility(View.GONE);
                mViewPending.setVisibility(View.GONE);
                mPendingBadge.setVisibility(View.GONE);
            }

            // image
            int resourceId = 0;
            // The image name is looked up as a drawable of this package; getIdentifier returns 0
            // when nothing matches, which drops to the type-based icon below.
            if (!TextUtils.isEmpty(mHistoryItem.getImage())) {
                resourceId = context.getResources().getIdentifier(mHistoryItem.getImage(), "drawable", context.getPackageName());
            }
            if (resourceId > 0) {
                mThumbImage.setImageResource(resourceId);
                mThumbImage.setVisibility(View.VISIBLE);
            } else {
                if (TRANSACTION_ORDER_TYPE.equalsIgnoreCase(mHistoryItem.getType())) {
                    mThumbImage.setVisibility(View.VISIBLE);
                    mThumbImage.setImageResource(R.drawable.ic_mywen_meal);
                } else if (TRANSACTION_OFFER_TYPE.equalsIgnoreCase(mHistoryItem.getType())) {
                    mThumbImage.setVisibility(View.VISIBLE);
                    mThumbImage.setImageResource(R.drawable.ic_trans_offer);
                } else if (TRANSACTION_INCREMENT_TYPE.equalsIgnoreCase(mHistoryItem.getType())) {
                    mThumbImage.setVisibility(View.VISIBLE);
                    mThumbImage.setImageResource(R.drawable.ic_trans_load);
                } else {
                    // INVISIBLE rather than GONE keeps the space the thumbnail occupies in the
                    // layout.
                    mThumbImage.setVisibility(View.INVISIBLE);
                }
            }
            // content
            mName.setText(mHistoryItem.getName());
            // An empty or null source hides the source line instead of showing blank text.
            if (TextUtils.isEmpty(mHistoryItem.getSource())) {
                mSource.setVisibility(View.GONE);
            } else {
                mSource.setVisibility(View.VISIBLE);
                mSource.setText(mHistoryItem.getSource());
            }
            // An empty summary hides its view completely.
            String summary = createTransactionSummary();
            if (summary.isEmpty()) {
                mSummary.setVisibility(View.GONE);
            } else {
                mSummary.setVisibility(View.VISIBLE);
                mSummary.setText(summary);
            }
            // The timestamp is treated as epoch milliseconds for Date.setTime and then formatted
            // with PresentationUtil.toLocaleDate.
            if (mHistoryItem.getTimeStamp() > 0) {
                Date date = new Date();
                date.setTime(mHistoryItem.getTimeStamp());
                String timestampText = PresentationUtil.toLocaleDate(date);
                mTimeStamp.setText(timestampText);
            } else {
                mTimeStamp.setText("");
            }
            // details
            if (sOrderDetails != null && sOrderDetails.getLineItems() != null && sOrderDetails.getLineItems().size() > 0) {
                mOrderDetailsView.setVisibility(View.VISIBLE);
                mOrderDetailsView.setText(createDetailsLines(sOrderDetails.getLineItems()));
            } else {
                mOrderDetailsView.setVisibility(View.GONE);
            }
        }

        /**
         * Availability is asked of the shopping-bag core on every bind; only the instance lookup
         * is cached.
         */
        private boolean isShoppingBagAvailable() {
            if (mShoppingBagManager == null) {
                mShoppingBagManager = CoreConfig.shoppingBagCoreInstance();
            }
            return mShoppingBagManager.isAvailable();
        }

        /**
         * Example: a count of 3 and an amount of 12.5 give "3 ", the items string, ", " and the
         * formatted amount; a count of 0 with an amount of 0 gives "", which hides the view.
         */
        private String createTransactionSummary() {
            Context context = mExpandedLayout.getContext();
            StringBuilder summary = new StringBuilder();
            if (mHistoryItem.getItemCount() > 0) {
                summary.append(mHistoryItem.getItemCount()).append(" ");
                // A count of exactly 1 uses the singular string and any larger count uses the
                // plural.
                if (mHistoryItem.getItemCount() == 1) {
                    summary.append(context.getString(R.string.item));
                } else { // more than one
                    summary.append(context.getString(R.string.items));
                }
                // The comma is added only when an amount follows, so a count alone has no trailing
                // separator.
                if (mHistoryItem.getAmount() != 0) {
                    summary.append(", ");
                }
            }
            if (mHistoryItem.getAmount() != 0) {
                String localeCurrencyAmount = PresentationUtil.toLocaleCurrency(mCurrentUser).format(mHistoryItem.getAmount());
                // Cross-currency entries show the user's-currency amount and the converted amount
                // in parentheses; the CAD formatter is used when the code matches and the USD
                // formatter for any other code.
                if (mHistoryItem.isCrossCurrency()) {
                    String crossCurrencyAmount = (TransactionHistoryRecyclerAdaptor.CAD_CURRENCY_CODE.equals(mHistoryItem.getCrossCurrencyCode()) ?
                            PresentationUtil.toCADCrossCurrency() :
                            PresentationUtil.toUSDCrossCurrency()).format(mHistoryItem.getCrossCurrencyAmount());

                    summary.append("(").append(localeCurrencyAmount).append(" = ").append(crossCurrencyAmount).append(")");
                } else {
                    summary.append(localeCurrencyAmount);
                }
            }
            return summary.toString();
        }

        /**
         * Skips lines with zero quantity or no name; each kept line reads quantity, " - " and
         * name, plus a customised marker when it has modifiers.
         */
        private String createDetailsLines(List<RecentOrder.RecentLineItem> orderlets) {
            StringBuilder summary = new StringBuilder();
            for (final RecentOrder.RecentLineItem orderlet : orderlets) {
                if (orderlet.getQuantity() > 0 && !TextUtils.isEmpty(orderlet.getName())) {
                    // The newline goes before every line but the first, so there is no trailing
                    // break.
                    if (summary.length() > 0) {
                        summary.append("\n");
                    }
                    summary.append(orderlet.getQuantity()).append(" - ").append(orderlet.getName());
                    if (orderlet.getModifiers().size() > 0) {
                        summary.append(" ").append(mExpandedLayout.getContext().getString(R.string.combo_component_customized));
                    }
                }
            }
            return summary.toString();
        }

        /**
         * Interface method {@link AgeUtil.AgeFormatter#formatForDisplayingMonths(int)}
         */
        @Override
        public String formatForDisplayingMonths(int months) {
            // Returns an empty string until some holder has bound and cached the resources.
            if (TransactionViewHolder.mResources == null) {
                return "";
            }
            return mResources.getString(R.string.message_age_month, months);
        }

        /**
         * Interface method {@link AgeUtil.AgeFormatter#formatForDisplayingWeeks(int)}
         */
        @Override
        public String formatForDisplayingWeeks(int weeks) {
            if (TransactionViewHolder.mResources == null) {
                return "";
            }
            return mResources.getString(R.string.message_age_week, weeks);
        }

        /**
         * Interface method {@link AgeUtil.AgeFormatter#formatForDisplayingDays(int)}
         */
        @Override
        public String formatForDisplayingDays(int days) {
            if (TransactionViewHolder.mResources == null) {
                return "";
            }
            return mResources.getString(R.string.message_age_day, days);
        }

        /**
         * Interface method {@link AgeUtil.AgeFormatter#formatForDisplayingHours(int)}
         */
        @Override
        public String formatForDisplayingHours(int hours) {
            if (TransactionViewHolder.mResources == null) {
                return "";
            }
            return mResources.getString(R.string.message_age_hour, hours);
        }

        /**
         * Interface method {@link AgeUtil.AgeFormatter#formatForDisplayingMinutes(int)}
         */
        @Override
        public String formatForDisplayingMinutes(int minutes) {
            if (TransactionViewHolder.mResources == null) {
                return "";
            }
            return mResources.getString(R.string.message_age_minute, minutes);
        }
    }

    /**
     * Implementation of RecyclerView.ViewHolder to show static layout content (no binding)
     */
    static class StaticViewHolder extends RecyclerView.ViewHolder {
        /**
         * Footer holder with nothing to bind; onBindViewHolder skips it through its instanceof
         * check.
         */
        StaticViewHolder(View itemView) {
            super(itemView);
        }
    }
}
