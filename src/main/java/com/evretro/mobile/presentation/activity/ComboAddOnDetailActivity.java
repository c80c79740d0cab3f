/*
 * Shows one step of a combo order, letting the user change the size, customize the item, pick a
 * sauce or swap it, then move on to the next step. onCreate wires the views, then initView copies
 * the intent extras into the coordinator from ComboCoordinatorUtil.getInstance() and fetches the
 * combo menu item; once that arrives, updateView refreshes every widget from the coordinator's
 * state. Customize and sauce screens return under REQUEST_CODE_CUSTOMIZE_ITEM and the swap list
 * returns under REQUEST_CODE_SWAP_ITEM, and both results lead back to updateView. The
 * call-to-action button asks the coordinator for the next open step and either starts another
 * instance of this activity or finishes with a summary result.
 */
package com.evretro.mobile.presentation.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.evretro.mobile.R;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.CoreBaseResponseListener;
import com.evretro.mobile.core.analytics.AnalyticsCore;
import com.evretro.mobile.core.customer.customer.CustomerCore;
import com.evretro.mobile.core.menu.menu.MenuCore;
import com.evretro.mobile.core.menu.nutrition.NutritionCore;
import com.evretro.mobile.core.order.bag.ShoppingBagCore;
import com.evretro.mobile.network.model.menu.NutritionData;
import com.evretro.mobile.network.util.Endpoints;
import com.evretro.mobile.presentation.fragment.InfoDialogFragment;
import com.evretro.mobile.presentation.model.NutritionModifiers;
import com.evretro.mobile.presentation.model.EvretroLocation;
import com.evretro.mobile.presentation.model.bag.BagItem;
import com.evretro.mobile.presentation.model.menu.MenuItem;
import com.evretro.mobile.presentation.model.menu.ModifierGroup;
import com.evretro.mobile.presentation.model.menu.ModifierInstance;
import com.evretro.mobile.presentation.model.menu.SalesGroup;
import com.evretro.mobile.presentation.model.menu.SalesItem;
import com.evretro.mobile.presentation.util.BagItemFormatter;
import com.evretro.mobile.presentation.util.ComboCoordinatorUtil;
import com.evretro.mobile.presentation.util.GlideApp;
import com.evretro.mobile.presentation.util.ItemModifiersCoordinator;
import com.evretro.mobile.presentation.util.PresentationUtil;
import com.evretro.mobile.presentation.util.SerializableTypefaceSpan;
import com.evretro.mobile.presentation.widget.EvretroBannerView;
import com.evretro.mobile.presentation.widget.actiondialog.ActionDialog;
import com.evretro.mobile.presentation.widget.actiondialog.ActionItem;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Shows one item of a combo and lets the user resize, customize or swap it before moving to the next combo step.
 */
public class ComboAddOnDetailActivity extends EvretroActivity {

    /**
     * Shared by the customize screen and the sauce selection screen, so onActivityResult handles
     * both results the same way.
     */
    public static final int REQUEST_CODE_CUSTOMIZE_ITEM = 45676;
    /**
     * Used when opening the swap list; its result only triggers a refresh.
     */
    public static final int REQUEST_CODE_SWAP_ITEM = 45699;

    /**
     * Carries the combo bag item to the instance started for the next step.
     */
    public static final String INTENT_EXTRA_COMBO_BAG_ITEM = "combo_cart_item";

    /**
     * True when an existing combo item is being edited. It switches the call-to-action button from
     * NEXT to DONE, feeds the swap button rule, and is passed on to the list screen when swapping.
     */
    public static final String INTENT_EXTRA_COMBO_SALES_ITEM_EDIT = "combo_sales_item_edit";

    /**
     * Position of this step's sales group within the combo menu item's sales groups; read as -1
     * when the extra is absent.
     */
    public static final String INTENT_EXTRA_SALES_GROUP_INDEX = "sales_group_index";
    /**
     * When this extra is absent but a sales group is given, updateComboCoordinator picks a default
     * item from the group.
     */
    public static final String INTENT_EXTRA_SALES_ITEM = "sales_item_extra";

    public static final String INTENT_EXTRA_SALES_GROUP = "sales_group_extra";

    private RelativeLayout mComboAddOnCtaButton;
    private ImageView mComboAddOnCtaLeftImage;
    private TextView mComboAddOnCtaText;
    private ImageView mComboAddOnCtaRightImage;

    protected ActionDialog mActionDialog;

    /**
     * Copied from INTENT_EXTRA_COMBO_SALES_ITEM_EDIT on each call to initView, including calls for
     * new intents.
     */
    private boolean mShouldUpdateSalesItem = false;
    /**
     * Set to false by customizeEntree and to the argument by selectSauce; onActivityResult reads
     * it to decide whether a returned customization should go straight on to addToOrder. For
     * example, pressing the call-to-action button while a sauce is required sets it to true, so
     * the flow advances once the sauce comes back.
     */
    private boolean mContinueToNextStep = false;
    /**
     * False when only a sales group arrived and the item was chosen by default rather than by the
     * user; passed to shouldShowSwap.
     */
    private boolean mHasSelectedItem = true;

