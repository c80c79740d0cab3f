/*
 * Handles how the bag screen picks and shows a payment method. A choice from the payment dialog
 * arrives in onPaymentOptionSelected, which passes it to updatePaymentMethod. That method stores a
 * PaymentType on ShoppingBagCore and copies the same image, text and state into both the expanded
 * and collapsed payment layouts. The add-card and digital-account choices then leave for another
 * screen, and Google Pay builds a request from the bag total for PaymentsClient.
 * emptyPaymentMethod puts both layouts into the empty add-card state, and updateSubmitButton runs
 * after every update.
 */
package com.evretro.mobile.presentation.activity

import android.app.Dialog
import android.content.Intent
import androidx.core.content.ContextCompat
import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.PaymentDataRequest
import com.google.android.gms.wallet.PaymentsClient
import com.evretro.mobile.R
import com.evretro.mobile.component.appremoteconfig.RemoteConfigValues
import com.evretro.mobile.core.analytics.AnalyticsCore
import com.evretro.mobile.core.order.bag.ShoppingBagCore
import com.evretro.mobile.features.aci.presentation.model.ACIMobilePaymentType
import com.evretro.mobile.model.customer.User
import com.evretro.mobile.presentation.adapter.PickupTimeAdapter
import com.evretro.mobile.presentation.adapter.bag.BagAdapter
import com.evretro.mobile.presentation.contracts.BagActivityContract
import com.evretro.mobile.presentation.fragment.AddFavoriteDialogFragment
import com.evretro.mobile.presentation.fragment.BagInfoDialogFragment
import com.evretro.mobile.presentation.fragment.PaymentDialogFragment
import com.evretro.mobile.presentation.fragment.PickUpMethodFragment
import com.evretro.mobile.presentation.handlers.bageventhandlers.BagObserver
import com.evretro.mobile.presentation.model.BagFulfillmentState
import com.evretro.mobile.presentation.model.PaymentDialogOption
import com.evretro.mobile.presentation.model.PaymentOptionsBuilder
import com.evretro.mobile.presentation.model.PaymentType
import com.evretro.mobile.presentation.model.bag.ShoppingBag
import com.evretro.mobile.presentation.util.MissingOfferItemDialog
import com.evretro.mobile.presentation.util.PaymentsUtil
import com.evretro.mobile.presentation.util.PresentationUtil
import com.evretro.mobile.presentation.widget.FulfillmentLayout

import dagger.hilt.android.AndroidEntryPoint
import kotlin.math.roundToInt

/**
 * Implements the adapter, dialog, observer and view-model callback interfaces, so those components
 * call back into this activity.
 */
@AndroidEntryPoint
class BagActivity : EvretroActivity(), BagAdapter.ActionListener, BagAdapter.RecommendationClickListener, AddFavoriteDialogFragment.AddFavoriteDialogListener, PaymentDialogFragment.PaymentDialogListener, PickUpMethodFragment.PickUpSelectionListener, BagInfoDialogFragment.BagInfoDialogListener, PickupTimeAdapter.IPickUpTimeClickInterface, BagObserver.IBagObserver, BagActivityContract.ViewModelHandler, MissingOfferItemDialog.OnMissingOfferModalListener {
  /**
   * Checked together with the remote config flag in the Google Pay branch; while it stays false,
   * choosing Google Pay leaves the bag with no payment method.
   */
  private var googlePaySupport = false
  private var mAnalyticsCore: AnalyticsCore? = null
  /**
   * The collapsed and expanded layouts get identical image, text, disabled flag and state in every
   * branch of updatePaymentMethod, so a change to one branch must touch both.
   */
  private var mCollapsedPaymentMethodLayout: FulfillmentLayout? = null
  private var mPaymentMethodLayout: FulfillmentLayout? = null
  /**
   * Supplies paymentType, orderId and total; every read is null-safe except the total in
   * addGooglePay.
   */
  private var mShoppingBag: ShoppingBag? = null
  private var mShoppingBagCore: ShoppingBagCore? = null
  private var paymentsClient: PaymentsClient? = null
  private val LOAD_PAYMENT_DATA_REQUEST_CODE: Int
  /**
   * Applies the choice first, then sends analytics and navigates, so the layouts and the bag's
   * payment type are updated before any add screen opens.
   */
  override fun onPaymentOptionSelected(option: PaymentDialogOption) {
    updatePaymentMethod(option)
    // This check runs after updatePaymentMethod, so the event is skipped whenever the bag then has
    // no payment type.
    if (mShoppingBag?.paymentType != null) {
      mAnalyticsCore?.trackSetCheckoutOptionEvent(
        2,
        option.name,
        mShoppingBag
      )
    }
    // Only the two add options start another screen; every other option is fully handled by
    // updatePaymentMethod.
    when (option) {
      PaymentDialogOption.AddCreditCard -> {
        redirectToAddCreditCard()
      }
      PaymentDialogOption.AddToDigitalAccount -> {
        addToDigitalAccount()
      }
      else -> {}
    }
  }

