/*
 * Non-cancelable dialog with one OK button that reports a finished order cancellation to its host
 * activity. onAttach casts the activity to DeliveryOrderCancelListener; if the host does not
 * implement it, the exception message is logged and the listener stays null, so OK then only
 * dismisses. onResume resizes the dialog window every time it resumes. Instances come from
 * getInstance, which turns off cancelling.
 */
package com.evretro.mobile.presentation.widget

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button

import androidx.fragment.app.DialogFragment

import com.evretro.mobile.R
import com.evretro.mobile.core.util.EvretroLog

class OrderCancelDialogFragment : DialogFragment() {

    private var mDeliveryOrderCancelListener: DeliveryOrderCancelListener? = null

    private lateinit var mCtaOk: Button

    interface DeliveryOrderCancelListener {
        fun onCompleteDeliveryOrderCancel()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            mDeliveryOrderCancelListener = activity as DeliveryOrderCancelListener
        } catch (e: ClassCastException) {
            EvretroLog.Log(e.message)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_order_cancel_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mCtaOk = view.findViewById(R.id.order_cancel_btn_ok)
        // The listener is called before dismiss, while the fragment is still attached.
        mCtaOk.setOnClickListener {
            mDeliveryOrderCancelListener?.onCompleteDeliveryOrderCancel()
            dismiss()
        }
    }

    /**
     * Sets the window to full width and content height; running this from onResume means the
     * dialog and its window have already been created.
     */
    private fun setupDialogViewConfig() {
        dialog?.apply {
            val params: WindowManager.LayoutParams? = window?.attributes
            val windowWidth = WindowManager.LayoutParams.MATCH_PARENT
            val windowHeight = WindowManager.LayoutParams.WRAP_CONTENT
            params!!.width = windowWidth
            params.height = windowHeight
            window!!.attributes = params
        }
    }

    override fun onResume() {
        super.onResume()
        setupDialogViewConfig()
    }


    companion object {

        @JvmStatic
        fun getInstance(): OrderCancelDialogFragment {
            val orderCancelDialogFragment = OrderCancelDialogFragment()
            // Back presses and outside touches do not close the dialog, so the OK button is the
            // only way out.
            orderCancelDialogFragment.isCancelable = false
            return orderCancelDialogFragment
        }
    }
}