    private Button mSelectSalesItemButton;
    protected TextView mShowInfoButton;
    protected Button mCustomizeItemButton;
    protected Button mSelectionItemButton;
    protected TextView mItemNameTextView;
    protected TextView mItemDescriptionTextView;
    protected Button mChangeItemButton;
    private CustomerCore mCustomerCore;
    private MenuCore mMenuCore;
    private NutritionCore mNutritionCore;
    private ShoppingBagCore mShoppingBagCore;
    private String mComboLabel;
    /**
     * Stays null until the info panel is first shown; the nutrition callbacks push fresh data into
     * it only after that.
     */
    private InfoDialogFragment mInfoDialogFragment;
    private AnalyticsCore mAnalyticsCore;
    private TextView mItemCaloriesTextView;
    private ComboCoordinatorUtil mComboCoordinatorUtil;


    /**
     * Replaces the stored intent so that later getIntent calls see the new extras, then rebuilds
     * all coordinator state and reloads the combo from it.
     */
    @Override
    protected void onNewIntent (Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        initView(intent);
    }

    /**
     * Updating the coordinator has to come before loading the combo, because the load callback's
     * updateView reads the selected item and the step index that updateComboCoordinator stores.
     */
    private void initView(Intent intent) {
        mCustomerCore = CoreConfig.customerCoreInstance();
        mMenuCore = CoreConfig.menuCoreInstance();
        mNutritionCore = CoreConfig.buildNutritionCore();
        mShoppingBagCore = CoreConfig.shoppingBagCoreInstance();
        mAnalyticsCore = CoreConfig.buildAnalyticsCore();

        mShouldUpdateSalesItem = intent.getBooleanExtra(INTENT_EXTRA_COMBO_SALES_ITEM_EDIT, false);
        updateComboCoordinator(intent);
        loadComboMenuItem(mComboCoordinatorUtil.getCurrentLocation(mCustomerCore));
    }

    /**
     * Views are bound before initView because the asynchronous load callback writes into them. The
     * toolbar shows the generic combo title until the loaded combo label replaces it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpViews();
        configureToolbar(getString(R.string.btn_combo));
        initView(getIntent());
    }


    /**
     * Binds every widget and attaches the click listeners through the instrumentation wrapper. The
     * entree nutrition views bound here are only made visible by setNutritionLayout when the item
     * has a selection group.
     */
    private void setUpViews() {
        setContentView(R.layout.activity_detail_combo_add_on);
        mComboAddOnCtaButton = findViewById(R.id.menu_item_cta_button);
        mComboAddOnCtaLeftImage = findViewById(R.id.combo_add_on_cta_image_left);
        mComboAddOnCtaText = findViewById(R.id.combo_add_on_cta_text);
        mComboAddOnCtaRightImage = findViewById(R.id.combo_add_on_cta_image_right);
        InstrumentationCallbacks.setOnClickListenerCalled(mComboAddOnCtaButton, addToOrderClick);
        mSelectSalesItemButton = findViewById(R.id.item_detail_select_sales_item_button);
        InstrumentationCallbacks.setOnClickListenerCalled(mSelectSalesItemButton, selectSalesItemClick);
        mShowInfoButton = findViewById(R.id.item_detail_info_button);
        InstrumentationCallbacks.setOnClickListenerCalled(mShowInfoButton, infoButtonClick);
        mCustomizeItemButton = findViewById(R.id.item_detail_customize_button);
        InstrumentationCallbacks.setOnClickListenerCalled(mCustomizeItemButton, customizeItemClick);
        mSelectionItemButton = findViewById(R.id.item_detail_selection_button);
        InstrumentationCallbacks.setOnClickListenerCalled(mSelectionItemButton, selectionItemClick);
        mItemNameTextView = findViewById(R.id.item_detail_name_text_view);
        mItemCaloriesTextView = findViewById(R.id.item_detail_calories_text_view);
        mItemDescriptionTextView = findViewById(R.id.item_detail_description_text_view);
        mChangeItemButton = findViewById(R.id.item_detail_change_sales_item_button);
        InstrumentationCallbacks.setOnClickListenerCalled(mChangeItemButton, changeButtonClick);
        mEntreeNutritionLayout = findViewById(R.id.item_entree_nutrition_price_layout);
        mEntreeDressingCalorieLabel = findViewById(R.id.entree_dressing_calorie_label);
        mEntreeCaloriesTextView = findViewById(R.id.entree_calories_text_view);
        mEntreeDressingCaloriesLayout = findViewById(R.id.entree_dressing_calories_layout);
        mEntreeDressingCaloriesTextView = findViewById(R.id.entree_dressing_calorie);

        // INVISIBLE keeps the favorite button's space in the layout, while the price view below
        // uses GONE and collapses.
        View favoriteButton = findViewById(R.id.item_detail_favorite_button);
        favoriteButton.setVisibility(View.INVISIBLE);

        View entreeItemPrice = findViewById(R.id.entree_item_price_text_view);
        entreeItemPrice.setVisibility(View.GONE);
    }

