/*
 * Shows the confirmation screen for a scheduled or ASAP pickup order: the restaurant address, the
 * pickup time, a closing-soon notice, and actions to edit, cancel, reschedule or view the receipt.
 * The order comes from the fragment arguments and the location from the customer core.
 * isAsapFeatureAvailable rebuilds the time-dependent UI each time the fragment resumes or the
 * order is modified. setupAutoTimerForCancellation then posts one delayed task that swaps the
 * screen to its final "too late to change" state ten minutes before pickup. The pickup time picker
 * is filled in two steps: the dialog opens empty and loading, the event handler fetches times, and
 * updatePickUpAdapter fills the dialog.
 */
package com.evretro.mobile.presentation.fragment

import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.airbnb.lottie.LottieAnimationView
import com.evretro.mobile.R
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.config.setSafeOnClickListener
import com.evretro.mobile.core.analytics.SurveyManager
import com.evretro.mobile.core.order.bag.ShoppingBagCore
import com.evretro.mobile.core.util.LocaleUtil
import com.evretro.mobile.core.util.EvretroLog
import com.evretro.mobile.model.order.ModifyOrderRequest
import com.evretro.mobile.model.order.ScheduledCheckIn
import com.evretro.mobile.presentation.activity.OrderStatusActivity
import com.evretro.mobile.presentation.adapter.PickupTimeAdapter
import com.evretro.mobile.presentation.contracts.BagActivityContract
import com.evretro.mobile.presentation.handlers.bageventhandlers.BagActivityEventHandler
import com.evretro.mobile.presentation.model.OrderStatus
import com.evretro.mobile.presentation.model.EvretroLocation
import com.evretro.mobile.presentation.model.bag.Order
import com.evretro.mobile.presentation.model.menu.Menu
import com.evretro.mobile.presentation.model.ordermode.OrderMode
import com.evretro.mobile.presentation.util.OrderStatusListener
import com.evretro.mobile.presentation.widget.IntroBoldTextView

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Seconds
import org.joda.time.format.DateTimeFormat

/**
 * Acts as view for BagActivityEventHandler, as click target for pickup time rows, and as listener
 * for the edit-order dialog; the dialogs it opens are kept in fields so the ten-minute task can
 * find whichever one is showing.
 */
class QuickPickUpFragment : EvretroFragment(), BagActivityContract.ViewModelHandler, PickupTimeAdapter.IPickUpTimeClickInterface, QuickPickUpEditOrderDialog.IQuickPickUpEditOrderDialogListener {

    /**
     * Pattern used to format the pickup time and the change deadline, e.g. 6:30 PM.
     */
    private val TIMEFORMATADAPTER = "h:mm a"
    /**
     * Null when the host activity does not implement OrderStatusListener; every call on it is
     * null-safe, so location clicks then do nothing.
     */
    private var mOrderStatusListener: OrderStatusListener? = null
    lateinit var shoppingBagCore : ShoppingBagCore
    private var mOrder: Order? = null
    private var mLocation: EvretroLocation? = null
    private var isAsapAvailable: Boolean = false
    /**
     * Position of the last tapped pickup-time row; -1 until a row is tapped.
     */
    private var selectedItemIndex = -1

    private var pickupLocationHeaderText: TextView? = null
    private var editPickUpOrderDialog: QuickPickUpEditOrderDialog? = null
    private var cancelPickUpOrderDialog: QuickPickUpCancelOrderDialog? = null
    private var quickPickUpOtherTimingDialog : QuickPickUpOtherTimingDialog? = null
    private var quickPickUpTiming: TextView? = null
    /**
     * True only between onResume and onPause; the ten-minute task shows the submitting dialog only
     * while this is set.
     */
    private var activityVisible = false
    private var doChangesTextView : TextView? = null
    /**
     * Minutes before pickup at which changes close; the timer converts it to seconds (600).
     */
    private val configureMinutes = 10
    /**
     * Width in minutes of the window before closing time in which the heads-up text is shown (19 *
     * 60 = 1140 seconds).
     */
    private val configureAsapHeaderTime = 19
    /**
     * Holds the creation time until isAsapFeatureAvailable parses the order's check-in time into
     * it.
     */
    private var actualPickUpTime = Date()
    private lateinit var bagActivityEventHandler: BagActivityEventHandler
    /**
     * Check-in time strings from the last non-empty fetch, in the same order as the dialog's Date
     * list, so an index into one selects the other.
     */
    var availableCheckInTimes: ArrayList<String> = arrayListOf()

