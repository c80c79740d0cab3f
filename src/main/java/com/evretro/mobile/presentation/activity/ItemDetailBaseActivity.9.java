/*
 * Drives a menu item detail screen that edits one item on its own or one slot of a combo, chosen
 * by fromComboScreen. In standalone mode mItemDetailCoordinator owns the bag item and selected
 * sales item. In combo mode mComboCoordinatorUtil owns the combo bag item, and this screen edits
 * the entry at index position in its getBagItems() list. Modifier, swap, sauce and upsell dialogs
 * call back through the listener interfaces. Those callbacks update the coordinators, then refresh
 * price, nutrition and the "your changes" list through itemDetailsBaseActivityEventHandler. The
 * callbacks assume the coordinators, views and fromComboScreen are already set.
 */
package com.evretro.mobile.presentation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.evretro.mobile.R;
import com.evretro.mobile.core.analytics.AnalyticsCore;
import com.evretro.mobile.network.model.menu.NutritionData;
import com.evretro.mobile.network.util.Endpoints;
import com.evretro.mobile.presentation.adapter.StyleSelectorAdapter;
import com.evretro.mobile.presentation.adapter.WhatsOnItRecyclerAdapter;
import com.evretro.mobile.presentation.adapter.YourChangesRecyclerAdaptor;
import com.evretro.mobile.presentation.contracts.IItemDetailsActivityContract;
import com.evretro.mobile.presentation.contracts.StartOrderButtonContract;
import com.evretro.mobile.presentation.fragment.ActiveUpSellBottomSheetFragment;
import com.evretro.mobile.presentation.fragment.AddFavoriteDialogFragment;
import com.evretro.mobile.presentation.fragment.ExtraModifierSelectionDialogFragment;
import com.evretro.mobile.presentation.fragment.FreestyleBrandSelectionDialogFragment;
import com.evretro.mobile.presentation.fragment.InfoDialogFragment;
import com.evretro.mobile.presentation.fragment.ModifierDetailDialogFragment;
import com.evretro.mobile.presentation.fragment.ResetDialogFragment;
import com.evretro.mobile.presentation.fragment.SwapModifiersDialogFragment;
import com.evretro.mobile.presentation.glide.DiskCacheFetcher;
import com.evretro.mobile.presentation.handlers.ItemChangesList;
import com.evretro.mobile.presentation.handlers.ItemDetailsBaseActivityEventHandler;
import com.evretro.mobile.presentation.model.NutritionModifiers;
import com.evretro.mobile.presentation.model.Offer;
import com.evretro.mobile.presentation.model.EvretroLocation;
import com.evretro.mobile.presentation.model.bag.BagItem;
import com.evretro.mobile.presentation.model.menu.ModifierAction;
import com.evretro.mobile.presentation.model.menu.ModifierGroup;
import com.evretro.mobile.presentation.model.menu.ModifierInstance;
import com.evretro.mobile.presentation.model.menu.SalesItem;
import com.evretro.mobile.presentation.util.ComboCoordinatorUtil;
import com.evretro.mobile.presentation.util.GlideApp;
import com.evretro.mobile.presentation.util.ItemCustomizationCoordinator;
import com.evretro.mobile.presentation.util.ItemDetailCoordinator;
import com.evretro.mobile.presentation.util.ItemModifiersCoordinator;
import com.evretro.mobile.presentation.util.ModifierGroupItem;
import com.evretro.mobile.presentation.util.SalesAndBagItems;
import com.evretro.mobile.presentation.util.WhatsOnItItemListener;
import com.evretro.mobile.presentation.widget.EvretroBannerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements each dialog and adapter listener so that picker, upsell, reset, swap and modifier
 * callbacks all come back to this one activity.
 */
public class ItemDetailBaseActivity extends EvretroActivity implements AddFavoriteDialogFragment.AddFavoriteDialogListener, ActiveUpSellBottomSheetFragment.ActiveUpsellClickListener, StartOrderButtonContract.ViewModelHandler, IItemDetailsActivityContract, WhatsOnItItemListener, YourChangesRecyclerAdaptor.IYourChangesRecyclerAdapterInterface, ResetDialogFragment.ResetDialogListener, StyleSelectorAdapter.OnActionItemClickListener, FreestyleBrandSelectionDialogFragment.OnBrandFlavourSelectionListener, SwapDrinkPagerDialogFragment.OnSwapDrinkListener {

