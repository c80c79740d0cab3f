/*
 * Lets a tester type a cookie value, keeps it in the default shared preferences under
 * QA_COOKIE_VALUE, and closes the screen. onCreate inflates the layout and sets up the toolbar
 * through the overridden configureToolbar. init then fills the text box with the stored value and
 * wires the submit button to save it.
 */
package com.evretro.mobile.presentation.activity

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import com.evretro.mobile.R

/**
 * Simple activity developed to capture cookie value while executing automation test cases.
 */

class QaAutomationTextBoxActivity : EvretroActivity() {

    /**
     * Holds the entered value; it is assigned in init, so it must not be read before onCreate has
     * run init.
     */
    private lateinit var etCookieValue: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qa_automation_textbox)
        configureToolbar(getString(R.string.qa_automation_text_box), R.drawable.ic_back_arrow_wbubble)
        init()
    }

    private fun init() {
        val pref = PreferenceManager.getDefaultSharedPreferences(this)
        // Falls back to an empty string when nothing has been saved yet, so the box starts blank
        // on first use.
        val etValue = pref.getString(QA_COOKIE_VALUE, "")
        etCookieValue = findViewById(R.id.etCookieValue)
        etCookieValue.setText(etValue)

        findViewById<View>(R.id.btnSubmit)
            .setOnClickListener { v: View? ->
                val editor = pref.edit()

                editor.putString(QA_COOKIE_VALUE, etCookieValue.text.toString())
                // apply writes to disk in the background, but the new value is already visible to
                // later reads in this process when finish closes the screen.
                editor.apply()
                finish()
            }
    }

    override fun configureToolbar(
        title: String,
        textColorResId: Int,
        drawableResId: Int,
        backgroundColorResId: Int
    ) {
        var toolbar: Toolbar? = null
        var titleView: TextView? = null

        findViewById<ConstraintLayout>(R.id.evretro_toolbar_title_layout)?.let { layout ->
            toolbar = layout.findViewById(com.evretro.nutritiontool.R.id.evretro_toolbar_title_toolbar)
            titleView = layout.findViewById(com.evretro.nutritiontool.R.id.evretro_toolbar_title_title)
        }

        toolbar?.let {
            setSupportActionBar(it)
            val actionBar = supportActionBar
            actionBar?.apply {
                setDisplayShowTitleEnabled(false)
                setDisplayShowHomeEnabled(false)
            }
            // Only a title that matches the offers title, ignoring case, gets the offer background
            // color; every other title uses the passed background argument.
            if (title.equals(getString(R.string.offers_title), ignoreCase = true)) {
                it.setBackgroundColor(ContextCompat.getColor(this, R.color.offer_text_color))
            } else {
                it.setBackgroundColor(backgroundColorResId)
            }
        }

        titleView?.apply {
            this.text = title
            // The lowercased title doubles as the accessibility description of the title view.
            contentDescription = title.toLowerCase()
            setTextColor(ContextCompat.getColor(this@QaAutomationTextBoxActivity, R.color.white))
        }
        (toolbar as Toolbar?)?.setPadding(0, 0, 0, 0)
        setHomeImage(drawableResId)
    }

    companion object {
        const val QA_COOKIE_VALUE = "qa_cookie_value"

    }
}
