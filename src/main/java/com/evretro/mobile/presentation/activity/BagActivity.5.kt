/*
 * Drives the shopping bag screen: it shows the order total, the fulfillment cards for location and
 * order mode, and the favorite menu action, and it reacts to callbacks from the bag adapter,
 * dialogs and the bag view model. updateFulfillment is the main refresh path. It calls
 * updateOrderModeLayout, which sets the order-mode image and then fills the cards through one of
 * three branches: no mode, delivery or pickup. It then picks a payment method and refreshes the
 * submit button. Actions that need an account check the login state first and send guests to the
 * onboarding flow.
 */
package com.evretro.mobile.presentation.activity

import android.content.DialogInterface
import android.content.Intent
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.evretro.mobile.R
import com.evretro.mobile.component.appremoteconfig.RemoteConfigValues
import com.evretro.mobile.core.analytics.SurveyManager
import com.evretro.mobile.core.order.bag.ShoppingBagCore
import com.evretro.mobile.core.util.LocaleUtil
import com.evretro.mobile.model.location.DeliveryAddress
import com.evretro.mobile.presentation.adapter.PickupTimeAdapter
import com.evretro.mobile.presentation.adapter.bag.BagAdapter
import com.evretro.mobile.presentation.contracts.BagActivityContract
import com.evretro.mobile.presentation.extensions.pascalCase
import com.evretro.mobile.presentation.fragment.AddFavoriteDialogFragment
import com.evretro.mobile.presentation.fragment.BagInfoDialogFragment
import com.evretro.mobile.presentation.fragment.PaymentDialogFragment
import com.evretro.mobile.presentation.fragment.PickUpMethodFragment
import com.evretro.mobile.presentation.handlers.bageventhandlers.BagObserver
import com.evretro.mobile.presentation.model.BagFulfillmentState
import com.evretro.mobile.presentation.model.PaymentOptionsBuilder
import com.evretro.mobile.presentation.model.bag.ShoppingBag
import com.evretro.mobile.presentation.model.ordermode.OrderMode
import com.evretro.mobile.presentation.util.MissingOfferItemDialog
import com.evretro.mobile.presentation.util.OnboardingFlowChooser
import com.evretro.mobile.presentation.widget.FulfillmentLayout
import com.evretro.mobile.presentation.widget.PickupDeliverySwitcherView
import com.evretro.mobile.presentation.widget.EvretroAlertBuilder
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class BagActivity : Hilt_BagActivity(),
    BagAdapter.ActionListener,
    BagAdapter.RecommendationClickListener,
    AddFavoriteDialogFragment.AddFavoriteDialogListener,
    PaymentDialogFragment.PaymentDialogListener,
    PickUpMethodFragment.PickUpSelectionListener,
    BagInfoDialogFragment.BagInfoDialogListener,
    PickupTimeAdapter.IPickUpTimeClickInterface,
    BagObserver.IBagObserver,
    BagActivityContract.ViewModelHandler,
    MissingOfferItemDialog.OnMissingOfferModalListener {

    companion object {
        /**
         * Passed to setResult as a result code on back press, not used as a request code.
         */
        private const val CANCEL_REQUEST_CODE = 7440
        /**
         * Request code that tells addToFavorite to favorite the whole bag; any other code
         * favorites the pending item instead.
         */
        private const val FAVORITE_ALL_REQUEST_CODE = 1011

        /**
         * Companion vars are shared by every instance and can be reassigned from outside, so a
         * change made here affects the whole process.
         */
        var MAXITEMINCARRYOUTLIST = 99
        var mIsSuccessfulTaxAndTotal: Boolean = false
    }

    /**
     * Read by the layout updates for order mode, location, delivery estimate, payment type and
     * total; each read is null-guarded.
     */
    private var mShoppingBag: ShoppingBag? = null
    private var mShoppingBagCore: ShoppingBagCore? = null

    private var favoriteMenuButton: MenuItem? = null

    private var googlePaySupport: Boolean = false
    /**
     * Expanded fulfillment cards. Each image set on them is mirrored into the matching collapsed
     * image view below, so both views show the same drawable.
     */
    private var mLocationLayout: FulfillmentLayout? = null
    private var mOrderModeLayout: FulfillmentLayout? = null

    private var mCollapsedLocationImageView: ImageView? = null
    private var mCollapsedOrderModeImageView: ImageView? = null

    private var mOrderTotalTextView: TextView? = null

    private var pickupDeliverySwitcherView: PickupDeliverySwitcherView? = null

    /**
     * Favorite Handler
     */
    override fun onCreateOptionsMenu(menu: android.view.Menu): Boolean {
        menuInflater.inflate(R.menu.favorite_only_menu, menu)

        favoriteMenuButton = menu.findItem(R.id.favorite)

        // Visibility is only set when a bag exists. With a null bag the item keeps whatever
        // visibility the menu resource gives it.
        mShoppingBag?.let {
            if (it.getTotalItemCount() > 0) {
                favoriteMenuButton?.setVisible(true)
                updateFavoriteMealStatus()
            } else {
                favoriteMenuButton?.setVisible(false)
            }
        }
        return true
    }

    override fun onBackPressed() {
        SurveyManager.engage(this, SurveyManager.YOUR_BAG_BACK)
        // Back press reports CANCEL_REQUEST_CODE to the caller. The toolbar home path below
        // finishes without setting a result.
        setResult(CANCEL_REQUEST_CODE)
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var isHandled = true

        when (item.itemId) {
            android.R.id.home -> {
                SurveyManager.engage(this, SurveyManager.YOUR_BAG_BACK)
                finish()
            }
            R.id.favorite -> {
                addToFavorite(FAVORITE_ALL_REQUEST_CODE)
            }
            else -> isHandled = super.onOptionsItemSelected(item)
        }
        return isHandled
    }

    private fun addToFavorite(favoriteTypeRequestCode: Int) {
        // A null customer core counts as a guest here and leads to the login alert.
        if (mCustomerCore != null && mCustomerCore?.isUserLoggedIn()!!) {
            if (favoriteTypeRequestCode == FAVORITE_ALL_REQUEST_CODE) {
                favoriteEntireBag()
            } else {
                setPendingItemAsFavorite()
            }
        } else {
            EvretroAlertBuilder(this)
                .setTitle(R.string.error)
                .setMessage(R.string.alert_menu_favorite_error)
                .setPositiveButton(R.string.login_button, DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                    val onboardingFlowClass = OnboardingFlowChooser.OnboardingType.getOnboardingClassByFlag(
                        RemoteConfigValues.shouldUseNewOnboardingFlow
                    )
                    // The original request code is passed with the launch, so the result tells
                    // which favorite action the user had asked for before logging in.
                    startActivityForResult(
                        Intent(
                            this,
                            onboardingFlowClass
                        ),
                        favoriteTypeRequestCode
                    )
                })
                .setNegativeButton(R.string.cancel) { dialog, _ ->
                    dialog.cancel()
                }
                .show()
        }
    }

    override fun displayOrderTotalPrice(formattedPrice: String) {
        // Outside the US region every "$" becomes "C$". For example, "$5.49" is shown as "C$5.49".
        val totalStr = if (LocaleUtil.isUSRegion()) formattedPrice else {
            formattedPrice.replace("$", "C$")
        }
        mOrderTotalTextView?.text = totalStr
        // The screen reader hears the label, a spacing string and then the same adjusted total.
        mOrderTotalTextView?.contentDescription =
            getString(R.string.total_payable_amount) + getString(R.string.spaced_string) + totalStr
    }

    // --- Fulfillment ------------------------------------------------------------------------------------
    private fun buildDeliveryAddressString(deliveryAddress: DeliveryAddress?): String {
        // Builds two lines. With address1 "1 Elm St", city "Springfield", state "XX" and postal
        // "12345", the result is "1 Elm St", a line break, then " Springfield XX 12345", with a
        // leading space. A null address gives an empty string. A non-null address with no address1
        // still starts with the line break.
        val deliveryAddressBldr = StringBuilder()

        deliveryAddress?.let { da ->
            da.address1?.let {
                deliveryAddressBldr.append(it)
            }
            deliveryAddressBldr.append(System.getProperty("line.separator"))
            da.city?.let {
                deliveryAddressBldr.append(" ")
                deliveryAddressBldr.append(it)
            }
            da.state?.let {
                deliveryAddressBldr.append(" ")
                deliveryAddressBldr.append(it)
            }
            da.postal?.let {
                deliveryAddressBldr.append(" ")
                deliveryAddressBldr.append(it)
            }
        }

        return deliveryAddressBldr.toString()
    }

    override fun updateFulfillment() {
        updateOrderModeLayout()

        // The bag's stored payment type is used only when it is set and the ACI secure e-commerce
        // flag is off. In every other case the last used method is loaded instead.
        if (mShoppingBag?.paymentType != null && !getBagViewModel().isACISecureEcommerceFeatureFlagActive()) {
            val paymentOptionsBuilder = PaymentOptionsBuilder(
                this, mCustomerCore?.retrieveCurrentUser()!!,
                googlePaySupport
            )
            mShoppingBag?.let {
                // The bag total is set as the minimum required amount before the builder resolves
                // the payment option.
                paymentOptionsBuilder.setMinimumRequiredAmount(it.total)
            }
            updatePaymentMethod(paymentOptionsBuilder.getPaymentOption(mShoppingBag?.paymentType))
        } else {
            loadLastUsedPaymentMethod()
        }

        // Runs last, after the order mode and payment method have been refreshed.
        updateSubmitButton()
    }

    private fun updateOrderModeImage(orderMode: OrderMode?) {
        // Ids 0 to 4 each map to a drawable. Unknown ids and a null mode both fall back to the
        // carryout image.
        val resource = orderMode?.let {
            when (it.id) {
                1 -> R.drawable.ic_bag_dinein
                0 -> R.drawable.ic_bag_drivethru
                2 -> R.drawable.ic_bag_carryout
                3 -> R.drawable.ic_delivery_car_icon
                4 -> R.drawable.ic_curbside_icon
                else -> R.drawable.ic_bag_carryout
            }
        } ?: R.drawable.ic_bag_carryout

        val image = ContextCompat.getDrawable(this, resource)

        mOrderModeLayout?.setImage(image)
        mCollapsedOrderModeImageView?.setImageDrawable(image)
    }

    override fun updateOrderModeLayout() {
        val mode = mShoppingBag?.orderMode

        // The image is set before the null check, so even a missing mode shows the fallback
        // drawable.
        updateOrderModeImage(mode)

        if (mode == null) {
            updateForNullOrderMode()
            // Returning early keeps the EMPTY or LOADED states chosen for the null case; otherwise
            // they would be overwritten with LOADED below.
            return
        }

        // Order mode id 3 is delivery
        if (mode.id == 3) {
            updateForDeliveryMode()
        } else {
            updateForPickupMode()
        }

        mLocationLayout?.setState(BagFulfillmentState.LOADED)
        mOrderModeLayout?.setState(BagFulfillmentState.LOADED)
    }

    private fun updateForNullOrderMode() {
        val location = mShoppingBag?.location
        mLocationLayout?.setContentText(location?.address1 ?: "")
        // A non-null location counts as LOADED even when its address1 is null and the text is
        // blank.
        mLocationLayout?.setState(location?.let { BagFulfillmentState.LOADED } ?: BagFulfillmentState.EMPTY)
        mOrderModeLayout?.setState(BagFulfillmentState.EMPTY)
    }

    private fun updateForDeliveryMode() {
        val locationTitle = getString(R.string.delivery_bag_delivery_address)
        mLocationLayout?.setTitleText(locationTitle)
        val title = getString(R.string.delivery_bag_title)
        pickupDeliverySwitcherView?.setTitle(title)

        // The delivery address comes from the bag core, not from the bag's location.
        val deliveryAddress = mShoppingBagCore?.getDeliveryAddress()
        val deliveryAddressString = buildDeliveryAddressString(deliveryAddress)

        mLocationLayout?.setContentText(deliveryAddressString)

        val label = deliveryAddress?.deliveryAddressLabel ?: ""
        pickupDeliverySwitcherView?.setLocationText(label)

        val image = ContextCompat.getDrawable(this, R.drawable.ic_bag_delivery_house)

        // Both the location card and the collapsed location icon get the delivery house image. It
        // replaces the image set for the pickup case.
        mLocationLayout?.setImageImmidiete(image)
        mCollapsedLocationImageView?.setImageDrawable(image)

        mOrderModeLayout?.setTitleText(getString(R.string.delivery_bag_updated_delivery_time))

        val deliveryEstimate = mShoppingBag?.deliveryEstimate
        // Without an estimate a placeholder string is shown and the card's visibility is left as
        // it is. Only a real estimate forces the card visible, which undoes a GONE set earlier by
        // the pickup branch.
        if (deliveryEstimate == null) {
            mOrderModeLayout?.setContentText(getString(R.string.delivery_bag_updated_delivery_time_null_value))
        } else {
            val estimateTime = getString(
                R.string.delivery_bag_updated_delivery_time_value,
                deliveryEstimate.timeExpected
            )
            mOrderModeLayout?.setContentText(estimateTime)
            mOrderModeLayout?.visibility = View.VISIBLE
        }
    }

    private fun updateForPickupMode() {
        val locationAddress = mShoppingBag?.location?.address1 ?: ""
        val pascalLocationAddress = locationAddress.pascalCase()
        val address2 = mShoppingBag?.location?.address2 ?: ""
        val pascalAddress2 = address2.pascalCase()

        mLocationLayout?.setContentText(pascalLocationAddress)

        // The comma is always added, so an empty address2 gives a line such as "Main St, ".
        pickupDeliverySwitcherView?.setLocationText("$pascalLocationAddress, $pascalAddress2")

        val mode = mShoppingBag?.orderMode?.name ?: ""
        val title = getString(R.string.pickup_title_and_method, mode)
        pickupDeliverySwitcherView?.setTitle(title)

        // When switching between pickup and delivery is enabled, the order mode card is hidden and
        // its text is not updated.
        if (isPickupDeliverySwitchingEnabled()) {
            mOrderModeLayout?.visibility = View.GONE
        } else {
            mOrderModeLayout?.setContentText(mode)
        }
    }

    // --------------------------------------

    private fun checkForLogin(): Boolean {
        // Returns true for a logged-in user. Otherwise it shows the guest warning and returns
        // false, so the caller can stop the action.
        if (mCustomerCore?.isUserLoggedIn()!!) {
            return true
        }

        showLoginWarning()

        return false
    }

    private fun showLoginWarning() {
        EvretroAlertBuilder(this)
            .setTitle(R.string.alert_bag_guest_error_title)
            .setMessage(R.string.alert_bag_guest_error)
            .setPositiveButton(R.string.login_button, DialogInterface.OnClickListener { dialog, _ ->
                dialog.dismiss()
                val onboardingFlowClass = OnboardingFlowChooser.OnboardingType.getOnboardingClassByFlag(
                    RemoteConfigValues.shouldUseNewOnboardingFlow
                )
                // Unlike addToFavorite, this launch asks for no result, so the screen does not
                // resume an action after login.
                startActivity(Intent(this, onboardingFlowClass))
            })
            .setNegativeButton(R.string.cancel) { dialog, _ ->
                dialog.cancel()
            }
            .show()
    }
}
