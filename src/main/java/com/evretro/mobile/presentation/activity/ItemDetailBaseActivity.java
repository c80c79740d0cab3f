/*
 * Declares the state of an item detail screen built on EvretroActivity: string keys for intent
 * extras and saved state, integer request codes, next-step codes, and fields for views, core
 * services, coordinators and the current menu item, bag item and offer. Because the class
 * implements many dialog, adapter and contract listener interfaces, all of those collaborators
 * call back into the same instance and share these mutable fields. The listener fields at the end
 * are final without initializers, so each must be assigned exactly once on every construction path
 * before the constructor finishes.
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

/**
 * Since the class is not abstract, it must supply every method of each implemented interface, and
 * it can pass itself wherever any of those listener types is expected.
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
     * A long field that starts at 0 until it is first assigned.
     */
    private long mLastClickTime;
    private ConstraintLayout mItemCtaLayout;
    private ConstraintLayout mItemCtaLayoutSave;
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
     */
    public EvretroLocation mCurrentLocation;
    private BagItem mBagItem;
    private MenuItem mMenuItem;
    private Menu.MenuType mMenuType;
    private String itemName;
    private InfoDialogFragment mInfoDialogFragment;
    /**
     * Is this BagItem currently being edited.
     */
    private boolean mIsEditing;

    /**
     * Like the other boolean flags here, it defaults to false until set.
     */
    private boolean mIsFromCampaign;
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
     */
    private Map<SalesAndBagItems, ModifierGroup> mSelectionGroups;
    private ModifierGroup mSelectedModifierGroup;
    /**
     * Created empty when the instance is constructed, so it is never null; the reference is fixed,
     * but entries can still be added or cleared.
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
     */
    private ActiveUpSellBottomSheetFragment mActiveUpSellBottomSheetFragment;
    private ComboListViewPagerDialogFragment dialogFragmentCombo;

    private RecyclerView mRvStyleSelection;
    private StyleSelectorAdapter mStyleSelectorAdapter;
    /**
     * These lists stay null until assigned, so code reading them first must handle null.
     */
    private List<ActionItem> mSizeDialogOptions;
    private List<ModifierGroupItem> mModifierInstanceExtraGroups;
    private List<ModifierGroupItem> mModifierInstanceBasicsGroups;
    /**
     * Starts false, meaning no mandatory modifier until it is set.
     */
    private boolean containsMandatoryModifier;
    private TextView swapViewAllLess;
    private Offer mOffer;
    private Recommendation mRecommendationActiveAlaCarteCrossSell;
    private Recommendation mRecommendationActiveBagCrossSell;
    private Recommendation mRecommendationAlaCarteUpSell;
    /**
     * Boxed Booleans default to null, not false; using either one in a condition before it is
     * assigned unboxes null and throws NullPointerException.
     */
    private Boolean fromComboScreen, isUpsellProduct;
    private ImageFilterView backButton;
    private ImageFilterView backButtonRewardFlow;
    /**
     * Package-private and initialized inline, so it is non-null from construction.
     */
    String selectionType = "";
    /**
     * Holds one of the NEXT_STEP_ codes declared above.
     */
    private int mNextStep;
    private boolean mHasSelectedItem;
    private boolean mShouldUpdateSalesItem;
    private ItemCustomizationCoordinator itemCustomizationCoordinator;
    /**
     * Boxed like fromComboScreen, so each of these three starts as null and must be assigned
     * before being unboxed.
     */
    private Boolean isReward;
    private Boolean moreThanOneRewardItemSize;
    private Boolean isSwapView;
    /**
     * These int fields all start at 0 until they are assigned.
     */
    private int position;
    private int statusBarHeightForNotch;
    private int navBarHeight;
    private int stepperQuantity;

    /**
     * Declared with an interface that this class itself implements; it is null until assigned.
     */
    IItemDetailsActivityContract iItemDetailsActivityContract;

    /**
     * Private constant, so a change to it stays within this class.
     */
    private static final int DELAY_IN_MS = 300;
    /**
     * Package-private handler reference, null until assigned.
     */
    ItemDetailsBaseActivityEventHandler itemDetailsBaseActivityEventHandler;

    /**
     * From here to the end, every field is final with no initializer, so Java requires each to be
     * assigned exactly once in every constructor or instance initializer; after that, the same
     * listener object is reused wherever it is registered.
     */
    private final PreferenceCore.SaveFavoriteResponseListener saveFavoriteResponseListener;
    /**
     * These four callbacks are all typed to NutritionData results but are separate instances, so
     * each request can route its response to its own handler.
     */
    private final CoreBaseResponseListener<NutritionData> mEntreeSelectionNutritionDataCallback;
    private final CoreBaseResponseListener<NutritionData> selectionNutritionDataCoreBaseResponseListener;
    private final View.OnClickListener favoriteClick;
    /**
     * Package-private, unlike the other final listeners, so classes in the same package can reach
     * this click listener.
     */
    final View.OnClickListener addToOrderClick;
    private final View.OnClickListener selectionItemClick;
    private final View.OnClickListener cancelClickListenerUpSell;
    private final View.OnClickListener cancelClickListenerActiveBagCrossSell;
    private final View.OnClickListener cancelClickListenerActiveAlaCarteCrossSell;
    private final View.OnClickListener acceptClickListenerUpSell;
    /**
     * Typed to the dialog's accept callback rather than View.OnClickListener, so it can only be
     * passed where that listener type is expected.
     */
    private final ConfigurableItemListDialogFragment.AcceptButtonListener acceptButtonListenerActiveBagCrossSell;
    private final View.OnClickListener addToOrderClickListener;
    private final CoreBaseResponseListener<NutritionData> mNutritionDataCallback;
    private final CoreBaseResponseListener<NutritionData> nutritionDataCoreBaseResponseListener;
    /**
     * Final like the others, so one fetch callback object serves every menu item request made
     * through it.
     */
    private final MenuCore.MenuItemFetchCallback menuItemFetchCallback;
    /**
     * Typed to the configurable item adapter's selection callback, so it can only be registered
     * where that listener type is expected.
     */
    private final ConfigurableItemRecyclerAdapter.SelectableSalesItemClickListener addLinkClickedCrossSell;


}