    companion object {
        @JvmStatic
        fun newInstance(order: Order?): QuickPickUpFragment {
            val fragment = QuickPickUpFragment()
            val bundle = Bundle()
            bundle.putSerializable(ORDER_KEY, order)
            fragment.arguments = bundle
            return fragment
        }

        @JvmStatic
        fun newInstance(order: Order?, oldAddress: String?): QuickPickUpFragment {
            val fragment = QuickPickUpFragment()
            val bundle = Bundle()
            bundle.putSerializable(ORDER_KEY, order)
            bundle.putString("old_address", oldAddress)
            fragment.arguments = bundle
            return fragment
        }

        private const val ORDER_KEY = "order_key"
        val FRAGMENT_TAG: String = QuickPickUpFragment::class.java.simpleName

        private const val CARRY_OUT_ANIMATION = "carryout_cupprovided.json"
        private const val CARRY_OUT_ANIMATION_CA = "carryout.json"
        // Minutes added to the pickup time to get the change deadline shown on screen.
        private const val MINTODELAY: Int = -10
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Keeps the host as the status listener only if it implements the interface; a failed cast
        // leaves the listener null.
        mOrderStatusListener = try {
            context as OrderStatusListener
        } catch (e: ClassCastException) {
            null
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_quick_pick_up, container, false)
        arguments?.let {
            // Reads the order and its ASAP flag from the arguments; with no order, isAsapAvailable
            // stays false.
            mOrder = it.getSerializable(OrderStatusActivity.SERVICE_ORDER_EXTRA) as Order?
            isAsapAvailable = mOrder?.scheduledCheckIn?.asapRequest ?: false
        }
        shoppingBagCore = CoreConfig.shoppingBagCoreInstance()
        pickupLocationHeaderText = view?.findViewById(R.id.pickup_location_header_text)
        doChangesTextView = view?.findViewById(R.id.do_changes_text_view)
        mLocation = CoreConfig.customerCoreInstance().loadCurrentLocation()
        quickPickUpTiming = view?.findViewById(R.id.pick_up_time_text)
        bagActivityEventHandler= BagActivityEventHandler(this)
        // The rewards block is found with a non-null cast, so the layout must contain
        // rewards_view; it is hidden outside the US region.
        val rewardsView = view?.findViewById<View>(R.id.rewards_view) as ConstraintLayout
       if (!LocaleUtil.isUSRegion()) rewardsView.visibility=View.GONE
        // Survey events are sent once per view creation, and only when the order has a mode.
        mOrder?.orderMode?.let {
            sendSurveyManagerEvents(it)
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Puts the home icon to the left of the address header and underlines it; the OR keeps the
        // existing paint flags.
        pickupLocationHeaderText?.setCompoundDrawablesWithIntrinsicBounds(context?.let { ContextCompat.getDrawable(it, R.drawable.ic_find_home_screen) }, null, null, null)
        pickupLocationHeaderText?.compoundDrawablePadding = resources.getInteger(R.integer.home_gps_icon_padding)
        pickupLocationHeaderText?.paintFlags = pickupLocationHeaderText?.paintFlags!! or Paint.UNDERLINE_TEXT_FLAG
        // Both calls need the inflated view, so they run here rather than in onCreateView.
        setClickListeners()
        updateView()
    }

    fun updateView() {
        val addressFormatString = "%s %s"
        // Joins the two address lines with a space, e.g. "123 Main St" and "Suite 4" give "123
        // Main St Suite 4".
        val address = String.format(addressFormatString, mLocation?.address1, mLocation?.address2)
        pickupLocationHeaderText?.text = getString(R.string.pickup_location, address)
        mOrder?.let {
            showManualView()
        }
    }

    /**
     * Picks the Lottie asset by region: the cup asset for the US, the plain carry-out asset
     * elsewhere.
     */
    private fun showManualView() {
        if(context!=null && mOrder!=null) {

            if (LocaleUtil.isUSRegion()) {
                requireView().findViewById<LottieAnimationView>(R.id.quick_pick_up_animation_view)?.setAnimation(CARRY_OUT_ANIMATION)
            } else {
                requireView().findViewById<LottieAnimationView>(R.id.quick_pick_up_animation_view)?.setAnimation(CARRY_OUT_ANIMATION_CA)
            }
        }
    }

    /**
     * Refreshes the time-dependent UI on every resume, so text and visibility match the current
     * clock after the app returns to the foreground.
     */
    override fun onResume() {
        super.onResume()
        activityVisible = true
        isAsapFeatureAvailable()
        // Posting to the view defers playback until the current frame is laid out.
        view?.post {
            requireView().findViewById<LottieAnimationView>(R.id.quick_pick_up_animation_view)?.playAnimation()
        }
        // Runs after isAsapFeatureAvailable so that the order has been read, and arms the timer
        // only when a check-in time exists.
        if(mOrder?.scheduledCheckIn!=null && mOrder?.scheduledCheckIn?.checkInTime!!.isNotEmpty())setupAutoTimerForCancellation(getTenMinBackFromCarryOutTimeDateTime(actualPickUpTime))

    }
    /**
     * Rebuilds the pickup section from the order's check-in: parses the pickup time, decides on
     * the closing-soon notice, then picks one of three layouts: failure, ASAP, or scheduled time.
     */
    private fun isAsapFeatureAvailable(){
        var actualTimeString:String?=null
        if(mOrder?.scheduledCheckIn!=null) {
            actualTimeString=mOrder?.scheduledCheckIn?.checkInTime
        }

        // The pickup details are only refreshed while a scheduled check-in time exists
        if (actualTimeString != null) {
            if(actualTimeString.isNotEmpty()){
                // Check-in times arrive as local wall-clock text without a zone, e.g.
                // "2024-01-05T18:30:00".
                val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
                actualPickUpTime = simpleDateFormat.parse(actualTimeString) ?: Date()
            }

            val mMenuType = CoreConfig.shoppingBagCoreInstance().orderMenuType

            if (mMenuType != null) {
                // Breakfast orders never show the closing-soon notice.
                if (mMenuType == Menu.MenuType.BREAKFAST_MENU) {
                    requireView().findViewById<IntroBoldTextView>(R.id.asap_text)?.visibility = View.GONE
                } else {
                    val closingTime = getLocationClosingDateTime(mLocation?.closeTimeLocally)
                    val differenceTime = closingTime?.let { getDifferenceTimeAsapHeader(it) }
                    if (differenceTime != null) {
                        EvretroLog.Log("Asap Header : DifferenceTime :$differenceTime")
                        // Example: closing at 23:00 and now 22:45 gives 900 seconds, which is
                        // under 1140, so the notice shows; at 22:30 the difference is 1800 and the
                        // notice is hidden.
                        if (differenceTime > 0 && differenceTime < configureAsapHeaderTime * 60) {
                            requireView().findViewById<IntroBoldTextView>(R.id.asap_text)?.visibility = View.VISIBLE
                            // Normalises the "A.M." spelling in the closing hours before it is
                            // inserted into the notice.
                            val asapString=mLocation?.endHours?.replace("A.M.","AM")
                            requireView().findViewById<IntroBoldTextView>(R.id.asap_text)?.text = getString(R.string.heads_up_this, asapString)
                        } else {
                            requireView().findViewById<IntroBoldTextView>(R.id.asap_text)?.visibility = View.GONE
                        }
                    }

                }
            }


            // A FAILURE status, matched without regard to case, replaces all pickup details with
            // the error text and offers the other-times section so the user can reschedule.
            if (mOrder?.scheduledCheckIn?.status.equals(OrderStatus.FAILURE.name, true)) {
                quickPickUpTiming?.text = getString(R.string.something_went_wrong)
                requireView().findViewById<TextView>(R.id.see_you_soon_text_view)?.visibility = View.GONE
                requireView().findViewById<TextView>(R.id.instructions_detail_text_view)?.text = getString(R.string.order_did_not_go_through)
                doChangesTextView?.text = context?.getString(R.string.its_not_too_late_to_change)
                requireView().findViewById<IntroBoldTextView>(R.id.asap_text)?.visibility = View.GONE
                requireView().findViewById<ConstraintLayout>(R.id.asap_details)?.visibility = View.GONE
                requireView().findViewById<ConstraintLayout>(R.id.other_hours_details)?.visibility = View.VISIBLE
            } else {

                // ASAP orders show no fixed time, only the ASAP label and instructions.
                if (isAsapAvailable) {
                    requireView().findViewById<ConstraintLayout>(R.id.asap_details)?.visibility = View.VISIBLE
                    requireView().findViewById<ConstraintLayout>(R.id.other_hours_details)?.visibility = View.GONE
                    quickPickUpTiming?.text = context?.getString(R.string.pickup_time_asap, context?.getString(R.string.asap))
                    requireView().findViewById<TextView>(R.id.see_you_soon_text_view)?.text = getString(R.string.asap_pickup_title)
                    requireView().findViewById<TextView>(R.id.instructions_detail_text_view)?.text = getString(R.string.asap_pickup_body)
                } else {
                    requireView().findViewById<ConstraintLayout>(R.id.other_hours_details)?.visibility = View.VISIBLE
                    requireView().findViewById<ConstraintLayout>(R.id.asap_details)?.visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.see_you_soon_text_view)?.text = getString(R.string.see_you_soon)
                    requireView().findViewById<TextView>(R.id.instructions_detail_text_view)?.text = getString(R.string.when_you_get_here)
                    // Example: a check-in at 18:30 shows "6:30 PM", and the change deadline below
                    // it is 10 minutes earlier, "6:20 PM".
                    quickPickUpTiming?.text = context?.getString(R.string.pickup_time, SimpleDateFormat(TIMEFORMATADAPTER, Locale.getDefault())
                        .format(actualPickUpTime).toUpperCase(LocaleUtil.getDefaultLocale()).replace("A. M.", "AM"))
                    doChangesTextView?.text = context?.getString(R.string.make_changes_text, SimpleDateFormat(TIMEFORMATADAPTER, Locale.getDefault())
                        .format(getTenMinBackFromCarryOutTime(actualPickUpTime)).toUpperCase(LocaleUtil.getDefaultLocale())?.replace("A. M.", "AM"))
                }
            }
        }
        // Without a scheduled check-in, the pickup time line is filled with the empty-string
        // resource.
        if(mOrder?.scheduledCheckIn==null) {
            quickPickUpTiming?.text = context?.getString(R.string.pickup_time, context?.getString(R.string.empty_string))
        }
    }
    /**
     * Final state once changes are closed: the ASAP details layout with its header and details
     * text, shown by the timer or at once when pickup is already within ten minutes.
     */
    private fun switchToTenMinBeforeUI(){
        requireView().findViewById<ConstraintLayout>(R.id.other_hours_details)?.visibility = View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.asap_details)?.visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.see_you_soon_text_view)?.text = getString(R.string.asap_header)
        requireView().findViewById<TextView>(R.id.instructions_detail_text_view)?.text = getString(R.string.asap_details)
    }


    /**
     * Returns the seconds from now until the given time; a negative result means that time has
     * passed.
     */
    private fun getDifferenceTime(deliveryTime: DateTime):Int{
        val currentTime = org.joda.time.DateTime((DateTimeZone.UTC))
        // The location offset is stored in hundreds, so -500 becomes an offset of -5 hours; its
        // last two digits are minutes, so -530 becomes -5:30.
        val locationUTCTime =   currentTime.withZone(shoppingBagCore.location!!.utcOffsetZone)
        val differenceTime=Seconds.secondsBetween(locationUTCTime,deliveryTime)
        return differenceTime.seconds
    }
    /**
     * Compares only the time of day: milliseconds since midnight of the closing time minus
     * milliseconds since midnight now, divided by 1000. Example: 23:00 (82,800,000) minus 22:30
     * (81,000,000) gives 1800 seconds. Once the clock passes the closing time, the result is
     * negative.
     */
    private fun getDifferenceTimeAsapHeader(closeTime: DateTime): Int {

        val currentTime = org.joda.time.DateTime(DateTimeZone.getDefault())
        val deliveryTimeActual=closeTime.toLocalDateTime().millisOfDay
        val currentTimeActual =currentTime.toLocalDateTime().millisOfDay
        EvretroLog.Log("AutoLoad : DifferenceTime : deliveryTime = " + deliveryTimeActual + "  , currenttime = " + currentTimeActual)
        return ((deliveryTimeActual - currentTimeActual)/1000)
    }

    /**
     * Replaced on each timer setup after its pending tasks are removed.
     */
    var handler: Handler? = null
    /**
     * When more than 600 seconds remain before pickup, posts a task that fires 600 seconds before
     * pickup; otherwise switches to the final UI at once. Example: pickup in 25 minutes gives 1500
     * seconds, so the task runs after (1500 - 600) * 1000 = 900,000 ms.
     */
    fun setupAutoTimerForCancellation(deliveryTime: DateTime) {
        var differenceTime = getDifferenceTime(deliveryTime)
        EvretroLog.Log("AutoLoad : DifferenceTime :$differenceTime")
        if (differenceTime > configureMinutes * 60) {
            EvretroLog.Log("AutoLoad : Thread Scheduled For Auto Load")
            handler?.removeCallbacksAndMessages(null)
            handler = Handler(Looper.getMainLooper())
            handler?.postDelayed({
                // When the task runs, an open dialog takes priority: it is put into error mode
                // before the screen switches. With no dialog and the fragment resumed, the
                // submitting dialog shows and the switch follows 500 ms later. With no dialog
                // and the fragment paused, nothing changes until the next resume re-evaluates.
                activity?.let {
                    activity?.runOnUiThread {
                        if (quickPickUpOtherTimingDialog != null && quickPickUpOtherTimingDialog!!.isAdded) {
                            quickPickUpOtherTimingDialog?.showErrorModeDialog()
                            switchToTenMinBeforeUI()
                        } else if (editPickUpOrderDialog != null && editPickUpOrderDialog!!.isAdded) {
                            editPickUpOrderDialog?.showErrorModeDialog()
                            switchToTenMinBeforeUI()
                        } else if (cancelPickUpOrderDialog != null && cancelPickUpOrderDialog!!.isAdded) {
                            cancelPickUpOrderDialog?.showErrorModeDialog()
                            switchToTenMinBeforeUI()
                        } else if (activityVisible) {
                            showSubmittingDialog()
                            handler?.postDelayed({
                                activity?.runOnUiThread {
                                    switchToTenMinBeforeUI()
                                }
                            }, 500L)
                        }
                    }
                }
            }, (differenceTime.toLong() - configureMinutes * 60) * 1000)

        }else{
            switchToTenMinBeforeUI()
        }
    }

    override fun onPause() {
        super.onPause()
        activityVisible = false
    }

    override fun onDestroyView() {
        handler?.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }


    /**
     * Calendar arithmetic carries across hours and days, e.g. 00:05 becomes 23:55 of the previous
     * day.
     */
    fun getTenMinBackFromCarryOutTime(time: Date): Date {
        val cal: Calendar = Calendar.getInstance()
        cal.time = time
        cal.add(Calendar.MINUTE, MINTODELAY)
        return cal.time
    }
    /**
     * Parses the order's check-in string in the restaurant's fixed offset zone, so the timer
     * measures against the restaurant clock, not the device zone.
     */
    fun getTenMinBackFromCarryOutTimeDateTime(time: Date): DateTime {
        val dtf = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss")
        return dtf.withZone(shoppingBagCore.location!!.utcOffsetZone).parseDateTime(mOrder?.scheduledCheckIn?.checkInTime)
    }
    /**
     * Kept in a field so the ten-minute task can check whether this dialog is still added.
     */
    private fun openCancelPickUpOrderDialog() {
        activity?.supportFragmentManager?.let {
            cancelPickUpOrderDialog = QuickPickUpCancelOrderDialog.newInstance()
            cancelPickUpOrderDialog?.show(it, QuickPickUpCancelOrderDialog.FRAGMENT_TAG)
        }
    }

    private fun openEditPickUpOrderDialog() {
        activity?.supportFragmentManager?.let {
            editPickUpOrderDialog = QuickPickUpEditOrderDialog.newInstance(this)
            editPickUpOrderDialog?.show(it, QuickPickUpEditOrderDialog.FRAGMENT_TAG)
        }
    }

    /**
     * All buttons use the safe click listener; the address header and the directions button both
     * go to onLocationClick and differ only in the analytics label.
     */
    fun setClickListeners() {

        requireView().findViewById<ImageView>(R.id.close_button)?.setSafeOnClickListener {
            (activity as? OrderStatusActivity)?.navigateToHome()
        }

        requireView().findViewById<ConstraintLayout>(R.id.get_direction_layout)?.setSafeOnClickListener {
            if (context != null) {
                mOrderStatusListener?.onLocationClick()
                CoreConfig.buildAnalyticsCore().trackButtonClickEvent("", "Get Directions", "order confirmation screen")
            }
        }

        pickupLocationHeaderText?.setSafeOnClickListener {
            if (context != null) {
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

        // Opens the picker first with an empty list and a loading bar, then asks the handler for
        // times; the result arrives in updatePickUpAdapter.
        requireView().findViewById<ConstraintLayout>(R.id.change_pick_up_time_layout)?.setSafeOnClickListener {
            openOthersPickUpOrderDialog(ArrayList())
            bagActivityEventHandler.getPickUpTime()
        }

        requireView().findViewById<ConstraintLayout>(R.id.view_receipt_layout)?.setSafeOnClickListener {
            bagActivityEventHandler.onViewReceiptClicked(mOrder)
        }

    }

    private fun openOthersPickUpOrderDialog(pickupTimes: ArrayList<Date>) {
        activity?.supportFragmentManager?.let {
            // The picker gets this fragment as its row-click target, so selections come back
            // through onPickupTimeClick.
            quickPickUpOtherTimingDialog = QuickPickUpOtherTimingDialog.newInstance(pickupTimes, false, -1, this, false)
            quickPickUpOtherTimingDialog?.shouldShowLoding = true
            quickPickUpOtherTimingDialog?.show(it, QuickPickUpOtherTimingDialog.FRAGMENT_TAG)
        }
    }

    /**
     * Fills the open picker with fetched times. An empty result turns the dialog into error mode
     * and keeps the previous check-in strings, so row indices still line up with the last
     * successful list.
     */
    override fun updatePickUpAdapter(array: ArrayList<Date>, asapAvailable: Boolean, availableCheckInTimes: ArrayList<String>) {
        quickPickUpOtherTimingDialog?.let {
            it.pickupTimes = array
        }
        quickPickUpOtherTimingDialog?.hideLoadingBar()
        if(array.size!=0){
            quickPickUpOtherTimingDialog?.setIsAsapAvailable(asapAvailable)
            quickPickUpOtherTimingDialog?.pickupTimeAdapter?.updatePickUpTimeList(array)
            this.availableCheckInTimes=availableCheckInTimes
        }else{
            quickPickUpOtherTimingDialog?.showErrorModeDialog()
        }
    }

    override fun showReceiptFragment(item: Order?) {
        (activity as OrderStatusActivity).navigateToOrderSummary()
    }

    /**
     * Looks up the tapped Date in the dialog's list and uses that index to pick the matching
     * check-in string. Row 0 counts as ASAP only if the dialog reports ASAP as available. A
     * request is sent only when a dismiss callback is provided, and only for an order with an id;
     * a null check-in becomes the text "null".
     */
    override fun onPickupTimeClick(time: Date?, position: Int, fromOthers: Boolean, dismissFunction: (() -> Unit)?) {
        selectedItemIndex = position

        val index = quickPickUpOtherTimingDialog?.pickupTimes?.indexOf(time)
        val checkInTime =if(quickPickUpOtherTimingDialog!=null && quickPickUpOtherTimingDialog?.pickupTimes!=null) availableCheckInTimes[index!!] else null
        val isAsap= if(position==0) {
            if(quickPickUpOtherTimingDialog?.isAsapAvailable==true)true else false
        }else{
            false
        }
        if (dismissFunction != null) {
            mOrder?.orderId?.let { ModifyOrderRequest(it, checkInTime.toString(),isAsap) }?.let {
                bagActivityEventHandler.modifyScheduleTime(it,dismissFunction)
            }
        }
    }
    private var submittingFragment: OrderSubmittingDialogFragment? = null
    /**
     * Adds a new non-cancelable submitting dialog unless one is already visible.
     * commitAllowingStateLoss lets the add go through even after the activity has saved its state,
     * as can happen when the delayed task fires.
     */
    private fun showSubmittingDialog() {
        if ((submittingFragment == null) || (submittingFragment != null && !submittingFragment!!.isVisible)) {
            submittingFragment = OrderSubmittingDialogFragment.newInstance()
            submittingFragment?.isCancelable = false
            submittingFragment?.isCarryoutLoadingAnimation = true
            val transaction = activity?.let{it.supportFragmentManager?.beginTransaction()}
            submittingFragment?.let {
                transaction?.add(it, OrderSubmittingDialogFragment.FRAGMENT_TAG)
                transaction?.commitAllowingStateLoss()
            }
        }
    }

    /**
     * Tags the survey session with the location id, then fires the reward and offer events
     * independently, so both can fire. Order mode ids 0, 1, 2 and 4 map to drive-thru, dine-in,
     * carry-out and curbside; any other id sends no mode event.
     */
    fun sendSurveyManagerEvents(orderMode: OrderMode) {
        val core = CoreConfig.shoppingBagCoreInstance()
        SurveyManager.addCustomPersonData(SurveyManager.SITE_ID, mLocation?.id)

        if (core.reward != null) {
            SurveyManager.engage(activity, SurveyManager.ORDER_SUBMITTED_WITH_REWARD)
        }

        if (core.getOffer() != null) {
            SurveyManager.engage(activity, SurveyManager.ORDER_SUBMITTED_WITH_OFFER)
        }

        when (orderMode.id) {
            0 -> SurveyManager.engage(activity, SurveyManager.DRIVE_THRU_ORDER_SUBMITTED)
            1 -> SurveyManager.engage(activity, SurveyManager.DINE_IN_ORDER_SUBMITTED)
            2 -> SurveyManager.engage(activity, SurveyManager.CARRY_OUT_ORDER_SUBMITTED)
            4 -> SurveyManager.engage(activity, SurveyManager.CURBSIDE_ORDER_SUBMITTED)
        }
    }

   /**
    * Runs on the UI thread and does nothing once the fragment is detached. It copies the new time
    * and ASAP flag into the order, creating the check-in if none exists, then redraws and re-arms
    * the timer, replacing any pending task.
    */
   override fun updateModifiedOrderData(modifyOrderRequest: ModifyOrderRequest?){
       activity?.runOnUiThread {
           if(isAdded) {
               if (mOrder?.scheduledCheckIn == null) {
                   mOrder?.scheduledCheckIn = ScheduledCheckIn("", modifyOrderRequest?.scheduledTime.toString(), 5, if(modifyOrderRequest?.asapRequest==true)true else false)
               }
               mOrder?.scheduledCheckIn?.checkInTime = modifyOrderRequest?.scheduledTime.toString()
               mOrder?.scheduledCheckIn?.asapRequest = if(modifyOrderRequest?.asapRequest==true)true else false
               isAsapAvailable = mOrder?.scheduledCheckIn?.asapRequest?:false
               isAsapFeatureAvailable()
               if ( mOrder?.scheduledCheckIn?.checkInTime?.isNotEmpty() == true) {
                   setupAutoTimerForCancellation(getTenMinBackFromCarryOutTimeDateTime(actualPickUpTime))
               }
           }
       }
   }


    /**
     * Forwards the edit choice from the edit dialog to the host without asking again.
     */
    override fun onEditOrderClick() {
       mOrderStatusListener?.onChangeOrderWithoutConfirmation()
    }

    override fun scheduledOrderSuccess(response: Order?, type: Int) {
        //NO-OP
    }

    /**
     * Returns the given closing time as it is; isAsapFeatureAvailable passes the location's
     * closeTimeLocally through it.
     */
    fun getLocationClosingDateTime(getLocationClosingDateTime: DateTime?): DateTime? {
        return getLocationClosingDateTime
    }

}
