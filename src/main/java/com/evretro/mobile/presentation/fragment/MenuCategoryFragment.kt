/*
 * Shows the items of one sub-menu as a two-column grid and sends a tapped item to a combo dialog,
 * a modifier or brand dialog, or the item detail screen. onCreate reads the sub-menu and an
 * optional offer from the arguments and gives the shared item detail coordinator the bag, customer
 * and menu cores. onCreateView then builds the grid and registers a feature flag listener, which
 * onDestroyView removes. Results come back through onActivityResult, which opens the offer
 * summary, backs out, forwards to the target fragment or opens the menu fragment. The filter
 * dialog and update() keep the adapter in step with the chosen filter.
 */
package com.evretro.mobile.presentation.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.launchdarkly.sdk.android.FeatureFlagChangeListener
import com.launchdarkly.sdk.android.LDClient
import com.evretro.mobile.R
import com.evretro.mobile.component.appremoteconfig.RemoteConfigKeys
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.core.analytics.AnalyticsCore
import com.evretro.mobile.core.analytics.model.MenuItemClickedEvent
import com.evretro.mobile.core.offer.OfferManager
import com.evretro.mobile.presentation.activity.ComboListViewPagerDialogFragment
import com.evretro.mobile.presentation.activity.ItemDetailBaseActivity
import com.evretro.mobile.presentation.activity.NavHomeActivity
import com.evretro.mobile.presentation.activity.NavOrderActivity
import com.evretro.mobile.presentation.activity.OfferSummaryActivity
import com.evretro.mobile.presentation.adapter.MenuItemRecyclerAdapter
import com.evretro.mobile.presentation.model.MenuFilter
import com.evretro.mobile.presentation.model.Offer
import com.evretro.mobile.presentation.model.bag.BagItem
import com.evretro.mobile.presentation.model.menu.DisplayCode
import com.evretro.mobile.presentation.model.menu.Menu
import com.evretro.mobile.presentation.model.menu.MenuItem
import com.evretro.mobile.presentation.model.menu.SalesItem
import com.evretro.mobile.presentation.model.menu.SubMenu
import com.evretro.mobile.presentation.util.ItemDetailCoordinator
import com.evretro.mobile.presentation.util.ObjectWrapperForBinder
import com.evretro.mobile.presentation.widget.BetterRecyclerView
import com.evretro.mobile.presentation.widget.MenuProductTilesSpaceItemDecoration
import com.evretro.mobile.presentation.widget.EvretroAlertBuilder

/**
 * This fragment class provides a view for displaying all the items in the menu of sub-menu and the allowing the users
 * to open Item Detail screen of the (name: present in the produc list) item.
 */
