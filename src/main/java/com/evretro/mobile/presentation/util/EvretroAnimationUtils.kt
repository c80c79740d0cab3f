/*
 * Provides view entrance animations. Two of them animate translationY and alpha together with
 * ValueAnimator. The third uses a TranslateAnimation that moves the view diagonally.
 */
package com.evretro.mobile.presentation.util

import android.animation.ValueAnimator
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.TranslateAnimation

class EvretroAnimationUtils {

    companion object {
        fun slideUp(view: View, position: Int) {

            // The view rises 300px to its place over 400ms, with alpha 1 - value/300; at value
            // 150, alpha is 0.5.
            ValueAnimator.ofFloat(
                300f,
                0f
            )?.apply {
                this.duration = 400
                this.interpolator = AccelerateDecelerateInterpolator()
                addUpdateListener { animation ->
                    view.translationY = animation.animatedValue as Float
                    view.alpha = 1 - (animation.animatedValue as Float/300)
                }
                // The delay staggers list items: position 3 starts after 180ms.
                this.startDelay = (60*position).toLong()
            }?.start()

        }

        fun slideUpDelay(view: View, delay: Int) {
            // Alpha is zeroed first so that the view stays invisible during the start delay.
            view.alpha = 0f
            ValueAnimator.ofFloat(
                100f,
                0f
            ).apply {
                this.duration = 300
                this.interpolator = AccelerateDecelerateInterpolator()
                addUpdateListener { animation ->
                    view.translationY = animation.animatedValue as Float
                    view.alpha = 1 - (animation.animatedValue as Float/100)
                }
                this.startDelay = delay.toLong()
            }.start()
        }

        fun slideUp(view: View) {
            view.visibility = View.VISIBLE
            // With a height of 200, the view starts 100px right and 200px below its place and then
            // slides back.
            val animate = TranslateAnimation(
                view.height / 2f,  // fromXDelta
                0f,  // toXDelta
                view.height.toFloat(),  // fromYDelta
                0f
            ) // toYDelta
            animate.duration = 500
            // fillAfter keeps the end transform applied after the animation finishes.
            animate.fillAfter = true
            view.startAnimation(animate)
        }
    }

}
