/*
 * Runs the actions of the item-detail screen: adding the customized item to the bag, building a
 * combo from it, toggling it as a favorite, and leaving the order or reward flow. Most state sits
 * in the ItemDetailCoordinator, which holds the current BagItem, the selected sales item and the
 * menu item; the activity reads from it and writes customized items back into it. Child screens
 * report back through onActivityResult, which routes by request code and then usually dispatches
 * on mNextStep. Most exits start the next activity, or set a result for the caller, and then call
 * finish() so this screen leaves the back stack.
 */
package com.evretro.mobile.presentation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.View;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import com.dynatrace.android.callback.Callback;
import com.evretro.mobile.R;
import com.evretro.mobile.component.appremoteconfig.RemoteConfigValues;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.CoreBaseResponseListener;
import com.evretro.mobile.core.analytics.AnalyticsCore;
import com.evretro.mobile.core.analytics.SurveyManager;
import com.evretro.mobile.core.analytics.model.ItemAddedEvent;
import com.evretro.mobile.core.customer.customer.CustomerCore;
import com.evretro.mobile.core.customer.preference.PreferenceCore;
import com.evretro.mobile.core.offer.OfferManager;
import com.evretro.mobile.core.order.bag.ShoppingBagCore;
import com.evretro.mobile.core.order.order.OrderCore;
import com.evretro.mobile.network.model.menu.NutritionData;
import com.evretro.mobile.presentation.adapter.StyleSelectorAdapter;
import com.evretro.mobile.presentation.adapter.YourChangesRecyclerAdaptor;
import com.evretro.mobile.presentation.contracts.IItemDetailsActivityContract;
import com.evretro.mobile.presentation.contracts.StartOrderButtonContract;
import com.evretro.mobile.presentation.fragment.ActiveUpSellBottomSheetFragment;
import com.evretro.mobile.presentation.fragment.AddFavoriteDialogFragment;
import com.evretro.mobile.presentation.fragment.FreestyleBrandSelectionDialogFragment;
import com.evretro.mobile.presentation.fragment.ResetDialogFragment;
import com.evretro.mobile.presentation.fragment.StartOrderCAFragment;
import com.evretro.mobile.presentation.model.FavoriteMeal;
import com.evretro.mobile.presentation.model.Offer;
import com.evretro.mobile.presentation.model.OfferType;
import com.evretro.mobile.presentation.model.EvretroLocation;
import com.evretro.mobile.presentation.model.bag.BagItem;
import com.evretro.mobile.presentation.model.bag.Order;
import com.evretro.mobile.presentation.model.menu.MenuItem;
import com.evretro.mobile.presentation.model.menu.ModifierInstance;
import com.evretro.mobile.presentation.model.menu.SalesItem;
import com.evretro.mobile.presentation.util.AlertUtil;
import com.evretro.mobile.presentation.util.ComboCoordinatorUtil;
import com.evretro.mobile.presentation.util.ItemDetailCoordinator;
import com.evretro.mobile.presentation.util.ObjectWrapperForBinder;
import com.evretro.mobile.presentation.util.OnboardingFlowChooser;
import com.evretro.mobile.presentation.util.WhatsOnItItemListener;
import com.evretro.mobile.presentation.widget.EvretroAlertBuilder;
import com.evretro.mobile.presentation.widget.EvretroCheckableImageButton;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import java9.util.Lists;

/**
 * The listener interfaces let the dialogs, bottom sheets and adapters that this screen opens call
 * back into it directly.
 */
