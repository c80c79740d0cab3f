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
package com.evretro.mobile.presentation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.evretro.mobile.R;
import com.evretro.mobile.network.util.Endpoints;
import com.evretro.mobile.presentation.adapter.SauceModifierDialogRecyclerAdapter;
import com.evretro.mobile.presentation.adapter.StyleSelectorAdapter;
import com.evretro.mobile.presentation.adapter.YourChangesRecyclerAdaptor;
import com.evretro.mobile.presentation.contracts.IItemDetailsActivityContract;
import com.evretro.mobile.presentation.contracts.StartOrderButtonContract;
import com.evretro.mobile.presentation.fragment.ActiveUpSellBottomSheetFragment;
import com.evretro.mobile.presentation.fragment.AddFavoriteDialogFragment;
import com.evretro.mobile.presentation.fragment.ExtraModifierSelectionDialogFragment;
import com.evretro.mobile.presentation.fragment.FreestyleBrandSelectionDialogFragment;
import com.evretro.mobile.presentation.fragment.ResetDialogFragment;
import com.evretro.mobile.presentation.glide.DiskCacheFetcher;
import com.evretro.mobile.presentation.model.Offer;
import com.evretro.mobile.presentation.model.bag.BagItem;
import com.evretro.mobile.presentation.model.menu.DisplayCode;
import com.evretro.mobile.presentation.model.menu.Modifier;
import com.evretro.mobile.presentation.model.menu.ModifierGroup;
import com.evretro.mobile.presentation.model.menu.ModifierInstance;
import com.evretro.mobile.presentation.model.menu.SalesItem;
import com.evretro.mobile.presentation.util.ComboCoordinatorUtil;
import com.evretro.mobile.presentation.util.GlideApp;
import com.evretro.mobile.presentation.util.ItemDetailCoordinator;
import com.evretro.mobile.presentation.util.ModifierGroupItem;
import com.evretro.mobile.presentation.util.SalesAndBagItems;
import com.evretro.mobile.presentation.util.SauceSelectorCoordinator;
import com.evretro.mobile.presentation.util.WhatsOnItItemListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The activity is itself the callback target for its dialogs, bottom sheets and adapters, so their
 * results come back into the shared fields below rather than through returned values.
 */
public class ItemDetailBaseActivity extends EvretroActivity implements
        AddFavoriteDialogFragment.AddFavoriteDialogListener,
        ActiveUpSellBottomSheetFragment.ActiveUpsellClickListener,
        StartOrderButtonContract.ViewModelHandler, IItemDetailsActivityContract, WhatsOnItItemListener,
        YourChangesRecyclerAdaptor.IYourChangesRecyclerAdapterInterface,
        ResetDialogFragment.ResetDialogListener,
        StyleSelectorAdapter.OnActionItemClickListener,
        FreestyleBrandSelectionDialogFragment.OnBrandFlavourSelectionListener, SwapDrinkPagerDialogFragment.OnSwapDrinkListener {

    /**
     * Display names of the recorded selection groups, in the order handleSelectionModifiers met
     * them; only index 0 is read, as the selection type label.
     */
    private final List<String> mSelectionTitles = new ArrayList<>();
    /**
     * Copied from the first selection title in handleModifiers; the "choose your" prompt uses it
     * lowercased in the visible text and unchanged in the content description.
     */
    String selectionType = "";
    private TextView mItemNameTextViewMain;
    private ImageView imageMandatory;
    private ImageView imageMandatoryDefault;
    private TextView mandatoryTextTitle;
    private ImageView mandatoryImageCancel;
    private ConstraintLayout mandatorySppLayout;
    private ConstraintLayout swapDrinkLayout;
    private TextView mandatoryTextTitleSwapDrink;
    private ImageView imageMandatorySwapDrink;
    private TextView mItemNameTextView;
    /**
     * Must be non-null when handleCustomizations runs; a non-empty list is what makes the "what's
     * on it" section visible.
     */
    private List<ModifierGroupItem> mModifierInstanceBasicsGroups;
    /**
     * Filled by handleSelectionModifiers and must be non-null before handleModifiers runs, since
     * put is called without a check. A non-null but empty map is the signal used to hide both
     * selection rows.
     */
    private Map<SalesAndBagItems, ModifierGroup> mSelectionGroups;
    /**
     * Group chosen for a freestyle drink. Its id picks which group is recorded and which id the
     * selector uses, and freestyle branches dereference it without a null check.
     */
    private ModifierGroup mSelectedModifierGroup;
    private BagItem mBagItem;
    /**
     * When false outside the combo screen, the row shows the current or first option with a down
     * arrow instead of a "choose your" prompt.
     */
    private boolean containsMandatoryModifier;
    private ConstraintLayout mWhatsOnItMainLayout;
    private ConstraintLayout makeItAComboLayout;
    private ConstraintLayout swapComboLayout;
    private Offer mOffer;
    private View accessibilitySauceNameView;
    private ComboCoordinatorUtil mComboCoordinatorUtil;
    private ItemDetailCoordinator mItemDetailCoordinator;
    private boolean mCallFromBrowse;
    /**
     * Boxed Boolean unboxed in the conditions of handleModifiers, so it must be assigned before
     * that method runs.
     */
    private Boolean isUpsellProduct;
    /**
     * Also unboxed without a null check in handleModifiers and updateMakeComboButton, so it must
     * be assigned before either runs.
     */
    private Boolean fromComboScreen;
    /**
     * Set on every path of updateItemNameTextView to the same text it writes into both name views.
     */
    private String itemName;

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
                    data.putExtra("customized_menu_item", selectedSauceBagItem);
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


}
