/*
 * Lets the user swap the item in one slot of an existing combo bag item, stepping through pages in
 * a ViewPager2 inside a bottom dialog. onCreate reads the menu item, slot index and bag item from
 * the arguments. onViewCreated then seeds the shared ComboCoordinatorUtil and fetches the site
 * menu; on success it builds the pager and its first page. Clicks move along a chain: a sales
 * group pick goes to the brand page for freestyle items, a brand pick goes to the flavour page,
 * and any final pick writes the slot and reports through OnSwapDrinkListener.onComplete before
 * dismissing. The page list arrayList is shared by reference with the pager adapter, so each page
 * is added to the list before the adapter is notified.
 */
package com.evretro.mobile.presentation.activity

import android.animation.Animator
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.evretro.mobile.R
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
import com.evretro.mobile.presentation.model.bag.BagItem
import com.evretro.mobile.presentation.model.menu.ComboSize
import com.evretro.mobile.presentation.model.menu.Disclaimer
import com.evretro.mobile.presentation.model.menu.Menu
import com.evretro.mobile.presentation.model.menu.MenuItem
import com.evretro.mobile.presentation.model.menu.ModifierGroup
import com.evretro.mobile.presentation.model.menu.ModifierInstance
import com.evretro.mobile.presentation.model.menu.SalesGroup
import com.evretro.mobile.presentation.model.menu.SalesItem
import com.evretro.mobile.presentation.util.ComboCoordinatorUtil
import com.evretro.mobile.presentation.util.ObjectWrapperForBinder
import com.evretro.mobile.presentation.util.SauceSelectorCoordinator

import java.util.LinkedList

/**
 * Acts as the click listener for every page it creates by passing itself into each page's data, so
 * all selections come back to these overrides.
 */
