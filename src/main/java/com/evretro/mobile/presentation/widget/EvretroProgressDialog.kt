/*
 * Wraps a framework AlertDialog whose only content is an inflated progress layout, together with
 * the TextView in it that carries the message. newInstance builds both up front. After that,
 * showDialog can replace the message and shows the dialog, dismissDialog hides it, and the same
 * instance can be shown again.
 */
package com.evretro.mobile.presentation.widget

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.annotation.StringRes

import com.evretro.mobile.R

/**
 * Helper class that wraps an [AlertDialog]. Makes it easier to show and dismiss a progress dialog.
 */
class EvretroProgressDialog {

    /**
     * Both lateinit fields are set only in newInstance; calling showDialog or dismissDialog on an
     * instance made with the bare constructor throws UninitializedPropertyAccessException.
     */
    private lateinit var progressDialog: AlertDialog
    private lateinit var dialogTextView: TextView

    fun showDialog(text: String? = null) {
        //If no text is passed, we'll just use the initial value.
        if (text != null) {
            // The new text stays on the view, so a later showDialog() with no text shows it again
            // instead of the initial message.
            dialogTextView.text = text
        }
        progressDialog.show()
    }

    fun dismissDialog() {
        progressDialog.dismiss()
    }

    companion object {

        /**
         * Creates a new [EvretroProgressDialog].
         *
         * @param context The context to use with the created [AlertDialog]
         * @param messageResource The message to immediately set on the progress dialogs
         * [TextView].
         * @return [EvretroProgressDialog] The created dialog.
         */
        fun newInstance(context: Context,
                        @StringRes messageResource: Int = R.string.loading_with_ellipsis,
                        onCancelListener: DialogInterface.OnCancelListener? = null,
                        @LayoutRes viewResource: Int = R.layout.view_evretro_progress_dialog): EvretroProgressDialog {

            return EvretroProgressDialog().apply {
                val progressView = View.inflate(context, viewResource, null)
                // The layout must hold a TextView with id progress_dialog_textview, or this
                // assignment fails.
                dialogTextView = progressView.findViewById(R.id.progress_dialog_textview)
                dialogTextView.text = context.getString(messageResource)

                progressDialog = AlertDialog.Builder(context).apply {
                    setView(progressView)
                    setOnCancelListener(onCancelListener)
                    // With the default null listener, the dialog ignores back presses and outside
                    // touches and closes only through dismissDialog.
                    setCancelable(onCancelListener != null)
                }.create()
            }
        }
    }
}