    /**
     * Relies on onCreate having already run initView, which assigns mComboCoordinatorUtil.
     */
    @Override
    protected void onStart() {
        super.onStart();
        mAnalyticsCore.trackProductDetailView(mComboCoordinatorUtil.getCurrentItem());
    }

    /**
     * An explicit sales item always wins. Without one, the group's default item is used, and
     * failing that the first item. For example, a group holding [A, B] with no default and no item
     * extra selects A and sets mHasSelectedItem to false. The group must then hold at least one
     * item, because get(0) on an empty list throws.
     */
    private void updateComboCoordinator(Intent intent) {
        if (intent == null) {
            intent = getIntent();
        }
        int salesGroupIndex = intent.getIntExtra(INTENT_EXTRA_SALES_GROUP_INDEX, -1);
        mComboCoordinatorUtil = ComboCoordinatorUtil.getInstance();

        SalesGroup currentSalesGroup = (SalesGroup) intent.getSerializableExtra(INTENT_EXTRA_SALES_GROUP);
        SalesItem selectedSalesItem = (SalesItem) intent.getSerializableExtra(INTENT_EXTRA_SALES_ITEM);
        mHasSelectedItem = true;
        if (currentSalesGroup != null && selectedSalesItem == null) {
            mHasSelectedItem = false;
            if (currentSalesGroup.getDefaultSalesItem() != null) {
                selectedSalesItem = currentSalesGroup.getDefaultSalesItem();
            } else {
                selectedSalesItem = currentSalesGroup.getSalesItems().get(0);
            }
        }
        // The index, group and item are all set before updateCurrentItem, which derives the
        // current bag item from them.
        mComboCoordinatorUtil.setSalesGroupIndex(salesGroupIndex);
        mComboCoordinatorUtil.setCurrentSalesGroup(currentSalesGroup);
        mComboCoordinatorUtil.setSelectedSalesItem(selectedSalesItem);
        mComboCoordinatorUtil.updateCurrentItem();
    }