class MenuCategoryFragment : EvretroFragment(), MenuSubMenuFragment.UpdateableFragment {
  /**
   * Used only to save the qualifying item when a dialog returns a customized item while an offer
   * is active.
   */
  private val offerManager = OfferManager.mInstance
  private var subMenu: SubMenu? = null
  /**
   * Public so the host can set it before the view is built; initView hands this value to the
   * adapter once, and later changes reach the adapter only through update().
   */
  var menuFilter: MenuFilter? = null
  private var recyclerView: BetterRecyclerView? = null
  /**
   * Kept so that onResume can dismiss the combo dialog after it asks to close.
   */
  var dialogFragment: ComboListViewPagerDialogFragment? = null
  private var rvScrollListener: RvScrollListener? = null
  private var emptyView: LinearLayout? = null
  private var menuItemRecyclerAdapter: MenuItemRecyclerAdapter? = null
  private var analyticsCore: AnalyticsCore? = null
  private var itemDetailCoordinator: ItemDetailCoordinator? = null
  /**
   * True when the bag's order menu type is ALL_MENU; sent with every dialog and detail launch as
   * "call_from_browse".
   */
  private var callFromBrowse = false
  /**
   * A non-null offer switches the result handling: finished items lead to the offer summary, and
   * dialog results are saved as qualifying items.
   */
  private var offer: Offer? = null
  private var isNationalMenu = false
  /**
   * Must be called before onCreateView, because initView passes the flag to the adapter only once;
   * the filter dialog also reads it to hide one filter.
   */
  fun setIsNationalMenu(isNationalMenu: Boolean) {
    this.isNationalMenu = isNationalMenu
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    analyticsCore = CoreConfig.buildAnalyticsCore()
    val menuCore = CoreConfig.menuCoreInstance()
    val shoppingBagCore = CoreConfig.shoppingBagCoreInstance()
    // Read only once at creation, so later changes to the order menu type do not reach this
    // fragment.
    callFromBrowse = shoppingBagCore.orderMenuType == Menu.MenuType.ALL_MENU
    arguments?.let { bundle ->
      if (bundle.getSerializable(ARG_EVRETRO_SUB_MENU) != null) {
        subMenu = bundle.getSerializable(ARG_EVRETRO_SUB_MENU) as SubMenu?
      }
      if (bundle.containsKey("offer_argument")) {
        offer = bundle.getParcelable<Offer>("offer_argument")
      }
    }
    setHasOptionsMenu(true)
    // The coordinator is a shared instance; this fragment writes the bag item and the selected
    // sales item into it before opening a dialog or screen.
    itemDetailCoordinator = ItemDetailCoordinator.getInstance()
    itemDetailCoordinator?.setShoppingBagCore(shoppingBagCore)
    itemDetailCoordinator?.setCustomerCore(CoreConfig.customerCoreInstance())
    itemDetailCoordinator?.setMenuCore(menuCore)
  }
  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    return inflater.inflate(R.layout.fragment_menu_category, container, false)
      .apply {
        recyclerView = findViewById<BetterRecyclerView>(R.id.menu_category_recycler)
        emptyView = findViewById<LinearLayout>(R.id.menu_category_empty_layout)
        // Runs inside apply, so the two views found above are assigned before initView uses them.
        initView()
      }
  }

  private fun initView() {
    // The recycler shows emptyView in place of the list when the adapter has no rows.
    recyclerView?.setEmptyView(emptyView)
    menuItemRecyclerAdapter = MenuItemRecyclerAdapter(subMenu, menuFilter, isNationalMenu).apply {
      setMenuItemClickListener(menuItemClick)
    }
    val gridLayoutManager = GridLayoutManager(activity, 2, RecyclerView.VERTICAL, false).apply {
      spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
        // View type 0 is a tile that takes one of the two columns (2/2 = 1), so two tiles share a
        // row; any other type spans both columns (2).
        override fun getSpanSize(position: Int): Int {
          val defaultSpanSize = 2

          return if (menuItemRecyclerAdapter?.getItemViewType(position) == 0)
            defaultSpanSize / 2
          else defaultSpanSize
        }
      }
    }
    recyclerView?.apply {
      adapter = menuItemRecyclerAdapter
      layoutManager = gridLayoutManager
      addItemDecoration(MenuProductTilesSpaceItemDecoration(this@MenuCategoryFragment.resources.getDimensionPixelSize(R.dimen.dimen_19_dp)))
      setHasFixedSize(true)
      addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
          super.onScrolled(recyclerView, dx, dy)
          // Reports whether the list has been scrolled away from its first item.
          rvScrollListener?.onRecyclerViewScrollListener(gridLayoutManager.findFirstCompletelyVisibleItemPosition() > 0)
        }
      })
    }
    // The listener below redraws the whole grid when this flag changes; onDestroyView unregisters
    // it with the same key, so each view adds one registration.
    LDClient.get().registerFeatureFlagListener(RemoteConfigKeys.comboDefaultSizeKey, comboDefaultSizeFlagChangeListener)
  }

  override fun onCreateOptionsMenu(menu: android.view.Menu, inflater: MenuInflater) {
    super.onCreateOptionsMenu(menu, inflater)
    val searchItem = menu.findItem(R.id.filter)
    // The filter item has a custom action view, and its clicks do not reach onOptionsItemSelected,
    // so the click is wired here as well.
    searchItem?.actionView?.setOnClickListener {
      showFilters(menuFilter)
    }
  }

  override fun onOptionsItemSelected(item: android.view.MenuItem): Boolean {
    // Lets the superclass handle the item first; only unhandled selections reach the filter check.
    if (super.onOptionsItemSelected(item)) {
      return true
    }
    return when (item.itemId) {
      R.id.filter -> {
        showFilters(menuFilter)
        true
      }
      else -> false
    }
  }

  /**
   * Builds a bag item with no modifiers from the default sales item and gives it, with the combo
   * context, to a combo dialog that starts at sales group 0.
   */
  private fun startComboSummaryActivity(menuItem: MenuItem, defaultSalesItem: SalesItem) {
    val bagItem =
      BagItem(defaultSalesItem, menuItem.menuItemId, ArrayList(), menuItem.productImageConfiguration).apply {
        this.displayName = menuItem.displayName
      }
    val morePickUpsExtra = Bundle().apply {
      putBoolean("first_combo_screen", true)
      putBoolean("INTENT_EXTRA_CAME_FROM_SPP", false)
      putInt("sales_group_index", 0)
      putString("extra_menu_category", subMenu?.displayName)
      putSerializable("cart_menu_item", menuItem)
      putBoolean("call_from_browse", callFromBrowse)
      putParcelable("offer_argument", offer)
      putBinder(ItemDetailBaseActivity.INTENT_EXTRA_BAG_ITEM, ObjectWrapperForBinder(bagItem))
    }
    arguments?.let { bundle ->
      morePickUpsExtra.putBoolean(ItemDetailBaseActivity.INTENT_IS_FROM_CAMPAIGN, bundle.getBoolean(ItemDetailBaseActivity.INTENT_IS_FROM_CAMPAIGN, false))
    }
    dialogFragment = ComboListViewPagerDialogFragment().apply {
      arguments = morePickUpsExtra
    }
    activity?.apply {
      val fragmentTransaction = supportFragmentManager.beginTransaction()
      // Any dialog already shown under the "dialog" tag is removed in the same transaction, so
      // only one combo dialog exists at a time.
      val prevFragment: Fragment? = supportFragmentManager.findFragmentByTag("dialog")
      if (prevFragment != null) {
        fragmentTransaction.remove(prevFragment)
      }
      // Adding to the back stack lets Back dismiss the dialog by popping this transaction.
      fragmentTransaction.addToBackStack(null)
      dialogFragment?.show(fragmentTransaction, "dialog")
    }
  }

  override fun onResume() {
    super.onResume()
    // The isAdded check limits dismiss to a dialog that is still attached.
    if (dialogFragment?.shouldCloseDialog == true && dialogFragment?.isAdded == true) {
      dialogFragment?.dismiss()
    }
  }

  /**
   * Chooses among three flows for an item that is not a combo: a freestyle item opens brand
   * selection, an item that needs a sauce opens the modifier dialog, and anything else goes
   * straight to the detail screen.
   */
  private fun showItemDetails(menuItem: MenuItem, defaultSalesItem: SalesItem) {
    val bagItem =
      BagItem(defaultSalesItem, menuItem.menuItemId, ArrayList(), menuItem.productImageConfiguration)
    itemDetailCoordinator?.setBagItem(bagItem)
    itemDetailCoordinator?.setSelectedSalesItem(defaultSalesItem)

    if (defaultSalesItem.isFreestyle) {
      itemDetailCoordinator?.setContainsMandatoryModifier(true)
      val extras = Bundle().apply {
        putBoolean("call_from_browse", callFromBrowse)
        putSerializable(
          "com.evretro.mobile.salesItemExtra",
          defaultSalesItem
        )
        putBoolean("call_from_menu_category", true)
      }
      val brandSelectionDialogFragment =
        FreestyleBrandSelectionDialogFragment.newInstance().apply {
          arguments = extras
          // The dialog returns its result to this fragment's onActivityResult under
          // REQUEST_CODE_SAUCE_DIALOG.
          setTargetFragment(this@MenuCategoryFragment, REQUEST_CODE_SAUCE_DIALOG)
        }
      brandSelectionDialogFragment.show(parentFragmentManager, null)
    } else if (itemDetailCoordinator?.isSauceSelectionRequired == true) {
      // Stays -1 when no group matches; when several match, the last one in the list wins, e.g. a
      // SELECTION group with id 7 and then a FREESTYLE group with id 9 give 9 when freestyle
      // selections are shown.
      var modifierGroupId = -1
      if (offer != null) {
        for (modifierGroup in defaultSalesItem.modifierGroups) {
          when (modifierGroup.displayCode) {
            DisplayCode.SELECTION -> modifierGroupId = modifierGroup.id
            DisplayCode.FREESTYLE -> if (itemDetailCoordinator?.shouldShowSelectionsForFreestyleDrink() == true) {
              modifierGroupId = modifierGroup.id
            }
            else -> {}
          }
        }
        // With an offer, the offer is passed along and call_from_menu_category is left out, unlike
        // in the branch below.
        val selectionExtras = Bundle().apply {
          putBoolean("call_from_browse", callFromBrowse)
          putSerializable("com.evretro.mobile.salesItemExtra", defaultSalesItem)
          putInt("com.evretro.mobile.modifierGroupIdExtra", modifierGroupId)
          putParcelable("offer_argument", offer)
        }
        val extraDialogFragment = ExtraModifierSelectionDialogFragment.newInstance()?.apply {
          setArguments(selectionExtras)
          setTargetFragment(this@MenuCategoryFragment, REQUEST_CODE_SAUCE_DIALOG)
        }
        extraDialogFragment?.show(parentFragmentManager, null)
      } else {
        itemDetailCoordinator?.setContainsMandatoryModifier(true)
        for (modifierGroup in defaultSalesItem.modifierGroups) {
          when (modifierGroup.displayCode) {
            DisplayCode.SELECTION -> modifierGroupId = modifierGroup.id
            DisplayCode.FREESTYLE -> if (itemDetailCoordinator?.shouldShowSelectionsForFreestyleDrink() == true) {
              modifierGroupId = modifierGroup.id
            }
            else -> {}
          }
        }
        val selectionExtras = Bundle().apply {
          putBoolean("call_from_browse", callFromBrowse)
          putSerializable("com.evretro.mobile.salesItemExtra", defaultSalesItem)
          putInt("com.evretro.mobile.modifierGroupIdExtra", modifierGroupId)
          putBoolean("call_from_menu_category", true)
        }
        val extraDialogFragment = ExtraModifierSelectionDialogFragment.newInstance()?.apply {
          arguments = selectionExtras
          setTargetFragment(this@MenuCategoryFragment, REQUEST_CODE_SAUCE_DIALOG)
        }
        extraDialogFragment?.show(parentFragmentManager, null)
      }
    } else {
      // The item has no mandatory modifier, so the detail screen opens directly with the bag item.
      itemDetailCoordinator?.setContainsMandatoryModifier(false)
      startItemDetailBaseActivity(bagItem)
    }
  }
  private fun startItemDetailBaseActivity(bagItem: BagItem) {

    val intent = Intent(activity, ItemDetailBaseActivity::class.java)
    val extras = Bundle().apply {
      // Carries the campaign flag over from this fragment's own arguments; it defaults to false.
      arguments?.let { bundle ->
        putBoolean(ItemDetailBaseActivity.INTENT_IS_FROM_CAMPAIGN, bundle.getBoolean(ItemDetailBaseActivity.INTENT_IS_FROM_CAMPAIGN, false))
      }
      putBoolean("call_from_browse", callFromBrowse)
      // The offer is put on the intent directly and not in the bundle; putExtras below merges the
      // bundle in, so both end up as extras.
      offer?.let { intent.putExtra("offer_argument", it) }
      putBinder(ItemDetailBaseActivity.INTENT_EXTRA_BAG_ITEM, ObjectWrapperForBinder(bagItem))
    }

    intent.putExtras(extras)
    // onActivityResult matches 45673 to handle the result of the detail screen.
    startActivityForResult(intent, 45673)
  }

  private fun openOfferSummary() {
    val offerSummaryIntent = Intent(activity, OfferSummaryActivity::class.java)
    offerSummaryIntent.putExtra("offer_argument", offer)
    // Started from the activity, so the result goes to the activity's onActivityResult and not to
    // this fragment's.
    activity?.startActivityForResult(offerSummaryIntent, 1002)
  }

  private fun showFilters(selectedFilter: MenuFilter?) {
    val context = activity

    val filters = mutableListOf<MenuFilter>()
    val filterLabels = mutableListOf<String>()
    MenuFilter.values()
      .forEach {
        // On the national menu the under_five_bucks filter is left out of the list.
        if (it == MenuFilter.under_five_bucks && isNationalMenu) {
          return@forEach
        }
        filters.add(it)
        filterLabels.add(it.getLabel(context))
      }

    val filterAdapter =
      ArrayAdapter(requireActivity(), R.layout.list_evretro_radio_item, filterLabels)
    // The positions follow enum order; on the national menu one entry is missing, so the index is
    // lowered by one, e.g. ordinal 3 becomes 2. A value of -1 leaves no row checked.
    var selectedIndex = if (selectedFilter != null) selectedFilter.ordinal else -1
    if (selectedFilter != null && isNationalMenu) {
      selectedIndex -= 1
    }
    EvretroAlertBuilder(context).run {
      context?.let {
        val titleView = it.layoutInflater.inflate(R.layout.menu_dialog_filter_title, null)
        this.setCustomTitle(titleView)
      }
      // Picking a row passes the matching enum from filters, not its label, to NavOrderActivity to
      // apply, and then closes the dialog.
      setSingleChoiceItems(filterAdapter, selectedIndex) { dialogInterface, position ->
        (this@MenuCategoryFragment.activity as NavOrderActivity?)?.applyMenuFilter(filters[position])
        dialogInterface.dismiss()
      }
      show()
    }
  }

  /**
   * A missing sub-menu gives an empty list, so the adapter empties and the empty view shows.
   */
  override fun update(menuFilter: MenuFilter) {
    val menuItems = if (subMenu != null) subMenu!!.menuItems else ArrayList()
    menuItemRecyclerAdapter?.setMenuItems(menuItems, menuFilter)
  }

  /**
   * Sets the custom scroll listener for the recycler view.
   *
   * @param rvScrollListener the custom scroll listener
   */
  fun setScrollListener(rvScrollListener: RvScrollListener) {
    this.rvScrollListener = rvScrollListener
  }

  /**
   * An interface for managing the recycler view scroll actions.
   */
  interface RvScrollListener {
    /**
     * Implement the function that should be executed on scroll of recycler view.
     * @param isScrolled true if the recycler view is being scrolled otherwise false.
     */
    fun onRecyclerViewScrollListener(isScrolled: Boolean)
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // For 45672, leaves this screen and forwards the same result to the target fragment.
    if (requestCode == 45672 && resultCode == Activity.RESULT_OK) {
      activity?.onBackPressed()
      targetFragment?.onActivityResult(45672, Activity.RESULT_OK, data)
    } else if (requestCode == 45673 && resultCode == Activity.RESULT_OK) {
      // With an offer, a finished item always leads to the offer summary; otherwise the screen
      // backs out only when data is present and FROM_COMBO_SUMMERY is not set.
      if (offer != null) {
        openOfferSummary()
      } else if ((activity != null)
        && (data != null && !(data.getBooleanExtra("FROM_COMBO_SUMMERY", false)))
      ) {
        activity?.onBackPressed()
      }
      // The result is forwarded as 45672 even though it arrived as 45673, so the target handles
      // both paths the same way.
      if (targetFragment != null) {
        targetFragment?.onActivityResult(45672, Activity.RESULT_OK, data)
      } else {
        // With no target, a new menu fragment is added to the home container and given the result
        // extras marked as deep-link navigation; this happens only when the host is a
        // NavHomeActivity.
        val fragment = MenuFragment.newInstance()
        data?.let {
          val extras = it.extras
          extras?.putBoolean("navigate_from_branch_deep_link", true)
          fragment.setArguments(extras)
        }
        (activity as? NavHomeActivity)?.addFragment(R.id.home_container_layout, fragment)
      }
    } else if (requestCode == REQUEST_CODE_SAUCE_DIALOG && resultCode == Activity.RESULT_OK && data != null) {
      // The customized item returned by the brand or modifier dialog.
      val selectedBagItem = data.getSerializableExtra(ItemDetailBaseActivity.INTENT_EXTRA_CUSTOM_ITEM) as BagItem?
      selectedBagItem?.let {
        if (offer != null) {
          itemDetailCoordinator?.setBagItem(it)
          // With an offer, stores the item as the one that qualifies for the offer and shows the
          // summary; without one, the detail screen opens with the item.
          offerManager.saveQualifyingItem(it)
          openOfferSummary()
        } else {
          startItemDetailBaseActivity(it)
        }
      }
    }
  }

  override fun onDestroyView() {
    // Unregistered before super, so the listener stops touching the adapter once the view is torn
    // down.
    LDClient.get().unregisterFeatureFlagListener(RemoteConfigKeys.comboDefaultSizeKey, comboDefaultSizeFlagChangeListener)
    super.onDestroyView()
  }

  companion object {
    private const val ARG_EVRETRO_SUB_MENU = "subMenu"
    /**
     * Public so that dialogs aimed at this fragment can use the same code.
     */
    const val REQUEST_CODE_SAUCE_DIALOG = 1010

    /**
     * Use this factory method to create a new instance of
     * this fragment for the given sub-menu.
     *
     * @param subMenu the sub-menu whose items are shown.
     * @return A new instance of fragment MenuCategoryFragment.
     */
    @JvmStatic
    fun newInstance(subMenu: SubMenu?) =
      MenuCategoryFragment().apply {
        // Sets the field and also stores the sub-menu in the arguments, so onCreate finds it again
        // when the system recreates the fragment.
        this.subMenu = subMenu
        arguments = Bundle().apply {
          putSerializable(ARG_EVRETRO_SUB_MENU, subMenu)
        }
      }
  }

  /**
   * A property set at construction and run on every tile tap, after the analytics event is
   * tracked.
   */
  private val menuItemClick = MenuItemRecyclerAdapter.MenuItemClickListener { menuItem ->
    val defaultSalesItem = menuItem.defaultSalesItem
    // Tracking category and product selected by user for analytics event.
    val menuItemClickedEvent = MenuItemClickedEvent()
    menuItemClickedEvent.category = subMenu?.displayName
    menuItemClickedEvent.name = menuItem.displayName
    analyticsCore?.trackEvent(menuItemClickedEvent)

    // A non-empty sales group list marks a combo, which goes to the combo dialog; everything else
    // goes through the single-item flow.
    if (menuItem.salesGroups != null && menuItem.salesGroups.isNotEmpty()) {
      startComboSummaryActivity(menuItem, defaultSalesItem)
    } else {
      showItemDetails(menuItem, defaultSalesItem)
    }

  }

  /**
   * The key check makes only this flag trigger a full redraw of the grid.
   */
  private val comboDefaultSizeFlagChangeListener = FeatureFlagChangeListener { flagKey ->
    if (flagKey == RemoteConfigKeys.comboDefaultSizeKey)
      menuItemRecyclerAdapter?.notifyDataSetChanged()
  }
}
