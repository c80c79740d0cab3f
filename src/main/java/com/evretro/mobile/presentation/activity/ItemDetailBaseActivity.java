/*
 * Declares the state of an item detail screen built on EvretroActivity: string keys for intent
 * extras and saved state, integer request codes, next-step codes, and fields for views, core
 * services, coordinators and the current menu item, bag item and offer. Because the class
 * implements many dialog, adapter and contract listener interfaces, all of those collaborators
 * call back into the same instance and share these mutable fields.
 */
package com.evretro.mobile.presentation.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import com.airbnb.lottie.LottieAnimationView;
import com.evretro.mobile.component.stepper.NumericStepper;
import com.evretro.mobile.core.CoreBaseResponseListener;
import com.evretro.mobile.core.analytics.AnalyticsCore;
import com.evretro.mobile.core.customer.customer.CustomerCore;
import com.evretro.mobile.core.customer.preference.PreferenceCore;
import com.evretro.mobile.core.menu.menu.MenuCore;
import com.evretro.mobile.core.menu.nutrition.NutritionCore;
import com.evretro.mobile.core.order.bag.ShoppingBagCore;
import com.evretro.mobile.core.order.order.OrderCore;
import com.evretro.mobile.core.recommendations.RecommendationsCore;
import com.evretro.mobile.model.recommendations.Recommendation;
import com.evretro.mobile.network.model.menu.NutritionData;
import com.evretro.mobile.presentation.adapter.AddExtraRecyclerAdapter;
import com.evretro.mobile.presentation.adapter.ConfigurableItemRecyclerAdapter;
import com.evretro.mobile.presentation.adapter.StyleSelectorAdapter;
import com.evretro.mobile.presentation.adapter.WhatsOnItRecyclerAdapter;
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
import com.evretro.mobile.presentation.util.ComboCoordinatorUtil;
import com.evretro.mobile.presentation.util.ItemCustomizationCoordinator;
import com.evretro.mobile.presentation.util.ItemDetailCoordinator;
import com.evretro.mobile.presentation.util.ModifierGroupItem;
import com.evretro.mobile.presentation.util.SalesAndBagItems;
import com.evretro.mobile.presentation.util.WhatsOnItItemListener;
import com.evretro.mobile.presentation.widget.ConfigurableItemListDialogFragment;
import com.evretro.mobile.presentation.widget.IntroBoldTextView;
import com.evretro.mobile.presentation.widget.EvretroCheckableImageButton;
import com.evretro.mobile.presentation.widget.actiondialog.ActionItem;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.Toast;
import com.dynatrace.android.callback.Callback;
import com.evretro.mobile.R;
import com.evretro.mobile.component.appremoteconfig.RemoteConfigValues;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.offer.OfferManager;
import com.evretro.mobile.presentation.model.FavoriteMeal;
import com.evretro.mobile.presentation.model.NutritionModifiers;
import com.evretro.mobile.presentation.model.OfferType;
import com.evretro.mobile.presentation.model.menu.ChooseOne;
import com.evretro.mobile.presentation.model.menu.ModifierInstance;
import com.evretro.mobile.presentation.model.menu.SalesItem;
import com.evretro.mobile.presentation.util.ItemModifiersCoordinator;
import com.evretro.mobile.presentation.util.OnboardingFlowChooser;
import com.evretro.mobile.presentation.util.extensions.NutritionDataFormatterKt;
import com.evretro.mobile.presentation.widget.IntroRegularTextView;
import com.evretro.mobile.presentation.widget.EvretroAlertBuilder;
import java9.util.Lists;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import com.evretro.mobile.presentation.util.ObjectWrapperForBinder;
import com.evretro.mobile.presentation.util.PresentationUtil;
import androidx.constraintlayout.widget.ConstraintSet;
import com.evretro.mobile.component.stepper.Stepper;
import com.evretro.mobile.core.util.LocaleUtil;
import com.evretro.mobile.network.util.SupportLinks;
import java.util.Locale;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.ViewGroup;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.evretro.mobile.presentation.model.menu.SalesGroup;
import java.util.HashMap;
import android.text.TextUtils;
import com.evretro.mobile.network.util.Endpoints;
import com.evretro.mobile.presentation.adapter.SauceModifierDialogRecyclerAdapter;
import com.evretro.mobile.presentation.fragment.ExtraModifierSelectionDialogFragment;
import com.evretro.mobile.presentation.glide.DiskCacheFetcher;
import com.evretro.mobile.presentation.model.menu.DisplayCode;
import com.evretro.mobile.presentation.model.menu.Modifier;
import com.evretro.mobile.presentation.util.GlideApp;
import com.evretro.mobile.presentation.util.SauceSelectorCoordinator;
import com.evretro.mobile.core.analytics.model.PageType;
import com.evretro.mobile.core.analytics.model.ScreenName;
import com.evretro.mobile.presentation.fragment.UpSellFragment;
import com.evretro.mobile.presentation.model.OrderStatus;
import com.evretro.mobile.presentation.model.bag.Order;
import android.view.MenuInflater;
import com.evretro.mobile.core.analytics.SurveyManager;
import com.evretro.mobile.core.analytics.model.ItemAddedEvent;
import com.evretro.mobile.presentation.fragment.StartOrderCAFragment;
import com.evretro.mobile.presentation.util.AlertUtil;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import com.evretro.mobile.presentation.fragment.ModifierDetailDialogFragment;
import com.evretro.mobile.presentation.fragment.SwapModifiersDialogFragment;
import com.evretro.mobile.presentation.handlers.ItemChangesList;
import com.evretro.mobile.presentation.model.menu.ModifierAction;
import com.evretro.mobile.presentation.widget.EvretroBannerView;
import androidx.window.layout.WindowMetricsCalculator;
import java.util.Iterator;

/**
 * Since the class is not abstract, it must supply every method of each implemented interface, and
 * it can pass itself wherever any of those listener types is expected.
 *
 * Acts as the listener for its dialogs, bottom sheet and adapters, so their callbacks land on this
 * activity and work on the same coordinator state.
 *
 * Implements the callback contracts of the dialogs, adapters and event handler it uses, so each of
 * them can call back into this screen directly.
 *
 * Implements many listener and contract interfaces so dialogs, bottom sheets, adapters and the
 * start-order flow can call back into this activity.
 *
 * The activity is itself the callback target for its dialogs, bottom sheets and adapters, so their
 * results come back into the shared fields below rather than through returned values.
 *
 * Implements many listener interfaces so that fragments, dialogs and adapters can call back into
 * this screen; the callbacks shown here change the combo slot, the swap state or the ordering
 * flow.
 *
 * The listener interfaces let the dialogs, bottom sheets and adapters that this screen opens call
 * back into it directly.
 *
 * Implements each dialog and adapter listener so that picker, upsell, reset, swap and modifier
 * callbacks all come back to this one activity.
 */
