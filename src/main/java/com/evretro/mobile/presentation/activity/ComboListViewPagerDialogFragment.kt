/*
 * Runs a step-by-step combo builder inside a bottom dialog whose ViewPager2 pages cover size
 * choice, one list per sales group, and brand and flavour lists for freestyle items. onCreate
 * reads the arguments, init passes the bag item and menu item to the shared ComboCoordinatorUtil,
 * and once the site menu loads, updateComboListFragments builds the adapter and picks the first
 * step. Each page is a ComboBuilderData entry in arrayList; click callbacks drop the entries after
 * the selected page, clear later bag slots, record the choice through addToCombo and advance
 * through navigateToNext. When nextAvailableComboStep returns -1, the summary activity is started
 * with the finished combo bag item.
 */
package com.evretro.mobile.presentation.activity

import android.annotation.SuppressLint
import android.animation.Animator
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.InsetDrawable
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.annotation.DimenRes
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.evretro.mobile.R
import com.evretro.mobile.component.appremoteconfig.RemoteConfigValues
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.core.CoreBaseResponseListener
import com.evretro.mobile.core.analytics.AnalyticsCore
import com.evretro.mobile.core.customer.customer.CustomerCore
import com.evretro.mobile.core.menu.menu.MenuCore
import com.evretro.mobile.core.order.bag.ShoppingBagCore
import com.evretro.mobile.presentation.adapter.BrandSelectionAdapter
import com.evretro.mobile.presentation.adapter.FlavourSelectionAdapter
import com.evretro.mobile.presentation.adapter.PagerAdapterComboDialogs
import com.evretro.mobile.presentation.adapter.SalesGroupRecyclerAdapter
import com.evretro.mobile.presentation.adapter.SalesItemRecyclerAdapter
import com.evretro.mobile.presentation.adapter.SizeSelectionRecyclerAdapter
import com.evretro.mobile.presentation.fragment.ErrorDialogFragment
import com.evretro.mobile.presentation.fragment.EvretroDialogFragment
import com.evretro.mobile.presentation.fragment.EvretroFragment
import com.evretro.mobile.presentation.model.Offer
import com.evretro.mobile.presentation.model.EvretroLocation
import com.evretro.mobile.presentation.model.bag.BagItem
import com.evretro.mobile.presentation.model.menu.ComboConfig
import com.evretro.mobile.presentation.model.menu.ComboGroup
import com.evretro.mobile.presentation.model.menu.ComboSize
import com.evretro.mobile.presentation.model.menu.Disclaimer
import com.evretro.mobile.presentation.model.menu.Menu
import com.evretro.mobile.presentation.model.menu.MenuItem
import com.evretro.mobile.presentation.model.menu.Modifier
import com.evretro.mobile.presentation.model.menu.ModifierGroup
import com.evretro.mobile.presentation.model.menu.ModifierInstance
import com.evretro.mobile.presentation.model.menu.SalesGroup
import com.evretro.mobile.presentation.model.menu.SalesItem
import com.evretro.mobile.presentation.util.ComboCoordinatorUtil
import com.evretro.mobile.presentation.util.ObjectWrapperForBinder
import com.evretro.mobile.presentation.util.SauceSelectorCoordinator
import java.util.LinkedList

/**
 * Implements the page adapters' click interfaces itself, so every page entry passes this fragment
 * as its listener and all selections come back through the callbacks below.
 */
