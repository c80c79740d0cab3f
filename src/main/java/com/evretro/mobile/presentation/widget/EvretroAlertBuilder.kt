/*
 * Builds AlertDialogs restyled with the app's Intro fonts, larger text and dark gray text.
 * create() passes each dialog to initUi, which installs a show listener, because the title,
 * message, buttons and list rows exist only once the dialog is shown. show() relies on the
 * AppCompat builder calling the overridden create() before showing, then runs showUi on the
 * visible dialog to stack the buttons when a label is long. A dialog from create() that the caller
 * shows itself gets the listener styling but not showUi.
 */
package com.evretro.mobile.presentation.widget

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import com.evretro.mobile.R
import com.evretro.mobile.EvretroApplication
import com.evretro.mobile.presentation.util.PresentationUtil

class EvretroAlertBuilder : AlertDialog.Builder {
    /**
     * The !! throws NullPointerException for a null context before the builder exists; the
     * nullable type only loosens what callers may pass.
     */
    constructor(context: Context?) : super(context!!)
    constructor(context: Context?, themeResId: Int) : super(context!!, themeResId)

    override fun create(): AlertDialog {
        val alert = super.create()
        initUi(alert)
        return alert
    }

    /**
     * setOnShowListener keeps a single listener, so a listener set on this dialog earlier is
     * replaced, and one set later replaces this styling.
     */
    fun initUi(evretroDialog: AlertDialog) {
        evretroDialog.setOnShowListener { di ->
            // Make title divider disappear
            val dividerId = EvretroApplication.getInstance().resources.getIdentifier(
                    "titleDivider", "id", "android")

            // getIdentifier returns 0 when the platform defines no titleDivider id; INVISIBLE
            // keeps the divider's space in the layout, unlike GONE.
            if (evretroDialog.window != null) {
                val divider = evretroDialog.window?.decorView?.findViewById<View>(dividerId)
                divider?.visibility = View.INVISIBLE
            }

            val introBold = PresentationUtil.getIntroBold(EvretroApplication.getInstance())
            val introRegular = PresentationUtil.getIntroRegular(EvretroApplication.getInstance())

            (di as AlertDialog).apply {
                findViewById<TextView>(R.id.alertTitle)?.apply {
                    typeface = introBold
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 19f)
                    // Colors resolve through the builder's own context, so its theme applies,
                    // while the fonts come from the application instance.
                    setTextColor(ContextCompat.getColor(this@EvretroAlertBuilder.context, R.color.evretro_dark_gray_text))
                }

                // try to bold the button texts
                getButton(AlertDialog.BUTTON_POSITIVE).apply {
                    typeface = introBold
                    // Turning off all-caps shows each label with the capitalization it was given
                    // rather than the theme's uppercase.
                    isAllCaps = false
                }
                getButton(AlertDialog.BUTTON_NEGATIVE).apply {
                    typeface = introBold
                    isAllCaps = false
                }
                getButton(AlertDialog.BUTTON_NEUTRAL).apply {
                    typeface = introBold
                    isAllCaps = false
                }

                findViewById<TextView>(android.R.id.message)?.apply {
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                    // A 1.2 multiplier on 18sp text puts lines about 21.6sp apart.
                    setLineSpacing(0f, 1.2f)
                    setTextColor(ContextCompat.getColor(this@EvretroAlertBuilder.context, R.color.evretro_dark_gray_text))
                }

                listView?.apply {
                    // childCount covers only rows the ListView has already created, so rows
                    // created later by scrolling keep the adapter's style.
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

    /**
     * A label over 20 characters, such as the 24-character "Continue to your account", turns the
     * button's parent LinearLayout vertical so the buttons stack at the end; any exception, such
     * as a parent that is not a LinearLayout, is swallowed and the dialog stays as built.
     */
    fun showUi(evretroDialog: AlertDialog) {
        try {
            val parent = evretroDialog.getButton(AlertDialog.BUTTON_POSITIVE).text
            if (parent.length > 20) {
                (evretroDialog.getButton(AlertDialog.BUTTON_POSITIVE).parent as LinearLayout).orientation = LinearLayout.VERTICAL
                (evretroDialog.getButton(AlertDialog.BUTTON_POSITIVE).parent as LinearLayout).gravity = Gravity.END
            }
        } catch (e: Exception) {
        }

        // The negative button is checked on its own, so either long label is enough to change its
        // bar.
        try {
            val parent = evretroDialog.getButton(AlertDialog.BUTTON_NEGATIVE).text
            if (parent.length > 20) {
                (evretroDialog.getButton(AlertDialog.BUTTON_NEGATIVE).parent as LinearLayout).orientation = LinearLayout.VERTICAL
                (evretroDialog.getButton(AlertDialog.BUTTON_NEGATIVE).parent as LinearLayout).gravity = Gravity.END
            }
        } catch (e: Exception) {
        }
    }
}
