/*
 * Shows a dialog listing the modifiers of one modifier group of a sales item, lets the user pick
 * one, and hands the resulting bag item back to whoever opened it. The arguments bundle supplies
 * the sales item, group id, optional preselected modifier, optional offer and flags that pick one
 * of three looks: inline page layout, dropdown or default popup. initView reads those arguments,
 * builds a SauceSelectorCoordinator around a fresh BagItem, and wires a
 * SauceModifierDialogRecyclerAdapter whose selection callback is onModifierSelected. That callback
 * records the choice in the coordinator, delivers the generated bag item to a target fragment, a
 * host activity or a listener, then dismisses. onStart sizes the dialog window from a screen
 * fraction.
 */
package com.evretro.mobile.presentation.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evretro.mobile.R
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.network.util.Endpoints
import com.evretro.mobile.presentation.activity.FreeItemSelectionContainer
import com.evretro.mobile.presentation.activity.ItemDetailBaseActivity
import com.evretro.mobile.presentation.activity.OfferItemActivity
import com.evretro.mobile.presentation.adapter.SauceModifierDialogRecyclerAdapter
import com.evretro.mobile.presentation.glide.DiskCacheFetcher
import com.evretro.mobile.presentation.model.Offer
import com.evretro.mobile.presentation.model.bag.BagItem
import com.evretro.mobile.presentation.model.menu.ModifierInstance
import com.evretro.mobile.presentation.model.menu.SalesItem
import com.evretro.mobile.presentation.util.GlideApp
import com.evretro.mobile.presentation.util.SauceSelectorCoordinator
import java.io.Serializable
import java.util.ArrayList
import java.util.Locale

