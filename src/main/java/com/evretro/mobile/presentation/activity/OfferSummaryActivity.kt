/*
 * Shows the summary of one offer or reward, with a reward slot and a qualifying-item slot, and
 * lets the user fill, edit or swap each slot before adding them to the bag. Both slots live in the
 * shared OfferManager instance rather than in this activity, so populateView can be rerun at any
 * time to redraw the screen from that state. Edit and swap screens are launched for a result, and
 * onActivityResult or onFlavourSelected writes the returned item into the slot chosen by index,
 * then calls populateView again. Pressing add puts the items not yet in the bag into
 * ShoppingBagCore, attaches the offer or reward, and returns them to the caller in a result
 * bundle.
 */
package com.evretro.mobile.presentation.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.evretro.mobile.R
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.config.setSafeOnClickListener
import com.evretro.mobile.core.CoreBaseResponseListener
import com.evretro.mobile.core.analytics.AnalyticsCore
import com.evretro.mobile.core.analytics.SurveyManager
import com.evretro.mobile.core.analytics.model.ItemAddedEvent
import com.evretro.mobile.core.customer.preference.PreferenceCore
import com.evretro.mobile.core.menu.menu.MenuCore
import com.evretro.mobile.core.menu.nutrition.NutritionCore
import com.evretro.mobile.core.offer.OfferManager
import com.evretro.mobile.core.order.bag.ShoppingBagCore
import com.evretro.mobile.databinding.ActivityOfferSummaryBinding
import com.evretro.mobile.network.model.menu.NutritionData
import com.evretro.mobile.network.util.Endpoints
import com.evretro.mobile.presentation.fragment.FreestyleBrandSelectionDialogFragment
import com.evretro.mobile.presentation.fragment.MyRewardDetailsFragment
import com.evretro.mobile.presentation.glide.DiskCacheFetcher
import com.evretro.mobile.presentation.model.Offer
import com.evretro.mobile.presentation.model.bag.BagItem
import com.evretro.mobile.presentation.model.menu.ModifierGroup
import com.evretro.mobile.presentation.util.BagItemFormatter
import com.evretro.mobile.presentation.util.ComboCoordinatorUtil
import com.evretro.mobile.presentation.util.GlideApp
import com.evretro.mobile.presentation.util.ItemDetailCoordinator
import com.evretro.mobile.presentation.util.PresentationUtil
import com.evretro.mobile.presentation.util.extensions.getCaloriesDescriptionByLocation
import com.evretro.mobile.presentation.widget.TopBagView
import java.util.Locale
import java9.util.Lists

/**
 * Acts as the click listener for the add-to-bag button and receives flavour choices from
 * FreestyleBrandSelectionDialogFragment; onBrandSelected has no effect here.
 */
