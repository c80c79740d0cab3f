/*
 * Builds AlertDialogs with the Intro fonts and larger text, applied from a show listener because
 * the title, message, buttons and list rows exist only once the dialog is shown. Unlike
 * EvretroAlertBuilder, it lets the title wrap, keeps the theme's text colors and button
 * capitalization, and its showUi sets the button bar horizontal instead of stacking it. show()
 * depends on the AppCompat builder calling the overridden create(), so a dialog shown through it
 * gets both the listener and showUi; a dialog from create() alone gets only the listener.
 */
package com.evretro.mobile.presentation.widget

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.ButtonBarLayout

import com.evretro.mobile.R
import com.evretro.mobile.EvretroApplication
import com.evretro.mobile.presentation.util.PresentationUtil

class EvretroAlertCustomBuilder: AlertDialog.Builder {
    constructor(context: Context?) : super(context!!)
    constructor(context: Context?, themeResId: Int) : super(context!!, themeResId)

    override fun create(): AlertDialog {
        val alert = super.create()
        initUi(alert)
        return alert
    }

    fun initUi(evretroDialog : AlertDialog){
        evretroDialog.setOnShowListener { di ->

            // Make title divider disappear
            val dividerId = EvretroApplication.getInstance().resources.getIdentifier(
                "titleDivider", "id", "android")

            if(evretroDialog.window != null) {
                // The !! follows the null check just above; the ?. on the next line covers a
                // divider that findViewById does not find.
                val divider = evretroDialog.window!!.decorView.findViewById<View>(dividerId)
                divider?.visibility = View.INVISIBLE
            }

            val introBold = PresentationUtil.getIntroBold(EvretroApplication.getInstance())
            val introRegular = PresentationUtil.getIntroRegular(EvretroApplication.getInstance())

            (di as AlertDialog).apply {
                findViewById<TextView>(R.id.alertTitle)?.apply {
                    typeface = introBold
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 19f)
                    // setSingleLine(false) lets a long title wrap onto further lines instead of
                    // being held to one.
                    setSingleLine(false)
                }

                // try to bold the button texts
                getButton(AlertDialog.BUTTON_POSITIVE).typeface = introBold
                getButton(AlertDialog.BUTTON_NEGATIVE).typeface = introBold
                getButton(AlertDialog.BUTTON_NEUTRAL).typeface = introBold

                findViewById<TextView>(android.R.id.message)?.apply {
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                    setLineSpacing(0f, 1.2f)
                }

                listView?.apply {
                    // Only rows the ListView has already created are counted, so rows created
                    // later by scrolling keep the adapter's style.
                    for (i in 0 until childCount) {
                        val view = getChildAt(i)
                        if (view is TextView) {
                            (getChildAt(i) as TextView).apply {
                                setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                                typeface = introRegular
                            }
                        }
                    }
                }
            }
        }
    }

    override fun show(): AlertDialog {
        val ad = super.show()
        showUi(ad)
        return ad
    }

    fun showUi(evretroDialog : AlertDialog){
            try {
                val parent = evretroDialog.getButton(AlertDialog.BUTTON_POSITIVE).text
                // For a label over 20 characters, the positive button's parent, cast as
                // ButtonBarLayout, is set horizontal with end gravity; a failed cast or any other
                // exception is swallowed.
                if (parent.length > 20) {
                    (evretroDialog.getButton(AlertDialog.BUTTON_POSITIVE).parent as ButtonBarLayout).orientation =  LinearLayout.HORIZONTAL
                    (evretroDialog.getButton(AlertDialog.BUTTON_POSITIVE).parent as ButtonBarLayout).gravity = Gravity.END
                }
            }catch (e : Exception){}

            try {
                val parent = evretroDialog.getButton(AlertDialog.BUTTON_NEGATIVE).text
                // The negative button's parent is cast as LinearLayout instead, and this check
                // runs independently of the positive one.
                if (parent.length > 20) {
                    (evretroDialog.getButton(AlertDialog.BUTTON_NEGATIVE).parent as LinearLayout).orientation = LinearLayout.HORIZONTAL
                    (evretroDialog.getButton(AlertDialog.BUTTON_NEGATIVE).parent as LinearLayout).gravity = Gravity.END
                }
            }catch (e : Exception){}
    }
}