public class ItemDetailBaseActivity extends EvretroActivity
        implements AddFavoriteDialogFragment.AddFavoriteDialogListener,
        ActiveUpSellBottomSheetFragment.ActiveUpsellClickListener,
        StartOrderButtonContract.ViewModelHandler,
        IItemDetailsActivityContract,
        WhatsOnItItemListener, YourChangesRecyclerAdaptor.IYourChangesRecyclerAdapterInterface,
        ResetDialogFragment.ResetDialogListener, StyleSelectorAdapter.OnActionItemClickListener, FreestyleBrandSelectionDialogFragment.OnBrandFlavourSelectionListener, SwapDrinkPagerDialogFragment.OnSwapDrinkListener {

    /**
     * Private path segments, each starting with a slash; being private, they are visible only
     * inside this class.
     */
    private static final String EXPLORE = "/explore";

    private static final String ORDER = "/order";
    private static final String SPP = "/spp";
    private static final String CAMPAIGN = "/campaign";

    /**
     * Public so other classes can find the same fragment with this tag string.
     */
    public static final String FAVORITES_DIALOG_TAG = "favorite_dialog";

    /**
     * Private key whose string says cart while the constant name says bag; anything stored under
     * it must be read back with this same constant, not a retyped bag spelling.
     */
    private static final String ACTIVITY_STATE_BAG_ITEM = "activity_state_cart_item";

    /**
     * Public intent-extra keys let a launching screen and this activity agree on identical
     * strings; the sender and reader must use the same constant.
     */
    public static final String INTENT_EXTRA_IS_EDITING_TAG = "is_editing";

    public static final String INTENT_EXTRA_CUSTOM_ITEM = "customized_menu_item";
    public static final String INTENT_EXTRA_BAG_ITEM = "cart_item_extra";
    public static final String INTENT_EXTRA_MENU_ITEM = "cart_menu_item";

    /**
     * Unlike the other keys, this one's value is the same text as its constant name.
     */
    public static final String INTENT_EXTRA_CAME_FROM_SPP = "INTENT_EXTRA_CAME_FROM_SPP";

    public static final String INTENT_ITEM_INDEX = "intent_item_index";

    /**
     * Together with the codes below, the request codes are the distinct values 45670 through
     * 45674, so a returned result can be told apart by its code alone.
     */
    public static final int REQUEST_CODE_CUSTOMIZE_ENTREE = 45671;

    public static final String INTENT_EXTRA_BUILD_KIDS_MEAL = "build_kids_meal";
    public static final String INTENT_EXTRA_SHOW_SELECTION_DIALOG = "show_selection_dialog";
    public static final String INTENT_IS_FROM_CAMPAIGN = "is_from_campaign";
    public static final String TEMP_BAG_PREF = "temp_bag_cart";
    public static final String TEMP_BAG = "temp_bag";
    public static final String FROM_SPP = "from_spp";
    public static final String FROM_COMBO_SCREEN = "from_combo_screen";
    public static final String FROM_COMBO_UPSELL = "from_combo_screen_title";

    /**
     * An int, unlike the neighbouring String extra keys.
     */
    public static final int INTENT_EXTRA_CAME_FROM_OFFERS_2_0 = 1002;

    /**
     * Codes 0 to 3 for mNextStep; because an int field defaults to 0, mNextStep reads
     * NEXT_STEP_NONE until it is assigned.
     */
    private static final int NEXT_STEP_NONE = 0;

    private static final int NEXT_STEP_ADD_TO_BAG = 1;
    private static final int NEXT_STEP_CREATE_COMBO = 2;
    private static final int NEXT_STEP_FAV = 3;
    private static final int REQUEST_CODE_CUSTOMIZE_ITEM = 45670;
    public static final int REQUEST_CODE_BUILD_COMBO = 45672;
    public static final int REQUEST_CODE_BUILD_SINGLE_ITEM = 45673;
    public static final int REQUEST_CODE_LOGIN = 45674;

    /**
     * Time of the last accepted add tap. Starting at 0 lets the first tap always pass the
     * one-second filter.
     *
     * A long field that starts at 0 until it is first assigned.
     */
    private long mLastClickTime = 0;

    private ConstraintLayout mItemCtaLayout;
    private ConstraintLayout mItemCtaLayoutSave;

    /**
     * Button whose label and text size resetAddCta restores.
     */
    private Button mItemCtaButton;

    private Button mItemCtaRedeemButton;
    private Button mItemCtaButtonSave;
    private ConstraintLayout addExtraMainLayout;
    private MotionLayout motionLayout;
    private TextView rewardType;
    private TextView rewardText;
    private View rewardLayout;
    private ConstraintLayout redeemLayout;
    private ImageView imageMandatory;
    private ImageView imageMandatoryDefault;
    private ImageView mandatoryImageCancel;
    private TextView addSwaptitle;
    private ImageView imageMandatoryDefaultSwapDrink;
    private ImageView imageMandatorySwapDrink;
    private TextView mandatoryTextTitle;
    private TextView mandatoryTextTitleSwapDrink;
    private AnalyticsCore mAnalyticsCore;
    private CustomerCore mCustomerCore;
    private MenuCore mMenuCore;
    private RecommendationsCore mRecommendationsCore;

    /**
     * Shared source of the current bag item, selected sales item and menu item; nearly every method
     * below reads from it.
     */
    private ItemDetailCoordinator mItemDetailCoordinator;

    private PreferenceCore mPreferenceCore;

    /**
     * Package-private, with no access modifier, so classes in the same package can read or replace
     * it.
     */
    NutritionCore mNutritionCore;

    private OrderCore mOrderCore;
    private ShoppingBagCore mShoppingBagCore;
    private ComboCoordinatorUtil mComboCoordinatorUtil;

    /**
     * Public and mutable, so code outside this class can reassign the current location.
     *
     * Location passed to the sales item fetch in the upsell accept path and to setupChooseOne when
     * building the combo sheet.
     *
     * Loaded once from the customer core in onCreate; the combo path passes it to
     * ComboCoordinatorUtil.
     *
     * Read by updatePriceCaloriesLabel without a null check, so it must be set before any price
     * update.
     *
     * Store location passed into every ItemCustomizationCoordinator built here; it is public, so
     * it can be assigned from outside this class before updateView runs.
     *
     * Reloaded from the customer core after the location picker returns a store that supports mobile
     * ordering.
     */
    public EvretroLocation mCurrentLocation;

    /**
     * Supplies the display name for the stepper's accessibility text, and its reward price decides
     * which layout updatePriceCaloriesLabel chooses.
     *
     * Copy of the customized item from the last 45671/45670 result, kept alongside the coordinator's
     * copy.
     *
     * In standalone mode this is kept pointing at mItemDetailCoordinator's bag item (see
     * salesItemSelected and sauceSelectedEvent), so both must be updated together.
     */
    private BagItem mBagItem;

    private MenuItem mMenuItem;
    private Menu.MenuType mMenuType = Menu.MenuType.ALL_MENU;

    /**
     * Set on every path of updateItemNameTextView to the same text it writes into both name views.
     */
    private String itemName;

    private InfoDialogFragment mInfoDialogFragment;

    /**
     * Is this BagItem currently being edited.
     *
     * When true, the add button returns the bag item as an activity result instead of adding it,
     * and the combo tap calls makeCombo at once.
     *
     * When true, updateFavoriteButton hides the favorite button, and the flag is passed to the combo
     * dialog as "is_editing".
     */
    private boolean mIsEditing;

    /**
     * Like the other boolean flags here, it defaults to false until set.
     */
    private boolean mIsFromCampaign;

    /**
     * When set, navigateToNext goes back to the existing BagActivity instead of returning a result.
     */
    private boolean mIsRedeemingFromBag;

    private boolean mCallFromBrowse;
    private NumericStepper mAddItemStepper;
    private EvretroCheckableImageButton mFavoriteButton;
    private TextView mItemPriceUpperTextView;
    private LottieAnimationView mCalorieLoaderAnimationView;
    private LinearLayout mCalorieLoaderAnimationLayout;

    /**
     * Lookups depend on how SalesAndBagItems defines equals and hashCode; the map reference is
     * null until assigned.
     *
     * A non-null empty map sends price updates down the simple single-item path; a null or
     * non-empty map uses the entree handler unless the sales item is freestyle.
     *
     * Selection groups keyed by sales and bag item pair; updateView replaces it with a new empty
     * map on every refresh.
     *
     * Filled by handleSelectionModifiers and must be non-null before handleModifiers runs, since
     * put is called without a check. A non-null but empty map is the signal used to hide both
     * selection rows.
     *
     * A null or empty map makes updateDressingNutritionInfo return without requesting selection
     * nutrition.
     *
     * Searched by getSelectionGroupId to find the selection modifier group belonging to the
     * selected sales item.
     */
    private Map<SalesAndBagItems, ModifierGroup> mSelectionGroups;

    /**
     * Group chosen for a freestyle drink. Its id picks which group is recorded and which id the
     * selector uses, and freestyle branches dereference it without a null check.
     *
     * When non-null, supplies the image URL for freestyle items, hides the "your changes" section,
     * and is passed to InfoDialogFragment as a has-group flag.
     *
     * Brand group chosen in the freestyle dialog, kept here so that onResetModifier can put it
     * back on the new bag item.
     */
    private ModifierGroup mSelectedModifierGroup;

    /**
     * Created empty when the instance is constructed, so it is never null; the reference is fixed,
     * but entries can still be added or cleared.
     *
     * The first entry names the selection in the per-packet label; an empty list keeps the sauce
     * label.
     *
     * Selection titles; only the first entry is read, as the selection type shown in the labels.
     *
     * Display names of the recorded selection groups, in the order handleSelectionModifiers met
     * them; only index 0 is read, as the selection type label.
     */
    private final List<String> mSelectionTitles = new ArrayList<>();

    private TextView mItemNameTextView;
    private TextView itemCaloriesTextViewTop;
    private TextView itemCaloriesTextViewSaladCalorieTopHeader;
    private TextView itemCalorieTextViewComboTopHeader;
    private TextView mItemCaloriesTextView;
    private View itemNutritionVertical;
    private View itemNutritionVerticalTop;
    private IntroBoldTextView nutritionLink;
    private TextView nutritionLinkCombo;
    private TextView mItemNameTextViewTopHeader;
    private TextView mItemNameTextViewMain;
    private TextView mShowInfoButton;
    private RecyclerView mAddExtraRecyclerView;
    private TextView entreePriceComboCal;
    private TextView entreePriceComboText;
    private ConstraintLayout entreeOnlyLayout;
    private ConstraintLayout dressingLayout;
    private TextView entreeOnlyPrice;
    private TextView dressingName;
    private TextView dressingPrice;
    private RecyclerView mWhatsOnItRecyclerView;
    private ConstraintLayout mWhatsOnItMainLayout;

    /**
     * Horizontal container that holds one generated text view per size option; style selection
     * hides it.
     */
    private LinearLayout sppLayoutSize;

    private WhatsOnItRecyclerAdapter mWhatsOnItRecyclerAdapter;
    private AddExtraRecyclerAdapter mAddExtraRecyclerAdapter;
    private RecyclerView yourChangesRecyclerView;
    private LinearLayout sppLayoutTopStripNormal;
    private LinearLayout sppLayoutTopStripSalad;
    private LinearLayout sppLayoutTopStripCombo;
    private View topStripAnimation;
    private View topStripWhiteAnimation;
    private ConstraintLayout yourChangesConstraintLayout;
    private TextView itemPriceTextViewTopHeader;
    private NestedScrollView nestedScrollViewMain;
    private TextView itemPriceTextViewSaladTopHeader;
    private ConstraintLayout swapComboLayout;
    private RecyclerView swapItemRecycler;
    private ConstraintLayout swapDrinkLayout;
    private ImageView mRewardSunBurstImageView;
    private ConstraintLayout rewardImageLayout;
    private ConstraintLayout makeItAComboLayout;
    private ConstraintLayout mandatorySppLayout;
    private View accessibilitySauceNameView;

    /**
     * Holds one bottom sheet instance at a time; it is null until one is assigned.
     *
     * Dismissed before either upsell choice acts, so the sheet never stays over the next step.
     */
    private ActiveUpSellBottomSheetFragment mActiveUpSellBottomSheetFragment;

    /**
     * Holds the last combo dialog shown; each call to startComboSummaryActivity replaces it with a
     * new instance.
     */
    private ComboListViewPagerDialogFragment dialogFragmentCombo;

    private RecyclerView mRvStyleSelection;

    /**
     * Replaced on every combo setup pass, while in the single-item path it is created only once.
     */
    private StyleSelectorAdapter mStyleSelectorAdapter;

    /**
     * These lists stay null until assigned, so code reading them first must handle null.
     *
     * Size options for the segmented control; in a combo it is refreshed only when the combo has a
     * current sales group, so it can keep options from an earlier refresh.
     *
     * Options list passed to each new StyleSelectorAdapter.
     */
    private List<ActionItem> mSizeDialogOptions;

    /**
     * Extra (add-on) modifier groups; rebuilt in updateView, and in setupWhatsOnItData only when
     * the coordinator reports extra groups.
     */
    private List<ModifierGroupItem> mModifierInstanceExtraGroups;//Extra Add's modifier items

    /**
     * Read only in the combo branch after initView(); updateChanges runs only when both group
     * lists are non-null.
     *
     * Default "what's on it" modifier groups. In a combo they are built with the bag item's
     * current modifiers, otherwise from the defaults alone.
     *
     * Must be non-null when handleCustomizations runs; a non-empty list is what makes the "what's
     * on it" section visible.
     *
     * Basics and extra modifier groups are searched together by findComponentIndex; the undo
     * replay and the changes list update run only when both lists are non-null.
     *
     * Indexed by the adapter position in onSaveItemClick, so it must stay aligned with the rows
     * shown by mWhatsOnItRecyclerAdapter.
     */
    private List<ModifierGroupItem> mModifierInstanceBasicsGroups;//Basic modifier items

    /**
     * Starts false, meaning no mandatory modifier until it is set.
     *
     * Set from the coordinator in onCreate, then forced to true when a sauce selection is required
     * or the bag item already carries any modifier.
     *
     * When false outside the combo screen, the row shows the current or first option with a down
     * arrow instead of a "choose your" prompt.
     *
     * When true, updateNutritionInfo also requests selection nutrition through
     * mEntreeSelectionNutritionDataCallback, and updateCaloriesLabel writes calories into
     * entreeOnlyPrice instead of clearing entreePriceComboText.
     */
    private boolean containsMandatoryModifier;

    private TextView swapViewAllLess;

    /**
     * Null means a regular item. A non-null offer changes the price shown and sends the add into
     * the reward or qualifying save path.
     */
    private Offer mOffer = null;

    /**
     * The three recommendations below decide which dialog addItemToOrder shows; a null
     * recommendation means that dialog is never offered.
     */
    private Recommendation mRecommendationActiveAlaCarteCrossSell;

    private Recommendation mRecommendationActiveBagCrossSell;

    /**
     * Each recommendation is set to null in its own cancel or accept path before navigating.
     *
     * The three recommendation fields stay null until their fetch succeeds; a failed fetch leaves
     * the previous value in place.
     */
    private Recommendation mRecommendationAlaCarteUpSell;

    /**
     * When true, the nutrition callback reads the combo coordinator's combo bag item, and an add
     * from this screen calls addToOrder directly.
     *
     * Boxed flag, assigned only when the intent carries from_combo_screen; it selects the
     * combo-component branch in onCreate.
     *
     * Boxed Boolean that is unboxed in plain if tests, so it must be set before initView,
     * isCtaVisible or the price label methods run, or unboxing throws a NullPointerException.
     *
     * Also unboxed without a null check in handleModifiers and updateMakeComboButton, so it must
     * be assigned before either runs.
     *
     * Gates the combo-only handling in onItemClickHorizontal, onSwapItemClick, updateNutritionInfo
     * and updateCaloriesLabel.
     *
     * Read in onBackPressed: when true, the unsaved-changes exit alert is skipped.
     *
     * Boxed Boolean that is unboxed in every if test, so it must be set before any callback runs
     * or a NullPointerException is thrown.
     *
     * Boxed flags that are unboxed in conditions, so each must be assigned before
     * setUpStyleSelection, onResetModifier or onComplete reads it.
     */
    private Boolean fromComboScreen = false;

    /**
     * Boxed Boolean unboxed in the conditions of handleModifiers, so it must be assigned before
     * that method runs.
     */
    private Boolean isUpsellProduct = true;

    private ImageFilterView backButton;
    private ImageFilterView backButtonRewardFlow;

    /**
     * Package-private and initialized inline, so it is non-null from construction.
     *
     * Copied from the first selection title in handleModifiers; the "choose your" prompt uses it
     * lowercased in the visible text and unchanged in the content description.
     *
     * Sent to the combo dialog as "type_of_entree"; it stays empty unless code outside this listing
     * sets it.
     */
    String selectionType = "";

    /**
     * Holds one of the NEXT_STEP_ codes declared above.
     *
     * Chooses the action goToNextStep runs after a customization result: 1 adds to the bag, 2 builds
     * a combo, 3 toggles the favorite, and any other value only refreshes the view.
     *
     * Records the position passed to selectSauce.
     */
    private int mNextStep = 0;

    private boolean mHasSelectedItem = true;
    private boolean mShouldUpdateSalesItem = false;
    private ItemCustomizationCoordinator itemCustomizationCoordinator;

    /**
     * Enables the multi-reward-item check when the menu item is fetched.
     */
    private Boolean isReward = false;

    private Boolean moreThanOneRewardItemSize = false;
    private Boolean isSwapView = false;

    /**
     * Sales group index from intent_item_index, -1 when absent; the swap-drink dialog receives it
     * as sales_group_index.
     *
     * Index of this item's sales group within the combo menu item, used in updateView to look up
     * the group.
     *
     * Index of this item within the combo's sales groups and bag items; addToCombo and
     * addCCFSItemInCombo write into the combo only when it is greater than -1.
     *
     * Index of the child entry in the combo bag item whose modifiers viewComboDetails overwrites; it
     * must be a valid index into getBagItems().
     *
     * Index of the edited item inside the combo bag item's getBagItems() list; salesItemSelected's
     * parameter of the same name shadows it, so that method uses this.position for the slot.
     *
     * Index of the combo slot being edited, used both for the combo menu's sales group and for the
     * combo bag item's child list.
     */
    private int position = -1;

    /**
     * Both heights stay 0 when the system dimension cannot be found, which leaves the top strip
     * flat and the bottom margin empty.
     */
    private int statusBarHeightForNotch = 0;

    private int navBarHeight = 0;

    /**
     * Multiplies the non-reward price in the nutrition callback: an estimated price of 4.5 with a
     * quantity of 2 shows 9.0.
     *
     * Starts as the bag item's quantity and seeds the stepper; for example, a bag item with
     * quantity 2 opens with the stepper on 2.
     *
     * Last quantity taken from the stepper; it is compared with each new stepper value to tell an
     * increase from a decrease, and it multiplies the per-item price.
     *
     * Written as the bag item's quantity and used as the price multiplier in sauceSelectedEvent.
     */
    private int stepperQuantity = 1;

    /**
     * Declared with an interface that this class itself implements; it is null until assigned.
     *
     * Holds this activity as the contract and is handed to the event handler, so the handler calls
     * back through the interface and not the concrete class.
     */
    IItemDetailsActivityContract iItemDetailsActivityContract;

    /**
     * Private constant, so a change to it stays within this class.
     */
    private static final int DELAY_IN_MS = 300;

    /**
     * Package-private handler reference, null until assigned.
     *
     * Provides the scale animation run on dressingLayout when selection calories arrive.
     *
     * Created only after the coordinator is fully configured, because it receives the coordinator
     * at construction.
     *
     * Handles price formatting, scale animations, modifier validation and the changes list for
     * this screen.
     *
     * Applies modifier amount, quantity and validation changes on behalf of the callbacks and
     * rebuilds the "your changes" list from the current bag item.
     */
    ItemDetailsBaseActivityEventHandler itemDetailsBaseActivityEventHandler;

    /*
     * Drives an item detail screen: a menu item fetch fills the shared ItemDetailCoordinator and
     * builds the view, and several nutrition callbacks then fill the calorie labels and the info
     * dialog. The click listeners send an add through a one-second tap filter, a login check, the
     * edit-mode return path, the combo upsell sheet, offer reward saving or a plain add. The
     * recommendation listeners add suggested items alongside the main bag item, clear their
     * recommendation and call navigateToNext. State is shared through mItemDetailCoordinator,
     * mComboCoordinatorUtil and mInfoDialogFragment, which every nutrition callback updates only when
     * the fragment already exists.
     */

    /**
     * Receives the outcome of saveFavoriteMeal from onAddFavoriteConfirm; being final, it must be
     * assigned during construction.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private final PreferenceCore.SaveFavoriteResponseListener saveFavoriteResponseListener = new PreferenceCore.SaveFavoriteResponseListener() {
        @Override
        public void onNameConflictResult(final FavoriteMeal meal) {

            final Context context = ItemDetailBaseActivity.this;
            EvretroAlertBuilder alert = new EvretroAlertBuilder(ItemDetailBaseActivity.this);
            alert.setTitle(context.getString(R.string.overwrite_favorite_dialog_title));
            alert.setMessage(context.getString(R.string.overwrite_favorite_dialog_text));
            alert.setNegativeButton(context.getString(R.string.overwrite_favorite_dialog_no), (dialog, which) -> showAddFavoriteDialog(mItemDetailCoordinator.getBagItem().getDisplayName(), true, meal));
            alert.setPositiveButton(context.getString(R.string.replace), (dialog, which) -> mPreferenceCore.saveFavoriteMeal(meal, true, saveFavoriteResponseListener));
            alert.show();
        }

        @Override
        public void onCompletionSuccess(FavoriteMeal response) {
            // The favorite icon reflects only a confirmed save; failure resets it to unselected.
            setFavoriteIcon(true);
            // The favorite button is made important for accessibility again on both success and
            // failure, so it is restored whatever the outcome.
            mFavoriteButton.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        }

        @Override
        public void onCompletionFailure(String failureMessage) {
            mAnalyticsCore.trackErrorModelEvent("error",failureMessage,false,"","","");
            setFavoriteIcon(false);
            Toast.makeText(ItemDetailBaseActivity.this, failureMessage, Toast.LENGTH_SHORT).show();
            mFavoriteButton.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        }
    };

    /**
     * The combo version of selection nutrition. It shows the entree and selection rows, labels the
     * entree with a left padding of dimen_15_dp while keeping the bottom padding, and writes the
     * calories into dressingPrice instead of inflating a view.
     *
     * These four callbacks are all typed to NutritionData results but are separate instances, so
     * each request can route its response to its own handler.
     */
    private final CoreBaseResponseListener<NutritionData> mEntreeSelectionNutritionDataCallback = new CoreBaseResponseListener<NutritionData>() {
        @Override
        public void onCompletionSuccess(NutritionData nutritionData) {
            if (nutritionData != null && nutritionData.getCalories() != 0) {
                mComboCoordinatorUtil.getCurrentItem().setSelectionNutritionData(nutritionData);
                entreeOnlyLayout.setVisibility(View.VISIBLE);
                dressingLayout.setVisibility(View.VISIBLE);

                entreePriceComboText.setText(getString(R.string.entree));
                entreePriceComboText.setPadding((int) getResources().getDimension(R.dimen.dimen_15_dp), 0, 0, entreePriceComboText.getPaddingBottom());
                entreePriceComboText.setVisibility(View.VISIBLE);

                String calories = getFormattedCaloriesDescription(nutritionData);

                dressingPrice.setText(calories);

                if (mInfoDialogFragment != null) {
                    NutritionModifiers nutrition = new NutritionModifiers(mComboCoordinatorUtil.getSelectionModifiers(mComboCoordinatorUtil.getCurrentLocation(), mComboCoordinatorUtil.getCurrentItem()), mComboCoordinatorUtil.getCurrentItem().getSelectionNutritionData(), NutritionModifiers.ItemType.SELECTION_IEM);
                    nutrition.setSelectionLabel(getSelectionLabel());
                    mInfoDialogFragment.setSelectionNutritionModifiers(nutrition);
                }
            } else {
                entreeOnlyLayout.setVisibility(View.GONE);
                dressingLayout.setVisibility(View.GONE);
            }

        }

        @Override
        public void onCompletionFailure(String failureMessage) {
            entreeOnlyLayout.setVisibility(View.GONE);
            dressingLayout.setVisibility(View.GONE);
        }
    };

    /**
     * Handles nutrition for a sauce or dressing selection on a single item.
     *
     * Registered with the coordinator only outside the combo flow, so combo components never get
     * selection nutrition callbacks.
     */
    private final CoreBaseResponseListener<NutritionData> selectionNutritionDataCoreBaseResponseListener = new CoreBaseResponseListener<NutritionData>() {
        @Override
        public void onCompletionSuccess(NutritionData nutritionData) {
            // Returns early when there is no bag item or the motion layout or its context is gone,
            // because the steps below inflate views from that context.
            if (null == mItemDetailCoordinator.getBagItem() || null == motionLayout || null == motionLayout.getContext()) {
                return;
            }
            // Null data or zero calories hides the selection row entirely.
            if (nutritionData != null && nutritionData.getCalories() != 0) {
                mItemDetailCoordinator.getBagItem().setSelectionNutritionData(nutritionData);
                String calories = getFormattedCaloriesDescription(nutritionData);

                itemDetailsBaseActivityEventHandler.performScaleAnimation(dressingLayout);

                // The content description joins the selection name with the calorie text before
                // the row's children are replaced.
                dressingLayout.setContentDescription(dressingName.getText().toString() + calories);
                // The row's children are cleared before inflating, so repeated callbacks replace
                // the calorie view instead of stacking copies.
                dressingLayout.removeAllViews();
                View view = LayoutInflater.from(motionLayout.getContext()).inflate(R.layout.layout_cal_info, null);
                IntroBoldTextView tvPrice = view.findViewById(R.id.sauce_per_packet_price);
                IntroRegularTextView tvName = view.findViewById(R.id.dressing_name);
                // Falls back to the sauce label, and the first selection title overrides it:
                // titles ["Dressing"] give "Dressing" in the per-packet text.
                selectionType = getString(R.string.btn_sauce);

                if (!mSelectionTitles.isEmpty()) {
                    selectionType = mSelectionTitles.get(0);
                }

                tvName.setText(String.format(getString(R.string.selection_per_packet), selectionType));

                tvPrice.setText(calories);
                dressingLayout.addView(view);

                // The dialog gets selection nutrition only if it already exists; otherwise the
                // data waits on the bag item.
                if (mInfoDialogFragment != null) {
                    NutritionModifiers nutrition = new NutritionModifiers(mItemDetailCoordinator.getSelectionModifiers(), nutritionData, NutritionModifiers.ItemType.SELECTION_IEM);
                    nutrition.setSelectionLabel(getSelectionLabel());
                    mInfoDialogFragment.setSelectionNutritionModifiers(nutrition);
                }
            } else {
                dressingLayout.setVisibility(View.GONE);
            }
        }

        // On failure both the price text and the selection row are hidden.
        @Override
        public void onCompletionFailure(String failureMessage) {
            dressingPrice.setVisibility(View.GONE);
            dressingLayout.setVisibility(View.GONE);

        }
    };

    @SuppressWarnings("FieldCanBeLocal")
    private final View.OnClickListener favoriteClick = view -> {
        Callback.onClick_enter(view);
        try {
            toggleMenuItemFavoriteStatus();
        } finally {
            Callback.onClick_exit();
        }
    };

    /**
     * Routes the main add action: when the coordinator reports that a sauce selection is still
     * required, the selection flow is opened instead of adding. The Callback enter/exit pair sits
     * in try/finally so the exit call runs even if the handler throws.
     *
     * Package-private, unlike the other final listeners, so classes in the same package can reach
     * this click listener.
     *
     * Listener for the Save button, kept apart from addToOrderClickListener, which serves the main
     * CTA, the combo row and the redeem button.
     */
    final View.OnClickListener addToOrderClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Callback.onClick_enter(v);
            try {
                if (mItemDetailCoordinator.isSauceSelectionRequired()) {
                    selectSauce(0, true, true);
                } else {
                    addToOrder();
                }
            } finally {
                Callback.onClick_exit();
            }
        }
    };

    /**
     * Opens the same selection flow as the add button, but with both flags false.
     */
    private final View.OnClickListener selectionItemClick = view -> {
        Callback.onClick_enter(view);
        try {
            selectSauce(0, false, false);
        } finally {
            Callback.onClick_exit();
        }
    };

    /**
     * Declining the upsell adds the current bag item unchanged. Unlike the two cross-sell cancels,
     * it sends no add-to-cart event.
     */
    private final View.OnClickListener cancelClickListenerUpSell = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Callback.onClick_enter(v);
            try {
                mRecommendationAlaCarteUpSell = null;
                addItemToBag(mItemDetailCoordinator.getBagItem());
                navigateToNext();
            } finally {
                Callback.onClick_exit();
            }
        }
    };

    /**
     * Declining the active bag cross-sell adds the current bag item, records one add-to-cart
     * event, and moves on.
     */
    private final View.OnClickListener cancelClickListenerActiveBagCrossSell = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Callback.onClick_enter(v);
            try {
                mRecommendationActiveBagCrossSell = null;
                addItemToBag(mItemDetailCoordinator.getBagItem());
                mAnalyticsCore.trackAddToCart(Lists.of(mItemDetailCoordinator.getBagItem()));
                navigateToNext();
            } finally {
                Callback.onClick_exit();
            }
        }
    };

    /**
     * Same as the bag cross-sell cancel, but it clears the à la carte cross-sell recommendation.
     */
    private final View.OnClickListener cancelClickListenerActiveAlaCarteCrossSell = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Callback.onClick_enter(v);
            try {
                mRecommendationActiveAlaCarteCrossSell = null;
                addItemToBag(mItemDetailCoordinator.getBagItem());
                mAnalyticsCore.trackAddToCart(Lists.of(mItemDetailCoordinator.getBagItem()));
                navigateToNext();
            } finally {
                Callback.onClick_exit();
            }
        }
    };

    /**
     * Accepting the upsell uses the first recommended item, so it needs at least one, since get(0)
     * throws on an empty list. The sales item is fetched asynchronously, and on success a new bag
     * item with no modifiers is added before navigating. On failure the message is shown and the
     * recommendation stays set.
     */
    private final View.OnClickListener acceptClickListenerUpSell = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Callback.onClick_enter(v);
            try {
                int menuItemId = mRecommendationAlaCarteUpSell.getRecommendedItems().get(0).getMenuItemId();
                int salesItemId = mRecommendationAlaCarteUpSell.getRecommendedItems().get(0).getSalesItemId();
                mMenuCore.getSalesItem(mCurrentLocation, salesItemId, menuItemId, new MenuCore.SalesItemFetchCallback() {
                    @Override
                    public void onCompletionSuccess(SalesItem salesItem) {
                        mRecommendationAlaCarteUpSell = null;
                        BagItem bagItem = new BagItem(salesItem, new ArrayList<>());
                        addItemToBag(bagItem);
                        navigateToNext();
                    }

                    @Override
                    public void onCompletionFailure(String failureMessage) {
                        mAnalyticsCore.trackErrorModelEvent("error",failureMessage,false,"","","");
                        Toast.makeText(ItemDetailBaseActivity.this, failureMessage, Toast.LENGTH_SHORT).show();
                    }
                });
            } finally {
                Callback.onClick_exit();
            }
        }
    };

    /**
     * Every chosen item is flagged as recommended and added, with one grouped analytics event, and
     * then the main bag item is added with its own event. An empty selection adds only the main
     * item.
     *
     * Typed to the dialog's accept callback rather than View.OnClickListener, so it can only be
     * passed where that listener type is expected.
     */
    private final ConfigurableItemListDialogFragment.AcceptButtonListener acceptButtonListenerActiveBagCrossSell = bagItems -> {
        for (BagItem item : bagItems) {
            item.setIsRecommendedItem(true);
            addItemToBag(item);
        }
        mAnalyticsCore.trackAddToCart("Suggestive Sell | Active Bag Cross Sell", bagItems);
        addItemToBag(mItemDetailCoordinator.getBagItem());
        mAnalyticsCore.trackAddToCart(Lists.of(mItemDetailCoordinator.getBagItem()));
        navigateToNext();
    };

    private final View.OnClickListener addToOrderClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Callback.onClick_enter(v);
            try {
                // Tapping combo while editing calls makeCombo and returns, skipping the tap filter
                // and the add path.
                if (v.getId() == R.id.make_it_a_combo_layout) {
                    trackMakeItComboAnalytics();
                    if (mIsEditing) {
                        makeCombo();
                        return;
                    }
                } else if (v.getId() == R.id.add_button) {
                    if (null != mItemDetailCoordinator.getSelectedSalesItem() && null != mItemDetailCoordinator.getSelectedSalesItem().getDisplayName()) {
                        mAnalyticsCore.trackStartOrderItemButtonClickEvent(mItemDetailCoordinator.getSelectedSalesItem().getDisplayName(), mItemCtaButton.getText().toString());
                    }
                    // The offer button event is sent only for offers that are not rewards.
                    if (mOffer != null && !mOffer.getIsReward())
                        mAnalyticsCore.trackButtonClickEvent(mOffer.getOfferTitle(), "Offer SPP - Add", mOffer.getOfferTitle().toLowerCase());

                } else if (v.getId() == R.id.add_button_reedem) {
                    trackRedeemButtonClick();

                }
                // Ignore repeated taps within one second
                long now = System.currentTimeMillis();
                if (now - mLastClickTime > 1000) {
                    mLastClickTime = now;
                    addToOrderClick();
                }
            } finally {
                Callback.onClick_exit();
            }
        }

        // The order of checks matters: a logged-out user always goes to onboarding first, even
        // while editing, and only logged-in users reach the add or edit-return paths.
        void addToOrderClick() {
            if (!CoreConfig.customerCoreInstance().isUserLoggedIn()) {
                navigateToLoginActivity();
            } else if (!mIsEditing) {
                proceedClickNoEdition();

            } else {
                // While editing, the updated bag item goes back to the caller under "bagItemExtra"
                // and the screen closes.
                setResult(RESULT_OK, new Intent().putExtra("bagItemExtra", mItemDetailCoordinator.getBagItem()));
                finish();
            }
        }

        private void navigateToLoginActivity() {
            // A remote-config flag chooses which onboarding activity opens. It is started
            // single-top for a result with a fixed request code.
            Class onboardingClass = OnboardingFlowChooser.getOnboardingClassByFlag(RemoteConfigValues.getShouldUseNewOnboardingFlow());
            Intent intent = new Intent(ItemDetailBaseActivity.this, onboardingClass);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            ItemDetailBaseActivity.this.startActivityForResult(intent, REQUEST_CODE_LOGIN);
        }

        // Four cases are tried in order: an item opened from the combo screen, a menu item with a
        // combo option and no offer, an offer that is not a single-item type, and otherwise a
        // plain add.
        private void proceedClickNoEdition() {
            if (fromComboScreen && mItemDetailCoordinator.getMenuItem() != null) {
                addToOrder();
            } else if (mItemDetailCoordinator.getMenuItem().getComboMenuItem() != null && mOffer == null) {
                // A new sheet is created only when none exists or the old one is no longer added,
                // so repeated taps cannot show two sheets.
                if (mActiveUpSellBottomSheetFragment == null || !mActiveUpSellBottomSheetFragment.isAdded()) {
                    ChooseOne chooseOne = mItemDetailCoordinator.setupChooseOne(mMenuItem, mBagItem, mCurrentLocation);

                    mActiveUpSellBottomSheetFragment = ActiveUpSellBottomSheetFragment.newInstance(ItemDetailBaseActivity.this, chooseOne);
                    mActiveUpSellBottomSheetFragment.show(getSupportFragmentManager(), "active_upsell_bottom_sheet_fragment");
                }
            } else if (mOffer != null && (OfferType.getOfferTypeFromStr(mOffer.getmRedemptionType()) == null || !OfferType.getOfferTypeFromStr(mOffer.getmRedemptionType()).isSingleItemOfferType())) {
                if (OfferManager.Companion.getMInstance().getRewardItem() == null)
                    OfferManager.Companion.getMInstance().saveRewardItem(mItemDetailCoordinator.getBagItem());
                else
                    OfferManager.Companion.getMInstance().saveQualifyingItem(mItemDetailCoordinator.getBagItem());
                if (!mItemDetailCoordinator.getBagItem().getSalesItem().isFreestyle())
                    setResult(RESULT_OK);
                finish();
            } else {
                addItemToOrder();
            }
        }
    };

    /**
     * Stores the combo's current item nutrition, refreshes the label and, only when the info
     * dialog exists, rebuilds its entree nutrition from the combo coordinator. The loader is
     * hidden only on success; failure leaves it as it is.
     */
    private final CoreBaseResponseListener<NutritionData> mNutritionDataCallback = new CoreBaseResponseListener<NutritionData>() {
        @Override
        public void onCompletionSuccess(NutritionData nutritionData) {
            mComboCoordinatorUtil.getCurrentItem().setNutritionData(nutritionData);
            updateCaloriesLabel();

            if (mInfoDialogFragment != null) {
                List<ModifierInstance> comboModifiers = ItemModifiersCoordinator.allNonSelectionModifierInstancesForBagItem(mComboCoordinatorUtil.getCurrentLocation(), mComboCoordinatorUtil.getCurrentItem(), mComboCoordinatorUtil.getSelectedSalesItem());
                NutritionData comboItemNutritionData = mComboCoordinatorUtil.getCurrentItem().getNutritionData();
                NutritionModifiers nutrition = new NutritionModifiers(comboModifiers, comboItemNutritionData, NutritionModifiers.ItemType.ENTREE_ITEM);
                nutrition.setSelectionLabel(getItemLabel());
                mInfoDialogFragment.setItemNutritionModifiers(nutrition);
            }

            showInfoViewPager();
            mCalorieLoaderAnimationView.setVisibility(View.GONE);
            mCalorieLoaderAnimationLayout.setVisibility(View.GONE);
        }

        @Override
        public void onCompletionFailure(String failureMessage) {

        }
    };

    /**
     * Fills the main calorie and price label from the fetched nutrition, using either the combo
     * bag item or the coordinator's bag item depending on fromComboScreen.
     *
     * Receives the nutrition result requested in onComplete for the coordinator's current bag
     * item.
     */
    private final CoreBaseResponseListener<NutritionData> nutritionDataCoreBaseResponseListener = new CoreBaseResponseListener<NutritionData>() {
        @Override
        public void onCompletionSuccess(NutritionData nutritionData) {
            if(fromComboScreen) {
                mComboCoordinatorUtil.getComboBagItem().setNutritionData(nutritionData);
                mItemCaloriesTextView.setVisibility(View.VISIBLE);
                NutritionData entreeNutritionData = mComboCoordinatorUtil.getComboBagItem().getNutritionData();
                // In the combo branch the reward price is used whenever any offer is present, and
                // the price is not multiplied by stepperQuantity.
                updatePriceCaloriesLabel(mOffer != null ? mItemDetailCoordinator.getBagItem().getEstimatedPriseForReward() : mItemDetailCoordinator.getBagItem().getEstimatedPriceWithModifiers(), entreeNutritionData);
                if (mInfoDialogFragment != null) {
                    List<ModifierInstance> comboModifiers = ItemModifiersCoordinator.allNonSelectionModifierInstancesForBagItem(mComboCoordinatorUtil.getCurrentLocation(), mComboCoordinatorUtil.getComboBagItem(), mComboCoordinatorUtil.getSelectedSalesItem());
                    NutritionModifiers nutrition = new NutritionModifiers(comboModifiers, nutritionData, NutritionModifiers.ItemType.ENTREE_ITEM);
                    nutrition.setSelectionLabel(getItemLabel());
                    mInfoDialogFragment.setItemNutritionModifiers(nutrition);
                }
            } else {
                mItemDetailCoordinator.getBagItem().setNutritionData(nutritionData);
                mItemCaloriesTextView.setVisibility(View.VISIBLE);
                NutritionData entreeNutritionData = mItemDetailCoordinator.getBagItem().getNutritionData();
                // Here the reward price applies only when the offer is a reward; otherwise the
                // price with modifiers is multiplied by the quantity, so 3.0 with a quantity of 3
                // shows 9.0.
                updatePriceCaloriesLabel(mOffer != null && mOffer.getIsReward() ? mItemDetailCoordinator.getBagItem().getEstimatedPriseForReward() : mItemDetailCoordinator.getBagItem().getEstimatedPriceWithModifiers() * stepperQuantity, entreeNutritionData);
                if (mInfoDialogFragment != null) {
                    List<ModifierInstance> comboModifiers = ItemModifiersCoordinator.allNonSelectionModifierInstancesForBagItem(mItemDetailCoordinator.getCurrentLocation(), mItemDetailCoordinator.getBagItem(), mItemDetailCoordinator.getSelectedSalesItem());
                    NutritionModifiers nutrition = new NutritionModifiers(comboModifiers, nutritionData, NutritionModifiers.ItemType.ENTREE_ITEM);
                    nutrition.setSelectionLabel(getItemLabel());
                    mInfoDialogFragment.setItemNutritionModifiers(nutrition);
                }
            }
            // The info pager is shown and the loader hidden only after both the label and the
            // dialog are updated.
            showInfoViewPager();
            mCalorieLoaderAnimationView.setVisibility(View.GONE);
            mCalorieLoaderAnimationLayout.setVisibility(View.GONE);
        }

        // On failure the error is logged and toasted and the calories label is hidden, while the
        // loader views are left unchanged.
        @Override
        public void onCompletionFailure(String failureMessage) {
            mAnalyticsCore.trackErrorModelEvent("error",failureMessage,false,"","","");
            Toast.makeText(ItemDetailBaseActivity.this, failureMessage, Toast.LENGTH_SHORT)
                    .show();

            mItemCaloriesTextView.setVisibility(View.GONE);
        }
    };

    /**
     * A null menu item closes the screen. Otherwise the item is stored in the coordinator before
     * mMenuItem is set and initView runs, so the view is built against the new item.
     *
     * Final like the others, so one fetch callback object serves every menu item request made
     * through it.
     */
    private final MenuCore.MenuItemFetchCallback menuItemFetchCallback = new MenuCore.MenuItemFetchCallback() {
        @Override
        public void onCompletionSuccess(MenuItem response) {
            if (response == null) {
                finish();
            } else {
                // The reward check only sets the flag when the offer's sales item list for this
                // menu item id has more than one entry: 2 entries gives true, 1 entry or a missing
                // list leaves it false. Any exception is swallowed and the flag stays false.
                if (isReward) {
                    try {
                        if (OfferManager.Companion.getMInstance().getOfferMenuSalesItems().get(response.getMenuItemId()) != null && OfferManager.Companion.getMInstance().getOfferMenuSalesItems().get(response.getMenuItemId()).size() > 1) {
                            moreThanOneRewardItemSize = true;
                        }
                    } catch (Exception e) {
                        // do nothing;
                    }
                }
                mItemDetailCoordinator.setMenuItem(response);
                mMenuItem = response;
                initView();
            }
        }

        // On failure the error is logged and shown as a toast, and initView never runs, so the
        // screen stays open without a built item.
        @Override
        public void onCompletionFailure(String failureMessage) {
            mAnalyticsCore.trackErrorModelEvent("error",failureMessage,false,"","","");
            Toast.makeText(ItemDetailBaseActivity.this, failureMessage, Toast.LENGTH_SHORT)
                    .show();
        }
    };

    /**
     * Adds the cross-sell item first, flagged as recommended, then the screen's own mBagItem, with
     * one analytics event for each, and only then moves on. This uses the mBagItem field, not the
     * coordinator's bag item.
     *
     * Typed to the configurable item adapter's selection callback, so it can only be registered
     * where that listener type is expected.
     */
    private final ConfigurableItemRecyclerAdapter.SelectableSalesItemClickListener addLinkClickedCrossSell = new ConfigurableItemRecyclerAdapter.SelectableSalesItemClickListener() {
        @Override
        public void onButtonClick(SalesItem salesItem, int position) {
            BagItem bagItem = new BagItem(salesItem, new ArrayList<>());
            bagItem.setIsRecommendedItem(true);
            addItemToBag(bagItem);
            mAnalyticsCore.trackAddToCart("Suggestive Sell | ALACARTE CROSS SELL",
                    Lists.of(bagItem));
            addItemToBag(mBagItem);
            mAnalyticsCore.trackAddToCart(Lists.of(mBagItem));
            navigateToNext();
        }
    };

    /**
     * Measures how tall a text block would be by laying out a temporary TextView that is never
     * attached. Width is limited with AT_MOST and height is UNSPECIFIED, so the result is the
     * wrapped height in pixels. startOffset pads left, right and bottom but not the top, and size
     * is taken in sp.
     */
    public static int getHeight(Context context, char[] text, int size, int width, Typeface textFont, int startOffset) {
        TextView textView = new TextView(context);
        textView.setPadding(startOffset, 0, startOffset, startOffset);
        textView.setTypeface(textFont);
        textView.setText(new String(text), TextView.BufferType.SPANNABLE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        textView.measure(widthMeasureSpec, heightMeasureSpec);
        return textView.getMeasuredHeight();
    }

    /**
     * The shared formatter chooses between the two calorie labels based on location.
     */
    private String getFormattedCaloriesDescription(NutritionData nutritionData) {
        return NutritionDataFormatterKt.getCaloriesDescriptionByLocation(
                nutritionData,
                getString(R.string.calorie),
                getString(R.string.canadian_calorie));
    }

    /*
     * Builds the product detail screen for one menu item, either on its own or as one component of a
     * combo. onCreate follows a fixed order: it sets window flags and measures the system bars,
     * obtains the service cores, inflates the layout, and reads the bag item and sales item from the
     * launching intent. It then loads those into the shared ItemDetailCoordinator singleton, and into
     * ComboCoordinatorUtil for combo components, before creating the event handler and binding views
     * that read that coordinator state. Because both coordinators are singletons, whatever is set here
     * is what the handler, the callbacks and later dialogs read.
     */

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
                    && getIntent().getExtras().getBinder(INTENT_EXTRA_BAG_ITEM) instanceof ObjectWrapperForBinder) {
                binder = (ObjectWrapperForBinder) getIntent().getExtras().getBinder(INTENT_EXTRA_BAG_ITEM);
            } else {
                binder = null;
            }
            if (binder != null) {
                mBagItem = (BagItem) binder.getData();
            } else if (getIntent().hasExtra(INTENT_EXTRA_BAG_ITEM)) {
                mBagItem = (BagItem) getIntent().getSerializableExtra(INTENT_EXTRA_BAG_ITEM);
            } else {
                mBagItem = mItemDetailCoordinator.getBagItem();
            }
            // The preselected modifier group comes from whichever bag item was resolved above.
            mSelectedModifierGroup = mBagItem.getSelectedModifierGroup();
            mCallFromBrowse = getIntent().getBooleanExtra("call_from_browse", false);
            mIsFromCampaign = getIntent().getBooleanExtra(INTENT_IS_FROM_CAMPAIGN, false);
            if (getIntent().hasExtra("offer_argument")) {
                mOffer = (Offer) getIntent().getParcelableExtra("offer_argument");
            }
            // fromComboScreen and isUpsellProduct are assigned only when their keys are present,
            // so an absent key leaves the field unset rather than false.
            if (getIntent().hasExtra(FROM_COMBO_SCREEN)) {
                fromComboScreen = getIntent().getBooleanExtra(FROM_COMBO_SCREEN, false);
            }
            if (getIntent().hasExtra(FROM_COMBO_UPSELL)) {
                isUpsellProduct = getIntent().getBooleanExtra(FROM_COMBO_UPSELL, false);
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
        mIsEditing = getIntent().getBooleanExtra(INTENT_EXTRA_IS_EDITING_TAG, false);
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
            if (getIntent().getSerializableExtra("com.evretro.mobile.salesItemExtra") != null) {
                mItemDetailCoordinator.setSelectedSalesItem((SalesItem) getIntent()
                        .getSerializableExtra("com.evretro.mobile.salesItemExtra"));
            }
        } else {
            // position falls back to -1 when no index is passed.
            position = getIntent().getIntExtra(INTENT_ITEM_INDEX, -1);
            mShouldUpdateSalesItem = getIntent().getBooleanExtra("combo_sales_item_edit", false);
            mComboCoordinatorUtil = ComboCoordinatorUtil.getInstance();
            mComboCoordinatorUtil.setCurrentLocation(mCurrentLocation);
            MenuItem comboMenuItem = (MenuItem) getIntent().getSerializableExtra(INTENT_EXTRA_MENU_ITEM);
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
                showInfoViewPager();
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
                resetModifier();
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
                    args.putSerializable(INTENT_EXTRA_MENU_ITEM, mComboCoordinatorUtil.getComboMenuItem());
                    args.putBinder(INTENT_EXTRA_BAG_ITEM, new ObjectWrapperForBinder(mComboCoordinatorUtil.getComboBagItem()));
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

    /*
     * Drives an item detail screen: it ties the add-to-bag quantity stepper, the call-to-action
     * button, the back buttons, the nutrition links and the price and calorie labels to the bag item
     * held by the ItemDetailCoordinator. initView refreshes the view, sets the image's accessibility
     * text, starts three recommendation fetches, wires the nutrition links and configures the stepper
     * last. Each stepper change writes the new quantity into the coordinator's bag item and recomputes
     * the shown price through the event handler, so the stored quantity, the bag item and the price
     * label stay in step. The price and calorie layout switches between a reward or national-default
     * mode and a normal mode by editing the MotionLayout start ConstraintSet. Saving a favorite wraps
     * the coordinator's bag item in a FavoriteMeal and hands it to the preference core.
     */

    /**
     * Steps run in a fixed order: updateView first, then image accessibility text and toolbar,
     * then recommendation fetches and link listeners, and the stepper last.
     */
    private void initView() {
        updateView();
        ImageView itemImage = (ImageView) findViewById(R.id.item_detail_image_view);
        if(mItemDetailCoordinator != null) {
            if (mItemDetailCoordinator.getSelectedSalesItem() != null) {
                configureToolbar(getResources().getDimensionPixelSize(R.dimen.margin_xxlarge));
                // Content description is the display name, a spacing string and the word for
                // image, for example "Burger" + " " + "image".
                String itemContentDescription = mItemDetailCoordinator.getSelectedSalesItem().getDisplayName() + getString(R.string.spaced_string) + getString(R.string.image);
                itemImage.setContentDescription(itemContentDescription);
            } else {
                // With no selected sales item, the description uses the menu item's name unless
                // the screen was opened from a combo.
                configureToolbar(getResources().getDimensionPixelSize(R.dimen.margin_xxlarge));
                if (fromComboScreen) {
                    String itemContentDescription = mComboCoordinatorUtil.getComboMenuItem().getDisplayName() + getString(R.string.spaced_string) + getString(R.string.image);
                    itemImage.setContentDescription(itemContentDescription);
                } else {
                    String itemContentDescription = mItemDetailCoordinator.getMenuItem().getDisplayName() + getString(R.string.spaced_string) + getString(R.string.image);
                    itemImage.setContentDescription(itemContentDescription);
                }
            }
        }else{
            configureToolbar(getResources().getDimensionPixelSize(R.dimen.margin_xxlarge));

        }
        // Needs a non-null coordinator and bag item, because the menu item id is read from the bag
        // item.
        getRecommendations(mItemDetailCoordinator.getBagItem());
        // Both nutrition links, the single-item one and the combo one, scroll to the same
        // nutrition section.
        nutritionLink.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                scrollToNutrition();
            }
        });
        nutritionLinkCombo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                scrollToNutrition();
            }
        });
        // Runs last so the CTA accessibility check inside it sees the button text and visibility
        // already set by updateView.
        setupAddToBagStepper();
    }

    void setupAddToBagStepper() {
        // Picks the starting icons: a value at the minimum greys out minus, a value at the maximum
        // greys out plus, and a value between the limits leaves the icons as they are.
        if (mAddItemStepper.getValue().intValue() == mAddItemStepper.getMinValue()) {
            mAddItemStepper.setLeftButtonImage(R.drawable.ic_minus_add_to_bag_disable);
            mAddItemStepper.setRightButtonImage(R.drawable.ic_plus_add_to_bag);
        } else if (mAddItemStepper.getValue().intValue() == mAddItemStepper.getMaxValue()) {
            mAddItemStepper.setRightButtonImage(R.drawable.ic_plus_add_to_bag_disbale);
            mAddItemStepper.setLeftButtonImage(R.drawable.ic_minus_add_to_bag);
        }
        // if user not logged in changed button text to sign up and add
        if (!mCustomerCore.isUserLoggedIn()) {
            mItemCtaButton.setText(getString(R.string.sign_up_and_add));
            mItemCtaButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getInteger(R.integer.add_cta_size_small));
            if(!LocaleUtil.getDefaultLocale().getLanguage().equalsIgnoreCase(SupportLinks.ENGLISH_LANGUAGE_CODE)){
                mItemCtaButton.setCompoundDrawables(null, null, null, null);
            }
        }
        mAddItemStepper.setContentDescriptionLeftImage(getString(R.string.decrease_quantity_of, mBagItem.getDisplayName()));
        mAddItemStepper.setContentDescriptionRightImage(getString(R.string.increase_quantity_of, mBagItem.getDisplayName()));
        mAddItemStepper.setContentDescription(stepperQuantity + getString(R.string.spaced_string) + mBagItem.getDisplayName());
        // The quantity description is set only while the button reads the add label and is
        // visible, e.g. quantity 2 gives "Quantity 2, Add to bag".
        if (getString(R.string.add).contentEquals(mItemCtaButton.getText()) && mItemCtaButton.getVisibility() == View.VISIBLE) {
            mItemCtaButton.setContentDescription(getString(R.string.quantity) + getString(R.string.spaced_string) + stepperQuantity + getString(R.string.comma_string) + getString(R.string.add_to_bag));
        }
        mAddItemStepper.setOnValueChangedListener(new Stepper.OnValueChangedListener<Integer>() {
            @Override
            public void onValueChanged(Stepper stepper, Integer value) {
                // Every change resets both icons to enabled; onMinimumHit and onMaximumHit grey
                // out one side when a limit is reached.
                mAddItemStepper.setLeftButtonImage(R.drawable.ic_minus_add_to_bag);
                mAddItemStepper.setRightButtonImage(R.drawable.ic_plus_add_to_bag);
                // Compares against the old quantity before overwriting it, so an unchanged value
                // is tracked as a removal.
                if (stepperQuantity < value) {
                    trackAddQuantityStepperClick();
                } else {
                    trackRemoveQuantityStepperClick();
                }
                stepperQuantity = value;
                // Without a bag item only the stored quantity changes; the price and accessibility
                // text stay as they were.
                if (mItemDetailCoordinator.getBagItem() != null) {
                    mItemDetailCoordinator.getBagItem().setQuantity(value);
                    // Reward offers show the reward estimate without multiplying by quantity;
                    // otherwise the per-item price with modifiers is multiplied, e.g. 3.49 × 2 =
                    // 6.98 before formatting.
                    String uiPrice = itemDetailsBaseActivityEventHandler.getDisplayPrice(
                            mOffer != null && mOffer.getIsReward() ? mItemDetailCoordinator.getBagItem().getEstimatedPriseForReward()
                                    : mItemDetailCoordinator.getBagItem().getEstimatedPriceWithModifiers() * value, false, "");
                    setItemPriceText(uiPrice);
                    mAddItemStepper.setContentDescription(stepperQuantity + getString(R.string.spaced_string) + mBagItem.getDisplayName());
                    if (getString(R.string.add).contentEquals(mItemCtaButton.getText()) && mItemCtaButton.getVisibility() == View.VISIBLE) {
                        mItemCtaButton.setContentDescription(getString(R.string.quantity) + getString(R.string.spaced_string) +
                                stepperQuantity + getString(R.string.comma_string) + getString(R.string.add_to_bag));
                    }
                }
            }

            @Override
            public void onMinimumHit(Stepper stepper, Integer value) {
                mAddItemStepper.setLeftButtonImage(R.drawable.ic_minus_add_to_bag_disable);
                mAddItemStepper.setRightButtonImage(R.drawable.ic_plus_add_to_bag);
            }

            @Override
            public void onMaximumHit(Stepper stepper, Integer value) {
                // At the maximum the plus icon uses the disabled drawable and minus is enabled
                // again.
                mAddItemStepper.setRightButtonImage(R.drawable.ic_plus_add_to_bag_disbale);
                mAddItemStepper.setLeftButtonImage(R.drawable.ic_minus_add_to_bag);
            }
        });
    }

    void configureToolbar(int toolbarElevation) {
        // The standard back button simply runs the normal back navigation.
        backButton.setOnClickListener(V -> {
            onBackPressed();
        });
        // The reward-flow back button reuses the standard button's click, then logs an analytics
        // event named for a reward or an offer.
        backButtonRewardFlow.setOnClickListener(v -> {
            backButton.performClick();
            if (mOffer != null) {
                String eventNameBackButton = mOffer.getIsReward() ? "Back - SPP - Rewards" : "Back - SPP - Offers";
                // The offer title is lowercased with Locale.ROOT so the logged value does not
                // depend on the device language.
                mAnalyticsCore.trackButtonClickEvent(mOffer.getOfferTitle(),
                        eventNameBackButton, mOffer.getOfferTitle().toLowerCase(Locale.ROOT));
            }

        });
    }

    @Override
    public void isCtaVisible(boolean isVisible) {
        if (fromComboScreen) {
            // The button text is reset to the add label only when the layout goes from hidden to
            // visible, so text set while the layout is visible is left alone.
            if (mItemCtaLayoutSave.getVisibility() != View.VISIBLE) {
                mItemCtaLayoutSave.setVisibility(View.VISIBLE);
                mItemCtaButton.setText(getString(R.string.add));
            }
            mItemCtaLayoutSave.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            if(mShoppingBagCore.getLocation() == null || mShoppingBagCore.getLocation().isDefaultNational()) {
                mItemCtaLayoutSave.setVisibility(View.VISIBLE);
            }
            mItemCtaLayout.setVisibility(View.GONE);
        } else {
            if (mItemCtaLayout.getVisibility() != View.VISIBLE) {
                mItemCtaLayout.setVisibility(View.VISIBLE);
                mItemCtaButton.setText(getString(R.string.add));
            }
            // With an offer present isVisible is ignored, and the layout stays visible because the
            // step above already showed it.
            if (mOffer == null) {
                mItemCtaLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            }
            if(mShoppingBagCore.getLocation() == null || mShoppingBagCore.getLocation().isDefaultNational() ) {
                mItemCtaLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Function to retrieve recommendations for item
     */
    private void getRecommendations(BagItem bagItem) {

        // Three independent requests for the same menu item id, one per recommendation type
        // string; each callback fills only its own field, and failures are ignored.
        mRecommendationsCore.getRecommendationsForMenuItem(bagItem.getMenuItemId(), "ALACARTE_UPSELL",
                new RecommendationsCore.RecommendationsForItemFetchCallback() {
            @Override
            public void onCompletionSuccess(Recommendation response) {
                mRecommendationAlaCarteUpSell = response;
            }

            @Override
            public void onCompletionFailure(String message) {
            }
        });
        mRecommendationsCore.getRecommendationsForMenuItem(bagItem.getMenuItemId(), "ACTIVE_BAG_CROSS_SELL",
                new RecommendationsCore.RecommendationsForItemFetchCallback() {
            @Override
            public void onCompletionSuccess(Recommendation response) {
                mRecommendationActiveBagCrossSell = response;
            }

            @Override
            public void onCompletionFailure(String message) {
            }
        });
        mRecommendationsCore.getRecommendationsForMenuItem(bagItem.getMenuItemId(), "ALACARTE_CROSS_SELL",
                new RecommendationsCore.RecommendationsForItemFetchCallback() {
            @Override
            public void onCompletionSuccess(Recommendation response) {
                mRecommendationActiveAlaCarteCrossSell = response;
            }

            @Override
            public void onCompletionFailure(String message) {
            }
        });
    }

    private void updatePriceCaloriesLabel(float estimatedPrice, NutritionData nutritionData) {
        // Items with an empty selection-group map, and freestyle items, use the local single-item
        // label logic; everything else goes to the event handler's entree version.
        if ((mSelectionGroups != null && mSelectionGroups.isEmpty()) || mItemDetailCoordinator.getSelectedSalesItem().isFreestyle()) {
            updatePriceCaloriesLabelForItem(estimatedPrice, nutritionData);
        } else {
            itemDetailsBaseActivityEventHandler.updatePriceCaloriesLabelForEntreeItem(estimatedPrice, nutritionData, this);
        }
        // Because && binds tighter than ||, this reads as (reward offer) or (national-default
        // location); either one swaps in the reward-flow back button.
        if (mOffer != null && mOffer.getIsReward() || mCurrentLocation.isDefaultNational()) {
            backButtonRewardFlow.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.GONE);
            // A non-zero reward price at a real location keeps the separate calorie row: the
            // entree layout is pinned below the price view and the divider bars are shown.
            if (mBagItem.getEstimatedPriseForReward() != 0 && !mCurrentLocation.isDefaultNational()) {
                // Edits the start ConstraintSet and applies it so the layout change also holds in
                // the MotionLayout start state, not just in the current frame.
                ConstraintSet set = motionLayout.getConstraintSet(R.id.start);
                set.getConstraint(R.id.entree_only_layout).layout.topToBottom = R.id.item_price_text_view;
                set.getConstraint(R.id.entree_only_layout).layout.topToTop = ConstraintLayout.LayoutParams.UNSET;
                set.applyTo(motionLayout);
                findViewById(R.id.vertical_bar_top_animation_second).setVisibility(View.VISIBLE);
                itemNutritionVerticalTop.setVisibility(View.VISIBLE);
                mItemCaloriesTextView.setVisibility(View.VISIBLE);
                if (mItemCaloriesTextView.getText().length() == 0) {
                    // INVISIBLE rather than GONE keeps the divider's space when there is no
                    // calorie text.
                    itemNutritionVertical.setVisibility(View.INVISIBLE);
                } else {
                    itemNutritionVertical.setVisibility(View.VISIBLE);
                }
            } else {
                // Otherwise calories move into the upper price text view and the separate calorie
                // row and dividers are hidden.
                itemNutritionVertical.setVisibility(View.GONE);
                mItemPriceUpperTextView.setText(mItemCaloriesTextView.getText());
                if (mItemCaloriesTextView.getText().length() == 0) {
                    // With no calorie text, the entree layout's top is aligned to the price view's
                    // top instead of sitting below it, so no empty row is left.
                    ConstraintSet set = motionLayout.getConstraintSet(R.id.start);
                    set.getConstraint(R.id.entree_only_layout).layout.topToBottom = ConstraintLayout.LayoutParams.UNSET;
                    set.getConstraint(R.id.entree_only_layout).layout.topToTop = R.id.item_price_text_view;
                    set.applyTo(motionLayout);
                } else {
                    itemCaloriesTextViewTop.setText("");
                }
                itemNutritionVerticalTop.setVisibility(View.GONE);
                findViewById(R.id.vertical_bar_top_animation_second).setVisibility(View.GONE);
                mItemCaloriesTextView.setVisibility(View.GONE);
            }
        }
    }

    private void updatePriceCaloriesLabelForItem(float estimatedPrice, NutritionData nutritionData) {
        boolean isReward = mItemDetailCoordinator.getBagItem().isReward();
        // The price is rewritten only for a non-zero estimate or a reward item, so a zero-priced
        // non-reward item keeps its previous label.
        if (estimatedPrice != 0 || isReward) {
            // The bag item's quantity is synced to the stepper first, keeping it consistent with
            // the price multiplied below.
            mItemDetailCoordinator.getBagItem().setQuantity(stepperQuantity);
            setItemPriceText(itemDetailsBaseActivityEventHandler.getDisplayPrice(
                    mOffer != null && mOffer.getIsReward() ? mItemDetailCoordinator.getBagItem().getEstimatedPriseForReward() :
                            mItemDetailCoordinator.getBagItem().getEstimatedPriceWithModifiers() * stepperQuantity, false, ""));
        }

        // Missing nutrition data clears the calorie label, and combo screens always clear it after
        // formatting.
        if (nutritionData == null) {
            mItemCaloriesTextView.setText("");
        } else {
            mItemCaloriesTextView.setText(getFormattedCaloriesDescription(nutritionData));
            if (fromComboScreen) {
                mItemCaloriesTextView.setText("");
            }

        }
    }

    @Override
    public void onAddFavoriteConfirm(String favoriteName) {
        /* Save new favorite at user's end */
        System.out.println("Save favorite " + favoriteName);
        // The favorite holds a one-element list with the coordinator's current bag item, including
        // its quantity and modifiers; the result comes back through saveFavoriteResponseListener.
        FavoriteMeal favoriteMeal = new FavoriteMeal(favoriteName, Lists.of(mItemDetailCoordinator.getBagItem()));
        mPreferenceCore.saveFavoriteMeal(favoriteMeal, saveFavoriteResponseListener);
    }

    /*
     * Builds the detail screen for one menu item, either on its own or as one slot of a combo when
     * fromComboScreen is true. updateView is the central refresh: it syncs the combo's current sales
     * group, builds an ItemCustomizationCoordinator from the location, selected sales item and bag
     * item, and turns its modifier groups into "basics" and "extras" lists through the event handler.
     * It then sets up the call-to-action button, the offer or reward banner, the size or style
     * segmented control, the selection and nutrition labels and the modifier lists, and wires the
     * click listeners last. The fields act as shared state between these steps, so the order of calls
     * inside updateView matters: mSizeDialogOptions is loaded before setUpSizeOption reads it, and
     * both modifier lists exist before updateYourChangesData uses them. updateComboCoordinator feeds
     * the combo singleton from the launching intent.
     */

    /**
     * Rebuilds the whole screen from the current coordinators. Outside a combo it does nothing
     * until the bag item, the menu item and the name view all exist; in a combo that check is
     * skipped. fromComboScreen, isReward and moreThanOneRewardItemSize are boxed Booleans that are
     * unboxed directly, so they need a value before this runs.
     */
    private void updateView() {
        if ((!fromComboScreen) && (mItemDetailCoordinator.getBagItem() == null || mItemDetailCoordinator.getMenuItem() == null || mItemNameTextView == null)) {
            return;
        }

        if (fromComboScreen) {
            // Narrows the combo's sales group at this index to the group that holds the current
            // item's sales item id, then stores it so the size options and size button below use
            // the matching group.
            SalesGroup salesGroup = mComboCoordinatorUtil.getComboMenuItem().getSalesGroups().get(position);
            salesGroup = salesGroup.getSalesGroupForSalesItemId(mComboCoordinatorUtil.getCurrentItem().getSalesItemId());
            mComboCoordinatorUtil.setCurrentSalesGroup(salesGroup);
        }

        // A new coordinator is built on every refresh, so a changed selected sales item or bag
        // item is picked up here; setupWhatsOnItData builds it again later in the same pass.
        itemCustomizationCoordinator = new ItemCustomizationCoordinator(mCurrentLocation, mItemDetailCoordinator.getSelectedSalesItem(), mBagItem);
        //Modifier Instance Basic Groups
        if (fromComboScreen) {
            mModifierInstanceBasicsGroups = itemDetailsBaseActivityEventHandler.getModifierGroupItemsForCombo(itemCustomizationCoordinator.getDefaultModifierGroups(), true, mBagItem.getModifiers());
        } else {
            mModifierInstanceBasicsGroups = itemDetailsBaseActivityEventHandler.getModifierGroupItems(itemCustomizationCoordinator.getDefaultModifierGroups(), true);
        }
        //Modifier Instance Extras Groups
        mModifierInstanceExtraGroups = itemDetailsBaseActivityEventHandler.getModifierGroupItems(itemCustomizationCoordinator.getExtraModifierGroups(), false);
        //Selection Groups
        mSelectionGroups = new HashMap<SalesAndBagItems, ModifierGroup>();
        //Product Image
        displayProductImage();

        if (!fromComboScreen) {
            //Favorite Button
            updateFavoriteButton();
            // Size options are loaded only for a standalone item; a combo reads them from the
            // combo coordinator instead, and hides the favorite button.
            mSizeDialogOptions = mItemDetailCoordinator.loadSizeOptionButton();
        } else {
            mFavoriteButton.setVisibility(View.GONE);
            //Size Button
            if (mComboCoordinatorUtil.getCurrentSalesGroup() != null) {
                mSizeDialogOptions = mComboCoordinatorUtil.getUpdateSizeDialogOptions();
            }
        }

        //Add to Order CTA Button
        if (mOffer != null) {
            showCtaButton(CtaButton.ADD); //In case of offer, text - Add to Order will always be shown
        } else {

            // With no offer, an edit of an existing bag item turns the button into Save (DONE); a
            // new item keeps the Add label.
            showCtaButton(mIsEditing ? CtaButton.DONE : CtaButton.ADD);
        }

        if (mOffer != null) {
            OfferType offerType = OfferType.getOfferTypeFromStr(mOffer.getmRedemptionType());

            // Only a single-item FREE_X offer swaps the stepper and add button for the redeem
            // layout; the redeem button then uses the same add-to-order listener.
            if (offerType != null
                    &&
                    offerType.isSingleItemOfferType() && offerType == OfferType.FREE_X
            ) {
                mAddItemStepper.setVisibility(View.GONE);
                mItemCtaRedeemButton.setText(getString(R.string.rewards_redeem));
                mItemCtaRedeemButton.setOnClickListener(addToOrderClickListener);
                mItemCtaLayout.setVisibility(View.GONE);
                mItemCtaLayout.setBackground(null);
                mItemCtaButton.setVisibility(View.GONE);
                redeemLayout.setVisibility(View.VISIBLE);
                sppLayoutSize.setVisibility(View.GONE);
            } else {
                // rewardLayout is hidden here but shown again a few lines below, so the banner
                // ends up visible for every offer; only the redeem layout and the redeem button
                // stay hidden.
                rewardLayout.setVisibility(View.GONE);
                redeemLayout.setVisibility(View.GONE);
                sppLayoutSize.setVisibility(View.VISIBLE);
                mItemCtaRedeemButton.setVisibility(View.GONE);
            }

            mRewardSunBurstImageView.setVisibility(View.VISIBLE);
            rewardText.setText(mOffer.getOfferTitle());
            rewardLayout.setVisibility(View.VISIBLE);
            rewardLayout.setContentDescription(mOffer.getOfferTitle());

            // An offer that isn't a reward gets the offer label, colour, icon, background and
            // status bar colour instead of the reward styling.
            if (!mOffer.getIsReward()) {
                rewardType.setText(getString(R.string.offer_title));
                rewardType.setTextColor(ContextCompat.getColor(this, R.color.menu_text_selected_color));
                rewardType.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        ContextCompat.getDrawable(this, R.drawable.ic_offer_menupage_icon),
                        null, null, null);
                mRewardSunBurstImageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_offer_bg));
                setStatusBarColor(R.color.offer_text_color);

            }
        } else {
            // No offer: every reward and redeem view is hidden.
            rewardLayout.setVisibility(View.GONE);
            redeemLayout.setVisibility(View.GONE);
            mItemCtaRedeemButton.setVisibility(View.GONE);
        }
        //Show Information Button
        updateInfoButton();

        //Make It A Combo Button
        updateMakeComboButton();

        updateItemNameTextView();

        handleModifiers();

        // Decide sizeOption should show or not
        setUpStyleOrSizeOption();

        //Nutritional Info
        updateNutritionInfo();

        //Set Nutrition Info Layout
        setNutritionLayout();

        //Selection
        handleSelectionGroups();

        //Dressing Nutritional Info
        updateDressingNutritionInfo();

        setupWhatsOnItData();

        updateYourChangesData();

        //Ready for the event Listener
        makeItAComboLayout.setOnClickListener(addToOrderClickListener);
        mItemCtaButton.setOnClickListener(addToOrderClickListener);
        mItemCtaButtonSave.setOnClickListener(addToOrderClick);
        isCtaVisible(true);
    }

    /**
     * Changes the CTA only for DONE and for values with no case of their own. ADD and NEXT leave
     * the button as laid out. DONE makes it a Save button with no icon and hides the stepper with
     * INVISIBLE, so it still takes up its space. NONE falls to the default branch and removes the
     * button.
     */
    private void showCtaButton(CtaButton ctaButton) {

        switch (ctaButton) {
            case NEXT:
                break;
            case ADD:
                break;
            case DONE:
                mItemCtaLayout.setBackground(null);
                mAddItemStepper.setVisibility(View.INVISIBLE);
                mItemCtaButton.setText(getString(R.string.save));
                mItemCtaButton.setCompoundDrawables(null, null, null, null);
                mItemCtaButton.setContentDescription(getString(R.string.save_changes));
                break;
            default:
                mItemCtaButton.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Chooses between the style selector and the size control. In a combo, a visible swap for a
     * bag item that isn't Freestyle shows the style selector. A size button allowed by the current
     * sales group then shows the size control, even if style had hidden it. If neither is shown,
     * the top margins and paddings are set to zero so no gap is left.
     */
    private void setUpStyleOrSizeOption() {
        if (fromComboScreen) {
            boolean isShowSwap = mComboCoordinatorUtil.shouldShowSwap(mHasSelectedItem, mShouldUpdateSalesItem);
            boolean isSetUpStyle = false;
            boolean isSetUpSize = false;

            if (isShowSwap && !mBagItem.isFreeStyle()) {
                sppLayoutSize.setVisibility(View.GONE);
                setUpStyleSelection();
                isSetUpStyle = true;
            }
            if (mComboCoordinatorUtil.getCurrentSalesGroup() != null
                    && mComboCoordinatorUtil.shouldShowSizeButton()) {
                sppLayoutSize.setVisibility(View.VISIBLE);
                setUpSizeOption();
                isSetUpSize = true;
            }
            // Neither style nor size shown: collapse the top spacing
            if (!isSetUpStyle && !isSetUpSize) {
                ViewGroup.MarginLayoutParams makeComboParams = (ViewGroup.MarginLayoutParams) makeItAComboLayout.getLayoutParams();
                makeComboParams.topMargin = 0;
                makeItAComboLayout.requestLayout();
                ViewGroup.MarginLayoutParams sizeBtnParams = (ViewGroup.MarginLayoutParams) sppLayoutSize.getLayoutParams();
                sizeBtnParams.topMargin = 0;
                sppLayoutSize.requestLayout();
                mWhatsOnItMainLayout.setPadding(mWhatsOnItMainLayout.getPaddingLeft(), 0, mWhatsOnItMainLayout.getPaddingRight(), mWhatsOnItMainLayout.getPaddingBottom());
                yourChangesConstraintLayout.setPadding(yourChangesConstraintLayout.getPaddingLeft(), 0, yourChangesConstraintLayout.getPaddingRight(), yourChangesConstraintLayout.getPaddingBottom());
            }
        } else {
            // Outside a combo, a selection label other than "size" (compared without case) means
            // the item has styles rather than sizes, so the style selector replaces the size row.
            if (mItemDetailCoordinator.getMenuItem().getSelectionLabel() != null
                    && !mItemDetailCoordinator.getMenuItem().getSelectionLabel().equalsIgnoreCase(getString(R.string.btn_size))) {
                sppLayoutSize.setVisibility(View.GONE);
                setUpStyleSelection();
            }
            // A reward item shows sizes only when it has more than one size. A regular item always
            // goes to setUpSizeOption, which hides the row itself when there are one or no
            // options.
            if (isReward) {
                if (moreThanOneRewardItemSize) {
                    sppLayoutSize.setVisibility(View.VISIBLE);
                    setUpSizeOption();
                } else
                    sppLayoutSize.setVisibility(View.GONE);
            } else {
                setUpSizeOption();
            }
        }
    }

    /**
     * Loads the combo slot from the intent, or from the activity's intent when null. The sales
     * group index defaults to -1 when missing and goes to the coordinator, not to the position
     * field. If the intent has a sales group and no item was passed in, the item is marked as not
     * yet chosen, and the group's default item, or else its first item, is used. updateCurrentItem
     * runs last so it sees both the group and the selected item.
     */
    private void updateComboCoordinator(Intent intent, SalesItem currentSalesItem) {
        if (intent == null) {
            intent = getIntent();
        }
        int position = intent.getIntExtra("sales_group_index", -1);

        mComboCoordinatorUtil = ComboCoordinatorUtil.getInstance();

        SalesGroup salesGroup = (SalesGroup) intent.getSerializableExtra("sales_group_extra");
        if (salesGroup != null && currentSalesItem == null) {
            mHasSelectedItem = false;
            if (salesGroup.getDefaultSalesItem() != null) {
                currentSalesItem = salesGroup.getDefaultSalesItem();
            } else {
                currentSalesItem = salesGroup.getSalesItems().get(0);
            }
        }

        mComboCoordinatorUtil.setSalesGroupIndex(position);
        if (salesGroup != null) {
            mComboCoordinatorUtil.setCurrentSalesGroup(salesGroup);
        }

        mComboCoordinatorUtil.setSelectedSalesItem(currentSalesItem);
        mComboCoordinatorUtil.updateCurrentItem();
    }

    /**
     * Builds a segmented control with one equal-weight text view per option: the weight sum equals
     * the option count and each view has weight 1. Three options give a rounded-left first
     * segment, a plain top and bottom middle one and a rounded-right last one; two options give
     * only left and right. With one or no option the row is hidden.
     */
    private void setUpSizeOption() {
        if (mSizeDialogOptions.size() <= 1) {
            sppLayoutSize.setVisibility(View.GONE);
            return;
        }

        sppLayoutSize.setWeightSum(mSizeDialogOptions.size());
        // Old segments are removed first, so repeated refreshes don't stack duplicate views.
        sppLayoutSize.removeAllViews();
        int i = 0;
        for (ActionItem actionItem : mSizeDialogOptions) {
            TextView titleTxvw = new IntroBoldTextView(this);
            titleTxvw.setSelected(actionItem.selected);
            String title = actionItem.getTitle();
            if (title != null) {
                titleTxvw.setText(toTitleCase(title));
            } else {
                // An option with no title is still added and still counted, so the first and last
                // shapes follow list positions, not the visible segments.
                titleTxvw.setVisibility(View.GONE);
            }

            final int actionId = actionItem.getActionId();
            // The action id is copied into a final local so the lambda passes this option's id to
            // salesItemSelected.
            titleTxvw.setOnClickListener(view -> salesItemSelected(actionId));
            titleTxvw.setFocusable(true);

            titleTxvw.setClickable(true);
            LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT, 1);
            titleTxvw.setGravity(Gravity.CENTER);
            titleTxvw.setTextSize(getResources().getDimension(R.dimen.dimen_6_dp));
            // Sets the selected or unselected colours; the shape drawables chosen below then
            // replace this background colour but keep the same white-on-selected or black text.
            if (titleTxvw.isSelected()) {
                titleTxvw.setBackgroundColor(ContextCompat.getColor(this, R.color.blue_new_spp));
                titleTxvw.setTextColor(ContextCompat.getColor(this, R.color.white));
            } else {
                titleTxvw.setTextColor(ContextCompat.getColor(this, R.color.black));
                titleTxvw.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
            }
            if (i == 0) {
                if (titleTxvw.isSelected()) {
                    titleTxvw.setBackground(ResourcesCompat.getDrawable(getResources(),
                            R.drawable.border_rounded_left_blue_background, getTheme()));
                    titleTxvw.setTextColor(ContextCompat.getColor(this, R.color.white));
                } else {
                    titleTxvw.setTextColor(ContextCompat.getColor(this, R.color.black));
                    titleTxvw.setBackground(ResourcesCompat.getDrawable(getResources(),
                            R.drawable.border_rounded_left, getTheme()));
                }
            } else if (i == (mSizeDialogOptions.size() - 1)) {
                if (titleTxvw.isSelected()) {
                    titleTxvw.setBackground(ResourcesCompat.getDrawable(getResources(),
                            R.drawable.border_rounded_right_blue_background, getTheme()));
                    titleTxvw.setTextColor(ContextCompat.getColor(this, R.color.white));
                } else {
                    titleTxvw.setTextColor(ContextCompat.getColor(this, R.color.black));
                    titleTxvw.setBackground(ResourcesCompat.getDrawable(getResources(),
                            R.drawable.border_rounded_right, getTheme()));
                }

            } else {
                if (titleTxvw.isSelected()) {
                    titleTxvw.setBackground(ResourcesCompat.getDrawable(getResources(),
                            R.drawable.border_plain_top_bottom_blue_background, getTheme()));
                    titleTxvw.setTextColor(ContextCompat.getColor(this, R.color.white));
                } else {
                    titleTxvw.setTextColor(ContextCompat.getColor(this, R.color.black));
                    titleTxvw.setBackground(ResourcesCompat.getDrawable(getResources(),
                            R.drawable.border_plain_top_bottom, getTheme()));
                }
            }
            titleTxvw.setPadding(0,
                    (int) getResources().getDimension(R.dimen.dimen_10_dp), 0,
                    (int) getResources().getDimension(R.dimen.dimen_10_dp));
            i++;
            titleTxvw.setLayoutParams(textViewLayoutParams);

            sppLayoutSize.addView(titleTxvw);
        }
    }

    /**
     * Fills the "what's on it" grid and the extras list from a newly built coordinator. Basics
     * appear in a three-column grid and are handed to the event handler; extras appear in a
     * vertical list. Each section is hidden when it has no groups. The extras list is rebuilt only
     * when the coordinator has extra groups.
     */
    private void setupWhatsOnItData() {
        itemCustomizationCoordinator = new ItemCustomizationCoordinator(mCurrentLocation, mItemDetailCoordinator.getSelectedSalesItem(), mBagItem);

        if (fromComboScreen) {
            mModifierInstanceBasicsGroups = itemDetailsBaseActivityEventHandler.getModifierGroupItemsForCombo(itemCustomizationCoordinator.getDefaultModifierGroups(), true, mBagItem.getModifiers());
        } else {
            mModifierInstanceBasicsGroups = itemDetailsBaseActivityEventHandler.getModifierGroupItems(itemCustomizationCoordinator.getDefaultModifierGroups(), true);
        }

        if (mModifierInstanceBasicsGroups.size() > 0) {
            mWhatsOnItMainLayout.setVisibility(View.VISIBLE);
            itemDetailsBaseActivityEventHandler.setModifiersGroups(mModifierInstanceBasicsGroups);
            mWhatsOnItRecyclerAdapter = new WhatsOnItRecyclerAdapter(mModifierInstanceBasicsGroups, this);
            GridLayoutManager layoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
            mWhatsOnItRecyclerView.setLayoutManager(layoutManager);
            // Nested scrolling is off so these lists don't take part in nested scrolling with
            // their parent.
            mWhatsOnItRecyclerView.setNestedScrollingEnabled(false);
            mWhatsOnItRecyclerView.setAdapter(mWhatsOnItRecyclerAdapter);
        } else {
            mWhatsOnItMainLayout.setVisibility(View.GONE);
        }

        if (itemCustomizationCoordinator.getExtraModifierGroups().size() > 0) {
            mModifierInstanceExtraGroups = itemDetailsBaseActivityEventHandler.getModifierGroupItems(itemCustomizationCoordinator.getExtraModifierGroups(), false);
            // The extras adapter gets the combo and campaign flags along with the coordinator, so
            // it can act differently in those flows.
            mAddExtraRecyclerAdapter = new AddExtraRecyclerAdapter(itemCustomizationCoordinator, mModifierInstanceExtraGroups, this, this.getApplicationContext(), fromComboScreen, mIsFromCampaign);
            LinearLayoutManager layoutManager1 = new LinearLayoutManager(this);
            mAddExtraRecyclerView.setLayoutManager(layoutManager1);
            mAddExtraRecyclerView.setNestedScrollingEnabled(false);
            mAddExtraRecyclerView.setAdapter(mAddExtraRecyclerAdapter);
            addExtraMainLayout.setVisibility(View.VISIBLE);
        } else {
            addExtraMainLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the "your changes" list only when the bag item, the list view and both modifier group
     * lists exist; otherwise the list is left as it was.
     */
    private void updateYourChangesData() {
        if (mItemDetailCoordinator != null && mItemDetailCoordinator.getBagItem() != null && yourChangesRecyclerView != null && mModifierInstanceExtraGroups != null && mModifierInstanceBasicsGroups != null) {
            itemDetailsBaseActivityEventHandler.updateChanges(this, mItemDetailCoordinator.getBagItem(), yourChangesRecyclerView, mModifierInstanceBasicsGroups, mModifierInstanceExtraGroups);
        }
    }

    /**
     * Hides the dressing layout when the selection map is null or has entries, and leaves it as it
     * is when the map is empty. The per-packet text uses the first selection title, or the sauce
     * string when there are no titles.
     */
    private void setNutritionLayout() {
        if (mSelectionGroups == null || !mSelectionGroups.isEmpty())
            dressingLayout.setVisibility(View.GONE);

        selectionType = getString(R.string.btn_sauce);
        if ((mSelectionTitles != null) && !mSelectionTitles.isEmpty())
            selectionType = mSelectionTitles.get(0);

        String itemCountStr = String.format(getString(R.string.selection_per_packet), selectionType);
        dressingName.setText(itemCountStr);
    }

    /**
     * Returns an empty string only when the map exists and is empty; a null map or one with
     * entries gives the entree label.
     */
    private String getItemLabel() {
        if (mSelectionGroups != null && mSelectionGroups.isEmpty())
            return "";

        return getString(R.string.entree);
    }

    /**
     * Same rule as the label in setNutritionLayout, but it works on a local and leaves the
     * selectionType field unchanged.
     */
    private String getSelectionLabel() {
        String selectionType = getString(R.string.btn_sauce);
        if ((mSelectionTitles != null) && !mSelectionTitles.isEmpty())
            selectionType = mSelectionTitles.get(0);
        return selectionType;
    }

    /**
     * Underlines the whole nutrition and allergens text with one span from index 0 to its length,
     * so it looks like a link.
     */
    private void updateInfoButton() {
        SpannableString spannableString = new SpannableString(getString(R.string.btn_nutrition_and_allergens));
        spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
        mShowInfoButton.setText(spannableString);
    }

    /**
     * The NONE value has no case in showCtaButton and so reaches its default branch, which removes
     * the button.
     *
     * Labels for the states the item's call-to-action button can take.
     */
    public enum CtaButton {
        NONE,
        ADD,
        NEXT,
        DONE
    }

    /*
     * Drives the selection area of an item detail screen. handleModifiers walks the selected sales
     * item's modifier groups, records selection groups and their titles through
     * handleSelectionModifiers, and then sets up the mandatory selection row, the swap-drink row, the
     * inline sauce selector and the combo rows from that state. The coordinator supplies the current
     * sales item and bag item, while mBagItem, mSelectedModifierGroup, fromComboScreen and
     * isUpsellProduct are shared fields that steer each branch. Picking a sauce builds a fresh BagItem
     * and passes it to sauceSelectedEvent inside an Intent. Removing a choice clears the bag item's
     * modifiers and calls updateView.
     */

    private void handleSelectionGroups() {
        // True when the map is null or holds at least one group; only a non-null empty map skips
        // the block.
        if (!(mSelectionGroups != null && mSelectionGroups.isEmpty())) {
            boolean isMandatory = mItemDetailCoordinator.isSauceSelectionRequired();
            String sauceText = getString(R.string.btn_sauce);
            if (mSelectionTitles != null && !mSelectionTitles.isEmpty()) {
                String selectionTitle = mSelectionTitles.get(0).toUpperCase();
            }
        }
    }

    /**
     * Records selection groups, then picks one of three layouts for the selection row: hidden,
     * current or default option with a picker, or a required prompt or chosen value. It finishes
     * by building the inline sauce list when that section ends up visible.
     */
    private void handleModifiers() {

        // For a freestyle item, only the group whose id matches mSelectedModifierGroup is
        // recorded; display codes are not checked on this path.
        if (mItemDetailCoordinator.getSelectedSalesItem().isFreestyle()) {
            for (ModifierGroup modGroup : mItemDetailCoordinator.getSelectedSalesItem().getModifierGroups()) {
                if (modGroup.getId() == mSelectedModifierGroup.getId()) {
                    handleSelectionModifiers(modGroup);
                }
            }
        } else {
            for (ModifierGroup modGroup : mItemDetailCoordinator.getSelectedSalesItem().getModifierGroups()) {
                // Because && binds tighter than ||, a SELECTION group always qualifies, and a
                // FREESTYLE group qualifies only when the coordinator allows selections for
                // freestyle drinks.
                if (modGroup.getDisplayCode() == DisplayCode.SELECTION ||
                        modGroup.getDisplayCode() == DisplayCode.FREESTYLE &&
                                mItemDetailCoordinator.shouldShowSelectionsForFreestyleDrink()) {
                    handleSelectionModifiers(modGroup);
                }
                // Runs once for each CUSTOMIZATION group. Since it can show the "what's on it"
                // section after handleSelectionModifiers hid it, the final visibility depends on
                // the order of the groups.
                if (mItemDetailCoordinator.salesItemHasModifierGroups() && modGroup.getDisplayCode() == DisplayCode.CUSTOMIZATION) {
                    handleCustomizations();
                }
            }
        }

        SalesItem salesItem = mItemDetailCoordinator.getSelectedSalesItem();

        // An id of -1 from the sales item takes this branch, which hides both the mandatory row
        // and the inline sauce selector.
        if (salesItem.getSelectionModifierGroupId() == -1) {
            mandatorySppLayout.setVisibility(View.GONE);
            findViewById(R.id.sauce_selector_layout).setVisibility(View.GONE);
        } else {
            // For a freestyle item the chosen group's id replaces the item's own selection group
            // id when the coordinator looks up the current choice.
            int selModGroupId = salesItem.isFreestyle() ? mSelectedModifierGroup.getId() : salesItem.getSelectionModifierGroupId();
            SauceSelectorCoordinator sauceSelectorCoordinator = new SauceSelectorCoordinator(salesItem,
                    mBagItem, selModGroupId);
            // May be null when nothing is chosen yet; each branch below treats null as "no current
            // selection".
            Modifier selectedMod = salesItem.getModifierWithId(sauceSelectorCoordinator.getSelectedModifierId());

            if (mSelectionTitles != null && !mSelectionTitles.isEmpty()) {
                selectionType = mSelectionTitles.get(0);
            }

            // Groups were searched but none matched, so neither row is shown.
            if (mSelectionGroups != null && mSelectionGroups.isEmpty()) {
                mandatorySppLayout.setVisibility(View.GONE);
                findViewById(R.id.sauce_selector_layout).setVisibility(View.GONE);
            } else if (!containsMandatoryModifier && !fromComboScreen) {
                findViewById(R.id.sauce_selector_layout).setVisibility(View.GONE);
                if (selectedMod != null) {
                    mandatoryTextTitle.setText(selectedMod.getDisplayName());
                    String imageUrl = Endpoints.buildUrlForComponentImage(selectedMod.getComponentId());
                    GlideApp.with(this).load(imageUrl).into(imageMandatory);
                    DiskCacheFetcher.load(imageUrl).into(imageMandatory).submit();
                    mandatoryImageCancel.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_blue_down_arrow));
                    mandatorySppLayout.setOnClickListener(view -> selectSauce(0, true, false));
                    mandatorySppLayout.setVisibility(View.VISIBLE);
                } else {
                    // With no current choice, the first option the coordinator lists becomes the
                    // shown default; for options [A, B], A's name and image appear. With no
                    // options the row is hidden.
                    if (sauceSelectorCoordinator.getSauceModifiers().size() > 0) {
                        ModifierInstance selModInstancelist = sauceSelectorCoordinator.getSauceModifiers().get(0);
                        Modifier selMod = salesItem.getModifierWithId(selModInstancelist.getId());
                        mandatoryTextTitle.setText(selMod.getDisplayName());
                        String imageUrl = Endpoints.buildUrlForComponentImage(selMod.getComponentId());
                        GlideApp.with(this).load(imageUrl).into(imageMandatory);
                        DiskCacheFetcher.load(imageUrl).into(imageMandatory).submit();
                        mandatoryImageCancel.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_blue_down_arrow));
                        mandatorySppLayout.setOnClickListener(view -> selectSauce(0, true, false));
                        mandatorySppLayout.setVisibility(View.VISIBLE);
                    } else {
                        mandatorySppLayout.setVisibility(View.GONE);
                    }
                }

            } else {
                // Required or combo path. A bag item with no modifiers, or a choice that matches
                // no modifier, shows the prompt. A selectionType of "Sauce" gives "sauce" inside
                // choose_your_text on screen, but "Sauce" in the spoken description.
                if (mItemDetailCoordinator.getBagItem().getModifiers().size() == 0 || selectedMod == null) {
                    mandatoryTextTitle.setText(getString(R.string.choose_your_text, selectionType.toLowerCase(Locale.ROOT)));
                    imageMandatoryDefault.setVisibility(View.VISIBLE);
                    imageMandatory.setVisibility(View.INVISIBLE);
                    mandatorySppLayout.setContentDescription(getString(R.string.choose_your_text, selectionType));
                    // The arrow only repeats what the row does, so screen readers skip it and read
                    // the row's description instead.
                    mandatoryImageCancel.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                    mandatoryImageCancel.setImageDrawable(
                            ContextCompat.getDrawable(this, R.drawable.ic_blue_right));
                    // The arrow and the whole row both scroll to the sauce section rather than
                    // open a dialog.
                    mandatoryImageCancel.setOnClickListener(view -> scrollToSauce());
                    mandatorySppLayout.setOnClickListener(view -> scrollToSauce());
                    mandatorySppLayout.requestFocus();
                    mandatorySppLayout.setVisibility(View.VISIBLE);
                } else {
                    mandatoryTextTitle.setText(selectedMod.getDisplayName());
                    accessibilitySauceNameView.setContentDescription(selectedMod.getDisplayName());
                    // A chosen non-freestyle option gets a cross icon that removes it; the
                    // swap-drink row does not apply and stays hidden.
                    if (!mItemDetailCoordinator.getSelectedSalesItem().isFreestyle()) {
                        swapDrinkLayout.setVisibility(View.GONE);
                        if (fromComboScreen) {
                            swapComboLayout.setVisibility(View.VISIBLE);
                        }
                        mandatoryImageCancel.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_cross_blue_image_copy));
                        // Removing the chosen selection clears the bag item's modifiers
                        mandatoryImageCancel.setOnClickListener(view -> {
                            // Clears the list in place and hands the same object back to the
                            // coordinator, so updateView sees zero modifiers and takes the prompt
                            // branch above.
                            mBagItem.getModifiers().clear();
                            mItemDetailCoordinator.setBagItem(mBagItem);
                            updateView();
                        });

                        mandatoryImageCancel.setContentDescription(getResources().getString(R.string.alert_cancel_combo_remove_button) + " " + selectedMod.getDisplayName());
                        String imageUrl = Endpoints.buildUrlForComponentImage(selectedMod.getComponentId());
                        GlideApp.with(this).load(imageUrl).into(imageMandatory);
                        DiskCacheFetcher.load(imageUrl).into(imageMandatory).submit();
                    } else {
                        // A freestyle drink cannot be removed, only swapped, so the cross is
                        // hidden and the swap row shows the chosen group's name and image.
                        mandatoryImageCancel.setVisibility(View.GONE);
                        mandatoryTextTitleSwapDrink.setText(mSelectedModifierGroup.getDisplayName());
                        GlideApp.with(this).load(mSelectedModifierGroup.getImageUrl()).into(imageMandatorySwapDrink);
                        GlideApp.with(this).load(selectedMod.getImageUrl()).into(imageMandatory);
                        // A modifier named "No Flavor", in any case, is shown as an invitation to
                        // add a flavor instead of by its own name and image.
                        if (selectedMod.getName().equalsIgnoreCase("No Flavor")) {
                            GlideApp.with(this).load(R.drawable.ic_no_flavor).into(imageMandatory);
                            mandatoryTextTitle.setText(R.string.add_flavor);
                            accessibilitySauceNameView.setContentDescription(getString(R.string.add_flavor));
                        }

                        // Inside a combo, the freestyle drink shows both the selection row and the
                        // swap-drink row, and the swap-combo row is hidden.
                        if (fromComboScreen) {
                            mandatorySppLayout.setVisibility(View.VISIBLE);
                            swapDrinkLayout.setVisibility(View.VISIBLE);
                            swapComboLayout.setVisibility(View.GONE);
                            if (!mItemDetailCoordinator.getSelectedSalesItem().isFreestyle()) {
                                GlideApp.with(this).load(mSelectedModifierGroup.getImageUrl()).into(imageMandatory);
                                mandatoryTextTitle.setText(selectedMod.getDisplayName());
                            }else{
                                GlideApp.with(this).load(selectedMod.getImageUrl()).into(imageMandatory);
                                if (selectedMod.getName().equalsIgnoreCase("No Flavor")) {
                                    GlideApp.with(this).load(R.drawable.ic_no_flavor).into(imageMandatory);
                                    mandatoryTextTitle.setText(R.string.add_flavor);
                                    accessibilitySauceNameView.setContentDescription(getString(R.string.add_flavor));
                                }
                            }
                        } else {
                            swapDrinkLayout.setVisibility(View.GONE);
                        }
                    }
                    // Swaps the placeholder for the chosen image and lets screen readers reach the
                    // cancel icon again, undoing the prompt branch's settings.
                    imageMandatoryDefault.setVisibility(View.INVISIBLE);
                    imageMandatory.setVisibility(View.VISIBLE);
                    mandatorySppLayout.setContentDescription(selectedMod.getDisplayName());
                    mandatoryImageCancel.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                }
            }

            // A non-upsell item opened from the combo screen always shows the inline selector,
            // overriding any earlier hide in this method.
            if (fromComboScreen && !isUpsellProduct) {
                findViewById(R.id.sauce_selector_layout).setVisibility(View.VISIBLE);
            }

            // The inline list is built only when the section is visible. The current choice,
            // wrapped as a ModifierInstance, is passed on so it can be preselected.
            if (findViewById(R.id.sauce_selector_layout).getVisibility() == View.VISIBLE) {
                addExtraSauceLayout(salesItem, selectedMod != null ? new ModifierInstance(selectedMod) : null);
            }
        }
    }

    /**
     * Renders the extra modifier selection inline. The dialog fragment is filled with arguments
     * and then drawn into sauce_selector_layout through initView rather than shown as a dialog.
     * Each pick rebuilds a bag item and passes it to sauceSelectedEvent.
     */
    void addExtraSauceLayout(SalesItem salesItem, ModifierInstance selectedMod) {
        int selectionGroupId = getSelectionGroupId(-1);

        Bundle args = new Bundle();
        args.putBoolean("call_from_browse", mCallFromBrowse);
        args.putSerializable("com.evretro.mobile.salesItemExtra", salesItem);
        // The choice is preselected only when the bag item already holds modifiers; a fresh item
        // starts with nothing highlighted.
        if (mItemDetailCoordinator.getBagItem() != null && mItemDetailCoordinator.getBagItem().getModifiers().size() > 0 && selectedMod != null) {
            // Send the selected modifier to be pre selected on the dialog page.
            args.putSerializable("com.evretro.mobile.selectedModifier", selectedMod);
        }
        args.putInt("com.evretro.mobile.modifierGroupIdExtra", selectionGroupId);
        args.putBoolean("com.evretro.mobile.modifierFromSppLayout", true);

        ExtraModifierSelectionDialogFragment extraModifierSelectionDialogFragment = ExtraModifierSelectionDialogFragment.Companion.newInstance();
        // If newInstance returns null, no arguments are set and nothing is rendered into the
        // section.
        if (extraModifierSelectionDialogFragment != null) {
            extraModifierSelectionDialogFragment.setArguments(args);
        }

        RecyclerView sauce_item_recycler_view = findViewById(R.id.sauce_item_recycler);
        if (extraModifierSelectionDialogFragment != null) {
            extraModifierSelectionDialogFragment.initView(findViewById(R.id.sauce_selector_layout), getApplicationContext(), new SauceModifierDialogRecyclerAdapter.ModifierSelectionListener() {

                @Override
                public void onModifierSelected(ModifierInstance selectedModifier) {
                    // The group id is read again when the user taps, so it reflects any group
                    // change since the list was built.
                    int selectionGroupId = getSelectionGroupId(-1);
                    List<ModifierInstance> selectedModifiers = mBagItem.getModifiers();
                    SalesItem currentSalesItem = mItemDetailCoordinator.getSelectedSalesItem();
                    // Non-freestyle items start from an empty modifier list, so the coordinator
                    // applies the new pick alone. Freestyle items carry over the chosen group and
                    // mBagItem's current modifier list.
                    BagItem currentBagItem = new BagItem(currentSalesItem, new ArrayList<>());
                    if (mItemDetailCoordinator.getSelectedSalesItem().isFreestyle()) {
                        currentBagItem.setSelectedModifierGroup(mSelectedModifierGroup);
                        currentBagItem.setModifiers(selectedModifiers);
                    }
                    SauceSelectorCoordinator sauceSelectorCoordinator = new SauceSelectorCoordinator(mItemDetailCoordinator.getSelectedSalesItem(), currentBagItem, selectionGroupId);
                    // A null pick leaves the coordinator's existing selection as the result.
                    if (selectedModifier != null)
                        sauceSelectorCoordinator.updateSelectedSauce(selectedModifier);

                    Intent data = new Intent();
                    BagItem selectedSauceBagItem = sauceSelectorCoordinator.generateBagItem();
                    data.putExtra(INTENT_EXTRA_CUSTOM_ITEM, selectedSauceBagItem);
                    // The new bag item travels under "customized_menu_item", the same shape an
                    // activity result would use, so one handler serves both routes.
                    sauceSelectedEvent(data, false);
                }

                @Override
                public void onCellHeightCalculated(int totalCellHeight) {
                    // Sizes the recycler to the total cell height the adapter reports, so the
                    // whole list shows at full height inside its container.
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) sauce_item_recycler_view.getLayoutParams();
                    layoutParams.height = totalCellHeight;
                    sauce_item_recycler_view.setLayoutParams(layoutParams);
                }
            });
        }
    }

    /**
     * Builds the product hero image URL, fetches it through DiskCacheFetcher into imageMandatory,
     * and shows the "what's on it" section when basic modifier groups exist. It never hides the
     * section, so an empty list leaves the visibility unchanged.
     */
    private void handleCustomizations() {
        String imageUrl = Endpoints.buildUrlForProductHeroImage(mItemDetailCoordinator.getSelectedSalesItem().getProductId());
        GlideApp.with(this).load(imageUrl);

        DiskCacheFetcher.load(imageUrl).into(imageMandatory).submit();

        if (mModifierInstanceBasicsGroups.size() > 0) {
            mWhatsOnItMainLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Stores the group under a key built from the current sales and bag item, so whether a second
     * group replaces the first depends on SalesAndBagItems equality. The title is appended every
     * time, and the "what's on it" section is hidden.
     */
    private void handleSelectionModifiers(ModifierGroup modGroup) {
        mSelectionGroups.put(new SalesAndBagItems(mItemDetailCoordinator.getSelectedSalesItem(),
                mItemDetailCoordinator.getBagItem()), modGroup);
        mSelectionTitles.add(modGroup.getDisplayName());
        mWhatsOnItMainLayout.setVisibility(View.GONE);
    }

    private void updateMakeComboButton() {
        // The "make it a combo" row shows only for a menu item that has a combo version, with no
        // offer applied and not opened from the combo screen.
        if (((mItemDetailCoordinator.getMenuItem() != null && mItemDetailCoordinator.getMenuItem().getComboMenuItem() != null) && mOffer == null) && !fromComboScreen) {
            makeItAComboLayout.setVisibility(View.VISIBLE);
        } else {
            makeItAComboLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the item name and writes it to both name views and itemName. On the combo screen it
     * reads the combo coordinator, with the combo menu item as fallback; elsewhere it reads the
     * item coordinator, with the menu item as fallback.
     */
    private void updateItemNameTextView() {
        if (fromComboScreen) {
            if (mComboCoordinatorUtil.getSelectedSalesItem() != null) {
                // The freestyle check reads the item coordinator even on the combo path, while the
                // non-freestyle name comes from the combo coordinator's selected item.
                if (mItemDetailCoordinator.getSelectedSalesItem().isFreestyle()) {
                    if (mSelectedModifierGroup != null) {
                        if (TextUtils.isEmpty(mItemDetailCoordinator.getSelectedSalesItem().getShortDescription())) {
                            itemName = mSelectedModifierGroup.getDisplayName();
                        } else {
                            // Joins the lowercased short description with the group name. A
                            // description of "LARGE" and a group of "Lemonade" pass "large
                            // Lemonade" to toTitleCase.
                            itemName = toTitleCase(mItemDetailCoordinator.getSelectedSalesItem().getShortDescription().toLowerCase() + " " + mSelectedModifierGroup.getDisplayName());
                        }
                    } else {
                        itemName = mComboCoordinatorUtil.getSelectedSalesItem().getDisplayName();
                    }
                    mItemNameTextView.setText(itemName);
                    mItemNameTextViewMain.setText(itemName);
                } else {
                    mItemNameTextView.setText(mComboCoordinatorUtil.getSelectedSalesItem().getDisplayName());
                    mItemNameTextViewMain.setText(mComboCoordinatorUtil.getSelectedSalesItem().getDisplayName());
                    itemName = mComboCoordinatorUtil.getSelectedSalesItem().getDisplayName();
                }
            } else {
                // No sales item is chosen in the combo yet, so the combo menu item's name is
                // shown.
                mItemNameTextView.setText(mComboCoordinatorUtil.getComboMenuItem().getDisplayName());
                mItemNameTextViewMain.setText(mComboCoordinatorUtil.getComboMenuItem().getDisplayName());
                itemName = mComboCoordinatorUtil.getComboMenuItem().getDisplayName();
            }
        } else {
            // The same precedence as the combo branch, but every value comes from the item
            // coordinator.
            if (mItemDetailCoordinator.getSelectedSalesItem() != null) {
                if (mItemDetailCoordinator.getSelectedSalesItem().isFreestyle()) {
                    if (mSelectedModifierGroup != null) {
                        if (TextUtils.isEmpty(mItemDetailCoordinator.getSelectedSalesItem().getShortDescription())) {
                            itemName = mSelectedModifierGroup.getDisplayName();
                        } else {
                            itemName = toTitleCase(mItemDetailCoordinator.getSelectedSalesItem().getShortDescription().toLowerCase() + " " + mSelectedModifierGroup.getDisplayName());
                        }
                    } else {
                        itemName = mItemDetailCoordinator.getSelectedSalesItem().getDisplayName();
                    }
                    mItemNameTextView.setText(itemName);
                    mItemNameTextViewMain.setText(itemName);
                } else {
                    mItemNameTextView.setText(mItemDetailCoordinator.getSelectedSalesItem().getDisplayName());
                    mItemNameTextViewMain.setText(mItemDetailCoordinator.getSelectedSalesItem().getDisplayName());
                    itemName = mItemDetailCoordinator.getSelectedSalesItem().getDisplayName();
                }
            } else {
                // Falls back to the menu item name when no sales item is selected yet.
                mItemNameTextView.setText(mItemDetailCoordinator.getMenuItem().getDisplayName());
                mItemNameTextViewMain.setText(mItemDetailCoordinator.getMenuItem().getDisplayName());
                itemName = mItemDetailCoordinator.getMenuItem().getDisplayName();
            }
        }
    }

    /**
     * Style selector taps hand their action id straight to salesItemSelected, which switches the
     * selected sales item.
     */
    @Override
    public void onItemClick(int actionId) {
         salesItemSelected(actionId);
    }

    /*
     * Drives an item detail screen that builds one order item, either a standalone item or one slot of
     * a combo. Taps in the horizontal side list, the style or swap selector and the freestyle brand
     * dialog all end in addToCombo. That method writes the chosen sales item into the combo bag item
     * at index position and mirrors it into the shared ItemDetailCoordinator. It then replays modifier
     * state and refreshes the view and the changes list. When fromComboScreen is false, the combo
     * steps are skipped and nutrition and ordering go through the coordinator instead. Adding to the
     * order runs a fixed chain of checks, then shows an up-sell or cross-sell dialog or adds the item
     * to the bag directly.
     */

    /**
     * Looks up the default sales item of nested group sidePosition inside combo group position;
     * for example, position 1 and sidePosition 2 pick
     * salesGroups[1].salesGroups[2].getDefaultSalesItem().
     */
    @Override
    public void onItemClickHorizontal(int sidePosition) {
        if (fromComboScreen) {

            SalesItem mSelectedSalesItem =mComboCoordinatorUtil.getComboMenuItem().getSalesGroups().get(position)
                    .getSalesGroups().get(sidePosition).getDefaultSalesItem();

            mComboCoordinatorUtil.setSelectedSalesItem(mSelectedSalesItem);

            // The new BagItem starts with an empty modifier list, so any modifiers the slot had
            // are not carried over into this replacement.
            mBagItem = new BagItem(mSelectedSalesItem, new ArrayList<>());
            // When the selected item has the same menu item id as the combo, the quantity is read
            // before the slot is replaced and written back afterwards, so a combo quantity of 3
            // stays 3.
            if (mComboCoordinatorUtil.getComboBagItem() != null && mSelectedSalesItem.getMenuItemId() == mComboCoordinatorUtil.getComboBagItem().getMenuItemId() ) {
                int mQuantity=mComboCoordinatorUtil.getComboBagItem().getQuantity();
                mComboCoordinatorUtil.getComboBagItem().getBagItems().set(position, mBagItem);
                mItemDetailCoordinator.setBagItem(mBagItem);
                mComboCoordinatorUtil.getComboBagItem().setQuantity(mQuantity);
            } else if(mComboCoordinatorUtil.getComboBagItem() != null) {
                mComboCoordinatorUtil.getComboBagItem().getBagItems().set(position, mBagItem);
            }

            mItemDetailCoordinator.setMenuItem(mComboCoordinatorUtil.getComboMenuItem());
            mItemDetailCoordinator.setSelectedSalesItem(mSelectedSalesItem);
            // Nutrition is requested for the coordinator's bag item as it stands at this point,
            // before addToCombo reads the slot back into the coordinator.
            mNutritionCore.getNutritionData(mItemDetailCoordinator.getBagItem(), nutritionDataCoreBaseResponseListener);
            addToCombo(mSelectedSalesItem);
        }
    }

    @Override
    public void onSwapItemClick( ActionItem actionItem, SalesGroup salesGroup, boolean isSwapView){
        if (fromComboScreen) {
            // actionId is used as an index into the group's sales items; a null action item or an
            // index at or past the list size falls back to the group's default sales item.
            if(actionItem != null && salesGroup.getSalesItems().size() > actionItem.getActionId())
                selectNestedSalesGroup(salesGroup.getSalesItems().get(actionItem.getActionId()));
            else
                selectNestedSalesGroup(salesGroup.getDefaultSalesItem());
        }
        // The swap state is stored and passed to the adapter even when not on the combo screen.
        this.isSwapView = isSwapView;
        mStyleSelectorAdapter.setViewAllStatus(isSwapView);
    }

    /**
     * Non-freestyle items go into the combo at once; freestyle items are handed to a dialog and
     * are not added to the combo here.
     */
    public void selectNestedSalesGroup(final SalesItem salesItem) {
        if (salesItem.isFreestyle()) {
            // Freestyle drinks need a brand/flavour choice before they go into the combo
            Bundle bundle = new Bundle();
            // The dialog receives the chosen sales item under this key in its arguments.
            bundle.putSerializable("com.evretro.mobile.salesItemExtra", salesItem);
            FreestyleBrandSelectionDialogFragment fragment = FreestyleBrandSelectionDialogFragment.Companion.newInstance();
            // If newInstance returns null, no dialog is shown and the item is not added.
            if (fragment != null) {
                fragment.setArguments(bundle);
                fragment.show(getSupportFragmentManager(), null);
            }
        } else {
            addToCombo(salesItem);
        }
    }

    /**
     * Ordering matters here. The combo coordinator is updated first, then the combo's slot is
     * replaced with its current item. That same slot object is then read back into the item
     * coordinator and mBagItem, so all three refer to the bag item stored in the combo.
     */
    private void addToCombo(SalesItem salesItem) {
        if (mComboCoordinatorUtil.getComboMenuItem() != null && position > -1) {
            mComboCoordinatorUtil.updateSelectedSalesItem(mShoppingBagCore, salesItem);
            mComboCoordinatorUtil.getComboBagItem().updateBagItem(position, mComboCoordinatorUtil.getCurrentItem());
            mItemDetailCoordinator.setBagItem(mComboCoordinatorUtil.getComboBagItem().getBagItems().get(position));
            mBagItem = mItemDetailCoordinator.getBagItem();
        }
        if (mModifierInstanceExtraGroups != null && mModifierInstanceBasicsGroups != null) {
            // Runs handleUndoRemoval for each modifier on the new bag item, using the index that
            // findComponentIndex returns for its component id.
            for (ModifierInstance modifierInstance : mItemDetailCoordinator.getBagItem().getModifiers()) {
                // Integer.parseInt throws NumberFormatException when a component id is not a
                // decimal integer, which stops the loop and every later step of this method.
                handleUndoRemoval(itemDetailsBaseActivityEventHandler.findComponentIndex(mModifierInstanceBasicsGroups,
                        mModifierInstanceExtraGroups, Integer.parseInt(modifierInstance.getComponentId())));
            }
        }
        // The whole combo bag item is pushed to the screen before updateView, so the view renders
        // the replaced slot.
        updateBagItem(mComboCoordinatorUtil.getComboBagItem());
        mItemDetailCoordinator.setSelectedSalesItem(mComboCoordinatorUtil.getSelectedSalesItem());
        updateView();
        if (mModifierInstanceExtraGroups != null && mModifierInstanceBasicsGroups != null) {
            itemDetailsBaseActivityEventHandler.updateChanges(this, mItemDetailCoordinator.getBagItem(),
                    yourChangesRecyclerView, mModifierInstanceBasicsGroups, mModifierInstanceExtraGroups);
        }
        // Runs last, after the view and the changes list reflect the new slot.
        handleModifiers();
    }

    /**
     * Same sequence as addToCombo, but the chosen modifiers go into the combo coordinator with the
     * item, and no undo-removal pass is run.
     */
    private void addCCFSItemInCombo(SalesItem salesItem, List<ModifierInstance> modifierInstances) {
        if (mComboCoordinatorUtil.getComboMenuItem() != null && position > -1) {
            mComboCoordinatorUtil.updateSelectedSalesItemWithModifiers(mShoppingBagCore, salesItem, modifierInstances);
            mComboCoordinatorUtil.getComboBagItem().updateBagItem(position, mComboCoordinatorUtil.getCurrentItem());
            mItemDetailCoordinator.setBagItem(mComboCoordinatorUtil.getComboBagItem().getBagItems().get(position));
            mBagItem = mItemDetailCoordinator.getBagItem();
        }
        updateBagItem(mComboCoordinatorUtil.getComboBagItem());
        mItemDetailCoordinator.setSelectedSalesItem(mComboCoordinatorUtil.getSelectedSalesItem());
        updateView();
        if (mModifierInstanceExtraGroups != null && mModifierInstanceBasicsGroups != null) {
            itemDetailsBaseActivityEventHandler.updateChanges(this, mItemDetailCoordinator.getBagItem(),
                    yourChangesRecyclerView, mModifierInstanceBasicsGroups, mModifierInstanceExtraGroups);
        }
        handleModifiers();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Tracks a product detail view each time the screen becomes visible, using the
        // coordinator's bag item at that moment.
        mAnalyticsCore.trackProductDetailView(mItemDetailCoordinator.getBagItem());

    }

    @Override
    public void onResume() {
        super.onResume();
        // The tracked name is empty when no item or display name is selected; see getItemName.
        mAnalyticsCore.trackScreenView(ScreenName.getItemNameTracking(getItemName()), getClass().getSimpleName(), ScreenName.getItemNameTracking(getItemName()), PageType.PDP.getValue());
        updateFavoriteButton();

        // Closes the combo dialog only if it asked to be closed and is still attached, which
        // avoids dismissing a fragment that is no longer added.
        if(dialogFragmentCombo != null && dialogFragmentCombo.getShouldCloseDialog() && dialogFragmentCombo.isAdded()) {
            dialogFragmentCombo.dismiss();
        }
    }

    private String getItemName() {
        // Returns an empty string when there is no selected sales item or it has no display name.
        return mItemDetailCoordinator.getSelectedSalesItem() != null
                && mItemDetailCoordinator.getSelectedSalesItem().getDisplayName() != null
                ? mItemDetailCoordinator.getSelectedSalesItem().getDisplayName() : "";
    }

    private void updateNutritionInfo() {
        // The loader layout and animation are shown before the request is made; each one is
        // null-checked separately.
        if (mCalorieLoaderAnimationLayout != null) {
            mCalorieLoaderAnimationLayout.setVisibility(View.VISIBLE);
        }
        if (mCalorieLoaderAnimationView != null) {
            mCalorieLoaderAnimationView.setVisibility(View.VISIBLE);
        }
        // In combo mode, the coordinator's modifiers are copied onto the slot and the combo bag
        // item is recomputed before combo nutrition is requested, so the request sees the current
        // customization.
        if(fromComboScreen) {
            mComboCoordinatorUtil.getComboBagItem().getBagItems().get(position).setModifiers(mItemDetailCoordinator.getBagItem().getModifiers());
            mComboCoordinatorUtil.updateComboBagItem();
            mComboCoordinatorUtil.updateNutrition(mCustomerCore, mNutritionCore, mNutritionDataCallback);
            if(containsMandatoryModifier) {
                mComboCoordinatorUtil.updateSelectionNutritionData(mCustomerCore, mNutritionCore, mEntreeSelectionNutritionDataCallback);
            }
        } else {
            mItemDetailCoordinator.updateNutritionInfo();
        }
    }

    private void updateCaloriesLabel() {
        // Calories always come from the combo coordinator's current nutrition data, including when
        // not on the combo screen.
        String caloriesText = getFormattedCaloriesDescription(mComboCoordinatorUtil.getCurrentNutritionData());
        if(containsMandatoryModifier) {
            entreeOnlyPrice.setText(caloriesText);
            entreePriceComboCal.setText(caloriesText);
        } else {
            entreePriceComboText.setText("");
            entreePriceComboText.setVisibility(View.VISIBLE);
            entreePriceComboCal.setText(caloriesText);
            // Left padding is set to 5dp, top and right to zero, and the existing bottom padding
            // is kept; the same is applied to the combo text view.
            entreePriceComboCal.setPadding(((int) getResources().getDimension(R.dimen.dimen_5_dp)), 0, 0, entreePriceComboCal.getPaddingBottom());
            entreePriceComboText.setPadding(((int) getResources().getDimension(R.dimen.dimen_5_dp)), 0, 0, entreePriceComboText.getPaddingBottom());
        }
        // On the combo screen, only the combo top strip stays visible; the salad and normal strips
        // are removed from layout.
        if(fromComboScreen) {
            sppLayoutTopStripCombo.setVisibility(View.VISIBLE);
            sppLayoutTopStripSalad.setVisibility(View.GONE);
            sppLayoutTopStripNormal.setVisibility(View.GONE);
        }
        itemCalorieTextViewComboTopHeader.setText(caloriesText);
        entreePriceComboCal.setVisibility(View.VISIBLE);
        mItemPriceUpperTextView.setVisibility(View.INVISIBLE);
        // The info button is hidden when the formatted calories are blank or whitespace.
        if(caloriesText.trim().isEmpty()) {
            mShowInfoButton.setVisibility(View.GONE);
        } else {
            mShowInfoButton.setVisibility(View.VISIBLE);
        }
    }

    private void updateDressingNutritionInfo() {
        // Skips the request when there are no selection groups to price.
        if(mSelectionGroups == null || mSelectionGroups.isEmpty()) {
            return;
        }

        mItemDetailCoordinator.updateSelectionNutritionInfo();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The bag item is saved under this key before calling super; onRestoreInstanceState reads
        // it back with the same key.
        outState.putSerializable(ACTIVITY_STATE_BAG_ITEM, mItemDetailCoordinator.getBagItem());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Replaces the shared coordinator's bag item with the saved one.
        mItemDetailCoordinator.setBagItem((BagItem) savedInstanceState.getSerializable(ACTIVITY_STATE_BAG_ITEM));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Takes the coordinator instance from getInstance, then replaces its bag item from the
        // intent extra when that extra is present.
        mItemDetailCoordinator = ItemDetailCoordinator.getInstance();

        if (intent.hasExtra(INTENT_EXTRA_BAG_ITEM)) {
            final BagItem cartItem = (BagItem) intent.getSerializableExtra(INTENT_EXTRA_BAG_ITEM);
            mItemDetailCoordinator.setBagItem(cartItem);
        }

        // Menu items are fetched again and the view is rebuilt for the new bag item.
        mItemDetailCoordinator.fetchMenuItems();
        initView();
    }

    private void addItemToOrder() {
        // Checks run in this order: already submitted order, then no mobile ordering at the
        // location, then a required sauce, then bag capacity. Only after all of these does it
        // choose between a dialog and a direct add.
        Order order = mOrderCore.getOrderById(mShoppingBagCore.getOrderId());

        if (order != null && order.getStatus() == OrderStatus.SUBMIT) {
            showAlreadyPlacedOrderAlert(order);
        } else if (!mItemDetailCoordinator.getCurrentLocation().getHasMobileOrder()) {
            showCannotAddToBagAlert();
        } else if (mItemDetailCoordinator.isSauceSelectionRequired()) {
            // Opens sauce selection instead of adding; the item is not added to the bag on this
            // path.
            selectSauce(1, false, true);
        } else if (mShoppingBagCore.canAddItem(mItemDetailCoordinator.getBagItem())) {
            // The up-sell and the bag cross-sell are offered only for uncustomized items, while
            // the à la carte cross-sell is offered even for customized ones. Only the final branch
            // adds to the bag and navigates here; the dialog branches leave that to their
            // listeners.
            if (mRecommendationAlaCarteUpSell != null && !mItemDetailCoordinator.getBagItem().isCustomized()) {
                showAlaCarteUpSellDialog();
            } else if (mRecommendationActiveBagCrossSell != null && !mItemDetailCoordinator.getBagItem().isCustomized()) {
                showActiveBagCrossSellDialog();
            } else if (mRecommendationActiveAlaCarteCrossSell != null) {
                showAlaCarteCrossSellDialog();
            } else {
                addItemToBag(mItemDetailCoordinator.getBagItem());
                navigateToNext();
            }
        } else {
            showQuantityAlert();
        }
    }

    private void setOfferToBag(BagItem bagItem) {
        // Does nothing when no offer is attached. Otherwise it sets the offer as a reward or a
        // plain offer and saves the bag item, which the caller puts in the bag, through the offer
        // manager as already in the bag.
        if(mOffer != null) {
            if(mOffer.getIsReward()) {
                mShoppingBagCore.setReward(mOffer);
            } else {
                mShoppingBagCore.setOffer(mOffer);
            }
            bagItem.setExistInBag(true);
            OfferManager.Companion.getMInstance().saveRewardItem(bagItem);
        }
    }

    private void showAlaCarteUpSellDialog() {
        if (mRecommendationAlaCarteUpSell == null) return;
        // Only the first recommended item is used; an empty recommended list throws
        // IndexOutOfBoundsException here.
        final int id = mRecommendationAlaCarteUpSell.getRecommendedItems().get(0).getMenuItemId();
        mMenuCore.getMenuItem(mCurrentLocation, id, new MenuCore.MenuItemFetchCallback() {
                    @Override
                    public void onCompletionSuccess(MenuItem menuItem) {
                        // Shows the up-sell with the fetched menu item and the disclaimer of the
                        // current menu item's default sales item, tagged ALACARTE_UPSELL.
                        UpSellFragment.newInstance(
                                mCurrentLocation,
                                mRecommendationAlaCarteUpSell,
                                menuItem,
                                mItemDetailCoordinator.getMenuItem().getDefaultSalesItem().getDisclaimer(),
                                acceptClickListenerUpSell,
                                cancelClickListenerUpSell).show(getSupportFragmentManager(), "ALACARTE_UPSELL");
                    }

                    // A failed fetch is ignored, so no dialog appears and nothing is added to the
                    // bag by this call.
                    @Override
                    public void onCompletionFailure(String error) {
                    }
                }
        );
    }

    private void showActiveBagCrossSellDialog() {
        if (mRecommendationActiveBagCrossSell == null) return;
        // Collects the sales item id of every recommendation in list order; for example, three
        // recommendations give a three-element id array for one batch fetch.
        int count = mRecommendationActiveBagCrossSell.getRecommendedItems().size();

        int[] salesItemIds = new int[count];
        for (int i = 0; i < count; i++) {
            salesItemIds[i] = mRecommendationActiveBagCrossSell.getRecommendedItems().get(i).getSalesItemId();
        }

        mMenuCore.getSalesItems(mCurrentLocation, salesItemIds, new MenuCore.SalesItemsFetchCallback() {
                    @Override
                    public void onCompletionSuccess(List<? extends SalesItem> salesItems) {
                        // The bag cross-sell dialog gets an accept listener but no add-link
                        // listener; a failed fetch shows nothing.
                        ConfigurableItemListDialogFragment.newInstance(mCurrentLocation,
                                mRecommendationActiveBagCrossSell,
                                null,
                                mItemDetailCoordinator.getMenuItem().getDefaultSalesItem().getDisclaimer(),
                                (List) salesItems,
                                cancelClickListenerActiveBagCrossSell,
                                acceptButtonListenerActiveBagCrossSell).show(getSupportFragmentManager(), "ACTIVE_BAG_CROSS_SELL");
                    }

                    @Override
                    public void onCompletionFailure(String error) {
                    }
                }
        );
    }

    private void showAlaCarteCrossSellDialog() {
        if (mRecommendationActiveAlaCarteCrossSell == null) return;
        int count = mRecommendationActiveAlaCarteCrossSell.getRecommendedItems().size();

        int[] salesItemIds = new int[count];
        for (int i = 0; i < count; i++) {
            salesItemIds[i] = mRecommendationActiveAlaCarteCrossSell.getRecommendedItems().get(i).getSalesItemId();
        }

        mMenuCore.getSalesItems(mCurrentLocation, salesItemIds, new MenuCore.SalesItemsFetchCallback() {
                    @Override
                    public void onCompletionSuccess(List<? extends SalesItem> salesItems) {
                        // Unlike the bag cross-sell, this dialog gets the add-link listener and no
                        // accept listener, and uses the tag COMBO_CROSS_SELL.
                        ConfigurableItemListDialogFragment.newInstance(mCurrentLocation,
                                mRecommendationActiveAlaCarteCrossSell,
                                addLinkClickedCrossSell,
                                mItemDetailCoordinator.getMenuItem().getDefaultSalesItem().getDisclaimer(),
                                (List) salesItems,
                                cancelClickListenerActiveAlaCarteCrossSell,
                                null)
                                .show(getSupportFragmentManager(), "COMBO_CROSS_SELL");
                    }

                    @Override
                    public void onCompletionFailure(String error) {

                    }
                }
        );
    }

    /*
     * Runs the actions of the item-detail screen: adding the customized item to the bag, building a
     * combo from it, toggling it as a favorite, and leaving the order or reward flow. Most state sits
     * in the ItemDetailCoordinator, which holds the current BagItem, the selected sales item and the
     * menu item; the activity reads from it and writes customized items back into it. Child screens
     * report back through onActivityResult, which routes by request code and then usually dispatches
     * on mNextStep. Most exits start the next activity, or set a result for the caller, and then call
     * finish() so this screen leaves the back stack.
     */

  /**
   * The dialog has only a positive button. It opens order status with the placed order as the
   * "serviceOrder" extra and finishes so that back does not return here.
   */
  private void showAlreadyPlacedOrderAlert(final Order finalOrder) {
    EvretroAlertBuilder builder = new EvretroAlertBuilder(this);
    builder.setTitle(getString(R.string.still_hungry)).setMessage(R.string.you_have_a_placed_order);
    builder.setPositiveButton(R.string.lets_do_it, (di, i) -> {
      Intent intent = new Intent(this, OrderStatusActivity.class);
      intent.putExtra(OrderStatusActivity.SERVICE_ORDER_EXTRA, finalOrder);
      startActivity(intent);
      finish();
    });
    builder.show();
  }

  private void showCannotAddToBagAlert() {
    EvretroAlertBuilder builder = new EvretroAlertBuilder(this);
    builder.setTitle(R.string.alert_cant_add_to_bag_title);
    builder.setMessage(R.string.alert_cant_add_to_bag_body);
    builder.setNegativeButton(R.string.dialog_cancel, null);
    builder.setPositiveButton(R.string.select_a_location, (di, i) -> {
      // If the order entry point is the StartOrderCAFragment variant, the selected sales item and
      // bag item go to NavOrderActivity so it can continue with this item. Otherwise the location
      // picker opens, and its result comes back under 3367.
      if (orderScreen(null, null, false,true) instanceof StartOrderCAFragment) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("from_item_detail", true);
        bundle.putBoolean("isMobileOrderingOnly", false);
        bundle.putSerializable("com.evretro.mobile.salesItemExtra", mItemDetailCoordinator.getSelectedSalesItem());
        bundle.putSerializable(INTENT_EXTRA_BAG_ITEM, mItemDetailCoordinator.getBagItem());
        Intent intent = new Intent(this, NavOrderActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
      }
      else {
        startActivityForResult(new Intent(this, ChangeLocationActivity.class), 3367);
      }
    });
    builder.show();
  }

  private void showQuantityAlert() {
    AlertUtil.bagQuantityDialog(this).show();
  }

  /**
   * The offer is attached before the item is stored, so the stored item already carries it; the
   * survey and analytics events run only after the add.
   */
  private void addItemToBag(BagItem bagItem) {
    setOfferToBag(bagItem);
    SurveyManager.engage(this, SurveyManager.ADDED_TO_BAG);
    mShoppingBagCore.addItemWithoutUpdatingContent(bagItem);
    trackAddToBagEvent(bagItem);
  }

  /**
   * Outside the order funnel, the user is always sent to the start-order screen. Inside it, one of
   * three exits applies: back to the bag, the campaign path with a bag preview, or a result for
   * the caller.
   */
  private void navigateToNext() {
    if (isInFunnel()) {
      if (mIsRedeemingFromBag) {
        Intent intent = new Intent(this, BagActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
      }
      else if (mIsFromCampaign) {
        startOrderWithBagPreview();
      }
      else {
        // The runnable runs 300 ms later on a fresh single-thread scheduler, not on the main
        // thread. It sets the result and finishes. With an offer active, the result carries no
        // intent, so the caller never sees the showBagPreview extra.
        Runnable runnable = () -> {
          Intent intent = new Intent();
          intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
          intent.putExtra("showBagPreview", true);
          if (mOffer != null) {
            setResult(RESULT_OK);
          }
          else {
            setResult(RESULT_OK, intent);
          }
          finish();
        };
        ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
        scheduler.schedule(runnable, DELAY_IN_MS, TimeUnit.MILLISECONDS);
        scheduler.shutdown();
      }
    }
    else {
      startOrderActivity();
    }
  }

  /**
   * The favorite flag is computed only for a logged-in user; guests always report false. The same
   * item is reported twice: as a custom ItemAddedEvent and as a one-element add-to-cart list.
   */
  private void trackAddToBagEvent(BagItem bagItem) {
    ItemAddedEvent itemAddedEvent = new ItemAddedEvent();
    itemAddedEvent.setItemName(bagItem.getDisplayName());
    itemAddedEvent.setIsCombo(bagItem.isGroup());
    if (mCustomerCore.isUserLoggedIn()) {
      itemAddedEvent.setIsFavorite(mPreferenceCore.isFavoriteItem(bagItem, true));
    }
    else {
      itemAddedEvent.setIsFavorite(false);
    }
    mAnalyticsCore.trackEvent(itemAddedEvent);
    mAnalyticsCore.trackAddToCart(Lists.of(bagItem));
  }

  /**
   * Differs from startOrderActivity only by the showBagPreview extra; both finish this screen.
   */
  private void startOrderWithBagPreview() {
    Intent intent = new Intent(this, NavOrderActivity.class);
    intent.putExtra("showBagPreview", true);
    intent.putExtra(NavOrderActivity.MOVE_TO_START_ORDER_FRAGMENT, true);
    startActivity(intent);
    finish();
  }

  private void startOrderActivity() {
    Intent intent = new Intent(this, NavOrderActivity.class);
    intent.putExtra(NavOrderActivity.MOVE_TO_START_ORDER_FRAGMENT, true);
    startActivity(intent);
    finish();
  }

  /**
   * Adds the bag menu only inside the funnel and only when the order core has no submitted orders;
   * in every other case this class adds no menu items.
   */
  @Override
  public boolean onCreateOptionsMenu(android.view.Menu menu) {
    MenuInflater inflater = getMenuInflater();
    OrderCore orderCore = CoreConfig.buildOrderCore();
    if (isInFunnel() && orderCore.getSubmittedOrders().isEmpty()) {
      inflater.inflate(R.menu.bag_only_menu, menu);
    }
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onPrepareOptionsMenu(android.view.Menu menu) {
    // Each time the menu is prepared, every item in group 0 is removed before the superclass runs.
    menu.removeGroup(0);
    return super.onPrepareOptionsMenu(menu);
  }

  private void updateFavoriteButton() {
    // INVISIBLE rather than GONE, so the button keeps its place in the layout while editing.
    if (mIsEditing) {
      mFavoriteButton.setVisibility(View.INVISIBLE);
      return;
    }
    // The checked state is refreshed only for a logged-in user who has a bag item; the content
    // description is updated in every case except editing.
    if (mCustomerCore.isUserLoggedIn() && mFavoriteButton != null && mItemDetailCoordinator.getBagItem() != null) {
      mFavoriteButton.setChecked(mPreferenceCore.isFavoriteItem(mItemDetailCoordinator.getBagItem(), true));
    }
    setContentDescriptionFavoriteButton();
  }

  @Override
  public boolean onOptionsItemSelected(android.view.MenuItem item) {
    // Every path calls the matching exit hook exactly once, including the rethrow, so each enter
    // is paired with one exit.
    Callback.onOptionsItemSelected_enter(item);
    try {
      // The Up arrow behaves like the back button, including its exit alert and reward-flow
      // handling.
      if (item.getItemId() == android.R.id.home) {
        onBackPressed();
        Callback.onOptionsItemSelected_exit();
        return false;
      }
      boolean handled = super.onOptionsItemSelected(item);
      Callback.onOptionsItemSelected_exit();
      return handled;
    }
    catch (Throwable e) {
      Callback.onOptionsItemSelected_exit();
      throw e;
    }
  }

  @Override
  public void onBackPressed() {
    // Order of precedence: first the unsaved-changes alert, then the single-item offer exit, and
    // otherwise normal back handling with a survey engagement.
    if (mItemDetailCoordinator.shouldShowExitAlert() && !fromComboScreen) {
      showExitAlert();
    }
    else if(mOffer != null && OfferType.getOfferTypeFromStr(mOffer.getmRedemptionType()) != null &&
            OfferType.getOfferTypeFromStr(mOffer.getmRedemptionType()).isSingleItemOfferType()){
      exitRewardFlow();
    }
    else {
      super.onBackPressed();
      SurveyManager.engage(this, SurveyManager.ITEM_BACK);
    }
  }

  private void exitRewardFlow() {
    // The flow is rebuilt only when the offer holds exactly one reward item. Example: with two
    // reward items, the offer is kept and the screen just finishes, back to the previous screen.
    if(OfferManager.Companion.getMInstance().getOfferRewardItems().size() == 1) {
      OfferManager.Companion.getMInstance().resetOffer();
      EvretroActivity.Companion.setIN_OFFER_FUNNEL(false);
      Intent homeActivityIntent = new Intent(this, HomeActivity.class);
      homeActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
      Intent rewardsActiveIntent = new Intent(this, RewardOfferActivity.class);
      rewardsActiveIntent.putExtra("IS_CROSS_ARROW_VISIBLE",true);
      // Offers that are not rewards add "offer_or_rewards" = 2 to the reward screen's intent.
      if (!mOffer.getIsReward()) {
        rewardsActiveIntent.putExtra("offer_or_rewards", 2);
      }
      // Starts Home, with clear-top and single-top flags, and then the reward screen on top of it,
      // so back from the reward screen lands on Home.
      startActivities(new Intent[]{homeActivityIntent, rewardsActiveIntent});
    }
    finish();
  }

  private void showExitAlert() {
    // "Leave" uses the same single-item-offer test as onBackPressed; "stay" just closes the
    // dialog.
    new EvretroAlertBuilder(this).setTitle(getString(R.string.alert_cancel_all_title)).setMessage(getString(R.string.alert_cancel_all_body)).setPositiveButton(R.string.alert_cancel_leave, (di, i) -> {
      if (mOffer != null && OfferType.getOfferTypeFromStr(mOffer.getmRedemptionType()) != null &&
              OfferType.getOfferTypeFromStr(mOffer.getmRedemptionType()).isSingleItemOfferType()) {
        exitRewardFlow();
      }
      else {
        finish();
      }
    }).setNegativeButton(R.string.alert_cancel_stay, null).show();
  }

  protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Results that are not RESULT_OK are dropped before any branch reads data.
    if (resultCode != RESULT_OK) {
      return;
    }
    if (requestCode == REQUEST_CODE_LOGIN) {
      resetAddCta();
    }
    else if (requestCode == REQUEST_CODE_CUSTOMIZE_ENTREE || requestCode == REQUEST_CODE_CUSTOMIZE_ITEM) {
      if (data.hasExtra(INTENT_EXTRA_CUSTOM_ITEM)) {
        // The customized item is written into the coordinator before goToNextStep, so the chosen
        // step acts on the customized version.
        mItemDetailCoordinator.setBagItem((BagItem) data.getSerializableExtra(INTENT_EXTRA_CUSTOM_ITEM));
        mBagItem = (BagItem) data.getSerializableExtra(INTENT_EXTRA_CUSTOM_ITEM);
      }
      goToNextStep();
    }
    else if (requestCode == 3367) {
      if (data.hasExtra("selected_location")) {
        EvretroLocation evretroLocation = (EvretroLocation) data.getSerializableExtra("selected_location");
        // Only a store with mobile ordering triggers a retry. The customer core and location are
        // reloaded and given to the coordinator so it sees the new store.
        if (evretroLocation != null && evretroLocation.getHasMobileOrder()) {
          mCustomerCore = CoreConfig.customerCoreInstance();
          mCurrentLocation = mCustomerCore.loadCurrentLocation();
          mItemDetailCoordinator.setCustomerCore(mCustomerCore);
          addItemToOrder();
        }
        else {
          System.out.println("Sorry - still can't add item to the bag...");
        }
      }
    }
    else if (requestCode == 4763) {
      // 4763 is the request code the login prompt in toggleMenuItemFavoriteStatus uses. After a
      // successful sign-in the naming dialog opens directly.
      showAddFavoriteDialog(mItemDetailCoordinator.getBagItem().getDisplayName(), false, null);
    }
    else if (requestCode == REQUEST_CODE_BUILD_COMBO){
      // The caller receives this data when it has a bag item or bag-preview extra, or when an
      // offer is active. Otherwise this method finishes without setting any result.
      if (data.hasExtra("bagItemExtra") || data.hasExtra("showBagPreview")) {
        setResult(RESULT_OK, data);
      }
      else if (mOffer != null) {
        setResult(RESULT_OK, data);
      }
      finish();
    }
  }

  private void goToNextStep() {
    switch (mNextStep) {
      // add the item to the bag
      case 1:
        addItemToOrder();
        break;
      // build a combo from the item
      case 2:
        makeCombo();
        break;
      // add the item to the favorites
      case 3:
        toggleMenuItemFavoriteStatus();
        updateView();
        break;
      default:
        updateView();
        break;
    }
  }

  /**
   * The favorite's own name is filled in only when isFocused is true and a FavoriteMeal is given;
   * otherwise the dialog shows the passed name.
   */
  private void showAddFavoriteDialog(String name, boolean isFocused, FavoriteMeal favoriteMeal) {
    AddFavoriteDialogFragment newFragment = AddFavoriteDialogFragment.newInstance(name);
    newFragment.setAddFavoriteDialogListener(this);
    if (isFocused && favoriteMeal != null) {
      newFragment.setFavoriteName(favoriteMeal.getName());
    }
    newFragment.show(getSupportFragmentManager(), FAVORITES_DIALOG_TAG);
  }

  private void showResetDialog(String name) {
    ResetDialogFragment newFragment = ResetDialogFragment.newInstance(name);
    newFragment.setResetDialogListener(this);
    // Uses the same "favorite_dialog" tag as the add-favorite dialog.
    newFragment.show(getSupportFragmentManager(), FAVORITES_DIALOG_TAG);
  }

  void toggleMenuItemFavoriteStatus() {
    if (mCustomerCore.isUserLoggedIn()) {
      FavoriteMeal favoriteMeal = mPreferenceCore.favoriteMealForItem(mItemDetailCoordinator.getBagItem());

      // An existing favorite is removed optimistically: the icon is unchecked first. A failure
      // checks it again, shows the message and logs an error event. Success needs no further work
      // because the icon already shows the new state.
      if (favoriteMeal != null) {
        setFavoriteIcon(false);
        mPreferenceCore.deleteFavoriteMeal(favoriteMeal, new CoreBaseResponseListener<FavoriteMeal>() {
          @Override
          public void onCompletionFailure(String failureMessage) {
            Toast.makeText(ItemDetailBaseActivity.this, failureMessage, Toast.LENGTH_SHORT).show();
            setFavoriteIcon(true);
            mAnalyticsCore.trackErrorModelEvent("error", failureMessage, false, "", "", "");
          }

          @Override
          public void onCompletionSuccess(FavoriteMeal response) {

          }
        });
      }
      else {
        // Items that need a sauce choice go through selectSauce before they can be saved as a
        // favorite.
        if (mItemDetailCoordinator.isSauceSelectionRequired()) {
          selectSauce(3,false, false);
        }
        else {
          // The button is taken out of accessibility focus while the naming dialog is open;
          // nothing in this listing turns it back on.
          mFavoriteButton.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
          showAddFavoriteDialog(mItemDetailCoordinator.getBagItem().getDisplayName(), false, null);
        }
      }
    }
    else {
      new EvretroAlertBuilder(this)
          .setTitle(R.string.error)
          .setMessage(R.string.alert_menu_favorite_error)
          .setPositiveButton(R.string.login_button, (di, i) -> {
            di.dismiss();
            // The onboarding screen is chosen by a remote-config flag; its result returns under
            // 4763.
            Class onBoardingActivity = OnboardingFlowChooser.getOnboardingClassByFlag(RemoteConfigValues.getShouldUseNewOnboardingFlow());
            startActivityForResult(new Intent(this, onBoardingActivity), 4763);
          })
          .setNegativeButton(R.string.cancel, (dialog, i) -> {
            dialog.cancel();
          })
          .show();
    }
  }

  void resetModifier() {
    showResetDialog(mItemDetailCoordinator.getBagItem().getDisplayName());
  }

  /**
   * Null-guarded because the favorite button may not be bound yet.
   */
  private void setFavoriteIcon(boolean value) {
    if (mFavoriteButton != null) {
      mFavoriteButton.setChecked(value);
      setContentDescriptionFavoriteButton();
    }
  }

  private void setContentDescriptionFavoriteButton() {
    // Checked gives the "favorited" label. Unchecked gives the favorite label, a spacing string
    // and the sales item's name. If the coordinator, the sales item or the menu item is missing,
    // the description is left as it was.
    if (mFavoriteButton.isChecked()) {
      mFavoriteButton.setContentDescription(getString(R.string.order_favorited));
    }
    else {
      if (mItemDetailCoordinator != null && mItemDetailCoordinator.getSelectedSalesItem() != null
          && mItemDetailCoordinator.getMenuItem() != null) {
        if (mItemDetailCoordinator.getSelectedSalesItem() != null) {
          mFavoriteButton
              .setContentDescription(getString(R.string.menu_favorite) + getString(R.string.spaced_string)
                  + mItemDetailCoordinator.getSelectedSalesItem().getDisplayName());
        }
        else {
          mFavoriteButton.setContentDescription(
              getString(R.string.menu_favorite) + getString(R.string.spaced_string) + mItemDetailCoordinator.getMenuItem()
                  .getDisplayName());
        }
      }
    }

  }

  /**
   * Convenience overload that starts the combo with no modifiers on the entree.
   */
  private void startComboBuildProcess(MenuItem comboMenuItem) {
    startComboBuildProcess(comboMenuItem, new ArrayList<>());
  }

  private void startComboBuildProcess(MenuItem comboMenuItem, List<ModifierInstance> lstBundleInstances) {

    // The combo's default sales item comes first; if it is null, the default sales item of the
    // coordinator's own menu item is used.
    BagItem bagItemContainer = new BagItem(comboMenuItem.getDefaultSalesItem() != null ? comboMenuItem.getDefaultSalesItem()
        : mItemDetailCoordinator.getMenuItem().getDefaultSalesItem(), comboMenuItem.getMenuItemId(), new ArrayList<>(), comboMenuItem.getProductImageConfiguration());

    if (mItemDetailCoordinator != null) {
      bagItemContainer.setQuantity(mItemDetailCoordinator.getBagItem().getQuantity());
      bagItemContainer.setDisplayName(comboMenuItem.getDisplayName());
      bagItemContainer.setProductGroupId(comboMenuItem.getProductGroupId());
      SalesItem defaultSalesItemAmongCombos = comboMenuItem.getDefaultSalesItem();
      // Without a bag item or a combo default, the container gets nutrition data holding only the
      // combo's calorie range.
      if (mItemDetailCoordinator.getBagItem() == null || defaultSalesItemAmongCombos == null) {
        NutritionData nutritionData = new NutritionData();
        nutritionData.setCalorieRange(comboMenuItem.getCalorieRange());
        bagItemContainer.setNutritionData(nutritionData);
        bagItemContainer.setDisplayName(comboMenuItem.getDisplayName());
      }

      SalesItem defaultSuggestedSalesItem = getComboDefaultSalesItem(comboMenuItem);
      // The entree child uses the sales item matched by the combo's default id, falling back to
      // the container's sales item. It carries the given modifiers and the current item's reward
      // id.
      BagItem entreeItem = new BagItem(defaultSuggestedSalesItem != null ? defaultSuggestedSalesItem : bagItemContainer.getSalesItem(), lstBundleInstances,
          comboMenuItem.getProductImageConfiguration());
      entreeItem.setCustomerRewardId(mItemDetailCoordinator.getBagItem().getCustomerRewardId());
      bagItemContainer.addBagItem(entreeItem);
      startComboSummaryActivity(bagItemContainer);
    }
  }

  private SalesItem getComboDefaultSalesItem(MenuItem comboMenuItem) {
    // Linear search by id. Example: with default id 12 and sales items with ids 10 and 12, the
    // second is returned. It returns null when the list is null or no id matches.
    if (comboMenuItem.getSalesItems() != null) {
      for (SalesItem item : comboMenuItem.getSalesItems()) {
        if (item.getSalesItemId() == comboMenuItem.getDefaultItemId()) {
          return item;
        }
      }
    }
    return null;
  }

  private void startComboSummaryActivity(BagItem cartItem) {

    // Overwrites the name set in startComboBuildProcess with the name of the coordinator's combo
    // menu item.
    cartItem.setDisplayName(mItemDetailCoordinator.getMenuItem().getComboMenuItem().getDisplayName());
    Bundle bundle = new Bundle();
    if (mIsFromCampaign) {
      // The campaign flag is copied from the launching intent only when this screen is itself in
      // campaign mode.
      bundle.putBoolean(INTENT_IS_FROM_CAMPAIGN, getIntent().getBooleanExtra(INTENT_IS_FROM_CAMPAIGN, false));
    }
    bundle.putBoolean("first_combo_screen", true);
    bundle.putBoolean(INTENT_EXTRA_CAME_FROM_SPP, false);
    bundle.putString("type_of_entree", selectionType);
    bundle.putInt("sales_group_index", 0);
    bundle.putBoolean("from_single_spp_page", true);
    bundle.putSerializable(INTENT_EXTRA_MENU_ITEM, mItemDetailCoordinator.getMenuItem().getComboMenuItem());
    bundle.putBoolean("call_from_browse", mCallFromBrowse);
    // The cart item is passed with putBinder inside ObjectWrapperForBinder, unlike the menu item,
    // which is put as a Serializable.
    bundle.putBinder(INTENT_EXTRA_BAG_ITEM, new ObjectWrapperForBinder(cartItem));
    bundle.putBoolean(INTENT_EXTRA_IS_EDITING_TAG, mIsEditing);
    // Display the new dialogFragmentCombo
    dialogFragmentCombo = new ComboListViewPagerDialogFragment();
    dialogFragmentCombo.setArguments(bundle);
    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
    // Make sure that we only ever have one dialogFragmentCombo visible at a time.
    Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
    if (prev != null) {
      ft.remove(prev);
    }
    // Putting the dialog on the back stack lets back pop it before it reaches onBackPressed.
    ft.addToBackStack(null);
    dialogFragmentCombo.show(ft, "dialog");
  }

  private void addToOrder() {
    // Does nothing when no combo menu item is loaded.
    if (mComboCoordinatorUtil.getComboMenuItem() == null) {
      return;
    }
    mComboCoordinatorUtil.updateComboBagItem();
    viewComboDetails();
  }

  private void viewComboDetails() {
    mComboCoordinatorUtil.getComboBagItem().getBagItems().get(position).setModifiers(mItemDetailCoordinator.getBagItem().getModifiers());
    Intent intent = ComboSummaryActivity.getIntentForComboBagItemWithoutSelect(this, mComboCoordinatorUtil.getComboBagItem());
    intent.putExtra(FROM_SPP, true);
    setResult(RESULT_OK, intent);
    finish();
  }

  /**
   * Does nothing when the menu item has no combo version. Modifiers are passed on only when the
   * current item has some; otherwise the overload that builds an empty list is used.
   */
  private void makeCombo() {
    MenuItem menuItem = null;
    if (mItemDetailCoordinator.getMenuItem() != null) {
      menuItem = mItemDetailCoordinator.getMenuItem().getComboMenuItem();
    }

    if (menuItem != null) {
      if (!(mItemDetailCoordinator.getBagItem().getModifiers().isEmpty())) {
        startComboBuildProcess(menuItem, mItemDetailCoordinator.getBagItem().getModifiers());
      }
      else {
        startComboBuildProcess(menuItem);
      }

    }
  }

    /*
     * Drives a menu item detail screen that edits one item on its own or one slot of a combo, chosen
     * by fromComboScreen. In standalone mode mItemDetailCoordinator owns the bag item and selected
     * sales item. In combo mode mComboCoordinatorUtil owns the combo bag item, and this screen edits
     * the entry at index position in its getBagItems() list. Modifier, swap, sauce and upsell dialogs
     * call back through the listener interfaces. Those callbacks update the coordinators, then refresh
     * price, nutrition and the "your changes" list through itemDetailsBaseActivityEventHandler. The
     * callbacks assume the coordinators, views and fromComboScreen are already set.
     */

    @Override
    public void updateModifierPrice(ModifierInstance bagItemModifiers, TextView modifierPrice) {
        // Uses the application context, not the activity, together with the current location to
        // format the modifier's price into the given view.
        this.itemDetailsBaseActivityEventHandler.updatePrice(getApplicationContext(), bagItemModifiers, modifierPrice, this.mCurrentLocation);
    }

    /**
     * Campaign takes precedence over browse, and browse over the default order path; if both flags
     * are true the section is "/campaign". The item path is "/" plus the bag item's display name,
     * e.g. "X" gives "/X".
     */
    private void trackMakeItComboAnalytics() {
        String speciality;
        String itemDetail;

        if (mIsFromCampaign) {
            speciality = CAMPAIGN;
        } else if (mCallFromBrowse) {
            speciality = EXPLORE;
        } else {
            speciality = ORDER;
        }

        itemDetail = "/" + mItemDetailCoordinator.getBagItem().getDisplayName();

        mAnalyticsCore.trackMakeItComboButtonClickEvent(speciality, itemDetail);
    }

    /**
     * Builds the nutrition dialog from the item's non-selection modifiers and nutrition data. It
     * adds a second block for the selection, such as a sauce, only outside combo mode.
     */
    private void showInfoViewPager() {
        boolean hasSelectedModifierGroup = mSelectedModifierGroup != null;

        if (fromComboScreen) {
            // Combo mode reads everything from the combo coordinator's current item and never adds
            // selection nutrition.
            mInfoDialogFragment = new InfoDialogFragment(true, mIsFromCampaign, hasSelectedModifierGroup);

            List<ModifierInstance> modifierInstances = ItemModifiersCoordinator.allNonSelectionModifierInstancesForBagItem(mComboCoordinatorUtil.getCurrentLocation(), mComboCoordinatorUtil.getCurrentItem(), mComboCoordinatorUtil.getSelectedSalesItem());
            NutritionData nutritionData = mComboCoordinatorUtil.getCurrentItem().getNutritionData();

            NutritionModifiers itemNutritionModifiers = new NutritionModifiers(modifierInstances, nutritionData, NutritionModifiers.ItemType.ENTREE_ITEM);
            itemNutritionModifiers.setSelectionLabel(getItemLabel());
            mInfoDialogFragment.setItemNutritionModifiers(itemNutritionModifiers);
        }
        else {
            // Fall back to the sales item's nutrition when the bag item has none
            NutritionData nutritionData = mItemDetailCoordinator.getBagItem().getNutritionData();
            if (nutritionData == null) {
                // The fallback looks up the menu item's sales item by the bag item's sales item
                // id; that lookup must find a match or getNutritionData throws.
                nutritionData = mItemDetailCoordinator.getMenuItem().getSalesItemWithId(mItemDetailCoordinator.getBagItem().getSalesItemId()).getNutritionData();
            }

            List<ModifierInstance> modifierInstances = ItemModifiersCoordinator.allNonSelectionModifierInstancesForBagItem(mItemDetailCoordinator.getCurrentLocation(), mItemDetailCoordinator.getBagItem(), mItemDetailCoordinator.getSelectedSalesItem());

            // fromComboScreen is false on this branch, so the first argument is always false here.
            mInfoDialogFragment = new InfoDialogFragment(fromComboScreen, mIsFromCampaign, hasSelectedModifierGroup);

            NutritionModifiers itemNutritionModifiers = new NutritionModifiers(modifierInstances, nutritionData, NutritionModifiers.ItemType.ENTREE_ITEM);
            itemNutritionModifiers.setSelectionLabel(getItemLabel());
            mInfoDialogFragment.setItemNutritionModifiers(itemNutritionModifiers);

            NutritionData selectionNutritionData = mItemDetailCoordinator.getBagItem().getSelectionNutritionData();
            // The selection block is built only when the bag item carries selection nutrition
            // data, using the SELECTION_IEM type and the selection label.
            if (selectionNutritionData != null) {
                NutritionModifiers selectionNutritionModifiers = new NutritionModifiers(mItemDetailCoordinator.getSelectionModifiers(), selectionNutritionData, NutritionModifiers.ItemType.SELECTION_IEM);
                selectionNutritionModifiers.setSelectionLabel(getSelectionLabel());
                mInfoDialogFragment.setSelectionNutritionModifiers(selectionNutritionModifiers);
            }
        }

        // onCreateView is called directly with this activity and the main_nutrition_layout view.
        mInfoDialogFragment.onCreateView(this, findViewById(R.id.main_nutrition_layout), getSupportFragmentManager(), null);
    }

    void salesItemSelected(int position) {

        // The current modifiers are captured before the reset so freestyle items can get them back
        // after switching sales items.
        List<ModifierInstance> currentModifiers = mBagItem.getModifiers();

        onResetModifier();

        if (fromComboScreen) {
            SalesItem selected = mComboCoordinatorUtil.getCurrentSalesGroup().getSalesItems().get(position);
            mComboCoordinatorUtil.setSelectedSalesItem(selected);

            // The replacement combo entry starts from the combo bag item's modifiers, not from the
            // slot's own.
            BagItem newBagItem = new BagItem(selected, mComboCoordinatorUtil.getComboBagItem().getModifiers());

            if (selected.isFreestyle()) {
                newBagItem.setSelectedModifierGroup(mSelectedModifierGroup);
                newBagItem.setModifiers(currentModifiers);
            }

            // Same menu item: the combo's quantity is read before the slot is replaced and written
            // back afterwards. A different menu item only replaces the slot.
            if (mComboCoordinatorUtil.getComboBagItem() != null && selected.getMenuItemId() == mComboCoordinatorUtil.getComboBagItem().getMenuItemId()){
                int previousBagItemQuantity = mComboCoordinatorUtil.getComboBagItem().getQuantity();
                mComboCoordinatorUtil.getComboBagItem().getBagItems().set(this.position, newBagItem);
                mComboCoordinatorUtil.getComboBagItem().setQuantity(previousBagItemQuantity);
            }
            else if (mComboCoordinatorUtil.getComboBagItem() != null){
                mComboCoordinatorUtil.getComboBagItem().getBagItems().set(this.position, newBagItem);
            }

            // Freestyle drinks go through addCCFSItemInCombo with the captured modifiers; every
            // other item goes through addToCombo.
            if (selected.isFreestyle()) {
                addCCFSItemInCombo(selected, currentModifiers);
            }
            else{
                addToCombo(selected);
            }
        }
        else {
            // Changes the sales item
            SalesItem selected = mItemDetailCoordinator.getSalesItems().get(position);
            mItemDetailCoordinator.setSelectedSalesItem(selected);
            // The modifier list is cleared before the new BagItem is built from it, so switching
            // sales items always starts with no modifiers.
            mItemDetailCoordinator.getBagItem().getModifiers().clear();

            // Same menu item: the new bag item keeps the old quantity. Otherwise it takes whatever
            // quantity the BagItem constructor gives it.
            if (mItemDetailCoordinator.getBagItem() != null && selected.getMenuItemId() == mItemDetailCoordinator.getBagItem().getMenuItemId()){
                int previousBagItemQuantity = mItemDetailCoordinator.getBagItem().getQuantity();
                mItemDetailCoordinator.setBagItem(new BagItem(selected, mItemDetailCoordinator.getBagItem().getModifiers()));
                mItemDetailCoordinator.getBagItem().setQuantity(previousBagItemQuantity);
            }
            else if (mItemDetailCoordinator.getBagItem() != null){
                mItemDetailCoordinator.setBagItem(new BagItem(selected, mItemDetailCoordinator.getBagItem().getModifiers()));
            }

            // Keeps mBagItem in sync with the coordinator's newly created bag item.
            mBagItem = mItemDetailCoordinator.getBagItem();
        }
        // Freestyle items get the selected brand group and the modifiers captured before the
        // reset.
        if (mItemDetailCoordinator.getSelectedSalesItem().isFreestyle()) {
            mBagItem.setSelectedModifierGroup(mSelectedModifierGroup);
            mBagItem.setModifiers(currentModifiers);
        }

        // Reset View
        updateView();
        // Scrolls the swap list so the chosen sales item stays in view.
        swapItemRecycler.smoothScrollToPosition(position);
    }

    /**
     * Opens the sauce or selection picker. In combo mode it first copies the combo's selected
     * sales item and selection modifiers into mItemDetailCoordinator, so the arguments below come
     * from one source in both modes.
     */
    private void selectSauce(int position, boolean fromSppDropDown, boolean fromAddItemButton){
        if (fromComboScreen) {
            mItemDetailCoordinator.setSelectedSalesItem(mComboCoordinatorUtil.getSelectedSalesItem());

            List<ModifierInstance> selectionModifiers = mComboCoordinatorUtil.getSelectionModifiers(mCurrentLocation, mComboCoordinatorUtil.getComboBagItem());
            mItemDetailCoordinator.getBagItem().setModifiers(selectionModifiers);
        }

        mNextStep = position;

        // -1 is returned as-is when no selection group matches the selected sales item.
        int modifierGroupId = getSelectionGroupId(-1);

        Bundle args = new Bundle();
        args.putBoolean("call_from_browse", mCallFromBrowse);
        args.putSerializable("com.evretro.mobile.salesItemExtra", mItemDetailCoordinator.getSelectedSalesItem());
        args.putInt("com.evretro.mobile.modifierGroupIdExtra", modifierGroupId);
        // A preselected modifier is passed only outside combo mode, and only the first selection
        // modifier is sent.
        if (!fromComboScreen && mItemDetailCoordinator.getBagItem() != null) {
            if (mItemDetailCoordinator.getSelectionModifiers().size() > 0) {
                args.putSerializable("com.evretro.mobile.selectedModifier", mItemDetailCoordinator.getSelectionModifiers().get(0));
            }
        }

        args.putBoolean("com.evretro.mobile.modifierFromSppDropDown", fromSppDropDown);
        args.putBoolean("com.evretro.mobile.modifierFromAddItemButton", fromAddItemButton);

        ExtraModifierSelectionDialogFragment extraModifierSelectionDialogFragment = ExtraModifierSelectionDialogFragment.Companion.newInstance();

        // newInstance's result is null-checked; if it is null no dialog is shown.
        if (extraModifierSelectionDialogFragment != null) {
            // The dialog receives this activity before its arguments are set and it is shown.
            extraModifierSelectionDialogFragment.setActivity(this);
            extraModifierSelectionDialogFragment.setArguments(args);
            extraModifierSelectionDialogFragment.show(getSupportFragmentManager(), null);
        }
    }

    /**
     * Scans every entry, skipping those with a null sales item. The last entry whose sales item id
     * equals the selected one wins. Example: if selected id 7 matches a group with id 12, it
     * returns 12; with no match it returns the argument unchanged.
     */
    public int getSelectionGroupId(int modifierGroupId) {
        for (Map.Entry<SalesAndBagItems, ModifierGroup> entry : mSelectionGroups.entrySet()) {
            if (entry.getKey().getSalesItem() != null) {
                if (entry.getKey().getSalesItem().getSalesItemId() == mItemDetailCoordinator.getSelectedSalesItem().getSalesItemId()) {
                    modifierGroupId = entry.getValue().getId();
                }
            }
        }
        return modifierGroupId;
    }

    public void sauceSelectedEvent(Intent data, boolean isFromAddItemButton) {

        // Reads the customized bag item from the "customized_menu_item" extra; if it is absent,
        // nothing else below runs.
        mBagItem = (BagItem) data.getSerializableExtra(INTENT_EXTRA_CUSTOM_ITEM);
        if (mBagItem != null) {

            mItemDetailCoordinator.setBagItem(mBagItem);
            // The stepper quantity is applied to the returned item, because the picker result
            // replaces the whole bag item.
            mItemDetailCoordinator.getBagItem().setQuantity(stepperQuantity);

            // With a reward offer, the reward estimate is shown unmultiplied. Otherwise the price with
            // modifiers is multiplied by the quantity, e.g. 3.49 × 2 gives 6.98 before formatting.
            setItemPriceText(itemDetailsBaseActivityEventHandler.getDisplayPrice(mOffer != null && mOffer.getIsReward() ? mItemDetailCoordinator.getBagItem().getEstimatedPriseForReward() : mItemDetailCoordinator.getBagItem().getEstimatedPriceWithModifiers() * stepperQuantity, false, ""));

            // From the add-item button, the combo slot is replaced and combo details are shown, or
            // the item is added to the order. Otherwise the screen is only refreshed.
            if (isFromAddItemButton) {
                if (fromComboScreen) {
                    mComboCoordinatorUtil.getComboBagItem().getBagItems().set(position, this.mItemDetailCoordinator.getBagItem());
                    viewComboDetails();
                } else {
                    addItemToOrder();
                }
            } else {
                updateView();
            }
        }
    }

    /**
     * Loads the header image from the combo slot's bag item or from the coordinator's bag item.
     * Freestyle items take the URL from mSelectedModifierGroup, which must then be non-null;
     * others build it from the product id.
     */
    private void displayProductImage() {

        if (fromComboScreen){
            BagItem bagItem = mComboCoordinatorUtil.getComboBagItem().getBagItems().get(position);
            ImageView imageView = findViewById(R.id.item_detail_image_view);
            String url;
            if (mItemDetailCoordinator.getSelectedSalesItem().isFreestyle()) {
                url = mSelectedModifierGroup.getImageUrl();
            } else {
                url = Endpoints.buildUrlForSppHeaderImage(this, bagItem.getProductId());
            }
            if (!isFinishing() && !isDestroyed()) {
                // The not-found drawable is used for placeholder, error and null URL alike.
                // DiskCacheFetcher then loads the same URL into the same view.
                GlideApp.with(this).load(url)
                        .fallback(R.drawable.ic_not_found_simple)
                        .error(R.drawable.ic_not_found_simple)
                        .placeholder(R.drawable.ic_not_found_simple)
                        .centerCrop()
                        .into(imageView);

                DiskCacheFetcher.load(url)
                        .into(imageView)
                        .centerCrop()
                        .submit();
            }
        }
        else{
            EvretroBannerView bannerView = findViewById(R.id.item_detail_banner_view);
            BagItem bagItem = mItemDetailCoordinator.getBagItem();
            // The banner ends up GONE on both paths; a customized item only also gets the
            // CUSTOM_BOTH type.
            if (bagItem.isCustomized()) {
                bannerView.setBannerType(EvretroBannerView.BannerType.CUSTOM_BOTH);
                bannerView.setVisibility(View.GONE);
            } else {
                bannerView.setVisibility(View.GONE);
            }

            ImageView imageView = findViewById(R.id.item_detail_image_view);
            String url;
            if (mItemDetailCoordinator.getSelectedSalesItem().isFreestyle()) {
                url = mSelectedModifierGroup.getImageUrl();
            } else {
                url = Endpoints.buildUrlForSppHeaderImage(this, bagItem.getProductId());
            }
            if (!isFinishing() && !isDestroyed()) {
                GlideApp.with(this).load(url)
                        .fallback(R.drawable.ic_not_found_simple)
                        .error(R.drawable.ic_not_found_simple)
                        .placeholder(R.drawable.ic_not_found_simple)
                        .centerCrop()
                        .into(imageView);

                DiskCacheFetcher.load(url)
                        .into(imageView)
                        .centerCrop()
                        .submit();
            }
        }
    }

    @Override
    public void onSingleItemClick() {
        // The sheet is dismissed first, then the single item is added to the order.
        mActiveUpSellBottomSheetFragment.dismiss();
        addItemToOrder();
    }

    @Override
    public void onComboItemClick() {
        // The sheet is dismissed first, then the combo flow starts.
        mActiveUpSellBottomSheetFragment.dismiss();
        makeCombo();
    }

    /**
     * This method sets the desired visibility on the price TextView
     * @param itemPriceUpperTextView
     */
    @Override
    public void setItemPriceVisibility(final int itemPriceUpperTextView) {
        // The value is passed straight to View.setVisibility, so it must be VISIBLE, INVISIBLE or
        // GONE.
        mItemPriceUpperTextView.setVisibility(itemPriceUpperTextView);
    }

    /**
     * This method sets the desired text on the price TextView
     * @param itemPriceText
     */
    @Override
    public void setItemPriceText(final String itemPriceText) {
        if(!fromComboScreen){
            mItemPriceUpperTextView.setText(itemPriceText.replace("\u00a0", ""));
            itemDetailsBaseActivityEventHandler.performScaleAnimation(mItemPriceUpperTextView);
        }
    }

    @Override
    public void setEntreeLayoutVisibility(int sppEntreeOnlyDataVisibility) {
        // Whatever visibility is passed for the entree block, the salad top strip is always shown
        // and the normal strip hidden.
        entreeOnlyLayout.setVisibility(sppEntreeOnlyDataVisibility);
        sppLayoutTopStripSalad.setVisibility(View.VISIBLE);
        sppLayoutTopStripNormal.setVisibility(View.GONE);
    }

    @Override
    public void setEntreePriceText(String itemCalorieString, double itemCal) {
        // Combo mode adds an "entree" label; standalone mode sets the salad header calories.
        if(fromComboScreen){
            entreePriceComboText.setText(getString(R.string.entree));
            entreePriceComboText.setVisibility(View.VISIBLE);
        }else {
            itemCaloriesTextViewSaladCalorieTopHeader.setText(itemCalorieString);
        }
        // The entree price, header text, hidden vertical nutrition and the content description all
        // use the same calorie string, prefixed by entree_only for accessibility.
        entreeOnlyPrice.setText(itemCalorieString);
        itemCaloriesTextViewSaladCalorieTopHeader.setText(itemCalorieString);
        itemNutritionVertical.setVisibility(View.GONE);
        itemDetailsBaseActivityEventHandler.performScaleAnimation(entreeOnlyLayout);
        entreeOnlyLayout.setContentDescription(getString(R.string.entree_only) + itemCalorieString);
    }

    /**
     * Uses the same campaign, explore, order precedence as trackMakeItComboAnalytics. The item
     * path is "combo builder/" plus the selected sales item's name in combo mode, or "spp/" plus
     * the bag item's name otherwise.
     */
    private void scrollToNutrition() {

        String specialty;
        String item;

        if (mIsFromCampaign) {
            specialty = CAMPAIGN;
        }
        else if (mCallFromBrowse) {
            specialty = EXPLORE;
        }
        else {
            specialty = ORDER;
        }

        if(fromComboScreen){
            item = "combo builder/" + mComboCoordinatorUtil.getSelectedSalesItem().getDisplayName();
        }
        else{
            item = "spp/" + mItemDetailCoordinator.getBagItem().getDisplayName();
        }

        mAnalyticsCore.trackNutritionAndAllergensItemClickEvent(specialty, item);

        // Posted so the nutrition layout's top is read after layout. The scroll stops 100 pixels
        // above it and the motion layout moves to its end state.
        nestedScrollViewMain.post(() -> {
            nestedScrollViewMain.smoothScrollTo(0, findViewById(R.id.main_nutrition_layout).getTop() - 100);
            motionLayout.transitionToEnd();
        });
    }

    private void scrollToSauce() {
        // Same posted scroll as scrollToNutrition, aimed at the sauce selector, without analytics.
        nestedScrollViewMain.post(() -> {
            nestedScrollViewMain.smoothScrollTo(0, findViewById(R.id.sauce_selector_layout).getTop() - 100);
            motionLayout.transitionToEnd();
        });
    }

    @Override
    public void setRecyclerViewData(ArrayList<ItemChangesList> itemChangesLists, List<ModifierGroupItem> modifierInstanceBasicsGroups, List<ModifierGroupItem> modierInstanceExtraGroups) {
        // An empty change list hides the section. Otherwise a new adapter and layout manager are
        // attached on every call.
        if(itemChangesLists.size() != 0){
            YourChangesRecyclerAdaptor yourChangesRecyclerAdaptor = new YourChangesRecyclerAdaptor(this, itemChangesLists, this, mModifierInstanceBasicsGroups, mModifierInstanceExtraGroups);
            yourChangesRecyclerView.setAdapter(yourChangesRecyclerAdaptor);
            yourChangesRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            yourChangesRecyclerAdaptor.notifyDataSetChanged();

            // Even with changes, the section stays hidden while a modifier group is selected.
            if (mSelectedModifierGroup != null) {
                yourChangesConstraintLayout.setVisibility(View.GONE);
            }
            else{
                yourChangesConstraintLayout.setVisibility(View.VISIBLE);
            }
        }
        else{
            yourChangesConstraintLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onModifierItemClick(ModifierGroupItem modifierGroupInstanceItem, int position) {
        // Get the instance from the object so you can verify what kind of modifier group it belongs to
        ModifierInstance modifierInstance = modifierGroupInstanceItem.getModifier();

        // Modifiers with id -1 open no dialog.
        if (modifierInstance.getId() == -1) {return;}

        switch (modifierInstance.getStyleCode()) {
            case ADD_REM:
                // Add/remove modifiers open the swap dialog only when every modifier in the group
                // is add/remove and at most one item may be chosen; otherwise the tap does
                // nothing.
                if (modifierGroupInstanceItem.getGroup().areAllModifiersAddRem() && modifierGroupInstanceItem.getGroup().getMaximumItems() == 1) {
                    SwapModifiersDialogFragment.Companion.getInstance(modifierGroupInstanceItem, position).show(getSupportFragmentManager(), "");
                }
                break;

            case AMOUNT:
            case QUANTITY:
                // Amount and quantity modifiers open the detail dialog with the same item and
                // position.
                ModifierDetailDialogFragment.Companion.getInstance(modifierGroupInstanceItem, position).show(getSupportFragmentManager(), "");
                break;

            default:
                break;
        }

    }

    @Override
    public void onSaveItemClick(ModifierGroupItem modifierGroupInstanceItem, int position) {
        // Position -1 skips the modifier update, but the bag item and changes list below are still
        // refreshed.
        if (position != -1){

            ModifierInstance modifierInstance = modifierGroupInstanceItem.getModifier();

            // The saved modifier replaces the row at that position, and the adapter is told about
            // that position only.
            mModifierInstanceBasicsGroups.get(position).setModifier(modifierInstance);
            mWhatsOnItRecyclerAdapter.updateModifierGroup(mModifierInstanceBasicsGroups, position);

            // Default modifiers map to action id 0, others to action id 1
            ModifierAction modifierAction = ModifierAction.getModifierActionByActionId(modifierInstance.isDefault() ? 0 : 1);

            if (modifierAction != null) {
                // Quantity is 0 only when the returned action's id is 2; otherwise it is 1.
                modifierInstance.setQuantity(modifierAction.getId() == 2 ? 0 : 1);

                modifierInstance.setAction(modifierAction);

                // The handler checks the group's rules and applies the modifier through
                // itemCustomizationCoordinator.
                itemDetailsBaseActivityEventHandler.validateGroupsAndUpdateModifiers(modifierGroupInstanceItem, modifierInstance, itemCustomizationCoordinator);
            }

            updateNutritionInfo();
        }

        // The bag item is updated before the changes list is rebuilt from it, so the list shows
        // the saved modifier.
        updateBagItem();
        itemDetailsBaseActivityEventHandler.updateChanges(this, mItemDetailCoordinator.getBagItem(), yourChangesRecyclerView, mModifierInstanceBasicsGroups, mModifierInstanceExtraGroups);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        // Runs each time a swap or detail dialog attaches, including after the fragment manager
        // recreates one. Setting the listener here keeps its callbacks reaching this activity.
        if (fragment instanceof SwapModifiersDialogFragment) {
            ((SwapModifiersDialogFragment) fragment).setWhatsOnItItemListener(this);
        }
        else if (fragment instanceof ModifierDetailDialogFragment){
            ((ModifierDetailDialogFragment) fragment).setWhatsOnItItemListener(this);
        }
        super.onAttachFragment(fragment);
    }

    /*
     * Drives an item-detail screen where a menu item, or one slot of a combo, is customised: modifier
     * taps from the recycler adapters come back through the listener callbacks, are applied by the
     * event handler and the customization coordinator, and then a fresh bag item is generated and the
     * sections and nutrition are refreshed. The shared state is the current BagItem, held both in
     * mBagItem and in mItemDetailCoordinator, plus the basics and extras modifier group lists that the
     * adapters display. In combo mode the combo coordinator owns the combo bag item, and `position`
     * selects which of its slots this screen edits. After any change the order is always: mutate the
     * modifier, regenerate the bag item, then refresh the views that read it.
     */

    /**
     * The handler updates the modifier first, the bag item is regenerated second and the "your
     * changes" list is rebuilt from it third, so each step sees the previous one's result; only
     * the adapter for the touched section is refreshed. The id argument is not read here.
     */
    @Override
    public void handleAmountChanges(ModifierGroupItem modifierGroupItem, String action, int id, boolean isBasic) {
        itemDetailsBaseActivityEventHandler.handleAmountChanges(modifierGroupItem, action, itemCustomizationCoordinator);
        updateBagItem();
        itemDetailsBaseActivityEventHandler.updateChanges(this, mItemDetailCoordinator.getBagItem(), yourChangesRecyclerView, mModifierInstanceBasicsGroups, mModifierInstanceExtraGroups);
        updateNutritionInfo();
        // The basics adapter is null-checked before refreshing, while the extras adapter is
        // refreshed without a check.
        if (isBasic) {
            if(mWhatsOnItRecyclerAdapter !=null)
                mWhatsOnItRecyclerAdapter.notifyDataSetChanged();
        } else {
            mAddExtraRecyclerAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Same order as handleAmountChanges, but driven by an absolute quantity instead of an action
     * string.
     */
    @Override
    public void handleQuantityChanges(ModifierGroupItem modifierGroupItem, int quantity, boolean isBasic) {
        itemDetailsBaseActivityEventHandler.handleQuantityChanges(modifierGroupItem, quantity, itemCustomizationCoordinator);
        updateBagItem();
         itemDetailsBaseActivityEventHandler.updateChanges(this, mItemDetailCoordinator.getBagItem(), yourChangesRecyclerView, mModifierInstanceBasicsGroups, mModifierInstanceExtraGroups);
        updateNutritionInfo();
        if (!isBasic) {
            mAddExtraRecyclerAdapter.notifyDataSetChanged();
        }
        else {
            mWhatsOnItRecyclerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Marks a default modifier with action id 2 and quantity 1; validation runs only when that
     * action is found, but the bag item, sections and nutrition are refreshed either way.
     */
    @Override
    public void handleRemovalOfDefaultModifier(ModifierGroupItem modifierInstanceGroupItem) {
        ModifierInstance modifierInstance = modifierInstanceGroupItem.getModifier();
        ModifierAction modifierAction = ModifierAction.getModifierActionByActionId(2);
        if (modifierAction != null) {
            modifierInstance.setQuantity(1);
            modifierInstance.setAction(modifierAction);
            itemDetailsBaseActivityEventHandler.validateGroupsAndUpdateModifiers(modifierInstanceGroupItem, modifierInstance, itemCustomizationCoordinator);
        }
        updateBagItem();
        updateWhatsOnItAndYourChangesSection(modifierInstanceGroupItem.isBasics());
        updateNutritionInfo();
    }

    /**
     * Re-validates the extra with whatever action the adapter already set on it, then regenerates
     * the bag item and refreshes the section that the item belongs to.
     */
    @Override
    public void handleAddRemAddExtraSection(ModifierGroupItem modifierInstanceExtraGroupsItem) {
        ModifierInstance modifierInstanceExtra = modifierInstanceExtraGroupsItem.getModifier();
        modifierInstanceExtra.setAction(modifierInstanceExtra.getAction());
        itemDetailsBaseActivityEventHandler.validateGroupsAndUpdateModifiers(modifierInstanceExtraGroupsItem, modifierInstanceExtra, itemCustomizationCoordinator);
        updateBagItem();
        updateWhatsOnItAndYourChangesSection(modifierInstanceExtraGroupsItem.isBasics());
        updateNutritionInfo();
    }

    /**
     * @param itemGroup item that needs to modified
     */
    @Override
    public void handleUndoRemoval(ModifierGroupItem itemGroup) {
        // Basics items are reset to action id 0, and extras are toggled; both paths end in the
        // shared validation and refresh at the bottom.
        ModifierInstance modifierInstance = itemGroup.getModifier();

        if (itemGroup.isBasics()) {
            ModifierAction modifierAction = ModifierAction.getModifierActionByActionId(0);
            if (modifierAction != null) {
                // The quantity becomes 0 only when the action found has id 2; for any other action
                // it is 1.
                modifierInstance.setQuantity(modifierAction.getId() == 2 ? 0 : 1);
                modifierInstance.setAction(modifierAction);
            }
            // For a group where areAllModifiersAddRem holds and at most one item may be chosen,
            // the group's modifier at getDefaultBunModifierPosition is restored in place of the
            // one that was undone.
            if(itemGroup.getGroup().areAllModifiersAddRem() && itemGroup.getGroup().getMaximumItems()==1){
                itemGroup.setModifier(itemGroup.getGroup().getModifiers().get(itemGroup.getDefaultBunModifierPosition()));
                modifierInstance = itemGroup.getGroup().getModifiers().get(itemGroup.getDefaultBunModifierPosition());
                ModifierInstance modifierInstance1 = itemGroup.getModifier();
                int position=0;
                Iterator<ModifierGroupItem> iterator = mModifierInstanceBasicsGroups.iterator();
                // Counts the groups before the first one whose modifier has the same component id.
                // Example: if the match is the third group, two non-matches raise position to 2
                // and the third next() ends the loop, so position is 2.
                while (iterator.hasNext()
                        && !iterator.next().getModifier().getComponentId().equals(modifierInstance1.getComponentId())) {
                    position=position+1;
                }
                mModifierInstanceBasicsGroups.get(position).setModifier(modifierInstance1);
                mWhatsOnItRecyclerAdapter.updateModifierGroup(mModifierInstanceBasicsGroups);
                // The restored modifier gets action id 0 when it is the default and action id 1
                // otherwise.
                ModifierAction action = ModifierAction.getModifierActionByActionId(modifierInstance1.isDefault() ? 0 : 1);
                if (action != null) {
                    modifierInstance1.setQuantity(action.getId() == 2 ? 0 : 1);
                    modifierInstance1.setAction(action);
                    itemDetailsBaseActivityEventHandler.validateGroupsAndUpdateModifiers(itemGroup, modifierInstance1, itemCustomizationCoordinator);
                }
                updateNutritionInfo();
                updateBagItem();
                itemDetailsBaseActivityEventHandler.updateChanges(this, mItemDetailCoordinator.getBagItem(), yourChangesRecyclerView, mModifierInstanceBasicsGroups, mModifierInstanceExtraGroups);
            }
        } else {
            // Toggles an extra: an unapplied one gets action id 1 with quantity 1, and an applied
            // one has its action cleared and its quantity set to 0.
            if (!modifierInstance.isApplied()) {
                modifierInstance.setAction(ModifierAction.getModifierActionByActionId(1));
                modifierInstance.setQuantity(1);
            } else {
                modifierInstance.setAction(null);
                modifierInstance.setQuantity(0);
            }
        }
        // In the single-choice basics case, modifierInstance now refers to the restored default
        // modifier, so it is validated a second time here before the common refresh runs.
        itemDetailsBaseActivityEventHandler.validateGroupsAndUpdateModifiers(itemGroup, modifierInstance, itemCustomizationCoordinator);
        updateBagItem();
        updateWhatsOnItAndYourChangesSection(itemGroup.isBasics());
        updateNutritionInfo();
    }

    /**
     * Resets all modifications of the bag item to the selected sales item, keeping the selected modifier group
     */
    @Override
    public void onResetModifier() {
        // The new bag item has no modifiers, and in combo mode it replaces this screen's slot in
        // the combo bag and becomes the combo coordinator's current item.
        BagItem bagItem;
        if(fromComboScreen){
            bagItem=new BagItem(mComboCoordinatorUtil.getSelectedSalesItem(), new ArrayList<>());
            mComboCoordinatorUtil.getComboBagItem().getBagItems().set(position, bagItem);
            mComboCoordinatorUtil.setCurrentItem(mShoppingBagCore, bagItem);
        }else {
             bagItem = new BagItem(mItemDetailCoordinator.getSelectedSalesItem(), new ArrayList<>());
        }
        mBagItem=bagItem;
        // The brand selection is reapplied after the bag item is rebuilt, because the fresh item
        // would otherwise lose it.
        mBagItem.setSelectedModifierGroup(mSelectedModifierGroup);
        mItemDetailCoordinator.setBagItem(mBagItem);
        setupWhatsOnItData();
        updateYourChangesData();
        updateNutritionInfo();
    }

    /**
     * Based on the isBasics either extra or basics item section is updated
     *
     * @param isBasics States whether the section that needs to updated is basics or no
     */
    public void updateWhatsOnItAndYourChangesSection(boolean isBasics) {
        // The "your changes" list is rebuilt only when both modifier lists exist, but the adapter
        // for the chosen section is updated in every case.
        if (isBasics) {
            if (mModifierInstanceExtraGroups != null && mModifierInstanceBasicsGroups != null) {
                itemDetailsBaseActivityEventHandler.updateChanges(this, mItemDetailCoordinator.getBagItem(), yourChangesRecyclerView, mModifierInstanceBasicsGroups, mModifierInstanceExtraGroups);
            }
            mWhatsOnItRecyclerAdapter.updateModifierGroup(mModifierInstanceBasicsGroups);
        } else {
            if (mModifierInstanceExtraGroups != null && mModifierInstanceBasicsGroups != null) {
                itemDetailsBaseActivityEventHandler.updateChanges(this, mItemDetailCoordinator.getBagItem(), yourChangesRecyclerView, mModifierInstanceBasicsGroups, mModifierInstanceExtraGroups);
            }
            mAddExtraRecyclerAdapter.updateModifierGroup(mModifierInstanceExtraGroups);
        }
    }

    /**
     * Regenerates the bag item from the customization coordinator and stores the same object in
     * both holders, so later calls to mItemDetailCoordinator.getBagItem() see the latest
     * modifiers.
     */
    public void updateBagItem(){
        BagItem bagItem=itemCustomizationCoordinator.generateBagItem();
        mItemDetailCoordinator.setBagItem(bagItem);
        mBagItem=bagItem;
    }

    /**
     * Initializes the style selection options for the USER
     */
    private void setUpStyleSelection() {

        // Margins are set on this LayoutParams object in place: 15dp on the left, top and right,
        // and 0 at the bottom.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mRvStyleSelection
                .getLayoutParams();

        // Three layouts are possible: the first slot of an upsell combo, any other combo slot
        // shown as a swap section, or a plain single item.
        if (fromComboScreen) {

            SalesGroup salesGroup = mComboCoordinatorUtil.getComboMenuItem().getSalesGroups().get(position);
            // For slot 0 of an upsell product, the selector spans the full window width and uses a
            // grid with one column per child sales group. For example, 3 child groups give 3
            // columns.
            if (isUpsellProduct && position==0) {

                int screenWidth = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(this).getBounds().width();
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRvStyleSelection.getLayoutParams();
                layoutParams.width = screenWidth;
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                mRvStyleSelection.setLayoutParams(layoutParams);

                mItemDetailCoordinator.setSalesItems(salesGroup.getSalesItems());
                mStyleSelectorAdapter = new StyleSelectorAdapter(mSizeDialogOptions,
                        mItemDetailCoordinator, this, fromComboScreen, mIsFromCampaign, salesGroup);
                mStyleSelectorAdapter.setSalesGroupHorizontal(salesGroup.getSalesGroups(), mComboCoordinatorUtil.getCurrentSalesGroup().getSalesGroupId(), true);
                mStyleSelectorAdapter.setSelectedSalesItemId(mItemDetailCoordinator.getSelectedSalesItem().getSalesItemId());
                mRvStyleSelection.setAdapter(mStyleSelectorAdapter);
                mRvStyleSelection.setLayoutManager(new GridLayoutManager(this, salesGroup.getSalesGroups().size()));
                params.setMargins((int) getResources().getDimension(R.dimen.dimen_15_dp),
                        (int) getResources().getDimension(R.dimen.dimen_15_dp),
                        (int) getResources().getDimension(R.dimen.dimen_15_dp), 0);

                mStyleSelectorAdapter.notifyDataSetChanged();

            } else {

                mItemDetailCoordinator.setSalesItems(salesGroup.getSalesItems());
                // The view-all state is read from the previous adapter before it is replaced, so
                // recreating the adapter does not collapse an expanded list.
                boolean isViewAll = false;
                if (mStyleSelectorAdapter != null)
                    isViewAll = mStyleSelectorAdapter.getViewAllStatus();

                mStyleSelectorAdapter = new StyleSelectorAdapter(mSizeDialogOptions,
                        mItemDetailCoordinator, this, fromComboScreen, mIsFromCampaign, salesGroup);
                boolean isDrinksSection = false;
                // A sales group whose display name equals the drink string gets a 3-column grid
                // and an external view-all/less toggle; any other group gets a vertical list.
                if (salesGroup.getDisplayName().equals(getString(R.string.drink))) {
                    isDrinksSection = true;
                    mStyleSelectorAdapter.setViewAllStatus(isViewAll);
                    mStyleSelectorAdapter.setExternalViewAllLessGrid(swapViewAllLess);
                    swapItemRecycler.setLayoutManager(new GridLayoutManager(this, 3));
                    swapViewAllLess.setVisibility(View.VISIBLE);
                } else {
                    swapItemRecycler.setLayoutManager(new LinearLayoutManager(this));
                    mStyleSelectorAdapter.setViewAllStatus(isViewAll);
                }
                mStyleSelectorAdapter.setSalesGroup(salesGroup.getSalesGroups(), mComboCoordinatorUtil.getCurrentItem().getSalesItemId(), isDrinksSection);
                swapItemRecycler.setAdapter(mStyleSelectorAdapter);

                mStyleSelectorAdapter.notifyDataSetChanged();
                addSwaptitle.setVisibility(View.VISIBLE);
                // The label and arrow follow the carried-over isViewAll, but the adapter's own
                // status is set again to isSwapView at the end of this branch, and that last call
                // wins.
                if (isViewAll) {
                    swapViewAllLess.setText(swapViewAllLess.getContext().getString(R.string.view_less));
                    swapViewAllLess.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_blue_up_arrow, 0);
                } else {
                    swapViewAllLess.setText(swapViewAllLess.getContext().getString(R.string.view_all));
                    swapViewAllLess.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_blue_down_arrow, 0);
                }
                addSwaptitle.setText(getString(R.string.swap_your, salesGroup.getDisplayName()));
                swapComboLayout.setVisibility(View.VISIBLE);

                mStyleSelectorAdapter.setViewAllStatus(isSwapView);
            }
        } else {
            // Outside a combo the adapter is created only once; later calls leave the existing
            // selector as it is.
            if (mStyleSelectorAdapter == null) {
                mStyleSelectorAdapter = new StyleSelectorAdapter(mSizeDialogOptions,
                        mItemDetailCoordinator, this, false, mIsFromCampaign, null);
                mStyleSelectorAdapter.setNormalView(true);
                mStyleSelectorAdapter.setSelectedSalesItem(mItemDetailCoordinator.getMenuItem().getDefaultSalesItem());
                mRvStyleSelection.setAdapter(mStyleSelectorAdapter);
                params.setMargins((int) getResources().getDimension(R.dimen.dimen_15_dp),
                        (int) getResources().getDimension(R.dimen.dimen_15_dp),
                        (int) getResources().getDimension(R.dimen.dimen_15_dp), 0);
                mStyleSelectorAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Fills any missing combo slots with a bag item for that sales group's default sales item, or
     * with null when there is no default. Example: with 3 sales groups and 1 existing child, slots
     * 1 and 2 are added. Recommendations are then requested for the coordinator's combo bag item
     * rather than for the argument.
     */
    public void updateBagItem(BagItem comboBagItem) {
        if (mComboCoordinatorUtil.getComboMenuItem() != null) {
            List<SalesGroup> salesGroups = mComboCoordinatorUtil.getComboMenuItem().getSalesGroups();
            for (int i = 0; i < salesGroups.size(); i++) {
                SalesGroup salesGroup = salesGroups.get(i);
                if (comboBagItem.getBagItems().size() <= i) {
                    SalesItem salesItem = salesGroup.getDefaultSalesItem();
                    BagItem bagItem = null;
                    if (salesItem != null) {
                        bagItem = new BagItem(salesItem, new ArrayList<ModifierInstance>());
                    }
                    comboBagItem.addBagItem(i, bagItem);
                }
            }
            getRecommendations(mComboCoordinatorUtil.getComboBagItem());

        }
    }

    /**
     * Reports an add click only when a sales item is selected. The section path checks the
     * campaign flag first, then ALL_MENU for "/explore", and falls back to "/order"; the page path
     * is "/spp/" plus the item's display name.
     */
    private void trackAddQuantityStepperClick() {
        if (mItemDetailCoordinator.getSelectedSalesItem() != null) {
            String name = mItemDetailCoordinator.getSelectedSalesItem().getDisplayName();
            if (mIsFromCampaign) {
                CoreConfig.buildAnalyticsCore().trackQuantityStepperAddButtonClickEvent(CAMPAIGN,
                        "/spp/" + name);
            } else if (mMenuType == Menu.MenuType.ALL_MENU) {
                CoreConfig.buildAnalyticsCore().trackQuantityStepperAddButtonClickEvent(EXPLORE, "/spp/" + name);

            } else {
                CoreConfig.buildAnalyticsCore().trackQuantityStepperAddButtonClickEvent(ORDER, "/spp/" + name);
            }
        }
    }

    /**
     * Mirror of trackAddQuantityStepperClick for the remove button, with the same section
     * precedence and page path.
     */
    private void trackRemoveQuantityStepperClick() {
        if (mItemDetailCoordinator.getSelectedSalesItem() != null) {
            String name = mItemDetailCoordinator.getSelectedSalesItem().getDisplayName();
            if (mIsFromCampaign) {
                CoreConfig.buildAnalyticsCore().trackQuantityStepperRemoveButtonClickEvent(CAMPAIGN,
                        "/spp/" + name);
            } else if (mMenuType == Menu.MenuType.ALL_MENU) {
                CoreConfig.buildAnalyticsCore().trackQuantityStepperRemoveButtonClickEvent(EXPLORE, "/spp/" + name);

            } else {
                CoreConfig.buildAnalyticsCore().trackQuantityStepperRemoveButtonClickEvent(ORDER, "/spp/" + name);
            }
        }
    }

    /**
     * Requires mOffer and its title to be set; the title is sent both as-is and lowercased, and
     * the event label depends on whether the offer is a reward.
     */
    private void trackRedeemButtonClick() {
        String event;
        if (mOffer.getIsReward()) {
            event = "Redeem Reward";
        } else {
            event = "Redeem Offer";
        }

        mAnalyticsCore.trackButtonClickEvent(mOffer.getOfferTitle(), event, mOffer.getOfferTitle().toLowerCase());
    }

    /**
     * Only records the brand; nothing is refreshed until a flavour is chosen or the item is reset.
     */
    @Override
    public void onBrandSelected(ModifierGroup modifierGroup) {
        mSelectedModifierGroup = modifierGroup;
    }

    /**
     * Shows the sauce selector and adds the freestyle item, with its chosen modifiers, to the
     * combo.
     */
    @Override
    public void onFlavourSelected(BagItem bagItem) {
        mSelectedModifierGroup = bagItem.getSelectedModifierGroup();
        findViewById(R.id.sauce_selector_layout).setVisibility(View.VISIBLE);
        addCCFSItemInCombo(bagItem.getSalesItem(),bagItem.getModifiers());
    }

    @Override
    public void onComplete(BagItem comboBagItem,BagItem bagItem) {
        if (fromComboScreen) {
            SalesItem salesItem = bagItem.getSalesItem();
            mComboCoordinatorUtil.setSelectedSalesItem(salesItem);
            mBagItem=bagItem;
            if (mComboCoordinatorUtil.getComboBagItem() != null && salesItem.getMenuItemId() == mComboCoordinatorUtil.getComboBagItem().getMenuItemId()) {
                // The combo quantity read before the slot is replaced is written back afterwards,
                // so a swap leaves the combo count unchanged.
                int prevComboQuantity = mComboCoordinatorUtil.getComboBagItem().getQuantity();
                mComboCoordinatorUtil.getComboBagItem().getBagItems().set(position, mBagItem);
                mItemDetailCoordinator.setBagItem(mBagItem);
                mComboCoordinatorUtil.getComboBagItem().setQuantity(prevComboQuantity);
            } else if (mComboCoordinatorUtil.getComboBagItem() != null) {
                mComboCoordinatorUtil.getComboBagItem().getBagItems().set(position, mBagItem);
            }

            mItemDetailCoordinator.setMenuItem(mComboCoordinatorUtil.getComboMenuItem());
            mItemDetailCoordinator.setSelectedSalesItem(salesItem);
            mNutritionCore.getNutritionData(mItemDetailCoordinator.getBagItem(), nutritionDataCoreBaseResponseListener);
            // Freestyle items keep their selected modifier group and are added with their
            // modifiers; any other item clears the group and is added by sales item alone.
            if (salesItem.isFreestyle()){
                mSelectedModifierGroup = bagItem.getSelectedModifierGroup();
                addCCFSItemInCombo(salesItem,bagItem.getModifiers());
            }
            else {
                mSelectedModifierGroup = null;
                addToCombo(salesItem);
            }
        }

    }

    /**
     * Puts the button back to the "add" label at 24sp.
     */
    private void resetAddCta() {

        mItemCtaButton.setText(getString(R.string.add));
        mItemCtaButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,24);

    }

    /**
     * Always returns null, so callers of this contract method get no data back from this screen.
     */
    @Override
    public Void getData() {
        return null;
    }
}
