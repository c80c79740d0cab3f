package com.evretro.mobile.presentation.fragment

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieAnimationView
import com.google.gson.Gson
import com.evretro.mobile.R
import com.evretro.mobile.component.geofence.GeoFenceModel
import com.evretro.mobile.component.geofence.GeofenceManager
import com.evretro.mobile.component.geofence.GeofenceProviderCore
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.config.setSafeOnClickListener
import com.evretro.mobile.core.analytics.SurveyManager
import com.evretro.mobile.core.order.bag.ShoppingBagCore
import com.evretro.mobile.core.order.order.OrderCore
import com.evretro.mobile.core.util.LocaleUtil
import com.evretro.mobile.model.order.ModifyOrderRequest
import com.evretro.mobile.network.model.OrderModeStatus
import com.evretro.mobile.presentation.activity.OrderStatusActivity
import com.evretro.mobile.presentation.activity.EvretroActivity
import com.evretro.mobile.presentation.adapter.PickupTimeAdapter
import com.evretro.mobile.presentation.contracts.BagActivityContract
import com.evretro.mobile.presentation.contracts.PickUpMethodFragmentContract
import com.evretro.mobile.presentation.handlers.PickUpMethodFragmentEventHandler
import com.evretro.mobile.presentation.handlers.bageventhandlers.BagActivityEventHandler
import com.evretro.mobile.presentation.model.EvretroLocation
import com.evretro.mobile.presentation.model.bag.Order
import com.evretro.mobile.presentation.model.menu.Menu
import com.evretro.mobile.presentation.model.ordermode.OrderMode
import com.evretro.mobile.presentation.util.OrderStatusListener
import com.evretro.mobile.presentation.util.WrongLocationDialog
import com.evretro.mobile.presentation.widget.IntroBoldTextView
import java.util.Date
import java.util.Locale

