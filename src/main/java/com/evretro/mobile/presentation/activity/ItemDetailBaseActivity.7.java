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
package com.evretro.mobile.presentation.activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.evretro.mobile.R;
import com.evretro.mobile.core.CoreBaseResponseListener;
import com.evretro.mobile.core.analytics.AnalyticsCore;
import com.evretro.mobile.core.analytics.model.PageType;
import com.evretro.mobile.core.analytics.model.ScreenName;
import com.evretro.mobile.core.customer.customer.CustomerCore;
import com.evretro.mobile.core.menu.menu.MenuCore;
import com.evretro.mobile.core.menu.nutrition.NutritionCore;
import com.evretro.mobile.core.offer.OfferManager;
import com.evretro.mobile.core.order.bag.ShoppingBagCore;
import com.evretro.mobile.core.order.order.OrderCore;
import com.evretro.mobile.model.recommendations.Recommendation;
import com.evretro.mobile.model.recommendations.RecommendationItem;
import com.evretro.mobile.network.model.menu.NutritionData;
import com.evretro.mobile.presentation.adapter.ConfigurableItemRecyclerAdapter;
import com.evretro.mobile.presentation.adapter.StyleSelectorAdapter;
import com.evretro.mobile.presentation.adapter.YourChangesRecyclerAdaptor;
import com.evretro.mobile.presentation.contracts.IItemDetailsActivityContract;
import com.evretro.mobile.presentation.contracts.StartOrderButtonContract;
import com.evretro.mobile.presentation.fragment.ActiveUpSellBottomSheetFragment;
import com.evretro.mobile.presentation.fragment.AddFavoriteDialogFragment;
import com.evretro.mobile.presentation.fragment.FreestyleBrandSelectionDialogFragment;
import com.evretro.mobile.presentation.fragment.ResetDialogFragment;
import com.evretro.mobile.presentation.fragment.UpSellFragment;
import com.evretro.mobile.presentation.handlers.ItemDetailsBaseActivityEventHandler;
import com.evretro.mobile.presentation.model.Offer;
import com.evretro.mobile.presentation.model.OrderStatus;
import com.evretro.mobile.presentation.model.EvretroLocation;
import com.evretro.mobile.presentation.model.bag.BagItem;
import com.evretro.mobile.presentation.model.bag.Order;
import com.evretro.mobile.presentation.model.menu.MenuItem;
import com.evretro.mobile.presentation.model.menu.ModifierGroup;
import com.evretro.mobile.presentation.model.menu.ModifierInstance;
import com.evretro.mobile.presentation.model.menu.SalesGroup;
import com.evretro.mobile.presentation.model.menu.SalesItem;
import com.evretro.mobile.presentation.util.ComboCoordinatorUtil;
import com.evretro.mobile.presentation.util.ItemDetailCoordinator;
import com.evretro.mobile.presentation.util.ModifierGroupItem;
import com.evretro.mobile.presentation.util.SalesAndBagItems;
import com.evretro.mobile.presentation.util.WhatsOnItItemListener;
import com.evretro.mobile.presentation.widget.ConfigurableItemListDialogFragment;
import com.evretro.mobile.presentation.widget.actiondialog.ActionItem;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements many listener interfaces so that fragments, dialogs and adapters can call back into
 * this screen; the callbacks shown here change the combo slot, the swap state or the ordering
 * flow.
 */