class ExtraModifierSelectionDialogFragment : EvretroDialogFragment(),
    SauceModifierDialogRecyclerAdapter.ModifierSelectionListener {
    private var salesItem: SalesItem? = null
    private var selectorCoordinator: SauceSelectorCoordinator? = null
    private var sauceModifierDialogRecyclerAdapter: SauceModifierDialogRecyclerAdapter? = null
    private var recyclerView: RecyclerView? = null
    private var sauceTitleText: TextView? = null
    private var chooseOneTitleTextView: TextView? = null
    /**
     * Separate from Fragment.getActivity(); it stays null unless setActivity is called and is used
     * to route results to an ItemDetailBaseActivity.
     */
    private var activity: Activity? = null
    private var mOffer: Offer? = null
    private lateinit var sauceItemLayout: ConstraintLayout
    private lateinit var sauceImage: ImageView
    private lateinit var sauceTextTitle: TextView
    private lateinit var sauceSelectorLayout: ConstraintLayout
    private lateinit var upArrowButton: Button

    /**
     * The four flags are filled from arguments in initView, so they hold their defaults until
     * onCreateView has run.
     */
    private var fromSppLayout: Boolean = false
    private var fromSppDropDown: Boolean = false
    private var fromAddItemButton: Boolean = false
    private var mCallFromMenuCategory: Boolean = false

    /**
     * Only set by newInstance(listener); it is the last delivery route in onModifierSelected.
     */
    private var onSauceSelectedListener: FreeItemSelectionContainer.OnSauceSelectedListener? =
        null

    override fun onStart() {
        // onStart runs after onCreateView, so the flags read in initView are already set when the
        // window is sized here.
        setupDialogViewConfig()
        super.onStart()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(
            R.layout.fragment_extra_modifier_selection_dialog_fragment,
            container,
            false
        )
        val context = requireContext()
        // Passes this fragment as the listener, so adapter selections come back to
        // onModifierSelected below.
        initView(view, context, this)

        return view
    }

    /**
     * Any listener can be passed in; the adapter reports selections only to that listener, not
     * necessarily to this fragment.
     */
    fun initView(
        view: View,
        context: Context,
        modifierSelectionListener: SauceModifierDialogRecyclerAdapter.ModifierSelectionListener
    ) {
        recyclerView = view.findViewById(R.id.sauce_item_recycler)
        sauceTitleText = view.findViewById(R.id.sauce_title_text_view)
        chooseOneTitleTextView = view.findViewById(R.id.choose_one_title_text_view)
        sauceItemLayout = view.findViewById(R.id.sauce_item_layout)
        sauceImage = view.findViewById(R.id.sauce_image)
        sauceTextTitle = view.findViewById(R.id.sauce_text_title)
        sauceSelectorLayout = view.findViewById(R.id.sauce_selector_layout)
        upArrowButton = view.findViewById(R.id.up_arrow_btn)
        val closeButton = view.findViewById<Button>(com.evretro.nutritiontool.R.id.close_btn)

        closeButton.setOnClickListener { dismiss() }

        // A missing sales item leaves salesItem null, and the modifierGroups check further down
        // then skips building the list.
        salesItem =
            arguments?.getSerializable(EXTRA_SALES_ITEM) as SalesItem?
        mOffer = arguments?.getParcelable("offer_argument")

        // CALL_FROM_MENU_CATEGORY is read with an explicit false default; the other flags also
        // default to false when absent.
        arguments?.let {
            fromSppDropDown = it.getBoolean(EXTRA_FROM_SPP_DROPDOWN)
            fromSppLayout = it.getBoolean(EXTRA_FROM_SPP_LAYOUT)
            fromAddItemButton = it.getBoolean(EXTRA_FROM_ADD_ITEM_CTA)
            mCallFromMenuCategory = it.getBoolean(CALL_FROM_MENU_CATEGORY, false)
        }

        when {
            // Branch order matters: if both SPP flags are set, the inline layout styling wins and
            // the dropdown styling is never applied.
            fromSppLayout -> {
                closeButton.visibility = View.GONE
                chooseOneTitleTextView?.visibility = View.VISIBLE
                // The cast assumes the title sits directly in a ConstraintLayout; only its left
                // margin is replaced, and the other margins are copied back unchanged.
                val titleTextParamsRoot =
                    sauceTitleText?.layoutParams as ConstraintLayout.LayoutParams
                sauceTitleText?.gravity = Gravity.START
                titleTextParamsRoot.setMargins(
                    context.getResources()
                        .getDimension(R.dimen.dimen_15_dp).toInt(),
                    titleTextParamsRoot.topMargin,
                    titleTextParamsRoot.rightMargin,
                    titleTextParamsRoot.bottomMargin
                )
                sauceTitleText?.layoutParams = titleTextParamsRoot
            }
            // Dropdown mode turns the title and the list into two separate white rounded cards,
            // the list pushed 5dp below the title.
            fromSppDropDown -> {
                closeButton.visibility = View.GONE
                sauceTitleText?.setBackgroundResource(R.drawable.white_corner_background)
                val titleTextParamsRoot =
                    sauceTitleText?.layoutParams as ConstraintLayout.LayoutParams
                sauceTitleText?.gravity = Gravity.START
                titleTextParamsRoot.setMargins(
                    0,
                    titleTextParamsRoot.topMargin,
                    titleTextParamsRoot.rightMargin,
                    context.getResources()
                        .getDimension(R.dimen.dimen_5_dp).toInt()
                )
                sauceTitleText?.layoutParams = titleTextParamsRoot
                sauceTitleText?.setPadding(
                    context.getResources()
                        .getDimension(R.dimen.dimen_20_dp).toInt(),
                    context.getResources()
                        .getDimension(R.dimen.dimen_15_dp).toInt(),
                    context.getResources()
                        .getDimension(R.dimen.dimen_15_dp).toInt(),
                    context.getResources()
                        .getDimension(R.dimen.dimen_15_dp).toInt()
                )
                recyclerView?.setBackgroundResource(R.drawable.white_corner_background)
                val recyclerViewParam =
                    recyclerView?.layoutParams as ConstraintLayout.LayoutParams
                recyclerViewParam.topMargin =
                    context.getResources()
                        .getDimension(R.dimen.dimen_5_dp).toInt()
                recyclerView?.layoutParams = recyclerViewParam
                recyclerView?.setPadding(
                    context.getResources()
                        .getDimension(R.dimen.dimen_10_dp).toInt(),
                    context.getResources()
                        .getDimension(R.dimen.dimen_10_dp).toInt(),
                    context.getResources()
                        .getDimension(R.dimen.dimen_10_dp).toInt(),
                    context.getResources()
                        .getDimension(R.dimen.dimen_10_dp).toInt()
                )
                // In dropdown mode the up arrow replaces the hidden close button as the way to
                // dismiss.
                upArrowButton.visibility = View.VISIBLE
                upArrowButton.setOnClickListener { dismiss() }
            }
            else -> {
                sauceSelectorLayout.setPadding(
                    0,
                    context.resources.getDimension(R.dimen.margin_medium).toInt(),
                    0,
                    context.resources.getDimension(R.dimen.margin_medium).toInt()
                )
            }
        }

        // The bag item starts with no modifiers; the coordinator records the chosen modifier into
        // it.
        val bagItem =
            BagItem(salesItem, ArrayList<ModifierInstance>())
        // getInt falls back to -1 when the key is missing, so modifierGroupId is null only when
        // there are no arguments, and then selectorCoordinator stays null.
        val modifierGroupId = arguments?.getInt(EXTRA_MODIFIER_GROUP_ID, -1)

        recyclerView?.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        selectorCoordinator =
            modifierGroupId?.let { SauceSelectorCoordinator(salesItem, bagItem, it) }

        // Inside arguments?.let the arguments exist, so modifierGroupId and therefore
        // selectorCoordinator are non-null, which the !! relies on; only SPP modes restore a
        // preselected modifier.
        if (fromSppLayout || fromSppDropDown) {
            arguments
                ?.let {
                    val selectedModifier =
                        it.getSerializable(EXTRA_SELECTED_MODIFIER) as ModifierInstance?
                    if (selectedModifier != null) {
                        selectorCoordinator!!.updateSelectedSauce(selectedModifier)
                    }
                }
        }

        // A freestyle item gets a fixed flavor title; otherwise the group's display name is
        // lowercased with Locale.ROOT so the case mapping does not depend on the device language,
        // e.g. "Sauce" becomes "sauce".
        if (salesItem?.modifierGroups != null) {
            if (salesItem!!.isFreestyle) {
                sauceTitleText?.text = context.getString(R.string.choose_a_flavor)
            } else {
                sauceTitleText?.text = context.getString(
                    R.string.choose_yours_text,
                    selectorCoordinator?.groupDisplayName?.lowercase(Locale.ROOT)
                )
            }

            // Track the modal when it is opened from a menu category
            if (mCallFromMenuCategory) {
                CoreConfig.buildAnalyticsCore()
                    .trackModalBuilderEvent(
                        sauceTitleText?.text.toString(),
                        salesItem!!.displayName
                    )
            }

            // The adapter gets the coordinator's modifier list and currently selected id so it can
            // mark the current choice, plus the mode flags for its own styling.
            sauceModifierDialogRecyclerAdapter =
                selectorCoordinator?.let {
                    SauceModifierDialogRecyclerAdapter(
                        it.sauceModifiers,
                        it.selectedModifierId,
                        modifierSelectionListener,
                        fromSppDropDown,
                        fromSppLayout,
                        salesItem!!.isFreestyle
                    )
                }
            recyclerView?.adapter = sauceModifierDialogRecyclerAdapter

            val layoutManager: LinearLayoutManager

            if (fromSppLayout) {
                recyclerView?.isNestedScrollingEnabled = false
                // The list is laid out inside the parent page, which handles scrolling
                layoutManager = object : LinearLayoutManager(getContext()) {
                    override fun canScrollVertically(): Boolean = false
                }
            } else layoutManager = LinearLayoutManager(
                activity,
                LinearLayoutManager.VERTICAL, false
            )
            // Calling this before the layout manager is attached stores a pending position that is
            // applied on the first layout, so the list opens with the selected modifier at the
            // top.
            layoutManager.scrollToPositionWithOffset(
                selectorCoordinator!!.selectedModifierIndex,
                0
            )
            layoutManager.scrollToPositionWithOffset(
                selectorCoordinator!!.selectedModifierIndex,
                0
            )
            recyclerView?.layoutManager = layoutManager
        }

        // With an offer, a header row shows the item's name and product image above the list.
        if (mOffer != null) {
            sauceItemLayout.visibility = View.VISIBLE
            sauceItemLayout.contentDescription = bagItem.displayName
            sauceTextTitle.text = bagItem.displayName

            // The image URL is built from the sales item's product id as a string.
            val imageUrl = Endpoints.buildUrlForProductImage(sauceImage.context, salesItem?.productId.toString())

            GlideApp.with(sauceImage.context)
                .load(imageUrl)
                .into(sauceImage)

            DiskCacheFetcher
                .load(imageUrl)
                .into(sauceImage)
                .submit()
        }
    }

    /**
     * The cell height the adapter reports is not used by this dialog.
     */
    override fun onCellHeightCalculated(cellHeight: Int) {
    }

    /**
     * Selecting a modifier always ends the dialog: the result is delivered through exactly one
     * route, then dismiss runs.
     */
    override fun onModifierSelected(selectedModifier: ModifierInstance?) {
        selectorCoordinator?.updateSelectedSauce(
            selectedModifier
        )

        // trigger sauce click event
        val bundle = Intent()
        // The coordinator builds the customized bag item from the selection just recorded, and it
        // travels under the "customized_menu_item" key.
        bundle.putExtra(ItemDetailBaseActivity.INTENT_EXTRA_CUSTOM_ITEM, selectorCoordinator?.generateBagItem() as Serializable?)
        val targetFragment = targetFragment
        // A target fragment takes priority and receives the data through onActivityResult with
        // request code 1010 and RESULT_OK.
        if (targetFragment != null) {
            targetFragment.onActivityResult(
                MenuCategoryFragment.REQUEST_CODE_SAUCE_DIALOG,
                Activity.RESULT_OK,
                bundle
            )
        } else {
            // The ItemDetailBaseActivity route checks the field set by setActivity, while the
            // OfferItemActivity route checks the fragment's real host, so the first is taken only
            // after setActivity was called with such an activity.
            if (activity is ItemDetailBaseActivity)
                (activity as? ItemDetailBaseActivity)?.sauceSelectedEvent(bundle, fromAddItemButton)
            else if (getActivity() is OfferItemActivity) {
                (getActivity() as OfferItemActivity).sauceSelectedEvent(bundle)
            } else {
                // Last route: a fresh bag item goes to the listener from newInstance(listener); if
                // none was given, the selection is not delivered anywhere.
                selectorCoordinator?.generateBagItem()?.let {
                    onSauceSelectedListener?.onSauceSelectedEvent(it)
                }
            }
        }

        // Runs after every delivery route, so the dialog closes even when no receiver was found.
        dismiss()
    }

    // set dialog height and width
    private fun setupDialogViewConfig() {
        // Width and height share one fraction read as a float from a dimen resource; with 0.9 on a
        // 1080x2340 screen the window is 972 by 2106 pixels.
        val metrics = resources.displayMetrics
        val resourcePercentage = TypedValue()
        resources.getValue(R.dimen.sauce_dressing_dialog_Width, resourcePercentage, true)
        val width: Int = (metrics.widthPixels * resourcePercentage.float).toInt()
        val height: Int = (metrics.heightPixels * resourcePercentage.float).toInt()
        // The attributes are changed on this copy and only take effect when assigned back to the
        // window below.
        val params = dialog?.window?.attributes

        // setup dialog height and width for sauceSelector layout
        if (fromSppDropDown) {
            // A transparent window lets the title and list cards draw their own rounded
            // backgrounds; the height is cut to 80%, e.g. 2106 becomes 1684.
            dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
            dialog?.window?.setGravity(Gravity.CENTER_VERTICAL)
            // Dropdown mode explicitly allows dismissing by back or by tapping outside.
            dialog?.setCancelable(true)
            params?.width = width
            params?.height = (height * 80f / 100f).toInt()
            dialog?.window?.attributes = params
        } else {
            // Every other mode uses the full fraction-sized window with a rounded white
            // background.
            params?.width = width
            params?.height = height
            dialog?.window?.attributes = params
            dialog?.window?.setBackgroundDrawableResource(R.drawable.white_corner_background_for_dialog)
        }
    }

    /**
     * Must be called before the view is created for the ItemDetailBaseActivity route and the
     * activity-based layout managers to use it.
     */
    fun setActivity(activity: Activity) {
        this.activity = activity
    }


    companion object {
        /**
         * Argument keys that callers put into the fragment's arguments and initView reads back.
         */
        const val EXTRA_SALES_ITEM = "com.evretro.mobile.salesItemExtra"
        const val EXTRA_MODIFIER_GROUP_ID = "com.evretro.mobile.modifierGroupIdExtra"
        const val EXTRA_SELECTED_MODIFIER = "com.evretro.mobile.selectedModifier"

        const val EXTRA_FROM_SPP_DROPDOWN = "com.evretro.mobile.modifierFromSppDropDown"
        const val EXTRA_FROM_SPP_LAYOUT = "com.evretro.mobile.modifierFromSppLayout"
        const val EXTRA_FROM_ADD_ITEM_CTA = "com.evretro.mobile.modifierFromAddItemButton"
        const val CALL_FROM_MENU_CATEGORY = "call_from_menu_category"

        /**
         * The caller must still set arguments with at least the sales item and modifier group id
         * before the dialog is shown.
         */
        fun newInstance(): ExtraModifierSelectionDialogFragment {
            return ExtraModifierSelectionDialogFragment()
        }

        /**
         * Same as the plain factory, but stores a listener that receives the bag item when no
         * target fragment or matching activity handles it.
         */
        fun newInstance(listener: FreeItemSelectionContainer.OnSauceSelectedListener): ExtraModifierSelectionDialogFragment {
            val fragment = ExtraModifierSelectionDialogFragment()
            fragment.onSauceSelectedListener = listener
            return fragment
        }

    }
}
