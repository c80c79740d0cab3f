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
package com.evretro.mobile.presentation.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.dynatrace.android.callback.Callback;
import com.evretro.mobile.R;
import com.evretro.mobile.component.appremoteconfig.RemoteConfigValues;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.CoreBaseResponseListener;
import com.evretro.mobile.core.analytics.AnalyticsCore;
import com.evretro.mobile.core.customer.preference.PreferenceCore;
import com.evretro.mobile.core.menu.menu.MenuCore;
import com.evretro.mobile.core.offer.OfferManager;
import com.evretro.mobile.model.recommendations.Recommendation;
import com.evretro.mobile.network.model.menu.NutritionData;
import com.evretro.mobile.presentation.adapter.ConfigurableItemRecyclerAdapter;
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
import com.evretro.mobile.presentation.model.FavoriteMeal;
import com.evretro.mobile.presentation.model.NutritionModifiers;
import com.evretro.mobile.presentation.model.Offer;
import com.evretro.mobile.presentation.model.OfferType;
import com.evretro.mobile.presentation.model.EvretroLocation;
import com.evretro.mobile.presentation.model.bag.BagItem;
import com.evretro.mobile.presentation.model.menu.ChooseOne;
import com.evretro.mobile.presentation.model.menu.Menu;
import com.evretro.mobile.presentation.model.menu.MenuItem;
import com.evretro.mobile.presentation.model.menu.ModifierInstance;
import com.evretro.mobile.presentation.model.menu.SalesItem;
import com.evretro.mobile.presentation.util.ComboCoordinatorUtil;
import com.evretro.mobile.presentation.util.ItemDetailCoordinator;
import com.evretro.mobile.presentation.util.ItemModifiersCoordinator;
import com.evretro.mobile.presentation.util.OnboardingFlowChooser;
import com.evretro.mobile.presentation.util.WhatsOnItItemListener;
import com.evretro.mobile.presentation.util.extensions.NutritionDataFormatterKt;
import com.evretro.mobile.presentation.widget.ConfigurableItemListDialogFragment;
import com.evretro.mobile.presentation.widget.IntroBoldTextView;
import com.evretro.mobile.presentation.widget.IntroRegularTextView;
import com.evretro.mobile.presentation.widget.EvretroAlertBuilder;
import com.evretro.mobile.presentation.widget.EvretroCheckableImageButton;
import java.util.ArrayList;
import java.util.List;

import java9.util.Lists;

/**
 * Acts as the listener for its dialogs, bottom sheet and adapters, so their callbacks land on this
 * activity and work on the same coordinator state.
 */
