/*
 * Inflates an icon-and-label layout into this ConstraintLayout and fills the image, label text and
 * label color from the IconWithText styleable attributes, falling back to fixed defaults when an
 * attribute is absent.
 */
package com.evretro.mobile.widgets.images

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.evretro.mobile.R
import com.evretro.mobile.databinding.IconWithTextBinding

class IconWithText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated with attachToParent true in a field initializer, which runs before init, so the
     * child views already exist when initView reads them.
     */
    private val binding = IconWithTextBinding.inflate(LayoutInflater.from(context), this, true)

    init {
            val a = context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.IconWithText,
                0,
                defStyleAttr
            )
            try {
                initView(a)
            } finally {
                a.recycle()
            }
    }

    private fun initView(typedArray:TypedArray) {
        // Styleable indices: 0 is the icon, 1 the label text and 2 the label color; a missing text
        // becomes an empty string.
        val iconId = typedArray.getResourceId(0, R.drawable.ic_bag_location)
        val iconDrawable = ContextCompat.getDrawable(context, iconId)
        binding.imageView.setImageDrawable(iconDrawable)
        val textColorId = typedArray.getResourceId(2, R.color.blue_new_spp)
        val textColor = ContextCompat.getColor(context, textColorId)
        binding.textView.setTextColor(textColor)
        val text = typedArray.getString(1) ?: ""
        binding.textView.text = text
    }
}
