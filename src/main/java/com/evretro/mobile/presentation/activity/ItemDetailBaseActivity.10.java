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
package com.evretro.mobile.presentation.activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.window.layout.WindowMetricsCalculator;
import com.evretro.mobile.R;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.CoreBaseResponseListener;
import com.evretro.mobile.core.analytics.AnalyticsCore;
import com.evretro.mobile.core.menu.nutrition.NutritionCore;
import com.evretro.mobile.core.order.bag.ShoppingBagCore;
import com.evretro.mobile.network.model.menu.NutritionData;
import com.evretro.mobile.presentation.adapter.AddExtraRecyclerAdapter;
import com.evretro.mobile.presentation.adapter.StyleSelectorAdapter;
import com.evretro.mobile.presentation.adapter.WhatsOnItRecyclerAdapter;
import com.evretro.mobile.presentation.adapter.YourChangesRecyclerAdaptor;
import com.evretro.mobile.presentation.contracts.IItemDetailsActivityContract;
import com.evretro.mobile.presentation.contracts.StartOrderButtonContract;
import com.evretro.mobile.presentation.fragment.ActiveUpSellBottomSheetFragment;
import com.evretro.mobile.presentation.fragment.AddFavoriteDialogFragment;
import com.evretro.mobile.presentation.fragment.FreestyleBrandSelectionDialogFragment;
import com.evretro.mobile.presentation.fragment.ResetDialogFragment;
import com.evretro.mobile.presentation.handlers.ItemDetailsBaseActivityEventHandler;
import com.evretro.mobile.presentation.model.Offer;
import com.evretro.mobile.presentation.model.bag.BagItem;
import com.evretro.mobile.presentation.model.menu.Menu;
import com.evretro.mobile.presentation.model.menu.ModifierAction;
import com.evretro.mobile.presentation.model.menu.ModifierGroup;
import com.evretro.mobile.presentation.model.menu.ModifierInstance;
import com.evretro.mobile.presentation.model.menu.SalesGroup;
import com.evretro.mobile.presentation.model.menu.SalesItem;
import com.evretro.mobile.presentation.util.ComboCoordinatorUtil;
import com.evretro.mobile.presentation.util.ItemCustomizationCoordinator;
import com.evretro.mobile.presentation.util.ItemDetailCoordinator;
import com.evretro.mobile.presentation.util.ModifierGroupItem;
import com.evretro.mobile.presentation.util.WhatsOnItItemListener;
import com.evretro.mobile.presentation.widget.actiondialog.ActionItem;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ItemDetailBaseActivity extends EvretroActivity  implements
        AddFavoriteDialogFragment.AddFavoriteDialogListener,
        ActiveUpSellBottomSheetFragment.ActiveUpsellClickListener, StartOrderButtonContract.ViewModelHandler
        , IItemDetailsActivityContract , WhatsOnItItemListener,
        YourChangesRecyclerAdaptor.IYourChangesRecyclerAdapterInterface,
        ResetDialogFragment.ResetDialogListener, StyleSelectorAdapter.OnActionItemClickListener,
        FreestyleBrandSelectionDialogFragment.OnBrandFlavourSelectionListener, SwapDrinkPagerDialogFragment.OnSwapDrinkListener {
    /**
     * Applies modifier amount, quantity and validation changes on behalf of the callbacks and
     * rebuilds the "your changes" list from the current bag item.
     */
    ItemDetailsBaseActivityEventHandler itemDetailsBaseActivityEventHandler;
    NutritionCore mNutritionCore;


    /**
     * Boxed flags that are unboxed in conditions, so each must be assigned before
     * setUpStyleSelection, onResetModifier or onComplete reads it.
     */
    private Boolean fromComboScreen;
    private Boolean isUpsellProduct;
    private Boolean isSwapView;
    private ComboCoordinatorUtil mComboCoordinatorUtil;
    private ItemCustomizationCoordinator itemCustomizationCoordinator;

    private List<ModifierGroupItem> mModifierInstanceExtraGroups;//Extra Add's modifier items
    private List<ModifierGroupItem> mModifierInstanceBasicsGroups;//Basic modifier items
    private BagItem mBagItem;
    private ShoppingBagCore mShoppingBagCore;
    private boolean mIsFromCampaign;


    /**
     * Index of the combo slot being edited, used both for the combo menu's sales group and for the
     * combo bag item's child list.
     */
    private int position;
    private Offer mOffer;

    private ConstraintLayout swapComboLayout;
    private TextView addSwaptitle;
    private TextView swapViewAllLess;
    /**
     * Receives the nutrition result requested in onComplete for the coordinator's current bag
     * item.
     */
    private final CoreBaseResponseListener<NutritionData> nutritionDataCoreBaseResponseListener;



    private AnalyticsCore mAnalyticsCore;

    private RecyclerView mRvStyleSelection;
    private RecyclerView swapItemRecycler;
    private Menu.MenuType mMenuType;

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
     * Brand group chosen in the freestyle dialog, kept here so that onResetModifier can put it
     * back on the new bag item.
     */
    private ModifierGroup mSelectedModifierGroup;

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
                CoreConfig.buildAnalyticsCore().trackQuantityStepperAddButtonClickEvent("/campaign",
                        "/spp/" + name);
            } else if (mMenuType == Menu.MenuType.ALL_MENU) {
                CoreConfig.buildAnalyticsCore().trackQuantityStepperAddButtonClickEvent("/explore", "/spp/" + name);

            } else {
                CoreConfig.buildAnalyticsCore().trackQuantityStepperAddButtonClickEvent("/order", "/spp/" + name);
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
                CoreConfig.buildAnalyticsCore().trackQuantityStepperRemoveButtonClickEvent("/campaign",
                        "/spp/" + name);
            } else if (mMenuType == Menu.MenuType.ALL_MENU) {
                CoreConfig.buildAnalyticsCore().trackQuantityStepperRemoveButtonClickEvent("/explore", "/spp/" + name);

            } else {
                CoreConfig.buildAnalyticsCore().trackQuantityStepperRemoveButtonClickEvent("/order", "/spp/" + name);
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
     * Labels for the states the item's call-to-action button can take.
     */
    public enum CtaButton {
        NONE,
        ADD,
        NEXT,
        DONE
    }


    /**
     * Puts the button back to the "add" label at 24sp.
     */
    private void resetAddCta() {

        mItemCtaButton.setText(getString(R.string.add));
        mItemCtaButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,24);

    }


    /**
     * Button whose label and text size resetAddCta restores.
     */
    private Button mItemCtaButton;
    private RecyclerView yourChangesRecyclerView;
    /**
     * Options list passed to each new StyleSelectorAdapter.
     */
    private List<ActionItem> mSizeDialogOptions;
    /**
     * Replaced on every combo setup pass, while in the single-item path it is created only once.
     */
    private StyleSelectorAdapter mStyleSelectorAdapter;
    private WhatsOnItRecyclerAdapter mWhatsOnItRecyclerAdapter;
    private AddExtraRecyclerAdapter mAddExtraRecyclerAdapter;
    private ItemDetailCoordinator mItemDetailCoordinator;




    /**
     * Always returns null, so callers of this contract method get no data back from this screen.
     */
    @Override
    public Void getData() {
        return null;
    }
}