public class ItemDetailBaseActivity extends EvretroActivity implements AddFavoriteDialogFragment.AddFavoriteDialogListener, ActiveUpSellBottomSheetFragment.ActiveUpsellClickListener,
    StartOrderButtonContract.ViewModelHandler, IItemDetailsActivityContract,
    WhatsOnItItemListener, YourChangesRecyclerAdaptor.IYourChangesRecyclerAdapterInterface, ResetDialogFragment.ResetDialogListener,
     StyleSelectorAdapter.OnActionItemClickListener, FreestyleBrandSelectionDialogFragment.OnBrandFlavourSelectionListener,SwapDrinkPagerDialogFragment.OnSwapDrinkListener {

  /**
   * Reloaded from the customer core after the location picker returns a store that supports mobile
   * ordering.
   */
  public EvretroLocation mCurrentLocation;

  /**
   * Holds the last combo dialog shown; each call to startComboSummaryActivity replaces it with a
   * new instance.
   */
  private ComboListViewPagerDialogFragment dialogFragmentCombo;
  private EvretroCheckableImageButton mFavoriteButton;
  /**
   * Read in onBackPressed: when true, the unsaved-changes exit alert is skipped.
   */
  private Boolean fromComboScreen;
  /**
   * Sent to the combo dialog as "type_of_entree"; it stays empty unless code outside this listing
   * sets it.
   */
  String selectionType="";


  private boolean mCallFromBrowse;
  /**
   * Chooses the action goToNextStep runs after a customization result: 1 adds to the bag, 2 builds
   * a combo, 3 toggles the favorite, and any other value only refreshes the view.
   */
  private int mNextStep;
  /**
   * When set, navigateToNext goes back to the existing BagActivity instead of returning a result.
   */
  private boolean mIsRedeemingFromBag;
  private boolean mIsFromCampaign;
  /**
   * Copy of the customized item from the last 45671/45670 result, kept alongside the coordinator's
   * copy.
   */
  private BagItem mBagItem;

  private CustomerCore mCustomerCore;
  private AnalyticsCore mAnalyticsCore;
  private PreferenceCore mPreferenceCore;
  private ShoppingBagCore mShoppingBagCore;
  /**
   * Shared source of the current bag item, selected sales item and menu item; nearly every method
   * below reads from it.
   */
  private ItemDetailCoordinator mItemDetailCoordinator;
  private ComboCoordinatorUtil mComboCoordinatorUtil;

  private Offer mOffer;
  /**
   * Index of the child entry in the combo bag item whose modifiers viewComboDetails overwrites; it
   * must be a valid index into getBagItems().
   */
  private int position;
  /**
   * When true, updateFavoriteButton hides the favorite button, and the flag is passed to the combo
   * dialog as "is_editing".
   */
  private boolean mIsEditing;


  /**
   * The dialog has only a positive button. It opens order status with the placed order as the
   * "serviceOrder" extra and finishes so that back does not return here.
   */
  private void showAlreadyPlacedOrderAlert(final Order finalOrder) {
    EvretroAlertBuilder builder = new EvretroAlertBuilder(this);
    builder.setTitle(getString(R.string.still_hungry)).setMessage(R.string.you_have_a_placed_order);
    builder.setPositiveButton(R.string.lets_do_it, (di, i) -> {
      Intent intent = new Intent(this, OrderStatusActivity.class);
      intent.putExtra("serviceOrder", finalOrder);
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
        bundle.putSerializable("cart_item_extra", mItemDetailCoordinator.getBagItem());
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
        scheduler.schedule(runnable, 300, TimeUnit.MILLISECONDS);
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
    intent.putExtra("move_to_start_order_fragment", true);
    startActivity(intent);
    finish();
  }

  private void startOrderActivity() {
    Intent intent = new Intent(this, NavOrderActivity.class);
    intent.putExtra("move_to_start_order_fragment", true);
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
    if (requestCode == 45674) {
      resetAddCta();
    }
    else if (requestCode == 45671 || requestCode == 45670) {
      if (data.hasExtra("customized_menu_item")) {
        // The customized item is written into the coordinator before goToNextStep, so the chosen
        // step acts on the customized version.
        mItemDetailCoordinator.setBagItem((BagItem) data.getSerializableExtra("customized_menu_item"));
        mBagItem = (BagItem) data.getSerializableExtra("customized_menu_item");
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
    else if (requestCode == 45672){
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
    newFragment.show(getSupportFragmentManager(), "favorite_dialog");
  }

  private void showResetDialog(String name) {
    ResetDialogFragment newFragment = ResetDialogFragment.newInstance(name);
    newFragment.setResetDialogListener(this);
    // Uses the same "favorite_dialog" tag as the add-favorite dialog.
    newFragment.show(getSupportFragmentManager(), "favorite_dialog");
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
      bundle.putBoolean("is_from_campaign", getIntent().getBooleanExtra("is_from_campaign", false));
    }
    bundle.putBoolean("first_combo_screen", true);
    bundle.putBoolean("INTENT_EXTRA_CAME_FROM_SPP", false);
    bundle.putString("type_of_entree", selectionType);
    bundle.putInt("sales_group_index", 0);
    bundle.putBoolean("from_single_spp_page", true);
    bundle.putSerializable("cart_menu_item", mItemDetailCoordinator.getMenuItem().getComboMenuItem());
    bundle.putBoolean("call_from_browse", mCallFromBrowse);
    // The cart item is passed with putBinder inside ObjectWrapperForBinder, unlike the menu item,
    // which is put as a Serializable.
    bundle.putBinder("cart_item_extra", new ObjectWrapperForBinder(cartItem));
    bundle.putBoolean("is_editing", mIsEditing);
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
    ((BagItem)mComboCoordinatorUtil.getComboBagItem().getBagItems().get(position)).setModifiers(mItemDetailCoordinator.getBagItem().getModifiers());
    Intent intent = ComboSummaryActivity.getIntentForComboBagItemWithoutSelect(this, mComboCoordinatorUtil.getComboBagItem());
    intent.putExtra("from_spp", true);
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


}
