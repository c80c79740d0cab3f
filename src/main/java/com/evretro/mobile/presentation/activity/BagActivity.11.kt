/*
 * Drives the bag screen's pick-up time choice and related order settings.
 * performPickUpTimeLayoutVisibility decides from the order mode and a region flag whether the time
 * picker is used. If it is, the picker is reset and times are requested. If not, hidePickUpLayout
 * removes the picker and marks a time as already chosen. onPickupTimeClick turns a tapped row into
 * display text, an ASAP flag and a check-in string, which it copies into mShoppingBag. The
 * remaining methods open the curbside vehicle dialog, restart ordering from the home screen, and
 * show the GOOGLE_PAY payment type in both payment layouts.
 */
package com.evretro.mobile.presentation.activity

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.evretro.mobile.R
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.core.order.bag.ShoppingBagCore
import com.evretro.mobile.core.util.LocaleUtil
import com.evretro.mobile.persistence.repository.util.EvretroSharedPreferences
import com.evretro.mobile.presentation.adapter.PickupTimeAdapter
import com.evretro.mobile.presentation.adapter.bag.BagAdapter
import com.evretro.mobile.presentation.contracts.BagActivityContract
import com.evretro.mobile.presentation.fragment.AddFavoriteDialogFragment
import com.evretro.mobile.presentation.fragment.BagInfoDialogFragment
import com.evretro.mobile.presentation.fragment.CurbsideVehicleTypeColorFragment
import com.evretro.mobile.presentation.fragment.PaymentDialogFragment
import com.evretro.mobile.presentation.fragment.PickUpMethodFragment
import com.evretro.mobile.presentation.handlers.bageventhandlers.BagActivityEventHandler
import com.evretro.mobile.presentation.handlers.bageventhandlers.BagObserver
import com.evretro.mobile.presentation.model.BagFulfillmentState
import com.evretro.mobile.presentation.model.PaymentDialogOption
import com.evretro.mobile.presentation.model.PaymentType
import com.evretro.mobile.presentation.model.bag.ShoppingBag
import com.evretro.mobile.presentation.model.ordermode.OrderMode
import com.evretro.mobile.presentation.util.MissingOfferItemDialog
import com.evretro.mobile.presentation.widget.FulfillmentLayout
import com.evretro.mobile.presentation.widget.ProgressButton
import dagger.hilt.android.AndroidEntryPoint
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

