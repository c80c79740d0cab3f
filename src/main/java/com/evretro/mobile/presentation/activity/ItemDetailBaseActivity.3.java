/*
 * Builds the product detail screen for one menu item, either on its own or as one component of a
 * combo. onCreate follows a fixed order: it sets window flags and measures the system bars,
 * obtains the service cores, inflates the layout, and reads the bag item and sales item from the
 * launching intent. It then loads those into the shared ItemDetailCoordinator singleton, and into
 * ComboCoordinatorUtil for combo components, before creating the event handler and binding views
 * that read that coordinator state. Because both coordinators are singletons, whatever is set here
 * is what the handler, the callbacks and later dialogs read.
 */
package com.evretro.mobile.presentation.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.dynatrace.android.callback.Callback;
import com.evretro.mobile.R;
import com.evretro.mobile.component.stepper.NumericStepper;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.CoreBaseResponseListener;
import com.evretro.mobile.core.analytics.AnalyticsCore;
import com.evretro.mobile.core.customer.customer.CustomerCore;
import com.evretro.mobile.core.customer.preference.PreferenceCore;
import com.evretro.mobile.core.menu.menu.MenuCore;
import com.evretro.mobile.core.menu.nutrition.NutritionCore;
import com.evretro.mobile.core.order.bag.ShoppingBagCore;
import com.evretro.mobile.core.order.order.OrderCore;
import com.evretro.mobile.core.recommendations.RecommendationsCore;
import com.evretro.mobile.network.model.menu.NutritionData;
import com.evretro.mobile.presentation.adapter.StyleSelectorAdapter;
import com.evretro.mobile.presentation.adapter.YourChangesRecyclerAdaptor;
import com.evretro.mobile.presentation.contracts.IItemDetailsActivityContract;
import com.evretro.mobile.presentation.contracts.StartOrderButtonContract;
import com.evretro.mobile.presentation.fragment.ActiveUpSellBottomSheetFragment;
import com.evretro.mobile.presentation.fragment.AddFavoriteDialogFragment;
import com.evretro.mobile.presentation.fragment.FreestyleBrandSelectionDialogFragment;
import com.evretro.mobile.presentation.fragment.InfoDialogFragment;
import com.evretro.mobile.presentation.fragment.ResetDialogFragment;
import com.evretro.mobile.presentation.handlers.ItemDetailsBaseActivityEventHandler;
import com.evretro.mobile.presentation.model.Offer;
import com.evretro.mobile.presentation.model.EvretroLocation;
import com.evretro.mobile.presentation.model.bag.BagItem;
import com.evretro.mobile.presentation.model.menu.Menu;
import com.evretro.mobile.presentation.model.menu.MenuItem;
import com.evretro.mobile.presentation.model.menu.ModifierGroup;
import com.evretro.mobile.presentation.model.menu.SalesItem;
import com.evretro.mobile.presentation.util.ComboCoordinatorUtil;
import com.evretro.mobile.presentation.util.ItemDetailCoordinator;
import com.evretro.mobile.presentation.util.ModifierGroupItem;
import com.evretro.mobile.presentation.util.ObjectWrapperForBinder;
import com.evretro.mobile.presentation.util.PresentationUtil;
import com.evretro.mobile.presentation.util.WhatsOnItItemListener;
import com.evretro.mobile.presentation.widget.IntroBoldTextView;
import com.evretro.mobile.presentation.widget.EvretroCheckableImageButton;
import java.util.List;

/**
 * Implements the callback contracts of the dialogs, adapters and event handler it uses, so each of
 * them can call back into this screen directly.
 */
