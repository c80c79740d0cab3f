/*
 * Compound view that inflates its bound layout into itself on construction and exposes setters for
 * the title text, the location text and the change button's click listener.
 */
package com.evretro.mobile.presentation.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.evretro.mobile.databinding.ViewPickupDeliverySwitcherBinding

class PickupDeliverySwitcherView @JvmOverloads constructor(
   context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

   /**
    * attachToRoot true adds the inflated views as children of this layout immediately, so the
    * binding is ready before any setter is called.
    */
   private val binding = ViewPickupDeliverySwitcherBinding.inflate(LayoutInflater.from(context), this, true)

   fun setTitle(title: String) {
      binding.introBoldTextViewTitle.setText(title)
   }

   fun setLocationText(location: String) {
      binding.introRegularTextViewLocation.setText(location)
   }

   fun setChangeButtonOnClickListener(onClickListener: View.OnClickListener) {
      binding.introBoldTextViewChange.setOnClickListener(onClickListener)
   }
}
