/*
 * Shows a dialog that lists other pickup times, lets the user pick one and hands the choice to an
 * outside listener, or else switches to an error mode. Callers create it through newInstance,
 * which sets public fields that onCreateDialog reads once to build the list adapter. The adapter
 * reports taps to onPickupTimeClick, which only records the position. The save button turns that
 * position back into a date and forwards it along with an analytics event, while
 * showErrorModeDialog and hideLoadingBar change the already built views afterwards.
 */
package com.evretro.mobile.presentation.fragment

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evretro.mobile.R
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.config.setSafeOnClickListener
import com.evretro.mobile.core.util.LocaleUtil
import com.evretro.mobile.presentation.adapter.PickupTimeAdapter
import com.evretro.mobile.presentation.widget.IntroRegularTextView
import com.evretro.mobile.presentation.widget.EvretroAlertBuilder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * A custom dialog for selecting order times.
 */
class QuickPickUpOtherTimingDialog : EvretroDialogFragment(), PickupTimeAdapter.IPickUpTimeClickInterface {
    /**
     * The RecyclerView within the dialog.
     */
    private var pickupTimeRecyclerView: RecyclerView? = null

    /**
     * The root view of the dialog.
     */
    var dialogView: View? = null

    /**
     * The error layout displayed within the dialog.
     */
    var errorLayout: ConstraintLayout? = null

    /**
     * The Save Dialog button within the dialog.
     */
    private var saveDialogButton: Button? = null

    /**
     * The Keep My Order button within the dialog.
     */
    private var keepMyOrderButton: Button? = null

    /**
     * The TextView for displaying the dialog message.
     */
    private var dialogMessageTextView: TextView? = null

    /**
     * The TextView for displaying the error layout message title.
     */
    private var errorLayoutMessageTitle: TextView? = null

    /**
     * The TextView for displaying the error layout message.
     */
    private var errorLayoutMessage: TextView? = null

    /**
     * @property pickupTimeAdapter The adapter for the dialog.
     */
    var pickupTimeAdapter: PickupTimeAdapter? = null

    /**
     * A flag indicating whether ASAP pickup is available.
     */
    var isAsapAvailable: Boolean? = null

    /**
     * A list of pickup times.
     */
    var pickupTimes: ArrayList<Date> = arrayListOf()

    /**
     * The index of the currently selected item.
     */
    var selectedItemIndex: Int? = null

    /**
     * A callback interface for handling Others pick-up time click event.
     */
    var iPickUpTimeClickInterface: PickupTimeAdapter.IPickUpTimeClickInterface? = null

    /**
     * A function for dismiss the dialog.
     */
    var dismissFunction: (() -> Unit) = { this.dismiss() }

    /**
     * Gets the selected index for Others
     */
    private var selectedIndexOthers: Int = -1

    /**
     * Used to show Loading indicator
     */
    var shouldShowLoding : Boolean = false

