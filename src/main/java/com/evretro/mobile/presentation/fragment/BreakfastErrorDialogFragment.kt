/*
 * Builds a non-cancelable breakfast alert dialog. Its title and message come from the arguments
 * that newInstance stores. The action button's label is picked by matching the shown title against
 * known string resources. Two optional ClickListener callbacks handle the action button and the
 * close icon, and each falls back to dismissing the dialog when unset. When the display-once flag
 * is set, building the dialog also writes today's formatted date into default shared preferences
 * under DISPLAY_TIME.
 */
package com.evretro.mobile.presentation.fragment

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.preference.PreferenceManager
import com.evretro.mobile.R
import com.evretro.mobile.EvretroApplication
import com.evretro.mobile.databinding.FragmentBreakfastErrorDialogBinding
import com.evretro.mobile.presentation.widget.EvretroAlertBuilder
import java.text.SimpleDateFormat
import java.util.Locale
import org.joda.time.LocalDate

class BreakfastErrorDialogFragment : EvretroDialogFragment() {

    /**
     * Assigned only in onCreateDialog, so any access before the dialog is built throws.
     */
    private lateinit var binding: FragmentBreakfastErrorDialogBinding

    private var dialogClickListener: ClickListener? = null
    private var dialogDismissClickListener: ClickListener? = null


    companion object {

        private const val ARG_TITLE = "title"
        private const val ARG_ERROR_MSG = "error_msg"
        private const val ARG_DISPLAY_ONCE = "display_once"
        const val DISPLAY_TIME = "display_time"
        /**
         * Kept in the companion, so it is shared by every instance and overwritten on each
         * getTodayDateFormat call.
         */
        var todayDateTime: kotlin.String? = null

        /**
         * A null title or message is still stored under its key, so the later containsKey checks
         * pass and the text view receives null.
         */
        fun newInstance(title:String?,message:String?,displayOnce:Boolean=false):BreakfastErrorDialogFragment{
            val evretroAlertDialogFragment =
                BreakfastErrorDialogFragment()
            val bundle = Bundle()
            bundle.putString(ARG_TITLE,title)
            bundle.putString(ARG_ERROR_MSG,message)
            bundle.putBoolean(ARG_DISPLAY_ONCE,displayOnce)
            evretroAlertDialogFragment.arguments = bundle
            return evretroAlertDialogFragment
        }

        /**
         * Formats the current local date as zero-padded two-digit day, two-digit month and
         * four-digit year, joined by hyphens. It uses the default locale, and it caches the result
         * in todayDateTime before returning it.
         */
        fun getTodayDateFormat(): String{
            val format = "dd-MM-yyyy"
            val simpleDateFormat = SimpleDateFormat(format, Locale.getDefault())
            todayDateTime = simpleDateFormat.format(LocalDate().toDate())
            return todayDateTime!!
        }
    }

    /**
     * A listener set here before attachment takes precedence, because onAttach only fills a null
     * slot.
     */
    fun setErrorDialogListener(listener: ClickListener?) {
        dialogClickListener = listener
    }

    fun setDismissDialogListener(listener: ClickListener?) {
        dialogDismissClickListener = listener
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The same context can fill both slots, so an activity implementing ClickListener receives
        // both button and close-icon clicks.
        if (dialogClickListener == null && context is BreakfastErrorDialogFragment.ClickListener) {
            dialogClickListener = context
        }

        if (dialogDismissClickListener == null && context is BreakfastErrorDialogFragment.ClickListener) {
            dialogDismissClickListener = context
        }
    }

    override fun onDetach() {
        // Only listeners that are the hosting activity are cleared, so listeners set through the
        // setters survive detachment.
        if (dialogClickListener == activity) {
            dialogClickListener = null
        }

        if (dialogDismissClickListener == activity) {
            dialogDismissClickListener = null
        }

        super.onDetach()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val evretroAlertBuilder = EvretroAlertBuilder(activity)
        val inflater: LayoutInflater = requireActivity().layoutInflater
        binding = DataBindingUtil.inflate<ViewDataBinding>(inflater, R.layout.fragment_breakfast_error_dialog, null, false) as FragmentBreakfastErrorDialogBinding
        evretroAlertBuilder.setView(binding.root)
        val alertDialog = evretroAlertBuilder.create()

        if (alertDialog.window!=null && alertDialog.window!=null) {
            // A transparent window background leaves only the inflated layout visible.
            alertDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        // Blocks back-press dismissal, so only the buttons or the listeners can close the dialog.
        alertDialog.setCancelable(false)

        if (requireArguments().containsKey(ARG_TITLE))
            binding.tvDialogTitle.text = requireArguments().getString(ARG_TITLE)
        if (requireArguments().containsKey(ARG_ERROR_MSG))
            binding.tvDialogErrorMsg.text = requireArguments().getString(ARG_ERROR_MSG)
        // Without a dismiss listener, tapping the close icon just dismisses the dialog.
        binding.ivCloseDialog.setOnClickListener(View.OnClickListener {
            if (dialogDismissClickListener != null) {
                dialogDismissClickListener?.onClick()
            } else {
                dismiss()
            }
        })

        // Compares the title text already set from arguments. Only the hurry heading makes the
        // close icon visible. The other branches rely on the layout's default visibility, and any
        // unmatched title gets the order-lunch label.
        if (binding.tvDialogTitle.text==getString(R.string.breakfast_alert_hurry_heading)) {
            binding.btnOrderLunch.text = getString(R.string.continue_string)
            binding.ivCloseDialog.visibility = View.VISIBLE
        } else if (binding.tvDialogTitle.text==getString(R.string.title_uh_oh)) {
            binding.btnOrderLunch.text = getString(R.string.ok_camel_case)
            alertDialog.setCanceledOnTouchOutside(false)
        }else if (binding.tvDialogTitle.text==getString(R.string.don_not_forget)) {
            binding.btnOrderLunch.text = getString(R.string.got_it_small_exclamation_ca)
            alertDialog.setCanceledOnTouchOutside(false)
        }else {
            binding.btnOrderLunch.text = getString(R.string.order_lunch)
            alertDialog.setCanceledOnTouchOutside(false)
        }


        // Without a click listener, the action button only dismisses. With one, closing is left to
        // the listener.
        binding.btnOrderLunch.setOnClickListener(View.OnClickListener {
            if (dialogClickListener != null) {
                dialogClickListener?.onClick()
            } else {
                dismiss()
            }
        })
        // Remember the day the dialog was shown so it can be limited to once per day
        if(requireArguments().containsKey(ARG_DISPLAY_ONCE) && requireArguments().getBoolean(ARG_DISPLAY_ONCE)) {
            // Runs every time the dialog is created, including re-creation after a configuration
            // change, so the stored date is refreshed each time.
            val prefEditor = PreferenceManager.getDefaultSharedPreferences(EvretroApplication.getInstance()).edit()
            prefEditor.putString(DISPLAY_TIME, getTodayDateFormat())
            prefEditor.apply()
        }

        return alertDialog
    }

    /**
     * Implemented either by callers passing listeners through the setters or by the host activity
     * picked up in onAttach.
     */
    fun interface ClickListener {
        fun onClick()
    }
}
