/*
 * Hosts the menu fragment and, when an intent reaches an existing instance with the
 * show-bag-preview flag, slides down a preview of the last item added to the bag, with its combo
 * number, product images and an optional upsell title. onNewIntent stores the flag and
 * recommendation in fields and onResume consumes them, so each such intent shows the preview once.
 * If a submitted order already exists, onCreate hands off to the order status screen and finishes.
 * Back and the toolbar home button share one exit path that either clears an empty bag and
 * finishes with result 1, or asks before cancelling.
 */
package com.evretro.mobile.presentation.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;

import com.evretro.mobile.R;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.analytics.SurveyManager;
import com.evretro.mobile.core.customer.customer.CustomerCore;
import com.evretro.mobile.core.menu.menu.MenuCore;
import com.evretro.mobile.core.order.bag.ShoppingBagCore;
import com.evretro.mobile.core.order.order.OrderCore;
import com.evretro.mobile.model.recommendations.Recommendation;
import com.evretro.mobile.network.util.Endpoints;
import com.evretro.mobile.presentation.fragment.MenuFragment;
import com.evretro.mobile.presentation.glide.DiskCacheFetcher;
import com.evretro.mobile.presentation.model.bag.BagItem;
import com.evretro.mobile.presentation.model.bag.Order;
import com.evretro.mobile.presentation.service.OrderFulfillmentManagerService;
import com.evretro.mobile.presentation.util.GlideApp;
import com.evretro.mobile.presentation.widget.TopBagView;

import java.util.ArrayList;
import java.util.List;

/**
 * An activity for getting orders. This is used to house MenuFragment
 */
public class OrderMenuActivity extends EvretroActivity {
    /**
     * These keys are read only in onNewIntent, so they take effect when an intent reaches a
     * running instance, not on the first launch through onCreate.
     */
    public static final String KEY_SHOW_BAG_PREVIEW = "showBagPreview";
    public static final String KEY_RECOMMENDATION_EXTRA = "recommendationExtra";

    /**
     * Number of sub-item image slots bound in setupBagPreviewViews; slots a preview does not fill
     * are hidden.
     */
    private static final int MAX_SUB_ITEMS = 10;
    /**
     * Durations are in milliseconds: the panel rolls up in 400, rolls down in 300, and the top bag
     * label stays 3000 after the roll-down ends.
     */
    private static final int BAG_PEEK_ROLLUP_DURATION = 400;
    private static final int BAG_PEEK_ROLLDOWN_DURATION = 300;
    private static final int ITEM_ADDED_LABEL_STAY_DURATION = 3000;

    /**
     * Set by onNewIntent and cleared in onResume right after the preview is shown, so one intent
     * produces at most one preview.
     */
    private boolean mShowBagPreview = false;
    private View mBagPreviewContainer;
    private ConstraintLayout mBagPreviewUpsellItemContainer;
    private ConstraintLayout mBagPreview;
    private TextView mBagPreviewItemTextView;
    private TextView mBagPreviewItemComboNumberTextView;
    private ImageView mBagItemImageView;
    private ImageView[] mBagSubItemImageViews;
    private TextView mBagPreviewUpsellItemTitle;
    private TopBagView mTopBagView;