    /**
     * To pass whether flow from bag fragment
     */
    var isFromBag : Boolean?= null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A re-created instance has lost its times, selection and opener's listener, so it closes
        // rather than showing an empty list whose save forwards nothing.
        if (savedInstanceState != null && iPickUpTimeClickInterface == null) dismiss()
    }

    /**
     * Reads pickupTimes, isAsapAvailable, selectedItemIndex and shouldShowLoding only here, so
     * they must be set before the dialog is shown; later changes to pickupTimes do not reach the
     * adapter.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = EvretroAlertBuilder(activity as Context)
        val inflater = requireActivity().layoutInflater
        dialogView = inflater.inflate(R.layout.fragment_other_order_timings, null)
        builder.setView(dialogView)

        // Initialize UI components
        errorLayout = dialogView?.findViewById(R.id.error_layout)
        saveDialogButton = dialogView?.findViewById(R.id.primary_dialog_button)
        keepMyOrderButton = dialogView?.findViewById(R.id.secondary_dialog_button)
        dialogMessageTextView = dialogView?.findViewById<IntroRegularTextView>(R.id.dialog_message_text_view)
        errorLayoutMessageTitle = dialogView?.findViewById(R.id.error_layout_message_title)
        errorLayoutMessage = dialogView?.findViewById(R.id.error_layout_message)
        val dialog = builder.create()
        context?.let {
            // Makes the window background transparent so only the inflated layout is drawn; this
            // is skipped when the fragment has no context.
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        // Setup dismiss button
        dialogView?.findViewById<LinearLayout>(R.id.dismiss_button)?.apply { this.setSafeOnClickListener {
            // Closes the dialog without calling iPickUpTimeClickInterface, so any tapped row is
            // dropped.
            dismiss()
        }
        }

        // Setup dialog save button
        saveDialogButton = dialogView?.findViewById(R.id.primary_dialog_button)
        saveDialogButton?.apply { this.setSafeOnClickListener {
            // A value of -1 means no row was chosen; the listener and analytics are then skipped,
            // but the dialog still closes below.
            if (selectedIndexOthers != -1) {
                // When ASAP is available it occupies the first list position, so later positions map to the previous date item.
                val selectedTime = pickupTimes[selectedIndexOthers - (if (isAsapAvailable == true && selectedIndexOthers != 0) 1 else 0)]
                // Passes the raw list position rather than the date index, marks the call as
                // coming from Others, and gives the listener dismissFunction so it can close this
                // dialog itself.
                iPickUpTimeClickInterface?.onPickupTimeClick(selectedTime, selectedIndexOthers, true, dismissFunction)
                callAnalyticsEvents(selectedTime)
            }
            dismiss()

        }
        }
        pickupTimeRecyclerView = dialogView?.findViewById(R.id.recycler_view)
        // The adapter starts empty and is filled from pickupTimes further down; passing this as
        // its listener routes row taps to onPickupTimeClick.
        pickupTimeAdapter = PickupTimeAdapter(arrayListOf(), this).apply {
            fromOthers = true
        }
        // The adapter keeps its own default when isAsapAvailable was never set.
        isAsapAvailable?.let { pickupTimeAdapter?.setASAPAvailable(it) }
        pickupTimeRecyclerView?.layoutManager = LinearLayoutManager(activity as Context, LinearLayoutManager.VERTICAL, false)
        pickupTimeRecyclerView?.adapter = pickupTimeAdapter

        // Initialize selected index and button state
        selectedItemIndex?.let { selectedIndexOthers = it }
        // Enables save only when a selection was preselected; otherwise it stays in the layout's
        // state until a row is tapped.
        if(selectedIndexOthers!= -1) {
            saveDialogButton?.isEnabled = true
        }
        // Passing the same index to the adapter keeps the highlighted row in line with the index
        // that save will use.
        pickupTimeAdapter?.selectedItemIndex = selectedIndexOthers

        // Update time list and display loading indicator if necessary
        pickupTimeAdapter?.updatePickUpTimeList(pickupTimes)
        // Refreshes every row after the whole list has been replaced.
        pickupTimeAdapter?.notifyDataSetChanged()
        // The loading layout appears only for an empty list when loading was requested, and it
        // stays until hideLoadingBar is called.
        if(pickupTimes.size == 0 && shouldShowLoding){
            val loadingLayout = dialogView?.findViewById<LinearLayout>(R.id.content_loading_layout)
            loadingLayout?.visibility = View.VISIBLE
        }
        return dialog
    }

    /**
     * Hides the loading bar.
     */
    fun hideLoadingBar() {
        val dialog = dialog
        // The lookup goes through the shown dialog, so before the dialog exists this does nothing.
        val loadingLayout = dialog?.findViewById<LinearLayout>(R.id.content_loading_layout)
        loadingLayout?.visibility = View.GONE
    }

    /**
     * Called when the fragment is starting.
     */
    override fun onStart() {
        super.onStart()
        val dialog = dialog
        val metrics = requireContext().resources.displayMetrics
        val typedValue = TypedValue()
        // Reads the dimension resource as a raw float fraction; for example, a 2000 px tall screen
        // with a fraction of 0.8 gives a height of 1600 px, and toInt drops any remainder.
        requireContext().resources.getValue(R.dimen.moving_order_dlg_height_per, typedValue, true)
        val width = LinearLayout.LayoutParams.MATCH_PARENT
        val height = (metrics.heightPixels * typedValue.float).toInt()
        // Runs on every start, so it overrides the dialog's default window size each time it
        // becomes visible.
        dialog?.window?.setLayout(width, height)
    }

    /**
     * Sets ASAP availability.
     * @param isAvailable ASAP availability flag
     */
    fun setIsAsapAvailable(isAvailable: Boolean) {
        // Stores the flag for later analytics and for onCreateDialog, and updates the adapter now
        // if it already exists.
        isAsapAvailable = isAvailable
        pickupTimeAdapter?.isAsapAvailable = isAvailable
    }

    /**
     * Handles the pickup time click event.
     */
    override fun onPickupTimeClick(time: Date?, position: Int, fromOthers: Boolean, function: (() -> Unit)?) {
        // Position counts the ASAP row when it is present; time and function are ignored, so the
        // choice is committed only by the save button.
        selectedIndexOthers = position
        pickupTimeAdapter?.notifyItemChange(position)
        saveDialogButton?.isEnabled = true
    }

    /**
     * Calls analytics events.
     * @param localTime Date selected for pickup time
     */
    fun callAnalyticsEvents(localTime: Date) {
        // Builds the analytics label from the pickup time, for example 21:05 formats as "9:05 pm",
        // which is uppercased to "9:05 PM".
        val ORDER_SCREEN = "order confirmation screen"
        val BAG = "bag"
        val DATE_FORMAT = "h:mm a"
        val simpleDateFormat = SimpleDateFormat(DATE_FORMAT, Locale.getDefault())
        // Formats with the default system locale but uppercases with LocaleUtil's locale, so the
        // two can differ.
        val date = simpleDateFormat.format(localTime)
        val fromScreen: String
        var eventLabel: String
        eventLabel = date.toUpperCase(LocaleUtil.getDefaultLocale())
        // A null isFromBag counts as not from the bag. In the bag flow the label becomes the other
        // string, a spacer, "-", a spacer and then either the ASAP string or the time.
        fromScreen = if(isFromBag == true) {
            eventLabel = if(selectedIndexOthers == 0 && isAsapAvailable == true){
                getString(R.string.other)+ getString(R.string.spaced_string)+"-"+getString(R.string.spaced_string)+getString(R.string.asap)
            }else{
                getString(R.string.other)+ getString(R.string.spaced_string)+"-"+getString(R.string.spaced_string)+eventLabel
            }
            BAG
        } else {
            // Outside the bag flow, the ASAP string replaces the time only when ASAP is available
            // and the first row is selected.
            if(isAsapAvailable == true && selectedIndexOthers == 0){
                eventLabel = getString(R.string.asap)
            }
            ORDER_SCREEN
        }
        val eventName = "Choose a Pickup Time"
        // Sends the label with a fixed event name and the screen name chosen above.
        CoreConfig.buildAnalyticsCore().trackButtonClickEvent(eventLabel, eventName, fromScreen)
    }

    companion object {
        /**
         * A tag used to identify the fragment.
         */
        const val FRAGMENT_TAG = "QuickPickUpOtherTimingDialog"

        /**
         * Creates a new instance of the [QuickPickUpOtherTimingDialog]
         * @param pickupTimes List of pickup times
         * @param isAsapAvailable ASAP availability flag
         * @param selectedItemIndex Selected item index
         * @param iPickUpTimeClickInterface Pickup time click listener
         * @param isFromBag Whether the flow comes from the bag
         * @return New instance of the [QuickPickUpOtherTimingDialog]
         */
        fun newInstance(
            pickupTimes: ArrayList<Date>,
            isAsapAvailable: Boolean,
            selectedItemIndex: Int,
            iPickUpTimeClickInterface: PickupTimeAdapter.IPickUpTimeClickInterface,
            isFromBag : Boolean,
        ): QuickPickUpOtherTimingDialog {
            // Assigns the values straight to fields instead of a Bundle, so onCreateDialog reads
            // them from this instance.
            val dialog = QuickPickUpOtherTimingDialog()
            dialog.pickupTimes = pickupTimes
            dialog.isAsapAvailable = isAsapAvailable
            dialog.selectedItemIndex = selectedItemIndex
            dialog.iPickUpTimeClickInterface = iPickUpTimeClickInterface
            dialog.isFromBag = isFromBag
            return dialog
        }
    }

    /**
     * Shows error mode dialog.
     */
     fun showErrorModeDialog() {
        // The error height is the screen width times the fraction read from the resource, not the
        // screen height used in onStart.
        val metrics = requireContext().resources.displayMetrics
        val typedValue = TypedValue()
        requireContext().resources.getValue(R.dimen.moving_order_dlg_height_half, typedValue, true)
        val width = LinearLayout.LayoutParams.MATCH_PARENT
        val height = (metrics.widthPixels * typedValue.float).toInt()
        dialog?.window?.setLayout(width, height)
        // INVISIBLE keeps the list's space in the layout, whereas the keep-order button and
        // message use GONE and give up theirs.
        pickupTimeRecyclerView?.visibility = View.INVISIBLE
        keepMyOrderButton?.visibility = View.GONE
        dialogMessageTextView?.visibility = View.GONE
        saveDialogButton?.apply {
            visibility = View.INVISIBLE
        }
        // The error layout is shown at once, but its title and message stay hidden until the
        // delayed block below runs.
        errorLayout?.visibility = View.VISIBLE

        // Set dismiss listener on saveDialogButton
        saveDialogButton?.setOnClickListener {
            // In error mode the save button only closes the dialog, replacing the listener that
            // forwarded a selection.
            dismiss()
        }

        // Delayed UI transition after 2 seconds
        dialogView?.let {
            // The fragment is created only to build the burger animation drawable and is never
            // shown.
            val orderSubmittingFragment = OrderSubmittingDialogFragment()
            val burgerAnimation = orderSubmittingFragment.loadBurgerAnimation(it.context)
            val burgerImageView = it.findViewById<ImageView>(R.id.order_submitting_burger_loader_image)
            burgerImageView?.background = burgerAnimation
            burgerAnimation.start()
            // After 2000 ms on the main looper, the animation is swapped for the button and the
            // error text.
            Handler(Looper.getMainLooper()).postDelayed({
                activity?.runOnUiThread {
                    // If the dialog was closed or the fragment detached during the delay, nothing
                    // changes, so views are never touched after dismissal.
                    if (isAdded && dialog != null && dialog?.isShowing == true) {
                        burgerImageView.visibility = View.INVISIBLE // Hide burger animation
                        saveDialogButton?.visibility = View.VISIBLE  // Show button
                        errorLayoutMessage?.visibility = View.VISIBLE
                        errorLayoutMessageTitle?.visibility = View.VISIBLE
                        // Set text and enable button after delay
                        saveDialogButton?.text = activity?.getString(R.string.got_it)
                        saveDialogButton?.isEnabled = true
                    }
                }
            }, 2000) // Delay in milliseconds
        }
    }
}