    View.OnClickListener customizeItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            customizeEntree();
        }
    };

    /**
     * When a sauce is still required, the sauce screen opens with advancing enabled, so its result
     * goes on to addToOrder; otherwise the flow advances straight away.
     */
    View.OnClickListener addToOrderClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mComboCoordinatorUtil.isSauceSelectionRequired(mShoppingBagCore)) {
                selectSauce(true);
            } else {
                addToOrder();
            }
        }
    };

    View.OnClickListener infoButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showInfoViewPager();
        }
    };

    /**
     * Reopens the list for this same step so the user can swap items, passing the edit flag along.
     */
    View.OnClickListener changeButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startComboListActivity(mComboCoordinatorUtil.getSalesGroupIndex(), true);
        }
    };

    /**
     * Opens sauce selection without advancing afterwards, so the user stays on this step.
     */
    private View.OnClickListener selectionItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            selectSauce(false);
        }
    };


    /**
     * Does nothing until the combo menu item has loaded. It first writes the current item into the
     * combo bag item, then asks for the next available step. A non-negative step opens that step's
     * existing item if the combo bag item already holds one, and otherwise opens its sales group.
     * A negative step means every step is filled and moves to the summary. For example, step 2
     * with a null bag item leads to selectSalesGroup(2).
     */
    private void addToOrder() {
        if (mComboCoordinatorUtil.getComboMenuItem() == null) {
            return;
        }
        mComboCoordinatorUtil.updateComboBagItem();
        BagItem comboBagItem = mComboCoordinatorUtil.getComboBagItem();

        int currentStep = mComboCoordinatorUtil.nextAvailableComboStep(mShoppingBagCore);
        if (currentStep >= 0) {
            BagItem bagItem = comboBagItem.getBagItems().get(currentStep);
            if (bagItem != null) {
                selectSalesItem(bagItem.getSalesItemId(), currentStep);
            } else {
                selectSalesGroup(currentStep);
            }
        } else {
            viewComboDetails();
        }
    }

    /**
     * A flat group opens another instance of this activity, which picks its default item. A group
     * with nested groups needs the list screen to choose first.
     */
    private void selectSalesGroup(int salesGroupIndex) {

        if (!mComboCoordinatorUtil.hasNestedSalesGroups(salesGroupIndex)) {
            startComboAddOnDetailActivityForSalesGroups(salesGroupIndex);
        } else {
            startComboListActivity(salesGroupIndex, false);
        }
    }

    /**
     * The edit flag is forwarded only when swapping this step's item, not when moving forward to a
     * new step.
     */
    private void startComboListActivity(int salesGroupIndex, boolean isSalesItemUpdate) {
        Intent intent = new Intent(this, ComboListViewPagerActivity.class);
        intent.putExtra(INTENT_EXTRA_SALES_GROUP_INDEX, salesGroupIndex);
        if (isSalesItemUpdate) {
            intent.putExtra(INTENT_EXTRA_COMBO_SALES_ITEM_EDIT, mShouldUpdateSalesItem);
        }
        startActivityForResult(intent, REQUEST_CODE_SWAP_ITEM);
    }

    /**
     * No sales item extra is sent, so the new instance falls back to the group's default item. It
     * is started without a request code, so its outcome never reaches this instance's
     * onActivityResult.
     */
    private void startComboAddOnDetailActivityForSalesGroups(int salesGroupIndex) {
        Intent intent = new Intent(this, ComboAddOnDetailActivity.class);
        intent.putExtra(INTENT_EXTRA_COMBO_BAG_ITEM, mComboCoordinatorUtil.getComboBagItem());
        intent.putExtra(INTENT_EXTRA_SALES_GROUP_INDEX, salesGroupIndex);
        intent.putExtra(INTENT_EXTRA_SALES_GROUP, mComboCoordinatorUtil.getSalesGroupFromComboMenuItem(salesGroupIndex));
        startActivity(intent);
    }

    /**
     * Sends an explicit item and forces edit mode off, so the new instance shows NEXT.
     */
    private void startComboAddOnDetailActivity(int salesGroupIndex, SalesItem selectedSalesItem) {
        Intent intent = new Intent(this, ComboAddOnDetailActivity.class);
        intent.putExtra(INTENT_EXTRA_COMBO_BAG_ITEM, mComboCoordinatorUtil.getComboBagItem());
        intent.putExtra(INTENT_EXTRA_SALES_GROUP_INDEX, salesGroupIndex);
        intent.putExtra(INTENT_EXTRA_SALES_ITEM, selectedSalesItem);
        intent.putExtra(INTENT_EXTRA_COMBO_SALES_ITEM_EDIT, false);
        startActivity(intent);
    }

    /**
     * Resolves the id against the combo menu item before opening the detail screen for that step.
     */
    private void selectSalesItem(int salesItemId, int currentStep) {
        SalesItem salesItem = mComboCoordinatorUtil.getSalesItemFromComboMenuItem(salesItemId);
        startComboAddOnDetailActivity(currentStep, salesItem);
    }

    private final View.OnClickListener selectSalesItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            processSelectSalesItem();
        }
    };

    /**
     * Any earlier dialog is dismissed so that dialogs do not stack. The clicked position indexes
     * the same option list returned by getUpdateSizeDialogOptions.
     */
    private void processSelectSalesItem() {
        if (mActionDialog != null) {
            mActionDialog.dismiss();
        }
        mActionDialog = new ActionDialog(this);
        List<ActionItem> items = mComboCoordinatorUtil.getUpdateSizeDialogOptions();

        for (ActionItem actionItem : items) {
            mActionDialog.addActionItem(actionItem);
        }
        mActionDialog.show(mSelectSalesItemButton);

        mActionDialog.setOnActionItemClickListener(new ActionDialog.OnActionItemClickListener() {
            @Override
            public void onItemClick(ActionDialog source, int section, int position) {
                handleSalesItemSelected(position);
            }

        });
    }

    /**
     * Changing the size changes the selected item, so the whole view is rebuilt.
     */
    private void handleSalesItemSelected(int index) {
        mComboCoordinatorUtil.updateSelectedSalesItem(index);
        updateView();
    }

    /**
     * Picks the plain or the entree layout before starting the asynchronous fetches. The label is
     * set right away from whatever data the item already holds, and set again when the fetch
     * returns.
     */
    private void updateNutritionInfo() {
        setNutritionLayout();
        mComboCoordinatorUtil.updateNutrition(mCustomerCore, mNutritionCore, mNutritionDataCallback);
        if (mComboCoordinatorUtil.getSelectionGroup() != null) {
            mComboCoordinatorUtil.updateSelectionNutritionData(mCustomerCore, mNutritionCore,
                    mEntreeSelectionNutritionDataCallback);
        }
        updateCaloriesLabel();
    }

    /**
     * Writes into the entree calories view when the item has a selection group and into the plain
     * calories view otherwise, which matches the view setNutritionLayout made visible.
     */
    private void updateCaloriesLabel() {
        String calorieRange = mComboCoordinatorUtil.getCalorieRangeForCurrentItem();
        if (mComboCoordinatorUtil.getSelectionGroup() != null) {
            mEntreeCaloriesTextView.setText(calorieRange);
        } else {
            mItemCaloriesTextView.setText(calorieRange);
        }
        // An empty calorie range hides the nutrition button; a non-empty range shows it again.
        if (calorieRange == null || calorieRange.trim().isEmpty()) {
            mShowInfoButton.setVisibility(View.GONE);
        } else {
            mShowInfoButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores the fetched data on the current item so that showInfoViewPager can read it later. A
     * failure is ignored, and the label keeps its previous text.
     */
    private final CoreBaseResponseListener<NutritionData> mNutritionDataCallback = new CoreBaseResponseListener<NutritionData>() {
        @Override
        public void onCompletionSuccess(NutritionData data) {
            mComboCoordinatorUtil.getCurrentItem().setNutritionData(data);
            updateCaloriesLabel();
            // The info panel, once drawn, is refreshed with the new data; before that, the data is
            // only stored on the item for the first draw.
            if (mInfoDialogFragment != null) {
                List<ModifierInstance> nonSelectionModifierGroups = ItemModifiersCoordinator
                        .allNonSelectionModifierInstancesForBagItem(mComboCoordinatorUtil.getCurrentLocation(),
                                mComboCoordinatorUtil.getCurrentItem(), mComboCoordinatorUtil.getSelectedSalesItem());
                NutritionData itemNutritionData = mComboCoordinatorUtil.getCurrentItem().getNutritionData();
                NutritionModifiers nutritionModifiers = new NutritionModifiers(nonSelectionModifierGroups,
                        itemNutritionData, NutritionModifiers.ItemType.ENTREE_ITEM);
                nutritionModifiers.setSelectionLabel(getItemLabel());
                mInfoDialogFragment.setItemNutritionModifiers(nutritionModifiers);
            }
        }

        @Override
        public void onCompletionFailure(String message) {
        }
    };

    /**
     * Null data or zero calories hide the dressing row and leave no data stored on the item.
     * Otherwise calories are formatted with "#.##" before the string resource is applied: 12.5
     * becomes "12.5", 100.0 becomes "100" and 33.333 becomes "33.33". A failure also hides the
     * row.
     */
    private final CoreBaseResponseListener<NutritionData> mEntreeSelectionNutritionDataCallback = new CoreBaseResponseListener<NutritionData>() {

        @Override
        public void onCompletionSuccess(NutritionData data) {
            if (data == null || data.getCalories() == 0.0) {
                mEntreeDressingCaloriesLayout.setVisibility(View.GONE);
            } else {
                mComboCoordinatorUtil.getCurrentItem().setSelectionNutritionData(data);
                mEntreeDressingCaloriesLayout.setVisibility(View.VISIBLE);
                String format = getString(R.string.calorie);
                String caloriesVal = new DecimalFormat("#.##").format(data.getCalories());
                String formattedCalories = String.format(format, caloriesVal);
                mEntreeDressingCaloriesTextView.setText(formattedCalories);

                if (mInfoDialogFragment != null) {
                    List<ModifierInstance> selectionModifiers =
                            mComboCoordinatorUtil.getSelectionModifiers(mComboCoordinatorUtil.getCurrentLocation(),
                                    mComboCoordinatorUtil.getCurrentItem());
                    NutritionModifiers nutritionModifiers = new NutritionModifiers(selectionModifiers,
                            mComboCoordinatorUtil.getCurrentItem().getSelectionNutritionData(), NutritionModifiers.ItemType.SELECTION_IEM);
                    nutritionModifiers.setSelectionLabel(getSelectionLabel());
                    mInfoDialogFragment.setSelectionNutritionModifiers(nutritionModifiers);
                }
            }
        }

        @Override
        public void onCompletionFailure(String message) {
            mEntreeDressingCaloriesLayout.setVisibility(View.GONE);
        }
    };

    /**
     * On failure only a toast is shown; updateView never runs, so the views keep their layout
     * defaults.
     */
    protected void loadComboMenuItem(EvretroLocation currentLocation) {
        mComboCoordinatorUtil.getMenuItem(currentLocation, mMenuCore, new MenuCore.MenuItemFetchCallback() {
            @Override
            public void onCompletionSuccess(MenuItem comboMenuItem) {
                mComboCoordinatorUtil.setComboMenuItem(comboMenuItem);
                updateComboLabel();
                configureToolbar(mComboLabel);
                updateView();
            }

            @Override
            public void onCompletionFailure(String message) {
                Toast.makeText(ComboAddOnDetailActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returns until both the selected item and the combo menu item exist.
     * updateSelectSalesItemButtonVisibility stores the current sales group, and
     * updateSelectionItemButton runs processModifierGroupsForUpdate, before updateNutritionInfo
     * reads the selection group in this pass.
     */
    protected void updateView() {
        SalesItem salesItem = mComboCoordinatorUtil.getSelectedSalesItem();
        MenuItem comboMenuItem = mComboCoordinatorUtil.getComboMenuItem();
        if (salesItem == null || comboMenuItem == null) {
            return;
        }
        updateItemNameTextView(salesItem);
        updateChangeItemButton();
        updateSelectSalesItemButtonVisibility();
        updateShowInfoButtonText();
        updateItemDescription(salesItem);
        updateSelectionItemButton();
        displayProductImage();
        updateCustomizeItemButtonVisibility();
        updateFABVisibility();
        updateNutritionInfo();
    }

    private void updateItemNameTextView(SalesItem salesItem) {
        mItemNameTextView.setText(salesItem.getDisplayName());
    }

    /**
     * Shows the customize button only when the coordinator says the current item can be customized
     * for the bag.
     */
    private void updateCustomizeItemButtonVisibility() {
        final boolean isCustomizable = mComboCoordinatorUtil.shouldShowCustomize(mShoppingBagCore);
        mCustomizeItemButton.setVisibility(isCustomizable ? View.VISIBLE : View.GONE);
    }

    /**
     * The button shows the selection group's name in upper case, and its selected state shows
     * whether a sauce has already been chosen.
     */
    private void updateSelectionItemButton() {
        mComboCoordinatorUtil.processModifierGroupsForUpdate(mShoppingBagCore);
        if (mComboCoordinatorUtil.getSelectionGroup() != null) {
            mSelectionItemButton.setText(mComboCoordinatorUtil.getSelectionGroupDisplayName().toUpperCase());
            mSelectionItemButton.setSelected(mComboCoordinatorUtil.isSauceSelected());
            mSelectionItemButton.setVisibility(View.VISIBLE);
        } else {
            mSelectionItemButton.setVisibility(View.GONE);
        }
    }

    /**
     * Used instead of mItemCaloriesTextView when the current item has a selection group, such as a
     * dressing.
     */
    private ConstraintLayout mEntreeNutritionLayout;
    private TextView mEntreeDressingCaloriesTextView;
    private LinearLayout mEntreeDressingCaloriesLayout;
    private TextView mEntreeCaloriesTextView;
    private TextView mEntreeDressingCalorieLabel;

    /**
     * The dressing row always starts hidden here, and only the selection nutrition callback shows
     * it when calories are nonzero. The row label is the per-packet string formatted with the
     * selection group's name.
     */
    private void setNutritionLayout() {
        if (mComboCoordinatorUtil.getSelectionGroup() != null) {
            //update views for Entree
            mItemCaloriesTextView.setVisibility(View.GONE);
            mEntreeNutritionLayout.setVisibility(View.VISIBLE);
            mEntreeDressingCaloriesLayout.setVisibility(View.GONE);
            String selectionItemName = mComboCoordinatorUtil.getSelectionGroupDisplayName();
            String labelTextPrefix = String.format(getString(R.string.selection_per_packet), selectionItemName);
            mEntreeDressingCalorieLabel.setText(labelTextPrefix);
        } else {
            mItemCaloriesTextView.setVisibility(View.VISIBLE);
            mEntreeNutritionLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The bold span is set before the newline and the options are appended, and
     * SPAN_EXCLUSIVE_EXCLUSIVE keeps the appended text from inheriting it, so only the starter
     * text is bold. An item without modifiers shows its plain description.
     */
    private void updateItemDescription(SalesItem salesItem) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        if (mComboCoordinatorUtil.currentItemHasModifiers()) {
            spannableStringBuilder.append(getString(R.string.item_customized_starter));
            SerializableTypefaceSpan typefaceSpan
                    = new SerializableTypefaceSpan(PresentationUtil.getIntroBold(this));
            spannableStringBuilder.setSpan(typefaceSpan, 0, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            BagItem item = mComboCoordinatorUtil.getCurrentItem();
            spannableStringBuilder.append("\n").append(BagItemFormatter.buildProductPageModifierOptions(this, item));
        } else {
            spannableStringBuilder.append(salesItem.getDescription());
        }
        mItemDescriptionTextView.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE);
    }

    /**
     * Underlines the whole label, from 0 to its length.
     */
    private void updateShowInfoButtonText() {
        SpannableString spannableString = new SpannableString(getString(R.string.btn_nutrition_and_allergens));
        spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
        mShowInfoButton.setText(spannableString);
    }

    /**
     * Finds this step's group by index, then the nested group that contains the current item's
     * sales item id, and stores it on the coordinator even when it is null. When it is null the
     * size button keeps its previous visibility. The step index must lie within getSalesGroups().
     */
    private void updateSelectSalesItemButtonVisibility() {
        MenuItem comboMenuItem = mComboCoordinatorUtil.getComboMenuItem();
        SalesGroup salesGroup = comboMenuItem.getSalesGroups().get(mComboCoordinatorUtil.getSalesGroupIndex());
        SalesGroup currentSalesGroup = salesGroup.getSalesGroupForSalesItemId(mComboCoordinatorUtil
                .getCurrentItem().getSalesItemId());
        mComboCoordinatorUtil.setCurrentSalesGroup(currentSalesGroup);
        if (currentSalesGroup != null) {
            boolean shouldShowSizeButton = mComboCoordinatorUtil.shouldShowSizeButton();
            mSelectSalesItemButton.setVisibility(shouldShowSizeButton ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The coordinator decides from whether the user picked the item and whether this is an edit.
     */
    private void updateChangeItemButton() {
        boolean updateChange = mComboCoordinatorUtil.shouldShowSwap(mHasSelectedItem, mShouldUpdateSalesItem);
        if (updateChange) {
            mChangeItemButton.setVisibility(View.VISIBLE);
        } else {
            mChangeItemButton.setVisibility(View.GONE);
        }
    }

    /**
     * Editing shows DONE, labelled "update", and a new combo shows NEXT.
     */
    private void updateFABVisibility() {
        if (mShouldUpdateSalesItem) {
            showCtaButton(ItemDetailBaseActivity.CtaButton.DONE);
        } else {
            showCtaButton(ItemDetailBaseActivity.CtaButton.NEXT);
        }
    }

    /**
     * ADD leaves the button exactly as it is, and any other unlisted value hides it. NEXT uses the
     * right-hand arrow image, and DONE uses the left-hand image.
     */
    private void showCtaButton(ItemDetailBaseActivity.CtaButton cta) {
        switch (cta) {
            case ADD:
                break;
            case NEXT:
                mComboAddOnCtaRightImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_item_next));
                mComboAddOnCtaText.setText(getString(R.string.next));
                mComboAddOnCtaLeftImage.setVisibility(View.GONE);
                mComboAddOnCtaRightImage.setVisibility(View.VISIBLE);
                mComboAddOnCtaButton.setVisibility(View.VISIBLE);
                break;
            case DONE:
                mComboAddOnCtaText.setText(getString(R.string.update));
                mComboAddOnCtaLeftImage.setVisibility(View.VISIBLE);
                mComboAddOnCtaRightImage.setVisibility(View.GONE);
                mComboAddOnCtaButton.setVisibility(View.VISIBLE);
                break;
            default:
                mComboAddOnCtaButton.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Builds a new fragment on every call from the nutrition data already stored on the item. The
     * selection tab is added only when an earlier selection callback stored nonzero calories.
     */
    protected void showInfoViewPager() {
        EvretroLocation currentLocation = mComboCoordinatorUtil.getCurrentLocation(mCustomerCore);
        BagItem currentItem = mComboCoordinatorUtil.getCurrentItem();
        NutritionData itemNutritionData = currentItem.getNutritionData();
        List<ModifierInstance> nonSelectionModifierGroups = ItemModifiersCoordinator
                .allNonSelectionModifierInstancesForBagItem(currentLocation, currentItem, mComboCoordinatorUtil.getSelectedSalesItem());

        mInfoDialogFragment = new InfoDialogFragment(true, false, false);

        NutritionModifiers nutritionModifiers = new NutritionModifiers(nonSelectionModifierGroups,
                itemNutritionData, NutritionModifiers.ItemType.ENTREE_ITEM);
        nutritionModifiers.setSelectionLabel(getItemLabel());
        mInfoDialogFragment.setItemNutritionModifiers(nutritionModifiers);
        NutritionData selectionNutritionData = currentItem.getSelectionNutritionData();
        if (selectionNutritionData != null) {
            List<ModifierInstance> selectionModifiers = mComboCoordinatorUtil.getSelectionModifiers(currentLocation, currentItem);
            NutritionModifiers selectionNutritionModifiers = new NutritionModifiers(selectionModifiers, selectionNutritionData,
                    NutritionModifiers.ItemType.SELECTION_IEM);
            selectionNutritionModifiers.setSelectionLabel(getSelectionLabel());
            mInfoDialogFragment.setSelectionNutritionModifiers(selectionNutritionModifiers);
        }

        // The panel is drawn into the info popup layout, which holds its tabs and pager; a later
        // call draws it again in the same place.
        mInfoDialogFragment.onCreateView(this, findViewById(R.id.info_popup_layout), getSupportFragmentManager(), null);
    }

    /**
     * Returns an empty label when there is no selection group, so a plain item gets no tab
     * heading.
     */
    private String getItemLabel() {
        return mComboCoordinatorUtil.getSelectionGroup() != null ? getString(R.string.entree) : "";
    }

    /**
     * The selection tab is labelled with the selection group's display name.
     */
    private  String getSelectionLabel() {
        return mComboCoordinatorUtil.getSelectionGroupDisplayName();
    }

    /**
     * Results other than RESULT_OK, including a cancel, are ignored. A customize or sauce result
     * replaces the current item with the returned "customized_menu_item" and refreshes the view,
     * then advances if mContinueToNextStep was set. A swap result reads no data and only refreshes
     * from the coordinator.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CODE_CUSTOMIZE_ITEM) {
            BagItem cartItem = (BagItem) data.getSerializableExtra("customized_menu_item");

            mComboCoordinatorUtil.setCurrentItem(mShoppingBagCore, cartItem);
            updateView();
            if (mContinueToNextStep) {
                addToOrder();
            }

        } else if (requestCode == REQUEST_CODE_SWAP_ITEM) {
            updateView();
        }
    }



    /**
     * Hands the summary intent back as this activity's result and closes it, which returns control
     * to the activity that started it.
     */
    private void viewComboDetails() {
        Intent intent = ComboSummaryActivity.getIntentForComboBagItemWithoutSelect(this, mComboCoordinatorUtil.getComboBagItem());
        setResult(RESULT_OK, intent);
        finish();
    }


    /**
     * Does nothing when the selected item has no customization groups. Clearing
     * mContinueToNextStep keeps the returning customization from advancing the combo.
     */
    public void customizeEntree() {
        final SalesItem salesItem = mComboCoordinatorUtil.getSelectedSalesItem();
        if (!mComboCoordinatorUtil.selectedSalesItemHasCustomizationGroups()) {
            return;
        }

        mContinueToNextStep = false;
        Intent intent = new Intent(this, CustomizeActivity.class);
        intent.putExtra("com.evretro.mobile.locationExtra", mComboCoordinatorUtil.getCurrentLocation(mCustomerCore));
        intent.putExtra("com.evretro.mobile.salesItemExtra", salesItem);
        intent.putExtra("com.evretro.mobile.cartItemExtra", mComboCoordinatorUtil.getCurrentItem());
        startActivityForResult(intent, REQUEST_CODE_CUSTOMIZE_ITEM);

        overridePendingTransition(R.anim.fragment_slide_up_enter, R.anim.fragment_slide_up_exit);
    }

    /**
     * The flag is stored before the null checks, so it keeps this value even when no screen is
     * opened.
     */
    public void selectSauce(boolean shouldContinueToNextActivity) {
        mContinueToNextStep = shouldContinueToNextActivity;
        SalesItem salesItem = mComboCoordinatorUtil.getSelectedSalesItem();

        ModifierGroup modifierGroup = mComboCoordinatorUtil.getSelectionGroup();
        BagItem bagItem = mComboCoordinatorUtil.getCurrentItem();

        if (salesItem == null || modifierGroup == null || bagItem == null) {
            return;
        }
        Intent intent = new Intent(this, ExtraModifierSelectionActivity.class);
        intent.putExtra("com.evretro.mobile.salesItemExtra", salesItem);
        intent.putExtra("com.evretro.mobile.modifierGroupIdExtra", modifierGroup.getId());
        intent.putExtra("cart_item_extra", bagItem);
        intent.putExtra("toolbar_title", mComboLabel);

        startActivityForResult(intent, REQUEST_CODE_CUSTOMIZE_ITEM);
    }

    /**
     * Updates the banner first, then loads the product image for the current item's product id
     * into the image view.
     */
    private void displayProductImage() {
        BagItem bagItem = mComboCoordinatorUtil.getCurrentItem();
        String productId = bagItem.getProductId();
        updateBannerVisibility(bagItem);
        ImageView itemImageView = findViewById(R.id.item_detail_image_view);
        String url = Endpoints.buildUrlForProductImage(this, productId);
        GlideApp.with(this).load(url).into(itemImageView);
    }

    /**
     * Only customized items show a banner.
     */
    private void updateBannerVisibility(BagItem bagItem) {
        EvretroBannerView bannerView = findViewById(R.id.item_detail_banner_view);
        if (bagItem.isCustomized()) {
            bannerView.setBannerType(EvretroBannerView.BannerType.CUSTOM_BOTH);
            bannerView.setVisibility(View.VISIBLE);
        } else {
            bannerView.setVisibility(View.GONE);
        }
    }


    /**
     * TextUtils.isEmpty treats null and "" alike, so either one falls back to the generic combo
     * string.
     */
    private void updateComboLabel() {
        MenuItem comboMenuItem = mComboCoordinatorUtil.getComboMenuItem();
        mComboLabel = TextUtils.isEmpty(comboMenuItem.getComboLabel())
                ? getString(R.string.btn_combo) : comboMenuItem.getComboLabel();
    }


    /**
     * Returning true leaves the options menu enabled even though it contains no items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // no options menu is inflated
        return true;
    }

}
