/*
 * A password field that inflates its layout into this ConstraintLayout, with a progress indicator
 * and four rule labels whose start icons turn green or gray as the user types. Nothing reacts to
 * typing until addValidator runs. That call stores the validator and attaches a focus listener and
 * three text watchers. After each edit, the validator's result sets the indicator to full or
 * empty. The insert and delete watchers share three per-class counters: a label goes green on the
 * first matching character and gray only when its counter returns to zero.
 */
package com.evretro.mobile.widgets.textfields

import android.content.Context
import android.text.InputFilter
import android.util.AttributeSet
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.doAfterTextChanged
import androidx.core.widget.doBeforeTextChanged
import androidx.core.widget.doOnTextChanged
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.google.android.material.textfield.TextInputEditText
import com.evretro.mobile.R
import com.evretro.mobile.widgets.textfields.validators.EvretroValidator

class EvretroPasswordTextField
@JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    // Lazy, so each lookup runs on first use, after setupLayoutAttributes has inflated the layout
    // into this view.
    private val textField by lazy { findViewById<TextInputEditText>(R.id.text_field) }
    private val rulesContainer by lazy { findViewById<LinearLayout>(R.id.rules_container) }
    private val indicator by lazy { findViewById<LinearProgressIndicator>(R.id.password_indicator) }
    private val labelRule1 by lazy { findViewById<TextView>(R.id.password_rule_1) }
    private val labelRule2 by lazy { findViewById<TextView>(R.id.password_rule_2) }
    private val labelRule3 by lazy { findViewById<TextView>(R.id.password_rule_3) }
    private val labelRule4 by lazy { findViewById<TextView>(R.id.password_rule_4) }

    var showRulesContainer: Boolean = false
        set(value) {
            rulesContainer.visibility = if (value) View.VISIBLE else View.GONE
            field = value
        }

    // Zero leaves the inner field's input type as the layout set it.
    var inputType: Int = 0
        set(value) {
            field = value
            if (value != 0) {
                textField.inputType = value
            }
        }

    var maxLength: Int = 100
        set(value) {
            field = value
            // Replaces every filter on the field with this single length filter. The setter runs
            // only on assignment, so without attrs the default of 100 is never applied.
            textField.filters = arrayOf(InputFilter.LengthFilter(value))
        }

    var showRulesOnFocus: Boolean = false

    // Assigned only in addValidator, before the watcher that reads it is attached.
    private lateinit var validator: EvretroValidator

    private var uppercaseCounter: Int = 0
    private var lowercaseCounter: Int = 0
    private var numbersCounter: Int = 0

    init {
        setupLayoutAttributes(attrs)
    }

    private fun setupLayoutAttributes(attrs: AttributeSet?) {
        // Must come first, because the maxLength setter below touches the inflated text field.
        inflate(context, R.layout.widget_password_textfield, this)

        attrs?.let {
            context.obtainStyledAttributes(it, R.styleable.EvretroPasswordTextField).run {
                maxLength = getInteger(1, 100)
                showRulesOnFocus = getBoolean(2, false)
                recycle()
            }
        }
    }

    fun addValidator(validator: EvretroValidator) {
        this.validator = validator
        validator.errorMessage
        // Each call adds new watchers without removing earlier ones, so calling it twice would
        // count every character twice.
        setupRules()
        setupValidateFieldWatcher()
        addOnInsertTextWatcher()
        addOnDeleteTextWatcher()
    }

    private fun setupRules() {
        // Hides the rules again on focus loss, and never shows them while showRulesOnFocus is
        // false.
        textField.setOnFocusChangeListener { _, isFocused -> showRulesContainer = isFocused && showRulesOnFocus }
    }

    private fun setupValidateFieldWatcher() {
        textField.doAfterTextChanged { text ->
            val isValid = validator.validate(text.toString())
            toggleErrorState(isValid.not())
        }
    }

    // Counts inserted characters per class and marks the matching rules as met
    private fun addOnInsertTextWatcher() {
        // The count characters from text[start] are new, even when earlier ones were replaced.
        // For example, typing 'a' after "Ab" gives start 2 and count 1, and the lowercase counter
        // goes from 1 to 2.
        textField.doOnTextChanged { text, start, _, count ->
            if (!text.isNullOrBlank()) {
                for (i in start until start + count) when (text[i]) {
                    in 'A'..'Z' -> {
                        toggleRule(labelRule1, true)
                        uppercaseCounter++
                    }
                    in 'a'..'z' -> {
                        toggleRule(labelRule2, true)
                        lowercaseCounter++
                    }
                    in '0'..'9' -> {
                        toggleRule(labelRule3, true)
                        numbersCounter++
                    }
                }
                // This watcher sets the length rule from the new length; the delete watcher also
                // grays it when the text shrinks below six characters.
                toggleRule(labelRule4, text.length in 6..20)
            }
        }
    }

    // Decrements the counters for a removed character and clears rules that are no longer met
    private fun addOnDeleteTextWatcher() {
        // Runs before the edit is applied, so text is still the old content and the count
        // characters from text[start] are about to be removed. Deleting '1' from "Ab1" gives start 2, count 1 and
        // after 0, which drops numbersCounter to 0 and grays rule 3.
        textField.doBeforeTextChanged { text, start, count, _ ->
            if (!text.isNullOrBlank()) {
                for (i in start until start + count) when (text[i]) {
                    in 'A'..'Z' -> {
                        uppercaseCounter--
                        if (uppercaseCounter == 0) toggleRule(labelRule1, false)
                    }

                    in 'a'..'z' -> {
                        lowercaseCounter--
                        if (lowercaseCounter == 0) toggleRule(labelRule2, false)
                    }

                    in '0'..'9' -> {
                        numbersCounter--
                        if (numbersCounter == 0) toggleRule(labelRule3, false)
                    }
                }
                // text.length minus count is the length after deletion: removing one character
                // from six leaves 5, which grays the rule.
                if (text.length - count < 6) toggleRule(labelRule4, false)
            }
        }
    }

    private fun toggleRule(view: TextView, isEnabled: Boolean) {
        if (isEnabled) {
            view.setDrawableStart(R.drawable.ic_check_green)
        } else {
            view.setDrawableStart(R.drawable.ic_check_gray)
        }
    }

    private fun TextView.setDrawableStart(resId: Int) {
        // Relative placement puts the icon at the start edge, which is on the right in
        // right-to-left layouts.
        this.setCompoundDrawablesRelativeWithIntrinsicBounds(
            ContextCompat.getDrawable(this@EvretroPasswordTextField.context, resId),
            null,
            null,
            null,
        )
    }

    private fun toggleErrorState(hasError: Boolean) {
        // The indicator has only two states: 100 when valid and 0 otherwise.
        indicator.progress = if (!hasError) 100 else 0
    }

    fun setAccessibilityWhenUsingHint(textToRead: String) {
        textField.accessibilityDelegate = object : View.AccessibilityDelegate() {
            override fun onInitializeAccessibilityNodeInfo(
                host: View,
                info: AccessibilityNodeInfo,
            ) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                // Accessibility services receive textToRead in place of the field's actual
                // content. A later call replaces this delegate.
                info.text = textToRead
            }
        }
    }
}
