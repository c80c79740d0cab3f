/*
 * Full-width dialog that explains the two ways to add an offer code on the offer scan screen:
 * scan the code with the camera, or type it in. The Got it button or a tap on the dialog closes it.
 */
package com.evretro.mobile.presentation.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import com.evretro.mobile.R

class OfferHowToUploadDialogFragment : DialogFragment() {

    companion object {
        const val FRAGMENT_TAG = "OfferHowToUploadDialogFragment"
        fun newInstance() = OfferHowToUploadDialogFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val layout = inflater.inflate(R.layout.fragment_offer_how_to_upload_dialog, container, false)
        layout.findViewById<View>(R.id.offer_how_to_upload_dialog_layout).setOnClickListener { dismiss() }
        layout.findViewById<Button>(R.id.offer_how_to_upload_got_it_button).setOnClickListener { dismiss() }
        return layout
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
    }
}
