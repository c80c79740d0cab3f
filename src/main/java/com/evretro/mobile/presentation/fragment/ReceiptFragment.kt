/*
 * Shows the receipt for one past order. newInstance puts the order id and display flags into the
 * arguments. onViewCreated then raises a progress dialog and asks OrderCore for the order, and
 * ReceiptListener passes the loaded RecentOrder to updateView. updateView fills the header,
 * fulfilment, totals, payment and discount rows, then loads the bag items and appends one
 * receipt_item row per item, combo child and modifier to order_items_table before dismissing the
 * dialog. updateView also stores the store id, total, mode id, order number and date in fields
 * that the survey link built in onViewCreated reads only when it is tapped.
 */
package com.evretro.mobile.presentation.fragment

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.evretro.mobile.R
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.core.CoreBaseResponseListener
import com.evretro.mobile.core.analytics.AnalyticsCore
import com.evretro.mobile.core.analytics.model.ReceiptViewedEvent
import com.evretro.mobile.core.menu.menu.MenuCore
import com.evretro.mobile.core.order.order.OrderCore
import com.evretro.mobile.core.util.LocaleUtil
import com.evretro.mobile.core.util.EvretroLog
import com.evretro.mobile.model.location.DeliveryAddress
import com.evretro.mobile.network.util.SupportLinks
import com.evretro.mobile.persistence.repository.util.EvretroSharedPreferences
import com.evretro.mobile.presentation.activity.InnerWebBrowserActivity
import com.evretro.mobile.presentation.activity.OrderSummaryActivity
import com.evretro.mobile.presentation.model.OrderStatus
import com.evretro.mobile.presentation.model.PaymentType
import com.evretro.mobile.presentation.model.RecentOrder
import com.evretro.mobile.presentation.model.EvretroLocation
import com.evretro.mobile.presentation.model.bag.BagItem
import com.evretro.mobile.presentation.model.menu.ModifierInstance
import com.evretro.mobile.presentation.model.ordermode.OrderMode
import com.evretro.mobile.presentation.util.LocalIADAddressUtil
import com.evretro.mobile.presentation.util.PresentationUtil
import com.evretro.mobile.presentation.widget.EvretroAlertBuilder

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlin.jvm.JvmStatic

class ReceiptFragment : EvretroFragment() {

    private lateinit var mOrderCore: OrderCore
    private lateinit var mMenuCore: MenuCore
    /**
     * Read from the arguments. When true, errors reveal inline text instead of a dialog, and the
     * 120-pixel top margin on ll_receipt is skipped.
     */
    private var mShowInlineLoading = false
    /**
     * Recomputed for the current region at the start of each updateView; only the mode id 2 branch
     * reads it.
     */
    private var quickPickUpCarryOutEnable = false
    /**
     * These four fields are assigned at the end of updateView and read by the survey link's click
     * handler. A tap before the receipt loads builds the link from a null store id and zero
     * amount, mode and order number.
     */
    private var storeId: String? = null
    private var totalOrderAmount: Float? = 0.toFloat()
    private var orderModeId: Int? = 0
    private var orderNumber: Long? = 0
    private lateinit var mAnalyticsCore: AnalyticsCore

    /**
     * Holds the order timestamp, or the scheduled check-in time when that branch runs. It feeds
     * both the fulfilment text and the survey link's date and time parameters, and is null until
     * updateView runs.
     */
    private var date: Calendar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cores are built here, before onViewCreated issues the receipt request that needs
        // mOrderCore.
        mMenuCore = CoreConfig.menuCoreInstance()
        mOrderCore = CoreConfig.buildOrderCore()

        // custom colour for the toolbar
        setToolbarBackgroundColour(ContextCompat.getColor(requireContext(), R.color.onboarding_curtain_reward_title))
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Clearing removes any items the host or other fragments added, so the receipt toolbar
        // shows only the navigation icon set in onViewCreated.
        menu.clear()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_receipt, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Built before the request is issued because both failure callbacks track errors through
        // it.
        mAnalyticsCore = CoreConfig.buildAnalyticsCore()
        val args = arguments
        if (args != null) {
            mShowInlineLoading = args.getBoolean(SHOW_INLINE_LOADING_EXTRA, false)

            // The dialog stays up until the bag items finish loading or a request fails; the
            // dismiss calls are in the listeners.
            showProgressDialog(null)
            // When no id was supplied, -1 is sent to getOrderReceipt.
            val orderId = args.getLong(ORDER_ID_ARG, -1)
            // This literal key must match the one written in newInstance. newInstance never puts
            // TITLE_RECEIPT, so the title uses getString's default unless a caller adds that key
            // itself.
            val title = args.getBoolean("SHOW_BACK_ARROW", false)
            if (title) {
                setHasOptionsMenu(true)
                configureToolbar(args.getString(TITLE_RECEIPT, ""), R.drawable.ic_back_arrow_wbubble)
            }

            // The result arrives in ReceiptListener, which calls updateView or
            // showErrorGettingData.
            mOrderCore.getOrderReceipt(orderId, ReceiptListener())
        }

