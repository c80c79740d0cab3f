/*
 * A compound row that shows an icon, a bold label and an optional colored value. It is first set
 * from XML attributes and later updated by callers. Construction inflates the binding into this
 * layout and reads the BagOrderSwitcher styleable for the starting label and icon; the update
 * methods then change each part on its own. resetView returns the row to label-only and sets its
 * enabled state and alpha together.
 */
package com.evretro.mobile.presentation.widget.order

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.evretro.mobile.R
import com.evretro.mobile.databinding.BagOrderSwitcherBinding

/**
 * Widget utilized to display information on user bag.
 *
 */
class BagOrderSwitcher @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * The binding is inflated with attachToRoot true, so the layout's views become children of
     * this ConstraintLayout. Because initializers run in declaration order, the binding exists
     * before init reads it.
     */
    private val binding = BagOrderSwitcherBinding
        .inflate(LayoutInflater.from(context), this, true)

    init {
        // When attrs is null, as when the view is built from code, the defaults apply: an empty
        // label and ic_bag_location.
        val attributes = context.theme.obtainStyledAttributes(
            attrs, R.styleable.BagOrderSwitcher, 0, defStyleAttr
        )

        initView(attributes)
        attributes.recycle()
    }

    private fun initView(attributeSet: TypedArray) {
        // index 1: label text
        binding.introBoldTextViewLabel.text = attributeSet.getString(1) ?: ""  // empty as a safety net

        // index 0: icon resource
        val resId = attributeSet.getResourceId(
            0, R.drawable.ic_bag_location
        )
        binding.imageViewIcon.setImageDrawable(ContextCompat.getDrawable(context, resId))
    }

    /**
     * A null value hides the value text instead of showing an empty one. colorId must be a color
     * resource id, since ContextCompat.getColor resolves it as a resource.
     */
    fun updateValue(value: String?, colorId: Int) {
        with(binding) {
            if(value == null) {
                introSemiBoldTextViewValue.visibility = View.GONE
            } else {
                introSemiBoldTextViewValue.text = value
                introSemiBoldTextViewValue.visibility = View.VISIBLE
                introSemiBoldTextViewValue.setTextColor(ContextCompat.getColor(context, colorId))
            }
            
        }
    }

    fun updateLabel(value: String) {
        with(binding) {
            introBoldTextViewLabel.text = value
            introBoldTextViewLabel.visibility = View.VISIBLE
        }
    }

    fun updateIcon(resId: Int) {
        with(binding) {
            imageViewIcon.setImageDrawable(ContextCompat.getDrawable(context, resId))
        }
    }

    /**
     * Hides the value and sets the label, leaving the icon unchanged; for example,
     * resetView("Pickup", false) shows only "Pickup" at 0.35 alpha.
     */
    fun resetView(label: String, enabled: Boolean) {
        with(binding) {
            introBoldTextViewLabel.text = label
            introSemiBoldTextViewValue.visibility = View.GONE
            constraintLayoutContainer.isEnabled = enabled
            if (enabled) {
                constraintLayoutContainer.alpha = ENABLED_ALPHA_OPACITY
            } else {
                constraintLayoutContainer.alpha = DISABLED_ALPHA_OPACITY
            }
        }
    }

    companion object {
        private const val ENABLED_ALPHA_OPACITY = 1.0f
        private const val DISABLED_ALPHA_OPACITY = 0.35f
    }
}