  private fun redirectToAddCreditCard() {
    // With the flag on, the view model requests a checkout id for the bag's order. Without an
    // order id the method returns and nothing opens, and it never falls back to the web flow.
    if (bagViewModel.isACISecureEcommerceFeatureFlagActive()) {
      val orderId = mShoppingBag?.orderId ?: return
      bagViewModel.getCheckoutId(orderId, ACIMobilePaymentType.ADD_CREDIT_CARD)
    } else {
      addCreditCard()
    }
  }

  private fun addGooglePay() {
    // The total is scaled by CENTS_IN_A_UNIT and rounded to the nearest whole number, with ties
    // rounded up. For example, a product of 1234.5 becomes 1235 before the conversion to Long.
    val totalPrice = (mShoppingBag!!.total * PaymentsUtil.CENTS_IN_A_UNIT).roundToInt().toLong()
    val paymentDataRequestJson = PaymentsUtil.getPaymentDataRequest(totalPrice)
    // When PaymentsUtil cannot build a request, the Optional is empty and nothing is shown.
    if (!paymentDataRequestJson.isPresent()) {
      return
    }
    val request =
      PaymentDataRequest.fromJson(paymentDataRequestJson.get().toString())
    // Without a client nothing is launched. Otherwise AutoResolveHelper delivers the outcome to
    // onActivityResult under LOAD_PAYMENT_DATA_REQUEST_CODE.
    if (paymentsClient != null) {
      AutoResolveHelper.resolveTask(
        paymentsClient!!.loadPaymentData(request),
        this,
        LOAD_PAYMENT_DATA_REQUEST_CODE
      )
    }
  }

  private fun addCreditCard() {
    // Passes the current user, which is null if there is no customer core or no signed-in user.
    startActivityForResult(
      InnerWebBrowserActivity.buildIntentForAddCreditCard(this, mCustomerCore?.retrieveCurrentUser(), false),
      5100
    )
    // The progress dialog is dismissed as soon as the screen is launched, not when its result
    // comes back.
    dismissProgressDialog()
  }

  private fun addToDigitalAccount() {
    startActivityForResult(
      Intent(this, DigitalAccountActivity::class.java),
      6200
    )
    dismissProgressDialog()
  }

