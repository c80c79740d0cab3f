/*
 * Shows a full-screen dialog with a transparent background that displays an image decoded from
 * byteArray, and raises screen brightness when it starts. Callers create it with getInstance, then
 * set byteArray and brightness before its view is built. onCreateView inflates the binding and
 * starts the image load. onViewCreated then makes the back icon dismiss the dialog and write
 * brightness back into the activity window.
 */
package com.evretro.mobile.presentation.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.evretro.mobile.R
import com.evretro.mobile.component.DeviceInfoManager
import com.evretro.mobile.databinding.ScanQrDialogFragmentBinding
import com.evretro.mobile.presentation.util.GlideApp

class ScanQRDialogFragment : DialogFragment() {

    /**
     * Set in onCreateView, which runs before onViewCreated, so the back-icon listener finds it
     * non-null.
     */
    var binding: ScanQrDialogFragmentBinding? = null
    /**
     * Read only in onCreateView; if it is still null then, the image view stays empty.
     */
    var byteArray: ByteArray? = null
    /**
     * Written to the activity window's screenBrightness on back, so the default 0 becomes 0.0f.
     */
    var brightness: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        // setStyle has to run before the dialog is built, which happens after onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme)
        super.onCreate(savedInstanceState)
    }

    override fun onStart() {
        // Sizing is done here because the dialog window exists by onStart.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)

        // Runs on every start, so returning to the dialog raises brightness again.
        DeviceInfoManager.setBrightensToMax(activity)

        super.onStart()
    }

    override fun onStop() {
        // Restore the screen brightness stored in brightness whenever the dialog stops showing.
        activity?.window?.let { window ->
            val layoutParams = window.attributes
            layoutParams.screenBrightness = brightness.toFloat()
            window.attributes = layoutParams
        }
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.pickBackIcon?.setOnClickListener {
            dismiss()
            // Restore the screen brightness stored in brightness
            activity?.let {
                val layout = activity?.window
                val layoutParams = layout?.attributes
                layoutParams?.screenBrightness = brightness.toFloat()
                layout?.attributes = layoutParams
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.scan_qr_dialog_fragment, container, false)
        binding?.barcodeScanImage?.let { barcodeScanImage ->
            byteArray?.let { barcodeArray ->
                GlideApp.with(requireContext())
                    .load(barcodeArray)
                    .override(barcodeScanImage.width, barcodeScanImage.height)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(barcodeScanImage)
            }
        }
        return binding?.root
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment.
         *
         * @return A new instance of fragment ScanQRDialogFragment.
         */
        fun getInstance(): ScanQRDialogFragment {
            return ScanQRDialogFragment()
        }

        const val FRAGMENT_TAG: String = "ScanQRDialogFragment"
    }
}