public class ItemDetailBaseActivity extends EvretroActivity
        implements AddFavoriteDialogFragment.AddFavoriteDialogListener,
        ActiveUpSellBottomSheetFragment.ActiveUpsellClickListener,
        StartOrderButtonContract.ViewModelHandler, IItemDetailsActivityContract, WhatsOnItItemListener, YourChangesRecyclerAdaptor.IYourChangesRecyclerAdapterInterface, ResetDialogFragment.ResetDialogListener, StyleSelectorAdapter.OnActionItemClickListener, FreestyleBrandSelectionDialogFragment.OnBrandFlavourSelectionListener, SwapDrinkPagerDialogFragment.OnSwapDrinkListener {

    /**
     * When true, updateNutritionInfo also requests selection nutrition through
     * mEntreeSelectionNutritionDataCallback, and updateCaloriesLabel writes calories into
     * entreeOnlyPrice instead of clearing entreePriceComboText.
     */
    private boolean containsMandatoryModifier;
    private ComboListViewPagerDialogFragment dialogFragmentCombo;
    private TextView entreeOnlyPrice;
    private TextView entreePriceComboCal;
    private TextView entreePriceComboText;
    private TextView itemCalorieTextViewComboTopHeader;
    ItemDetailsBaseActivityEventHandler itemDetailsBaseActivityEventHandler;
    private AnalyticsCore mAnalyticsCore;
    private BagItem mBagItem;
    private LinearLayout mCalorieLoaderAnimationLayout;
    private LottieAnimationView mCalorieLoaderAnimationView;
    private ComboCoordinatorUtil mComboCoordinatorUtil;
    public EvretroLocation mCurrentLocation;
    private CustomerCore mCustomerCore;
    private ItemDetailCoordinator mItemDetailCoordinator;
    private TextView mItemPriceUpperTextView;
    private MenuCore mMenuCore;
    /**
     * Basics and extra modifier groups are searched together by findComponentIndex; the undo
     * replay and the changes list update run only when both lists are non-null.
     */
    private List<ModifierGroupItem> mModifierInstanceBasicsGroups;
    private List<ModifierGroupItem> mModifierInstanceExtraGroups;
    NutritionCore mNutritionCore;
    private OrderCore mOrderCore;
    /**
     * The three recommendations below decide which dialog addItemToOrder shows; a null
     * recommendation means that dialog is never offered.
     */
    private Recommendation mRecommendationActiveAlaCarteCrossSell;
    private Recommendation mRecommendationActiveBagCrossSell;
    private Recommendation mRecommendationAlaCarteUpSell;
    /**
     * A null or empty map makes updateDressingNutritionInfo return without requesting selection
     * nutrition.
     */
    private Map<SalesAndBagItems, ModifierGroup> mSelectionGroups;
    private ShoppingBagCore mShoppingBagCore;
    private TextView mShowInfoButton;
    private StyleSelectorAdapter mStyleSelectorAdapter;
    private LinearLayout sppLayoutTopStripCombo;
    private LinearLayout sppLayoutTopStripNormal;
    private LinearLayout sppLayoutTopStripSalad;
    private RecyclerView yourChangesRecyclerView;
    /**
     * Gates the combo-only handling in onItemClickHorizontal, onSwapItemClick, updateNutritionInfo
     * and updateCaloriesLabel.
     */
    private Boolean fromComboScreen;
    private Boolean isSwapView;
    /**
     * Index of this item within the combo's sales groups and bag items; addToCombo and
     * addCCFSItemInCombo write into the combo only when it is greater than -1.
     */
    private int position;
    private final CoreBaseResponseListener<NutritionData> mEntreeSelectionNutritionDataCallback;
    private Offer mOffer;
    private final View.OnClickListener cancelClickListenerUpSell;
    private final View.OnClickListener cancelClickListenerActiveBagCrossSell;
    private final View.OnClickListener cancelClickListenerActiveAlaCarteCrossSell;
    private final View.OnClickListener acceptClickListenerUpSell;
    private final ConfigurableItemListDialogFragment.AcceptButtonListener acceptButtonListenerActiveBagCrossSell;
    private final CoreBaseResponseListener<NutritionData> mNutritionDataCallback;
    private final CoreBaseResponseListener<NutritionData> nutritionDataCoreBaseResponseListener;
    private final ConfigurableItemRecyclerAdapter.SelectableSalesItemClickListener addLinkClickedCrossSell;

    /**
     * Looks up the default sales item of nested group sidePosition inside combo group position;
     * for example, position 1 and sidePosition 2 pick
     * salesGroups[1].salesGroups[2].getDefaultSalesItem().
     */
    @Override
    public void onItemClickHorizontal(int sidePosition) {
        if (fromComboScreen) {

            SalesItem mSelectedSalesItem =((SalesGroup)((SalesGroup)mComboCoordinatorUtil.getComboMenuItem().getSalesGroups().get(position))
                    .getSalesGroups().get(sidePosition)).getDefaultSalesItem();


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
                selectNestedSalesGroup((SalesItem) salesGroup.getSalesItems().get(actionItem.getActionId()));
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
            mItemDetailCoordinator.setBagItem((BagItem) mComboCoordinatorUtil.getComboBagItem().getBagItems().get(position));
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
            mItemDetailCoordinator.setBagItem((BagItem) mComboCoordinatorUtil.getComboBagItem().getBagItems().get(position));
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
            ((BagItem) mComboCoordinatorUtil.getComboBagItem().getBagItems().get(position)).setModifiers(mItemDetailCoordinator.getBagItem().getModifiers());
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
        outState.putSerializable("activity_state_cart_item", mItemDetailCoordinator.getBagItem());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Replaces the shared coordinator's bag item with the saved one.
        mItemDetailCoordinator.setBagItem((BagItem) savedInstanceState.getSerializable("activity_state_cart_item"));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Takes the coordinator instance from getInstance, then replaces its bag item from the
        // intent extra when that extra is present.
        mItemDetailCoordinator = ItemDetailCoordinator.getInstance();

        if (getIntent().hasExtra("cart_item_extra")) {
            final BagItem cartItem = (BagItem) intent.getSerializableExtra("cart_item_extra");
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
        // plain offer and saves the bag item through the offer manager.
        if(mOffer != null) {
            if(mOffer.getIsReward()) {
                mShoppingBagCore.setReward(mOffer);
            } else {
                mShoppingBagCore.setOffer(mOffer);
            }
            OfferManager.Companion.getMInstance().saveRewardItem(bagItem);
        }
    }

    private void showAlaCarteUpSellDialog() {
        if (mRecommendationAlaCarteUpSell == null) return;
        // Only the first recommended item is used; an empty recommended list throws
        // IndexOutOfBoundsException here.
        final int id = ((RecommendationItem) mRecommendationAlaCarteUpSell.getRecommendedItems().get(0)).getMenuItemId();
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
            salesItemIds[i] = ((RecommendationItem) mRecommendationActiveBagCrossSell.getRecommendedItems().get(i)).getSalesItemId();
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
            salesItemIds[i] = ((RecommendationItem) mRecommendationActiveAlaCarteCrossSell.getRecommendedItems().get(i)).getSalesItemId();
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
}
