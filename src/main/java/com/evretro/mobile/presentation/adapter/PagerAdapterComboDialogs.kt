/*
 * Drives the pages of a ViewPager2 combo builder, where each entry of arrayList becomes one page
 * inflated from the combo list layout and its flags decide which step the page shows: size, extra
 * modifier, brand, flavour, or a list of sales groups or items. Every page's inner RecyclerView
 * gets a step-specific adapter and layout manager, while close and back buttons in the header
 * behave the same on all steps. The view fields at class level are reassigned on every bind, so
 * they refer to the page bound most recently. comboListSetup builds the default step from the
 * ComboCoordinatorUtil singleton, and each bind also reports an analytics event labelled with the
 * title and step heading.
 */
package com.evretro.mobile.presentation.adapter

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.AbsListView
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.evretro.mobile.R
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.config.setSafeOnClickListener
import com.evretro.mobile.core.util.EvretroLog
import com.evretro.mobile.presentation.activity.ComboBuilderDialogFragment
import com.evretro.mobile.presentation.activity.ComboListViewPagerDialogFragment
import com.evretro.mobile.presentation.fragment.ExtraModifierSelectionFragment
import com.evretro.mobile.presentation.fragment.EvretroDialogFragment
import com.evretro.mobile.presentation.model.Offer
import com.evretro.mobile.presentation.model.menu.SalesGroup
import com.evretro.mobile.presentation.util.ComboCoordinatorUtil
import com.evretro.mobile.presentation.util.GlideApp
import com.evretro.mobile.presentation.util.PresentationUtil
import com.evretro.mobile.presentation.util.SauceSelectorCoordinator

import java.util.Locale
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * pager is the ViewPager2 that shows these pages, and the back buttons move it.
 * comboCoordinatorUtil reaches the size step only when fromSingleSppPage is true; the other steps
 * read ComboCoordinatorUtil.getInstance() directly.
 */