public class ItemDetailBaseActivity extends EvretroActivity implements
    AddFavoriteDialogFragment.AddFavoriteDialogListener,
    ActiveUpSellBottomSheetFragment.ActiveUpsellClickListener,
    StartOrderButtonContract.ViewModelHandler, IItemDetailsActivityContract,
    WhatsOnItItemListener,
    YourChangesRecyclerAdaptor.IYourChangesRecyclerAdapterInterface,
    ResetDialogFragment.ResetDialogListener, StyleSelectorAdapter.OnActionItemClickListener,
    FreestyleBrandSelectionDialogFragment.OnBrandFlavourSelectionListener,
    SwapDrinkPagerDialogFragment.OnSwapDrinkListener {

    private View accessibilitySauceNameView;
    private ConstraintLayout addExtraMainLayout;
    private TextView addSwaptitle;
    private ImageFilterView backButton;
    private ImageFilterView backButtonRewardFlow;
    /**
     * Set from the coordinator in onCreate, then forced to true when a sauce selection is required
     * or the bag item already carries any modifier.
     */
    private boolean containsMandatoryModifier;
    private ConstraintLayout dressingLayout;
    private TextView dressingName;
    private TextView dressingPrice;
    private ConstraintLayout entreeOnlyLayout;
    private TextView entreeOnlyPrice;
    private TextView entreePriceComboCal;
    private TextView entreePriceComboText;
    /**
     * Holds this activity as the contract and is handed to the event handler, so the handler calls
     * back through the interface and not the concrete class.
     */
    IItemDetailsActivityContract iItemDetailsActivityContract;
    private ImageView imageMandatory;
    private ImageView imageMandatoryDefault;
    private ImageView imageMandatoryDefaultSwapDrink;
    private ImageView imageMandatorySwapDrink;
    private TextView itemCalorieTextViewComboTopHeader;
    private TextView itemCaloriesTextViewSaladCalorieTopHeader;
    private TextView itemCaloriesTextViewTop;
    /**
     * Created only after the coordinator is fully configured, because it receives the coordinator
     * at construction.
     */
    ItemDetailsBaseActivityEventHandler itemDetailsBaseActivityEventHandler;
    private View itemNutritionVertical;
    private View itemNutritionVerticalTop;
    private TextView itemPriceTextViewSaladTopHeader;
    private TextView itemPriceTextViewTopHeader;
    private RecyclerView mAddExtraRecyclerView;
    private NumericStepper mAddItemStepper;
    private AnalyticsCore mAnalyticsCore;
    private BagItem mBagItem;
    private boolean mCallFromBrowse;
    private LinearLayout mCalorieLoaderAnimationLayout;
    private LottieAnimationView mCalorieLoaderAnimationView;
    private ComboCoordinatorUtil mComboCoordinatorUtil;
    /**
     * Loaded once from the customer core in onCreate; the combo path passes it to
     * ComboCoordinatorUtil.
     */
    public EvretroLocation mCurrentLocation;
    private CustomerCore mCustomerCore;
    private EvretroCheckableImageButton mFavoriteButton;
    private boolean mIsEditing;
    private boolean mIsFromCampaign;
    private boolean mIsRedeemingFromBag;
    private TextView mItemCaloriesTextView;
    private Button mItemCtaButton;
    private Button mItemCtaButtonSave;
    private ConstraintLayout mItemCtaLayout;
    private ConstraintLayout mItemCtaLayoutSave;
    private Button mItemCtaRedeemButton;
    private ItemDetailCoordinator mItemDetailCoordinator;
    private TextView mItemNameTextView;
    private TextView mItemNameTextViewMain;
    private TextView mItemNameTextViewTopHeader;
    private TextView mItemPriceUpperTextView;
    private MenuCore mMenuCore;
    /**
     * Read only in the combo branch after initView(); updateChanges runs only when both group
     * lists are non-null.
     */
    private List<ModifierGroupItem> mModifierInstanceBasicsGroups;
    private List<ModifierGroupItem> mModifierInstanceExtraGroups;
    NutritionCore mNutritionCore;
    private OrderCore mOrderCore;
    private PreferenceCore mPreferenceCore;
    private RecommendationsCore mRecommendationsCore;
    private ImageView mRewardSunBurstImageView;
    private RecyclerView mRvStyleSelection;
    private ModifierGroup mSelectedModifierGroup;
    private ShoppingBagCore mShoppingBagCore;
    private TextView mShowInfoButton;
    private ConstraintLayout mWhatsOnItMainLayout;
    private RecyclerView mWhatsOnItRecyclerView;
    private ConstraintLayout makeItAComboLayout;
    private ImageView mandatoryImageCancel;
    private ConstraintLayout mandatorySppLayout;
    private TextView mandatoryTextTitle;
    private TextView mandatoryTextTitleSwapDrink;
    private MotionLayout motionLayout;
    private NestedScrollView nestedScrollViewMain;
    private IntroBoldTextView nutritionLink;
    private TextView nutritionLinkCombo;
    private ConstraintLayout redeemLayout;
    private ConstraintLayout rewardImageLayout;
    private View rewardLayout;
    private TextView rewardText;
    private TextView rewardType;
    private LinearLayout sppLayoutSize;
    private LinearLayout sppLayoutTopStripCombo;
    private LinearLayout sppLayoutTopStripNormal;
    private LinearLayout sppLayoutTopStripSalad;
    private ConstraintLayout swapComboLayout;
    private ConstraintLayout swapDrinkLayout;
    private RecyclerView swapItemRecycler;
    private TextView swapViewAllLess;
    private View topStripAnimation;
    private View topStripWhiteAnimation;
    private ConstraintLayout yourChangesConstraintLayout;
    private RecyclerView yourChangesRecyclerView;
    /**
     * Boxed flag, assigned only when the intent carries from_combo_screen; it selects the
     * combo-component branch in onCreate.
     */
    private Boolean fromComboScreen;
    private Boolean isUpsellProduct;
    /**
     * Sales group index from intent_item_index, -1 when absent; the swap-drink dialog receives it
     * as sales_group_index.
     */
    private int position;
    private boolean mShouldUpdateSalesItem;
    private Boolean isReward;
    /**
     * Registered with the coordinator only outside the combo flow, so combo components never get
     * selection nutrition callbacks.
     */
    private final CoreBaseResponseListener<NutritionData> selectionNutritionDataCoreBaseResponseListener;
    private final View.OnClickListener favoriteClick;
    private Offer mOffer;
    /**
     * Both heights stay 0 when the system dimension cannot be found, which leaves the top strip
     * flat and the bottom margin empty.
     */
    private int statusBarHeightForNotch;
    private int navBarHeight;
    /**
     * Starts as the bag item's quantity and seeds the stepper; for example, a bag item with
     * quantity 2 opens with the stepper on 2.
     */
    private int stepperQuantity;
    private final CoreBaseResponseListener<NutritionData> nutritionDataCoreBaseResponseListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before any window or view work so the base activity's setup is in place.
        super.onCreate(savedInstanceState);
        // Draw behind the system bars and let the activity paint their background
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // Clearing translucent status and asking the window to draw the bar backgrounds lets the
        // activity color the status bar itself while content extends beneath it.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // getIdentifier returns 0 when the platform has no such resource, so the guard keeps the
        // default of 0. For example, a 24dp status bar on a density-3 screen gives 72 pixels.
        int statusBarResId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (statusBarResId > 0) {
            statusBarHeightForNotch = getResources().getDimensionPixelSize(statusBarResId);
        }
        // The navigation bar height is counted only when hasNavBar reports a bar; devices without
        // one keep a zero bottom margin.
        if (hasNavBar(getResources())) {
            int navBarResId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            if (navBarResId > 0) {
                navBarHeight = getResources().getDimensionPixelSize(navBarResId);
            }
        }
        // Cores are fetched before the layout is inflated; the current location is read once here
        // and reused for the combo coordinator.
        mShoppingBagCore = CoreConfig.shoppingBagCoreInstance();
        mCustomerCore = CoreConfig.customerCoreInstance();
        mMenuCore = CoreConfig.menuCoreInstance();
        mPreferenceCore = CoreConfig.buildPreferenceCore();
        mNutritionCore = CoreConfig.buildNutritionCore();
        mOrderCore = CoreConfig.buildOrderCore();
        mCurrentLocation = mCustomerCore.loadCurrentLocation();
        mRecommendationsCore = CoreConfig.recommendationCoreInstance();
        mAnalyticsCore = CoreConfig.buildAnalyticsCore();
        // The layout has to be set before any findViewById call below, or every lookup returns
        // null.
        setContentView(R.layout.activity_item_detail);
        accessibilitySauceNameView = findViewById(R.id.accessibility_sauce_name_view);
        mAddItemStepper = (NumericStepper) findViewById(R.id.add_quantity_numeric_stepper);
        addSwaptitle = (TextView) findViewById(R.id.add_swap_title);
        swapViewAllLess = (TextView) findViewById(R.id.swap_view_all_less);
        swapItemRecycler = (RecyclerView) findViewById(R.id.swap_item_recycler);
        mRvStyleSelection = (RecyclerView) findViewById(R.id.rv_style_selection);
        topStripAnimation = findViewById(R.id.topStripAnimation);
        backButtonRewardFlow = (ImageFilterView) findViewById(R.id.back_button_reward_flow);
        backButton = (ImageFilterView) findViewById(R.id.toolbar);
        // Style options are laid out in a two-column grid.
        mRvStyleSelection.setLayoutManager(new GridLayoutManager(this, 2));
        swapComboLayout = (ConstraintLayout) findViewById(R.id.swap_combo_layout);
        motionLayout = (MotionLayout) findViewById(R.id.motionLayout);
        // Sizing the top strip to the status bar height fills exactly the area the content now
        // draws under because of FLAG_LAYOUT_NO_LIMITS.
        ConstraintLayout.LayoutParams topStripParams = (ConstraintLayout.LayoutParams) topStripAnimation.getLayoutParams();
        topStripParams.height = statusBarHeightForNotch;
        topStripAnimation.setLayoutParams(topStripParams);
        // A bottom margin equal to the navigation bar height keeps the motion layout above that
        // bar. The cast requires the motion layout's parent to give it FrameLayout parameters.
        FrameLayout.LayoutParams motionLayoutParams = (FrameLayout.LayoutParams) motionLayout.getLayoutParams();
        motionLayoutParams.setMargins(0, 0, 0, navBarHeight);
        motionLayout.setLayoutParams(motionLayoutParams);
        // Shared singleton: the values set on it below stay visible to the event handler, the
        // callbacks and other screens that fetch the same instance.
        mItemDetailCoordinator = ItemDetailCoordinator.getInstance();
        Bundle extras = getIntent().getExtras();
        SalesItem selectedSalesItem = null;
        if (extras != null) {
            ObjectWrapperForBinder binder;
            // Sources for the bag item are tried in order: a binder-wrapped object under
            // cart_item_extra, then a serialized extra under the same key, then the bag item the
            // coordinator already holds.
            if (getIntent().getExtras() != null
                    && getIntent().getExtras().getBinder("cart_item_extra") instanceof ObjectWrapperForBinder) {
                binder = (ObjectWrapperForBinder) getIntent().getExtras().getBinder("cart_item_extra");
            } else {
                binder = null;
            }
            if (binder != null) {
                mBagItem = (BagItem) binder.getData();
            } else if (getIntent().hasExtra("cart_item_extra")) {
                mBagItem = (BagItem) getIntent().getSerializableExtra("cart_item_extra");
            } else {
                mBagItem = mItemDetailCoordinator.getBagItem();
            }
            // The preselected modifier group comes from whichever bag item was resolved above.
            mSelectedModifierGroup = mBagItem.getSelectedModifierGroup();
            mCallFromBrowse = getIntent().getBooleanExtra("call_from_browse", false);
            mIsFromCampaign = getIntent().getBooleanExtra("is_from_campaign", false);
            if (getIntent().hasExtra("offer_argument")) {
                mOffer = (Offer) getIntent().getParcelableExtra("offer_argument");
            }
            // fromComboScreen and isUpsellProduct are assigned only when their keys are present,
            // so an absent key leaves the field unset rather than false.
            if (getIntent().hasExtra("from_combo_screen")) {
                fromComboScreen = getIntent().getBooleanExtra("from_combo_screen", false);
            }
            if (getIntent().hasExtra("from_combo_screen_title")) {
                isUpsellProduct = getIntent().getBooleanExtra("from_combo_screen_title", false);
            }
            // Defaults to false when the intent does not mark the item as a reward.
            isReward = getIntent().getBooleanExtra("is_reward_item", false);
        }
        // Switch the system bar appearance once the collapsing header finishes moving
        motionLayout.setTransitionListener(new MotionLayout.TransitionListener() {
            @Override
            public void onTransitionCompleted(MotionLayout motionLayout, int currentId) {
                // Only the two resting states act: the fully collapsed end state turns on the
                // light status bar with dark icons, a flag that exists only from API 23, and the
                // start state drops it. Both keep the fullscreen and stable layout flags so
                // content stays under the bars, and intermediate progress changes nothing.
                if (motionLayout.getCurrentState() == motionLayout.getEndState()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    }
                } else if (motionLayout.getCurrentState() == motionLayout.getStartState()) {
                    getWindow().getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                }
            }

            @Override
            public void onTransitionChange(MotionLayout motionLayout, int startId, int endId, float progress) {}

            @Override
            public void onTransitionStarted(MotionLayout motionLayout, int startId, int endId) {}

            @Override
            public void onTransitionTrigger(MotionLayout motionLayout, int triggerId, boolean positive, float progress) {}
        });
        // Read outside the extras check; getBooleanExtra returns false when the key is missing.
        mIsEditing = getIntent().getBooleanExtra("is_editing", false);
        mIsRedeemingFromBag = getIntent().getBooleanExtra("redeem_from_bag_extra", false);
        // The bag item goes into the coordinator before the quantity and sales item are taken from
        // it, so the coordinator and the stepper agree.
        mItemDetailCoordinator.setBagItem(mBagItem);
        stepperQuantity = mBagItem.getQuantity();
        mAddItemStepper.setSelectedValue(stepperQuantity);
        // The bag item's sales item is the initial selection; both branches below may replace it.
        mItemDetailCoordinator.setSelectedSalesItem(mBagItem.getSalesItem());
        mItemDetailCoordinator.setShoppingBagCore(mShoppingBagCore);
        mItemDetailCoordinator.setCustomerCore(mCustomerCore);
        mItemDetailCoordinator.setMenuCore(mMenuCore);
        mItemDetailCoordinator.setNutritionCore(mNutritionCore);
        // Callbacks are registered before fetchMenuItems runs later in onCreate, so fetch
        // responses already have a receiver.
        mItemDetailCoordinator.setMenuItemFetchCallback(menuItemFetchCallback);
        mItemDetailCoordinator.setNutritionDataCallback(nutritionDataCoreBaseResponseListener);
        if (!fromComboScreen) {
            mItemDetailCoordinator.setSelectionNutritionDataCallback(selectionNutritionDataCoreBaseResponseListener);
        }
        // With neither combo key present, the item is shown on its own and only an optional
        // salesItemExtra overrides the selection. Otherwise the screen edits one component of a
        // combo.
        if (!getIntent().hasExtra("sales_item_extra") && !getIntent().hasExtra("sales_item_id_extra")) {
            if (getIntent().hasExtra("com.evretro.mobile.salesItemExtra")) {
                mItemDetailCoordinator.setSelectedSalesItem((SalesItem) getIntent()
                        .getSerializableExtra("com.evretro.mobile.salesItemExtra"));
            }
        } else {
            // position falls back to -1 when no index is passed.
            position = getIntent().getIntExtra("intent_item_index", -1);
            mShouldUpdateSalesItem = getIntent().getBooleanExtra("combo_sales_item_edit", false);
            mComboCoordinatorUtil = ComboCoordinatorUtil.getInstance();
            mComboCoordinatorUtil.setCurrentLocation(mCurrentLocation);
            MenuItem comboMenuItem = (MenuItem) getIntent().getSerializableExtra("cart_menu_item");
            // The combo menu item is replaced only when one is passed. Otherwise the singleton
            // keeps the one already set, which the id lookup below relies on.
            if (comboMenuItem != null) {
                mComboCoordinatorUtil.setComboMenuItem(comboMenuItem);
            }
            // A full sales item wins over an id. An id of -1 counts as absent and leaves
            // selectedSalesItem null.
            if (getIntent().hasExtra("sales_item_extra")) {
                selectedSalesItem = (SalesItem) getIntent().getSerializableExtra("sales_item_extra");
            } else if (getIntent().hasExtra("sales_item_id_extra")) {
                int salesItemId = getIntent().getIntExtra("sales_item_id_extra", -1);
                if (salesItemId != -1) {
                    selectedSalesItem = mComboCoordinatorUtil.getComboMenuItem().getSalesItemWithId(salesItemId);
                }
            }
            // Both coordinators get the same sales item, then the screen's bag item is replaced by
            // the combo's bag item before the combo coordinator reads the rest of the intent.
            mItemDetailCoordinator.setSelectedSalesItem(selectedSalesItem);
            mComboCoordinatorUtil.setSelectedSalesItem(selectedSalesItem);
            updateBagItem(mComboCoordinatorUtil.getComboBagItem());
            updateComboCoordinator(getIntent(), selectedSalesItem);
        }
        // The handler is created only now because it depends on the coordinator state set up
        // above.
        iItemDetailsActivityContract = this;
        itemDetailsBaseActivityEventHandler = new ItemDetailsBaseActivityEventHandler(mItemDetailCoordinator,
                iItemDetailsActivityContract);
        mItemCtaLayout = (ConstraintLayout) findViewById(R.id.item_cta_layout);
        redeemLayout = (ConstraintLayout) findViewById(R.id.item_cta_reedem_layout);
        rewardImageLayout = (ConstraintLayout) findViewById(R.id.reward_image_layout);
        mItemCtaLayoutSave = (ConstraintLayout) findViewById(R.id.item_cta_layout_save);
        mItemCtaButton = (Button) findViewById(R.id.add_button);
        mItemCtaRedeemButton = (Button) findViewById(R.id.add_button_reedem);
        mItemCtaButtonSave = (Button) findViewById(R.id.add_button_save);
        nutritionLink = (IntroBoldTextView) findViewById(R.id.nutrition_link);
        nutritionLinkCombo = (TextView) findViewById(R.id.nutrition_link_combo);
        // Both nutrition texts are announced to accessibility services with the link role.
        PresentationUtil.setAccessibilityRole(nutritionLink, getString(R.string.link));
        PresentationUtil.setAccessibilityRole(nutritionLinkCombo, getString(R.string.link));
        mShowInfoButton = (TextView) findViewById(R.id.item_nutrition_button);
        mShowInfoButton.setGravity(Gravity.CENTER);
        // The spoken label is the nutrition text, a spacer string and the link word, joined in
        // that order.
        mShowInfoButton.setContentDescription(getString(R.string.btn_nutrition_and_allergens)
                + getString(R.string.spaced_string) + getString(R.string.link));
        // The enter and exit calls bracket the real handler in try/finally, so exit is still
        // recorded when the handler throws.
        mShowInfoButton.setOnClickListener(clickedView -> {
            Callback.onClick_enter(clickedView);
            try {
                _lambda$onCreate$3(clickedView);
            } finally {
                Callback.onClick_exit();
            }
        });
        topStripWhiteAnimation = findViewById(R.id.topStripWhiteAnimation);
        mFavoriteButton = (EvretroCheckableImageButton) findViewById(R.id.item_detail_favorite_button);
        mFavoriteButton.setOnClickListener(favoriteClick);
        mItemNameTextView = (TextView) findViewById(R.id.item_detail_name_text_view);
        mItemNameTextViewTopHeader = (TextView) findViewById(R.id.item_detail_name_text_view_main_top);
        mItemNameTextViewMain = (TextView) findViewById(R.id.item_detail_name_text_view_main);
        itemNutritionVertical = findViewById(R.id.item_nutrition_vertical);
        itemNutritionVerticalTop = findViewById(R.id.item_nutrition_vertical_top);
        View itemNutritionVerticalNutrition = findViewById(R.id.item_nutrition_vertical_nutrition);
        mItemCaloriesTextView = (TextView) findViewById(R.id.item_calories_text_view);
        itemCaloriesTextViewTop = (TextView) findViewById(R.id.item_calories_text_view_top);
        mItemPriceUpperTextView = (TextView) findViewById(R.id.item_price_text_view);
        itemPriceTextViewTopHeader = (TextView) findViewById(R.id.item_price_text_view_top);
        itemPriceTextViewSaladTopHeader = (TextView) findViewById(R.id.item_price_text_view_salad_top);
        entreePriceComboCal = (TextView) findViewById(R.id.entree_price_combo_cal);
        itemCalorieTextViewComboTopHeader = (TextView) findViewById(R.id.item_calorie_text_view_combo_top);
        entreePriceComboText = (TextView) findViewById(R.id.entree_price_combo);
        itemCaloriesTextViewSaladCalorieTopHeader = (TextView) findViewById(R.id.item_calories_text_view_salad_calorie_top);
        mandatoryTextTitle = (TextView) findViewById(R.id.mandatory_text_title);
        mandatoryTextTitleSwapDrink = (TextView) findViewById(R.id.mandatory_text_title_drink);
        swapDrinkLayout = (ConstraintLayout) findViewById(R.id.swap_drink_layout);
        mandatoryImageCancel = (ImageView) findViewById(R.id.mandatory_image_cancel);
        imageMandatory = (ImageView) findViewById(R.id.image_mandatory);
        imageMandatorySwapDrink = (ImageView) findViewById(R.id.image_mandatory_drink);
        imageMandatoryDefault = (ImageView) findViewById(R.id.image_mandatory_defalut);
        imageMandatoryDefaultSwapDrink = (ImageView) findViewById(R.id.image_mandatory_drink_default);
        entreeOnlyPrice = (TextView) findViewById(R.id.entree_onlty_price);
        dressingPrice = (TextView) findViewById(R.id.sauce_per_packet_price);
        dressingName = (TextView) findViewById(R.id.dressing_name);
        entreeOnlyLayout = (ConstraintLayout) findViewById(R.id.entree_only_layout);
        dressingLayout = (ConstraintLayout) findViewById(R.id.sauce_per_packet_layout);
        // The sauce-per-packet row starts hidden.
        dressingLayout.setVisibility(View.GONE);
        nestedScrollViewMain = (NestedScrollView) findViewById(R.id.nested_scroll_view_main);
        sppLayoutTopStripNormal = (LinearLayout) findViewById(R.id.spp_layout_top_strip_normal);
        sppLayoutTopStripSalad = (LinearLayout) findViewById(R.id.spp_layout_top_strip_salad);
        sppLayoutTopStripCombo = (LinearLayout) findViewById(R.id.spp_layout_top_strip_combo);
        mandatorySppLayout = (ConstraintLayout) findViewById(R.id.mandatory_spp_layout);
        sppLayoutSize = (LinearLayout) findViewById(R.id.spp_layout_size);
        ((TextView) findViewById(R.id.your_changes_reset)).setOnClickListener(clickedView -> {
            Callback.onClick_enter(clickedView);
            try {
                _lambda$onCreate$4(clickedView);
            } finally {
                Callback.onClick_exit();
            }
        });
        mWhatsOnItRecyclerView = (RecyclerView) findViewById(R.id.whats_on_it_recycler);
        mAddExtraRecyclerView = (RecyclerView) findViewById(R.id.add_extra_recycler);
        yourChangesRecyclerView = (RecyclerView) findViewById(R.id.your_changes_recycler_view);
        mWhatsOnItMainLayout = (ConstraintLayout) findViewById(R.id.whats_on_it_main_layout);
        yourChangesConstraintLayout = (ConstraintLayout) findViewById(R.id.your_changes_constraint_layout);
        addExtraMainLayout = (ConstraintLayout) findViewById(R.id.add_extra_main_layout);
        makeItAComboLayout = (ConstraintLayout) findViewById(R.id.make_it_a_combo_layout);
        mCalorieLoaderAnimationLayout = (LinearLayout) findViewById(R.id.calorie_loader_animation_layout);
        mCalorieLoaderAnimationView = (LottieAnimationView) findViewById(R.id.calorie_loader_animation_view);
        mRewardSunBurstImageView = (ImageView) findViewById(R.id.item_detail_sun_burst_image_view);
        rewardType = (TextView) findViewById(R.id.reward_offer_type_title);
        rewardText = (TextView) findViewById(R.id.reward_offer_selected_name);
        rewardLayout = findViewById(R.id.reward_layout);
        // Mirror the main texts into the collapsed header views
        itemDetailsBaseActivityEventHandler.setTextWatcher(mItemNameTextView, mItemNameTextViewTopHeader);
        itemDetailsBaseActivityEventHandler.setTextWatcher(mItemPriceUpperTextView, itemPriceTextViewTopHeader);
        // The same price view feeds both the normal and the salad header price texts, so either
        // header shows the current price.
        itemDetailsBaseActivityEventHandler.setTextWatcher(mItemPriceUpperTextView, itemPriceTextViewSaladTopHeader);
        itemDetailsBaseActivityEventHandler.setTextWatcher(mItemCaloriesTextView, itemCaloriesTextViewTop);
        // Because && binds tighter than ||, the result is true when a sauce is required and no
        // mandatory modifier is flagged yet, or when the bag item has any modifier. For example, a
        // bag item with one modifier and no sauce requirement gives true.
        containsMandatoryModifier = mItemDetailCoordinator.getContainsMandatoryModifier();
        if (mItemDetailCoordinator.isSauceSelectionRequired() && !containsMandatoryModifier
                || mItemDetailCoordinator.getBagItem().getModifiers().size() > 0) {
            containsMandatoryModifier = true;
        }
        // A standalone item starts fetching menu data and waits for the callbacks. A combo
        // component builds its views at once with initView and refreshes the changes list.
        if (!fromComboScreen) {
            mItemDetailCoordinator.fetchMenuItems();
            nutritionLinkCombo.setVisibility(View.GONE);
            itemNutritionVerticalNutrition.setVisibility(View.GONE);
        } else {
            nutritionLinkCombo.setVisibility(View.VISIBLE);
            // Setting the standalone nutrition link invisible with zero height frees its space
            // while the combo link is shown.
            nutritionLink.setVisibility(View.INVISIBLE);
            nutritionLink.setHeight(0);
            itemNutritionVertical.setVisibility(View.INVISIBLE);
            initView();
            if (mModifierInstanceExtraGroups != null && mModifierInstanceBasicsGroups != null) {
                itemDetailsBaseActivityEventHandler.updateChanges(this, mItemDetailCoordinator.getBagItem(),
                        yourChangesRecyclerView, mModifierInstanceBasicsGroups, mModifierInstanceExtraGroups);
            }
        }

        // The inherited menu type is taken from the shopping bag core and picks the analytics path
        // below.
        mMenuType = mShoppingBagCore.getOrderMenuType();

        if (mItemDetailCoordinator.getSelectedSalesItem() != null) {
            String selectItemName = mItemDetailCoordinator.getSelectedSalesItem().getDisplayName();
            if (!fromComboScreen) {
                // The analytics path follows a priority order: campaign first, then explore for
                // ALL_MENU, and order for everything else. For example, a campaign launch under
                // ALL_MENU still reports /campaign/spp.
                if (mIsFromCampaign) {
                    CoreConfig.buildAnalyticsCore().trackComboOrMealComponentSPPEvent("/campaign/spp", selectItemName);
                } else if (mMenuType == Menu.MenuType.ALL_MENU) {
                    CoreConfig.buildAnalyticsCore().trackComboOrMealComponentSPPEvent("/explore/spp", selectItemName);
                } else {
                    CoreConfig.buildAnalyticsCore().trackComboOrMealComponentSPPEvent("/order/spp", selectItemName);
                }
            } else {
                // Combo components send no analytics event here; the coordinator is pointed at the
                // combo's menu item instead.
                mItemDetailCoordinator.setMenuItem(mComboCoordinatorUtil.getComboMenuItem());
            }
        }

        // The white top strip is painted red whenever an offer was passed in.
        if (mOffer != null) {
            this.topStripWhiteAnimation.setBackgroundColor(ContextCompat.getColor(this, R.color.evretro_red));
        }
        // Resets the info dialog's remembered page each time this screen is created.
        InfoDialogFragment.setLastPageSelectedDefaultValue();

        // The swap-drink dialog receives the sales group index, the combo menu item and the combo
        // bag item wrapped in a binder, all taken from the combo coordinator set up in the
        // combo-component path.
        swapDrinkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Callback.onClick_enter(view);
                try {
                    Bundle args = new Bundle();
                    args.putInt("sales_group_index", position);
                    args.putSerializable("cart_menu_item", mComboCoordinatorUtil.getComboMenuItem());
                    args.putBinder("cart_item_extra", new ObjectWrapperForBinder(mComboCoordinatorUtil.getComboBagItem()));
                    SwapDrinkPagerDialogFragment swapDrinkPagerDialogFragment = new SwapDrinkPagerDialogFragment();
                    swapDrinkPagerDialogFragment.setArguments(args);

                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    // Removing any fragment already tagged dialog in the same transaction keeps
                    // only one dialog on screen. Adding the transaction to the back stack lets
                    // Back dismiss the new one, and show() commits the transaction.
                    Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
                    if (prev != null) {
                        ft.remove(prev);
                    }

                    ft.addToBackStack(null);
                    swapDrinkPagerDialogFragment.show(ft, "dialog");
                } finally {
                    Callback.onClick_exit();
                }
            }
        });
    }
}
