/*
 * Shows the bag icon in the toolbar with a count badge, an items label, a spinner and a subtotal
 * label, and routes taps on the icon to order status, the bag, ordering or onboarding. There is
 * one shared instance built on the application context through getInstance, and the XML
 * constructors can also inflate the view. Both paths run init, which inflates the layout, hands
 * the observer to the shared bag core and sets the first labels from the current bag size. After
 * that, bag core callbacks on the inner observer toggle the views. The mPriceUpdated and
 * mPreviewDisplaying flags keep hideBagLabel, showBagLabel and updateInfo consistent. The static
 * bridge and origin set by getInstance(bridge, from) are read by onClick in every instance.
 */
package com.evretro.mobile.presentation.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.evretro.mobile.R;
import com.evretro.mobile.EvretroApplication;
import com.evretro.mobile.component.appremoteconfig.RemoteConfigValues;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.analytics.AnalyticsCore;
import com.evretro.mobile.core.analytics.model.ButtonClickedEvent;
import com.evretro.mobile.core.order.bag.ShoppingBagCore;
import com.evretro.mobile.core.order.order.OrderCore;
import com.evretro.mobile.presentation.activity.BagActivity;
import com.evretro.mobile.presentation.activity.EvretroActivity;
import com.evretro.mobile.presentation.activity.NavOrderActivity;
import com.evretro.mobile.presentation.model.bag.Order;
import com.evretro.mobile.presentation.model.bag.ShoppingBag;
import com.evretro.mobile.presentation.model.menu.Menu;
import com.evretro.mobile.presentation.util.OnboardingFlowChooser;
import com.evretro.mobile.presentation.util.PresentationUtil;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class TopBagView extends ConstraintLayout implements View.OnClickListener {

    /**
     * Receives the shared bag core's callbacks once init has handed it over, and turns them into
     * view changes.
     */
    private BagObserverTopBagView mBagObserverTopBagView = new BagObserverTopBagView();

    private TextView mItemsTextView;
    private TextView mSubTotalTextView;
    private AnalyticsCore mAnalyticsCore;
    private ProgressBar mProgressBar;
    private ImageView mBagIcon;

    /**
     * Set true only by updateInfo, and never reset in this class, so after the first result
     * hideBagLabel always keeps the spinner hidden.
     */
    private boolean mPriceUpdated = false;
    /**
     * True between showBagLabel and hideBagLabel; while true, updateInfo keeps the subtotal
     * hidden.
     */
    private boolean mPreviewDisplaying = false;

    private TextView mBagCount;
    private View mBagCountBg;

    private ShoppingBagCore mShoppingBagCore;

    /**
     * Created lazily by the first getInstance call and reused after that.
     */
    private static TopBagView sInstance;
    /**
     * Static, so the bridge and origin are shared by the singleton and by any XML-inflated
     * instance, since onClick reads them from here.
     */
    private static ActivityBridge activityBridge;
    private static String fromWhere;

    public interface ActivityBridge {
        void showOrderStatus(Order order);

    }

    /**
     * Builds on the application context, so every activity started from onClick needs
     * FLAG_ACTIVITY_NEW_TASK.
     */
    private TopBagView() {
        super(EvretroApplication.getInstance());
        init();
    }

    public static TopBagView getInstance() {
        if (sInstance == null) {
            sInstance = new TopBagView();
        }
        return sInstance;
    }

    /**
     * Overwrites the static bridge and origin on every call before returning the singleton, so the
     * most recent caller's bridge is the one used on the next tap.
     */
    public static TopBagView getInstance(ActivityBridge bridge, String from) {
        activityBridge = bridge;
        fromWhere = from;
        return getInstance();
    }

    public TopBagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TopBagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater mLayoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Without an inflater, init returns before any child view is looked up, so every view
        // field stays null.
        if (mLayoutInflater == null) {
            return;
        }

        // Inflating with attachToRoot true makes the layout's children direct children of this
        // view, so the findViewById calls below can resolve them.
        mLayoutInflater.inflate(R.layout.view_evretro_toolbar_bag, this, true);

        mItemsTextView = findViewById(R.id.bag_items_textview);
        mSubTotalTextView = findViewById(R.id.bag_subtotal_textview);
        mProgressBar = findViewById(R.id.bag_loading_progress);
        mBagCount = findViewById(R.id.bag_count);
        mBagCountBg = findViewById(R.id.bag_circle_count_bg);

        // The spinner is tinted and hidden before the bag state decides whether to show it.
        initProgressBar(R.color.evretro_dark_text);

        mBagIcon = findViewById(R.id.bag_icon);
        mBagIcon.setOnClickListener(this);

        mShoppingBagCore = CoreConfig.shoppingBagCoreInstance();
        // The observer has to be handed over before the labels are set, because its callbacks
        // change the same views.
        mShoppingBagCore.restore(mBagObserverTopBagView);
        mAnalyticsCore = CoreConfig.buildAnalyticsCore();

        // hideBagInfo resets the badge to 0 and hides it. initialBagLabelDisplay then picks the
        // label or the spinner from the current bag size.
        hideBagInfo();

        initialBagLabelDisplay();

        // Grows the tappable area around the icon through its parent, using the 10 dp dimension.
        View bagIconParentContainer = (View) mBagIcon.getParent();
        PresentationUtil.expandTouchAreaAccessibility(bagIconParentContainer, mBagIcon,
                getContext().getResources().getDimension(R.dimen.dimen_10_dp));
    }

    /**
     * INVISIBLE keeps the spinner's layout space. SRC_IN recolours the indeterminate drawable
     * fully with the given colour.
     */
    private void initProgressBar(@ColorRes int color) {
        mProgressBar.setVisibility(INVISIBLE);
        mProgressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getContext(), color),
                PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // A disabled view is dimmed to 60% opacity and shows the empty-bag icon, and the icon
        // stops taking clicks.
        setAlpha(enabled ? 1.0F : 0.6F);

        if (!enabled) {
                mBagIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_empty_bag));
        } else {
            mBagIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_bag));
        }

        mBagIcon.setEnabled(enabled);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Resets the badge only when the view becomes visible with an empty bag. The content
        // description is refreshed on every visibility change.
        if (visibility == VISIBLE && mShoppingBagCore.isEmpty()) {
            hideBagInfo();
        }
        setBagContentDescription();
    }

    @Override
    public void onClick(View view) {
        if (CoreConfig.customerCoreInstance().isUserLoggedIn()) {
            ButtonClickedEvent buttonClickedEvent = new ButtonClickedEvent();
            buttonClickedEvent.setButton("Bag Button");
            mAnalyticsCore.trackEvent(buttonClickedEvent);

            OrderCore orderCore = CoreConfig.buildOrderCore();
            // Copies the submitted orders so that the first entry can be read from a local list.
            List<Order> submittedOrders = new ArrayList<>(orderCore.getSubmittedOrders());

            // A submitted order takes priority over the bag, but only when a bridge was supplied
            // through getInstance(bridge, from). Without one, the tap falls through to the bag
            // logic.
            if (!submittedOrders.isEmpty() && activityBridge != null) {
                //Open LastOrder Status Screen
                activityBridge.showOrderStatus(submittedOrders.get(0));
            } else {

                // A bag whose order menu type is ALL_MENU is sent to NavOrderActivity even when it
                // is ready to start, rather than to BagActivity.
                boolean clearBagToStart = mShoppingBagCore.getOrderMenuType() == Menu.MenuType.ALL_MENU;
                if (mShoppingBagCore.isReadyToStart() && !clearBagToStart) {
                    Intent bagActivity = new Intent(getContext(), BagActivity.class);
                    bagActivity.putExtra(EvretroActivity.CALLING_ENTITY_EXTRA, getClass().getSimpleName());
                    bagActivity.putExtra(BagActivity.FROM_TOP_BAG_ICON_CLICK, true);
                    bagActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The ScanRewardFragment origin is used once: it is passed as an extra, then
                    // cleared, so later taps open the bag without it.
                    if (fromWhere != null && fromWhere.equalsIgnoreCase("ScanRewardFragment")) {
                        bagActivity.putExtra(EvretroActivity.CALLING_FROM_EXTRA, "ScanRewardFragment");
                        getContext().startActivity(bagActivity);
                        fromWhere = null;
                    } else {
                        getContext().startActivity(bagActivity);
                    }
                } else {
                    //Open NavOrder Activity
                    Intent intent = new Intent(getContext(), NavOrderActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("move_to_get_your_evretro_menu_then_bag", true);
                    getContext().startActivity(intent);
                }
            }
        } else {

            //Open one of the onboarding screens
            Class onboardingClassByFlag = OnboardingFlowChooser.getOnboardingClassByFlag(RemoteConfigValues.getShouldUseNewOnboardingFlow());
            // Chooses the onboarding screen class from the remote config flag, so the flag decides
            // which flow opens for a signed-out user.
            Intent onboardingIntent = new Intent(getContext(), onboardingClassByFlag);
            onboardingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(onboardingIntent);
        }
    }

    /**
     * Shows the items label and hides the subtotal and the badge, with the count text set back to
     * 0. The spinner is left as it is, so onEmpty hides it separately.
     */
    private void hideBagInfo() {
        mItemsTextView.setVisibility(VISIBLE);
        mSubTotalTextView.setVisibility(GONE);
        mBagCount.setText(String.valueOf(0));
        mBagCount.setVisibility(GONE);
        mBagCountBg.setVisibility(GONE);
    }

    /**
     * With items in the bag, the spinner shows until an update callback arrives. For example, with
     * 3 items the description is "3" followed by the items_in_the, spaced_string and
     * menu_bag_title strings.
     */
    private void initialBagLabelDisplay() {
        if (mShoppingBagCore.size() > 0) {
            mItemsTextView.setVisibility(View.GONE);
            mProgressBar.setVisibility(VISIBLE);
            mSubTotalTextView.setVisibility(View.VISIBLE);
            mBagIcon.setContentDescription(mShoppingBagCore.size() + getContext().getString(R.string.items_in_the) + getContext().getString(R.string.spaced_string) + getContext().getString(R.string.menu_bag_title));
        } else {
            mItemsTextView.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.INVISIBLE);
            mSubTotalTextView.setVisibility(View.GONE);
            mBagIcon.setContentDescription(getContext().getString(R.string.menu_bag_title));
        }
    }

    /**
     * Swaps the spinner and the subtotal: exactly one of them is shown.
     */
    public void displayProgressBar(boolean showProgress) {
        if (showProgress) {
            mProgressBar.setVisibility(VISIBLE);
            mSubTotalTextView.setVisibility(GONE);
        }else{
            mProgressBar.setVisibility(INVISIBLE);
            mSubTotalTextView.setVisibility(VISIBLE);
        }
    }

    /**
     * Ends the preview. The spinner shows only if no update result has come in yet.
     */
    public void hideBagLabel() {
        mPreviewDisplaying = false;
        mItemsTextView.setVisibility(GONE);
        mSubTotalTextView.setVisibility(VISIBLE);
        if (mPriceUpdated) {
            mProgressBar.setVisibility(INVISIBLE);
        } else {
            mProgressBar.setVisibility(VISIBLE);
        }
    }

    /**
     * Starts the preview: the items label shows and the spinner and subtotal are hidden.
     * updateInfo keeps the subtotal hidden until hideBagLabel is called.
     */
    public void showBagLabel() {
        mPreviewDisplaying = true;
        if (mShoppingBagCore.size() > 0) {
            mItemsTextView.setText("");
        } else {
            mItemsTextView.setText("");
        }
        mItemsTextView.setVisibility(VISIBLE);
        mProgressBar.setVisibility(INVISIBLE);
        mSubTotalTextView.setVisibility(GONE);
    }

    /**
     * Called from onUpdating. It shows the badge with the current size even when that size is 0,
     * so a bag of 2 shows "2".
     */
    private void updateItemCount() {
        int bagCount = mShoppingBagCore.size();
        if (bagCount > 0) {
            mItemsTextView.setText("");
        } else {
            mItemsTextView.setText("");
        }
        mBagCountBg.setVisibility(VISIBLE);
        mBagCount.setVisibility(VISIBLE);
        mBagCount.setText(String.valueOf(bagCount));
        setBagContentDescription();
    }

    /**
     * Runs for successful, over-limit and error results alike. It marks the price as updated,
     * hides the label and spinner, and refreshes the badge count.
     */
    private void updateInfo(String subTotal) {
        mPriceUpdated = true;
        mItemsTextView.setVisibility(GONE);
        mProgressBar.setVisibility(INVISIBLE);

        if (mPreviewDisplaying) {
            mSubTotalTextView.setVisibility(GONE);
        } else {
            mSubTotalTextView.setVisibility(VISIBLE);
        }
        mSubTotalTextView.setText(subTotal);
        mSubTotalTextView.setTextColor(mItemsTextView.getCurrentTextColor());
        mBagCount.setVisibility(VISIBLE);
        mBagCountBg.setVisibility(VISIBLE);
        mBagCount.setText(String.valueOf(mShoppingBagCore.size()));

        // This white colour is the one that stays, because it is applied after the copied label
        // colour above.
        mSubTotalTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
    }

    /**
     * Change the Bag content description according to the item count
     */
    private void setBagContentDescription() {
        if (mShoppingBagCore.size() > 0) {
            mBagIcon.setContentDescription(mShoppingBagCore.size() + getContext().getString(R.string.items_in_the) + getContext().getString(R.string.spaced_string) + getContext().getString(R.string.menu_bag_title));
        } else {
            mBagIcon.setContentDescription(getContext().getString(R.string.menu_bag_title));
        }
    }

    /**
     * onEmpty resets the views, onUpdating refreshes the count, and the result and error callbacks
     * all end in updateInfo.
     */
    class BagObserverTopBagView implements ShoppingBagCore.BagObserver {

        @Override
        public void onEmpty() {
            hideBagInfo();
            mProgressBar.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onUpdating() {
            updateItemCount();
        }

        @Override
        public void onUpdated(ShoppingBag bag) {
            // The currency format is chosen from the bag's location.
            NumberFormat format = PresentationUtil.toLocaleCurrency(bag.getLocation());
            updateInfo(format.format(bag.getTotal()));
        }

        @Override
        public void onOfferError(ShoppingBag bag, String errorMessage) {
            updateInfo("");
        }

        @Override
        public void onOverLimit(ShoppingBag bag, String errorMessage) {
            NumberFormat format = PresentationUtil.toLocaleCurrency(bag.getLocation());
            updateInfo(format.format(bag.getTotal()));
            // Red is applied after updateInfo returns, so it replaces the white that updateInfo
            // set.
            mSubTotalTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.evretro_red));
        }

        @Override
        public void onUpdateFail(ShoppingBag bag, String errorMessage) {
            updateInfo("");
        }

        @Override
        public void onInvalidItem(ShoppingBag bag, String errorMessage) {
            updateInfo("");
        }

        @Override
        public void onBreakfastAndLunchItemError(ShoppingBag bag, String errorMessage) {
            updateInfo("");
        }

        @Override
        public void onSwitchNonBreakfastLabError(ShoppingBag bag, String errorMessage) {
            updateInfo("");
        }

        /**
         * A restored bag leaves the views unchanged.
         */
        @Override
        public void onRestored(ShoppingBag bag) {

        }
    }
}
