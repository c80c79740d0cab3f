/*
 * Runs the combo summary screen: it takes a combo bag item from the intent or from the shared
 * ComboCoordinatorUtil singleton, fills one slot per combo sales group, and shows the slots,
 * image, title, calories, price and a nutrition panel. From there the user can change the combo
 * size, open one slot for editing, set a quantity, toggle a favorite, and add the combo to the
 * bag, passing through optional up-sell or cross-sell dialogs. When an offer is present, the flow
 * saves the combo into OfferManager and returns a result instead. ComboCoordinatorUtil holds the
 * working combo that every method reads. initView must set mBagItem and the coordinator before the
 * rest of onCreate runs, and each edit re-enters initView or updateBagItem to rebuild the screen.
 */
package com.evretro.mobile.presentation.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Layout;
import android.text.SpannableString;
import android.text.style.AlignmentSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.evretro.mobile.R;
import com.evretro.mobile.component.appremoteconfig.RemoteConfigValues;
import com.evretro.mobile.component.stepper.NumericStepper;
import com.evretro.mobile.component.stepper.Stepper;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.CoreBaseResponseListener;
import com.evretro.mobile.core.analytics.AnalyticsCore;
import com.evretro.mobile.core.analytics.SurveyManager;
import com.evretro.mobile.core.analytics.model.ItemAddedEvent;
import com.evretro.mobile.core.analytics.model.PageType;
import com.evretro.mobile.core.analytics.model.ScreenName;
import com.evretro.mobile.core.customer.customer.CustomerCore;
import com.evretro.mobile.core.customer.preference.PreferenceCore;
import com.evretro.mobile.core.menu.menu.MenuCore;
import com.evretro.mobile.core.menu.nutrition.NutritionCore;
import com.evretro.mobile.core.offer.OfferManager;
import com.evretro.mobile.core.order.bag.ShoppingBagCore;
import com.evretro.mobile.core.order.order.OrderCore;
import com.evretro.mobile.core.recommendations.RecommendationsCore;
import com.evretro.mobile.core.util.LocaleUtil;
import com.evretro.mobile.model.recommendations.Recommendation;
import com.evretro.mobile.model.responses.SubtotalResponse;
import com.evretro.mobile.network.model.menu.ComboDefaultItemData;
import com.evretro.mobile.network.model.menu.NutritionData;
import com.evretro.mobile.network.util.Endpoints;
import com.evretro.mobile.network.util.SupportLinks;
import com.evretro.mobile.presentation.adapter.ComboSummaryItemsAdapter;
import com.evretro.mobile.presentation.adapter.ConfigurableItemRecyclerAdapter;
import com.evretro.mobile.presentation.adapter.SizeSelectionRecyclerAdapter;
import com.evretro.mobile.presentation.contracts.StartOrderButtonContract;
import com.evretro.mobile.presentation.fragment.AddFavoriteDialogFragment;
import com.evretro.mobile.presentation.fragment.InfoDialogFragment;
import com.evretro.mobile.presentation.fragment.UpSellFragment;
import com.evretro.mobile.presentation.glide.DiskCacheFetcher;
import com.evretro.mobile.presentation.handlers.DisplayStartOrderButtonHandler;
import com.evretro.mobile.presentation.handlers.ItemDetailsBaseActivityEventHandler;
import com.evretro.mobile.presentation.model.FavoriteMeal;
import com.evretro.mobile.presentation.model.NutritionModifiers;
import com.evretro.mobile.presentation.model.Offer;
import com.evretro.mobile.presentation.model.OfferType;
import com.evretro.mobile.presentation.model.OrderStatus;
import com.evretro.mobile.presentation.model.EvretroLocation;
import com.evretro.mobile.presentation.model.bag.BagItem;
import com.evretro.mobile.presentation.model.bag.Order;
import com.evretro.mobile.presentation.model.menu.Disclaimer;
import com.evretro.mobile.presentation.model.menu.Menu;
import com.evretro.mobile.presentation.model.menu.MenuItem;
import com.evretro.mobile.presentation.model.menu.ModifierInstance;
import com.evretro.mobile.presentation.model.menu.SalesGroup;
import com.evretro.mobile.presentation.model.menu.SalesItem;
import com.evretro.mobile.presentation.util.AlertUtil;
import com.evretro.mobile.presentation.util.ComboCoordinatorUtil;
import com.evretro.mobile.presentation.util.GlideApp;
import com.evretro.mobile.presentation.util.ItemDetailCoordinator;
import com.evretro.mobile.presentation.util.NutritionUtil;
import com.evretro.mobile.presentation.util.ObjectWrapperForBinder;
import com.evretro.mobile.presentation.util.OnboardingFlowChooser;
import com.evretro.mobile.presentation.util.PresentationUtil;
import com.evretro.mobile.presentation.util.SizeSelectorDropdown;
import com.evretro.mobile.presentation.util.EvretroAnimationUtils;
import com.evretro.mobile.presentation.util.extensions.NutritionDataFormatterKt;
import com.evretro.mobile.presentation.widget.ConfigurableItemListDialogFragment;
import com.evretro.mobile.presentation.widget.TopAlignSuperscriptSpan;
import com.evretro.mobile.presentation.widget.EvretroAlertBuilder;
import com.evretro.mobile.presentation.widget.EvretroCheckableImageButton;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import java9.util.Lists;
import java9.util.stream.StreamSupport;

/**
 * Acts as the click listener for the slot list, the listener for the favorite-name dialog, and the
 * handler that DisplayStartOrderButtonHandler reports call-to-action visibility to through
 * isCtaVisible.
 */