class OrderStatusFragment : EvretroFragment(), BagActivityContract.ViewModelHandler,
        QuickPickUpEditOrderDialog.IQuickPickUpEditOrderDialogListener, PickupTimeAdapter.IPickUpTimeClickInterface,
        GeofenceProviderCore, PickUpMethodFragmentContract.ViewModelHandlerOrderStatus {

    /**
     * Loaded once in onCreateView from the customer core; feeds the header address and the
     * breakfast and curbside end-time notices.
     */
    private var mLocation: EvretroLocation? = null
    private var mOrder: Order? = null
    var menuType: Menu.MenuType? = null
    lateinit var shoppingBagCore: ShoppingBagCore
    var handler: Handler? = null

    private var mOrderStatusListener: OrderStatusListener? = null

    private var timing: TextView? = null

    private var cancelOrderDialog: QuickPickUpCancelOrderDialog? = null
    private var editOrderDialog: QuickPickUpEditOrderDialog? = null

    /**
     * True only between onResume and onPause.
     */
    private var activityVisible = false

    private var pickupLocationHeaderText: TextView? = null
    private var doChangesTextView: TextView? = null

    private var btn_im_here: Button? = null
    /**
     * Local copy of the geofence model; before any write to GeofenceManager it is serialised with
     * Gson, and updateView parses it back, so edits here reach other readers only through that
     * JSON.
     */
    private var mGeoFenceModel: GeoFenceModel? = null
    private var pickUpMethodFragmentEventHandler: PickUpMethodFragmentEventHandler? = null

    private var view_receipt_layout: ConstraintLayout? = null

    private lateinit var bagActivityEventHandler: BagActivityEventHandler

    var availableCheckInTimes: ArrayList<String> = ArrayList()

    // Check-in is decided by the current geofence state; outside the US it is always allowed.
    private val ctaButtonClick = View.OnClickListener {
        if (LocaleUtil.isUSRegion()) {
            when (GeofenceManager.getInstance()?.geoFenceState) {
                // Location permission is granted but no geofence was found near the user, so the
                // popup is flagged as "no nearby restaurant". Without the permission the geofence
                // cannot be trusted, so check-in goes ahead.
                GeofenceManager.GeoFenceState.NO_GEO_FENCE -> {
                    if (ContextCompat.checkSelfPermission(requireContext(),
                                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        if (mGeoFenceModel == null) {
                            mGeoFenceModel = GeoFenceModel()
                        }
                        mGeoFenceModel?.isNoNearByEvretro = true
                        GeofenceManager.getInstance()?.geoFenceModel = Gson().toJson(mGeoFenceModel)
                        showWrongLocationPopUp()
                    } else {
                        mOrderStatusListener?.onCheckInOrder()
                    }
                }
                GeofenceManager.GeoFenceState.POSITIVE_GEO_FENCE -> {
                    mOrderStatusListener?.onCheckInOrder()
                }
                else -> {
                    if (GeofenceManager.getInstance()?.geoFenceState == GeofenceManager.GeoFenceState.NEGATIVE_GEO_FENCE
                            || (mGeoFenceModel != null && mGeoFenceModel!!.isAllLocationClosed)) {
                        if (mGeoFenceModel == null) {
                            mGeoFenceModel = GeoFenceModel()
                        }
                        mGeoFenceModel?.isNoNearByEvretro = false
                        GeofenceManager.getInstance()?.geoFenceModel = Gson().toJson(mGeoFenceModel)
                        showWrongLocationPopUp()
                    }
                }
            }
        } else {
            mOrderStatusListener?.onCheckInOrder()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement OrderStatusListener leaves the listener null, and every
        // callback through it becomes a no-op.
        mOrderStatusListener = try {
            context as OrderStatusListener
        } catch (e: ClassCastException) {
            null
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_quick_pick_up, container, false)

        arguments?.let {
            // The order is read under the "serviceOrder" key; if it is absent, mOrder stays null
            // and the order-dependent parts (animation, menu type, survey events) are skipped.
            mOrder = it.getSerializable(OrderStatusActivity.SERVICE_ORDER_EXTRA) as Order?
        }

        shoppingBagCore = CoreConfig.shoppingBagCoreInstance()
        pickupLocationHeaderText = view.findViewById(R.id.pickup_location_header_text)
        doChangesTextView = view.findViewById(R.id.do_changes_text_view)
        btn_im_here= view.findViewById(R.id.btn_im_here)
        mLocation = CoreConfig.customerCoreInstance().loadCurrentLocation()
        timing = view.findViewById(R.id.pick_up_time_text)
        bagActivityEventHandler = BagActivityEventHandler(this)
        // The receipt row id comes from the com.evretro.nutritiontool R class rather than this
        // module's R.
        view_receipt_layout = view.findViewById(com.evretro.nutritiontool.R.id.view_receipt_layout)
        val rewardsView = view.findViewById<ConstraintLayout>(R.id.rewards_view)

        if (!LocaleUtil.isUSRegion()) {
            rewardsView.visibility = View.GONE
        }
        // Survey events fire on every view creation for an order with a mode; mLocation must
        // already be loaded above because its id is sent as the site id.
        mOrder?.orderMode?.let { sendSurveyManagerEvents(it) }
        // Registers this fragment so onWrongLocationEvent, onCorrectLocationEvent and
        // onAllLocationClosedEvent can update the geofence state.
        GeofenceManager.getInstance()?.registerGeofenceCallback(this)
        pickUpMethodFragmentEventHandler = PickUpMethodFragmentEventHandler(null)
        if (mOrder != null) {
            // Menu type is taken from the shopping bag core, not from the order;
            // subHeaderTextVisibility relies on it to choose the breakfast notice.
            menuType = shoppingBagCore.orderMenuType
        }
        if (!LocaleUtil.isUSRegion()) {
            rewardsView.visibility = View.GONE
        }
        return view
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The location drawable is set only when a context is attached; otherwise the left
        // drawable is cleared.
        pickupLocationHeaderText?.setCompoundDrawablesWithIntrinsicBounds(
                if (context != null) ContextCompat.getDrawable(requireContext(), R.drawable.ic_find_home_screen) else null,
                null,
                null,
                null)
        pickupLocationHeaderText?.compoundDrawablePadding = resources.getInteger(R.integer.home_gps_icon_padding)
        // ORing in UNDERLINE_TEXT_FLAG keeps the existing paint flags and adds the underline.
        pickupLocationHeaderText?.paintFlags = pickupLocationHeaderText?.paintFlags?.or(Paint.UNDERLINE_TEXT_FLAG)!!
        setClickListeners()
        updateView()
        // Runs after updateView, so every new view starts in the not-checked-in state; only
        // hideDirectionsAndShowReceipt sets it back to true.
        isOrderCheckedIn = false
    }

    fun updateView() {
        // Joins the two address lines with a space, for example "123 Main St" and "Suite 4" give
        // "123 Main St Suite 4".
        val address = String.format("%s %s", mLocation?.address1, mLocation?.address2)
        pickupLocationHeaderText?.text = getString(R.string.other_location, mOrder?.orderMode?.name, address)

        mOrder?.let {
            showManualView()
        }
        // Reloads the model from GeofenceManager's JSON each time; an empty or missing string
        // leaves mGeoFenceModel null.
        mGeoFenceModel = GeofenceManager.getInstance()?.geoFenceModel?.let {
            if (it.isNotEmpty()) {
                Gson().fromJson(it, GeoFenceModel::class.java)
            } else {
                null
            }
        }

        // The listener must be attached before the callOnClick below, or the simulated tap would
        // do nothing.
        btn_im_here?.setOnClickListener(ctaButtonClick)

        // A pending dialog request from GeofenceManager is replayed once: a negative fence shows
        // the popup directly, and any other state runs the normal check-in click. The flag is
        // cleared afterwards so the request is not replayed on the next update.
        if ((mGeoFenceModel != null) && (GeofenceManager.getInstance()?.isShowDialog == true)) {
            if (GeofenceManager.getInstance()?.geoFenceState == GeofenceManager.GeoFenceState.NEGATIVE_GEO_FENCE) {
                showWrongLocationPopUp()
            } else {
                btn_im_here?.callOnClick()
            }
            GeofenceManager.getInstance()?.isShowDialog = false
        }
    }

    private fun showManualView() {
        if (context != null && mOrder != null) {
            // The view must already exist here; updateView is reached from onViewCreated, so
            // requireView succeeds.
            val quickPickUpAnimationView = requireView().findViewById<View>(R.id.quick_pick_up_animation_view) as LottieAnimationView?
            quickPickUpAnimationView?.setAnimation(CURBSIDE_ANIMATION)
        }
    }

    override fun onResume() {
        super.onResume()
        activityVisible = true
        initializeUI()
    }

    /**
     * Resets every text to the pre-check-in wording on each resume; if the order is already
     * checked in, hideDirectionsAndShowReceipt then overwrites those texts with the receipt state.
     */
    private fun initializeUI() {
        timing?.text = getString(R.string.great_see_you_soon)
        requireView().findViewById<TextView>(R.id.see_you_soon_text_view)?.text = getString(R.string.we_saved_you_a_spot)
        requireView().findViewById<TextView>(R.id.instructions_detail_text_view)?.text = getString(R.string.park_at_one_of_the)
        view_receipt_layout?.setVisibility(View.GONE)
        doChangesTextView?.text = getString(R.string.btw_i_am_here)

        val change_pick_up_time_layout = requireView().findViewById<View>(R.id.change_pick_up_time_layout) as ConstraintLayout?
        change_pick_up_time_layout?.visibility = View.GONE
        btn_im_here?.visibility = View.VISIBLE
        btn_im_here?.let { button ->
            val string = button.text.toString()
            // The label is lowercased with the default locale before EvretroActivity.toTitleCase is
            // applied to it.
            button.text = EvretroActivity.toTitleCase(string.toLowerCase(Locale.getDefault()))
        }
        var isCurbsideOrderEndTime = false
        if (!CoreConfig.shoppingBagCoreInstance().orderModes.isNullOrEmpty()) {
            // indexOf matches the order's mode against the bag core's list by equality; a mode
            // missing from the list gives -1 and leaves the flag false.
            val index = CoreConfig.shoppingBagCoreInstance().orderModes?.indexOf(mOrder?.orderMode)
            if (index != -1) {
                isCurbsideOrderEndTime = index != null
                        && CoreConfig.shoppingBagCoreInstance().orderModes?.get(index)?.isStopingSoon == true
            }
        }
        subHeaderTextVisibility(isCurbsideOrderEndTime)
        if (isOrderCheckedIn) {
            hideDirectionsAndShowReceipt()
        } else {
            // Not checked in, so a forced status load is requested; its result reaches
            // notifyOrderStatus, which may change the sub-header again.
            pickUpMethodFragmentEventHandler?.loadLocationStatusForce(this)
        }
    }

    /**
     * The breakfast notice takes priority over the curbside notice, and only one is shown. For
     * example, with a non-breakfast menu, isStopingSoon true and a curbside end time of "9:30 pm",
     * the heads-up text shows "9:30 PM". With no end time, or with a null or false flag, the text
     * is hidden.
     */
    private fun subHeaderTextVisibility(isStopingSoon: Boolean? = null) {
        if (menuType == Menu.MenuType.BREAKFAST_MENU) {
            if (mLocation?.isBreakfastServing == true) {
               requireView().findViewById<IntroBoldTextView>(R.id.asap_text)?.visibility = View.VISIBLE
                    requireView().findViewById<IntroBoldTextView>(R.id.asap_text)?.text = getString(R.string.breakfast_end_text, mLocation?.breakfastOrderEndTimeDisplayLocallyWithFiveMinutesBuffer)
               return
           }
        }
        if (isStopingSoon == true) {
            // An empty or null curbside end time skips the notice even when the mode is stopping
            // soon, because there is no time to show.
            if (!mLocation?.curbsideOrderEndTimeDisplayLocally.isNullOrEmpty()) {
                requireView().findViewById<IntroBoldTextView>(R.id.asap_text)?.visibility = View.VISIBLE
                requireView().findViewById<IntroBoldTextView>(R.id.asap_text)?.text = getString(R.string.heads_up_curbside,mLocation?.curbsideOrderEndTimeDisplayLocally?.toUpperCase())
                return
            }
        }

        requireView().findViewById<IntroBoldTextView>(R.id.asap_text)?.visibility = View.GONE

    }

    private fun openCancelPickUpOrderDialog() {
        activity?.supportFragmentManager?.let { manager ->
            cancelOrderDialog = QuickPickUpCancelOrderDialog.newInstance()
            cancelOrderDialog?.show(manager, QuickPickUpCancelOrderDialog.FRAGMENT_TAG)
        }
    }

    override fun onPause() {
        super.onPause()
        activityVisible = false
    }

    private fun openEditPickUpOrderDialog() {
        activity?.supportFragmentManager?.let { manager ->
            editOrderDialog = QuickPickUpEditOrderDialog.newInstance(this)
            editOrderDialog?.show(manager, QuickPickUpEditOrderDialog.FRAGMENT_TAG)
        }
    }

    fun setClickListeners() {
        requireView().findViewById<ImageView>(R.id.close_button)?.setSafeOnClickListener {
            (activity as? OrderStatusActivity)?.navigateToHome()
        }
        requireView().findViewById<ConstraintLayout>(R.id.get_direction_layout)?.setSafeOnClickListener {
            context?.let {
                mOrderStatusListener?.onLocationClick()
                CoreConfig.buildAnalyticsCore().trackButtonClickEvent("", "Get Directions", "order confirmation screen")
            }
        }
        pickupLocationHeaderText?.setSafeOnClickListener {
            context?.let {
                mOrderStatusListener?.onLocationClick()
                CoreConfig.buildAnalyticsCore().trackButtonClickEvent("", "Restaurant Address", "order confirmation screen")
            }
        }
        requireView().findViewById<ConstraintLayout>(R.id.edit_order_layout)?.setSafeOnClickListener {
            openEditPickUpOrderDialog()
            CoreConfig.buildAnalyticsCore().trackButtonClickEvent("", "Edit Order", "order confirmation screen")
        }

        requireView().findViewById<ConstraintLayout>(R.id.cancel_order_layout)?.setSafeOnClickListener {
            openCancelPickUpOrderDialog()
            CoreConfig.buildAnalyticsCore().trackButtonClickEvent("", "Cancel Order", "order confirmation screen")
        }

        view_receipt_layout?.setSafeOnClickListener {
            bagActivityEventHandler.onViewReceiptClicked(mOrder)
        }
    }

    /**
     * These contract callbacks are required by the implemented interfaces and do nothing on this
     * screen.
     */
    override fun scheduledOrderSuccess(response: Order?, type: Int) {}

    override fun updateModifiedOrderData(modifyOrderRequest: ModifyOrderRequest?) {}

    /**
     * The edit dialog's confirmation is forwarded to the host, which changes the order without
     * asking again.
     */
    override fun onEditOrderClick() {
        mOrderStatusListener?.onChangeOrderWithoutConfirmation()
    }

    override fun onPickupTimeClick(time: Date?, position: Int, fromOthers: Boolean, dismissFunction: (() -> Unit)?) {}

    override fun updatePickUpAdapter(array: ArrayList<Date>, asapAvailable: Boolean, availableCheckInTimes: ArrayList<String>) {}

    override fun notifyOrderStatus(orderstatus: HashMap<String, OrderModeStatus>) {
        // Status entries are keyed by the order mode's plainName. A missing key yields null, which
        // counts as "not stopping soon" and hides the curbside notice.
        val orderModeStatus = orderstatus[mOrder?.orderMode?.plainName]
        subHeaderTextVisibility(orderModeStatus?.isStopingSoon == true)
    }

    override fun showReceiptFragment(item: Order?) {
        (activity as? OrderStatusActivity)?.navigateToOrderSummary()
    }

    override fun removeObservers(mOrderCore: OrderCore) {
        // Only an OrderStatusActivity host is removed as an order observer; any other host leaves
        // the order core unchanged.
        if (activity != null && activity is OrderStatusActivity) {
            mOrderCore.removeOrderObserver(activity as OrderCore.OrderObserver?)
        }

    }

    private fun sendSurveyManagerEvents(orderMode: OrderMode) {
        val shoppingBagCore = CoreConfig.shoppingBagCoreInstance()
        SurveyManager.addCustomPersonData(SurveyManager.SITE_ID, mLocation?.id)

        // Reward and offer events are independent, so an order with both sends both before the
        // mode-specific event.
        if (shoppingBagCore.reward != null) {
            SurveyManager.engage(activity, SurveyManager.ORDER_SUBMITTED_WITH_REWARD)
        }

        if (shoppingBagCore.getOffer() != null) {
            SurveyManager.engage(activity, SurveyManager.ORDER_SUBMITTED_WITH_OFFER)
        }

        // Order mode ids: 0 drive-thru, 1 dine-in, 2 carry-out, 4 curbside
        when (orderMode.id) {
            0 -> SurveyManager.engage(activity, SurveyManager.DRIVE_THRU_ORDER_SUBMITTED)
            1 -> SurveyManager.engage(activity, SurveyManager.DINE_IN_ORDER_SUBMITTED)
            2 -> SurveyManager.engage(activity, SurveyManager.CARRY_OUT_ORDER_SUBMITTED)
            4 -> SurveyManager.engage(activity, SurveyManager.CURBSIDE_ORDER_SUBMITTED)
        }
    }

    fun hideDirectionsAndShowReceipt(){
        isOrderCheckedIn = true
        // Swaps the hours block for the details block, replaces the texts with the post-check-in
        // messages, shows the receipt row and hides the check-in button and the sub-header notice.
        requireView().findViewById<ConstraintLayout>(R.id.other_hours_details)?.visibility = View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.asap_details)?.visibility = View.VISIBLE
        timing?.text = getString(R.string.step_2_carryout_title)
        requireView().findViewById<TextView>(R.id.see_you_soon_text_view)?.text = getString(R.string.your_food)
        requireView().findViewById<TextView>(R.id.instructions_detail_text_view)?.text = getString(R.string.sit_tight)
        view_receipt_layout?.setVisibility(View.VISIBLE)
        btn_im_here?.setVisibility(View.GONE)
        requireView().findViewById<IntroBoldTextView>(R.id.asap_text)?.setVisibility(View.GONE)
    }

    private fun showWrongLocationPopUp() {
        val wrongLocationDialog = WrongLocationDialog()
        // The popup cannot be dismissed by back or outside taps. It receives the current order
        // under "checking_in_order_extra".
        wrongLocationDialog.isCancelable = false
        val bundle = Bundle()
        bundle.putSerializable("checking_in_order_extra", mOrder)
        wrongLocationDialog.arguments = bundle
        wrongLocationDialog.show(parentFragmentManager.beginTransaction(), "WrongLocationDialog")
    }

    /**
     * The geofence callbacks store the model and set the shared state that ctaButtonClick reads on
     * the next tap. An all-locations-closed result is also recorded as negative, so the next tap
     * shows the wrong-location popup.
     */
    override fun onWrongLocationEvent(geoFenceModel: GeoFenceModel?) {
        mGeoFenceModel = geoFenceModel
        GeofenceManager.getInstance()?.geoFenceState = GeofenceManager.GeoFenceState.NEGATIVE_GEO_FENCE
    }

    override fun onCorrectLocationEvent(geoFenceModel: GeoFenceModel?) {
        mGeoFenceModel = geoFenceModel
        GeofenceManager.getInstance()?.geoFenceState = GeofenceManager.GeoFenceState.POSITIVE_GEO_FENCE
    }

    override fun onAllLocationClosedEvent(geoFenceModel: GeoFenceModel?) {
        mGeoFenceModel = geoFenceModel
        GeofenceManager.getInstance()?.geoFenceState = GeofenceManager.GeoFenceState.NEGATIVE_GEO_FENCE
    }

    companion object {

        val FRAGMENT_TAG = OrderStatusFragment::class.java.simpleName
        private const val ORDER_KEY = "order_key"
        private val CURBSIDE_ANIMATION = "curbside_mobileordering.json"

        /**
         * Stores the order under ORDER_KEY; the second overload also stores the previous address
         * under "old_address".
         */
        @JvmStatic
        fun newInstance(order: Order?): OrderStatusFragment {
            val fragment = OrderStatusFragment()
            val args = Bundle()
            args.putSerializable(ORDER_KEY, order)
            fragment.arguments = args
            return fragment
        }

        @JvmStatic
        fun newInstance(order: Order?, oldAddress: String?): OrderStatusFragment {
            val fragment = OrderStatusFragment()
            val args = Bundle()
            args.putSerializable(ORDER_KEY, order)
            args.putString("old_address", oldAddress)
            fragment.arguments = args
            return fragment
        }
        /**
         * Kept in the companion object, so it is shared by every instance in the process and
         * survives view and fragment recreation until onViewCreated resets it.
         */
        private var isOrderCheckedIn = false
    }
}
