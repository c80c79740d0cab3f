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
package com.evretro.mobile.presentation.activity;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import com.evretro.mobile.R;
import com.evretro.mobile.component.stepper.NumericStepper;
import com.evretro.mobile.component.stepper.Stepper;
import com.evretro.mobile.core.analytics.AnalyticsCore;
import com.evretro.mobile.core.customer.customer.CustomerCore;
import com.evretro.mobile.core.customer.preference.PreferenceCore;
import com.evretro.mobile.core.order.bag.ShoppingBagCore;
import com.evretro.mobile.core.recommendations.RecommendationsCore;
import com.evretro.mobile.core.util.LocaleUtil;
import com.evretro.mobile.model.recommendations.Recommendation;
import com.evretro.mobile.network.model.menu.NutritionData;
import com.evretro.mobile.network.util.SupportLinks;
import com.evretro.mobile.presentation.adapter.StyleSelectorAdapter;
import com.evretro.mobile.presentation.adapter.YourChangesRecyclerAdaptor;
import com.evretro.mobile.presentation.contracts.IItemDetailsActivityContract;
import com.evretro.mobile.presentation.contracts.StartOrderButtonContract;
import com.evretro.mobile.presentation.fragment.ActiveUpSellBottomSheetFragment;
import com.evretro.mobile.presentation.fragment.AddFavoriteDialogFragment;
import com.evretro.mobile.presentation.fragment.FreestyleBrandSelectionDialogFragment;
import com.evretro.mobile.presentation.fragment.ResetDialogFragment;
import com.evretro.mobile.presentation.handlers.ItemDetailsBaseActivityEventHandler;
import com.evretro.mobile.presentation.model.FavoriteMeal;
import com.evretro.mobile.presentation.model.Offer;
import com.evretro.mobile.presentation.model.EvretroLocation;
import com.evretro.mobile.presentation.model.bag.BagItem;
import com.evretro.mobile.presentation.model.menu.ModifierGroup;
import com.evretro.mobile.presentation.util.ItemDetailCoordinator;
import com.evretro.mobile.presentation.util.SalesAndBagItems;
import com.evretro.mobile.presentation.util.WhatsOnItItemListener;
import com.evretro.mobile.presentation.widget.IntroBoldTextView;
import java.util.Locale;
import java.util.Map;

import java9.util.Lists;

/**
 * Implements many listener and contract interfaces so dialogs, bottom sheets, adapters and the
 * start-order flow can call back into this activity.
 */
public class ItemDetailBaseActivity extends EvretroActivity implements AddFavoriteDialogFragment.AddFavoriteDialogListener,
        ActiveUpSellBottomSheetFragment.ActiveUpsellClickListener, StartOrderButtonContract.ViewModelHandler,
    IItemDetailsActivityContract, WhatsOnItItemListener,
        YourChangesRecyclerAdaptor.IYourChangesRecyclerAdapterInterface, ResetDialogFragment.ResetDialogListener,
        StyleSelectorAdapter.OnActionItemClickListener, FreestyleBrandSelectionDialogFragment.OnBrandFlavourSelectionListener,
    SwapDrinkPagerDialogFragment.OnSwapDrinkListener {

    private ShoppingBagCore mShoppingBagCore;
    private CustomerCore mCustomerCore;
    private PreferenceCore mPreferenceCore;
    private TextView mItemCaloriesTextView;
    private TextView mItemPriceUpperTextView;
    private TextView itemCaloriesTextViewTop;

    private ConstraintLayout mItemCtaLayout;
    private ConstraintLayout mItemCtaLayoutSave;
    private Button mItemCtaButton;
    private ItemDetailCoordinator mItemDetailCoordinator;
    private NumericStepper mAddItemStepper;

    ItemDetailsBaseActivityEventHandler itemDetailsBaseActivityEventHandler;

    /**
     * Last quantity taken from the stepper; it is compared with each new stepper value to tell an
     * increase from a decrease, and it multiplies the per-item price.
     */
    private int stepperQuantity;
    /**
     * Supplies the display name for the stepper's accessibility text, and its reward price decides
     * which layout updatePriceCaloriesLabel chooses.
     */
    private BagItem mBagItem;

    /**
     * A non-null empty map sends price updates down the simple single-item path; a null or
     * non-empty map uses the entree handler unless the sales item is freestyle.
     */
    private Map<SalesAndBagItems, ModifierGroup> mSelectionGroups;
    private AnalyticsCore mAnalyticsCore;
    private RecommendationsCore mRecommendationsCore;
    private Offer mOffer;
    private MotionLayout motionLayout;
    private IntroBoldTextView nutritionLink;
    private TextView nutritionLinkCombo;
    private ImageFilterView backButton;
    private ImageFilterView backButtonRewardFlow;
    private View itemNutritionVerticalTop;
    private View itemNutritionVertical;
    /**
     * Boxed Boolean that is unboxed in plain if tests, so it must be set before initView,
     * isCtaVisible or the price label methods run, or unboxing throws a NullPointerException.
     */
    private Boolean fromComboScreen;

    /**
     * Receives the outcome of saveFavoriteMeal from onAddFavoriteConfirm; being final, it must be
     * assigned during construction.
     */
    private final PreferenceCore.SaveFavoriteResponseListener saveFavoriteResponseListener;

    /**
     * The three recommendation fields stay null until their fetch succeeds; a failed fetch leaves
     * the previous value in place.
     */
    private Recommendation mRecommendationAlaCarteUpSell;
    private Recommendation mRecommendationActiveBagCrossSell;
    private Recommendation mRecommendationActiveAlaCarteCrossSell;

    /**
     * Read by updatePriceCaloriesLabel without a null check, so it must be set before any price
     * update.
     */
    public EvretroLocation mCurrentLocation;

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
                    String itemContentDescription = mItemDetailCoordinator.getSelectedSalesItem().getDisplayName() + getString(R.string.spaced_string) + getString(R.string.image);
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
}