class ComboListViewPagerDialogFragment : EvretroDialogFragment(),
    SalesGroupRecyclerAdapter.SalesGroupClickListener,
    SalesItemRecyclerAdapter.SalesItemClickListener,
    SizeSelectionRecyclerAdapter.SizeSelectionItemClickListener,
    ErrorDialogFragment.ErrorDialogListener,
    BrandSelectionAdapter.BrandItemClickListener,
    FlavourSelectionAdapter.FlavourItemClickListner {

    private var mMenuCore: MenuCore? = null
    private var comboBuilderAnimationPopUpAdapter: PagerAdapterComboDialogs? = null
    private var mShoppingBagCore: ShoppingBagCore? = null
    /**
     * Page width in pixels used by the fake-drag scroll; it stays 0 until initDialog runs in
     * onStart and then equals the full screen width.
     */
    var dialogWidth = 0
    private var mCustomerCore: CustomerCore? = null
    private var mComboListFragments: LinkedList<EvretroFragment>? = null
    /**
     * Set only when arguments exist, yet updateComboListFragments dereferences it with !!, so the
     * dialog needs its arguments bundle.
     */
    private var fromSingleSppPage: Boolean? = null
    private var mDisclaimer: Disclaimer? = null
    private var viewLocal: View? = null
    var isRewardItem: Boolean = false
    var isFromCampaign: Boolean = false
    var isEditing: Boolean = false

    private var offer: Offer? = null
    private lateinit var pager: ViewPager2
    var menuItem: MenuItem? = null
    var mBagItem: BagItem? = null
    /**
     * Kept in step with the pager by the page-change callback; click handlers compare it with
     * arrayList.size - 1 to find the pages that lie after the one the user tapped on.
     */
    private var selectedPageIndex: Int = 0

    private var mComboCoordinatorUtil: ComboCoordinatorUtil? = null
    /**
     * Set to true whenever the summary activity is started from this dialog.
     */
    var shouldCloseDialog : Boolean = false

    companion object {
        const val INTENT_EXTRA_SALES_GROUP_INDEX_TAG = "sales_group_index"
    }

    /**
     * From "combo_sales_item_edit"; when true, the builder opens directly on the stored sales
     * group index instead of the size or first step.
     */
    private var mShouldUpdateSalesItem: Boolean = false
    private var mSalesGroupToDisplay: SalesGroup? = null
    /**
     * Index of the current step, used both into comboMenuItem.salesGroups and into
     * comboBagItem.bagItems; a value of -1 from nextAvailableComboStep means no step is left.
     */
    private var mSalesGroupIndexToDisplay = 0
    private var subMenuName: String = ""
    private var mCameFromSPP: Boolean = false
    /**
     * Ordered page model shared by reference with the adapter: entry i is pager page i. Lookups
     * use data-class equality, so re-creating an identical step finds the existing entry instead
     * of adding a duplicate.
     */
    private val arrayList = ArrayList<ComboBuilderData>()
    private var selectedSizeName : String = ""

    private lateinit var analyticsCore : AnalyticsCore
    /**
     * Bag slot indexes whose item is already filled in; navigation skips them, and they are kept
     * when later slots are cleared.
     */
    val defaultItemsProvidedByService = ArrayList<Int>()
    /**
     * Slot indexes whose bag item was captured at load time, so that defaultSauceBagItem can put
     * it back when that step is reached.
     */
    val defaultSauceItemsProvidedByService = ArrayList<Int>()
    val defaultSauceBagItem = HashMap<Int, BagItem?>()
    private val sizeProvidedSlots = ArrayList<Int>()

    private var typeOfEntree: String = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The inflated view is also kept in viewLocal.
        viewLocal = inflater.inflate(R.layout.activity_dialog_viewpager, container, false)
        return viewLocal
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments every field keeps its default, but later code reads requireArguments()
        // and fromSingleSppPage!! anyway.
        if (arguments != null) {
            menuItem = requireArguments().getSerializable("cart_menu_item") as MenuItem?
            mShouldUpdateSalesItem =
                requireArguments().getBoolean("combo_sales_item_edit", false)
            // Defaults to 1, not 0, when the edit flow gives no index.
            mSalesGroupIndexToDisplay = requireArguments().getInt(
                INTENT_EXTRA_SALES_GROUP_INDEX_TAG,
                1
            )
            mCameFromSPP = requireArguments().getBoolean(
                "INTENT_EXTRA_CAME_FROM_SPP",
                false
            )
            subMenuName = requireArguments().getString(
                "extra_menu_category",
                ""
            )!!
            fromSingleSppPage =
                requireArguments().getBoolean("from_single_spp_page", false)
            isEditing = requireArguments().getBoolean("is_editing", false)
            // A non-null offer turns off automatic default-size selection and makes the dialog
            // dismiss itself after the summary screen opens.
            offer = requireArguments().getParcelable("offer_argument")
            isRewardItem = requireArguments().getBoolean("is_reward_item", false)
            isFromCampaign =
                requireArguments().getBoolean("is_from_campaign")
            typeOfEntree = requireArguments().getString("type_of_entree", "")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mComboListFragments = LinkedList()
        init()
    }

    override fun onStart() {
        // When no dialog exists, the window setup and super.onStart are both skipped; otherwise
        // the window is configured before DialogFragment.onStart shows it.
        if (dialog == null) {
            return
        }
        initDialog(this)
        super.onStart()

    }

    /**
     * Replaced in init with the build_your_combo string, and later possibly with build_your_meal.
     */
    private var titleText: String? =getContext()?.getString(R.string.build_your_combo)

    /**
     * Order matters: the cores are fetched, the bag item is resolved and given to the coordinator
     * before the menu item, the slots are padded by updateBagItem, and only then does initView
     * start the menu request that builds the pages.
     */
    private fun init() {
        titleText = getString(R.string.build_your_combo)
        mCustomerCore = CoreConfig.customerCoreInstance()
        mMenuCore = CoreConfig.menuCoreInstance()
        mShoppingBagCore = CoreConfig.shoppingBagCoreInstance()
        analyticsCore = CoreConfig.buildAnalyticsCore()!!

        // "cart_item_extra" may arrive either as an ObjectWrapperForBinder binder or as a
        // Serializable; the binder form is checked first and its data is cast to BagItem.
        val sppCacheKey: ObjectWrapperForBinder? =
            if (arguments != null && requireArguments().getBinder("cart_item_extra") is ObjectWrapperForBinder)
                requireArguments().getBinder("cart_item_extra") as ObjectWrapperForBinder?
            else null
        mBagItem = if (sppCacheKey != null)
            sppCacheKey.data as BagItem
        else
            requireArguments().getSerializable("cart_item_extra") as BagItem?

        mComboCoordinatorUtil = ComboCoordinatorUtil.getInstance()
        // The coordinator receives the result of clone() rather than mBagItem itself.
        mBagItem?.let { mComboCoordinatorUtil?.setComboBagItem(it.clone() as BagItem) }
        mComboCoordinatorUtil?.setCurrentLocation(mCustomerCore?.loadCurrentLocation())
        menuItem?.let { mComboCoordinatorUtil?.setComboMenuItem(it) }
        // Pads the coordinator's bag item so there is one slot per sales group before any step
        // reads a slot by index.
        updateBagItem(mComboCoordinatorUtil!!.getComboBagItem())
        initView()
    }

    /**
     * All page building waits on this request: success stores the disclaimer and builds the pager,
     * and failure dismisses the dialog, shows the error dialog and logs an analytics error event.
     */
    private fun initView() {
        mMenuCore!!
            .getSiteMenu(mCustomerCore!!.loadCurrentLocation(),
                object : MenuCore.MenuFetchCallback {

                    override fun  onCompletionSuccess(response: Menu?) {
                            mDisclaimer =
                                response?.getDisclaimerForCode(Disclaimer.getAllDisclaimerCode())
                            updateComboListFragments()
                    }

                    override fun onCompletionFailure(failureMessage: String?) {
                        showErrorDialog()
                        analyticsCore.trackErrorModelEvent("error", failureMessage, false, "", "", "")
                    }

                }
            )
    }

    /**
     * The "build your meal" title is used only when all three hold: the item name lacks the combo
     * label, the item is not from the single SPP page, and the sub-menu name lacks the combo
     * label. For example, "Chicken Sandwich" from "Sandwiches" gets the meal title.
     */
    private fun updateComboListFragments() {
        if (menuItem?.name!!.lowercase()
                .contains(getString(R.string.btn_combo).lowercase()).not() &&
            fromSingleSppPage!!
                .not() && subMenuName.lowercase()
                .contains(getString(R.string.btn_combo).lowercase())
                .not()
        ) {
            titleText = getString(R.string.build_your_meal)
        }
        pager = view?.findViewById(com.evretro.nutritiontool.R.id.viewPager)!!
        // The adapter holds arrayList itself, so entries added later show up once
        // notifyItemChanged is called.
        comboBuilderAnimationPopUpAdapter = PagerAdapterComboDialogs(
            context,
            arrayList,
            requireArguments(),
            requireActivity(),
            this@ComboListViewPagerDialogFragment, titleText,
            pager,
            mComboCoordinatorUtil,
            fromSingleSppPage
        )

        pager.run {
            // Each page is shifted by -50 px per unit of position, so the page one step to the
            // right is drawn 50 px further left.
            offscreenPageLimit = 1

            setPageTransformer { page, position ->
                page.translationX = -50 * position
                page.setPadding(5, 0, 5, 0)
            }
            addItemDecoration(HorizontalMarginItemDecoration(requireContext(), R.dimen.dimen_20_dp))
            orientation = ViewPager2.ORIENTATION_HORIZONTAL
            adapter = comboBuilderAnimationPopUpAdapter

            // Also fires for the fake drags done by setCurrentItem, so selectedPageIndex follows
            // every programmatic scroll.
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    selectedPageIndex = position
                    Log.e("Selected_Page", position.toString())
                }
            })
        }
        // Sorts every filled slot into the default lists by building a SauceSelectorCoordinator
        // from that slot's menu sales item and bag item.
        for (i in 0 until mComboCoordinatorUtil!!.comboBagItem.bagItems.size) {
            if(mComboCoordinatorUtil!!.comboBagItem.bagItems[i] != null) {
                val bagItem = mComboCoordinatorUtil!!.comboBagItem.bagItems[i]!!
                val comboSalesItem = mComboCoordinatorUtil!!.comboMenuItem.getSalesItemWithId(bagItem.salesItemId)
                val selectionModifierGroupId = comboSalesItem.selectionModifierGroupId
                val selectorCoordinator = SauceSelectorCoordinator(comboSalesItem, bagItem, selectionModifierGroupId)
                provideDefaultItems(selectorCoordinator,i,bagItem)
            }
        }

        // When every slot is pre-filled there is nothing to choose, so the summary screen opens at
        // once; execution still goes on into the step selection below.
        if(defaultItemsProvidedByService.size == mComboCoordinatorUtil!!.comboBagItem.bagItems.size) {
            val intent = ComboSummaryActivity.getIntentForComboBagItemWithoutSelect(
                requireActivity(),
                mComboCoordinatorUtil!!.comboBagItem
            )
            intent.putExtra(
                "from_combo_screen_title",
                (mComboCoordinatorUtil!!.comboBagItem.comboUpsellSize != null)
            )
            intent.putExtra("is_editing", isEditing)
            intent.putExtra("type_of_entree", typeOfEntree)
            intent.putExtra("offer_argument", offer as Parcelable?)
            intent.putExtra("is_reward_item",isRewardItem)
            intent.putExtra("is_from_campaign",isFromCampaign)
            intent.putExtra("call_from_browse", requireArguments().getBoolean("call_from_browse", false))


            requireActivity().startActivityForResult(
                intent,
                ItemDetailBaseActivity.REQUEST_CODE_BUILD_COMBO
            )
            requireActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
            shouldCloseDialog = true
            // The dialog dismisses itself only for offers; otherwise it stays and only
            // shouldCloseDialog records that the summary screen was opened.
            if (offer != null) {
                this.dismiss()
            }
        }

        // The edit flow shows the stored group; otherwise a combo config leads to the size step,
        // and a plain item goes straight to the first open step.
        if (mShouldUpdateSalesItem) {
            mSalesGroupToDisplay =
                mComboCoordinatorUtil!!.comboMenuItem.salesGroups
                    .get(mSalesGroupIndexToDisplay) as SalesGroup
            createComboListFragment()
        } else if (mComboCoordinatorUtil!!.comboMenuItem.comboConfig != null) {
            val comboConfig = mComboCoordinatorUtil!!.comboMenuItem.comboConfig
            // A size is picked automatically only when the remote flag is on, sizes exist, no
            // offer is present, a size passes comboSizeFilter and getComboSizeIndex is not -1; any
            // other case shows the size page.
            if(RemoteConfigValues.comboDefaultSizeFlag && comboConfig?.comboSizes !=null  && offer == null) {
                val comboSizePosition = mComboCoordinatorUtil!!.comboMenuItem.getComboSizeIndex(mComboCoordinatorUtil!!.comboMenuItem)
                val defaultComboSize = mComboCoordinatorUtil!!.comboMenuItem.comboConfig!!.comboSizes.stream().filter{comboSizeFilter(it)}.findFirst()
                if(defaultComboSize.isPresent && comboSizePosition!=-1){
                    onSizeClick(defaultComboSize.get(),comboSizePosition)
                } else {
                    createComboSizeSelectionFragment()
                }
            } else
                createComboSizeSelectionFragment()
        } else {
            updateBagItem(mComboCoordinatorUtil!!.comboBagItem)
            generateFragmentForNextComboStep()
        }
    }

    /**
     * Three-way split. A selected sauce with sauce modifiers puts the slot in both lists, stores
     * its bag item and adds a default condiment. Otherwise, if no condiments should be added or
     * there are no sauce modifiers, the slot is only marked as default. Every remaining case only
     * records it as a sauce slot.
     */
    private fun provideDefaultItems(
        selectorCoordinator: SauceSelectorCoordinator,
        position: Int,
        bagItem: BagItem?
    ) {
        if (shouldAddDefaultItemsSauceAndCondiment(selectorCoordinator)) {
            defaultItemsProvidedByService.add(position)
            defaultSauceItemsProvidedByService.add(position)
            defaultSauceBagItem[position] = bagItem
            addDefaultCondiment(bagItem, position)
        } else if (shouldAddDefaultItem(selectorCoordinator, position)) {
            defaultItemsProvidedByService.add(position)
        } else {
            defaultSauceItemsProvidedByService.add(position)
            defaultSauceBagItem[position] = bagItem
        }
    }

    /**
     * True only when the coordinator reports a selected sauce and its sauce modifier list is
     * non-empty.
     */
    private fun shouldAddDefaultItemsSauceAndCondiment(
        defaultSelector: SauceSelectorCoordinator
    ) = defaultSelector.hasSauceSelected() &&
            defaultSelector.sauceModifiers.isNotEmpty()

    /**
     * shouldAddCondiments reads the slot position being sorted.
     */
    private fun shouldAddDefaultItem(defaultSelector: SauceSelectorCoordinator, position: Int) =
        shouldAddCondiments(position).not() || defaultSelector.sauceModifiers.isEmpty()

    /**
     * Only acts when the bag item has an empty modifier list; a null bag item or null modifiers
     * add nothing. The condiment comes from the sales item at the given slot position.
     */
    private fun addDefaultCondiment(bagItem: BagItem?, position: Int) {
        if (bagItem?.modifiers?.isEmpty() == true)
            mComboCoordinatorUtil?.let {
                addDefaultCondimentToModifierInstance(
                    bagItem,
                    it.comboMenuItem.salesItems.get(position)
                )
            }
    }

    /**
     * Adds nothing when the sales item has no default selection options.
     */
    private fun addDefaultCondimentToModifierInstance(
        bagItem: BagItem?,
        saleItem: SalesItem
    ) = getDefaultCondiment(saleItem)?.let { condiment ->
        bagItem?.modifiers?.add(ModifierInstance(condiment))
    }

    private fun hasDefaultCondiments(
        saleItem: SalesItem
    ): Boolean = getDefaultCondiment(saleItem) != null

    /**
     * The first default selection option, or null when the list is empty.
     */
    private fun getDefaultCondiment(saleItem: SalesItem): Modifier? = saleItem.defaultSelectionOptions.firstOrNull()


    /**
     * Asks the coordinator for the first open step, then walks past pre-filled slots. For example,
     * with defaults {1, 2} and next step 1, slots 1 and 2 receive the default item of their
     * group's first nested group and the index ends at 3.
     */
    private fun generateFragmentForNextComboStep() {
        mSalesGroupIndexToDisplay = mComboCoordinatorUtil!!.nextAvailableComboStep(mShoppingBagCore!!)
        // No open step is left, so no page is added.
        if (mSalesGroupIndexToDisplay == -1) {
            return
        }
        if (defaultItemsProvidedByService.contains(mSalesGroupIndexToDisplay)) {
            while (defaultItemsProvidedByService.contains(mSalesGroupIndexToDisplay)) {
                mSalesGroupToDisplay =
                    mComboCoordinatorUtil!!.comboMenuItem.salesGroups
                        .get(mSalesGroupIndexToDisplay) as SalesGroup
                // Groups without nested groups are left unchanged, but the index still moves on.
                if (mSalesGroupToDisplay!!.salesGroups.size > 0) {
                    mComboCoordinatorUtil!!.updateSelectedSalesItem(
                        mShoppingBagCore!!, ((mSalesGroupToDisplay!!.salesGroups[0] as SalesGroup).defaultSalesItem)
                    )
                    mComboCoordinatorUtil!!.comboBagItem.updateBagItem(
                        mSalesGroupIndexToDisplay,
                        mComboCoordinatorUtil!!.currentItem
                    )
                }
                mSalesGroupIndexToDisplay += 1
            }
        }
        // Puts back the bag item captured at load for a sauce slot, replacing whatever the slot
        // holds.
        if (defaultSauceItemsProvidedByService.contains(mSalesGroupIndexToDisplay)) {
            mComboCoordinatorUtil!!.comboBagItem.bagItems.set(
                mSalesGroupIndexToDisplay,
                defaultSauceBagItem.get(mSalesGroupIndexToDisplay)
            )
        }
        mComboCoordinatorUtil!!.setSalesGroupIndex(mSalesGroupIndexToDisplay)
        mSalesGroupToDisplay =
            mComboCoordinatorUtil!!.comboMenuItem.salesGroups.get(mSalesGroupIndexToDisplay) as SalesGroup
        val tempBagItem: BagItem? =
            mComboCoordinatorUtil!!.comboBagItem.bagItems.get(mSalesGroupIndexToDisplay) as BagItem?
        if (mSalesGroupToDisplay != null && tempBagItem == null) {
            createComboListFragment()
        }
        else
            createExtraModifierSelectionFragment()

    }

    /**
     * False when there is no coordinator. Otherwise it is true when the group's default item has a
     * selection modifier group and the sales item at the same index has no default selection
     * options; the inner return leaves the function directly.
     */
    private fun shouldAddCondiments(index: Int): Boolean {
        return mComboCoordinatorUtil?.run {
            comboMenuItem.salesGroups.get(index).let {
                return canAddCondiments(it) &&
                        !hasDefaultCondiments(
                            comboMenuItem.salesItems.get(index)
                        )
            }
        }
            ?: false
    }

    /**
     * A selectionModifierGroupId of -1 means the default item has nothing to select.
     */
    private fun canAddCondiments(saleGroup: SalesGroup): Boolean {
        val defaultSalesItem = saleGroup.defaultSalesItem
        return defaultSalesItem != null && defaultSalesItem.selectionModifierGroupId != -1
    }


    /**
     * The size page is always the first entry, so its change is reported at position 0; the
     * comboConfig and location !! require both to be present.
     */
    private fun createComboSizeSelectionFragment() {
        val comboBuilderSizeData = ComboBuilderSizeData(
            mComboCoordinatorUtil!!.comboMenuItem.comboConfig!!,
            mComboCoordinatorUtil!!.getCurrentLocation(mCustomerCore!!)!!,
            this@ComboListViewPagerDialogFragment,
            mCameFromSPP,
            mComboCoordinatorUtil!!.comboMenuItem.price,
            true
        )
        val comboBuilderData = ComboBuilderData(comboBuilderSizeData, null, true, false)
        if (!arrayList.contains(comboBuilderData)) {
            arrayList.add(comboBuilderData)
        }
        comboBuilderAnimationPopUpAdapter?.notifyItemChanged(0)
        pager.setCurrentItem(arrayList.indexOf(comboBuilderData), 200, AccelerateDecelerateInterpolator(), dialogWidth)

    }

    /**
     * Equality covers the group and index, so returning to a step that already has an entry
     * scrolls back to it instead of appending.
     */
    private fun createComboListFragment() {
        val comboItemListData = ComboBuilderComboListData(
            this,
            this,
            mDisclaimer,
            mSalesGroupToDisplay,
            mSalesGroupIndexToDisplay
        )
        val comboBuilderData = ComboBuilderData(null, comboItemListData, false, false)
        if (!arrayList.contains(comboBuilderData)) {
            arrayList.add(comboBuilderData)
        }
        comboBuilderAnimationPopUpAdapter?.notifyItemChanged(selectedPageIndex+1)
        pager.setCurrentItem(arrayList.indexOf(comboBuilderData), 200, AccelerateDecelerateInterpolator(), dialogWidth)
    }

    /**
     * Shown instead of advancing when the chosen item is freestyle; the entry is flagged isBrand
     * so trimming does not count it as a step.
     */
    private fun createBrandListFragment(salesItem: SalesItem) {
        val comboItemListData = ComboBuilderBrandFlavorListData(this,this,null,salesItem,null,mSalesGroupIndexToDisplay)
        val comboBuilderData = ComboBuilderData(null, null, false, false,comboItemListData,true)
        if (!arrayList.contains(comboBuilderData)) {
            arrayList.add(comboBuilderData)
        }
        comboBuilderAnimationPopUpAdapter?.notifyItemChanged(selectedPageIndex+1)
        pager.setCurrentItem(arrayList.indexOf(comboBuilderData), 200, AccelerateDecelerateInterpolator(), dialogWidth)
    }

    /**
     * When the last page is already a flavour list it is replaced, so picking another brand swaps
     * the flavour page rather than stacking a second one.
     */
    private fun createFlavourListFragment(modifierGroup: ModifierGroup) {
        val comboItemListData =  ComboBuilderBrandFlavorListData(this,null,this,mComboCoordinatorUtil?.selectedSalesItem,modifierGroup,mSalesGroupIndexToDisplay)
        val comboBuilderData = ComboBuilderData(null, null, false, false,comboItemListData,false,true)
        if(arrayList.last().isFlavour) {
            arrayList[arrayList.size - 1] = comboBuilderData
        }
        else {
            arrayList.add(comboBuilderData)
        }
        comboBuilderAnimationPopUpAdapter?.notifyItemChanged(arrayList.size - 1)
        pager.setCurrentItem(arrayList.indexOf(comboBuilderData), 200, AccelerateDecelerateInterpolator(), dialogWidth)
    }

    /**
     * Same payload as the item list, but the isExtramodifierList flag makes it a different entry
     * from the list page of the same group.
     */
    private fun createExtraModifierSelectionFragment() {
        val comboItemListData = ComboBuilderComboListData(
            this,
            this,
            mDisclaimer,
            mSalesGroupToDisplay,
            mSalesGroupIndexToDisplay
        )
        val comboBuilderData = ComboBuilderData(null, comboItemListData, false, true)
        if (!arrayList.contains(comboBuilderData)) {
            arrayList.add(comboBuilderData)
        }
        comboBuilderAnimationPopUpAdapter?.notifyItemChanged(selectedPageIndex+1)
        pager.setCurrentItem(arrayList.indexOf(comboBuilderData), 200, AccelerateDecelerateInterpolator(), dialogWidth)
    }


    /**
     * With an upsell size set, the size-specific default item is requested; a null response or a
     * failure falls back to the group's own default item. Without a size, the default is used
     * directly.
     */
    private fun selectNestedSalesGroup(item: SalesGroup) {
        if (mComboCoordinatorUtil!!.comboBagItem.comboUpsellSize != null) {
            mMenuCore!!
                .getDefaultItemForComboUpsell(
                    mCustomerCore!!.loadCurrentLocation(),
                    item.salesGroupId, mComboCoordinatorUtil!!.comboBagItem.comboUpsellSize,
                    object : CoreBaseResponseListener<com.evretro.mobile.network.model.menu.ComboDefaultItemData> {
                        override fun onCompletionSuccess(response: com.evretro.mobile.network.model.menu.ComboDefaultItemData?) {
                            val defaultItem = response?.salesItems?.firstOrNull() ?: return addToCombo(item.defaultSalesItem)
                            mMenuCore!!.getSalesItem(mCustomerCore!!.loadCurrentLocation(), defaultItem.salesItemId, mComboCoordinatorUtil!!.comboMenuItem.menuItemId,
                                object : MenuCore.SalesItemFetchCallback {
                                    override fun onCompletionSuccess(response: SalesItem?) = addToCombo(response ?: item.defaultSalesItem)
                                    override fun onCompletionFailure(failureMessage: String?) = addToCombo(item.defaultSalesItem)
                                })
                        }

                        override fun onCompletionFailure(failureMessage: String?) {
                            addToCombo(item.defaultSalesItem)
                        }
                    }
                )
        } else {
            addToCombo(item.defaultSalesItem)
        }
    }

    /**
     * When the tap is on an earlier page, every entry after it is removed. Only plain list pages
     * lower the index, since brand, flavour and extra-modifier pages share their group's index.
     * For example, removing two list pages and one brand page lowers it by 2.
     */
    override fun onSalesGroupClick(item: SalesGroup?) {
        if (selectedPageIndex < arrayList.size - 1) {
            while (selectedPageIndex < arrayList.size - 1) {
                if(!arrayList[arrayList.size - 1].isBrand){
                    if(!arrayList[arrayList.size - 1].isFlavour){
                        if(!arrayList[arrayList.size - 1].isExtramodifierList){
                            mSalesGroupIndexToDisplay--
                        }
                    }
                }

                arrayList.removeAt(arrayList.size - 1)
                comboBuilderAnimationPopUpAdapter?.notifyItemRemoved(arrayList.size)
            }
        }
        if (mSalesGroupIndexToDisplay < 0) {
            mSalesGroupIndexToDisplay = 0
        }
        // Clears every later slot that is not pre-filled, so nextAvailableComboStep treats them as
        // open again.
        for (i in mSalesGroupIndexToDisplay until mComboCoordinatorUtil!!.comboBagItem.bagItems.size) {
            if (!defaultItemsProvidedByService.contains(i)) {
                mComboCoordinatorUtil!!.comboBagItem.bagItems[i] = null
            }
        }
        // Steps back past pre-filled slots; if this reaches -1, addToCombo writes no slot.
        while (defaultItemsProvidedByService.contains(mSalesGroupIndexToDisplay)) {
            mSalesGroupIndexToDisplay -= 1
        }
        if (mSalesGroupIndexToDisplay >= mComboCoordinatorUtil!!.comboBagItem.bagItems.size) {
            mSalesGroupIndexToDisplay =
                mComboCoordinatorUtil!!.nextAvailableComboStep(mShoppingBagCore!!)
        }
        item?.let { selectNestedSalesGroup(it) }
    }

    /**
     * Same trimming as onSalesGroupClick, except that extra-modifier pages also lower the index
     * here; item must not be null.
     */
    override fun onSalesItemClick(item: SalesItem?) {
        if (selectedPageIndex < arrayList.size - 1) {
            while (selectedPageIndex < arrayList.size - 1) {
                if(!arrayList[arrayList.size - 1].isBrand && !arrayList[arrayList.size - 1].isFlavour) {
                    mSalesGroupIndexToDisplay -= 1
                }

                arrayList.removeAt(arrayList.size - 1)
                comboBuilderAnimationPopUpAdapter?.notifyItemChanged(arrayList.size)
            }
        }
        if (mSalesGroupIndexToDisplay < 0) {
            mSalesGroupIndexToDisplay = 0
        }
        for (i in mSalesGroupIndexToDisplay until mComboCoordinatorUtil!!.comboBagItem.bagItems.size) {
            if (!defaultItemsProvidedByService.contains(i)) {
                mComboCoordinatorUtil!!.comboBagItem.bagItems[i] = null
            }
        }
        while (defaultItemsProvidedByService.contains(mSalesGroupIndexToDisplay)) {
            mSalesGroupIndexToDisplay -= 1
        }
        if (mSalesGroupIndexToDisplay >= mComboCoordinatorUtil!!.comboBagItem.bagItems.size) {
            mSalesGroupIndexToDisplay =
                mComboCoordinatorUtil!!.nextAvailableComboStep(mShoppingBagCore!!)
        }
        addToCombo(item!!)
    }


    /**
     * Writes the choice into the current slot through the coordinator's currentItem when the index
     * is valid. A freestyle item then opens the brand page, and anything else moves on to the next
     * step.
     */
    fun addToCombo(salesItem: SalesItem) {

        if (mComboCoordinatorUtil!!.comboMenuItem != null &&
            mSalesGroupIndexToDisplay > -1
        ) {
            mComboCoordinatorUtil!!.updateSelectedSalesItem(mShoppingBagCore!!, salesItem)
            mComboCoordinatorUtil?.comboBagItem!!.updateBagItem(
                mSalesGroupIndexToDisplay,
                mComboCoordinatorUtil!!.currentItem
            )
        }
        if(salesItem.isFreestyle) {
            createBrandListFragment(salesItem)
        }
        else {
            updateView()
        }
    }

    private fun navigateToNext() {

        viewComboDetails()
    }

    /**
     * The summary screen opens only when no step is left, at least one slot exists and the
     * fragment is attached; otherwise the next step's page is shown.
     */
    private fun viewComboDetails() {
        val nextAvailableComboStep = mComboCoordinatorUtil!!.nextAvailableComboStep(mShoppingBagCore!!)
        if (nextAvailableComboStep == -1 && mComboCoordinatorUtil!!.comboBagItem.bagItems.size != 0 && activity != null) {
            val intent = ComboSummaryActivity.getIntentForComboBagItemWithoutSelect(
                requireActivity(),
                mComboCoordinatorUtil!!.comboBagItem
            )
            intent.putExtra(
                "from_combo_screen_title",
                (mComboCoordinatorUtil!!.comboBagItem.comboUpsellSize != null)
            )
            intent.putExtra("is_editing", isEditing)
            intent.putExtra("type_of_entree", typeOfEntree)
            intent.putExtra("offer_argument", offer as Parcelable?,)
            intent.putExtra("is_reward_item", isRewardItem)
            intent.putExtra("is_from_campaign",isFromCampaign)
            intent.putExtra("call_from_browse", requireArguments().getBoolean("call_from_browse", false))
            requireActivity().startActivityForResult(
                intent,
                ItemDetailBaseActivity.REQUEST_CODE_BUILD_COMBO
            )
            requireActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
            shouldCloseDialog = true
            if(offer!=null){
                this.dismiss()
            }
        } else {
            generateFragmentForNextComboStep()
        }
    }


    /**
     * The home button is consumed with no action; every other item is left unhandled.
     */
    override fun onOptionsItemSelected(item: android.view.MenuItem): Boolean = when (item.itemId) {
        android.R.id.home -> {
            true
        }
        else -> false
    }

    /**
     * The size picked by default when the remote flag allows it: the medium size, the one whose
     * price getComboMediumPriceRange shows and whose presence getComboSizeIndex reports.
     */
    private fun comboSizeFilter(size: ComboSize?): Boolean = size != null && size.isOfSize("MEDIUM")

    /**
     * All pages after the selected one are removed, normally every step page behind the size page
     * at 0. Only a size with a non-null name is stored as the upsell size and applied.
     */
    override fun onSizeClick(item: ComboSize?,position: Int) {
        if (selectedPageIndex < arrayList.size - 1) {
            while (selectedPageIndex < arrayList.size - 1) {
                arrayList.removeAt(arrayList.size - 1)
                comboBuilderAnimationPopUpAdapter?.setSelectedSize(position)
                comboBuilderAnimationPopUpAdapter?.notifyItemChanged(arrayList.size)
            }
        }
        item?.sizeName?.let { selectedSizeName = it
            mComboCoordinatorUtil!!.comboBagItem.comboUpsellSize = item.sizeName
            sizeSelected(mComboCoordinatorUtil!!.comboMenuItem.comboConfig!!.getComboSizeForSizeName(item.sizeName))
        }

    }

    /**
     * Group bag items load their sales items by the size's IDs; otherwise the bag item is rebuilt
     * for every combo group of the size, and the next step is shown once for the size.
     */
    private fun sizeSelected(size: ComboSize) {
        if (mComboCoordinatorUtil!!.comboBagItem.isGroup) {
            this.updateBagItemForGroupWhenSizeSelected(size.salesItemIdsForComboGroups)
        } else {
            for (i in size.allComboGroups) {
                updateBagItemForSizeSelected(i)
            }
            updateView()
        }
    }

    /**
     * Each match replaces the whole combo bag item with a new one holding no sub-items.
     */
    private fun updateBagItemForSizeSelected(comboGroup: ComboGroup) {
        for (j in mComboCoordinatorUtil!!.comboMenuItem.salesItems) {
            if (j.salesItemId == comboGroup.salesItemID) {
                mComboCoordinatorUtil!!.comboBagItem = BagItem(j, ArrayList())
                break
            }
        }
    }


    /**
     * On success, the slots that are not pre-filled are cleared, response item i goes into slot i
     * + 1 and that slot is marked pre-filled, so slot 0 stays open. For example, two items fill
     * slots 1 and 2 and add 1 and 2 to defaultItemsProvidedByService.
     */
    private fun updateBagItemForGroupWhenSizeSelected(salesItemIDs: IntArray?) {
        mMenuCore!!.getSalesItems(
            mCustomerCore!!.loadCurrentLocation(), salesItemIDs,
            object :
                MenuCore.SalesItemsFetchCallback {

                override fun onCompletionFailure(failureMessage: String?) {
                    showErrorDialog()
                    analyticsCore.trackErrorModelEvent("error", failureMessage, false, "", "", "")
                }

                override fun onCompletionSuccess(response: MutableList<out SalesItem>?) {
                    defaultItemsProvidedByService.removeAll(sizeProvidedSlots)
                    sizeProvidedSlots.clear()
                    for (i in 0 until mComboCoordinatorUtil!!.comboBagItem.bagItems.size) {
                        if (!defaultItemsProvidedByService.contains(i)) {
                            mComboCoordinatorUtil!!.comboBagItem.bagItems.set(i, null)
                        }
                    }
                    response?.let {
                        for (i in it.indices) {
                            mComboCoordinatorUtil!!.comboBagItem.updateComboBagItems(
                                mComboCoordinatorUtil!!.comboBagItem,
                                it[i],
                                i + 1
                            )
                            if (!defaultItemsProvidedByService.contains(i + 1)) {
                                defaultItemsProvidedByService.add(i + 1)
                                sizeProvidedSlots.add(i + 1)
                            }
                        }
                    }
                    updateView()

                }

            })
    }

    /**
     * No action is taken when the error dialog's continue button is pressed.
     */
    override fun onErrorContinueClick() {

    }

    /**
     * Pads missing slots before navigating, so the next-step lookup always finds one slot per
     * group.
     */
    fun updateView() {
        updateBagItem(mComboCoordinatorUtil!!.comboBagItem)
        this.navigateToNext()
    }

    /**
     * Removes every page after the selected one, lowering the index once for each, and clamps it
     * at 0. It then moves the index forward once for each slot whose first modifier has the given
     * id, clears later slots that are not pre-filled and advances.
     */
    fun updateViewExtraModifier(modifier: ModifierInstance) {
        if (selectedPageIndex < arrayList.size - 1) {
            while (selectedPageIndex < arrayList.size - 1) {
                arrayList.removeAt(arrayList.size - 1)
                mSalesGroupIndexToDisplay--
                comboBuilderAnimationPopUpAdapter?.notifyItemChanged(arrayList.size)
            }
        }
        if (mSalesGroupIndexToDisplay < 0) {
            mSalesGroupIndexToDisplay = 0
        }
        for (bagItem in mComboCoordinatorUtil!!.comboBagItem.bagItems) {
            if (bagItem != null && bagItem.modifiers != null && bagItem.modifiers.size > 0 && bagItem.modifiers.get(0).id == modifier.id) {
                mSalesGroupIndexToDisplay++
            }
        }

        for (i in mSalesGroupIndexToDisplay until mComboCoordinatorUtil!!.comboBagItem.bagItems.size) {
            if (!defaultItemsProvidedByService.contains(i)) {
                mComboCoordinatorUtil!!.comboBagItem.bagItems[i] = null
            }
        }
        updateBagItem(mComboCoordinatorUtil!!.comboBagItem)
        this.navigateToNext()
    }

    /**
     * Only appends slots for group indexes past the current size; existing slots are never
     * changed. For example, with 3 groups and 1 slot, slots 1 and 2 are added with a BagItem of
     * the group's default item, or null when there is none.
     */
    fun updateBagItem(bagItem: BagItem) {
        if (mComboCoordinatorUtil!!.comboMenuItem != null) {
            val salesGroups = mComboCoordinatorUtil!!.comboMenuItem.salesGroups
            for (i in salesGroups.indices) {
                val salesGroup = salesGroups.get(i) as SalesGroup
                var temp: BagItem? = null
                if (bagItem.bagItems.size <= i) {
                    if (salesGroup.defaultSalesItem != null) {
                        temp = BagItem(
                            salesGroup.defaultSalesItem,
                            ArrayList()
                        )
                    }
                    bagItem.addBagItem(i, temp)
                }
            }
        }
    }

    /**
     * Pins the dialog to the bottom at full screen width and full height, over a transparent
     * background inset 30 px at the bottom, and makes it non-cancelable, so back presses and
     * outside taps do not close it.
     */
    private fun initDialog(customDialog: DialogFragment) {
        dialog?.window?.setGravity(Gravity.BOTTOM)
        val metrics = resources.displayMetrics
        val widthPercent = TypedValue()
        resources.getValue(R.dimen.moving_order_dlg_width_per, widthPercent, true)
        dialogWidth = (metrics.widthPixels)
        customDialog.dialog?.window?.setLayout(dialogWidth, WindowManager.LayoutParams.MATCH_PARENT)
        val colorDrawable = ColorDrawable(Color.TRANSPARENT)
        val insetDrawable: Drawable = InsetDrawable(colorDrawable, 0,
            0,
            0,
            30)
        dialog!!.window!!.setBackgroundDrawable(insetDrawable)
        dialog!!.setCancelable(false)
    }

    /**
     * The theme supplies the dialog's slide animation style.
     */
    override fun getTheme(): Int {
        return R.style.ComboDialogSlideAnim
    }


    /**
     * Dismisses this dialog before showing the error, which is only shown while the fragment is
     * attached to an activity.
     */
    private fun showErrorDialog() {
        this.dismiss()
        val errorDialog = ErrorDialogFragment.newInstance("ERROR")
        errorDialog.setErrorDialogListener(this)
        activity?.let { errorDialog.show(it.supportFragmentManager, "favorite_dialog") }
    }


    // Scrolls to the given page by fake-dragging the pager over the given duration.
    @SuppressLint("Recycle")
    fun ViewPager2.setCurrentItem(
        item: Int,
        duration: Long,
        interpolator: TimeInterpolator = AccelerateDecelerateInterpolator(),
        pagePxWidth: Int = width
    ){
        // Drag distance is the page width times the page difference. For example, with a width of
        // 1080 px, going from page 1 to page 3 is 2160 px, and going backwards gives a negative
        // distance.
        val pxToDrag: Int = pagePxWidth * (item - currentItem)
        val animator = ValueAnimator.ofInt(0, pxToDrag)

        // fakeDragBy takes deltas, so the last value is remembered; the delta is negated because
        // dragging content to the left moves forward.
        var previousValue = 0
        animator.addUpdateListener { valueAnimator ->
            val currentValue = valueAnimator.animatedValue as Int
            fakeDragBy(-(currentValue - previousValue).toFloat())
            previousValue = currentValue
        }
        // beginFakeDrag runs when the animation starts and endFakeDrag runs on both end and
        // cancel, so the pager is never left in a drag.
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                beginFakeDrag()
            }

            override fun onAnimationEnd(animation: Animator) {
                endFakeDrag()
            }

            override fun onAnimationCancel(animation: Animator) {
                endFakeDrag()
            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        })
        animator.interpolator = interpolator
        animator.setDuration(duration)
        animator.start()
    }

    /**
     * Re-applies the selected sales item so currentItem is rebuilt before the chosen brand group
     * is attached to it, then opens the flavour page.
     */
    override fun onBrandItemClick(item: ModifierGroup) {
        mComboCoordinatorUtil!!.updateSelectedSalesItem(mShoppingBagCore!!,
            mComboCoordinatorUtil?.selectedSalesItem
        )
        mComboCoordinatorUtil!!.currentItem.selectedModifierGroup=item
        createFlavourListFragment(item)
    }

    /**
     * The chosen flavour becomes the only modifier of currentItem before that item is written into
     * the current slot.
     */
    override fun onFlavourClick(item: ModifierInstance) {
        if (mComboCoordinatorUtil!!.comboMenuItem != null && mSalesGroupIndexToDisplay > -1) {
            mComboCoordinatorUtil?.currentItem!!.modifiers = listOf(item)
            mComboCoordinatorUtil?.comboBagItem!!.updateBagItem(
                mSalesGroupIndexToDisplay,
                mComboCoordinatorUtil!!.currentItem
            )
        }
        updateView()
    }

    /**
     * One pager page; the flags tell which payload applies, and data-class equality is what
     * arrayList.contains and indexOf compare.
     */
    data class ComboBuilderData(
        val comboBuilderSizeData : ComboBuilderSizeData?,
        val comboBuilderComboListData : ComboBuilderComboListData?,
        val isSizeSelector : Boolean,
        val isExtramodifierList : Boolean,
        val comboBuilderBrandFlavorListData : ComboBuilderBrandFlavorListData? = null,
        val isBrand : Boolean = false,
        val isFlavour : Boolean = false
    )
    /**
     * performAnimation is the only mutable field, so adapter code can change it after the entry is
     * created.
     */
    data class ComboBuilderSizeData(
        val comboConfig: ComboConfig,
        val location: EvretroLocation,
        val listener: SizeSelectionRecyclerAdapter.SizeSelectionItemClickListener,
        val cameFromSpp: Boolean,
        val price: Float,
        var performAnimation: Boolean,
    )
    /**
     * The step's group and index are part of equality, so two list pages for different steps never
     * match.
     */
    data class ComboBuilderComboListData(
        var salesGroupClickListener: SalesGroupRecyclerAdapter.SalesGroupClickListener?,
        var salesItemClickListener: SalesItemRecyclerAdapter.SalesItemClickListener?,
        var disclaimer: Disclaimer?,
        var salesGroupToDisplay: SalesGroup?,
        val salesGroupIndexToDisplay: Int
    )
    /**
     * Used by both brand and flavour pages: brand pages set brandItemClickListener and salesItem,
     * and flavour pages set flavourItemClickListner and modifierGroup.
     */
    data class ComboBuilderBrandFlavorListData(
        var salesItemClickListener: SalesItemRecyclerAdapter.SalesItemClickListener?,
        var brandItemClickListener: BrandSelectionAdapter.BrandItemClickListener? = null,
        var flavourItemClickListner: FlavourSelectionAdapter.FlavourItemClickListner? = null,
        var salesItem : SalesItem?,
        val modifierGroup: ModifierGroup?,
        val salesGroupIndexToDisplay: Int
    )

    /**
     * Gives every page zero left and right offsets.
     */
    class HorizontalMarginItemDecoration(context: Context, @DimenRes horizontalMarginInDp: Int) :
        RecyclerView.ItemDecoration() {

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            outRect.right = 0
            outRect.left = 0
        }
    }
}
