/*
 * Shows a farewell dialog whose single button closes it, returns the user to the home screen, and
 * finishes the hosting activity.
 */
package com.evretro.mobile.presentation.fragment

import android.app.Dialog
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.Button

import com.evretro.mobile.R
import com.evretro.mobile.config.setSafeOnClickListener
import com.evretro.mobile.presentation.activity.HomeActivity
import com.evretro.mobile.presentation.model.HomeMenuNavigationItem
import com.evretro.mobile.presentation.widget.EvretroAlertBuilder

class FarewellDialogFragment : EvretroDialogFragment() {

    companion object {
        fun newInstance() = FarewellDialogFragment().apply {
            arguments = Bundle().apply {}
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = EvretroAlertBuilder(activity)
        val view = requireActivity().layoutInflater.inflate(R.layout.fragment_farewell_dialog, null)
        builder.setView(view)

        val gotItButton = view.findViewById<Button>(R.id.farewell_got_it)
        val dialog = builder.create()
        dialog.window?.setBackgroundDrawable(ColorDrawable(0))

        gotItButton.setSafeOnClickListener {
            dismiss()
            // CLEAR_TOP removes any activities above an existing HomeActivity in the task, and the
            // intent carries the Home navigation item under the load_fragment key.
            val intent = Intent(activity, HomeActivity::class.java).apply {
                putExtra("load_fragment", HomeMenuNavigationItem.Home)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            startActivity(intent)
            // Finishing the hosting activity after the launch keeps it from reappearing when the
            // user presses back.
            activity?.finish()
        }

        return dialog
    }
}