        // Adjust ll_receipt's top margin when not loading inline
        if (!mShowInlineLoading) {
            try {
                // The cast requires ll_receipt's layout params to be FrameLayout params. Any
                // failure here is caught and only logged, leaving the margin as laid out.
                // setMargins takes pixels.
                var layoutParams = requireView().findViewById<LinearLayout>(R.id.ll_receipt).layoutParams as FrameLayout.LayoutParams
                layoutParams.setMargins(0, 120, 0, 0)
                // Assigning the params back is what applies the new margin to the view.
                requireView().findViewById<LinearLayout>(R.id.ll_receipt).layoutParams = layoutParams
            } catch (e: Exception) {
                EvretroLog.Log(e.localizedMessage)
            }
        }

        //Setting receipt texts as per Billing region
        if (!LocaleUtil.isUSRegion()) {
            // Outside the US the details text is plain, with no clickable part.
            requireView().findViewById<TextView>(R.id.receipt_details)?.let {
                it.text = requireContext().getString(R.string.receipt_visit_us_details_ca)
            }
        } else {
            requireView().findViewById<TextView>(R.id.receipt_details)?.let {
                it.text = requireContext().getString(R.string.receipt_visit_us_details_US)
            }
            // In the US the same view is rewritten with a span that makes one phrase open the
            // survey link.
            setSpanOnReceiptTextAndOpenSurvey()
        }
    }

    /**
     * Runs once per successful updateView, tracking the order id with a fixed source label.
     */
    private fun sendReceiptViewedEvent(orderId: Long) {
        EvretroLog.LogError("Receipt Event: Event sent")
        val event = ReceiptViewedEvent()
        event.setReceipt(orderId)
        event.setSource("Order Check In")
        mAnalyticsCore.trackEvent(event)
    }

    /**
     * Inline mode only reveals receipt_unavailable_text_view. Otherwise the dialog's OK triggers a
     * back press, so the user leaves the empty receipt.
     */
    private fun showErrorGettingData(message: String?) {
        if (mShowInlineLoading) {
            requireView().findViewById<TextView>(R.id.receipt_unavailable_text_view)?.let {
                it.visibility = View.VISIBLE
            }
        } else {
            showMessageWindow(getString(R.string.error), message,
                    DialogInterface.OnClickListener { dialogInterface, i -> requireActivity().onBackPressed() })
        }

    }

    /**
     * The caller's listener runs after the dialog is dismissed, so it can navigate away without
     * leaving the dialog showing.
     */
    private fun showMessageWindow(titleText: String, messageText: String?, listener: DialogInterface.OnClickListener) {
        val builder = EvretroAlertBuilder(activity)
        builder.setTitle(titleText).setMessage(messageText)
        builder.setPositiveButton(R.string.ok) { dialog, which ->
            dialog.dismiss()
            listener.onClick(dialog, which)
        }
        builder.show()
    }

    /**
     * Formats the absolute value with the location's currency format and wraps negatives in
     * parentheses. For example, -2.5 becomes "(" plus the formatted 2.50 plus ")". Only the
     * non-negative branch removes non-breaking spaces.
     */
    private fun formatCurrency(location: EvretroLocation, amount: Float): String {
        val formattedAbsAmount = PresentationUtil.toLocaleCurrency(location).format(Math.abs(amount.toDouble()))
        var formattedAmount: String

        if (amount < 0) {
            formattedAmount = "($formattedAbsAmount)"
        } else {
            formattedAmount = formattedAbsAmount.replace("\u00A0", "") // Trim invalid characters (non-breaking space)
        }

        return formattedAmount
    }

    /**
     * Unlike formatCurrency, this formats the signed amount, so the formatter's own minus marker
     * is kept. It is used only for the discount row.
     */
    private fun formatCurrencyNegative(location: EvretroLocation, amount: Float): String {
        var formattedAmount = PresentationUtil.toLocaleCurrency(location).format(amount.toDouble())
        formattedAmount = formattedAmount.replace("\u00A0", "") // Trim invalid characters (non-breaking space)
        return formattedAmount
    }

    private fun updateView(order: RecentOrder) {
        // Comparing with == true treats any result other than true, including null, as false.
        quickPickUpCarryOutEnable = if (LocaleUtil.isUSRegion()) {
            EvretroSharedPreferences.QuickPickupCarryoutUSEnabled.getBooleanValue(EvretroSharedPreferences.getDefaultContext()) == true
        } else {
            EvretroSharedPreferences.QuickPickupCarryoutCanadaEnabled.getBooleanValue(EvretroSharedPreferences.getDefaultContext()) == true
        }

        // The receipt body becomes visible only once order data has arrived.
        requireView().findViewById<LinearLayout>(R.id.receiptLayout)?.let {
            it.visibility = View.VISIBLE
        }
        if(order.customer != null){
            requireView().findViewById<TextView>(R.id.receipt_order_details_user_name)?.let {
                it.text = order.customer.getFullName()
            }
        }

        // context is null once the fragment is detached, which leaves this text null.
        val storeMasterId = context?.getString(R.string.store_number, order.formattedLocation)

        requireView().findViewById<TextView>(R.id.receipt_location_store_info_text)?.let {
            it.text = storeMasterId
        }

        requireView().findViewById<TextView>(R.id.receipt_order_details_order_number)?.let {
            it.text = context?.getString(R.string.order_no, order.orderId)
        }
        // Stays empty when the mode or its name is missing, so later branches then print an empty
        // mode label.
        var orderMode: String = ""
        if (order.orderMode != null && order.orderMode.name != null) {
            orderMode = order.orderMode.name!!;
        }

        // Mode id 3, or no mode at all, shows the tip and delivery fee rows and switches the tax
        // label. Every other mode hides those rows, but their amounts are still written further
        // down.
        if (order.orderMode == null || order.orderMode.id == OrderMode.DELIVERY_ID) {
            requireView().findViewById<LinearLayout>(R.id.ll_tip)?.let {
                it.visibility = View.VISIBLE
            }

            requireView().findViewById<LinearLayout>(R.id.ll_delivery_fee)?.let {
                it.visibility = View.VISIBLE
            }

            requireView().findViewById<TextView>(R.id.textView19)?.let {
                it.text = getString(R.string.tax_and_fees)
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_tip)?.let {
                it.visibility = View.GONE
            }

            requireView().findViewById<LinearLayout>(R.id.ll_delivery_fee)?.let {
                it.visibility = View.GONE
            }

            requireView().findViewById<TextView>(R.id.textView19)?.let {
                it.text = getString(R.string.tax)
            }


        }


        // Reading timestamp

        date = Calendar.getInstance()
        // The default fulfilment time is the order timestamp in milliseconds; the check-in branch
        // below may replace it.
        date?.timeInMillis = order.timestamp



        // Branch order decides the text. A delivery address wins over any mode id; otherwise mode
        // 4 is checked, then mode 2 with the quick pickup flag, then the general fallback.
        if (order.deliveryAddress != null) {
            requireView().findViewById<TextView>(R.id.receipt_order_details_pickup_method)?.let {
                it.text = getUserAddress(order.deliveryAddress)
            }
        } else if (order.orderMode?.id == OrderMode.CURBSIDE_ID) {
            // Mode 4 hides the method and time lines and shows the separate method label rows,
            // filled with the mode name.
            requireView().findViewById<TextView>(R.id.receipt_order_details_pickup_method)?.let {
                it.visibility = View.GONE
            }
            requireView().findViewById<TextView>(R.id.receipt_order_details_pickup_time)?.let {
                it.visibility = View.GONE
            }
            requireView().findViewById<TextView>(R.id.receipt_pick_up_method_text)?.let {
                it.visibility = View.VISIBLE
            }
            requireView().findViewById<TextView>(R.id.receipt_pick_up_method_order_mode)?.let {
                it.visibility = View.VISIBLE
            }
            requireView().findViewById<TextView>(R.id.receipt_pick_up_method_order_mode)?.let {
                it.text = orderMode
            }

        } else if (order.orderMode?.id == OrderMode.CARRY_OUT_ID && quickPickUpCarryOutEnable == true) {
            // Mode 2 with quick pickup enabled shows the method on one line. When a scheduled
            // check-in exists, it also shows the check-in date and time on the time line.
            requireView().findViewById<TextView>(R.id.receipt_order_details_pickup_method)?.let {
                it.text = getString(R.string.pickup_method) + ": " + orderMode
            }
            // The check-in string must match this pattern, with no zone or fraction, read in the
            // default locale. The parsed time replaces date, so the survey link then uses the
            // check-in time too.
            val readTimeFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
            order.scheduledCheckIn?.let { scheduledCheckIn ->
                val checkindate = readTimeFormat.parse(scheduledCheckIn.checkInTime)
                date?.timeInMillis = checkindate.time

                requireView().findViewById<TextView>(R.id.receipt_order_details_pickup_time)?.let {
                    it.text = getString(R.string.pickup_time_same_line,
                            PresentationUtil.toShortLocaleDate(date?.time) + ", " +
                                    PresentationUtil.toShortLocaleTime(date?.time))
                }
            }

        } else {
            // The fallback joins mode, short date and lower-cased short time with ", " into one
            // line and hides the separate time line.
            requireView().findViewById<TextView>(R.id.receipt_order_details_pickup_method)?.let {
                it.text = TextUtils.join(", ", arrayOf(orderMode,
                        PresentationUtil.toShortLocaleDate(date?.time),
                        PresentationUtil.toShortLocaleTime(date?.time).toLowerCase()))
            }

            requireView().findViewById<TextView>(R.id.receipt_order_details_pickup_time)?.let {
                it.visibility = View.GONE
            }


            // For mode 3 with no address on the order, the cached submitted-order address is used
            // only when its address1 is non-empty and the order status is SUBMIT.
            if (order.orderMode?.id == OrderMode.DELIVERY_ID && order.deliveryAddress == null) {
                //New default address is empty , so checking address shared prefs cache
                var address = LocalIADAddressUtil().saveDeliveryAddressForSubmittedOrder
                if (address != null && address.address1 != null && address.address1!!.length > 0
                        && order.orderStatus == OrderStatus.SUBMIT) {
                    // With address cleared, getUserAddress starts its text from address1.
                    address.address = null;
                    requireView().findViewById<TextView>(R.id.receipt_order_details_pickup_method)?.let {
                        it.text = getContext()?.getString(R.string.new_line, getUserAddress(address))
                    }
                } else {
                    //New default address and address cache both  is empty
                    var yourText = StringBuilder().append(getString(R.string.delivery_address)).append(" "+getString(R.string.not_avaible));
                    requireView().findViewById<TextView>(R.id.receipt_order_details_pickup_method)?.let {
                        it.text = yourText
                    }
                    // With no usable address, a host that is an OrderSummaryActivity is also
                    // notified; any other host only gets the not-available text.
                    val activity = activity
                    if (activity is OrderSummaryActivity) {
                        activity.changeDeliveryForSummaryFragment();
                    }
                }

            }
        }


        // All amount rows go through formatCurrency, so any negative total shows in parentheses.
        requireView().findViewById<TextView>(R.id.subtotalTextView)?.let {
            it.text = formatCurrency(order.getLocation(), order.getSubTotal())
        }

        // The delivery transaction fee is folded into the tax row. For example, tax 1.20 plus fee
        // 0.30 shows 1.50.
        requireView().findViewById<TextView>(R.id.taxTextView)?.let {
            it.text = formatCurrency(order.getLocation(), order.getTax() + order.getmDeliveryTransFee())
        }
        requireView().findViewById<TextView>(R.id.taxTextView_delivery_fee)?.let {
            it.text = formatCurrency(order.getLocation(), order.getDeliveryFee())
        }

        // The local retail delivery fee row is shown only for a positive amount. A zero, negative
        // or missing amount leaves the row as laid out.
        if (order.locationFee != null && order.locationFee.amount != null) {
            val amount = order.locationFee.amount!!.toFloat()
            if (amount > 0) {
                requireView().findViewById<TextView>(R.id.tax_local_retail_delivery_fee)?.let {
                    it.text = formatCurrency(order.location, amount)
                }
                requireView().findViewById<LinearLayout>(R.id.local_retail_delivery_fee)?.let {
                    it.visibility = View.VISIBLE
                }

            }
        }

        requireView().findViewById<TextView>(R.id.taxTextView_tip)?.let {
            it.text = formatCurrency(order.location, order.deliveryTip)
        }
        requireView().findViewById<TextView>(R.id.totalTextView)?.let {
            it.text = formatCurrency(order.location, order.total)
        }

        // Payment, discount and the analytics event are set up before the items, which arrive
        // later through the asynchronous callback below.
        addPaymentMethod(order)
        addOffer(order)
        sendReceiptViewedEvent(order.getOrderId())

        order.getItemsAsBagItems(mMenuCore, object : CoreBaseResponseListener<List<BagItem>> {

            override fun onCompletionSuccess(response: List<BagItem>?) {
                // The callback can run after the fragment is detached, when requireView would
                // throw, so it returns without touching views.
                if (!isAdded) {
                    return
                }

                // Rows are appended in response order. A group expands into a header, child rows
                // and modifiers; any other item gets one row plus its modifiers.
                for (item in response!!) {
                    if (item.isGroup) {
                        addGroup(order, item)
                    } else {
                        addLineItem(order, item)
                    }
                }

                // Dismissed only after every row is added, so the dialog covers the whole item
                // build.
                dismissProgressDialog()
            }

            // Rows filled earlier in updateView stay in place; the error is shown on top of them.
            override fun onCompletionFailure(message: String?) {
                mAnalyticsCore.trackErrorModelEvent("error", message, false, "", "", "")
                dismissProgressDialog()
                showErrorGettingData(message)
            }
        })

        // These values feed the survey link. With a null location, toString on the nullable id
        // gives the text "null".
        storeId = order.location?.id.toString()
        totalOrderAmount = order.total
        orderModeId = order.orderModeId
        orderNumber = order.orderId
    }

    /**
     * Builds one row label: an indent by level (0 none, 1 three spaces, 2 eight spaces), then
     * quantity and name, then an optional unit price suffix. Example: quantity 2, name Fries,
     * price 1.5, level 1 gives "   2 Fries (@$1.50)".
     */
    private fun buildItemName(quantity: Int, name: String, individualPrice: Float, level: Int, showPrice: Boolean, isCombo: Boolean): String {
        val formattedName = StringBuilder()

        if (level == 2) {
            formattedName.append("        ")
        } else if (level == 1) {
            formattedName.append("   ")
        }

        formattedName.append(quantity).append(" ")
        formattedName.append(name)

        // && binds tighter than ||. The suffix appears whenever showPrice is true, or when
        // quantity and price are both positive and the row is not a combo.
        if (quantity > 0 && individualPrice > 0 && !isCombo || showPrice) {
            // %.2f always prints two decimals, for example 1.5 becomes 1.50.
            formattedName.append(" (@$").append(String.format("%.2f", individualPrice)).append(")")
        }

        return formattedName.toString()
    }


    /**
     * A combo gets a header row with the combo title, always with a unit price suffix, and the
     * group's extended price. Each non-null child follows, indented at level 1 without a unit
     * price, and then its modifiers at level 2.
     */
    private fun addGroup(order: RecentOrder, item: BagItem) {
        val orderItemLayout = layoutInflater.inflate(R.layout.receipt_item, requireView().findViewById<LinearLayout>(R.id.order_items_table), false) as LinearLayout

        var comboName = getString(R.string.combo_for_title)
        orderItemLayout.findViewById<TextView>(R.id.itemName)?.let {
            it.text = buildItemName(item.getQuantity(), comboName, item.unitPrice, 0, true, true)
        }
        orderItemLayout.findViewById<TextView>(R.id.itemPrice)?.let {
            it.text = formatCurrency(order.getLocation(), item.getExtendedPrice())
        }
        requireView().findViewById<LinearLayout>(R.id.order_items_table)?.let {
            it.addView(orderItemLayout)
        }

        val groupItems = item.bagItems
        for (index in 0 until groupItems.size) {
            val groupItem = groupItems.get(index)

            if (groupItem != null) {
                val groupItemLayout = layoutInflater.inflate(R.layout.receipt_item, requireView().findViewById<LinearLayout>(R.id.order_items_table), false) as LinearLayout
                groupItemLayout.findViewById<TextView>(R.id.itemName)?.let {
                    it.text = buildItemName(groupItem.quantity, groupItem.name, groupItem.unitPrice, 1, false, true)
                }

                // only items after the first one show their own price
                if (index > 0 && groupItem.extendedPrice > 0) {
                    groupItemLayout.findViewById<TextView>(R.id.itemPrice)?.let {
                        it.text = formatCurrency(order.getLocation(), groupItem.extendedPrice)
                    }
                }
                requireView().findViewById<LinearLayout>(R.id.order_items_table)?.let {
                    it.addView(groupItemLayout)
                }

                // Modifier quantities scale by the group's quantity, not the child's. A group of 2
                // whose child has a modifier with default 1 shows 2.
                addModifiers(order, requireView().findViewById(R.id.order_items_table), groupItem.modifiers, item.quantity, 2)
            }
        }
    }

    /**
     * A plain item row shows the unit price suffix only when quantity and price are positive. Its
     * own quantity scales its modifiers at level 1.
     */
    private fun addLineItem(order: RecentOrder, item: BagItem) {
        val orderItemLayout = layoutInflater.inflate(R.layout.receipt_item, requireView().findViewById<LinearLayout>(R.id.order_items_table), false) as LinearLayout

        orderItemLayout.findViewById<TextView>(R.id.itemName)?.let {
            it.text = buildItemName(item.quantity, item.name, item.unitPrice, 0, false, false)
        }
        orderItemLayout.findViewById<TextView>(R.id.itemPrice)?.let {
            it.text = formatCurrency(order.getLocation(), item.getExtendedPrice())
        }
        requireView().findViewById<LinearLayout>(R.id.order_items_table)?.let {
            it.addView(orderItemLayout)
        }

        addModifiers(order, requireView().findViewById(R.id.order_items_table), item.modifiers, item.quantity, 1)
    }

    /**
     * Each modifier gets its own row, with displayed quantity defaultQuantity times
     * parentQuantity, for example 2 in a parent of 3 shows 6. The price column is filled with the
     * extended price only when the total price is positive, so free modifiers show no amount.
     */
    private fun addModifiers(order: RecentOrder, table: LinearLayout, modifiers: List<ModifierInstance>, parentQuantity: Int, level: Int) {
        for (modifier in modifiers) {

            val mdf = modifier.defaultQuantity * parentQuantity

            val orderItemLayout = layoutInflater.inflate(R.layout.receipt_item, table, false) as LinearLayout
            orderItemLayout.findViewById<TextView>(R.id.itemName)?.let {
                it.text = buildItemName(mdf, modifier.name, modifier.price, level, false, false)
            }

            if (modifier.getTotalPrice() > 0) {
                orderItemLayout.findViewById<TextView>(R.id.itemPrice)?.let {
                    it.text = formatCurrency(order.getLocation(), modifier.getExtendedPrice())
                }
            }
            table.addView(orderItemLayout)
        }
    }

    /**
     * Only FULFILLED, KITCHENDELAY and SUBMIT show payment details. PAYMENT_FAILED hides them and
     * shows the failure layout, and any other status hides both.
     */
    private fun addPaymentMethod(order: RecentOrder) {

        if (order.orderStatus === OrderStatus.FULFILLED || order.orderStatus === OrderStatus.KITCHENDELAY
                || order.orderStatus === OrderStatus.SUBMIT) {
            val paymentMethod = order.paymentMethod
            // Full detail needs both the method name and the masked number. With only the name,
            // the name alone is shown; without a name, the whole payment block is hidden.
            if (paymentMethod != null && paymentMethod.methodName != null && paymentMethod.maskedAccountNumber != null) {
                requireView().findViewById<RelativeLayout>(R.id.order_payment_method_layout)?.let {
                    it.visibility = View.VISIBLE
                }
                requireView().findViewById<LinearLayout>(R.id.receipt_payment_failed_layout)?.let {
                    it.visibility = View.GONE
                }
                // A null or empty digital type is treated as a card. The method name with a fixed
                // masked prefix and the masked digits are filled into
                // receipt_card_type_masked_number.
                if (paymentMethod.digitalPaymentType == null || paymentMethod.digitalPaymentType.length <= 0) {
                    requireView().findViewById<TextView>(R.id.order_payment_masked_method)?.let {
                        it.text = getString(R.string.receipt_card_type_masked_number, paymentMethod.getMethodName() + " XXXX-XXXX-XXXX-", paymentMethod.getMaskedAccountNumber())
                    }
                } else if(paymentMethod.digitalPaymentType == PaymentType.GOOGLE_PAY.toString()) {
                    // A digital type equal to the GOOGLE_PAY constant's string form gets that icon
                    // with 20 pixels of padding, and a label made of the wallet name with the
                    // method and masked number in parentheses.
                    requireView().findViewById<TextView>(R.id.order_payment_masked_method)?.also {
                        it.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_google_pay_icon, 0, 0, 0)
                        it.compoundDrawablePadding = 20
                    }
                    requireView().findViewById<TextView>(R.id.order_payment_masked_method)?.let {
                        it.text = getString(R.string.google_pay) + " (" + paymentMethod.getMethodName() + " " + paymentMethod.getMaskedAccountNumber() + ")"
                    }
                }else{
                    // Any other non-empty digital type falls through here and gets the
                    // ic_apple_pay icon and label in the same layout.
                    requireView().findViewById<TextView>(R.id.order_payment_masked_method)?.also {
                        it.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_apple_pay, 0, 0, 0)
                        it.compoundDrawablePadding = 20
                    }
                    requireView().findViewById<TextView>(R.id.order_payment_masked_method)?.let {
                        it.text = getString(R.string.apple_pay) + " ("+ paymentMethod.getMethodName()+ " "+ paymentMethod.getMaskedAccountNumber()+")"
                    }
                }
                // The masked method text is made visible in all three branches above.
                requireView().findViewById<TextView>(R.id.order_payment_masked_method)?.let {
                    it.visibility = View.VISIBLE
                }
            }else if(paymentMethod != null && paymentMethod.methodName != null){
                requireView().findViewById<TextView>(R.id.order_payment_masked_method)?.let {
                    it.text = paymentMethod.methodName
                }
                requireView().findViewById<TextView>(R.id.order_payment_masked_method)?.let {
                    it.visibility = View.VISIBLE
                }
            } else {
                requireView().findViewById<RelativeLayout>(R.id.order_payment_method_layout)?.let {
                    it.visibility = View.GONE
                }
            }
        } else if (order.orderStatus === OrderStatus.PAYMENT_FAILED) {
            requireView().findViewById<RelativeLayout>(R.id.order_payment_method_layout)?.let {
                it.visibility = View.GONE
            }
            requireView().findViewById<LinearLayout>(R.id.receipt_payment_failed_layout)?.let {
                it.visibility = View.VISIBLE
            }
        } else {
            requireView().findViewById<RelativeLayout>(R.id.order_payment_method_layout)?.let {
                it.visibility = View.GONE
            }
            requireView().findViewById<LinearLayout>(R.id.receipt_payment_failed_layout)?.let {
                it.visibility = View.GONE
            }

        }
    }

    private fun addOffer(order: RecentOrder) {
        // The discount row is shown only for a negative discount; zero or a positive value hides
        // it.
        if (order.getDiscount() < 0) {
            requireView().findViewById<LinearLayout>(R.id.offer_table_layout)?.let {
                it.visibility = View.VISIBLE
            }
            requireView().findViewById<TextView>(R.id.order_offer_name_text_view)?.let {
                it.setText(R.string.discount_label_title)
            }
            requireView().findViewById<TextView>(R.id.order_discount_text_view)?.let {
                it.text = formatCurrencyNegative(order.getLocation(), order.getDiscount())
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.offer_table_layout)?.let {
                it.visibility = View.GONE
            }
        }
    }

    /**
     * Joins the non-null parts in a fixed order: address, address1, city, country, postal. Each
     * part except city is followed by a space. trimIndent drops the blank first and last lines and
     * the shared indent, so the city adds its name plus a line break. Example: address "1 Main
     * St", city "Springfield" and postal "12345" give "1 Main St Springfield\n12345 ". All parts
     * null gives an empty string.
     */
    private fun getUserAddress(deliveryaddress: DeliveryAddress): String {
        var userAddress: String = ""
        if (deliveryaddress.address != null) {
            userAddress = userAddress + deliveryaddress.address + " "
        }

        if (deliveryaddress.address1 != null) {
            userAddress = userAddress + deliveryaddress.address1 + " "
        }

        if (deliveryaddress.city != null) {
            userAddress = userAddress + ("\n     " + deliveryaddress.city + "\n     \n            ").trimIndent()
        }

        if (deliveryaddress.country != null) {
            userAddress = userAddress + deliveryaddress.country + " "
        }

        if (deliveryaddress.postal != null) {
            userAddress = userAddress + deliveryaddress.postal + " "
        }

        return userAddress
    }

    inner class ReceiptListener : CoreBaseResponseListener<RecentOrder> {

        /**
         * A null order is reported as not found rather than as a request failure.
         */
        override fun onCompletionSuccess(response: RecentOrder?) {
            if (!isAdded) {
                return
            }
            if (response != null) {
                updateView(response!!)
            } else {
                dismissProgressDialog()
                showErrorGettingData(getString(R.string.error_order_id_not_found))
            }
        }

        override fun onCompletionFailure(message: String?) {
            if (!isAdded) {
                return
            }
            mAnalyticsCore.trackErrorModelEvent("error", message, false, "", "", "")
            // The progress dialog is dismissed before the error is shown, so the dialog or inline
            // text is not hidden behind it.
            dismissProgressDialog()
            showErrorGettingData(message)
        }
    }

    /**
     * Sets the US text, then wraps the first occurrence of the second string resource inside it in
     * a ClickableSpan. The click opens the survey link in the in-app browser.
     */
    private fun setSpanOnReceiptTextAndOpenSurvey() {
        requireView().findViewById<TextView>(R.id.receipt_details)?.let {
            it.text = getString(R.string.receipt_visit_us_details_US)
        }

        val str = getString(R.string.receipt_visit_us_details_US)
        val wantKnow = getString(R.string.evretro_wants_to_know)
        val ss = SpannableString(str)

        // The span covers the half-open range from start up to start plus the phrase length.
        val startIndexOfLink = str.indexOf(wantKnow)
        val endIndexOfLink = startIndexOfLink + wantKnow.length

        // These locals are captured by the span object, so they keep their values between taps and
        // back the one-second guard below.
        var mLastClickTime: Long = 0L
        var currentClickTime: Long = 0L

        ss.setSpan(object : ClickableSpan() {
            // The link is built at tap time from the fields updateView set, and only when mode id
            // and order number are both non-null.
            override fun onClick(widget: View) {
                var url: String? = null
                orderModeId?.let { modeId ->
                    orderNumber?.let { number ->
                        url = SupportLinks.getLinkForSMGSurveyWithParameters(storeId,
                                PresentationUtil.toShortLocaleTimeDDMMYYFormat(date?.time),
                                PresentationUtil.toShortLocaleTimeHHMMFormat(date?.time),
                                number, totalOrderAmount, modeId)
                    }
                }

                // ignore repeated taps within a second
                currentClickTime = System.currentTimeMillis()
                if (currentClickTime - mLastClickTime > 1000) {
                    mLastClickTime = currentClickTime
                    // The in-app browser is started with webview_security off and the empty_string
                    // resource as title.
                    val intent = Intent(activity, InnerWebBrowserActivity::class.java)
                    intent.putExtra(InnerWebBrowserActivity.WEB_BROWSER_URL, url)
                    intent.putExtra(InnerWebBrowserActivity.WEB_BROWSER_USE_SECURITY, false)
                    intent.putExtra(InnerWebBrowserActivity.WEB_BROWSER_TITLE, getString(R.string.empty_string))
                    startActivity(intent)
                }
            }

            // Underlines the link and applies the dark ribbon colour while a context is available;
            // otherwise the default link colour stays.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = true
                context?.let {
                    ds.color = ContextCompat.getColor(it, R.color.ribbon_blue_dark)
                }
            }

        }, startIndexOfLink, endIndexOfLink, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        // The spannable replaces the plain text set at the start of this method.
        requireView().findViewById<TextView>(R.id.receipt_details)?.let {
            it.text = ss
        }

        // Without LinkMovementMethod, the TextView does not pass taps on to the ClickableSpan.
        requireView().findViewById<TextView>(R.id.receipt_details)?.let {
            it.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    companion object {
        /**
         * ORDER_ID_ARG and TITLE_RECEIPT are public so other code can read or build this
         * fragment's bundle.
         */
        const val ORDER_ID_ARG = "orderIdArgument"
        private const val SHOW_INLINE_LOADING_EXTRA = "showInlineLoadingExtra"
        const val TITLE_RECEIPT="title"

        /**
         * Builds the bundle that onViewCreated reads. JvmStatic lets Java callers call newInstance
         * on the class directly.
         */
        @JvmStatic
        fun newInstance(orderId: Long, inlineLoading: Boolean, showBackArrow: Boolean): ReceiptFragment {
            val fragment = ReceiptFragment()
            val args = Bundle()

            args.putLong(ORDER_ID_ARG, orderId)
            args.putBoolean(SHOW_INLINE_LOADING_EXTRA, inlineLoading)
            args.putBoolean("SHOW_BACK_ARROW", showBackArrow)

            fragment.arguments = args
            return fragment
        }
    }
}
