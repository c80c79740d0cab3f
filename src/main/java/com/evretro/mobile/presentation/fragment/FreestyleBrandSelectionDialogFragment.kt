/*
 * Shows a three-column grid in a dialog where the user first picks one of a sales item's modifier
 * groups, then one of that group's modifier instances, and returns the finished bag item. initView
 * reads the arguments and shows the group list with initRecyclerView(0). A group tap stores
 * modifierGroup and switches the same RecyclerView to the instance list with initRecyclerView(1),
 * backed by a SauceSelectorCoordinator. An instance tap builds a BagItem and hands it to the
 * target fragment and the host activity, then dismisses. When an offer is active and no reward
 * item is set, the close and back controls leave through the reward screen.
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
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evretro.mobile.R
import com.evretro.mobile.core.offer.OfferManager
import com.evretro.mobile.presentation.activity.HomeActivity
import com.evretro.mobile.presentation.activity.ItemDetailBaseActivity
import com.evretro.mobile.presentation.activity.NavOrderActivity
import com.evretro.mobile.presentation.activity.RewardOfferActivity
import com.evretro.mobile.presentation.activity.EvretroActivity
import com.evretro.mobile.presentation.adapter.BrandSelectionAdapter
import com.evretro.mobile.presentation.adapter.FlavourSelectionAdapter
import com.evretro.mobile.presentation.model.Offer
import com.evretro.mobile.presentation.model.bag.BagItem
import com.evretro.mobile.presentation.model.menu.ModifierGroup
import com.evretro.mobile.presentation.model.menu.ModifierInstance
import com.evretro.mobile.presentation.model.menu.SalesItem
import com.evretro.mobile.presentation.util.GlideApp
import com.evretro.mobile.presentation.util.SauceSelectorCoordinator

import java.io.Serializable

/**
 * The fragment is itself the click listener for both adapters, so every tap in the grid comes back
 * to onBrandItemClick or onFlavourClick.
 */