class OfferSummaryActivity : EvretroActivity(), View.OnClickListener,
    FreestyleBrandSelectionDialogFragment.OnBrandFlavourSelectionListener {
    private lateinit var mBinding: ActivityOfferSummaryBinding
    private lateinit var mShoppingBagCore: ShoppingBagCore
    private lateinit var mAnalyticsCore: AnalyticsCore
    /**
     * Built in init from the current offer; used to start the combo-summary or CCFS flow when the
     * qualifying slot is empty and there is only one qualifying option.
     */
    private lateinit var freeItemSelectionContainer: FreeItemSelectionContainer
    private lateinit var offer: Offer
    private lateinit var mPreferenceCore: PreferenceCore
    private lateinit var mMenuCore: MenuCore
    private lateinit var mNutritionCore: NutritionCore
    /**
     * Set to true only when the qualifying item's nutrition data arrives.
     */
    private var isEditEnabled: Boolean = false
    /**
     * Shared holder of rewardItem, qualifyingItem and the candidate lists offerRewardItems and
     * offerQualifyingItems; every read in this class goes through it, and it is written only
     * through saveRewardItem, saveQualifyingItem and resetOffer.
     */
    private val offerManager = OfferManager.mInstance
    /**
     * Keeps the TopBagView instance installed as the bag menu item's action view.
     */
    private var mTopBagViewEvretroActivityRef: TopBagView? = null
    /**
     * Slot being edited: -1 none, 0 the reward slot, 1 the qualifying slot; it decides where
     * results are saved and what is_reward_item is sent to edit screens, and populateView resets
     * it to -1.
     */
    private var index: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The binding must exist before init, because populateView and the click wiring use it.
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_offer_summary)

        init()
    }

    /**
     * Cores are built first because populateView and getNutritionData hand them to
     * ItemDetailCoordinator. Without an offer_argument extra the activity finishes at once and
     * draws nothing.
     */
    private fun init() {
        initCoreObject()

        if (intent.hasExtra("offer_argument")) {
            // The !! makes a present extra that reads back as null throw here instead of later.
            offer = intent.getParcelableExtra<Offer>("offer_argument")!!
            freeItemSelectionContainer = FreeItemSelectionContainer(
                this,
                offer,
                false,
                true
            )
            populateView()

            mBinding.buttonAddToBag.setOnClickListener(this)
            // Runs after populateView and the button listener are set up, so the simulated clicks
            // reach the real handlers.
            checkFreeItemAlreadyPresentInBag()
        } else {
            finish()
        }
    }

    /**
     * Skips ahead when the bag already holds part of the offer. If only the reward is in the bag
     * and no qualifying item is chosen, it taps the qualifying slot to open its selection flow and
     * returns, so add is not pressed. If the qualifying item is already in the bag, it taps add,
     * which adds whatever is left and finishes.
     */
    private fun checkFreeItemAlreadyPresentInBag() {
        if (offerManager.qualifyingItem == null && offerManager.rewardItem?.existInBag == true) {
            mBinding.layoutOfferItem.root.performClick()
            return
        }
        if (offerManager.qualifyingItem?.existInBag == true) {
            mBinding.buttonAddToBag.performClick()
        }
    }

    private fun initCoreObject() {
        mShoppingBagCore = CoreConfig.shoppingBagCoreInstance()
        mAnalyticsCore = CoreConfig.buildAnalyticsCore()
        mPreferenceCore = CoreConfig.buildPreferenceCore()
        mMenuCore = CoreConfig.menuCoreInstance()
        mNutritionCore = CoreConfig.buildNutritionCore()
    }

    /**
     * The toolbar home arrow goes through onBackPressed, so it resets the offer and navigates the
     * same way as the system back key.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Leaving without adding clears the offer from OfferManager, clears IN_OFFER_FUNNEL and
     * finishes itself instead of calling super.
     */
    override fun onBackPressed() {
        offerManager?.resetOffer()
        IN_OFFER_FUNNEL = false

        // HomeActivity is reused through CLEAR_TOP and SINGLE_TOP and told which screen called it.
        val intent = Intent(this, HomeActivity::class.java)
            .putExtra(
                EvretroActivity.CALLING_ENTITY_EXTRA,
                this@OfferSummaryActivity.javaClass.simpleName
            )
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        // startActivities places RewardOfferActivity above HomeActivity, so going back from the
        // rewards list lands on home.
        val intent1 = Intent(this, RewardOfferActivity::class.java)

        // For offers (not rewards), RewardOfferActivity gets offer_or_rewards 2 and an exit click
        // is tracked; rewards get neither.
        if (!offer.isReward) {
            intent1.putExtra("offer_or_rewards", 2)
            mAnalyticsCore.trackButtonClickEvent(
                "Offer Summary Page",
                "Exit",
                "Offer Summary Page".lowercase(Locale.ROOT)
            )
        }

        startActivities(arrayOf(intent, intent1))
        finish()
    }

    /**
     * Redraws the whole screen from OfferManager and reinstalls every click listener, so it is
     * safe to call again after any slot changes. checkQualifyingItem runs before the slots are
     * drawn so a qualifying item it creates automatically shows up in this same pass.
     */
    private fun populateView() {
        index = -1
        changeUiForValidCoupon()
        checkQualifyingItem()
        mBinding.offerItemTextView.text = offer.offerTitle

        // The offer image URL is built from the offer's msgCtrImage and imageUrl; the placeholder
        // is shown when loading fails or the URL is null.
        val offerImageStringUrl = Endpoints.buildUrlForOfferImage(this, offer.msgCtrImage, offer.imageUrl)
        val factory: DrawableCrossFadeFactory = DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build()

        GlideApp.with(this)
            .load(offerImageStringUrl)
            .fallback(R.drawable.img_offers_placeholder)
            .error(R.drawable.img_offers_placeholder)
            .transition(DrawableTransitionOptions.withCrossFade(factory))
            .into(mBinding.offerItemImageView)

        DiskCacheFetcher.load(offerImageStringUrl).into(mBinding.offerItemImageView).submit()

        // The reward slot is filled only when a reward item exists. Nutrition is requested with
        // callNext true, so the qualifying item's calories are fetched from the reward's success
        // callback; without a reward item, or if the reward fetch fails, the qualifying calories
        // are never requested.
        offerManager.rewardItem?.let {
            setComboOrCustomiseText(it, true)
            getNutritionData(offerManager.rewardItem!!, rewardItem = true, callNext = true)
            // Freestyle items show the image of their selected modifier group, not the product
            // image.
            val itemImageUrl: String? = if (offerManager.rewardItem?.isFreeStyle == true) {
                offerManager.rewardItem?.selectedModifierGroup?.imageUrl
            } else {
                Endpoints.buildUrlForProductImage(this, offerManager.rewardItem?.productId)
            }
            GlideApp.with(this)
                .load(itemImageUrl)
                .centerCrop()
                .transition(DrawableTransitionOptions.withCrossFade(factory))
                .into(mBinding.layoutRewardItem.offersItemImage)

            DiskCacheFetcher.load(itemImageUrl).into(mBinding.layoutRewardItem.offersItemImage).submit()

            // A freestyle name joins the lowercased short description with the flavour's display
            // name before toTitleCase, for example "COLA" and "Cherry" become "cola Cherry" before
            // title casing.
            mBinding.layoutRewardItem.offerItemNameTv.text = if (offerManager.rewardItem?.isFreeStyle == true) {
                toTitleCase(
                    offerManager.rewardItem?.salesItem?.shortDescription?.lowercase(
                        Locale.getDefault()
                    ) + " " + offerManager.rewardItem?.selectedModifierGroup?.displayName
                )
            } else{
                offerManager.rewardItem?.displayName
            }

            // Swapping the reward always opens OfferItemActivity with is_reward_item true; its
            // result comes back under SWAP_OFFER_REWARD_ITEM and only triggers a redraw.
            mBinding.layoutRewardItem.tvSwap.setSafeOnClickListener {
                val intent = Intent(this, OfferItemActivity::class.java).putExtra(
                    "offer_argument",
                    offer
                ).putExtra("is_reward_item", true)
                    .putExtra("is_from_offer_summary", true)
                startActivityForResult(intent, SWAP_OFFER_REWARD_ITEM)
            }
        }

        offerManager.qualifyingItem?.let {
            setComboOrCustomiseText(offerManager.qualifyingItem!!, false)
            // Image source has three cases: the flavour image for freestyle, the image
            // configuration for a combo (isGroup), and the product image otherwise.
            val itemImageUrl: String? = if (offerManager.qualifyingItem?.isFreeStyle == true) {
                offerManager.qualifyingItem?.selectedModifierGroup?.imageUrl
            } else if (offerManager.qualifyingItem?.isGroup == true) {
                Endpoints.buildUrlForImageByType(this, offerManager.qualifyingItem?.productImageConfiguration)
            } else {
                Endpoints.buildUrlForProductImage(this, offerManager.qualifyingItem?.productId)
            }

            GlideApp.with(this)
                .load(itemImageUrl)
                .centerCrop()
                .transition(DrawableTransitionOptions.withCrossFade(factory))
                .into(mBinding.layoutOfferItem.offersItemImage)

            DiskCacheFetcher.load(itemImageUrl).into(mBinding.layoutOfferItem.offersItemImage).submit()

            mBinding.layoutOfferItem.offerItemNameTv.text = if (offerManager.qualifyingItem?.isFreeStyle == true) {
                toTitleCase(
                    offerManager.qualifyingItem?.salesItem?.shortDescription?.lowercase(
                        Locale.getDefault()
                    ) + " " + offerManager.qualifyingItem?.selectedModifierGroup?.displayName
                )
            } else{
                offerManager.qualifyingItem?.displayName
            }
            // With more than one qualifying option the picker opens; with one or none, the caller
            // gets RESULT_OK carrying move_to_menu_fragment and this screen finishes.
            mBinding.layoutOfferItem.tvSwap.setSafeOnClickListener {
                if (offerManager.offerQualifyingItems.size > 1) {
                    val intent = Intent(this, OfferItemActivity::class.java).putExtra(
                        "offer_argument",
                        offer
                    ).putExtra("is_reward_item", false)
                        .putExtra("is_from_offer_summary", true)
                    startActivityForResult(intent, SWAP_OFFER_REWARD_ITEM)
                } else {
                    val intent = Intent().putExtra("move_to_menu_fragment", true)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
        }

        // Tapping the reward slot does nothing when the reward is already in the bag or there is
        // no reward item; otherwise it marks slot 0 and opens the editor.
        mBinding.layoutRewardItem.root.setSafeOnClickListener {
            if (offerManager.rewardItem?.existInBag == true) {
                return@setSafeOnClickListener
            }
            offerManager.rewardItem?.let {
                index = 0
                onEditBagItem(offerManager.rewardItem!!)
            }
        }
        mBinding.layoutOfferItem.root.setSafeOnClickListener {
            // A null existInBag also blocks editing, because the check is != false.
            if (offerManager.qualifyingItem != null) {
                // Only items that are known not to be in the bag can be edited
                if (offerManager.qualifyingItem?.existInBag != false) {
                    return@setSafeOnClickListener
                }
            }
            // Slot 1 is marked even when the qualifying slot is empty, so a result from the flows
            // started below is saved as the qualifying item.
            index = 1
            offerManager.qualifyingItem?.let {
                onEditBagItem(offerManager.qualifyingItem!!)
            } ?: run {
                // With exactly one option, a combo starts the combo summary flow and a freestyle
                // item starts the CCFS flow; a single plain item normally has no path here because
                // checkQualifyingItem has already saved it.
                if (offerManager.offerQualifyingItems.size == 1) {
                    val salesItem = offerManager.offerQualifyingItems.get(0).defaultSalesItem
                    if (offerManager.offerQualifyingItems.get(0).salesGroups.isNotEmpty()) {
                        freeItemSelectionContainer.startComboSummaryActivity(offerManager.offerQualifyingItems.get(0), salesItem)
                    } else if (salesItem?.isFreestyle == true) {
                        freeItemSelectionContainer.startCCFSFlow(salesItem)
                    }
                } else if (offerManager.offerQualifyingItems.size > 1) {
                    val intent = Intent(this, OfferItemActivity::class.java).putExtra(
                        "offer_argument",
                        offer
                    ).putExtra("is_reward_item", false)
                        .putExtra("is_from_offer_summary", true)
                    startActivityForResult(intent, SWAP_OFFER_REWARD_ITEM)
                } else {
                    val intent = Intent().putExtra("move_to_menu_fragment", true)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
        }

        // Runs after both slots are drawn and decides which of edit, swap and swap-edit each slot
        // shows.
        checkEditSwapButtonVisibility()
        // Adding is possible only when both slots are filled.
        mBinding.buttonAddToBag.isEnabled =
            offerManager.rewardItem != null && offerManager.qualifyingItem != null
    }

    /**
     * Sets combo/customised text to view.
     */
    private fun setComboOrCustomiseText(item: BagItem, isReward: Boolean) {
        // A combo gets one row per sub-item; a single item gets at most one row showing only its
        // modifiers. Clearing the container before adding keeps repeated populateView calls from
        // stacking rows.
        val isCombo = item.isGroup

        if (isCombo) {
            for (i in 0 until item.bagItems.size) {
                // The slot's container is cleared on the first pass only, so rows added by later
                // passes of this loop stay.
                if (i == 0) {
                    if(isReward){
                        mBinding.layoutRewardItem.llLayoutCustomItem.removeAllViews()
                    }else{
                        mBinding.layoutOfferItem.llLayoutCustomItem.removeAllViews()
                    }
                }

                // Rows are inflated with attachToRoot false so they take their layout params from
                // the container, and they are added at the end of each pass.
                val inflater = LayoutInflater.from(this)
                val rowComboMain: View
                if(item.isReward){
                    rowComboMain =
                        inflater.inflate(
                            R.layout.row_customise_offer_summary,
                            mBinding.layoutRewardItem.llLayoutCustomItem, false
                        )
                }else{
                    rowComboMain =
                        inflater.inflate(
                            R.layout.row_customise_offer_summary,
                            mBinding.layoutOfferItem.llLayoutCustomItem, false
                        )
                }

                // Freestyle sub-items are named from their description plus the chosen flavour;
                // the others use displayName.
                if (item.bagItems[i].isFreeStyle) {
                    rowComboMain.findViewById<TextView>(R.id.offers_item_combo_items_tv)
                        .text = toTitleCase(
                        item.bagItems[i].salesItem.shortDescription + " " + item.bagItems[i].selectedModifierGroup?.displayName
                    )
                } else {
                    rowComboMain.findViewById<TextView>(R.id.offers_item_combo_items_tv)
                        .text = item.bagItems[i].displayName
                }

                val productModifierOptionsString =
                    BagItemFormatter.buildProductPageModifierOptionsForCombo(
                        this,
                        item.bagItems[i]
                    )
                // A non-freestyle sub-item hides the whole customisation block when it has no
                // modifier text, while a freestyle sub-item always shows the text, even if it is
                // empty.
                if (!item.bagItems[i].isFreeStyle) {
                    if (!TextUtils.isEmpty(productModifierOptionsString)) {
                        rowComboMain.findViewById<TextView>(R.id.offers_item_customise_tv)
                            .text = productModifierOptionsString
                        // The max width is set in a posted runnable so that measuredWidth holds
                        // real values after layout instead of zero before it.
                        rowComboMain.findViewById<TextView>(R.id.tv_right_parenthesis)
                            .post {
                                rowComboMain.findViewById<TextView>(R.id.offers_item_customise_tv).maxWidth =
                                    rowComboMain.findViewById<LinearLayout>(R.id.llCustomisation).measuredWidth -
                                            rowComboMain.findViewById<TextView>(R.id.tv_left_parenthesis).measuredWidth -
                                            rowComboMain.findViewById<TextView>(R.id.tv_left_parenthesis).measuredWidth
                            }
                    } else {
                        rowComboMain.findViewById<LinearLayout>(R.id.llCustomisation).visibility =
                            View.GONE
                    }
                } else {
                    rowComboMain.findViewById<TextView>(R.id.offers_item_customise_tv).text =
                        productModifierOptionsString
                    rowComboMain.findViewById<TextView>(R.id.tv_right_parenthesis)
                        .post {
                            rowComboMain.findViewById<TextView>(R.id.offers_item_customise_tv).maxWidth =
                                rowComboMain.findViewById<LinearLayout>(R.id.llCustomisation).measuredWidth -
                                        rowComboMain.findViewById<TextView>(R.id.tv_left_parenthesis).measuredWidth -
                                        rowComboMain.findViewById<TextView>(R.id.tv_left_parenthesis).measuredWidth
                        }
                }
                if(isReward){
                    mBinding.layoutRewardItem.llLayoutCustomItem.addView(rowComboMain)
                }else{
                    mBinding.layoutOfferItem.llLayoutCustomItem.addView(rowComboMain)
                }
            }
        } else {
            // For a single item the container is always cleared, but a row is added only when the
            // modifier summary is non-empty, so an item without modifiers shows no customisation
            // row.
            if(isReward){
                mBinding.layoutRewardItem.llLayoutCustomItem.removeAllViews()
            }else{
                mBinding.layoutOfferItem.llLayoutCustomItem.removeAllViews()
            }

            val productModifierOptionsString =
                BagItemFormatter.buildProductPageModifierOptionsForCombo(this, item)
            if (!TextUtils.isEmpty(productModifierOptionsString)) {
                val inflater = LayoutInflater.from(this)
                val rowComboMain: View

                if(item.isReward){
                    rowComboMain =
                        inflater.inflate(
                            R.layout.row_customise_offer_summary,
                            mBinding.layoutRewardItem.llLayoutCustomItem, false
                        )
                }else{
                    rowComboMain =
                        inflater.inflate(
                            R.layout.row_customise_offer_summary,
                            mBinding.layoutOfferItem.llLayoutCustomItem, false
                        )
                }


                // The parentheses are blanked and the item name hidden, so the row shows only the
                // modifier text under the item's own name.
                rowComboMain.findViewById<TextView>(R.id.tv_left_parenthesis)
                    .text = ""
                rowComboMain.findViewById<TextView>(R.id.tv_right_parenthesis)
                    .text = ""

                rowComboMain.findViewById<TextView>(R.id.offers_item_combo_items_tv).visibility =
                    View.GONE

                rowComboMain.findViewById<TextView>(R.id.offers_item_customise_tv)
                    .text = productModifierOptionsString

                rowComboMain.findViewById<TextView>(R.id.tv_right_parenthesis)
                    .post {
                        rowComboMain.findViewById<TextView>(R.id.offers_item_customise_tv).maxWidth =
                            rowComboMain.findViewById<LinearLayout>(R.id.llCustomisation).measuredWidth -
                                    rowComboMain.findViewById<TextView>(R.id.tv_left_parenthesis).measuredWidth -
                                    rowComboMain.findViewById<TextView>(R.id.tv_left_parenthesis).measuredWidth
                    }

                if(isReward){
                    mBinding.layoutRewardItem.llLayoutCustomItem.addView(rowComboMain)
                }else{
                    mBinding.layoutOfferItem.llLayoutCustomItem.addView(rowComboMain)
                }
            }
        }
    }

    /**
     * Fills the qualifying slot on its own when it is empty and there is exactly one candidate,
     * and that candidate is a plain item: not freestyle and without sales groups. The new BagItem
     * uses the candidate's default sales item and an empty modifier list. A null default sales
     * item fails the == false test, so nothing is saved.
     */
    private fun checkQualifyingItem() {
        offerManager.qualifyingItem ?: run {
            if (offerManager.offerQualifyingItems.isNotEmpty() && offerManager.offerQualifyingItems.size == 1) {
                val defaultSalesItem = offerManager.offerQualifyingItems.get(0).defaultSalesItem
                if (defaultSalesItem?.isFreestyle == false && offerManager.offerQualifyingItems.get(
                        0
                    ).salesGroups.isEmpty()
                ) {
                    val bagItem = BagItem(defaultSalesItem, arrayListOf())
                    offerManager.saveQualifyingItem(bagItem)
                }
            }
        }
    }

    private fun checkEditSwapButtonVisibility() {
        // The reward slot's buttons are changed only when a reward item exists: all hidden when it
        // is in the bag, swap shown for several candidates, and a plain edit label with its
        // compound drawables cleared for one candidate. An empty candidate list leaves the buttons
        // as they are.
        offerManager.rewardItem?.let {
            if (offerManager.rewardItem?.existInBag == true) {
                mBinding.layoutRewardItem.tvEdit.visibility = View.GONE
                mBinding.layoutRewardItem.tvSwap.visibility = View.GONE
                mBinding.layoutRewardItem.tvSwapEdit.visibility = View.GONE
            } else {
                if (offerManager.offerRewardItems.isNotEmpty()) {
                    if (offerManager.offerRewardItems.size > 1) {
                        mBinding.layoutRewardItem.tvEdit.visibility = View.GONE
                        mBinding.layoutRewardItem.tvSwap.visibility = View.VISIBLE
                        mBinding.layoutRewardItem.tvSwapEdit.visibility = View.VISIBLE
                    } else if (offerManager.offerRewardItems.size == 1) {
                        mBinding.layoutRewardItem.tvEdit.visibility = View.VISIBLE
                        mBinding.layoutRewardItem.tvEdit.text = getString(R.string.bag_menu_edit)
                        mBinding.layoutRewardItem.tvEdit.setCompoundDrawablesRelative(
                            null,
                            null,
                            null,
                            null
                        )
                        mBinding.layoutRewardItem.tvSwap.visibility = View.GONE
                        mBinding.layoutRewardItem.tvSwapEdit.visibility = View.GONE
                    }
                }
            }
        }

        // The qualifying slot follows the same rules, except that an empty candidate list shows
        // swap, which leads back to the menu.
        offerManager.qualifyingItem?.let {
            if (offerManager.qualifyingItem?.existInBag == true) {
                mBinding.layoutOfferItem.tvEdit.visibility = View.GONE
                mBinding.layoutOfferItem.tvSwap.visibility = View.GONE
                mBinding.layoutOfferItem.tvSwapEdit.visibility = View.GONE
            } else {
                if (offerManager.offerQualifyingItems.isNotEmpty()) {
                    if (offerManager.offerQualifyingItems.size > 1) {
                        mBinding.layoutOfferItem.tvEdit.visibility = View.GONE
                        mBinding.layoutOfferItem.tvSwap.visibility = View.VISIBLE
                        mBinding.layoutOfferItem.tvSwapEdit.visibility = View.VISIBLE
                    } else if (offerManager.offerQualifyingItems.size == 1) {
                        mBinding.layoutOfferItem.tvEdit.visibility = View.VISIBLE
                        mBinding.layoutOfferItem.tvEdit.text = getString(R.string.bag_menu_edit)
                        mBinding.layoutOfferItem.tvEdit.setCompoundDrawablesRelative(
                            null,
                            null,
                            null,
                            null
                        )
                        mBinding.layoutOfferItem.tvSwap.visibility = View.GONE
                        mBinding.layoutOfferItem.tvSwapEdit.visibility = View.GONE
                    }
                } else {
                    mBinding.layoutOfferItem.tvEdit.visibility = View.GONE
                    mBinding.layoutOfferItem.tvSwap.visibility = View.VISIBLE
                    mBinding.layoutOfferItem.tvSwapEdit.visibility = View.VISIBLE
                }
            }

        }
    }

    /**
     * Opens Activity to edit [BagItem].
     *
     * @param item [BagItem] object that is to be edited.
     */
    private fun onEditBagItem(item: BagItem) {
        // Both branches launch with request code 7645, which onActivityResult handles as an edit
        // result, and pass is_reward_item from index.
        mAnalyticsCore.storeLastList("Cart")

        // A combo needs its full menu item, fetched for the current location, before
        // ComboSummaryActivity can open; ComboCoordinatorUtil is given the bag item being edited.
        // If the fetch fails, nothing opens.
        if (item.isGroup) {
            val evretroLocation = mCustomerCore?.loadCurrentLocation()!!
            mMenuCore.getMenuItem(
                evretroLocation,
                item.menuItemId,
                object : MenuCore.MenuItemFetchCallback {
                    override fun onCompletionSuccess(response: com.evretro.mobile.presentation.model.menu.MenuItem) {
                        val comboSummaryIntent = Intent(
                            this@OfferSummaryActivity,
                            ComboSummaryActivity::class.java
                        )
                        comboSummaryIntent.putExtra("cart_menu_item", response)
                        comboSummaryIntent.putExtra("is_editing", true)
                        comboSummaryIntent.putExtra("offer_argument", offer)
                        comboSummaryIntent.putExtra("is_reward_item", index == 0)
                        ComboCoordinatorUtil.getInstance().comboBagItem = item
                        startActivityForResult(
                            comboSummaryIntent,
                            BagActivity.REQUEST_CODE_EDIT_ITEM
                        )
                    }

                    override fun onCompletionFailure(exception: String) {}
                })
        } else {
            // Single items are handed to ItemDetailCoordinator before ItemDetailBaseActivity
            // starts, so the detail screen opens on this item and sales item.
            ItemDetailCoordinator.getInstance().setBagItem(item)
            ItemDetailCoordinator.getInstance().setSelectedSalesItem(item.salesItem)
            val comboSummaryIntent =
                Intent(this, ItemDetailBaseActivity::class.java)
            comboSummaryIntent.putExtra(ItemDetailBaseActivity.INTENT_EXTRA_IS_EDITING_TAG, true)
            comboSummaryIntent.putExtra("is_reward_item", index == 0)
            comboSummaryIntent.putExtra("offer_argument", offer)
            startActivityForResult(comboSummaryIntent, BagActivity.REQUEST_CODE_EDIT_ITEM)
        }
    }

    /**
     * calls the nutrition detail fetch api.
     */
    private fun getNutritionData(item: BagItem, rewardItem : Boolean, callNext : Boolean = false) {
        // Loads the calories for one slot through the shared ItemDetailCoordinator: the item, the
        // cores and two callbacks are set, then fetchMenuItems starts. The menu callback stores
        // the menu item and calls fetchNutritionData, whose callback writes the calories text.
        // Both slots use the same coordinator, so the qualifying fetch is started only from the
        // reward's success callback and the two never run at once. Failures are ignored and the
        // calories view stays as it was.
        ItemDetailCoordinator.getInstance().setBagItem(item)
        ItemDetailCoordinator.getInstance()
            .setSelectedSalesItem(item.salesItem)
        ItemDetailCoordinator.getInstance()
            .setShoppingBagCore(mShoppingBagCore)
        ItemDetailCoordinator.getInstance()
            .setCustomerCore(mCustomerCore)
        ItemDetailCoordinator.getInstance().setMenuCore(mMenuCore)
        ItemDetailCoordinator.getInstance()
            .setNutritionCore(mNutritionCore)
        ItemDetailCoordinator.getInstance().setMenuItemFetchCallback(
            object : MenuCore.MenuItemFetchCallback {
                override fun onCompletionSuccess(response: com.evretro.mobile.presentation.model.menu.MenuItem) {
                    ItemDetailCoordinator.getInstance().setMenuItem(response)
                    ItemDetailCoordinator.getInstance().fetchNutritionData()
                }

                override fun onCompletionFailure(exception: String) {}
            }
        )
        ItemDetailCoordinator.getInstance().setNutritionDataCallback(object : CoreBaseResponseListener<NutritionData> {
            override fun onCompletionSuccess(nutritionData: NutritionData) {
                // Results that arrive while the activity is finishing are dropped, so a closing
                // screen's views are left untouched.
                if (!this@OfferSummaryActivity.isFinishing) {
                    if(rewardItem){
                        mBinding.layoutRewardItem.offersItemCaloriesTv.text =
                            getFormattedCaloriesDescription(nutritionData)

                        mBinding.layoutRewardItem.offersItemCaloriesTv.visibility = View.VISIBLE
                        // callNext is passed as false on the chained call, so the chain stops
                        // after the qualifying item.
                        if(callNext) {
                            offerManager.qualifyingItem?.let { qualifyingItem ->
                                getNutritionData(
                                    qualifyingItem,false,false
                                )
                            }
                        }
                    }else{
                        mBinding.layoutOfferItem.offersItemCaloriesTv.text =
                            getFormattedCaloriesDescription(nutritionData)

                        mBinding.layoutOfferItem.offersItemCaloriesTv.visibility = View.VISIBLE
                        isEditEnabled = true
                    }
                }
            }

            override fun onCompletionFailure(exception: String) {}
        })
        ItemDetailCoordinator.getInstance().fetchMenuItems()
    }

    /**
     * Formats the calories description for the current location.
     */
    private fun getFormattedCaloriesDescription(nutritionData: NutritionData): String {
        // The calories text uses one of two templates, calorie or canadian_calorie, and the
        // extension picks which one applies to the current location.
        return nutritionData.getCaloriesDescriptionByLocation(
            getString(
                R.string.calorie
            ), getString(R.string.canadian_calorie)
        )
    }

    /**
     * Styles the toolbar, which comes from the nutrition tool module's layout, for an offer or a
     * reward. Offers get the offer colour on the toolbar, the divider view, the label and the
     * status bar, plus an icon and the offer titles. Rewards change only the toolbar colour and
     * the title, and leave the status bar alone.
     */
    private fun changeUiForValidCoupon() {
        val toolbar: Toolbar =
            findViewById(com.evretro.nutritiontool.R.id.evretro_toolbar_title_toolbar)
        val toolbarLabel = findViewById<TextView>(com.evretro.nutritiontool.R.id.evretro_toolbar_title_title)
        toolbarLabel.setTextColor(ContextCompat.getColor(this, R.color.white))

        setSupportActionBar(toolbar)
        if (supportActionBar != null) {
            supportActionBar?.setDisplayShowTitleEnabled(false)
            supportActionBar?.setDisplayShowHomeEnabled(false)
        }

        // The home button shows a cross, and onOptionsItemSelected sends it to onBackPressed.
        setHomeImage(R.drawable.ic_cross_with_bubble)
        if (!offer.isReward) {
            mBinding.offerText.text = getString(R.string.offer_title)
            toolbar.setBackgroundColor(
                ContextCompat.getColor(
                    this,
                    R.color.offer_text_color
                )
            )
            mBinding.viewEmpty.setBackgroundColor(
                ContextCompat.getColor(
                    this,
                    R.color.offer_text_color
                )
            )
            mBinding.offerText.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.offer_text_color
                )
            )
            mBinding.offerText.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.offericonsmall,
                0,
                0,
                0
            )
            toolbarLabel.text = getString(R.string.offer_summary)
            toolbarLabel.inputType = InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
            setStatusBarColor(R.color.offer_text_color)
        } else {
            toolbar.setBackgroundColor(
                ContextCompat.getColor(
                    this,
                    R.color.onboarding_curtain_reward_title
                )
            )
            toolbarLabel.text = getString(R.string.reward_summary)
        }
        PresentationUtil.setToolBarTitleAccessibilityHeading(toolbarLabel)
    }

    override fun onClick(v: View?) {
        v?.let {
            // Only the add button sets a result, but any non-null view reaching this handler
            // finishes the activity.
            if (v === mBinding.buttonAddToBag) {
                val resultIntent = Intent()
                val bundle = Bundle()
                // Each slot is added only when it is filled and not already in the bag, and only
                // added items go into the result bundle. If the qualifying item is already in the
                // bag and the reward is not, for example, the bundle holds OFFER_ITEM and
                // offer_argument but no QUALIFYING_ITEM.
                if(offerManager.qualifyingItem != null && offerManager.qualifyingItem?.existInBag != true) {
                    offerManager.qualifyingItem?.let {
                        addItemToBag(offerManager.qualifyingItem!!)
                        bundle.putSerializable(QUALIFYING_ITEM, offerManager.qualifyingItem)
                    }
                }
                if (offerManager.rewardItem != null && offerManager?.rewardItem?.existInBag != true) {
                    offerManager.rewardItem?.let {
                        addItemToBag(offerManager.rewardItem!!)
                        bundle.putSerializable(OFFER_ITEM, offerManager.rewardItem)
                    }
                }
                // A reward is attached with setReward. For an offer, the removal of any offer
                // already in the bag is tracked before setOffer replaces it.
                if (offer.isReward) {
                    mShoppingBagCore.reward = offer
                } else {
                    val offerBagItem = mShoppingBagCore.getOffer()
                    if (offerBagItem != null && offerBagItem.offerTitle != null) {
                        mAnalyticsCore.trackRemoveOfferRedemptionEvent(offerBagItem.offerTitle)
                    }
                    mAnalyticsCore.trackButtonClickEvent(
                        offer.offerTitle, "Offer Summary - Add",
                        offer.offerTitle.lowercase(Locale.ROOT)
                    )
                    mShoppingBagCore!!.setOffer(offer)
                }
                bundle.putParcelable("offer_argument", offer)
                resultIntent.putExtra(BUNDLE, bundle)
                // OFFER_SUMMARY_RESULT_OK (1208) is not RESULT_OK, so the caller must check for
                // this exact code to read the bundle.
                setResult(OFFER_SUMMARY_RESULT_OK, resultIntent)
            }
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every handled result ends in populateView, which redraws both slots and resets index to
        // -1.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                // An edit result carries the edited item under bagItemExtra; fillQualifyingItem
                // places it in a slot before the redraw.
                BagActivity.REQUEST_CODE_EDIT_ITEM -> {
                    val bagItem = data?.getSerializableExtra("bagItemExtra")
                    fillQualifyingItem(bagItem as BagItem)

                    populateView()
                }
                ItemDetailBaseActivity.REQUEST_CODE_BUILD_COMBO -> {
                    populateView()

                }

                SWAP_OFFER_REWARD_ITEM -> {
                    populateView()

                }

            }
        } else if (index != -1 && resultCode == RESULT_CANCELED && requestCode == BagActivity.REQUEST_CODE_EDIT_ITEM) {
            val item = if (index == 0) offerManager.rewardItem else offerManager.qualifyingItem
            if (item?.isFreeStyle == true) {
                freeItemSelectionContainer.startCCFSFlow(item.salesItem)
            }
        }
    }

    /*
     * With no qualifying item yet and a quantity above 1 of an item that qualifies,
     * one unit becomes the reward item and the rest the qualifying item.
     */
    private fun fillQualifyingItem(bagItem: BagItem) {
        // For example, with quantity 3 and a match, the item is saved as the qualifying item with
        // quantity 2, and a copy with quantity 1 becomes the reward. Under FREE_X_WITH_ANY any
        // item counts; otherwise the item's menuItemId must be among the qualifying candidates.
        // The copy is made after the decrement, which is why its quantity is set to 1 afterwards.
        if (offerManager.qualifyingItem == null && bagItem.quantity > 1) {
            val contains = if (offer.getmRedemptionType() == MyRewardDetailsFragment.RedemptionType.FREE_X_WITH_ANY.toString()) {
                true
            } else {
                val filterList = offerManager.offerQualifyingItems.filter { it.menuItemId == bagItem.menuItemId }
                filterList.isNotEmpty()
            }

            if (contains) {
                bagItem.quantity = bagItem.quantity - 1
                offerManager.saveQualifyingItem(bagItem)

                val rewardBagItem = BagItem(bagItem)
                rewardBagItem.quantity = 1
                offerManager.saveRewardItem(rewardBagItem)
                return
            }
        }

        // In every other case, including quantity 1 or no match, the item replaces the slot marked
        // by index; any index other than 0 counts as the qualifying slot.
        if(index == 0){
            offerManager.saveRewardItem(bagItem)
        }else{
            offerManager.saveQualifyingItem(bagItem)
        }
    }

    private fun addItemToBag(bagItem: BagItem) {
        // Each added item also triggers the ADDED_TO_BAG survey and is added through
        // addItemWithoutUpdatingContent, then tracked.
        SurveyManager.engage(this, SurveyManager.ADDED_TO_BAG)
        mShoppingBagCore.addItemWithoutUpdatingContent(bagItem)
        trackAddToBagEvent(bagItem)
    }


    /**
     * Tracks the add-to-bag event.
     */
    private fun trackAddToBagEvent(bagItem: BagItem) {
        val itemAddedEvent = ItemAddedEvent()
        itemAddedEvent.itemName = bagItem.displayName

        itemAddedEvent.isCombo = bagItem.isGroup
        // Favourite status is looked up only for a logged-in user; guests always report false.
        if (mCustomerCore?.isUserLoggedIn() == true) {
            itemAddedEvent.isFavorite = mPreferenceCore.isFavoriteItem(bagItem, true)
        } else {
            itemAddedEvent.isFavorite = false
        }
        mAnalyticsCore.trackEvent(itemAddedEvent)
        // trackAddToCart takes a list, so the single item is wrapped in a one-element list.
        mAnalyticsCore.trackAddToCart(Lists.of(bagItem))
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // When the menu has a bag item, the shared TopBagView becomes its action view and true is
        // returned to show the menu; without it, super decides.
        val item = menu.findItem(R.id.bag)

        item?.let {
            mTopBagViewEvretroActivityRef = TopBagView.getInstance()
            item.actionView = mTopBagViewEvretroActivityRef
            return true
        }
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * The colour argument is a colour resource id, resolved through ContextCompat, not a colour
     * value.
     */
    override fun setStatusBarColor(statusBarColor: Int) {
        val window = window

        // Lets the window draw the status bar background in the given colour
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // The translucent flag is cleared because a translucent status bar would not show the set
        // colour.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = ContextCompat.getColor(this, statusBarColor)
    }

    override fun onFlavourSelected(item: BagItem) {
        // The chosen flavour goes to the reward slot only when index is 0; any other index, -1
        // included, fills the qualifying slot, and the screen is redrawn either way.
        if(index == 0){
            offerManager.saveRewardItem(item)
            populateView()
        }else{
            offerManager.saveQualifyingItem(item)
            populateView()
        }

    }

    override fun onBrandSelected(item: ModifierGroup) {}

    /**
     * The string keys name the result bundle and its entries; OFFER_SUMMARY_RESULT_OK is the
     * result code returned after adding, and SWAP_OFFER_REWARD_ITEM is the request code for the
     * OfferItemActivity picker.
     */
    companion object {
        const val QUALIFYING_ITEM = "qualifying_item_argument"
        const val OFFER_ITEM = "offer_item_argument"
        const val BUNDLE = "bundle_argument"
        const val OFFER_SUMMARY_RESULT_OK: Int = 1208
        const val SWAP_OFFER_REWARD_ITEM: Int = 1991
    }
}