class SwapDrinkPagerDialogFragment : EvretroDialogFragment(), SalesGroupRecyclerAdapter.SalesGroupClickListener,
    SalesItemRecyclerAdapter.SalesItemClickListener, SizeSelectionRecyclerAdapter.SizeSelectionItemClickListener,
    ErrorDialogFragment.ErrorDialogListener, BrandSelectionAdapter.BrandItemClickListener,
    FlavourSelectionAdapter.FlavourItemClickListner {


    var mCustomerCore: CustomerCore? = null

    var mMenuCore: MenuCore? = null

    /**
     * Holds the combo being edited and its selected sales item and current item, which every click
     * handler reads and updates.
     */
    internal var mComboCoordinatorUtil: ComboCoordinatorUtil? = null

    /**
     * The sales group at mSalesGroupIndexToDisplay in the coordinator's combo menu item; it is set
     * just before the first page is built.
     */
    private var mSalesGroupToDisplay: SalesGroup? = null

    private var mComboListFragments: LinkedList<EvretroFragment>? = null

    private var mDisclaimer: Disclaimer? = null
    private var titleText: String? = null
    private var viewLocal: View? = null
    var mBagItem: BagItem? = null
    /**
     * Index of the combo slot being swapped; it selects both the sales group shown and the
     * bagItems entry that is written and reported.
     */
    private var mSalesGroupIndexToDisplay: Int = 0
    private lateinit var pager: ViewPager2
    /**
     * Adapter that renders one page per entry of arrayList.
     */
    private var comboBuilderAnimationPopUpAdapter: PagerAdapterComboDialogs? = null
    /**
     * Read only in the menu-failure callback, so it must be assigned before that callback runs.
     */
    internal lateinit var analyticsCore: AnalyticsCore

    /**
     * Screen width in pixels from initDialog; the scroll animation uses it as the width of one
     * page.
     */
    var dialogWidth: Int = 0
    /**
     * Page data in pager order: combo list first, then brand, then flavour; the adapter is built
     * around this same list instance.
     */
    private val arrayList: ArrayList<ComboListViewPagerDialogFragment.ComboBuilderData> =
        ArrayList()

    var menuItem: MenuItem? = null

    /**
     * Set only when the hosting activity implements OnSwapDrinkListener; otherwise completion just
     * dismisses.
     */
    private var listener: OnSwapDrinkListener? = null
    /**
     * Last page reported by the pager callback; the create methods notify the adapter at the page
     * after it.
     */
    private var selectedPageIndex: Int = 0

    private var mShoppingBagCore: ShoppingBagCore? = null

    init {
        // A fragment has no context while it is constructed, so init() sets this string again once
        // the view exists.
        titleText = context?.getString(R.string.build_your_combo)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val f = activity
        if (f is OnSwapDrinkListener) {
            listener = f
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        viewLocal = inflater.inflate(R.layout.activity_dialog_viewpager, container, false)
        return viewLocal
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            // When the slot index is absent it defaults to 1.
            menuItem = requireArguments().getSerializable("cart_menu_item") as MenuItem?
            mSalesGroupIndexToDisplay = requireArguments().getInt(INTENT_EXTRA_SALES_GROUP_INDEX_TAG, 1)
            // The bag item may arrive as a binder wrapping the object or as a Serializable under
            // the same key; the binder form is tried first.
            val wrapperForBinder = if (requireArguments().getBinder("cart_item_extra") is ObjectWrapperForBinder) {
                requireArguments().getBinder("cart_item_extra") as ObjectWrapperForBinder
            } else {
                null
            }
            mBagItem = if (wrapperForBinder != null) {
                wrapperForBinder.getData() as BagItem
            } else {
                requireArguments().getSerializable("cart_item_extra") as BagItem?
            }
        }



    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // init() runs here, not in onCreate, because building the pager needs the inflated view.
        mComboListFragments = LinkedList()
        init()
    }

    override fun onStart() {
        if (dialog != null) {
            // Sizes and positions the window before super.onStart shows the dialog.
            initDialog(this)
            super.onStart()
        } else {
            return
        }
    }

    /**
     * Order matters: the coordinator gets the bag item, location and menu item before initView
     * triggers the menu fetch whose callback builds pages from them.
     */
    private fun init() {
        titleText = getString(R.string.build_your_combo)
        mCustomerCore = CoreConfig.customerCoreInstance()
        mMenuCore = CoreConfig.menuCoreInstance()
        mShoppingBagCore = CoreConfig.shoppingBagCoreInstance()
        mComboCoordinatorUtil = ComboCoordinatorUtil.getInstance()
        mComboCoordinatorUtil?.let {
            // mBagItem must be present here; without the cart_item_extra argument the !! throws.
            mComboCoordinatorUtil?.setComboBagItem(mBagItem!!.clone() as BagItem)
        }
        mComboCoordinatorUtil?.apply {
            val currentLocation = mCustomerCore?.loadCurrentLocation()
            setCurrentLocation(currentLocation)
        }
        menuItem?.let {
            mComboCoordinatorUtil?.setComboMenuItem(it)
        }
        initView()
    }

    /**
     * Fetches the site menu for the current location asynchronously; success builds the pages, and
     * failure logs an analytics error and replaces this dialog with an error dialog.
     */
    private fun initView() {
        val evretroLocation = mCustomerCore!!.loadCurrentLocation()
        mMenuCore!!.getSiteMenu(
            evretroLocation,
            object : MenuCore.MenuFetchCallback {
                override fun onCompletionSuccess(menu: Menu?) {
                    mDisclaimer = menu?.getDisclaimerForCode(Disclaimer.getAllDisclaimerCode())
                    updateComboListFragments()
                }

                override fun onCompletionFailure(message: String?) {
                    //show error message
                    analyticsCore.trackErrorModelEvent("error", message, false, "", "", "")
                    showErrorDialog()
                }
            }
        )
    }

    private fun updateComboListFragments() {
        // The ViewPager2 id comes from another module's R class and must exist in
        // activity_dialog_viewpager.
        pager = view?.findViewById<View>(com.evretro.nutritiontool.R.id.viewPager) as ViewPager2


        comboBuilderAnimationPopUpAdapter =
            PagerAdapterComboDialogs(
                context,
                arrayList, requireArguments(), requireActivity(), this, titleText, pager, mComboCoordinatorUtil, true
                )
        // Keeps one neighbour page laid out on each side so it can show beside the current page.
        pager.offscreenPageLimit = 1
        val nextItemVisibleWidth = 50
        val pageMarginPx = 0
        val pageTranslationX = nextItemVisibleWidth + pageMarginPx
        // Shifts each page left by 50 px per unit of position; for example position 1 gives -50 px
        // and position 0.5 gives -25 px, so the neighbour is pulled partly into view.
        val pageTransformer = ViewPager2.PageTransformer { page: View, position: Float ->
            page.translationX = -pageTranslationX * position
            page.setPadding(5, 0, 5, 0)
        }
        pager.setPageTransformer(pageTransformer)
        pager.addItemDecoration(HorizontalMarginItemDecoration())
        pager.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        // The adapter is attached only after the transformer and decoration are set, so pages are
        // laid out with them from the start.
        pager.adapter = comboBuilderAnimationPopUpAdapter
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                selectedPageIndex = position
                Log.e("Selected_Page", position.toString())
            }
        })
        // get throws when the slot index is outside the combo menu item's sales groups.
        mSalesGroupToDisplay = mComboCoordinatorUtil!!.comboMenuItem.getSalesGroups().get(mSalesGroupIndexToDisplay)
        createComboListFragment()
    }

    /**
     * Picks the item to put in the slot without showing an item list; a combo upsell size makes it
     * ask the menu core for that size's default.
     */
    private fun selectNestedSalesGroup(salesGroup: SalesGroup) {
        if (mComboCoordinatorUtil!!.getComboBagItem().getComboUpsellSize() != null) {
            val salesGroupId = salesGroup.salesGroupId
            mMenuCore!!.getDefaultItemForComboUpsell(
                mCustomerCore!!.loadCurrentLocation(), salesGroupId, mComboCoordinatorUtil!!.getComboBagItem()
                    .comboUpsellSize, object : CoreBaseResponseListener<com.evretro.mobile.network.model.menu.ComboDefaultItemData> {
                    override fun onCompletionSuccess(response: com.evretro.mobile.network.model.menu.ComboDefaultItemData?) {
                        // A null response falls back to the group's own default item, as a failed
                        // request does.
                        val defaultItem = response?.salesItems?.firstOrNull() ?: return addToCombo(salesGroup.getDefaultSalesItem())
                        mMenuCore!!.getSalesItem(mCustomerCore!!.loadCurrentLocation(), defaultItem.salesItemId, mComboCoordinatorUtil!!.getComboMenuItem().menuItemId,
                            object : MenuCore.SalesItemFetchCallback {
                                override fun onCompletionSuccess(response: SalesItem?) = addToCombo(response ?: salesGroup.getDefaultSalesItem())
                                override fun onCompletionFailure(failureMessage: String?) = addToCombo(salesGroup.getDefaultSalesItem())
                            })
                    }

                    override fun onCompletionFailure(failureMessage: String?) {
                        addToCombo(salesGroup.getDefaultSalesItem())
                    }
                }
            )
        } else {
            addToCombo(salesGroup.getDefaultSalesItem())
        }
    }

    /**
     * Builds the combo list page, showing mSalesGroupToDisplay with this fragment as its click
     * listener.
     */
    private fun createComboListFragment() {
        val customDialogFragment = ComboListViewPagerDialogFragment.ComboBuilderData(
            null,
            ComboListViewPagerDialogFragment.ComboBuilderComboListData(
                salesGroupClickListener = this,
                salesItemClickListener = this,
                disclaimer = mDisclaimer,
                salesGroupToDisplay = mSalesGroupToDisplay,
                salesGroupIndexToDisplay = mSalesGroupIndexToDisplay
            ),
            false, false
        )

        // Adds the page only when the list does not already hold an equal entry.
        if (!arrayList.contains(customDialogFragment)) {
            arrayList.add(customDialogFragment)
        }
        comboBuilderAnimationPopUpAdapter?.notifyItemChanged(selectedPageIndex + 1)
        // On the first call the list holds only this page at index 0 and the pager is at 0, so the
        // animation drags 0 px.
        pager.setCurrentItem(arrayList.indexOf(customDialogFragment), 200, AccelerateDecelerateInterpolator(), dialogWidth)

    }

    /**
     * Adds a brand page for a freestyle sales item and scrolls to it; brand clicks come back to
     * onBrandItemClick.
     */
    private fun createBrandListFragment(salesItem: SalesItem) {

        val customDialogFragment = ComboListViewPagerDialogFragment.ComboBuilderData(
            comboBuilderSizeData = null, comboBuilderComboListData = null, isSizeSelector = false, isExtramodifierList = false,
            comboBuilderBrandFlavorListData = ComboListViewPagerDialogFragment
                .ComboBuilderBrandFlavorListData(
                    salesItemClickListener = this,
                    brandItemClickListener = this,
                    modifierGroup = null,
                    salesItem = salesItem,
                    salesGroupIndexToDisplay = mSalesGroupIndexToDisplay
                ), isBrand = true
        )

        if (!arrayList.contains(customDialogFragment)) {
            arrayList.add(customDialogFragment)
        }
        comboBuilderAnimationPopUpAdapter?.notifyItemChanged(selectedPageIndex + 1)

        pager.setCurrentItem(arrayList.indexOf(customDialogFragment), 200, AccelerateDecelerateInterpolator(), dialogWidth)
    }

    /**
     * Adds or replaces the flavour page for the chosen brand's modifier group, built around the
     * coordinator's selected sales item.
     */
    private fun createFlavourListFragment(modifierGroup: ModifierGroup) {
        val customDialogFragment = ComboListViewPagerDialogFragment.ComboBuilderData(
            comboBuilderSizeData = null, comboBuilderComboListData = null, isSizeSelector = false, isExtramodifierList = false,
            comboBuilderBrandFlavorListData = ComboListViewPagerDialogFragment
                .ComboBuilderBrandFlavorListData(
                    salesItemClickListener = this,
                    brandItemClickListener = null,
                    flavourItemClickListner = this,
                    salesItem = mComboCoordinatorUtil?.getSelectedSalesItem(),
                    modifierGroup = modifierGroup, salesGroupIndexToDisplay = mSalesGroupIndexToDisplay
                ), isFlavour = true
        )

        // Keeps at most one trailing flavour page; with pages [combo, brand, flavour], a second
        // brand pick replaces index 2 and the list stays at size 3.
        if (arrayList.last().isFlavour) {
            arrayList[arrayList.size - 1] = customDialogFragment
        } else {
            arrayList.add(customDialogFragment)
        }
        // Notifies the last index because that is where the flavour page was just placed.
        comboBuilderAnimationPopUpAdapter?.notifyItemChanged(arrayList.size - 1)
        pager.setCurrentItem(arrayList.indexOf(customDialogFragment), 200, AccelerateDecelerateInterpolator(), dialogWidth)
    }

    override fun onSalesGroupClick(salesGroup: SalesGroup?) {
        if (salesGroup != null) {
            selectNestedSalesGroup(salesGroup)
        }
    }


    /**
     * Applies the chosen item to the coordinator and to the combo bag slot. A freestyle item then
     * needs a brand and flavour choice, and any other item finishes right away.
     */
    internal fun addToCombo(salesItem: SalesItem) {
        if (mComboCoordinatorUtil!!.getComboMenuItem() != null && mSalesGroupIndexToDisplay > -1) {
            mComboCoordinatorUtil!!.updateSelectedSalesItem(mShoppingBagCore!!, salesItem)
            // Writes the coordinator's current item into the combo bag item at the slot index.
            mComboCoordinatorUtil!!.getComboBagItem().updateBagItem(mSalesGroupIndexToDisplay, mComboCoordinatorUtil!!.getCurrentItem())
        }
        if (salesItem.isFreestyle) {
            createBrandListFragment(salesItem)
        } else {
            updateView()
        }
    }


    override fun onSizeClick(salesItem: ComboSize?, position: Int) {

    }

    /**
     * Ends the flow by reporting the edited combo and closing the dialog.
     */
    private fun navigateToNext() {
        viewComboDetails()
    }

    private fun viewComboDetails() {
        // Reports the whole edited combo bag item and its entry at the slot index; the index must
        // be inside bagItems.
        listener?.onComplete(mComboCoordinatorUtil!!.getComboBagItem(), mComboCoordinatorUtil!!.getComboBagItem().bagItems[mSalesGroupIndexToDisplay])
        dismiss()
    }

    fun updateView() {
        navigateToNext()
    }

    override fun onSalesItemClick(item: SalesItem?) {
    }

    private fun initDialog(customDialog: DialogFragment) {
        // Anchors the dialog at the bottom and sizes it to full screen width and full height.
        val window: Window? = dialog?.window
        window?.setGravity(Gravity.BOTTOM)
        val metrics = resources.displayMetrics
        val value = TypedValue()
        resources.getValue(R.dimen.moving_order_dlg_width_per, value, true)
        // This width is stored so the scroll animation can drag by whole pages.
        dialogWidth = metrics.widthPixels
        customDialog.dialog?.window?.setLayout(dialogWidth, WindowManager.LayoutParams.MATCH_PARENT)

        // The transparent inset leaves a 30 px gap below the content at the bottom of the window.
        dialog!!.window!!.setBackgroundDrawable(InsetDrawable(ColorDrawable(Color.TRANSPARENT), 0, 0, 0, 30))
        // Back presses and outside touches do not close it; only completion or the error path
        // does.
        dialog!!.setCancelable(false)
    }
    // Error dialog handling
    internal fun showErrorDialog() {
        // Closes this dialog first so the error dialog replaces it; without an attached activity
        // nothing is shown.
        dismiss()
        val errorDialogFragment = ErrorDialogFragment.newInstance("ERROR")
        errorDialogFragment.setErrorDialogListener(this)
        val fragmentManager = activity?.supportFragmentManager
        fragmentManager?.let {
            errorDialogFragment.show(it, "favorite_dialog")
        }
    }

    override fun onErrorContinueClick() {
    }
    //custom class for horizontal margin decorator
    class HorizontalMarginItemDecoration : RecyclerView.ItemDecoration() {
        /**
         * Sets zero horizontal offsets so page spacing comes only from the page transformer and
         * its 5 px padding.
         */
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


    // ViewPager2 extension function for custom view scroller animation
    fun ViewPager2.setCurrentItem(
        item: Int,
        duration: Long,
        interpolator: TimeInterpolator = AccelerateDecelerateInterpolator(),
        pagePxWidth: Int = width
    ) {
        // Distance to scroll is one page width per page step; with width 1080 going from page 0 to
        // 2 this is 2160 px, and going back gives a negative value.
        val pxToDrag: Int = pagePxWidth * (item - currentItem)
        val animator = ValueAnimator.ofInt(0, pxToDrag)
        var previousValue = 0
        // Each frame drags only the change since the last frame, so the drags add up to pxToDrag
        // exactly once.
        animator.addUpdateListener { valueAnimator ->
            val currentValue = valueAnimator.animatedValue as Int
            val currentPxToDrag = (currentValue - previousValue).toFloat()
            // The value is negated because fakeDragBy moves toward later pages for negative
            // offsets.
            fakeDragBy(-currentPxToDrag)
            previousValue = currentValue
        }
        animator.addListener(object : Animator.AnimatorListener {
            // Fake dragging is active only between start and end, and ending it lets the pager
            // settle on the nearest page.
            override fun onAnimationStart(animator: Animator) {
                beginFakeDrag()
            }

            override fun onAnimationEnd(animator: Animator) {
                endFakeDrag()
            }

            override fun onAnimationCancel(animator: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        // Callers pass 200 ms with an accelerate-decelerate curve.
        animator.interpolator = interpolator
        animator.duration = duration
        animator.start()
    }

    /**
     * Refreshes the coordinator's selected item, then stores the brand's modifier group on the
     * current item, where onFlavourClick reads it back.
     */
    override fun onBrandItemClick(modifierGroup: ModifierGroup) {
        mComboCoordinatorUtil!!.updateSelectedSalesItem(mShoppingBagCore!!, mComboCoordinatorUtil?.getSelectedSalesItem())
        mComboCoordinatorUtil!!.getCurrentItem().setSelectedModifierGroup(modifierGroup)
        // Opens the flavour page for this brand.
        createFlavourListFragment(modifierGroup)
    }

    /**
     * Applies the chosen flavour through a SauceSelectorCoordinator built from the selected item,
     * the current item and the stored modifier group's id.
     */
    override fun onFlavourClick(flavour: ModifierInstance) {
        var sauceSelectorCoordinator: SauceSelectorCoordinator? = null
        val modifierGroup = mComboCoordinatorUtil!!.getCurrentItem().getSelectedModifierGroup()
        if (modifierGroup != null) {
            sauceSelectorCoordinator = SauceSelectorCoordinator(mComboCoordinatorUtil!!.getSelectedSalesItem(), mComboCoordinatorUtil!!.getCurrentItem(), modifierGroup.getId())
        }
        if (sauceSelectorCoordinator != null) {
            sauceSelectorCoordinator.updateSelectedSauce(flavour)
        }
        if (mComboCoordinatorUtil!!.getComboMenuItem() != null && mSalesGroupIndexToDisplay > -1) {
            // Writes the bag item generated by the sauce coordinator into the slot, then finishes
            // through updateView.
            mComboCoordinatorUtil!!.getComboBagItem().updateBagItem(mSalesGroupIndexToDisplay, sauceSelectorCoordinator?.generateBagItem())
        }
        updateView()
    }

    override fun getTheme(): Int {
        // Sets the slide animation style for this dialog's window.
        return R.style.ComboDialogSlideAnim
    }

    companion object {
        /**
         * Argument key for the slot index read in onCreate.
         */
        const val INTENT_EXTRA_SALES_GROUP_INDEX_TAG = "sales_group_index"
    }

    /**
     * Implemented by the hosting activity, which receives the edited combo and the swapped slot's
     * bag item on completion.
     */
    interface OnSwapDrinkListener {
        fun onComplete(comboBagItem: BagItem, bagItem: BagItem)
    }


}
