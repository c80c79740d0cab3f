/*
 * Styles an AppCompatButton as one of three brand variants. The variant is picked from a layout
 * attribute at inflation, or later through setButtonType, and each one swaps in its own background
 * drawable and text color. It also widens the end padding whenever a start compound drawable is
 * set, and dims the whole view while disabled.
 */
package com.evretro.mobile.widgets.buttons

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import com.evretro.mobile.R
import com.evretro.mobile.config.toDp

/**
 * Used as the end padding, passed through toDp, whenever a start compound drawable is present.
 */
private const val DEFAULT_PADDING_WITH_DRAWABLE = 42

private const val BUTTON_DISABLED_STATE = 0.5f
private const val BUTTON_ENABLED_STATE = 1f

/**
 * Wendy's brand button.
 */
class EvretroButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.buttonStyle,
) : AppCompatButton(context, attrs, defStyleAttr) {
    var type: EvretroButton.Type = EvretroButton.Type.PRIMARY
        private set

    init {
        attrs?.let {
            val a = context.obtainStyledAttributes(attrs, R.styleable.EvretroButton)
            // The first styleable value is read as an enum ordinal, where the default 0 means
            // PRIMARY; a value outside 0..2 makes first throw NoSuchElementException.
            val buttonType = a.getInt(0, 0).run {
                EvretroButton.Type.values().first { it.ordinal == this }
            }
            // Text appearance and type styling run only when attributes are supplied, so a button
            // built in code keeps the inherited button style until setButtonType is called.
            setTextAppearance(R.style.EvretroTextAppearance_Button)
            setButtonType(buttonType)
            a.recycle()
        }
    }

    /**
     * Applies the background and text color for the given button type.
     */
    fun setButtonType(buttonType: EvretroButton.Type) {
        type = buttonType
        when (buttonType) {
            EvretroButton.Type.PRIMARY -> setupPrimaryButton()
            EvretroButton.Type.SECONDARY -> setupSecondaryButton()
            EvretroButton.Type.TERTIARY -> setupTertiaryButton()
        }
    }

    override fun setCompoundDrawablesRelative(
        start: Drawable?,
        top: Drawable?,
        end: Drawable?,
        bottom: Drawable?,
    ) {
        super.setCompoundDrawablesRelative(start, top, end, bottom)
        // Only a start drawable triggers the change; top, end or bottom drawables alone leave
        // padding untouched, and clearing the start drawable does not restore the earlier end
        // padding.
        start?.run {
            setPaddingRelative(paddingStart, paddingTop, DEFAULT_PADDING_WITH_DRAWABLE.toDp,
                paddingBottom)
        }
    }

    private fun setupPrimaryButton() {
        background = ContextCompat.getDrawable(context, R.drawable.evretro_blue_rounded_background)
        setTextColor(ContextCompat.getColor(context, R.color.evretro_primary_button_text_color))
    }

    private fun setupSecondaryButton() {
        background =
            ContextCompat.getDrawable(context, R.drawable.evretro_blue_rounded_outlined_background)
        setTextColor(ContextCompat.getColor(context, R.color.evretro_secondary_button_text_color))
    }

    private fun setupTertiaryButton() {
        background =
            ContextCompat.getDrawable(context, R.drawable.evretro_black_rounded_outlined_background)
        setTextColor(ContextCompat.getColor(context, R.color.evretro_tertiary_button_text_color))
    }

    override fun setEnabled(enabled: Boolean) {
        // Alpha covers background and text alike, so a disabled button shows at half opacity and
        // an enabled one at full.
        alpha = if (enabled) BUTTON_ENABLED_STATE else BUTTON_DISABLED_STATE
        super.setEnabled(enabled)
    }

    enum class Type {
        PRIMARY,
        SECONDARY,
        TERTIARY,
    }
}