  /**
   * A null option means no dialog choice was made. The method then keeps NOT_REQUIRED if the bag
   * already has it, and otherwise clears the payment type and shows the empty state.
   */
  private fun updatePaymentMethod(option: PaymentDialogOption?) {
    // Runs first on every call; emptyPaymentMethod later switches the layout back with false
    // whenever a branch ends empty.
    mPaymentMethodLayout?.handleNewLayout(isPickupDeliverySwitchingEnabled())
    if (option != null) {
      when (option) {
        // Both add options clear the stored payment type and show the empty state, because
        // onPaymentOptionSelected then sends the user to the add screen.
        PaymentDialogOption.AddCreditCard, PaymentDialogOption.AddToDigitalAccount -> {
          mShoppingBagCore?.setPaymentType(null)
          emptyPaymentMethod()
          mAnalyticsCore?.trackSetCheckoutOptionEvent(
            2,
            option.name,
            mShoppingBag
          )
        }
        PaymentDialogOption.SavedCard -> {
          // The card image is picked from the option's card type, unlike the one-time card branch,
          // which always uses the same drawable.
          val cardDrawable = PresentationUtil.getDrawableForCard(this, option.creditCardType)
          val fullDescription = option.getFullDescription(this)
          mShoppingBagCore?.setPaymentType(PaymentType.STORED_CC)
          mPaymentMethodLayout?.setDisabled(false)
          mPaymentMethodLayout?.setImage(cardDrawable)
          mPaymentMethodLayout?.setContentText(fullDescription)
          mPaymentMethodLayout?.setState(BagFulfillmentState.LOADED)
          mCollapsedPaymentMethodLayout?.setDisabled(false)
          mCollapsedPaymentMethodLayout?.setImage(cardDrawable)
          mCollapsedPaymentMethodLayout?.setContentText(fullDescription)
          mCollapsedPaymentMethodLayout?.setState(BagFulfillmentState.LOADED)
          mAnalyticsCore?.trackSetCheckoutOptionEvent(
            2,
            option.name,
            mShoppingBag
          )
        }
        PaymentDialogOption.DigitalAccount -> {
          val digitalAccountDrawable = ContextCompat.getDrawable(this, R.drawable.ic_bag_digital_account)
          val user: User? = mCustomerCore?.retrieveCurrentUser()
          // A current user is required here, since user!! throws otherwise. The text is the
          // account label, " - ", then the balance formatted with the user's currency.
          val balanceText = getString(R.string.evretro_digital_account) + " - " +
            PresentationUtil.toLocaleCurrency(user!!).format(user.digitalAccountBalance)
          mShoppingBagCore?.setPaymentType(PaymentType.MOBILE_PAY)
          mPaymentMethodLayout?.setDisabled(false)
          mPaymentMethodLayout?.setImage(digitalAccountDrawable)
          mPaymentMethodLayout?.setContentText(balanceText)
          mPaymentMethodLayout?.setState(BagFulfillmentState.LOADED)
          mCollapsedPaymentMethodLayout?.setDisabled(false)
          mCollapsedPaymentMethodLayout?.setImage(digitalAccountDrawable)
          mCollapsedPaymentMethodLayout?.setContentText(balanceText)
          mCollapsedPaymentMethodLayout?.setState(BagFulfillmentState.LOADED)
          mAnalyticsCore?.trackSetCheckoutOptionEvent(
            2,
            option.name,
            mShoppingBag
          )
        }
        PaymentDialogOption.OneTimeCreditCard -> {
          val cardDrawable = ContextCompat.getDrawable(this, R.drawable.ic_bag_card_dark)
          val fullDescription = option.getFullDescription(this)
          mShoppingBagCore?.setPaymentType(PaymentType.ONETIME_CC)
          mPaymentMethodLayout?.setDisabled(false)
          mPaymentMethodLayout?.setImage(cardDrawable)
          mPaymentMethodLayout?.setContentText(fullDescription)
          mPaymentMethodLayout?.setState(BagFulfillmentState.LOADED)
          mCollapsedPaymentMethodLayout?.setDisabled(false)
          mCollapsedPaymentMethodLayout?.setImage(cardDrawable)
          mCollapsedPaymentMethodLayout?.setContentText(fullDescription)
          mCollapsedPaymentMethodLayout?.setState(BagFulfillmentState.LOADED)
          mAnalyticsCore?.trackSetCheckoutOptionEvent(
            2,
            option.name,
            mShoppingBag
          )
        }
        PaymentDialogOption.GooglePay -> {
          // Google Pay is applied only when device support and remote config both allow it.
          // Otherwise it is treated like having no method, but the analytics event is still sent.
          if (googlePaySupport && RemoteConfigValues.isAllowedGooglePay()) {
            updateGooglePayAsPaymentMethod(option)
          } else {
            mShoppingBagCore?.setPaymentType(null)
            emptyPaymentMethod()
          }
          mAnalyticsCore?.trackSetCheckoutOptionEvent(
            2,
            option.name,
            mShoppingBag
          )
        }
        else -> {}
      }
    } else if (mShoppingBag?.paymentType == PaymentType.NOT_REQUIRED) {
      val paymentDrawable = ContextCompat.getDrawable(this, R.drawable.ic_bag_card_dark)
      val notRequired = getString(R.string.no_payment_method_required)
      mShoppingBagCore?.setPaymentType(PaymentType.NOT_REQUIRED)
      mPaymentMethodLayout?.setDisabled(false)
      mPaymentMethodLayout?.setImage(paymentDrawable)
      mPaymentMethodLayout?.setContentText(notRequired)
      mPaymentMethodLayout?.setState(BagFulfillmentState.LOADED)
      mCollapsedPaymentMethodLayout?.setDisabled(false)
      mCollapsedPaymentMethodLayout?.setImage(paymentDrawable)
      mCollapsedPaymentMethodLayout?.setContentText(notRequired)
      mCollapsedPaymentMethodLayout?.setState(BagFulfillmentState.LOADED)
    } else {
      mShoppingBagCore?.setPaymentType(null)
      emptyPaymentMethod()
    }
    // Runs after every branch, so the submit button always reflects the payment type just set.
    updateSubmitButton()
  }

  /**
   * Only the expanded layout gets handleNewLayout(false). Both layouts receive the add-card image
   * and the EMPTY state; their text and disabled flag are left as they were.
   */
  override fun emptyPaymentMethod() {
    mPaymentMethodLayout?.handleNewLayout(false)
    val addCardDrawable = ContextCompat.getDrawable(this, R.drawable.ic_add_card_red)
    mPaymentMethodLayout?.setImage(addCardDrawable)
    mPaymentMethodLayout?.setState(BagFulfillmentState.EMPTY)
    mCollapsedPaymentMethodLayout?.setImage(addCardDrawable)
    mCollapsedPaymentMethodLayout?.setState(BagFulfillmentState.EMPTY)
  }

  companion object {
    // Reopens the payment options dialog if it is showing and reselects Google Pay when it was the bag's payment type
    private fun handlePaymentOptionsResult(fragment: PaymentDialogFragment?, activity: BagActivity, optionsBuilder: PaymentOptionsBuilder, bagPaymentType: String) {
      if (fragment == null) {
        return
      }
      val dialog: Dialog? = fragment.dialog
      // Does nothing unless the fragment exists and its dialog is currently visible.
      if (dialog == null || !dialog.isShowing) {
        return
      }
      // The fragment is dismissed before showPaymentOptionsDialog, so a single new dialog with
      // freshly built options replaces it.
      fragment.dismiss()
      activity.showPaymentOptionsDialog()
      // The bag's stored payment type is mapped back to a dialog option. Only a Google Pay match
      // is reapplied, which re-runs the support and remote config checks.
      if (activity.mShoppingBag != null &&
        activity.mShoppingBag?.paymentType?.let {
          optionsBuilder.getPaymentOption(it) } === PaymentDialogOption.GooglePay
      ) {
        (activity.updatePaymentMethod(PaymentDialogOption.GooglePay))
      }
    }
  }
}