    /**
     * In standalone mode this is kept pointing at mItemDetailCoordinator's bag item (see
     * salesItemSelected and sauceSelectedEvent), so both must be updated together.
     */
    private BagItem mBagItem;

    /**
     * Records the position passed to selectSauce.
     */
    private int mNextStep;

    /**
     * Index of the edited item inside the combo bag item's getBagItems() list; salesItemSelected's
     * parameter of the same name shadows it, so that method uses this.position for the slot.
     */
    private int position;
    /**
     * Boxed Boolean that is unboxed in every if test, so it must be set before any callback runs
     * or a NullPointerException is thrown.
     */
    private Boolean fromComboScreen;
    /**
     * Searched by getSelectionGroupId to find the selection modifier group belonging to the
     * selected sales item.
     */
    private Map<SalesAndBagItems, ModifierGroup> mSelectionGroups;
    private boolean mCallFromBrowse;
    private boolean mIsFromCampaign;
    private Offer mOffer;
    /**
     * Written as the bag item's quantity and used as the price multiplier in sauceSelectedEvent.
     */
    private int stepperQuantity;
    /**
     * When non-null, supplies the image URL for freestyle items, hides the "your changes" section,
     * and is passed to InfoDialogFragment as a has-group flag.
     */
    private ModifierGroup mSelectedModifierGroup;

    private TextView itemCaloriesTextViewSaladCalorieTopHeader;
    private View itemNutritionVertical;
    private ConstraintLayout entreeOnlyLayout;
    private TextView entreeOnlyPrice;
    private TextView entreePriceComboText;

    private RecyclerView yourChangesRecyclerView;
    private ConstraintLayout yourChangesConstraintLayout;
    private WhatsOnItRecyclerAdapter mWhatsOnItRecyclerAdapter;

    private TextView mItemPriceUpperTextView;
    private InfoDialogFragment mInfoDialogFragment;
    private RecyclerView swapItemRecycler;

    private NestedScrollView nestedScrollViewMain;
    private MotionLayout motionLayout;
    private LinearLayout sppLayoutTopStripNormal;
    private LinearLayout sppLayoutTopStripSalad;

    private AnalyticsCore mAnalyticsCore;

    private ItemDetailCoordinator mItemDetailCoordinator;
    private ComboCoordinatorUtil mComboCoordinatorUtil;

    /**
     * Indexed by the adapter position in onSaveItemClick, so it must stay aligned with the rows
     * shown by mWhatsOnItRecyclerAdapter.
     */
    private List<ModifierGroupItem> mModifierInstanceBasicsGroups;
    private List<ModifierGroupItem> mModifierInstanceExtraGroups;

    /**
     * Dismissed before either upsell choice acts, so the sheet never stays over the next step.
     */
    private ActiveUpSellBottomSheetFragment mActiveUpSellBottomSheetFragment;
    public EvretroLocation mCurrentLocation;

    private ItemCustomizationCoordinator itemCustomizationCoordinator;
    /**
     * Handles price formatting, scale animations, modifier validation and the changes list for
     * this screen.
     */
    ItemDetailsBaseActivityEventHandler itemDetailsBaseActivityEventHandler;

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
            speciality = "/campaign";
        } else if (mCallFromBrowse) {
            speciality = "/explore";
        } else {
            speciality = "/order";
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
        mBagItem = (BagItem) data.getSerializableExtra("customized_menu_item");
        if (mBagItem != null) {

            mItemDetailCoordinator.setBagItem(mBagItem);
            // The stepper quantity is applied to the returned item, because the picker result
            // replaces the whole bag item.
            mItemDetailCoordinator.getBagItem().setQuantity(stepperQuantity);

            // With an offer, the reward estimate is shown unmultiplied. Otherwise the price with
            // modifiers is multiplied by the quantity, e.g. 3.49 × 2 gives 6.98 before formatting.
            setItemPriceText(itemDetailsBaseActivityEventHandler.getDisplayPrice(mOffer != null ? mItemDetailCoordinator.getBagItem().getEstimatedPriseForReward() : mItemDetailCoordinator.getBagItem().getEstimatedPriceWithModifiers() * stepperQuantity, false, ""));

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
            if (!isFinishing() || !isDestroyed()) {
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
            if (!isFinishing() || !isDestroyed()) {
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
            specialty = "/campaign";
        }
        else if (mCallFromBrowse) {
            specialty = "/explore";
        }
        else {
            specialty = "/order";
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
}
