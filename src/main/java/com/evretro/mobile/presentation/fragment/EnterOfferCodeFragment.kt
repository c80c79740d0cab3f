/*
 * Lets the user type an offer code, submit it for claiming, and shows either an uploaded-offer
 * dialog or an inline error state. On view creation the fragment makes itself the ViewModelHandler
 * for an EnterOfferCodeEventHandler, so the handler's show and hide callbacks land in this class.
 * A click passes the code and the shared `listener` to the handler. `showProgressIndicator` opens
 * the dialog held in `offerUploadDialog`, and a later success fills that same dialog with offer
 * details. `showError` and `hideError` switch the same views between an error look and a default
 * look.
 */
package com.evretro.mobile.presentation.fragment

import android.content.res.ColorStateList
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.internal.CollapsingTextHelper
import com.google.android.material.textfield.TextInputLayout
import com.evretro.mobile.R
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.core.CoreBaseResponseListener
import com.evretro.mobile.core.analytics.AnalyticsCore
import com.evretro.mobile.model.BaseResponse
import com.evretro.mobile.model.requests.customer.ClaimOfferResponse
import com.evretro.mobile.presentation.activity.EvretroActivity
import com.evretro.mobile.presentation.contracts.EnterOfferCodeContract
import com.evretro.mobile.presentation.handlers.EnterOfferCodeEventHandler
import com.evretro.mobile.presentation.model.Offer
import com.evretro.mobile.presentation.util.AlertUtil

class EnterOfferCodeFragment : EvretroFragment(), EnterOfferCodeContract.ViewModelHandler {
    /**
     * Set to this fragment in onViewCreated and used as the callback target for the event handler.
     */
    lateinit var viewModelHandler: EnterOfferCodeContract.ViewModelHandler
    private lateinit var enterOfferCodeEventHandler: EnterOfferCodeEventHandler
    /**
     * Holds the dialog opened by showProgressIndicator so that the success callback and
     * hideProgressIndicator act on that one instance; it stays null until the first
     * showProgressIndicator.
     */
    private var offerUploadDialog: OfferUploadedDialogFragment? = null

    private lateinit var analyticsCore: AnalyticsCore
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_enter_offer_code, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        analyticsCore = CoreConfig.buildAnalyticsCore()
        viewModelHandler = this
        // The handler has to exist before the click listener below can call claimOffer.
        enterOfferCodeEventHandler = EnterOfferCodeEventHandler(viewModelHandler)