public class ComboSummaryActivity extends EvretroActivity implements
        ComboSummaryItemsAdapter.ComboSummaryClickListener,
        AddFavoriteDialogFragment.AddFavoriteDialogListener,
        StartOrderButtonContract.ViewModelHandler {

    /**
     * The combo being shown, set in initView. Favorites, stepper descriptions and selectSalesItem
     * read this field, while most other code reads the coordinator's combo bag item, which
     * selectSalesItem replaces with a new BagItem built from this one.
     */
    BagItem mBagItem;
    private MenuItem mMenuItem;
    private ImageFilterView backButtonRewardFlow;
    private TextView rewardText;
    private TextView rewardType;
    private View rewardLayout;
    /**
     * Read from the "is_reward_item" extra. It decides whether offerContinueClickListener saves
     * the combo as the offer's reward item or as its qualifying item.
     */
    private boolean isReward = false;
    private ConstraintLayout redeemLayout;

    /**
     * Both request codes are matched in onActivityResult. An OK result for either reloads the
     * screen from the returned intent, and a cancelled select-group result closes this screen as
     * cancelled.
     */
    public static final int REQUEST_CODE_SELECT_SALES_GROUP = 456;
    public static final int REQUEST_CODE_SELECT_SALES_ITEM = 457;

    /**
     * These path pieces are joined into analytics labels, for example EXPLORE + COMBO_SUMMARY
     * gives "/explore/combo summary" and COMBO_BUILDER + a title gives "combo builder/" followed
     * by that title.
     */
    private static final String ORDER = "/order";
    private static final String EXPLORE = "/explore";
    private static final String COMBO_SUMMARY = "/combo summary";
    private static final String COMBO_BUILDER = "combo builder/";

    /**
     * Parallel lists rebuilt by updateBagItem. Index i of each refers to the same combo slot, and
     * the adapter and the stagger delays (size × 200 ms) depend on their length.
     */
    private List<SalesGroup> mAdapterComboGroups;
    private List<BagItem> mAdapterBagItems;
    /**
     * Slot index returned by nextAvailableComboStep in nextComboStep. onActivityResult uses it to
     * place a customized item returned for request 45676.
     */
    private int mSalesGroupIndex;
    private TextView itemCaloriesTextViewTop;
    private TextView mItemPriceTextViewTopHeader;
    private NestedScrollView nestedScrollViewMain;
    private View topStripAnimation;
    /**********************************
     * Member Variables               *
     **********************************/
    private int statusBarHeightForNotch = 0;
    /**
     * Bottom margin given to the motion layout. It stays 0 unless hasNavBar reports a navigation
     * bar and its dimen is found.
     */
    private int navBarHeight = 0;
    /**
     * Chooses the analytics prefix, EXPLORE for ALL_MENU and ORDER for any other type. onCreate
     * reloads it from the shopping bag core before the first event.
     */
    private Menu.MenuType mMenuType = Menu.MenuType.ALL_MENU;
    private NutritionCore mNutritionCore;
    private OrderCore mOrderCore;
    private CustomerCore mCustomerCore;
    private ShoppingBagCore mShoppingBagCore;
    private AnalyticsCore mAnalyticsCore;
    private MenuCore mMenuCore;
    private RecyclerView subItemsRecyclerView;
    private MotionLayout motionLayout;
    private EvretroLocation mCurrentLocation;
    private TextView mTitleView;
    private TextView mCaloriesTextView;
    private TextView mPriceTextView;
    private ConstraintLayout mAddComboLayout;
    private Button mSaveChangesButton;
    private Button mAddComboToBag;
    /**
     * Extra key set to true on the result intent in navigateToNext, so the caller can tell that
     * the result came from this screen.
     */
    public static final String FROM_COMBO_SUMMERY = "FROM_COMBO_SUMMERY";
    private NumericStepper mAddItemStepper;
    private boolean mIsEditing;
    /**
     * Delay in milliseconds before navigateToNext sets the result and finishes, in the
     * non-campaign funnel case.
     */
    private static final int DELAY_IN_MS = 300;
    /**
     * Filled asynchronously by getRecommendations. In addItemToOrder a non-null up-sell wins over
     * a cross-sell, and each field is set back to null once the user answers its dialog.
     */
    private Recommendation mRecommendationUpSell;
    private Recommendation mRecommendationCrossSell;
    private RecommendationsCore mRecommendationsCore;
    EvretroCheckableImageButton mFavoriteButton;
    private PreferenceCore mPreferenceCore;
    private Disclaimer mDisclaimer;
    /**
     * mIsFromCampaign comes from "is_from_campaign" and makes navigateToNext open the order screen
     * with a bag preview. mCallFromBrowse makes updateSaveChangesButton ask the start-order
     * handler about call-to-action visibility.
     */
    private boolean mIsFromCampaign;
    private boolean mIsRedeemingFromBag;
    private boolean mCallFromBrowse;
    /**
     * Non-null only when the "offer_argument" extra is present. It switches the call-to-action to
     * the offer flow, shows the reward banner, and changes what the exit alert does.
     */
    private Offer mOffer = null;

    //Media variables
    private ImageView mImageView;
    /**
     * Defaults to true and is overridden by the "from_combo_screen_title" extra and then by the
     * bag item's own flag. It is forwarded to the item detail screen under the same key.
     */
    private Boolean isUpsellProduct = true;
    /**
     * True only until the first adapter is built, so the slot list animates once and later
     * rebuilds appear without animation.
     */
    private boolean performAniamtion = true;
    private LottieAnimationView mCalorieLoaderAnimationView;
    private LinearLayout mCalorieLoaderAnimationLayout;
    DisplayStartOrderButtonHandler mEventHandler;
    private ComboCoordinatorUtil mComboCoordinatorUtil;
    /**
     * Copied from "INTENT_EXTRA_CAME_FROM_SPP" in initView. While editing, it decides whether
     * finishing hands the combo back to the caller or adds it to the order.
     */
    private boolean mCameFromSPP = false;
    /**
     * Last quantity the stepper reported. onValueChanged compares the new value with it to choose
     * add or remove tracking, and the accessibility descriptions use it.
     */
    private int stepperQuantity = 1;
    /**
     * Entree or sauce label from the "type_of_entree" extra. When editing a combo that has a sauce
     * or dressing, the coordinator's label replaces it. It is passed to the nutrition panel.
     */
    private String typeOfEntree;
    private Button sizeDropdown;
    /**
     * Size popup, created fresh on every dropdown click. The size selection listener dismisses it,
     * so that listener only runs while a popup exists.
     */
    SizeSelectorDropdown menu;
    private View popUpGreyBackground;
    private ImageView mRewardSunBurstImageView;
    private Button mItemCtaRedeemButton;
    private View pipeView;
    private View pipeViewTop;
    Observable<Integer> observable1;

    /**
     * Puts the combo into the bundle as an ObjectWrapperForBinder under "cart_item_extra", which
     * initView checks before falling back to a serializable extra with the same key. Setting
     * "show_selection_dialog" to false makes updateBagItem render the summary instead of calling
     * nextComboStep(true). CLEAR_TOP and SINGLE_TOP let an existing instance receive the intent
     * through onNewIntent.
     */
    public static Intent getIntentForComboBagItemWithoutSelect(Context context, BagItem comboBagItem) {
        Intent intent = new Intent(context, ComboSummaryActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBinder("cart_item_extra", new ObjectWrapperForBinder(comboBagItem));
        intent.putExtras(bundle);
        intent.putExtra("show_selection_dialog", false);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    //------------------ Activity Override ------------------------------- //

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Steps run in a fixed order: window flags, bar sizes, extras, views, cores, initView,
        // then the toolbar, favorite and stepper setup. The setup steps read mBagItem, which
        // initView must have set by then.
        super.onCreate(savedInstanceState);

        // Lets the layout extend under the system bars. The two following calls let the window
        // paint the status bar background instead of using a translucent bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // Looks up the platform status_bar_height dimen by name. getIdentifier returns 0 when it
        // is absent, which leaves the height at 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0)
            statusBarHeightForNotch = getResources().getDimensionPixelSize(resourceId);

        if (hasNavBar(getResources())) {
            int navResourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            if (navResourceId > 0)
                navBarHeight = getResources().getDimensionPixelSize(navResourceId);
        }

        // Read before the layout is set, because offerContinueClickListener later uses it to
        // choose between saving a reward item and saving a qualifying item.
        isReward = getIntent().getBooleanExtra("is_reward_item", false);
        setContentView(R.layout.activity_combo_summary);
        mAddItemStepper = findViewById(R.id.add_quantity_numeric_stepper);
        mNutritionCore = CoreConfig.buildNutritionCore();
        mOrderCore = CoreConfig.buildOrderCore();
        mAnalyticsCore = CoreConfig.buildAnalyticsCore();
        mShoppingBagCore = CoreConfig.shoppingBagCoreInstance();
        mCustomerCore = CoreConfig.customerCoreInstance();
        mPreferenceCore = CoreConfig.buildPreferenceCore();
        mCurrentLocation = mCustomerCore.loadCurrentLocation();
        mRecommendationsCore = CoreConfig.recommendationCoreInstance();
        mMenuCore = CoreConfig.menuCoreInstance();
        // Assigned to the field. updateSaveChangesButton calls it only when the screen was opened
        // from browse.
        mEventHandler = new DisplayStartOrderButtonHandler(this);
        mIsEditing = getIntent().getBooleanExtra("is_editing", false);
        if (getIntent().hasExtra("call_from_browse")) {
            mCallFromBrowse = getIntent().getBooleanExtra("call_from_browse", false);
        }

        if (getIntent().hasExtra("offer_argument")) {
            mOffer = getIntent().getParcelableExtra("offer_argument");
        }

        if (getIntent().hasExtra("type_of_entree")) {
            typeOfEntree = getIntent().getStringExtra("type_of_entree");
        }

        // The call-to-action views must be found before setupLayoutAtOfferFreeX, which reads
        // mOffer and shows or hides these views.
        mAddComboLayout = (ConstraintLayout) findViewById(R.id.item_cta_layout);
        mSaveChangesButton = (Button) findViewById(R.id.combo_summary_save_changes_button);
        mAddComboToBag = (Button) findViewById(R.id.add_button);
        mItemCtaRedeemButton = (Button) findViewById(R.id.add_button_reedem);
        redeemLayout = (ConstraintLayout) findViewById(R.id.item_cta_reedem_layout);
        setupLayoutAtOfferFreeX();
        // Both buttons share one listener. Which one is visible, as set by
        // updateSaveChangesButton, decides whether the tap means save or add.
        mSaveChangesButton.setOnClickListener(saveChangesClickListener);
        mAddComboToBag.setOnClickListener(saveChangesClickListener);

        mRewardSunBurstImageView = findViewById(R.id.item_detail_sun_burst_image_view);
        rewardText = findViewById(R.id.reward_offer_selected_name);
        rewardType = findViewById(R.id.reward_offer_type_title);
        rewardLayout = findViewById(R.id.reward_layout);
        backButtonRewardFlow = findViewById(R.id.back_button_reward_flow);
        mCaloriesTextView = findViewById(R.id.item_calories_text_view);
        mPriceTextView = findViewById(R.id.item_price_text_view);
        TextView nutritionLink = findViewById(R.id.nutrition_link);
        subItemsRecyclerView = findViewById(R.id.combo_summary_recycler);
        mTitleView = findViewById(R.id.item_detail_name_text_view);
        mImageView = findViewById(R.id.item_detail_image_view);
        pipeView = findViewById(R.id.item_nutrition_vertical);
        nestedScrollViewMain = findViewById(R.id.nested_scroll_view_main);

        sizeDropdown = (Button) findViewById(R.id.size_dropdown);
        popUpGreyBackground = findViewById(R.id.popupgreybackground);
        topStripAnimation = findViewById(R.id.topStripAnimation);

        // toolbar views
        mItemPriceTextViewTopHeader = findViewById(R.id.item_price_text_view_top);
        TextView mainName = findViewById(R.id.item_detail_name_text_view_main);
        itemCaloriesTextViewTop = findViewById(R.id.item_calories_text_view_top);
        TextView mainNameTop = findViewById(R.id.item_detail_name_text_view_main_top);
        pipeViewTop = findViewById(R.id.item_nutrition_vertical_top);

        // A local handler separate from the mEventHandler field. Its text watchers keep the
        // collapsed toolbar's title, price and calorie views in step with the main views.
        ItemDetailsBaseActivityEventHandler mEventHandler = new ItemDetailsBaseActivityEventHandler(null,null);

        //Text Views
        mEventHandler.setTextWatcher(mTitleView, mainName);
        mEventHandler.setTextWatcher(mTitleView, mainNameTop);
        mEventHandler.setTextWatcher(mPriceTextView, mItemPriceTextViewTopHeader);
        mEventHandler.setTextWatcher(mCaloriesTextView, itemCaloriesTextViewTop);

        motionLayout = findViewById(R.id.motionLayout);
        // Sets the strip to the status bar height so that content drawn under the transparent
        // status bar has a backing strip of the same size.
        ConstraintLayout.LayoutParams lp10 = (ConstraintLayout.LayoutParams) topStripAnimation.getLayoutParams();
        lp10.height = statusBarHeightForNotch;
        topStripAnimation.setLayoutParams(lp10);

        // Bottom margin equal to the navigation bar height, so the motion layout's content is not
        // covered by the bar on devices that have one.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) motionLayout.getLayoutParams();
        lp.setMargins(0, 0, 0, navBarHeight);
        motionLayout.setLayoutParams(lp);

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        motionLayout.setTransitionListener(new MotionLayout.TransitionListener() {
            @Override
            public void onTransitionStarted(MotionLayout motionLayout, int startId, int endId) {
            }

            @Override
            public void onTransitionChange(MotionLayout motionLayout, int startId, int endId, float progress) {
            }

            @Override
            public void onTransitionCompleted(MotionLayout motionLayout, int currentId) {
                // At the end state (collapsed header), API 23 and above add the light-status-bar
                // flag for dark icons. Returning to the start state drops the flag again.
                if(motionLayout.getCurrentState() == motionLayout.getEndState()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        ComboSummaryActivity.this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    }
                } else if(motionLayout.getCurrentState() == motionLayout.getStartState()) {
                    getWindow().getDecorView().setSystemUiVisibility (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE );
                }
            }

            @Override
            public void onTransitionTrigger(MotionLayout motionLayout, int triggerId, boolean positive, float progress) {

            }
        });

        nutritionLink.setContentDescription(getString(R.string.btn_nutrition_and_allergens) + getString(R.string.spaced_string) + getString(R.string.link));

        // Loads the site menu only to keep the shared disclaimer that is later passed to the
        // up-sell and cross-sell dialogs. On failure mDisclaimer stays null.
        mMenuCore.getSiteMenu(mCurrentLocation, new MenuCore.MenuFetchCallback() {
            @Override
            public void onCompletionSuccess(Menu response) {
                mDisclaimer = response.getDisclaimerForCode(Disclaimer.getAllDisclaimerCode());

            }

            @Override
            public void onCompletionFailure(String failureMessage) {
            }
        });

        nutritionLink.setOnClickListener((v) -> scrollToNutrition());
        mCalorieLoaderAnimationLayout = findViewById(R.id.calorie_loader_animation_layout);
        mCalorieLoaderAnimationView = findViewById(R.id.calorie_loader_animation_view);
        // Fills mBagItem and the coordinator from the intent. The statements after this rely on
        // mBagItem being non-null.
        initView(getIntent());

        // The screen-title extra overrides the default and is also written onto the bag item, so
        // the precedence check that follows reads the same value.
        if(getIntent().hasExtra("from_combo_screen_title")) {
            isUpsellProduct = getIntent().getBooleanExtra("from_combo_screen_title", false);
            mBagItem.setUpsellProduct(isUpsellProduct);
        }

        // The bag item's own upsell flag takes precedence when it has one.
        if (mBagItem.getUpsellProduct() != null) {
            isUpsellProduct = mBagItem.getUpsellProduct();
        }

        configureToolbar();
        setUpFavButton();
        setupAddToBagStepper();

        //For Tracking
        mMenuType = mShoppingBagCore.getOrderMenuType();
        String parentMenuTitle = mComboCoordinatorUtil.getComboMenuItem().getDisplayName();
        if (this.mMenuType == Menu.MenuType.ALL_MENU) {
            CoreConfig.buildAnalyticsCore().trackComboOrMealComponentSPPEvent(EXPLORE + COMBO_SUMMARY, parentMenuTitle);
        } else {
            CoreConfig.buildAnalyticsCore().trackComboOrMealComponentSPPEvent(ORDER + COMBO_SUMMARY, parentMenuTitle);
        }

        // Staggered entrance animations. The call-to-action waits 200 ms per slot, so a three-slot
        // combo shows it after 600 ms, matching the delay used for the nutrition panel.
        EvretroAnimationUtils.Companion.slideUpDelay(mTitleView,100);
        EvretroAnimationUtils.Companion.slideUpDelay(mPriceTextView,150);
        EvretroAnimationUtils.Companion.slideUpDelay(mFavoriteButton,100);
        EvretroAnimationUtils.Companion.slideUpDelay(sizeDropdown,100);
        EvretroAnimationUtils.Companion.slideUpDelay(mAddComboLayout,mAdapterBagItems.size() * 200);

        InfoDialogFragment.setLastPageSelectedDefaultValue();

    }

    /**
     * For a version-2 free-X offer, the stepper and normal add layout are hidden and the redeem
     * layout is shown. Its button reuses saveChangesClickListener, which goes to the offer flow
     * because mOffer is non-null. Otherwise the redeem layout and its button are hidden.
     */
    private void setupLayoutAtOfferFreeX() {
        if (isOfferFreeX()) {
            mAddItemStepper.setVisibility(View.GONE);
            mItemCtaRedeemButton.setText(getString(R.string.rewards_redeem));
            mItemCtaRedeemButton.setOnClickListener(saveChangesClickListener);
            mAddComboLayout.setVisibility(View.GONE);
            mAddComboLayout.setBackground(null);
            mAddComboToBag.setVisibility(View.GONE);
            redeemLayout.setVisibility(View.VISIBLE);
        } else {
            redeemLayout.setVisibility(View.GONE);
            mItemCtaRedeemButton.setVisibility(View.GONE);
        }
    }

    /**
     * Both the toolbar and the reward-flow back button end in onBackPressed, which shows the
     * leave-or-stay alert instead of closing at once.
     */
    @Override
    public void configureToolbar() {
        // toolbar back Wrap layout clcikListener
        findViewById(R.id.toolbar).setOnClickListener(v -> onBackPressed());
        backButtonRewardFlow.setOnClickListener(v -> findViewById(R.id.toolbar).performClick());
    }

    /**
     * setIntent must come first because initView reads most extras through getIntent(). Only the
     * SPP flag and the dialog flag are read from the argument.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Set new intent to look at when calling getIntent()
        setIntent(intent);
        // Update the activity with the new bag item.
        initView(intent);
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    //------------------- Private Methods ---------------------------------//

    private void initView(Intent intent) {
        ObjectWrapperForBinder binder = null;
        if(getIntent().getExtras() != null) {
            mIsFromCampaign = getIntent().getBooleanExtra("is_from_campaign", false);

            if (getIntent().getExtras().getBinder("cart_item_extra") instanceof ObjectWrapperForBinder) {
                binder = (ObjectWrapperForBinder) getIntent().getExtras().getBinder("cart_item_extra");
            }
        }

        if (binder != null) {
            mBagItem = (BagItem) binder.getData();
        } else {
            mBagItem = (BagItem) getIntent().getSerializableExtra("cart_item_extra");
        }

        mComboCoordinatorUtil = ComboCoordinatorUtil.getInstance();

        if (mBagItem == null) {
            mBagItem = mComboCoordinatorUtil.getComboBagItem();
        }
        MenuItem menuItem = (MenuItem) getIntent().getSerializableExtra("cart_menu_item");

        if (mBagItem != null) {
            // Carries the combo's saved quantity into the stepper, so editing a bag entry of 3
            // opens with 3 selected.
            stepperQuantity = mBagItem.getQuantity();
            mAddItemStepper.setSelectedValue(stepperQuantity);
            boolean cameFromSpp = intent.getBooleanExtra("INTENT_EXTRA_CAME_FROM_SPP", false);
            boolean showDialog = intent.getBooleanExtra("show_selection_dialog", true);
            mCameFromSPP = cameFromSpp;
            // The coordinator must hold the combo, the location and, when present, the menu item
            // before the nutrition requests below, which read those values.
            mComboCoordinatorUtil.setComboBagItem(mBagItem);
            mComboCoordinatorUtil.setCurrentLocation(mCurrentLocation);
            if (menuItem != null) {
                mComboCoordinatorUtil.setComboMenuItem(menuItem);
            }

            // Combos with a sauce or dressing make a second request for the selection's nutrition.
            // When editing, the coordinator's stored label wins over the label from the intent.
            if(mComboCoordinatorUtil.containsSauceOrDressing()) {
                // Get information about selected sauce
                if (mIsEditing) {
                    typeOfEntree = mComboCoordinatorUtil.getSauceLabel();
                }
                mComboCoordinatorUtil.setSauceLabel(typeOfEntree);
                mComboCoordinatorUtil.updateComboNutritionInformation(mCustomerCore, mNutritionCore, nutritionListener);
                // Get selection nutrition data
                mComboCoordinatorUtil.updateSelectionNutritionSauceData(mCustomerCore, mNutritionCore, mEntreeSelectionNutritionDataCallback);
            } else {
                mComboCoordinatorUtil.updateComboNutritionInformation(mCustomerCore, mNutritionCore, nutritionListener);
            }
            // showDialog defaults to true, so a normal entry may call nextComboStep(true). The
            // binder factory passes false to go straight to the summary.
            updateBagItem(mComboCoordinatorUtil.getComboBagItem(), showDialog, true);
            mImageView.setContentDescription(mComboCoordinatorUtil.getComboMenuItem().getDisplayName() + getString(R.string.spaced_string) + getString(R.string.image));
        }

        // Opening the popup drops the call-to-action elevation and shows the grey overlay so both
        // sit below the popup. The popup spans the display width on a transparent background inset
        // 15dp at the sides and 2dp at the top. Dismissing it restores the overlay and the 10dp
        // elevation.
        sizeDropdown.setOnClickListener(v -> {
            mAddComboLayout.setElevation(0);
            popUpGreyBackground.setVisibility(View.VISIBLE);

            menu = new SizeSelectorDropdown(this, mComboCoordinatorUtil, mCustomerCore, this, sizeSelectionItemClickListener, false);
            menu.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
            int sizeSelectorMenuScreenMargin = (int) getResources().getDimension(R.dimen.dimen_350_dp);
            menu.setWidth(sizeSelectorMenuScreenMargin);
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            TypedValue outValue = new TypedValue();
            getResources().getValue(R.dimen.size_selector_width, outValue, true);


            menu.setWidth(displayMetrics.widthPixels);

            ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
            int insetHor = (int) getResources().getDimension(R.dimen.dimen_15_dp);
            int insetVer = (int) getResources().getDimension(R.dimen.dimen_2_dp);
            InsetDrawable inset = new InsetDrawable(colorDrawable, insetHor, insetVer, insetHor, 0);
            menu.setBackgroundDrawable(inset);
            menu.setOutsideTouchable(true);

            menu.setFocusable(true);
            menu.showAsDropDown(sizeDropdown);
            menu.setOnDismissListener(() -> {
                ComboSummaryActivity.this.popUpGreyBackground.setVisibility(View.GONE);
                mAddComboLayout.setElevation(getResources().getDimension(R.dimen.dimen_10_dp));
            });
        });

        sizeDropdown.setText(toTitleCase(sizeDropdown.getText().toString()));

        // The size dropdown needs the combo menu item's combo config, so it is hidden when either
        // is missing.
        if (mComboCoordinatorUtil != null && (mComboCoordinatorUtil.getComboMenuItem() == null || mComboCoordinatorUtil.getComboMenuItem().getComboConfig() == null)) {
            sizeDropdown.setVisibility(View.GONE);
        }

        // An offer replaces the toolbar with the reward banner and its own back button. Non-reward
        // offers also get the offer title, color, icon, sunburst background and status bar color,
        // while rewards keep the layout's defaults.
        if(mOffer != null) {
            rewardText.setText(mOffer.getOfferTitle());
            rewardLayout.setVisibility(View.VISIBLE);
            backButtonRewardFlow.setVisibility(View.VISIBLE);
            findViewById(R.id.toolbar).setVisibility(View.GONE);
            rewardLayout.setContentDescription(mOffer.getOfferTitle());
            if(!mOffer.getIsReward()) {
                rewardType.setText(getString(R.string.offer_title));
                rewardType.setTextColor(ContextCompat.getColor(this, R.color.menu_text_selected_color));
                rewardType.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.ic_offer_menupage_icon), null, null, null);
                mRewardSunBurstImageView.setVisibility(View.VISIBLE);
                mRewardSunBurstImageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_offer_bg));
                setStatusBarColor(R.color.offer_text_color);
            }
        }else{
            rewardLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Works only when the combo has an upsell size. The new size name is stored, then for each
     * slot pushFragment asks for that size's default item. Each slot that is replaced emits its
     * index, and the combo's nutrition is refreshed when the emitted index equals the last slot
     * index (for three slots, index 2), in whatever order the callbacks arrive. The popup is
     * closed in every case.
     */
    final SizeSelectionRecyclerAdapter.SizeSelectionItemClickListener sizeSelectionItemClickListener = (item, changedPosition) -> {
        if (mComboCoordinatorUtil.getComboBagItem().getComboUpsellSize() != null) {
            mComboCoordinatorUtil.getComboBagItem().setComboUpsellSize(Objects.requireNonNull(item).getSizeName());
            // The slot loop runs on the io scheduler because of subscribeOn, and onNext is
            // delivered on the main thread because of observeOn.
            observable1 = Observable.create(emitter -> {
                for (int i = 0; i < mComboCoordinatorUtil.getComboBagItem().getBagItems().size(); i++) {
                    // A mutable holder is needed because the lambdas in pushFragment can only
                    // capture effectively final variables.
                    AtomicLong groupId = new AtomicLong();
                    pushFragment(i, emitter, groupId);
                }
            });

            observable1.observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Observer<Integer>() {

                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(Integer item) {
                            if (mComboCoordinatorUtil.getComboBagItem().getBagItems().size() - 1 == item) {
                                mComboCoordinatorUtil.updateComboNutritionInformation(mCustomerCore, mNutritionCore, nutritionListener);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
        menu.dismiss();
        popUpGreyBackground.setVisibility(View.GONE);
        mAddComboLayout.setElevation(getResources().getDimension(R.dimen.dimen_10_dp));
    };

    /**
     * Looks through the nested groups of the combo's j-th sales group for the one containing the
     * slot's current sales item id. It passes that group to selectNestedSalesGroup together with
     * the slot's modifiers, so they carry over to the resized item. A sales item found in several
     * nested groups triggers a request for each.
     */
    private void pushFragment(int j, ObservableEmitter<Integer> emitter, AtomicLong groupId) {
        BagItem newBagItem = mComboCoordinatorUtil.getComboBagItem().getBagItems().get(j);

        StreamSupport.stream(mComboCoordinatorUtil.getComboMenuItem().getSalesGroups().get(j).getSalesGroups())
                .forEach(item -> {
                    StreamSupport.stream(item.getSalesItems())
                                .forEach(salesItem -> {
                                    if (salesItem.getSalesItemId() == newBagItem.getSalesItemId()) {
                                        groupId.set(item.getSalesGroupId());
                                        item.setSalesGroupId(item.getSalesGroupId());
                                        selectNestedSalesGroup(item, j, emitter, newBagItem.getModifiers());
                                    }
                                });
                });
    }

    /**
     * Asks the menu core for the combo-upsell default item of this group at the chosen size. When
     * one is returned, it fetches the full sales item for the first id and emits the slot index
     * after replacing the slot. An empty answer falls back to the group's default sales item
     * without emitting, so that slot never triggers the nutrition refresh.
     */
    public void selectNestedSalesGroup(SalesGroup salesGroup, int changedIndex,
                                              ObservableEmitter<Integer> emitter, List<ModifierInstance> modifierInstances) {
        if(salesGroup != null && mComboCoordinatorUtil.getComboBagItem().getComboUpsellSize() != null) {
            mMenuCore.getDefaultItemForComboUpsell(mCustomerCore.loadCurrentLocation(), salesGroup.getSalesGroupId(), mComboCoordinatorUtil.getComboBagItem().getComboUpsellSize(), new CoreBaseResponseListener<ComboDefaultItemData>() {

                @Override
                public void onCompletionSuccess(ComboDefaultItemData response) {
                    if(response != null && !response.getSalesItems().isEmpty()) {
                        mMenuCore.getSalesItem(mCustomerCore.loadCurrentLocation(), (response.getSalesItems().get(0)).getSalesItemId(), mComboCoordinatorUtil.getComboMenuItem().getMenuItemId(), new MenuCore.SalesItemFetchCallback() {
                            @Override
                            public void onCompletionSuccess(SalesItem response) {
                                addToCombo(response, changedIndex,false, modifierInstances);
                                emitter.onNext(changedIndex);
                            }

                            @Override
                            public void onCompletionFailure(String failureMessage) {
                            }
                        });
                    } else {
                        if(salesGroup.getDefaultSalesItem() != null) {
                            addToCombo(salesGroup.getDefaultSalesItem(), changedIndex, false, modifierInstances);
                        }
                    }
                }

                @Override
                public void onCompletionFailure(String failureMessage) {
                }
            });
        }
    }

    /**
     * Callers reach this from network callbacks, so the work is posted to the UI thread. The
     * coordinator applies the modifiers to the sales item, the resulting current item replaces
     * slot groupIndex, and the screen is rebuilt without the selection dialog.
     */
    public void addToCombo(SalesItem salesItem, int groupIndex, boolean updatePrice, List<ModifierInstance> modifierInstances) {
        runOnUiThread(()-> {
            if (salesItem != null) {
                mComboCoordinatorUtil.updateSelectedSalesItemWithModifiers(mShoppingBagCore, salesItem, modifierInstances);
                mComboCoordinatorUtil.getComboBagItem().updateBagItem(groupIndex, mComboCoordinatorUtil.getCurrentItem());
                updateBagItem(mComboCoordinatorUtil.getComboBagItem(), false, updatePrice);
            }
        });
    }

    /**
     * A negative next step means every slot is filled. The outcomes are: no mobile ordering shows
     * the add layout; mobile ordering while editing without an offer shows a Save button instead;
     * not editing shows the add layout. Editing with an offer, or any slot still open, leaves
     * visibility unchanged.
     */
    private void updateSaveChangesButton() {
        boolean allSelected = mComboCoordinatorUtil.nextAvailableComboStep(mShoppingBagCore) < 0;

        if (allSelected) {
            if(mCurrentLocation.getHasMobileOrder()) {
                if (mIsEditing) {
                    if(mOffer == null) {
                        mAddComboLayout.setVisibility(View.GONE);
                        mSaveChangesButton.setVisibility(View.VISIBLE);
                        mSaveChangesButton.setText(getString(R.string.save));
                    }
                } else {
                    mAddComboLayout.setVisibility(View.VISIBLE);
                    mSaveChangesButton.setVisibility(View.GONE);
                }
            } else {
                mAddComboLayout.setVisibility(View.VISIBLE);
                mSaveChangesButton.setVisibility(View.GONE);
            }
        }
        if (mCallFromBrowse) {
            mEventHandler.isCtaButtonVisible(mMenuCore, mCurrentLocation, mBagItem);
        }
    }

    /**
     * With an offer, the tap goes to the offer flow. Otherwise it advances the combo and logs the
     * Save button's label, even when the tap came from the add button.
     */
    private final View.OnClickListener saveChangesClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(mOffer != null) {
                offerContinueClickListener();
            } else {
                nextComboStep(false);
                mAnalyticsCore.trackStartOrderItemButtonClickEvent(mComboCoordinatorUtil.getComboBagItem().getDisplayName(),
                        mSaveChangesButton.getText().toString());
            }
        }
    };

    /**
     * Stores the combo in OfferManager as reward or qualifying item. Single-item offer types also
     * put the combo in the bag right away and attach the offer or reward to the bag. When the
     * redemption type maps to no OfferType, nothing is added. The screen always returns OK and
     * finishes.
     */
    private void offerContinueClickListener() {
        if(mOffer != null) {
            OfferManager mManager = OfferManager.Companion.getMInstance();
            if(isReward){
                mManager.saveRewardItem(mComboCoordinatorUtil.getComboBagItem());
            }else{
                mManager.saveQualifyingItem(mComboCoordinatorUtil.getComboBagItem());
            }

            if(OfferType.getOfferTypeFromStr(mOffer.getmRedemptionType()) != null
                    &&
                    OfferType.getOfferTypeFromStr(mOffer.getmRedemptionType()).isSingleItemOfferType()){
                addItemToBag(mComboCoordinatorUtil.getComboBagItem());
                if (mOffer.getIsReward()){
                    mShoppingBagCore.setReward(mOffer);
                } else {
                    mShoppingBagCore.setOffer(mOffer);
                }
            }
            loadRewardDetails();
            finish();
        }
    }

    /**
     * Returns the offer inside a nested bundle under "bundle_argument". The edited combo is added
     * under "bagItemExtra" only when editing.
     */
    private void loadRewardDetails() {
        Intent returnIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("offer_argument", mOffer);
        returnIntent.putExtra("bundle_argument", bundle);
        if(mIsEditing && mOffer != null) {
            returnIntent.putExtra("bagItemExtra", mComboCoordinatorUtil.getComboBagItem());
        }
        setResult(Activity.RESULT_OK, returnIntent);
    }

    /**
     * Records the next open slot before the login check, so onActivityResult can fill it later.
     * Guests are sent to onboarding with request 45674. Signed-in users editing from outside SPP
     * return the combo to the caller, those editing from SPP add it to the order, the first screen
     * only renders, and every other case adds to the order.
     */
    public void nextComboStep(boolean isFirstScreen) {
        mSalesGroupIndex = mComboCoordinatorUtil.nextAvailableComboStep(mShoppingBagCore);

        if(!CoreConfig.customerCoreInstance().isUserLoggedIn()) {
            Class onboardingClassByFlag = OnboardingFlowChooser.getOnboardingClassByFlag(RemoteConfigValues.getShouldUseNewOnboardingFlow());
            Intent loginIntent = new Intent(this, onboardingClassByFlag);
            loginIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(loginIntent, ItemDetailBaseActivity.REQUEST_CODE_LOGIN);
        } else {
            if (mIsEditing) {
                if(!mCameFromSPP) {
                    setResult(Activity.RESULT_OK, new Intent().putExtra("bagItemExtra", mComboCoordinatorUtil.getComboBagItem()));
                    finish();
                } else {
                    addItemToOrder();
                }
            } else if (isFirstScreen) {
                setViews();
            } else {
                 addItemToOrder();
            }
        }
    }

    /**
     * Does nothing without a combo menu item. It shows the loader and builds one adapter entry per
     * sales group. A slot missing from the combo is filled with the group's default item, or null
     * when the group has none, and is inserted into bagItem as well. For example, three groups
     * with one existing sub-item gain defaults at indexes 1 and 2.
     */
    public void updateBagItem(BagItem bagItem, boolean shouldShowDialog, boolean updatePrice) {
        if(mComboCoordinatorUtil.getComboMenuItem() != null) {
            if (mCalorieLoaderAnimationLayout != null) {
                mCalorieLoaderAnimationLayout.setVisibility(View.VISIBLE);
            }

            if (mCalorieLoaderAnimationView != null) {
                mCalorieLoaderAnimationView.setVisibility(View.VISIBLE);
            }

            mAdapterBagItems = new ArrayList<>();
            mAdapterComboGroups = new ArrayList<>();

            List<SalesGroup> salesGroups = mComboCoordinatorUtil.getComboMenuItem().getSalesGroups();
            for (int index = 0; index < salesGroups.size(); index++) {
                SalesGroup salesGroup = salesGroups.get(index);
                List<BagItem> bagItems = bagItem.getBagItems();
                BagItem subItem;
                if (bagItems.size() > index) {
                    subItem = bagItems.get(index);
                } else {
                    SalesItem subSalesItem = salesGroup.getDefaultSalesItem();
                    subItem = subSalesItem == null ? null : new BagItem(subSalesItem, new ArrayList<>());
                    bagItem.addBagItem(index, subItem);
                }
                mAdapterComboGroups.add(salesGroup);
                mAdapterBagItems.add(subItem);
            }

            this.updateSaveChangesButton();
            // The selection flow runs only when the dialog is requested and the user is not
            // editing, or is editing from SPP. In every other case the summary is rendered
            // directly.
            if (shouldShowDialog && (!mIsEditing || mCameFromSPP)) {
                this.nextComboStep(true);
            } else {
                this.setViews();
            }
            // Recommendations are fetched again on every rebuild, and their fields are overwritten
            // whenever the answers arrive.
            this.getRecommendations(mComboCoordinatorUtil.getComboBagItem());
        }
    }

    @Override
    public void onSalesGroupClick(int position) {
    }

    /**
     * The all-selected state is sent to the detail screen as "combo_sales_item_edit".
     */
    @Override
    public void onBagItemClick(BagItem bagItem, int position) {

        boolean allSelected = mComboCoordinatorUtil.nextAvailableComboStep(mShoppingBagCore) < 0;
        selectSalesItem(bagItem.getSalesItemId(), position, allSelected);
    }

    /**
     * Gives the coordinator a new BagItem built from mBagItem and gives ItemDetailCoordinator one
     * built from the chosen slot, then opens the item detail screen for a result. A group with no
     * nested groups is passed whole; otherwise the nested group containing salesItemId is passed.
     * An OK result reloads this screen through initView.
     */
    private void selectSalesItem(int salesItemId, int groupIndex, boolean mShouldUpdateSalesItem) {
        Intent intent = new Intent(this, ItemDetailBaseActivity.class);
        ItemDetailCoordinator itemDetailCoordinator = ItemDetailCoordinator.getInstance();
        mComboCoordinatorUtil.setComboBagItem(new BagItem(mBagItem));
        intent.putExtra(ItemDetailBaseActivity.INTENT_EXTRA_MENU_ITEM, getIntent().getSerializableExtra(ItemDetailBaseActivity.INTENT_EXTRA_MENU_ITEM));
        BagItem bagItem = mBagItem.getBagItems().get(groupIndex);
        itemDetailCoordinator.setBagItem(new BagItem(bagItem));
        intent.putExtra(ItemDetailBaseActivity.FROM_COMBO_SCREEN, true);
        intent.putExtra(ItemDetailBaseActivity.INTENT_ITEM_INDEX, groupIndex);
        intent.putExtra("offer_argument", mOffer);
        intent.putExtra(ItemDetailBaseActivity.FROM_COMBO_UPSELL, isUpsellProduct);
        intent.putExtra("sales_group_index", groupIndex);
        intent.putExtra("call_from_browse", mCallFromBrowse);
        if (mComboCoordinatorUtil.getComboMenuItem().getSalesGroups().get(groupIndex).getSalesGroups().isEmpty()) {
            SalesGroup salesGroup = mComboCoordinatorUtil.getComboMenuItem().getSalesGroups().get(groupIndex);
            intent.putExtra("sales_group_extra", (Serializable) salesGroup);
        } else {
            SalesGroup salesGroup = mComboCoordinatorUtil.getComboMenuItem().getSalesGroups().get(groupIndex).getSalesGroupForSalesItemId(salesItemId);
            intent.putExtra("sales_group_extra", salesGroup);
        }
        intent.putExtra("sales_item_id_extra", salesItemId);
        intent.putExtra("combo_sales_item_edit",mShouldUpdateSalesItem);

        startActivityForResult(intent, REQUEST_CODE_SELECT_SALES_ITEM);
    }

    /**********************************
     * Summary Views                  *
     **********************************/
    private final CoreBaseResponseListener<NutritionData> nutritionListener = new CoreBaseResponseListener<NutritionData>() {
        @Override
        public void onCompletionSuccess(NutritionData nutritionData) {
            updatePriceTextView();
            mComboCoordinatorUtil.getComboBagItem().setNutritionData(nutritionData);
            if(!mCurrentLocation.getHasMobileOrder()) {
                mCaloriesTextView.setText(getFormattedCaloriesDescription(nutritionData));
            } else {
                String composedString = mPriceTextView.getText() + " | " + getFormattedCaloriesDescription(nutritionData);
                SpannableString spaceSpannable = new SpannableString(composedString);


                spaceSpannable.setSpan(
                        new AlignmentSpan.Standard(Layout.Alignment.ALIGN_OPPOSITE),
                        composedString.indexOf("|") - 1,
                        composedString.indexOf("|") + 1,
                        SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                mCaloriesTextView.setText(spaceSpannable);
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showInfoViewPager(mComboCoordinatorUtil.getComboBagItem(),mComboCoordinatorUtil.getComboMenuItem(),typeOfEntree);
                }
            },mAdapterBagItems.size() * 200);
        }

        // A failed request clears the calories text and shows the message, but the price area is
        // still refreshed.
        @Override
        public void onCompletionFailure(String failureMessage) {
            mCaloriesTextView.setText("");
            Toast.makeText(ComboSummaryActivity.this, failureMessage, Toast.LENGTH_SHORT).show();
            updatePriceTextView();
        }
    };

    /**
     * Selection nutrition is stored and drawn only when the response has non-zero calories, so a
     * zero result leaves the panel as it was. A failure clears the calories text.
     */
    private final CoreBaseResponseListener<NutritionData> mEntreeSelectionNutritionDataCallback=new CoreBaseResponseListener<NutritionData>() {
        @Override
        public void onCompletionSuccess(NutritionData nutritionData) {

            if(nutritionData !=null && nutritionData.getCalories() != 0) {
                mComboCoordinatorUtil.getComboBagItem().setSelectionNutritionData(nutritionData);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showInfoViewPager(mComboCoordinatorUtil.getComboBagItem(),mComboCoordinatorUtil.getComboMenuItem(),typeOfEntree);
                    }
                },mAdapterBagItems.size() * 200);

            }
        }

        @Override
        public void onCompletionFailure(String failureMessage) {
            mCaloriesTextView.setText("");
        }
    };

    /**
     * Passes both the standard and the Canadian calorie strings, and the formatter chooses between
     * them using the nutrition data.
     */
    private String getFormattedCaloriesDescription(NutritionData nutritionData) {
        return NutritionDataFormatterKt.getCaloriesDescriptionByLocation(nutritionData, getString(R.string.calorie), getString(R.string.canadian_calorie));
    }

    /**
     * A group combo uses its sub-items for the modifier list, and a single item uses itself. The
     * selection section is added only when selection nutrition has been stored. The fragment draws
     * into main_nutrition_layout through a direct onCreateView call, so each call from onResume or
     * the nutrition callbacks draws the panel again.
     */
    private void showInfoViewPager(BagItem bagItem, MenuItem menuItem, String typeOfEntree) {
        InfoDialogFragment infoDialogFragment = new InfoDialogFragment(true,false,false);
        NutritionData nutritionData = bagItem.getNutritionData();
        List<BagItem> itemsToDraw;
        if (bagItem.isGroup()) {
            itemsToDraw = bagItem.getBagItems();
        } else {
            itemsToDraw = Lists.of(bagItem);
        }
        List<ModifierInstance> foodAndBeverageModifiers = NutritionUtil.getModifiers(mCurrentLocation, itemsToDraw, menuItem);
        infoDialogFragment.setItemNutritionModifiers(new NutritionModifiers(foodAndBeverageModifiers, nutritionData, NutritionModifiers.ItemType.ENTREE_ITEM));

        //For Selection Item
        NutritionData selectionData = bagItem.getSelectionNutritionData();
        if (selectionData != null) {
            List<ModifierInstance> selectionFoodAndBeverageModifiers = mComboCoordinatorUtil.getSelectionModifiers(mCurrentLocation, mComboCoordinatorUtil.getComboBagItem());
            infoDialogFragment.setSelectionNutritionModifiers(new NutritionModifiers(selectionFoodAndBeverageModifiers, selectionData, NutritionModifiers.ItemType.SELECTION_IEM));
        }
        infoDialogFragment.onCreateView(this,findViewById(R.id.main_nutrition_layout),getSupportFragmentManager(),typeOfEntree);
    }

    /**
     * Leave triggers exitRewardFlow for single-item offers, and for everything else returns a
     * cancelled result and finishes. Stay only closes the alert.
     */
    private void showExitAlert() {
        new EvretroAlertBuilder(this)
                .setTitle(getString(R.string.alert_cancel_all_title))
                .setMessage(getString(R.string.alert_cancel_all_body))
                .setPositiveButton(R.string.alert_cancel_leave, (dialog, which) -> {
                    if(mOffer != null && OfferType.getOfferTypeFromStr(mOffer.getmRedemptionType()) != null
                            &&
                            OfferType.getOfferTypeFromStr(mOffer.getmRedemptionType()).isSingleItemOfferType()){
                        exitRewardFlow();
                    } else {
                        setResult(Activity.RESULT_CANCELED);
                        finish();
                    }
                })

                .setNegativeButton(R.string.alert_cancel_stay, null)
                .show();
    }

    /**
     * When OfferManager holds exactly one reward item or exactly one qualifying item, the offer is
     * reset, the funnel flag is cleared, and home and the reward screen are started as one stack
     * with the reward screen on top. Non-reward offers add "offer_or_rewards" 2. The screen
     * finishes in every case.
     */
    private void exitRewardFlow(){
        OfferManager manager = OfferManager.Companion.getMInstance();

        if(manager.getOfferRewardItems().size() == 1 || manager.getOfferQualifyingItems().size() == 1){
            manager.resetOffer();
            EvretroActivity.Companion.setIN_OFFER_FUNNEL(false);
            Intent intent = new Intent(this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            Intent rewardIntent = new Intent(this, RewardOfferActivity.class);
            rewardIntent.putExtra("IS_CROSS_ARROW_VISIBLE", true);

            if(!mOffer.getIsReward()){
                rewardIntent.putExtra("offer_or_rewards",2);
            }

            Intent[] mIntents = new Intent[]{intent, rewardIntent};
            startActivities(mIntents);
        }

        finish();
    }

    /**
     * Every back press, including from the toolbar and the reward back button, goes through the
     * confirmation alert.
     */
    @Override
    public void onBackPressed() {
        showExitAlert();
    }

    /**
     * Uses the same "price | calories" text as the nutrition listener, but with a 0.35 top-aligned
     * superscript span over the space and pipe. It reads the nutrition already stored on the
     * coordinator's combo.
     */
    private void updateCaloriesTextView() {
        String caloriesDescription = getFormattedCaloriesDescription(mComboCoordinatorUtil.getComboBagItem().getNutritionData());
        if(!mCurrentLocation.getHasMobileOrder()) {
            mCaloriesTextView.setText(caloriesDescription);
        } else {
            String composedString = mPriceTextView.getText() + " | " + caloriesDescription;
            SpannableString spaceSpannable = new SpannableString(composedString);

            spaceSpannable.setSpan(
                    new TopAlignSuperscriptSpan(0.35f),
                    composedString.indexOf("|") - 1,
                    composedString.indexOf("|") + 1,
                    SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            mCaloriesTextView.setText(spaceSpannable);
        }
    }

    private void updateTitleView() {
        mTitleView.setText(getComboName());
    }

    /**
     * Returns an empty string when the coordinator, the menu item or its name is missing, so the
     * title and the analytics in onResume never receive null.
     */
    private String getComboName() {
        if(mComboCoordinatorUtil != null && mComboCoordinatorUtil.getComboMenuItem() != null
                && mComboCoordinatorUtil.getComboMenuItem().getDisplayName() != null) {
            return mComboCoordinatorUtil.getComboMenuItem().getDisplayName();
        } else {
            return "";
        }
    }

    /**
     * Builds a new adapter over the parallel lists on every call, then turns animation off so only
     * the first build animates.
     */
    private void updateSubItemsRecyclerView() {
        ComboSummaryItemsAdapter adapter = new ComboSummaryItemsAdapter(this, mAdapterBagItems, mAdapterComboGroups, this, performAniamtion);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        subItemsRecyclerView.setLayoutManager(linearLayoutManager);
        subItemsRecyclerView.setAdapter(adapter);
        performAniamtion = false;
    }

    /**
     * Shows the loader views, then hands over to hidePrice, which sets them back to GONE.
     */
    private void updateSubTotal() {
        if(mCalorieLoaderAnimationLayout != null) {
            mCalorieLoaderAnimationLayout.setVisibility(View.VISIBLE);
        }

        if(mCalorieLoaderAnimationView != null) {
            mCalorieLoaderAnimationView.setVisibility(View.VISIBLE);
        }
        hidePrice();
    }

    /**
     * The total is the per-combo subtotal times the stepper quantity, formatted in the location's
     * currency with all whitespace removed. For example, 5.49 × 2 gives 10.98. An unsuccessful
     * response hides the price.
     */
    private void updatePrice(SubtotalResponse subtotalResponse) {
        if (subtotalResponse.isSuccessResponse()) {
            Double orderTotal = subtotalResponse.getSubtotalOrder().getSubTotalAmount();
            showPrice(PresentationUtil.toLocaleCurrency(mCurrentLocation).format(orderTotal * mAddItemStepper.getValue().intValue()).replaceAll("\\s",""));

            if(mCalorieLoaderAnimationLayout != null) {
                mCalorieLoaderAnimationLayout.setVisibility(View.INVISIBLE);
            }

            if(mCalorieLoaderAnimationView != null) {
                mCalorieLoaderAnimationView.setVisibility(View.INVISIBLE);
            }
        } else {
            hidePrice();
        }
    }

    /**
     * Returns early for a finishing or destroyed activity, because Glide rejects loads started for
     * a destroyed activity. The URL is built from the combo's image name segment, and the image is
     * requested through both Glide and DiskCacheFetcher into the same view.
     */
    private void updateProductImage() {
        if(this.isFinishing() || this.isDestroyed()) {
            return;
        }
        String comboImageUrl = Endpoints.buildUrlForComboSummaryImage(this,
                mComboCoordinatorUtil.getComboBagItem().getProductImageConfiguration().getNameSegment());

        GlideApp.with(this)
                .load(comboImageUrl)
                .error(R.drawable.ic_not_found_simple)
                .placeholder(R.drawable.ic_not_found_simple)
                .centerCrop()
                .into(mImageView);

        DiskCacheFetcher.load(comboImageUrl)
                .into(mImageView)
                .centerCrop()
                .submit();
    }

    /**
     * Locations without mobile ordering hide the price and the loader. Others go through
     * updateSubTotal.
     */
    private void updatePriceTextView() {
        if(!mCurrentLocation.getHasMobileOrder()) {
            hidePrice();
            if(mCalorieLoaderAnimationLayout != null) {
                mCalorieLoaderAnimationLayout.setVisibility(View.GONE);
            }

            if(mCalorieLoaderAnimationView != null) {
                mCalorieLoaderAnimationView.setVisibility(View.GONE);
            }
        } else {
            updateSubTotal();
        }
    }

    /**
     * Hides the price, the pipes and the toolbar price copy, and removes the toolbar calories
     * padding. For a location that is not the default national one, it then sets the price text to
     * the price-in-bag string.
     */
    private void hidePrice() {
        mPriceTextView.setVisibility(View.INVISIBLE);
        mItemPriceTextViewTopHeader.setVisibility(View.GONE);
        pipeView.setVisibility(View.INVISIBLE);
        pipeViewTop.setVisibility(View.GONE);
        itemCaloriesTextViewTop.setPadding(0,0,0,0);
        if(mCalorieLoaderAnimationLayout != null) {
            mCalorieLoaderAnimationLayout.setVisibility(View.GONE);
        }
        if(mCalorieLoaderAnimationView != null) {
            mCalorieLoaderAnimationView.setVisibility(View.GONE);
        }

        if (!mCurrentLocation.isDefaultNational()) {
            showPrice(getApplicationContext().getString(R.string.price_in_bag));
        }
    }

    /**
     * Sets the text but leaves the view invisible. The price is shown through the calories text,
     * which reads mPriceTextView.
     */
    private void showPrice(String price) {
        pipeView.setVisibility(View.INVISIBLE);
        mPriceTextView.setVisibility(View.INVISIBLE);
        mPriceTextView.setText(price);
    }

    /**
     * Renders the list, title, calories and image from the current coordinator state, then logs a
     * product view for the combo's first item.
     */
    public void setViews() {
        this.updateSubItemsRecyclerView();
        this.updateTitleView();
        this.updateCaloriesTextView();
        this.updateProductImage();
        mAnalyticsCore.trackProductDetailView(mComboCoordinatorUtil.getFirstItemFromComboBagItem());
    }

    /**
     * A null result intent returns before any branch, so results without data are ignored. The OR
     * condition groups as (456 and cancelled) or (45676 and cancelled). An OK result for 456 or
     * 457 becomes the current intent and reloads the screen from it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ItemDetailBaseActivity.REQUEST_CODE_LOGIN) {
            resetAddCta();
        } else if (requestCode == ComboAddOnDetailActivity.REQUEST_CODE_CUSTOMIZE_ITEM && resultCode == RESULT_OK) {
            // Puts the customized item into the slot recorded by nextComboStep, then advances
            // again.
            mComboCoordinatorUtil.getComboBagItem().updateBagItem(mSalesGroupIndex, (BagItem) data.getSerializableExtra("customized_menu_item"));
            nextComboStep(false);
        } else if (requestCode == 3367) {
            // The order is placed only when the chosen location supports mobile ordering. The
            // location is reloaded from the customer core, not taken from the returned object.
            if(data.hasExtra("selected_location")) {
                EvretroLocation evretroLocation = (EvretroLocation) data.getSerializableExtra("selected_location");
                if(evretroLocation != null && evretroLocation.getHasMobileOrder()) {
                    mCustomerCore = CoreConfig.customerCoreInstance();
                    mCurrentLocation = mCustomerCore.loadCurrentLocation();
                    addItemToOrder();
                }
            }
        } else if (requestCode == REQUEST_CODE_SELECT_SALES_GROUP  && resultCode == RESULT_CANCELED ||
                requestCode == ComboAddOnDetailActivity.REQUEST_CODE_CUSTOMIZE_ITEM && resultCode == RESULT_CANCELED) {
            setResult(Activity.RESULT_CANCELED);
            finish();

        } else if ((requestCode == REQUEST_CODE_SELECT_SALES_GROUP || requestCode ==REQUEST_CODE_SELECT_SALES_ITEM) && resultCode == RESULT_OK) {
            setIntent(data);
            initView(data);
        }
    }

    /**
     * After onboarding returns, the sign-up label set by setupAddToBagStepper is replaced with the
     * plain add label at 24sp.
     */
    private void resetAddCta() {
        mAddComboToBag.setText(getString(R.string.add));
        mAddComboToBag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
    }

    /**
     * An order already submitted blocks the add with an alert, and a full bag shows the quantity
     * alert. Otherwise a pending up-sell is offered first, then a cross-sell, and only when
     * neither exists is the combo numbered, added, tracked and navigated away from.
     */
    private void addItemToOrder() {
        Order order = mOrderCore.getOrderById(mShoppingBagCore.getOrderId());
        if (order != null && order.getStatus() == OrderStatus.SUBMIT) {
            showAlreadyPlacedOrderAlert(order);
        } else if (mShoppingBagCore.canAddItem(mComboCoordinatorUtil.getComboBagItem())) {
            if (mRecommendationUpSell != null) {
                showComboUpSellDialog();
            } else if (mRecommendationCrossSell != null) {
                showComboCrossSellDialog();
            } else {
                mComboCoordinatorUtil.getComboBagItem().setmComboNumber(mComboCoordinatorUtil.getComboMenuItem().getComboNumber());
                addItemToBag(mComboCoordinatorUtil.getComboBagItem());
                mAnalyticsCore.trackAddToCart(Lists.of(mComboCoordinatorUtil.getComboBagItem()));
                navigateToNext();
            }
        } else {
            showQuantityAlert();
        }
    }

    /**
     * The positive button opens the order status screen for that order and closes this one. The
     * alert has no cancel button.
     */
    private void showAlreadyPlacedOrderAlert(final Order finalOrder) {
        EvretroAlertBuilder builder = new EvretroAlertBuilder(this);
        builder.setTitle(getString(R.string.still_hungry))
                .setMessage(R.string.you_have_a_placed_order);
        builder.setPositiveButton(R.string.lets_do_it, (dialog, which) -> {
            Intent intent = new Intent(ComboSummaryActivity.this, OrderStatusActivity.class);
            intent.putExtra(OrderStatusActivity.SERVICE_ORDER_EXTRA, finalOrder);
            startActivity(intent);
            finish();
        });
        builder.show();
    }

    private void showQuantityAlert() {
        AlertUtil.bagQuantityDialog(this).show();
    }

    /**
     * Two independent requests. addItemToOrder sees only answers that have already arrived, and a
     * failure leaves the earlier value in place.
     */
    private void getRecommendations(BagItem comboItem) {
        mRecommendationsCore.getRecommendationsForMenuItem(
                comboItem.getMenuItemId(),
                "COMBO_CROSS_SELL",
                new RecommendationsCore.RecommendationsForItemFetchCallback() {
                    @Override
                    public void onCompletionSuccess(Recommendation response) {
                        mRecommendationCrossSell = response;

                    }

                    @Override
                    public void onCompletionFailure(String failureMessage) {

                    }
                });

        mRecommendationsCore.getRecommendationsForMenuItem(
                comboItem.getMenuItemId(),
                "COMBO_UPSELL",
                new RecommendationsCore.RecommendationsForItemFetchCallback() {
                    @Override
                    public void onCompletionSuccess(Recommendation response) {
                        mRecommendationUpSell = response;

                    }

                    @Override
                    public void onCompletionFailure(String failureMessage) {

                    }
                });
    }

    /**
     * Needs mMenuItem, which showComboUpSellDialog stores. It fetches the first recommended sales
     * item, swaps it into the combo with updateComboEntree, adds the resulting item and moves on.
     */
    private final View.OnClickListener acceptClickListenerUpSell = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(mMenuItem == null) {
                return;
            }
            int salesItemId = mRecommendationUpSell.getRecommendedItems().get(0).getSalesItemId();
            int menuItemId = mRecommendationUpSell.getRecommendedItems().get(0).getMenuItemId();
            mMenuCore.getSalesItem(mCurrentLocation, salesItemId, menuItemId,
                    new MenuCore.SalesItemFetchCallback() {
                        @Override
                        public void onCompletionSuccess(SalesItem response) {
                            mRecommendationUpSell = null;
                            BagItem resultItem =
                                    mComboCoordinatorUtil.getComboBagItem().updateComboEntree(response);
                            addItemToBag(resultItem);
                            navigateToNext();
                        }

                        @Override
                        public void onCompletionFailure(String failureMessage) {
                        }
                    });
        }
    };

    /**
     * Declining the up-sell clears it, so a later addItemToOrder will not offer it again, then
     * adds the combo unchanged.
     */
    private final View.OnClickListener cancelClickListenerUpSell = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mRecommendationUpSell = null;
            addItemToBag(mComboCoordinatorUtil.getComboBagItem());
            navigateToNext();
        }
    };

    /**
     * Declining the cross-sell still numbers, adds and tracks the combo, the same way as the
     * no-recommendation path in addItemToOrder.
     */
    private final View.OnClickListener cancelClickListenerCrossSell = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mRecommendationCrossSell = null;
            mComboCoordinatorUtil.getComboBagItem().setmComboNumber(mComboCoordinatorUtil.getComboMenuItem().getComboNumber());
            addItemToBag(mComboCoordinatorUtil.getComboBagItem());
            mAnalyticsCore.trackAddToCart(Lists.of(mComboCoordinatorUtil.getComboBagItem()));
            navigateToNext();
        }
    };

    /**
     * Adds the recommended item, marked as recommended, before the combo. Both additions are
     * tracked, the first under the combo cross-sell label.
     */
    private final ConfigurableItemRecyclerAdapter.SelectableSalesItemClickListener addLinkClickedCrossSell =
            new ConfigurableItemRecyclerAdapter.SelectableSalesItemClickListener() {
                @Override
                public void onButtonClick(SalesItem salesItem, int index) {
                    BagItem bagItem = new BagItem(salesItem, new ArrayList<>());
                    bagItem.setIsRecommendedItem(true);
                    addItemToBag(bagItem);
                    mAnalyticsCore.trackAddToCart("Suggestive Sell | Combo Cross Sell", Lists.of(bagItem));
                    BagItem comboBagItem = mComboCoordinatorUtil.getComboBagItem();
                    addItemToBag(comboBagItem);
                    mAnalyticsCore.trackAddToCart(Lists.of(comboBagItem));
                    navigateToNext();
                }
            };

    /**
     * Loads the menu item of the first recommendation and keeps it in mMenuItem for the accept
     * listener, then shows the up-sell dialog. A failed load shows nothing.
     */
    private void showComboUpSellDialog() {
        if(mRecommendationUpSell == null) {
            return;
        }
        int menuItemId = mRecommendationUpSell.getRecommendedItems().get(0).getMenuItemId();
        mMenuCore.getMenuItem(mCurrentLocation, menuItemId,
                new MenuCore.MenuItemFetchCallback() {
                    @Override
                    public void onCompletionSuccess(MenuItem response) {
                        mMenuItem = response;
                        UpSellFragment upSellFragment = UpSellFragment.newInstance
                                (mCurrentLocation,
                                        mRecommendationUpSell,
                                        response,
                                        mDisclaimer,
                                        acceptClickListenerUpSell,
                                        cancelClickListenerUpSell);
                        upSellFragment.show(getSupportFragmentManager(), "COMBO_UPSELL");
                    }

                    @Override
                    public void onCompletionFailure(String failureMessage) {

                    }
                });
    }

    /**
     * Collects the sales item id of every recommended item, fetches them in one request, and lists
     * them in a dialog wired to the add and cancel listeners.
     */
    private void showComboCrossSellDialog() {
        if(mRecommendationCrossSell == null) {
            return;
        }
        int[] salesItemIds = new int[mRecommendationCrossSell.getRecommendedItems().size()];
        for (int i = 0; i < salesItemIds.length; i++) {
            salesItemIds[i] = mRecommendationCrossSell.getRecommendedItems().get(i).getSalesItemId();
        }
        mMenuCore.getSalesItems(mCurrentLocation, salesItemIds,
                new MenuCore.SalesItemsFetchCallback() {
                    @Override
                    public void onCompletionSuccess(List<? extends SalesItem> response) {
                        ConfigurableItemListDialogFragment configurableItemListDialogFragment = ConfigurableItemListDialogFragment.newInstance
                                (mCurrentLocation,
                                        mRecommendationCrossSell,
                                        addLinkClickedCrossSell,
                                        mDisclaimer,
                                        (List) response, cancelClickListenerCrossSell,null);
                        configurableItemListDialogFragment.show(getSupportFragmentManager(),
                                "COMBO_CROSS_SELL");
                    }

                    @Override
                    public void onCompletionFailure(String failureMessage) {

                    }
                });
    }

    /**
     * Records a survey engagement, adds the item without a content refresh, and sends the
     * add-to-bag analytics.
     */
    private void addItemToBag(BagItem bagItem) {
        SurveyManager.engage(this, SurveyManager.ADDED_TO_BAG);
        mShoppingBagCore.addItemWithoutUpdatingContent(bagItem);
        trackAddToBagEvent(bagItem);
    }

    /**
     * Outside the funnel this opens the order screen. Redeeming from the bag, or editing from SPP,
     * opens the bag. Campaign entries open the order screen with a bag preview. Otherwise, after
     * DELAY_IN_MS on a scheduler thread, the screen returns OK with the bag-preview flag, the
     * cross-sell recommendation and FROM_COMBO_SUMMERY, then finishes.
     */
    private void navigateToNext() {
        if (!isInFunnel()) {
            startOrderActivity();
        } else if (mIsRedeemingFromBag || (mIsEditing && mCameFromSPP)) {
            Intent intent = new Intent(ComboSummaryActivity.this, BagActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            if (mIsFromCampaign) {
                startOrderWithBagPreview();
            } else {
                final Runnable r = () -> {
                    Intent intent = new Intent();
                    intent.putExtra("showBagPreview", true);
                    intent.putExtra("recommendationExtra", mRecommendationCrossSell);
                    intent.putExtra(FROM_COMBO_SUMMERY, true);
                    setResult(RESULT_OK, intent);
                    finish();
                };

                ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
                scheduler.schedule(r, DELAY_IN_MS, TimeUnit.MILLISECONDS);
                scheduler.shutdown();
            }
        }
    }

    /**
     * The favorite flag is looked up only for signed-in users and is false for guests.
     */
    private void trackAddToBagEvent(BagItem item) {
        ItemAddedEvent itemAddedEvent = new ItemAddedEvent();
        itemAddedEvent.setItemName(item.getDisplayName());
        itemAddedEvent.setIsCombo(item.isGroup());

        if (mCustomerCore.isUserLoggedIn()) {
            itemAddedEvent.setIsFavorite(mPreferenceCore.isFavoriteItem(item, true));
        } else {
            itemAddedEvent.setIsFavorite(false);
        }

        mAnalyticsCore.trackEvent(itemAddedEvent);
        mAnalyticsCore.trackAddToCart(Lists.of(item));
    }

    private void startOrderWithBagPreview() {
        final Intent nextActivityIntent = new Intent(ComboSummaryActivity.this, NavOrderActivity.class);
        nextActivityIntent.putExtra("showBagPreview", true);
        nextActivityIntent.putExtra(NavOrderActivity.MOVE_TO_START_ORDER_FRAGMENT, true);
        startActivity(nextActivityIntent);
        ComboSummaryActivity.this.finish();
    }

    private void startOrderActivity() {
        Intent intent = new Intent(this, NavOrderActivity.class);
        intent.putExtra(NavOrderActivity.MOVE_TO_START_ORDER_FRAGMENT, true);
        startActivity(intent);
        finish();
    }

    /**
     * Null-guarded because the listeners that call it can run before setUpFavButton has bound the
     * button.
     */
    private void setFavoriteIcon(boolean checked) {
        if (mFavoriteButton != null) {
            mFavoriteButton.setChecked(checked);
            setContentDescriptionFavoriteButton();
        }
    }

    /**
     * On a retry, the dialog is pre-filled with the name that caused the conflict.
     */
    private void showAddFavoriteDialog(String bagItemDisplayName, boolean retry, FavoriteMeal acceptMeal) {
        AddFavoriteDialogFragment dialogFragment = AddFavoriteDialogFragment.newInstance(
                bagItemDisplayName);
        dialogFragment.setAddFavoriteDialogListener(this);
        if (retry && acceptMeal != null) {
            dialogFragment.setFavoriteName(acceptMeal.getName());
        }
        dialogFragment.show(getSupportFragmentManager(), "favorite_dialog");
    }

    /**
     * A name conflict asks whether to replace. No reopens the name dialog pre-filled, and Replace
     * saves again with the overwrite flag set, reusing this listener. Success and failure both
     * turn accessibility back on, which the add click turned off.
     */
    private final PreferenceCore.SaveFavoriteResponseListener saveFavoriteResponseListener = new PreferenceCore.SaveFavoriteResponseListener() {
        @Override
        public void onNameConflictResult(final FavoriteMeal acceptMeal) {
            Context context = ComboSummaryActivity.this;
            EvretroAlertBuilder alertBuilder = new EvretroAlertBuilder(ComboSummaryActivity.this);
            alertBuilder.setTitle(context.getString(R.string.overwrite_favorite_dialog_title));
            alertBuilder.setMessage(context.getString(R.string.overwrite_favorite_dialog_text));
            alertBuilder.setNegativeButton(context.getString(R.string.overwrite_favorite_dialog_no), (dialog, which) -> {
                showAddFavoriteDialog(mBagItem.getDisplayName(), true, acceptMeal);
            });
            alertBuilder.setPositiveButton(context.getString(R.string.replace), (dialog, which)
                    -> mPreferenceCore.saveFavoriteMeal(acceptMeal, true,
                    saveFavoriteResponseListener));

            alertBuilder.show();
        }

        @Override
        public void onCompletionSuccess(FavoriteMeal response) {
            setFavoriteIcon(true);
            mFavoriteButton.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        }

        @Override
        public void onCompletionFailure(String failureMessage) {
            mAnalyticsCore.trackErrorModelEvent("error",
                    failureMessage, false, "", "", "");
            setFavoriteIcon(false);
            Toast.makeText(ComboSummaryActivity.this, failureMessage, Toast.LENGTH_SHORT).show();
            mFavoriteButton.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        }
    };

    // region ------------ BEGIN AddFavoriteDialogListener Interface -----------
    @Override
    public void onAddFavoriteConfirm(String favoriteName) {
        if (favoriteName != null) {
            FavoriteMeal favoriteMeal = new FavoriteMeal(favoriteName, Lists.of(mBagItem));
            mPreferenceCore.saveFavoriteMeal(favoriteMeal, saveFavoriteResponseListener);
        }
    }
    // endregion - END AddFavoriteDialogListener Interface ----------

    private void updateFavoriteButton() {
        if(mIsEditing) {
            mFavoriteButton.setVisibility(View.GONE);
        } else if (mCustomerCore.isUserLoggedIn()) {
            if (mFavoriteButton != null && mBagItem != null) {
                mFavoriteButton.setChecked(mPreferenceCore.isFavoriteItem(mBagItem, true));
            }
        }
    }

    /**
     * A checked button reads as favorited. Unchecked, the combo name is added when the coordinator
     * exists.
     */
    private void setContentDescriptionFavoriteButton() {
        if (mFavoriteButton.isChecked()) {
            mFavoriteButton.setContentDescription(getString(R.string.order_favorited));
        } else {
            if(mComboCoordinatorUtil != null){
                mFavoriteButton.setContentDescription(
                        getString(R.string.menu_favorite) + getString(R.string.spaced_string) + mComboCoordinatorUtil.getComboMenuItem().getDisplayName());
            }
        }
    }

    /**
     * A bag with no location, or with the default national location, forces the call-to-action
     * hidden whatever the argument is.
     */
    @Override
    public void isCtaVisible(boolean isCtaVisible) {
        mAddComboLayout.setVisibility(isCtaVisible ? View.VISIBLE : View.GONE);
        if (mShoppingBagCore.getLocation() == null || mShoppingBagCore.getLocation().isDefaultNational()) {
            mAddComboLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The contract's data type here is Void, so there is nothing to supply.
     */
    @Override
    public Void getData() {
        return null;
    }

    // ---------------------- Activity Overrides ---------------- //

    @Override
    protected void onResume() {
        super.onResume();
        mAnalyticsCore.trackScreenView(
                ScreenName.getItemNameTracking(getComboName()),
                this.getClass().getSimpleName(),
                ScreenName.getItemNameTracking(getComboName()),
                PageType.PDP.getValue()
        );

        updateFavoriteButton();
        if (mComboCoordinatorUtil != null) {
            showInfoViewPager(mComboCoordinatorUtil.getComboBagItem(), mComboCoordinatorUtil.getComboMenuItem(),typeOfEntree);
        }
    }

    /**
     * Binds the favorites button, sets its state and handles its clicks.
     */
    void setUpFavButton() {
        mFavoriteButton = findViewById(R.id.item_detail_favorite_button);
        updateFavoriteButton();
        setContentDescriptionFavoriteButton();
        // A signed-in user with an existing favorite sees it unchecked at once, and the check is
        // restored if the delete fails. Without a favorite, the name dialog opens with
        // accessibility off until saving finishes. Guests get a login prompt that opens onboarding
        // for a result.
        mFavoriteButton.setOnClickListener(view -> {
            if (mCustomerCore.isUserLoggedIn()) {
                FavoriteMeal favoriteItem = mPreferenceCore.favoriteMealForItem(mComboCoordinatorUtil.getComboBagItem());
                if (favoriteItem != null) {
                    setFavoriteIcon(false);
                    mPreferenceCore.deleteFavoriteMeal(favoriteItem, new CoreBaseResponseListener<FavoriteMeal>() {
                        @Override
                        public void onCompletionSuccess(FavoriteMeal response) {
                        }

                        @Override
                        public void onCompletionFailure(String failureMessage) {
                            Toast.makeText(ComboSummaryActivity.this, failureMessage, Toast.LENGTH_SHORT).show();
                            setFavoriteIcon(true);
                            mAnalyticsCore.trackErrorModelEvent("error",
                                    failureMessage, false, "", "", "");
                        }
                    });
                } else {
                    mFavoriteButton.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                    showAddFavoriteDialog(mBagItem.getDisplayName(), false, null);
                }
            } else {
                new EvretroAlertBuilder(this)
                        .setTitle(R.string.error)
                        .setMessage(R.string.alert_menu_favorite_error)
                        .setPositiveButton(R.string.login_button, (dialog, which) -> {
                            dialog.dismiss();
                            Class onboardingClassByFlag = OnboardingFlowChooser.getOnboardingClassByFlag(RemoteConfigValues.getShouldUseNewOnboardingFlow());
                            Intent loginIntent = new Intent(ComboSummaryActivity.this, onboardingClassByFlag);
                            startActivityForResult(loginIntent, 4763);
                        })
                        .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.cancel())
                        .show();
            }
        });
    }

    /**
     * Posted so the layout is measured before reading the nutrition section's top. It scrolls to
     * 100 pixels above that section and collapses the header.
     */
    private void scrollToNutrition() {
        nestedScrollViewMain.post(() -> {
            nestedScrollViewMain.smoothScrollTo(0, findViewById(R.id.main_nutrition_layout).getTop() - 100);
            motionLayout.transitionToEnd();
        });
    }

    /**
     * Sets the initial button images for the minimum or maximum value and swaps in the sign-up
     * label for guests, dropping its icons in languages other than English. The change listener
     * resets both images, tracks the direction, writes the quantity onto the combo, refreshes the
     * price and updates the spoken descriptions.
     */
    void setupAddToBagStepper() {

        if (mAddItemStepper.getValue().intValue() == mAddItemStepper.getMinValue()) {
            mAddItemStepper.setLeftButtonImage(R.drawable.ic_minus_add_to_bag_disable);
            mAddItemStepper.setRightButtonImage(R.drawable.ic_plus_add_to_bag);
        } else if (mAddItemStepper.getValue().intValue() == mAddItemStepper.getMaxValue()) {
            mAddItemStepper.setRightButtonImage(R.drawable.ic_plus_add_to_bag_disbale);
            mAddItemStepper.setLeftButtonImage(R.drawable.ic_minus_add_to_bag);
        }

        if(!mCustomerCore.isUserLoggedIn()) {
            mAddComboToBag.setText(getString(R.string.sign_up_and_add));
            mAddComboToBag.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getInteger(R.integer.add_cta_size_small));
            if (!LocaleUtil.getDefaultLocale().getLanguage().equalsIgnoreCase(SupportLinks.ENGLISH_LANGUAGE_CODE)) {
                mAddComboToBag.setCompoundDrawables(null, null, null, null);
            }
        }

        mAddItemStepper.setContentDescriptionLeftImage(getString(R.string.decrease_quantity_of, mBagItem.getDisplayName()));
        mAddItemStepper.setContentDescriptionRightImage(getString(R.string.increase_quantity_of, mBagItem.getDisplayName()));

        mAddItemStepper.setContentDescription(stepperQuantity + getString(R.string.spaced_string) + mBagItem.getDisplayName());
        mAddComboToBag.setContentDescription(getString(R.string.quantity) + getString(R.string.spaced_string) + stepperQuantity + getString(R.string.comma_string) + getString(R.string.add_to_bag));

        mAddItemStepper.setOnValueChangedListener(new Stepper.OnValueChangedListener<Integer>() {
            @Override
            public void onValueChanged(Stepper stepper, Integer value) {
                mAddItemStepper.setLeftButtonImage(R.drawable.ic_minus_add_to_bag);
                mAddItemStepper.setRightButtonImage(R.drawable.ic_plus_add_to_bag);
                // A larger value counts as an add, and anything else as a remove; for example, 2
                // to 3 is an add and 3 to 2 is a remove.
                if(stepperQuantity < value) {
                    trackAddQuantityStepperClick();
                } else {
                    trackRemoveQuantityStepperClick();
                }

                stepperQuantity = value;

                // Quantity is written to the coordinator's combo, which is the item that gets
                // added to the bag, and the price is refreshed for the new count.
                if (mComboCoordinatorUtil.getComboBagItem() != null) {
                    mComboCoordinatorUtil.getComboBagItem().setQuantity(value);
                    updatePriceTextView();
                }

                mAddItemStepper.setContentDescription(stepperQuantity + getString(R.string.spaced_string) + mBagItem.getDisplayName());
                mAddComboToBag.setContentDescription(getString(R.string.quantity) + getString(R.string.spaced_string) + stepperQuantity + getString(R.string.comma_string) + getString(R.string.add_to_bag));

            }

            @Override
            public void onMinimumHit(Stepper stepper, Integer value) {
                mAddItemStepper.setLeftButtonImage(R.drawable.ic_minus_add_to_bag_disable);
                mAddItemStepper.setRightButtonImage(R.drawable.ic_plus_add_to_bag);
            }

            @Override
            public void onMaximumHit(Stepper stepper, Integer value) {
                mAddItemStepper.setRightButtonImage(R.drawable.ic_plus_add_to_bag_disbale);
                mAddItemStepper.setLeftButtonImage(R.drawable.ic_minus_add_to_bag);
            }

        });
    }

    /**
     * Both tracking helpers do nothing without a combo menu item and use the same explore-or-order
     * choice as onCreate.
     */
    private void trackAddQuantityStepperClick() {
        if (mComboCoordinatorUtil.getComboMenuItem() != null) {
            String parentMenuTitle = mComboCoordinatorUtil.getComboMenuItem().getDisplayName();
            if (this.mMenuType == Menu.MenuType.ALL_MENU) {
                CoreConfig.buildAnalyticsCore().trackQuantityStepperAddButtonClickEvent(EXPLORE, COMBO_BUILDER + parentMenuTitle);
            } else {
                CoreConfig.buildAnalyticsCore().trackQuantityStepperAddButtonClickEvent(ORDER, COMBO_BUILDER + parentMenuTitle);
            }
        }
    }

    private void trackRemoveQuantityStepperClick() {
        if (mComboCoordinatorUtil.getComboMenuItem() != null) {
            String parentMenuTitle = mComboCoordinatorUtil.getComboMenuItem().getDisplayName();
            if (this.mMenuType == Menu.MenuType.ALL_MENU) {
                CoreConfig.buildAnalyticsCore().trackQuantityStepperRemoveButtonClickEvent(EXPLORE, COMBO_BUILDER + parentMenuTitle);
            } else {
                CoreConfig.buildAnalyticsCore().trackQuantityStepperRemoveButtonClickEvent(ORDER, COMBO_BUILDER + parentMenuTitle);
            }
        }
    }

    /**
     * True only for an offer that is version 2 and whose redemption type is a free-X type.
     * setupLayoutAtOfferFreeX uses this to switch to the redeem layout.
     */
    private boolean isOfferFreeX() {
        return mOffer != null &&
                mOffer.isOfferVersion2() &&
                OfferType.isFreeXOffer(mOffer.getmRedemptionType());
    }
}