class FreestyleBrandSelectionDialogFragment : EvretroDialogFragment(),
    BrandSelectionAdapter.BrandItemClickListener, FlavourSelectionAdapter.FlavourItemClickListner {

    private lateinit var recyclerView: RecyclerView
    private var brandSelectionAdapter: BrandSelectionAdapter? = null
    private var flavourSelectionAdapter: FlavourSelectionAdapter? = null
    private lateinit var tvHeader: TextView
    private lateinit var ivBrand: ImageView
    private lateinit var tvBrand: TextView
    private lateinit var sauceLayout: ConstraintLayout
    private lateinit var ivBack:ImageView
    private var salesItem: SalesItem? = null
    private var fromSppDropDown:Boolean = false
    private var modifierGroup: ModifierGroup? = null
    private var selectorCoordinator: SauceSelectorCoordinator? = null

    /**
     * Stays null unless the host activity implements the interface; every listener call is
     * null-safe, so a host without it only loses those callbacks.
     */
    private var mListener: OnBrandFlavourSelectionListener? = null
    private var fromSppLayout: Boolean = false
    private var fromAddItemButton: Boolean = false
    private var mOffer: Offer? = null
    private var mCallFromMenuCategory: Boolean = false

    /**
     * The window size and background are applied on every start, before the base class runs its
     * own start handling for the dialog.
     */
    override fun onStart() {
        setupDialogViewConfig()
        super.onStart()
    }

    companion object {
        fun newInstance(): FreestyleBrandSelectionDialogFragment{
            return FreestyleBrandSelectionDialogFragment()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (activity is OnBrandFlavourSelectionListener) {
            mListener = activity as OnBrandFlavourSelectionListener
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(
                R.layout.fragment_freestyle_brand_selection_dialog_fragment, container, false)
        initView(view)
        return view
    }


    /**
     * Clears the offer state first. Inside NavOrderActivity it starts HomeActivity with
     * RewardOfferActivity stacked above it, then finishes the current activity. The single-top and
     * clear-top flags reuse an existing HomeActivity instead of adding another one. In any other
     * host the dialog only dismisses.
     */
    private fun goToRewardScreen() {
        OfferManager.mInstance.resetOffer()
        EvretroActivity.IN_OFFER_FUNNEL = false
        val homeActivityIntent = Intent(context, HomeActivity::class.java)
        homeActivityIntent.putExtra(EvretroActivity.CALLING_ENTITY_EXTRA, this.javaClass.simpleName)
        homeActivityIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        val rewardIntent = Intent(context, RewardOfferActivity::class.java)
        if(mOffer != null) {
            // The extra is added only for an offer that is not a reward; reward offers and a null
            // offer leave it unset.
            if (!mOffer!!.isReward)
                rewardIntent.putExtra(RewardsOffersFragment.OFFER_OR_REWARDS, 2)
        }
        if( activity is NavOrderActivity) {
            activity?.startActivities(arrayOf<Intent>(homeActivityIntent,rewardIntent))
            activity?.finish()
        } else {
            this.dismiss()
        }

    }

    fun initView(view: View) {
        recyclerView = view.findViewById(R.id.combo_list_recycler_view)
        tvHeader = view.findViewById(R.id.title_text)
        sauceLayout = view.findViewById(R.id.sauce_item_layout)
        ivBrand = view.findViewById(R.id.sauce_image)
        tvBrand = view.findViewById(R.id.sauce_text_title)
        ivBack = view.findViewById(R.id.back_button)
        view.findViewById<ImageView>(R.id.cross_button).setOnClickListener {
            if(mOffer != null && OfferManager.mInstance.rewardItem == null) {
                goToRewardScreen()
            } else {
                dismiss()
            }
        }

        ivBack.setOnClickListener {
            // A hidden item header means the group list is showing, so back closes the dialog. A
            // visible header means the instance list is showing, so back returns to the group
            // list.
            if (sauceLayout.visibility == View.GONE) {
                if(mOffer != null && OfferManager.mInstance.rewardItem == null) {
                    goToRewardScreen()
                } else {
                    dismiss()
                }
            } else {
                initRecyclerView(0)
            }

        }
        (view.findViewById(R.id.cross_button) as ImageView).contentDescription = getString(R.string.ada_close_button)
        ivBack.contentDescription = getString(R.string.ada_back_button)
        // Arguments are read after the views are bound. If a key is missing, the item and offer
        // stay null and the flags stay false.
        salesItem = arguments?.getSerializable("com.evretro.mobile.salesItemExtra") as SalesItem?
        mOffer = arguments?.getParcelable<Offer>("offer_argument")
        arguments?.let {
            fromSppDropDown = it.getBoolean("com.evretro.mobile.modifierFromSppDropDown")
            fromSppLayout = it.getBoolean("com.evretro.mobile.modifierFromSppLayout")
            fromAddItemButton = it.getBoolean("com.evretro.mobile.modifierFromAddItemButton")
            mCallFromMenuCategory = it.getBoolean("call_from_menu_category",false)
        }

        // The layout manager is set once here; initRecyclerView only swaps adapters on this
        // RecyclerView.
        recyclerView.layoutManager = GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false)
        initRecyclerView(0)

    }

    /**
     * State 1 shows the instances of modifierGroup, and any other value shows the groups. If state
     * is 1 but modifierGroup or its modifiers is null, the code falls through to the group list.
     */
    private fun initRecyclerView(state: Int) {
        if (state == 1 && modifierGroup != null && modifierGroup!!.modifiers != null) {
            sauceLayout.visibility = View.VISIBLE
            GlideApp.with(ivBrand.context)
                    .load(modifierGroup?.imageUrl)
                    .into(ivBrand)
            tvBrand.text = modifierGroup?.displayName
            tvHeader.text = getString(R.string.choose_a_flavor)
            brandSelectionAdapter?.performAnimation = true
            // Each group choice gets a new coordinator, seeded with a BagItem that has no
            // modifiers and with the group's id. If the coordinator returns no sauceModifiers, the
            // adapter is null and the grid is left empty.
            selectorCoordinator = modifierGroup?.let {
                SauceSelectorCoordinator(salesItem, BagItem(salesItem, ArrayList()), it.id)
            }
            flavourSelectionAdapter = modifierGroup?.let {
                val sauceModifiers = selectorCoordinator?.sauceModifiers
                sauceModifiers?.let { it1 -> FlavourSelectionAdapter(it1, this, requireActivity()) }
            }
            recyclerView.adapter = flavourSelectionAdapter
        } else {
            sauceLayout.visibility = View.GONE
            tvHeader.text = getString(R.string.choose_a_drink)
            // With no item or no modifier groups, the adapter is not replaced, so the grid keeps
            // whatever it showed before.
            if (salesItem != null && salesItem!!.modifierGroups != null) {
                brandSelectionAdapter = salesItem?.modifierGroups?.let {
                    BrandSelectionAdapter(it, this@FreestyleBrandSelectionDialogFragment, requireActivity())
                }
                // The previously chosen group is passed in so it can be marked when the user comes
                // back from the instance list.
                brandSelectionAdapter?.selectedGroup = modifierGroup
                flavourSelectionAdapter?.performAnimation = true
                recyclerView.adapter = brandSelectionAdapter
                brandSelectionAdapter?.notifyDataSetChanged()

            }
        }
        // The first scroll turns off the item animation in both adapters, so the animation enabled
        // above only plays until the user scrolls.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                flavourSelectionAdapter?.performAnimation = false
                brandSelectionAdapter?.performAnimation = false
            }
        })
    }

    /**
     * Width and height are both the screen size times the same fraction from the dimension
     * resource. For example, on a 1080×2400 screen with a fraction of 0.9, the dialog is 972×2160.
     * The drop-down variant uses 80 percent of that height, 1728.
     */
    private fun setupDialogViewConfig() {
        val displayMetrics = resources.displayMetrics
        val widthOutValue = TypedValue()
        resources.getValue(R.dimen.sauce_dressing_dialog_Width, widthOutValue, true)
        val dialogWidth: Int = (displayMetrics.widthPixels * widthOutValue.float).toInt()
        val dialogHeight: Int = (displayMetrics.heightPixels * widthOutValue.float).toInt()
        val windowHeight: Int = ((dialogHeight * 80) / 100.0f).toInt()

        val lp: WindowManager.LayoutParams? = dialog?.window?.attributes


        // Opened from the drop-down, the dialog is transparent, vertically centred, cancelable and
        // shorter. Otherwise it gets the rounded white background at full scaled height.
        if (fromSppDropDown) {
            dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
            dialog?.window?.setGravity(Gravity.CENTER_VERTICAL)
            dialog?.setCancelable(true)
            lp?.width = dialogWidth
            lp?.height = windowHeight
            dialog?.window?.attributes = lp
        } else {
            lp?.width = dialogWidth
            lp?.height = dialogHeight
            dialog?.window?.attributes = lp
            dialog?.window?.setBackgroundDrawableResource(R.drawable.white_corner_background_for_dialog)
        }
    }

    /**
     * modifierGroup must be set before initRecyclerView(1), because state 1 reads it to build the
     * coordinator and the header.
     */
    override fun onBrandItemClick(item: ModifierGroup) {
        modifierGroup = item
        mListener?.onBrandSelected(item)
        initRecyclerView(1)
    }

    /**
     * The coordinator records the chosen instance before generateBagItem, so the item includes it.
     * The result goes to the target fragment under request code 1010 with RESULT_OK, then to the
     * activity listener if the item is non-null, and the dialog always dismisses afterwards.
     */
    override fun onFlavourClick(item: ModifierInstance) {
        selectorCoordinator?.updateSelectedSauce(item)
        val intent = Intent()
        var bagItem = selectorCoordinator?.generateBagItem()
        bagItem?.selectedModifierGroup = modifierGroup
        intent.putExtra(ItemDetailBaseActivity.INTENT_EXTRA_CUSTOM_ITEM, bagItem as Serializable?)
        targetFragment?.onActivityResult(MenuCategoryFragment.REQUEST_CODE_SAUCE_DIALOG, Activity.RESULT_OK, intent)
        if (mListener != null && bagItem != null) {
            mListener?.onFlavourSelected(bagItem)
        }
        dismiss()
    }

    /**
     * Implemented by the host activity to hear about a chosen group and the finished bag item.
     */
    interface OnBrandFlavourSelectionListener {
        fun onBrandSelected(item: ModifierGroup)
        fun onFlavourSelected(item: BagItem)
    }

}
