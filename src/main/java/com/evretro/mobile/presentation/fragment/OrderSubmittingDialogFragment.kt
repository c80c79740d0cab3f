/*
 * Shows a full-screen loading dialog while an order is submitted. onCreateView reads a stored
 * boolean preference and shows either a Lottie loader or a looping burger animation built frame by
 * frame from asset images. onStart stretches the dialog window to fill the screen. If the caller
 * has set isCarryoutLoadingAnimation, onResume switches the text to a preparing message, shrinks
 * the burger image and dismisses the dialog two seconds later. The view references captured in
 * onCreateView are shared with onResume, so the view must be created before onResume runs.
 */
package com.evretro.mobile.presentation.fragment

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.airbnb.lottie.LottieAnimationView
import com.evretro.mobile.R
import com.evretro.mobile.persistence.repository.util.EvretroSharedPreferences
import com.evretro.mobile.presentation.util.PresentationUtil

import java.io.IOException

class OrderSubmittingDialogFragment : DialogFragment() {
    private var fullBurger: ImageView? = null
    private var orderSubmittingMessageText: TextView? = null
    private var orderSubmittingTitleText: TextView? = null
    /**
     * Only onResume reads this flag, so it must be set before the dialog resumes to take effect on
     * that resume.
     */
    var isCarryoutLoadingAnimation = false
    private var spicySmackdownOption: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applies the app theme instead of a dialog theme; together with the MATCH_PARENT layout
        // in onStart, this makes the dialog cover the screen.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme)
    }

    override fun onStart() {
        super.onStart()

        // The layout is changed only when both a dialog and its window exist.
        val dialog = dialog
        if (dialog != null && dialog.window != null) {
            val dialogWindow = dialog.window
            // full screen dialog
            dialogWindow!!.setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_order_submitting, container, false)
        var animation: AnimationDrawable? = null
        // The `!!` throws if the stored preference yields null. The flag decides which loader view
        // is made visible.
        spicySmackdownOption = EvretroSharedPreferences.SpicySmackdown2019.booleanValueInDefaultContext!!

        if (spicySmackdownOption) {
            view.findViewById<LottieAnimationView>(R.id.order_submitting_spicy_nugget_loader_image).visibility = View.VISIBLE
        } else {

            // load the custom burger animation frame by frame
            val context = context
            // Without a context no frames are loaded and animation stays null, so the image gets
            // no background and start is skipped.
            if (context != null) {
                animation = loadBurgerAnimation(context)
            }

            fullBurger = view.findViewById(R.id.order_submitting_burger_loader_image)
            fullBurger?.visibility = View.VISIBLE
            fullBurger?.background = animation
            animation?.start()
        }
        // Get the text views of the layout
        orderSubmittingMessageText = view.findViewById(R.id.order_submitting_message_text)
        orderSubmittingTitleText = view.findViewById(R.id.order_submitting_title_text)

        return view
    }

    /**
     * Builds a looping animation from numbered PNG assets, with each frame shown for 34 ms. The
     * index is zero-padded to four digits, so i = 7 gives burger_loader/img_burger_loader0007.png,
     * and 0..107 yields up to 108 frames. A missing asset or an out-of-memory decode ends the
     * loop, and the drawable keeps whatever frames were added before that, possibly none.
     */
    fun loadBurgerAnimation(context: Context): AnimationDrawable {
        val drawable = AnimationDrawable()
        drawable.isOneShot = false
        val res = context.resources
        val assetManager = context.assets

        for (i in 0..107) {
            val animationIndex = String.format("%04d", i)
            val assetPath = "burger_loader/img_burger_loader" + animationIndex + ".png"
            try {
                val inputStream = assetManager.open(assetPath)
                val bitmap = inputStream.use { BitmapFactory.decodeStream(it) }
                drawable.addFrame(BitmapDrawable(res, bitmap), 34)
            } catch (e: IOException) {
                e.printStackTrace()
                break
            } catch (e: OutOfMemoryError) {
                e.printStackTrace()
                break
            }

        }
        return drawable
    }

    override fun onResume() {
        super.onResume()

        // Applying the preparing message on Carryout loading animation
        if (isCarryoutLoadingAnimation) {
            orderSubmittingMessageText!!.text = context?.getString(R.string.your_order_is_being_prepared)
            orderSubmittingMessageText!!.setTypeface(PresentationUtil.getIntroBlack(context))
            orderSubmittingTitleText!!.visibility = View.GONE

            // MP is the burger image's own params object, so the new height and width are written
            // straight into it; the size changes only when an activity is attached.
            val MP = fullBurger?.layoutParams as? ViewGroup.MarginLayoutParams

            val activity = activity
            activity?.let {
                MP?.height = activity.resources.getDimension(R.dimen.dimen_90_dp).toInt()
                MP?.width = activity.resources.getDimension(R.dimen.dimen_90_dp).toInt()
            }

            // The runnable is posted on the main looper. It dismisses only when an activity is
            // still attached and the dialog is still showing, so a dialog that was already closed
            // or a detached fragment is left alone.
            val handler = Handler(Looper.getMainLooper())
            val runnable = Runnable {
                this.activity?.runOnUiThread(Runnable {
                    if (dialog!=null && dialog!!.isShowing) {
                        dialog!!.dismiss()
                    }
                })
            }

            handler.postDelayed(runnable, 2000)
        }
    }

    companion object {

        @JvmField
        val FRAGMENT_TAG = "OrderSubmittingDialogFragment"

        @JvmStatic
        fun newInstance(): OrderSubmittingDialogFragment {
            val args = Bundle()
            val fragment = OrderSubmittingDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
