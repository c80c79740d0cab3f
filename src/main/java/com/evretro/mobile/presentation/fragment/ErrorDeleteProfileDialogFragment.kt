/*
 * Shows the account-deletion error dialog: it picks the US or Canadian message, finds the
 * contact-us text and the phone number inside it, and turns each into a clickable span with the
 * same blue semi-bold style. The contact-us span hands off to a SupportLinkListener, and the
 * number span opens the dialer; both log a button-click analytics event. The got-it and close
 * controls only dismiss. onCreateDialog fills the spannable and the number range fields before
 * attaching the text, so these fields hold real values only after the dialog has been created.
 */
package com.evretro.mobile.presentation.fragment

import android.app.Dialog
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.evretro.mobile.R
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.core.util.LocaleUtil
import com.evretro.mobile.network.util.SupportLinks
import com.evretro.mobile.presentation.util.PresentationUtil
import com.evretro.mobile.presentation.util.SupportLinkListener
import com.evretro.mobile.presentation.widget.EvretroAlertBuilder

import java.util.Locale

class ErrorDeleteProfileDialogFragment : EvretroDialogFragment() {
    /**
     * Holds the message being styled; it is assigned in onCreateDialog, so reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var spannable: SpannableString
    /**
     * Start and exclusive end of the phone number within the message; both stay 0 until
     * onCreateDialog computes them.
     */
    private var startNumber = 0
    private var endNumber = 0
    companion object {
        fun newInstance() = ErrorDeleteProfileDialogFragment().apply {
            arguments = Bundle().apply {}
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = EvretroAlertBuilder(activity)
        val view = requireActivity().layoutInflater.inflate(R.layout.fragment_error_delete_profile_dialog, null)
        builder.setView(view)

        val gotItButton = view.findViewById<Button>(R.id.farewell_got_it)
        val closeDialog = view.findViewById<ImageView>(R.id.close_dialog)
        val dialog = builder.create()
        // A transparent window background, so only the inflated layout's own drawing shows around
        // the content.
        dialog.window?.setBackgroundDrawable(ColorDrawable(0))

        val farewwellTxt = view.findViewById<TextView>(R.id.farewell_message)
        val contactUsTypeFace = PresentationUtil.getIntroSemiBold(activity)
        spannable = SpannableString.valueOf(getString(R.string.delete_profile_error_message))
        if(!LocaleUtil.isUSRegion()){
            spannable = SpannableString.valueOf(getString(R.string.delete_profile_error_message_ca))
        }
        // Locate the "contact us" text and the phone number in the message so both can be made clickable
        val contactUstextStr = spannable.toString()
        // Precondition: the chosen message must contain the contact_us text. Otherwise indexOf
        // returns -1, the range becomes -1 to length-1, and setSpan throws. Example: text found at
        // 12 with length 10 gives the span 12..22, with the end exclusive.
        val contactUsLinkStart = contactUstextStr.indexOf(getString(R.string.contact_us))
        val contactUsLinkEnd = contactUsLinkStart + getString(R.string.contact_us).length

        startNumber = contactUstextStr.indexOf(getString(R.string.contact_us_number))
        endNumber = startNumber + getString(R.string.contact_us_number).length

        // The contact-us phrase is the same in both regions but the number is not, so outside the
        // US the range is recomputed against the Canadian number, which the Canadian message must
        // contain.
        if(!LocaleUtil.isUSRegion()){
            startNumber = contactUstextStr.indexOf(getString(R.string.contact_us_number_ca))
            endNumber = startNumber + getString(R.string.contact_us_number_ca).length
        }

        spannable.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Runs only while the fragment is attached; a click after detach does nothing and
                // logs nothing.
                activity?.let { activity ->
                    val listener: SupportLinkListener = SupportLinkListener(
                        activity,
                        SupportLinks.getDefaultCountryCodeForLink(CoreConfig.customerCoreInstance()),
                        SupportLinks.LinkType.ContactUs,
                        getString(R.string.contact_us)
                    )
                    listener.onClick(widget)
                    CoreConfig.buildAnalyticsCore().trackButtonClickEvent(
                        "error modal | account deletion",
                        "Contact Us",
                        "modal/error/accountdeletion"
                    )
                }
            }

            // Drops the default link underline and applies the semi-bold face and blue color;
            // requireContext throws if this runs while detached.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
                ds.typeface = contactUsTypeFace
                ds.color = ContextCompat.getColor(requireContext(),R.color.blue_new_spp)
            }
        }, contactUsLinkStart, contactUsLinkEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        spannable.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // ACTION_DIAL only fills in the dialer, so the user still confirms the call and no
                // call permission is needed.
                val intent = Intent(Intent.ACTION_DIAL)
                intent.data = Uri.parse("tel:" + getString(R.string.customer_care_phone_plain))
                if(!LocaleUtil.isUSRegion()){
                    intent.data = Uri.parse("tel:" + getString(R.string.customer_care_phone_plain_ca))
                }
                startActivity(intent)
                CoreConfig.buildAnalyticsCore().trackButtonClickEvent(
                    "error modal | account deletion",
                    "Customer Care Phone Number",
                    "modal/error/accountdeletion".lowercase(Locale.ROOT)
                )
            }
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
                ds.typeface = contactUsTypeFace
                ds.color = ContextCompat.getColor(requireContext(),R.color.blue_new_spp)
            }
        }, startNumber, endNumber, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // Without LinkMovementMethod the TextView ignores taps on ClickableSpans; a highlight
        // color of 0 hides the tap highlight.
        farewwellTxt.movementMethod = LinkMovementMethod.getInstance()
        farewwellTxt.highlightColor = 0
        farewwellTxt.text = spannable

        // Both controls just dismiss; neither reports back to a caller.
        gotItButton.setOnClickListener {
            dismiss()
        }

        closeDialog.setOnClickListener {
            dismiss()
        }

        return dialog
    }
}