class PagerAdapterComboDialogs(private val context: Context?,
                               private var arrayList: ArrayList<ComboListViewPagerDialogFragment.ComboBuilderData>,
                               var arguments: Bundle, var activity: FragmentActivity,
                               var dialogFragment: EvretroDialogFragment, val titleText: String?,
                               var pager: ViewPager2, var comboCoordinatorUtil: ComboCoordinatorUtil?, val fromSingleSppPage: Boolean?) : RecyclerView.Adapter<PagerAdapterComboDialogs.MyViewHolder>() {

    /**
     * These fields hold the views of the page bound most recently, because onBindViewHolder looks
     * them up again from each holder. Code outside a bind cannot assume they belong to any
     * particular page.
     */
    private var closeButton: ImageView? = null
    private var sauceTextView: TextView? = null
    private var sauceImage: ImageView? = null
    private var sauceItemLayout: ConstraintLayout? = null
    private var backButton: ImageView? = null
    private var comboRecyclerView: RecyclerView? = null
    private var comboStepTitleTextView: TextView? = null
    private var titleTextViewPager: TextView? = null
    /**
     * Becomes true the first time titleText matches the build-your-meal string and is never reset
     * in this class. Once true, combo list pages use a vertical list and their adapters are told
     * about it.
     */
    private var isMealDealBuilder: Boolean = false
    /**
     * Starts at -1 and changes only through setSelectedSize.
     */
    private var selectedSize = -1

    /**
     * Every page uses the same layout whatever the viewType. Passing false for attachToRoot leaves
     * it to the RecyclerView to add the view.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {

        val itemView = LayoutInflater.from(context).inflate(
                R.layout.activity_combo_list,
                parent,
                false
        )
        return MyViewHolder(itemView)
    }

    fun setSelectedSize(selectedSize: Int) {
        this.selectedSize = selectedSize
    }

    override fun getItemCount(): Int {
        // There is one page per ComboBuilderData entry, and this class never changes the list.
        return arrayList.size
    }

    /**
     * Wires the header first and then checks the step flags in a fixed order: isSizeSelector,
     * isExtramodifierList, isBrand, isFlavour, and otherwise the combo list. An entry with several
     * flags set is shown as the first match. If that step's data object is null, the page keeps
     * only its header.
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val offer = arguments.getParcelable<Offer>("offer_argument")
        backButton = holder.itemView.findViewById(R.id.back_button_dialog)
        closeButton = holder.itemView.findViewById(R.id.cross_button)
        titleTextViewPager = holder.itemView.findViewById(com.evretro.nutritiontool.R.id.title_text)
        comboStepTitleTextView = holder.itemView.findViewById(R.id.sub_heading_text)
        comboRecyclerView = holder.itemView.findViewById(R.id.combo_list_recycler_view)
        comboRecyclerView?.clearOnScrollListeners()
        sauceItemLayout = holder.itemView.findViewById(R.id.sauce_item_layout)
        sauceImage = holder.itemView.findViewById(R.id.sauce_image)
        sauceTextView = holder.itemView.findViewById(R.id.sauce_text_title)

        // If any fragment in the activity is a BottomSheetDialogFragment, the first one found has
        // its dialog cancelled, dialogFragment is dismissed and the listener returns at once. Only
        // when no bottom sheet exists is the keyboard hidden and the cancel-combo confirmation
        // requested from ComboBuilderDialogFragment.
        closeButton?.setSafeOnClickListener {
            val mainBottomSheet = activity.supportFragmentManager.fragments
            for (sheet in mainBottomSheet) {
                if (sheet is BottomSheetDialogFragment) {
                    sheet.dialog?.cancel()
                    dialogFragment.dismiss()
                    return@setSafeOnClickListener
                }
            }
            PresentationUtil.hideSoftKeyboard(activity)
            ComboBuilderDialogFragment.getInstance().createComboCancelDialog(activity);
        }

        // When accessibility is enabled, a focus event for the page title is posted to that
        // title view to run 500 ms after binding.
        if (PresentationUtil.isAccessibilityEnabled()) {
            val pageTitle = titleTextViewPager
            pageTitle?.postDelayed({
                pageTitle.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
            }, 500)
        }

        // The listener keeps the position from this bind, so the back button on page 3 sets
        // currentItem to 2.
        backButton?.setSafeOnClickListener {
            pager.currentItem = position - 1;
        }

        // A null titleText leaves the layout's title as it is. The brand and flavour steps
        // overwrite the title further down anyway.
        if (titleText != null) {
            titleTextViewPager?.text = titleText;
        }
        // Kotlin's equals on a nullable String returns false for a null titleText, so the flag
        // stays unchanged in that case.
        if (titleText.equals(activity.getString(R.string.build_your_meal))){
            isMealDealBuilder = true;
        }

        // Page 0 has no earlier page, so its back button is hidden. Every other page shows it.
        if (position == 0) {
            backButton!!.visibility = View.GONE
        } else {
            backButton!!.visibility = View.VISIBLE
        }
        // The size step hides the sauce row and shows size choices in a three-column grid.
        if (arrayList[position].isSizeSelector) {
            sauceItemLayout!!.visibility = View.GONE
            val comboBuilderSizeData = arrayList[position].comboBuilderSizeData
            if (comboBuilderSizeData != null) {
                var sizeSelectionRecyclerAdapter: SizeSelectionRecyclerAdapter
                // Only when fromSingleSppPage is true does the size adapter receive this adapter's
                // comboCoordinatorUtil; false or null passes null instead. Both branches pass true
                // as the last argument.
                if (fromSingleSppPage == true) {
                    sizeSelectionRecyclerAdapter = SizeSelectionRecyclerAdapter(comboBuilderSizeData.comboConfig,
                        comboBuilderSizeData.location, comboBuilderSizeData.listener,
                        comboBuilderSizeData.cameFromSpp, comboBuilderSizeData.price,
                        comboBuilderSizeData.performAnimation, comboCoordinatorUtil, true)
                } else {
                    sizeSelectionRecyclerAdapter = SizeSelectionRecyclerAdapter(comboBuilderSizeData.comboConfig,
                        comboBuilderSizeData.location, comboBuilderSizeData.listener,
                        comboBuilderSizeData.cameFromSpp, comboBuilderSizeData.price,
                        comboBuilderSizeData.performAnimation, null, true); // for comboView it is always true
                }
                comboStepTitleTextView?.text = activity.getString(R.string.choose_your_size)
                //set the layout to grid view and set the adapter
                val gridLayoutManager = GridLayoutManager(activity, 3)
                comboRecyclerView?.layoutManager = gridLayoutManager
                comboRecyclerView?.adapter = sizeSelectionRecyclerAdapter

                // The label is titleText, a slash, then the heading just set. A null titleText
                // appears as the text null in the label.
                CoreConfig.buildAnalyticsCore().trackModalBuilderEvent(
                    titleText + "/" + comboStepTitleTextView?.text.toString(),
                    ComboCoordinatorUtil.getInstance()?.comboMenuItem?.displayName
                )
            }
        } else if(arrayList[position].isExtramodifierList) {
            val comboBuilderComboListData = arrayList[position].comboBuilderComboListData
            if (comboBuilderComboListData != null) {
                sauceItemLayout?.visibility = View.VISIBLE
                // The content description names the bag item at salesGroupIndexToDisplay, so that
                // index must lie within comboBagItem.bagItems.
                sauceItemLayout?.contentDescription = ComboCoordinatorUtil.getInstance().comboBagItem.bagItems[comboBuilderComboListData.salesGroupIndexToDisplay].getDisplayName()
                // The fragment is never added through a FragmentManager. Its onCreateView is
                // called directly with this page's root view, the activity and dialogFragment, so
                // it fills views already inflated for this page.
                val extraModifierFragment = ExtraModifierSelectionFragment()
                extraModifierFragment.setSalesItemIndex(comboBuilderComboListData.salesGroupIndexToDisplay)
                extraModifierFragment.onCreateView(holder.itemView, activity as Activity, this.dialogFragment)
                CoreConfig.buildAnalyticsCore().trackModalBuilderEvent(
                    titleText + "/" + comboStepTitleTextView?.text.toString(),
                    ComboCoordinatorUtil.getInstance()?.comboBagItem?.displayName
                )
            }
        } else if (arrayList[position].isBrand) {
            // Stays null when the entry has no sales item or that item has no modifier groups. The
            // grid then gets a null adapter and shows no brands. When an adapter is built, the
            // brand click listener must be non-null.
            var brandSelectionAdapter: BrandSelectionAdapter? = null
            val comboBuilderBrandFlavorListData = arrayList[position].comboBuilderBrandFlavorListData
            if (comboBuilderBrandFlavorListData != null) {
                sauceItemLayout?.visibility = View.GONE
                titleTextViewPager?.text = activity.getString(R.string.choose_a_drink)
                comboStepTitleTextView?.text = activity.getString(R.string.please_make_a_selection_to_continue)
                if (comboBuilderBrandFlavorListData.salesItem != null) {
                    val modifierGroups = comboBuilderBrandFlavorListData.salesItem!!.modifierGroups
                    if (modifierGroups != null) {
                        brandSelectionAdapter = BrandSelectionAdapter(modifierGroups, comboBuilderBrandFlavorListData.brandItemClickListener!!, activity)
                    }
                }
                comboRecyclerView?.layoutManager = GridLayoutManager(activity, 3)
                comboRecyclerView?.adapter = brandSelectionAdapter
                if (brandSelectionAdapter != null) {
                    brandSelectionAdapter.notifyDataSetChanged()
                }
                // On a touch scroll or fling, if the holder of the last item reports
                // lastItemStatus, the check runs again 500 ms later. If it is still true, an
                // accessibility event is sent for the adapter's selectedPositionAdapter, and when
                // that is 0 the event goes to position 0.
                comboRecyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {}
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        if (recyclerView.adapter!!.itemCount > 0) {
                            // The check is skipped unless the holder at itemCount - 1 is currently
                            // laid out and is a SelectionBaseViewHolder.
                            val holder = recyclerView.findViewHolderForAdapterPosition(recyclerView.adapter!!.itemCount - 1) as? SelectionBaseViewHolder ?: return
                            if (newState == AbsListView.OnScrollListener.SCROLL_STATE_FLING || newState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                                if (holder.lastItemStatus) {
                                    recyclerView.postDelayed({
                                        // lastItemStatus is read again after the delay, so a
                                        // change during the 500 ms cancels the event.
                                        if (holder.lastItemStatus) {
                                            if (brandSelectionAdapter!!.selectedPositionAdapter != 0) {
                                                PresentationUtil.sendAccessibilityEvent(activity, recyclerView, brandSelectionAdapter!!.selectedPositionAdapter)
                                            } else {
                                                PresentationUtil.sendAccessibilityEvent(activity, recyclerView, 0) //this is for to select next view of serch button
                                            }
                                        }
                                    }, 500)
                                }
                            }
                        }
                    }
                })
            }
        } else if(arrayList[position].isFlavour) {
            val comboBuilderBrandFlavorListData = arrayList[position].comboBuilderBrandFlavorListData
            if (comboBuilderBrandFlavorListData != null) {
                var flavourSelectionAdapter: FlavourSelectionAdapter? = null
                titleTextViewPager?.text = activity.getString(R.string.choose_a_flavor)
                sauceItemLayout?.visibility = View.VISIBLE

                // The sauce row shows the image and name of the modifier group already selected on
                // the coordinator's current item. sauceImage must be non-null for Glide to load
                // into it.
                val selectedModifierGroup = ComboCoordinatorUtil.getInstance().currentItem.selectedModifierGroup
                GlideApp.with(activity).load(selectedModifierGroup?.imageUrl).into(sauceImage!!)
                sauceTextView?.text = selectedModifierGroup?.getDisplayName()
                comboStepTitleTextView?.text = activity.getString(R.string.please_make_a_selection_to_continue)

                // A coordinator is built only when the entry carries a modifier group. It combines
                // the entry's sales item, the bag item at getSalesGroupIndexToDisplay() and that
                // group's id, and its getSauceModifiers() become the flavour choices. Without a
                // modifier group the adapter stays null and the grid is empty.
                val sauceSelectorCoordinator = if (comboBuilderBrandFlavorListData.modifierGroup != null) SauceSelectorCoordinator(
                comboBuilderBrandFlavorListData.salesItem,
                ComboCoordinatorUtil.getInstance().comboBagItem.getBagItems()[comboBuilderBrandFlavorListData.salesGroupIndexToDisplay],
                comboBuilderBrandFlavorListData.modifierGroup!!.id) else null
                if (sauceSelectorCoordinator != null) {
                    val sauceModifiers = sauceSelectorCoordinator.getSauceModifiers()
                    flavourSelectionAdapter = FlavourSelectionAdapter(sauceModifiers,
                        comboBuilderBrandFlavorListData.flavourItemClickListner!!,
                        activity)
                }
                comboRecyclerView?.layoutManager = GridLayoutManager(activity, 3)
                comboRecyclerView?.adapter = flavourSelectionAdapter
                if (flavourSelectionAdapter != null) {
                    flavourSelectionAdapter.notifyDataSetChanged()
                }

                // Uses the same delayed accessibility handling as the brand page, but reads the
                // flavour adapter's selected position.
                comboRecyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {}
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        if (recyclerView.adapter!!.itemCount > 0) {
                            val holder = recyclerView.findViewHolderForAdapterPosition(recyclerView.adapter!!.itemCount - 1) as? SelectionBaseViewHolder ?: return
                            if (newState == AbsListView.OnScrollListener.SCROLL_STATE_FLING || newState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                                if (holder.lastItemStatus) {
                                    recyclerView.postDelayed({
                                        if (holder.lastItemStatus) {
                                            if (flavourSelectionAdapter!!.selectedPositionAdapter != 0) {
                                                PresentationUtil.sendAccessibilityEvent(activity, recyclerView, flavourSelectionAdapter!!.selectedPositionAdapter)
                                            } else {
                                                PresentationUtil.sendAccessibilityEvent(activity, recyclerView, 0) //this is for to select next view of serch button
                                            }
                                        }
                                    }, 500)
                                }
                            }
                        }
                    }
                })
            }
        } else {
            // This is the default step: a list of sales groups or items for one combo slot, with
            // the sauce row hidden.
            sauceItemLayout?.visibility = View.GONE
            val comboBuilderComboListData = arrayList[position].comboBuilderComboListData
            if (comboBuilderComboListData != null) {
                // comboStepTitleTextView, salesGroupToDisplay and both click listeners are
                // asserted non-null at this call.
                comboListSetup(ComboCoordinatorUtil.getInstance(), comboBuilderComboListData.salesGroupIndexToDisplay,
                    (comboStepTitleTextView)!!, comboBuilderComboListData.salesGroupToDisplay!!,
                    comboBuilderComboListData.salesGroupClickListener!!,
                    comboBuilderComboListData.salesItemClickListener!!, isMealDealBuilder)
            }
        }
    }

    /**
     * Sets the step heading, reports analytics, then fills comboRecyclerView with either child
     * sales groups or sales items. Layout and adapter are replaced on every call, so a recycled
     * page never keeps the previous step's list.
     */
    private fun comboListSetup(
            mComboCoordinatorUtil: ComboCoordinatorUtil, mSalesGroupIndexToDisplay: Int,
            mComboStepTitleTextView: TextView, mSalesGroupToDisplay: SalesGroup,
            mSalesGroupClickListener: SalesGroupRecyclerAdapter.SalesGroupClickListener,
            mSalesItemClickListener: SalesItemRecyclerAdapter.SalesItemClickListener,
            isMealDealBuilder: Boolean) {
        if (mComboCoordinatorUtil.comboMenuItem.getSalesGroups() != null) {
            // Index 0 outside the meal builder gets the style heading. Any other index, and every
            // meal builder step, formats choose_your_text with the group name lowercased in
            // Locale.ROOT, so the device locale does not change the casing.
            if (mSalesGroupIndexToDisplay == 0 && !isMealDealBuilder) {
                mComboStepTitleTextView.text = activity.getString(R.string.choose_your_style_title)
            } else {
                mComboStepTitleTextView.text = activity.getString(R.string.choose_your_text,
                    mSalesGroupToDisplay.getDisplayName().toLowerCase(Locale.ROOT))
            }

            CoreConfig.buildAnalyticsCore().trackModalBuilderEvent(titleText + "/" + mComboStepTitleTextView.text, ComboCoordinatorUtil.getInstance()?.comboMenuItem?.displayName)

            // A group with child sales groups lists those groups. A group without any lists its
            // own sales items instead.
            if (mSalesGroupToDisplay.getSalesGroups().isNotEmpty()){
                val salesGroups = mSalesGroupToDisplay.getSalesGroups()
                val salesGroupRecyclerAdapter: SalesGroupRecyclerAdapter
                if (isMealDealBuilder){
                    val linearLayoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
                    comboRecyclerView!!.layoutManager = linearLayoutManager
                } else {
                    // The column count is the group count capped at 3. Two groups give a
                    // two-column grid, and five give three columns that wrap onto a second row.
                    // Reaching this branch already guarantees at least one group.
                    if (salesGroups!!.size < 3) {
                        val layoutManager = GridLayoutManager(activity, salesGroups.size)
                        comboRecyclerView!!.layoutManager = layoutManager
                    } else {
                        val layoutManager = GridLayoutManager(activity, 3)
                        comboRecyclerView?.layoutManager = layoutManager
                    }
                }
                // The group list is passed as a MutableList together with
                // mSalesGroupIndexToDisplay, and the adapter is told whether this is the meal
                // builder before it is attached.
                salesGroupRecyclerAdapter = SalesGroupRecyclerAdapter(salesGroups as MutableList<SalesGroup>,
                    mSalesGroupClickListener, activity as Activity, mSalesGroupIndexToDisplay)
                salesGroupRecyclerAdapter.setIsMealDealBuilder(isMealDealBuilder)
                comboRecyclerView?.adapter = salesGroupRecyclerAdapter
            } else{
                var salesItemRecyclerAdapter: SalesItemRecyclerAdapter? = null
                val salesItems = mSalesGroupToDisplay.getSalesItems()
                if (isMealDealBuilder){
                    val linearLayoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
                    comboRecyclerView!!.layoutManager = linearLayoutManager
                } else {
                    // Uses the same capped column rule as the groups branch, so one item fills a
                    // single column and four items use three. salesItems must be non-null here.
                    if (salesItems!!.size < 3) {
                        val layoutManager = GridLayoutManager(activity, salesItems.size)
                        comboRecyclerView!!.layoutManager = layoutManager
                    } else {
                        val layoutManager = GridLayoutManager(activity, 3)
                        comboRecyclerView?.layoutManager = layoutManager
                    }
                }
                salesItemRecyclerAdapter = SalesItemRecyclerAdapter(salesItems, mSalesItemClickListener, activity)
                salesItemRecyclerAdapter.setIsMealDealBuilder(isMealDealBuilder)
                comboRecyclerView!!.adapter = salesItemRecyclerAdapter
            }
        } else {
            // Logged when the combo menu item has no sales groups. The page then keeps whatever
            // heading and list it had before.
            EvretroLog.LogError("Combo Error: " + "SalesGroup of index: "
                    + mSalesGroupIndexToDisplay + " could be found for combo: "
                    + mComboCoordinatorUtil.comboMenuItem.getMenuItemId())
        }
    }

    /**
     * Holds the page's title view, found through the nutritiontool R class in the same way as
     * titleTextViewPager.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvName: TextView

        init {
            tvName = itemView.findViewById(com.evretro.nutritiontool.R.id.title_text)
        }
    }
}