public class ItemDetailBaseActivity extends EvretroActivity implements AddFavoriteDialogFragment.AddFavoriteDialogListener, ActiveUpSellBottomSheetFragment.ActiveUpsellClickListener, StartOrderButtonContract.ViewModelHandler, IItemDetailsActivityContract, WhatsOnItItemListener, YourChangesRecyclerAdaptor.IYourChangesRecyclerAdapterInterface, ResetDialogFragment.ResetDialogListener, StyleSelectorAdapter.OnActionItemClickListener, FreestyleBrandSelectionDialogFragment.OnBrandFlavourSelectionListener, SwapDrinkPagerDialogFragment.OnSwapDrinkListener {
    /**
     * Location passed to the sales item fetch in the upsell accept path and to setupChooseOne when
     * building the combo sheet.
     */
    public EvretroLocation mCurrentLocation;
    /**
     * Routes the main add action: when the coordinator reports that a sauce selection is still
     * required, the selection flow is opened instead of adding. The Callback enter/exit pair sits
     * in try/finally so the exit call runs even if the handler throws.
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
     * Provides the scale animation run on dressingLayout when selection calories arrive.
     */
    ItemDetailsBaseActivityEventHandler itemDetailsBaseActivityEventHandler;
    /**
     * A null menu item closes the screen. Otherwise the item is stored in the coordinator before
     * mMenuItem is set and initView runs, so the view is built against the new item.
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
    private MenuItem mMenuItem;
    private MenuCore mMenuCore;
    private LottieAnimationView mCalorieLoaderAnimationView;
    private LinearLayout mCalorieLoaderAnimationLayout;
    private Boolean isUpsellProduct = true;
    private Boolean isSwapView = false;
    /**
     * Adds the cross-sell item first, flagged as recommended, then the screen's own mBagItem, with
     * one analytics event for each, and only then moves on. This uses the mBagItem field, not the
     * coordinator's bag item.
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
    private boolean mHasSelectedItem = true;
    private AnalyticsCore mAnalyticsCore;
    private int statusBarHeightForNotch = 0;
    private int navBarHeight = 0;
    private BagItem mBagItem;
    private PreferenceCore mPreferenceCore;
    /**
     * Multiplies the non-reward price in the nutrition callback: an estimated price of 4.5 with a
     * quantity of 2 shows 9.0.
     */
    private int stepperQuantity = 1;
    private ConstraintLayout entreeOnlyLayout, dressingLayout;
    private TextView dressingPrice, dressingName, entreePriceComboText;
    private boolean mShouldUpdateSalesItem = false;
    private MotionLayout motionLayout;
    private TextView mItemCaloriesTextView;
    private Button mItemCtaButton;
    private ComboCoordinatorUtil mComboCoordinatorUtil;
    private ActiveUpSellBottomSheetFragment mActiveUpSellBottomSheetFragment;
    /**
     * When true, the add button returns the bag item as an activity result instead of adding it,
     * and the combo tap calls makeCombo at once.
     */
    private boolean mIsEditing;
    private Menu.MenuType mMenuType = Menu.MenuType.ALL_MENU;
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
     * Measures how tall a text block would be by laying out a temporary TextView that is never
     * attached. Width is limited with AT_MOST and height is UNSPECIFIED, so the result is the
     * wrapped height in pixels. startOffset pads left, right and bottom but not the top, and size
     * is taken in sp.
     */
    public static int getHeight(Context context, char[] text, int size, int width, Typeface textFont, int startOffset) {
        TextView textView = new TextView(context);
        textView.setPadding(startOffset, 0, startOffset, startOffset);
        textView.setTypeface(textFont);
        textView.setText(text.toString(), TextView.BufferType.SPANNABLE);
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

    /**
     * Time of the last accepted add tap. Starting at 0 lets the first tap always pass the
     * one-second filter.
     */
    private long mLastClickTime = 0;

    /**
     * Each recommendation is set to null in its own cancel or accept path before navigating.
     */
    private Recommendation mRecommendationAlaCarteUpSell;
    private Recommendation mRecommendationActiveBagCrossSell;
    private Recommendation mRecommendationActiveAlaCarteCrossSell;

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
     * Handles nutrition for a sauce or dressing selection on a single item.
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

    /**
     * The combo version of selection nutrition. It shows the entree and selection rows, labels the
     * entree with a left padding of dimen_15_dp while keeping the bottom padding, and writes the
     * calories into dressingPrice instead of inflating a view.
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
     * The first entry names the selection in the per-packet label; an empty list keeps the sauce
     * label.
     */
    private final List<String> mSelectionTitles = new ArrayList<>();
    private ItemDetailCoordinator mItemDetailCoordinator;
    private InfoDialogFragment mInfoDialogFragment;
    private int mNextStep = 0;
    private EvretroCheckableImageButton mFavoriteButton;
    /**
     * When true, the nutrition callback reads the combo coordinator's combo bag item, and an add
     * from this screen calls addToOrder directly.
     */
    private Boolean fromComboScreen = false;

    String selectionType = "";

    /**
     * Null means a regular item. A non-null offer changes the price shown and sends the add into
     * the reward or qualifying save path.
     */
    private Offer mOffer = null;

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
     * item with no modifiers is added before navigating. On failure nothing happens and the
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
            ItemDetailBaseActivity.this.startActivityForResult(intent, 45674);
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
     * Enables the multi-reward-item check when the menu item is fetched.
     */
    private Boolean isReward = false;
    private Boolean moreThanOneRewardItemSize = false;

    /**
     * Fills the main calorie and price label from the fetched nutrition, using either the combo
     * bag item or the coordinator's bag item depending on fromComboScreen.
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

    private int position = -1;
}