// This file shows part of the BagActivity class: the pick-up time layout handling,
// the curbside and order mode dialog, and the pick-up time click handling.
// Members used here but declared in other parts of the class:
//   fun getMShoppingBagCore(): ShoppingBagCore?
//   fun setSubmitButtonContentDescription()
//   private fun openOthersPickUpOrderDialog(pickupTimes: ArrayList<Date>, asapAvailable: Boolean, selectedItemIndex: Int)
//   private fun trackAnalyticsEvents(pageTitle: String?)
@AndroidEntryPoint
class BagActivity : Hilt_BagActivity(),
    BagAdapter.ActionListener,
    BagAdapter.RecommendationClickListener,
    AddFavoriteDialogFragment.AddFavoriteDialogListener,
    PaymentDialogFragment.PaymentDialogListener,
    PickUpMethodFragment.PickUpSelectionListener,
    BagInfoDialogFragment.BagInfoDialogListener,
    PickupTimeAdapter.IPickUpTimeClickInterface, BagObserver.IBagObserver, BagActivityContract.ViewModelHandler,
    MissingOfferItemDialog.OnMissingOfferModalListener {

    companion object {
        /**
         * Row count of the inline pick-up list; with changePosition subtracted it gives the
         * position of the entry that opens the full list dialog.
         */
        var MAXITEMINCARRYOUTLIST = 6
        var mIsSuccessfulTaxAndTotal = false
    }

    private lateinit var bagActivityEventHandler: BagActivityEventHandler
    private var mShoppingBagCore: ShoppingBagCore? = null
    private var mShoppingBag: ShoppingBag? = null
    private var mOrderModeLayout: FulfillmentLayout? = null
    private var mPickupFragment: PickUpMethodFragment? = null
    private var mPaymentMethodLayout: FulfillmentLayout? = null
    private var mCollapsedPaymentMethodLayout: FulfillmentLayout? = null
    private var pickupTimeAdapter: PickupTimeAdapter? = null
    private var carryoutTimePaymentLayout: FulfillmentLayout? = null
    private var mSubmitButton: ProgressButton? = null
    private var quickPickUpCarryOutEnable = false
    /**
     * Check-in strings read at the same index that the chosen Date has in the adapter's
     * pickUpTimeList.
     */
    private var availableCheckInTimes: ArrayList<String> = ArrayList()
    private var pickUpLayout: LinearLayout? = null
    private var pickupBottomDivider: View? = null
    private var pickupTimeRecyclerView: RecyclerView? = null
    private var asapText: TextView? = null
    /**
     * asapSelected and carryOutTime hold the latest choice and are copied into mShoppingBag at the
     * end of onPickupTimeClick.
     */
    private var asapSelected = false
    private var carryOutTime = ""

    private fun performPickUpTimeLayoutVisibility(orderMode: OrderMode?) {

        // Only order mode id 2 can enable the picker; the region picks which stored flag applies,
        // and == true turns a null flag into false.
        quickPickUpCarryOutEnable =
            if (orderMode?.id == 2) {
                if (LocaleUtil.isUSRegion()) {
                    (EvretroSharedPreferences.QuickPickupCarryoutUSEnabled.getBooleanValue(
                        EvretroSharedPreferences.getDefaultContext()
                    ) == true).also {
                        quickPickUpCarryOutEnable = it
                    }
                } else {
                    (EvretroSharedPreferences.QuickPickupCarryoutCanadaEnabled.getBooleanValue(
                        EvretroSharedPreferences.getDefaultContext()
                    ) == true).also {
                        quickPickUpCarryOutEnable = it
                    }

                }
            } else {
                false
            }


        if (quickPickUpCarryOutEnable) {
            // Passing -1 matches no row, which clears any earlier selection before new times are
            // requested.
            pickupTimeAdapter?.notifyItemChange(-1)
            bagActivityEventHandler.getPickUpTime()

            // The button starts as schedule_order with no time chosen, and the layout shows an
            // empty state with the red clock until a row is tapped.
            mSubmitButton?.setLoadedText(getString(R.string.schedule_order))
            mSubmitButton?.setPickUpTimeSelected(false)
            carryoutTimePaymentLayout?.contentText = getString(R.string.empty_string)
            carryoutTimePaymentLayout?.setState(BagFulfillmentState.EMPTY)
            val imageDrawable: Drawable? = ContextCompat.getDrawable(
                this,
                R.drawable.ic_clock_red_pickup
            )
            carryoutTimePaymentLayout?.setImageImmidiete(imageDrawable)

            asapText?.visibility = View.GONE //hide asap top title

        } else {
            // The button text only switches back when the order is not carryout
            if (orderMode?.id != 2) {
                mSubmitButton?.setLoadedText(getString(R.string.place_order))
            }
            hidePickUpLayout()

        }
    }


    /**
     * Hides the picker and sets the button's pick-up time as selected, the same state
     * onPickupTimeClick sets, so a mode with no time list is not left waiting for a choice.
     */
    fun hidePickUpLayout() {
        carryoutTimePaymentLayout?.visibility = View.GONE
        pickUpLayout?.visibility = View.GONE
        pickupBottomDivider?.visibility = View.GONE
        mSubmitButton?.setPickUpTimeSelected(true)
    }

    private fun openCurbSideVehicalTypeDialog(orderMode: OrderMode?, fromPickUpFragment: Boolean) {
        var orderMode = orderMode
        // A null argument falls back to the shared bag core's order mode; if that is also null, no
        // fragment is made and the safe calls below do nothing.
        if (orderMode == null) {
            orderMode = CoreConfig.shoppingBagCoreInstance().orderMode
        }
        var curbsideVehicleTypeColorFragment: CurbsideVehicleTypeColorFragment? = null
        var bundle: Bundle? = null
        if (orderMode != null) {
            curbsideVehicleTypeColorFragment = CurbsideVehicleTypeColorFragment(
                object : CurbsideVehicleTypeColorFragment.ICurbsideVehicleDismiss {
                    // The dialog returns the updated mode, which is saved to the core and shown as
                    // loaded before the pick-up method sheet is closed.
                    override fun dismiss(orderMode: OrderMode) {
                        mShoppingBagCore?.setOrderMode(orderMode)
                        mOrderModeLayout?.contentText = orderMode.name
                        mOrderModeLayout?.setState(BagFulfillmentState.LOADED)
                        mPickupFragment?.dismiss()
                    }

                }, orderMode

            )
            bundle = Bundle()
        }

        curbsideVehicleTypeColorFragment?.setArguments(bundle)
        (curbsideVehicleTypeColorFragment?.show(
            supportFragmentManager,
            CurbsideVehicleTypeColorFragment.FRAGMENT_TAG
        ))
    }

    override fun onStartOverSelected() {
        // Clears the bag and its stored orderId before leaving, so the home screen starts with no
        // order in progress.
        mShoppingBagCore?.clear()
        val bagSharedPreferences =
            getSharedPreferences(BagActivity::class.java.name, MODE_PRIVATE).edit()
        bagSharedPreferences.remove("orderId")
        bagSharedPreferences.apply()
        val intent = Intent(this, HomeActivity::class.java)
        intent.putExtra(
            "AnalyticsCallingEntityExtra",
            javaClass.simpleName
        )
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        // The flag is set before the home activity is started; CLEAR_TOP with SINGLE_TOP reuses an
        // existing home instance instead of stacking a new one.
        HomeActivity.openOrderFragment = true
        startActivities(arrayOf(intent))
        finish()
    }

    private fun updateGooglePayAsPaymentMethod(option: PaymentDialogOption) {
        // Update icon and text of payment method layout and collapsed layout
        val icon = ContextCompat.getDrawable(this, R.drawable.ic_google_pay_icon)
        val text = option.getFullDescription(this)
        // The !! calls throw if the core or either payment layout is still null, so this must run
        // only after they are set up.
        mShoppingBagCore!!.setPaymentType(PaymentType.GOOGLE_PAY)
        mPaymentMethodLayout!!.isDisabled = false
        mPaymentMethodLayout!!.setImage(icon)
        mPaymentMethodLayout!!.contentText = text
        mPaymentMethodLayout!!.setState(BagFulfillmentState.LOADED)
        mCollapsedPaymentMethodLayout!!.isDisabled = false
        mCollapsedPaymentMethodLayout!!.setImage(icon)
        mCollapsedPaymentMethodLayout!!.contentText = text
        mCollapsedPaymentMethodLayout!!.setState(BagFulfillmentState.LOADED)
    }

    // Order mode id 3 is in-app delivery
    val isInAppDelivery: Boolean
        get() = mShoppingBag?.orderMode != null &&
                mShoppingBag?.orderMode?.id == 3

    /**
     * Callback called when pick up time is selected from list.
     */
    override fun onPickupTimeClick(
        dateTime: Date?,
        position: Int,
        fromOthers: Boolean,
        dismissFunction: () -> Unit
    ) {
        var orderString: String? = null
        // This text is used only for analytics, for example 3:05 PM gives "3:05 PM"; a Spanish
        // style "A. M." is folded into "AM".
        val pickTime = if (dateTime != null) {
            val pattern = "h:mm a"
            val simpleDateFormat = SimpleDateFormat(pattern, Locale.getDefault())
            simpleDateFormat.format(dateTime).uppercase(LocaleUtil.getDefaultLocale())
                .replace("A. M.", "AM")
        } else {
            null
        }
        // The ASAP row exists only when asapAvailable is true; changePosition is 0 then and 1
        // otherwise, and it shifts the list positions used below.
        var changePosition =
            if (pickupTimeAdapter?.aSAPAvailable == true) 0 else 1
        // With ASAP available, position 0 is ASAP; without it the test becomes position == -1,
        // which no normal row can match.
        if (position == -changePosition) {
            if (dateTime != null) {
                val cal = Calendar.getInstance()
                cal.time = dateTime

                val day = cal[Calendar.DAY_OF_MONTH]
                // The ASAP variant of the date format is used, and the asap label is added after
                // the formatted time.
                val pickUpFormat = bagActivityEventHandler.getPickupTimeFormatASAP(day, this@BagActivity)

                val simpleDateFormat = SimpleDateFormat(pickUpFormat, Locale.getDefault())
                carryoutTimePaymentLayout?.contentText =
                    simpleDateFormat.format(dateTime) + getString(R.string.asap)
                asapSelected = true
            }

            mSubmitButton?.setLoadedText(getString(R.string.place_order))
            pickupTimeAdapter?.notifyItemChange(position)
            if (!fromOthers) {
                trackAnalyticsEvents(
                    getString(R.string.asap),
                )
            }
        } else {
            // A tap on the last inline row (position 6 with ASAP, 5 without) opens the full list
            // dialog and returns before anything is stored. A row already picked from that dialog
            // is passed on as its selection.
            if (MAXITEMINCARRYOUTLIST - changePosition == position && !fromOthers) {
                pickupTimeAdapter?.let {
                    openOthersPickUpOrderDialog(
                        it.pickupTimes, it.aSAPAvailable,
                        if (it.selectedItemIndex >= MAXITEMINCARRYOUTLIST - changePosition)
                            it.selectedItemIndexOthers else it.selectedItemIndex
                    )
                }
                return
            }

            // Positions at or past that last row can only come from the dialog. The last inline
            // row is then marked as selected, and the real index is kept in
            // selectedItemIndexOthers.
            if (position >= MAXITEMINCARRYOUTLIST - changePosition) {
                mSubmitButton?.setLoadedText(getString(R.string.schedule_order))
                asapSelected = false
                pickupTimeAdapter?.notifyItemChange(MAXITEMINCARRYOUTLIST - changePosition)
                pickupTimeAdapter?.selectedItemIndexOthers = position
            } else {
                pickupTimeAdapter?.notifyItemChange(position)
            }

            if (dateTime != null) {
                val cal = Calendar.getInstance()
                cal.time = dateTime

                val day = cal[Calendar.DAY_OF_MONTH]
                val pickUpFormat = bagActivityEventHandler.getPickupTimeFormat(day)

                val simpleDateFormat = SimpleDateFormat(pickUpFormat, Locale.getDefault())
                // Lowercase am or pm from the locale format is shown in upper case.
                carryoutTimePaymentLayout?.contentText = simpleDateFormat.format(dateTime)
                    .replace("am", "AM")
                    .replace("pm", "PM")

                // The Date's index in the adapter list picks the check-in string that is stored as
                // carryOutTime.
                pickupTimeAdapter?.pickUpTimeList?.indexOf(dateTime)?.let {
                    orderString = availableCheckInTimes[it]
                }
                carryOutTime = orderString.toString()
            }
            asapSelected = false
            mSubmitButton?.setLoadedText(getString(R.string.schedule_order))
            if (!fromOthers) {
                trackAnalyticsEvents(
                    pickTime,
                )
            }
        }

        // Both paths reach here, so the bag always gets the latest carryOutTime and ASAP flag. An
        // ASAP choice keeps the carryOutTime from an earlier row pick.
        mShoppingBag?.carryOutTime = carryOutTime
        mShoppingBag?.isAsapOrder = asapSelected
        mSubmitButton?.updateView()
        mSubmitButton?.setPickUpTimeSelected(true)
        val imageDrawable: Drawable? = ContextCompat.getDrawable(
            this,
            R.drawable.ic_clock_black_pickup
        )
        carryoutTimePaymentLayout?.setImage(imageDrawable)
        carryoutTimePaymentLayout?.setState(BagFulfillmentState.LOADED)

        // The ASAP heading shows only when the ASAP row itself is selected.
        if (position == 0 && pickupTimeAdapter?.aSAPAvailable == true)
            asapText?.visibility = View.VISIBLE
        else
            asapText?.visibility = View.GONE

        // The scroll is posted to the main looper 100 ms later, so it runs after this method
        // returns and after the item change calls above.
        Handler(Looper.getMainLooper()).postDelayed(
            {
                pickupTimeRecyclerView?.smoothScrollToPosition(position)
            },
            100
        )
        setSubmitButtonContentDescription()
    }

}