        val etOfferCode = requireView().findViewById<EditText>(R.id.etOfferCode)
        etOfferCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                val btnUploadOffer = requireView().findViewById<Button>(R.id.btnUploadOffer)
                // Enables upload only for non-null, non-blank text of at least three characters.
                // For example, "ab" leaves it off, three spaces leave it off because the text is
                // blank, and "abc" turns it on.
                btnUploadOffer.isEnabled = !(s === null || s.isBlank() || s.length < 3)
            }
        })

        requireView().findViewById<Button>(R.id.btnUploadOffer).setOnClickListener {
            // Both messages resolve through `?.` and are null while the fragment has no activity
            // or context, so the claim is only sent when both strings are available to pass along.
            if(activity?.getString(R.string.offer_uploaded) != null && context?.getString(R.string.something_not_right) != null) {
                val code = requireView().findViewById<EditText>(R.id.etOfferCode).text.toString()
                enterOfferCodeEventHandler.claimOffer(
                    code,
                    listener,
                    activity?.getString(R.string.offer_uploaded)!!,
                    context?.getString(R.string.something_not_right)!!,
                    false
                )
            }
        }

        requireView().findViewById<ImageView>(R.id.clear_offer).setOnClickListener {
            hideError()
        }
    }

    // Sets the collapsed hint typeface through the layout's private collapsingTextHelper field.
    fun setHintFontFamily(view: TextInputLayout, fontRes: Int) {
        // Only the reflective access below is inside the try, so the font itself must resolve
        // here.
        val typeface = ResourcesCompat.getFont(view.context, fontRes)!!
        try {
            val field = view.javaClass.getDeclaredField("collapsingTextHelper")
            field.isAccessible = true
            (field.get(view) as CollapsingTextHelper).setCollapsedTypeface(typeface)
        } catch (e: Throwable) {}
    }

    override fun showError(response: BaseResponse) {
        if (!isAdded) {
            return
        }
        // The error code is compared as a string against the companion lists, and the first
        // matching list picks the title. A code found in no list leaves whatever title text was
        // already shown.
        if ((response.errorCode.toString() in notSoFastErrorCodes)) {
            requireView().findViewById<TextView>(R.id.error_title).text = activity?.getString(R.string.not_so_fast)
        } else if (response.errorCode.toString() in awwSorryErrorCodes) {
            requireView().findViewById<TextView>(R.id.error_title).text = activity?.getString(R.string.aw_sorry)
        } else if (response.errorCode.toString() in dangErrorCodes) {
            requireView().findViewById<TextView>(R.id.error_title).text = EvretroActivity.toTitleCase(activity?.getString(R.string.pringles_dang))
        } else if (response.errorCode.toString() in hmmErrorCodes) {
            requireView().findViewById<TextView>(R.id.error_title).text = activity?.getString(R.string.hmm)
        }
        // The message body always comes from the response, whichever title was chosen.
        requireView().findViewById<TextView>(R.id.error_text).text = response.serviceMessage
        requireView().findViewById<TextView>(R.id.error_title).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.error_text).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.title_default).visibility = View.INVISIBLE
        analyticsCore.trackErrorModelEvent("error", response.serviceMessage, false, "", "", "")
        requireView().findViewById<TextInputLayout>(R.id.tiOfferCode).setHintTextAppearance(R.style.hintTextRed)
        var typeface: Typeface? = null
        activity?.let {
            typeface = ResourcesCompat.getFont(it, R.font.fontfabric_intro_regular)
        }
        requireView().findViewById<TextInputLayout>(R.id.tiOfferCode).typeface = typeface
        // Upload stays disabled until the user clears the error through the clear icon shown
        // below.
        requireView().findViewById<Button>(R.id.btnUploadOffer).isEnabled = false
        val colorStateList: ColorStateList? = activity?.let { ColorStateList.valueOf(ContextCompat.getColor(it, R.color.evretro_red)) }
        requireView().findViewById<EditText>(R.id.etOfferCode).backgroundTintList = colorStateList
        // The bold collapsed hint is set after the hint appearance and typeface on the layout.
        setHintFontFamily(requireView().findViewById<TextInputLayout>(R.id.tiOfferCode), R.font.fontfabric_intro_bold)
        requireView().findViewById<ImageView>(R.id.clear_offer).visibility = View.VISIBLE
    }


    override fun showProgressIndicator() {
        if (!isAdded) {
            return
        }
        // A fresh Offer with no response data is passed to the dialog, so the dialog opens before
        // any claim result has arrived.
        val offer = Offer()

        val manager = parentFragmentManager
        offerUploadDialog = OfferUploadedDialogFragment.newInstance()
        val args = Bundle()
        args.putParcelable("offer_argument", offer)
        // The same DISMISS_FLAG key as the companion object is used, with the value true.
        args.putBoolean(DISMISS_FLAG, true)
        offerUploadDialog?.arguments = args
        offerUploadDialog?.show(manager, OfferUploadedDialogFragment.FRAGMENT_TAG)

        if (offer.id != 0) {
            requireView().findViewById<EditText>(R.id.etOfferCode).setText("")
        }
    }

    override fun hideProgressIndicator() {
        if (!isAdded) {
            return
        }
        val dialog = offerUploadDialog
        // Dismisses only when the dialog exists, is attached and is currently visible; otherwise
        // nothing happens.
        if (dialog != null && dialog.isVisible && dialog.isAdded) {
            offerUploadDialog?.dismiss()
        }
    }


    /**
     * Shared by every claim. Success updates the dialog kept from showProgressIndicator, so if
     * that call has not run, the `?.` makes the update a no-op.
     */
    var listener: CoreBaseResponseListener<ClaimOfferResponse> = object : CoreBaseResponseListener<ClaimOfferResponse>{
        override fun onCompletionFailure(failureMessage: String?) {
            // Callbacks can arrive after the fragment is detached, and requireView or
            // parentFragmentManager would then fail.
            if (!isAdded) {
                return
            }
            dismissProgressDialog()
            // A failure message is shown as a separate alert dialog, not in the inline error
            // views.
            AlertUtil.errorDialog(activity, failureMessage).show()
        }

        override fun onCompletionSuccess(response: ClaimOfferResponse?) {
            if (!isAdded) {
                return
            }
            val offer = Offer()

            // Each field is null when the response is null.
            offer.offerTitle = response?.title
            offer.offerImage = response?.image
            offer.msgCtrImage = response?.msgCtrImage
            offer.imageUrl = response?.imageUrl

            parentFragmentManager
            offerUploadDialog?.updateOfferDetails(offer)
            // Clearing the field makes the text watcher disable the upload button.
            requireView().findViewById<EditText>(R.id.etOfferCode).setText("")
        }
    }

    /**
     * Undoes the error look from showError: gray tint, regular fonts, default title and a hidden
     * clear icon.
     */
    private fun hideError() {
        requireView().findViewById<TextView>(R.id.error_title).visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.error_text).visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.title_default).visibility = View.VISIBLE
        requireView().findViewById<Button>(R.id.btnUploadOffer).isEnabled = true
        val dangColorStateList: ColorStateList? = activity?.let { ColorStateList.valueOf(ContextCompat.getColor(it, R.color.gray)) }
        requireView().findViewById<EditText>(R.id.etOfferCode).backgroundTintList = dangColorStateList
        // This runs after the button is enabled, and clearing the text fires the watcher, so with
        // an empty string the button ends up disabled again.
        requireView().findViewById<EditText>(R.id.etOfferCode).setText("")
        requireView().findViewById<TextInputLayout>(R.id.tiOfferCode).setHintTextAppearance(R.style.hintText)
        var typeface: Typeface? = null

        activity?.let {
            typeface = ResourcesCompat.getFont(
                it,
                R.font.fontfabric_intro_regular
            )
        }

        requireView().findViewById<TextInputLayout>(R.id.tiOfferCode).typeface = typeface
        requireView().findViewById<EditText>(R.id.etOfferCode).typeface = typeface
        setHintFontFamily(requireView().findViewById<TextInputLayout>(R.id.tiOfferCode), R.font.fontfabric_intro_regular)
        // Removing focus lets the hint return to its expanded position over the empty field.
        requireView().findViewById<TextInputLayout>(R.id.tiOfferCode).clearFocus()
        requireView().findViewById<ImageView>(R.id.clear_offer).visibility = View.INVISIBLE
    }

    companion object {
        const val NO_INTERNET_ERROR_CODE = "1000"
        /**
         * Key in the dialog's argument bundle; showProgressIndicator puts true under it.
         */
        var DISMISS_FLAG = "dismissFlag"

        /**
         * Lookup lists used by showError to choose an error title. "1000" in hmmErrorCodes is the
         * same string as NO_INTERNET_ERROR_CODE.
         */
        var notSoFastErrorCodes = listOf("174", "176", "183", "180")
        var awwSorryErrorCodes = listOf("175", "184")
        var dangErrorCodes = listOf("185", "178", "181", "182")
        var hmmErrorCodes = listOf("179", "1000")
    }
}
