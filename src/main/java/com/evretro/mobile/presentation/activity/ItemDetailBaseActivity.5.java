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
package com.evretro.mobile.presentation.activity;

import android.content.Intent;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.evretro.mobile.R;
import com.evretro.mobile.component.stepper.NumericStepper;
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
import com.evretro.mobile.presentation.model.OfferType;
import com.evretro.mobile.presentation.model.EvretroLocation;
import com.evretro.mobile.presentation.model.bag.BagItem;
import com.evretro.mobile.presentation.model.menu.ModifierGroup;
import com.evretro.mobile.presentation.model.menu.SalesGroup;
import com.evretro.mobile.presentation.model.menu.SalesItem;
import com.evretro.mobile.presentation.util.ComboCoordinatorUtil;
import com.evretro.mobile.presentation.util.ItemCustomizationCoordinator;
import com.evretro.mobile.presentation.util.ItemDetailCoordinator;
import com.evretro.mobile.presentation.util.ModifierGroupItem;
import com.evretro.mobile.presentation.util.SalesAndBagItems;
import com.evretro.mobile.presentation.util.WhatsOnItItemListener;
import com.evretro.mobile.presentation.widget.IntroBoldTextView;
import com.evretro.mobile.presentation.widget.EvretroCheckableImageButton;
import com.evretro.mobile.presentation.widget.actiondialog.ActionItem;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ItemDetailBaseActivity extends EvretroActivity implements
        AddFavoriteDialogFragment.AddFavoriteDialogListener, ActiveUpSellBottomSheetFragment.ActiveUpsellClickListener,
        StartOrderButtonContract.ViewModelHandler,
        IItemDetailsActivityContract,
        WhatsOnItItemListener,
        YourChangesRecyclerAdaptor.IYourChangesRecyclerAdapterInterface,
        ResetDialogFragment.ResetDialogListener,
        StyleSelectorAdapter.OnActionItemClickListener, FreestyleBrandSelectionDialogFragment.OnBrandFlavourSelectionListener,
        SwapDrinkPagerDialogFragment.OnSwapDrinkListener {

    /**
     * Store location passed into every ItemCustomizationCoordinator built here; it is public, so
     * it can be assigned from outside this class before updateView runs.
     */
    public EvretroLocation mCurrentLocation;

    private ConstraintLayout makeItAComboLayout;
    private TextView mItemNameTextView;
    private ImageView mRewardSunBurstImageView;
    private TextView rewardType;
    private TextView rewardText;
    private EvretroCheckableImageButton mFavoriteButton;
    private ConstraintLayout mItemCtaLayout;
    private Button mItemCtaButton;
    private Button mItemCtaButtonSave;
    private Button mItemCtaRedeemButton;
    private View rewardLayout;
    private TextView mShowInfoButton;
    private NumericStepper mAddItemStepper;
    private TextView dressingName;

    private BagItem mBagItem;
    /**
     * Extra (add-on) modifier groups; rebuilt in updateView, and in setupWhatsOnItData only when
     * the coordinator reports extra groups.
     */
    private List<ModifierGroupItem> mModifierInstanceExtraGroups;
    /**
     * Default "what's on it" modifier groups. In a combo they are built with the bag item's
     * current modifiers, otherwise from the defaults alone.
     */
    private List<ModifierGroupItem> mModifierInstanceBasicsGroups;
    private AddExtraRecyclerAdapter mAddExtraRecyclerAdapter;
    private WhatsOnItRecyclerAdapter mWhatsOnItRecyclerAdapter;

    private ItemDetailCoordinator mItemDetailCoordinator;
    /**
     * Selection titles; only the first entry is read, as the selection type shown in the labels.
     */
    private final List<String> mSelectionTitles = new ArrayList<>();
    String selectionType = "";
    /**
     * Selection groups keyed by sales and bag item pair; updateView replaces it with a new empty
     * map on every refresh.
     */
    private Map<SalesAndBagItems, ModifierGroup> mSelectionGroups;

    private Offer mOffer;
    private boolean mIsFromCampaign;

    private ComboCoordinatorUtil mComboCoordinatorUtil;
    private Boolean fromComboScreen;
    /**
     * Index of this item's sales group within the combo menu item, used in updateView to look up
     * the group.
     */
    private int position;
    private boolean mHasSelectedItem;
    private boolean mIsEditing;
    private boolean mShouldUpdateSalesItem;
    /**
     * Size options for the segmented control; in a combo it is refreshed only when the combo has a
     * current sales group, so it can keep options from an earlier refresh.
     */
    private List<ActionItem> mSizeDialogOptions;

    private ConstraintLayout addExtraMainLayout;
    private ConstraintLayout mWhatsOnItMainLayout;
    private ConstraintLayout dressingLayout;
    private RecyclerView mAddExtraRecyclerView;
    private RecyclerView mWhatsOnItRecyclerView;

    private ConstraintLayout redeemLayout;
    private Boolean isReward;
    private Boolean moreThanOneRewardItemSize;

    private RecyclerView yourChangesRecyclerView;

    private ItemCustomizationCoordinator itemCustomizationCoordinator;

    ItemDetailsBaseActivityEventHandler itemDetailsBaseActivityEventHandler;

    private ConstraintLayout yourChangesConstraintLayout;

    /**
     * Horizontal container that holds one generated text view per size option; style selection
     * hides it.
     */
    private LinearLayout sppLayoutSize;

    /**
     * Listener for the Save button, kept apart from addToOrderClickListener, which serves the main
     * CTA, the combo row and the redeem button.
     */
    final View.OnClickListener addToOrderClick;

    private final View.OnClickListener addToOrderClickListener;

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
            SalesGroup salesGroup = (SalesGroup) mComboCoordinatorUtil.getComboMenuItem().getSalesGroups().get(position);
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
                yourChangesConstraintLayout.setPadding(yourChangesConstraintLayout.getPaddingLeft(), (int) 0, yourChangesConstraintLayout.getPaddingRight(), yourChangesConstraintLayout.getPaddingBottom());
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
                currentSalesItem = (SalesItem) salesGroup.getSalesItems().get(0);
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
     */
    public enum CtaButton {
        NONE,
        ADD,
        NEXT,
        DONE
    }
}