    /**
     * Latest recommendation from onNewIntent, or null when the intent had none; only its third
     * title is used, for the upsell row.
     */
    private Recommendation mRecommendation;
    private ShoppingBagCore mShoppingBagCore;
    private MenuCore mMenuCore;
    private CustomerCore mCustomerCore;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);

        // Must run after setContentView because it looks views up, and before the touch listener
        // below, which uses mBagPreviewContainer.
        setupBagPreviewViews();

        mShoppingBagCore = CoreConfig.shoppingBagCoreInstance();

        // A saved state means the activity is being recreated and the FragmentManager restores
        // MenuFragment itself; adding it again would stack a second copy.
        if (savedInstanceState == null) {
            // Fragment doesn't exist, so add it
            final MenuFragment menuFragment = MenuFragment.newInstance();
            final FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .add(R.id.container_title_container_layout, menuFragment)
                    .commit();
        }

        mMenuCore = CoreConfig.menuCoreInstance();
        mCustomerCore = CoreConfig.customerCoreInstance();
        configureToolbarCap(getString(R.string.item_added), R.drawable.ic_back_arrow_wbubble, R.color.evretro_dark_red);
        mTopBagView = TopBagView.getInstance();

        // Only the first submitted order is checked; showOrderStatus opens the status screen and
        // finishes this activity, though the rest of onCreate still runs.
        final OrderCore orderCore = CoreConfig.buildOrderCore();
        List<Order> orders = new ArrayList<>(orderCore.getSubmittedOrders());
        if (!orders.isEmpty()) {
            showOrderStatus(orders.get(0));
        }

        // This is the panel that is animated; the outer container only toggles visibility.
        mBagPreview = findViewById(R.id.bag_preview);
        // performClick runs for every touch event, so the container's checkout listener fires on
        // each one and its one-second guard keeps a burst of events to one launch. ACTION_DOWN
        // also rolls the panel up and is consumed; later events return false.
        mBagPreviewContainer.setOnTouchListener((view, event) -> {
            view.performClick();
            if(event.getAction() == MotionEvent.ACTION_DOWN) {
                hideBagPeekView();
                return true;
            }
            return false;
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // since the user may not have hidden this view, hide it when the app is paused
        if (mBagPreviewContainer.getVisibility() == View.VISIBLE) {
            hideBagPeekView();
        }
    }

    @Override
    public void onDestroy() {
        mTopBagView = null;
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing boolean extra yields false and a missing parcelable yields null, which hides
        // the upsell row.
        mShowBagPreview = intent.getBooleanExtra(KEY_SHOW_BAG_PREVIEW, false);
        mRecommendation = intent.getParcelableExtra(KEY_RECOMMENDATION_EXTRA);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume follows onNewIntent when the activity returns to the front, so the flag set
        // there is seen here. Resetting the last added item afterwards keeps a later resume from
        // showing the same item again.
        if (mShowBagPreview) {
            showBagPreview();
            mShoppingBagCore.resetLastItemAdded();
            mShowBagPreview = false;
        }
    }

    /*
     * Inflates the bag-only menu.
     * */
    public boolean onCreateOptionsMenu(final Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.bag_only_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The home button takes the same exit path as back.
     */
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();
        if (id == android.R.id.home) {
            onExitingFunnel();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        onExitingFunnel();
    }

    /**
     * With an empty bag, clear is still called before finishing with result code 1; with items,
     * the cancel alert decides instead.
     */
    private void onExitingFunnel() {
        if (mShoppingBagCore.isEmpty()) {
            mShoppingBagCore.clear();
            setResult(1);
            finish();
        } else {
            showCancelAlert(false);
        }
    }

    private void setupBagPreviewViews() {
        mBagPreviewContainer = findViewById(R.id.peek_view_container);
        mBagPreviewItemTextView = mBagPreviewContainer.findViewById(R.id.bag_preview_bag_item_name);
        mBagPreviewItemComboNumberTextView = mBagPreviewContainer.findViewById(R.id.bag_preview_bag_item_combo_number);

        /*
         * Clicks that come within a second of the previous one are ignored.
         */
        View.OnClickListener checkoutButtonListener = new View.OnClickListener(){
            // Compares wall-clock milliseconds; lastClickTime starts at 0, so the first click
            // always passes. Clicks at t, t+500 and t+1200 launch at t and t+1200 only.
            final static private long DOUBLE_CLICK_TIME_DELTA = 1000;//milliseconds

            long lastClickTime = 0;

            @Override
            public void onClick(View v) {
                long clickTime = System.currentTimeMillis();
                if (clickTime - lastClickTime < DOUBLE_CLICK_TIME_DELTA){
                    return;
                }
                lastClickTime = clickTime;

                SurveyManager.engage(OrderMenuActivity.this, SurveyManager.CHECKOUT_SELECTED);
                launchBagActivity();
            }
        };

        // The button and the container share one listener instance, so the one-second guard covers
        // clicks on both together.
        mBagPreviewContainer.findViewById(R.id.bag_preview_cta_button).setOnClickListener(checkoutButtonListener);

        mBagPreviewContainer.setOnClickListener(checkoutButtonListener);

        mBagItemImageView = mBagPreviewContainer.findViewById(R.id.bag_preview_bag_item_image);
        // Fixed ten slots filled in order; a group's sub items are placed by index into this
        // array.
        mBagSubItemImageViews = new ImageView[MAX_SUB_ITEMS];
        mBagSubItemImageViews[0] = mBagPreviewContainer.findViewById(R.id.bag_subitem_image_1);
        mBagSubItemImageViews[1] = mBagPreviewContainer.findViewById(R.id.bag_subitem_image_2);
        mBagSubItemImageViews[2] = mBagPreviewContainer.findViewById(R.id.bag_subitem_image_3);
        mBagSubItemImageViews[3] = mBagPreviewContainer.findViewById(R.id.bag_subitem_image_4);
        mBagSubItemImageViews[4] = mBagPreviewContainer.findViewById(R.id.bag_subitem_image_5);
        mBagSubItemImageViews[5] = mBagPreviewContainer.findViewById(R.id.bag_subitem_image_6);
        mBagSubItemImageViews[6] = mBagPreviewContainer.findViewById(R.id.bag_subitem_image_7);
        mBagSubItemImageViews[7] = mBagPreviewContainer.findViewById(R.id.bag_subitem_image_8);
        mBagSubItemImageViews[8] = mBagPreviewContainer.findViewById(R.id.bag_subitem_image_9);
        mBagSubItemImageViews[9] = mBagPreviewContainer.findViewById(R.id.bag_subitem_image_10);
        mBagPreviewUpsellItemContainer = mBagPreviewContainer.findViewById(R.id.bag_preview_upsell_item_container);
        mBagPreviewUpsellItemTitle = mBagPreviewContainer.findViewById(R.id.bag_preview_upsell_item_title);
    }

    private void launchBagActivity() {
        final Intent startBagActivityIntent = new Intent(this, BagActivity.class);
        startBagActivityIntent.putExtra(EvretroActivity.CALLING_ENTITY_EXTRA, getClass().getSimpleName());
        // With CLEAR_TOP, an existing BagActivity in the task is brought back and the activities
        // above it are removed instead of another copy being stacked.
        startBagActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(startBagActivityIntent);
    }

    private void showBagPreview() {

        final BagItem lastAddedBagItem = mShoppingBagCore.getLastItemAdded();
        // Nothing recorded as last added means no preview, though onResume still resets and clears
        // the flag.
        if (lastAddedBagItem == null) {
            return;
        }

        if (mBagPreviewContainer != null) {
            setBagPreviewViewsWithItem(lastAddedBagItem);
            initiateAnimation(mBagPreviewContainer);
        }
    }

    private void setBagPreviewViewsWithItem(final BagItem lastAddedBagItem) {
        // init main menu item header title to the main item name
        mBagPreviewItemTextView.setText(lastAddedBagItem.getDisplayName());
        // The combo label is hidden first and shown again only by the async fetch below, so a
        // label from an earlier preview never stays on a different item.
        mBagPreviewItemComboNumberTextView.setVisibility(View.GONE);
        // if the main item is a combo, set its combo number label
        if (!lastAddedBagItem.getBagItems().isEmpty()) {
            mMenuCore.getMenuItem(mCustomerCore.loadCurrentLocation(), lastAddedBagItem.getMenuItemId(), new MenuCore.MenuItemFetchCallback() {
                @Override
                public void onCompletionSuccess(com.evretro.mobile.presentation.model.menu.MenuItem menuItem) {
                    if (menuItem.getComboNumber() != 0) {
                        String comboNumber = getResources().getString(R.string.combo_number_format, menuItem.getComboNumber());
                        mBagPreviewItemComboNumberTextView.setText(comboNumber);
                        mBagPreviewItemComboNumberTextView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onCompletionFailure(String errorMesage) {
                    // no-op since not really important if we fail
                }
            });
        }

        // Counts the sub-item slots used; it stays 0 for a non-group item, so the loop below hides
        // all ten.
        int i = 0;
        if (lastAddedBagItem.isGroup()) {
            // load the whole combo image into the upper image view
            String url = Endpoints.buildUrlForImageByType(this, lastAddedBagItem.getProductImageConfiguration());
            GlideApp.with(this).load(url).into(mBagItemImageView);
            DiskCacheFetcher.load(url).into(mBagItemImageView).submit();

            // load subitems into separate image views
            for (BagItem item : lastAddedBagItem.getBagItems()) {
                // Each sub item takes the next slot: a group of 3 fills slots 0 to 2, leaving i at
                // 3 so slots 3 to 9 are hidden.
                setImageViewForSubItem(mBagSubItemImageViews[i++], item.getProductId());
            }
        } else {
            // bind entree image to the whole item image
            String url = Endpoints.buildUrlForProductImage(this, lastAddedBagItem.getProductId());
            GlideApp.with(this).load(url).into(mBagItemImageView);
            DiskCacheFetcher.load(url).into(mBagItemImageView).submit();
        }

        // hide all remaining unused image views
        for (int j = i; j < MAX_SUB_ITEMS; j++) {
            mBagSubItemImageViews[j].setVisibility(View.GONE);
        }

        // show/hide upsell item
        if (mRecommendation != null && !TextUtils.isEmpty(mRecommendation.getTitle3())) {
            mBagPreviewUpsellItemTitle.setText(mRecommendation.getTitle3());
            mBagPreviewUpsellItemContainer.setVisibility(View.VISIBLE);
        } else {
            mBagPreviewUpsellItemContainer.setVisibility(View.GONE);
        }
    }

    private void setImageViewForSubItem(ImageView v, String productId) {
        // Made visible again because an earlier preview may have hidden this slot.
        v.setVisibility(View.VISIBLE);
        String url = Endpoints.buildUrlForProductImage(this, productId);
        GlideApp.with(this).load(url).into(v);
        DiskCacheFetcher.load(url).into(v).submit();
    }

    private void initiateAnimation(final View bagPreviewContainer) {
        // The panel starts 1000 px above its rest position and slides to 0; the container becomes
        // visible only when the animation starts.
        mBagPreview.setTranslationY(-1000);
        mBagPreview.animate()
                .translationY(0)
                .setDuration(BAG_PEEK_ROLLDOWN_DURATION)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        bagPreviewContainer.setVisibility(View.VISIBLE);
                        mTopBagView.showBagLabel();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // stay for the duration then hide the top label
                        final TopBagView topBagView = mTopBagView;
                        bagPreviewContainer.postDelayed(() -> topBagView.hideBagLabel(),
                                ITEM_ADDED_LABEL_STAY_DURATION);
                    }
                })
                .start();
    }

    private void hideBagPeekView() {
        // Moves the panel up by exactly its own height; a 600 px panel ends at -600. The container
        // is hidden only once the roll-up ends.
        float endY = -mBagPreview.getHeight();
        mBagPreview.animate()
                .translationY(endY)
                .setDuration(BAG_PEEK_ROLLUP_DURATION)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        mBagPreviewContainer.setVisibility(View.GONE);
                    }
                })
                .start();
    }

    private void showOrderStatus(Order order) {
        if (order != null) {
            // Starts the fulfillment service, then shows the order; SINGLE_TOP reuses a status
            // screen already on top, and finishing keeps back from returning to the menu.
            startService(new Intent(this, OrderFulfillmentManagerService.class));
            Intent intent = new Intent(this, OrderStatusActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra(OrderStatusActivity.SERVICE_ORDER_EXTRA, order);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Looks up the toolbar and title inside the title layout using the nutrition tool's ids; if
     * the layout or the views are missing, the matching steps are skipped. The action bar's own
     * title is turned off so the custom white title shows instead, and the second block turns on
     * the up indicator with the given icon.
     */
    public void configureToolbarCap(String title, int icon, int toolbarBackgroundColorId) {
        Toolbar toolbar = null;
        TextView titleTextView = null;

        ConstraintLayout toolbarTitleContainer = findViewById(R.id.evretro_toolbar_title_layout);
        if (toolbarTitleContainer != null) {
            toolbar = toolbarTitleContainer.findViewById(com.evretro.nutritiontool.R.id.evretro_toolbar_title_toolbar);
            titleTextView = toolbarTitleContainer.findViewById(com.evretro.nutritiontool.R.id.evretro_toolbar_title_title);
        }

        if (toolbar != null) {
            toolbar.setPadding(0, 0, 0, 0);
            /*Set background color to toolbar */
            setSupportActionBar(toolbar);
            final ActionBar ab = getSupportActionBar();
            if (ab != null) {
                ab.setDisplayShowTitleEnabled(false);
                ab.setDisplayShowHomeEnabled(false);
            }
            toolbar.setBackgroundColor(androidx.core.content.ContextCompat.getColor(this, toolbarBackgroundColorId));
        }

        if (titleTextView != null) {
            titleTextView.setText(title);
            titleTextView.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.white));
            titleTextView.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        }

        if (toolbar != null) {
            setSupportActionBar(toolbar);

            // Set up the back icon action bar
            final ActionBar ab = getSupportActionBar();
            if (ab != null) {
                ab.setDisplayShowTitleEnabled(false);
                ab.setDisplayHomeAsUpEnabled(true);
                ab.setDisplayShowHomeEnabled(true);
                ab.setHomeAsUpIndicator(icon);
            }
        }
    }

}
