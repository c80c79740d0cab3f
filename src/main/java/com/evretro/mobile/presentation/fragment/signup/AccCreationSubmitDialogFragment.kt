/*
 * Shows a full-screen dialog while an account is being created, with a looping frame animation
 * built from numbered PNG assets. onCreate sets the theme first. onStart stretches the window and
 * tints the status bar. onCreateView tries to load all 108 frames and plays them, or shows a plain
 * progress bar if any frame failed.
 */
package com.evretro.mobile.presentation.fragment.signup

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.evretro.mobile.R
import com.evretro.mobile.presentation.fragment.EvretroDialogFragment
import java.io.IOException
import java.io.InputStream

class AccCreationSubmitDialogFragment : EvretroDialogFragment() {

    companion object {
        @JvmStatic
        fun newInstance() = AccCreationSubmitDialogFragment()

        @JvmField
        val FRAGMENT_TAG: String = AccCreationSubmitDialogFragment::class.java.simpleName
        /**
         * Asset path prefix that each frame number is appended to, for example frame 7 gives
         * "burger_loader/img_burger_loader0007.png".
         */
        const val PATH_NAME = "burger_loader/img_burger_loader"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // DialogFragment only applies a style set before its dialog is created, so this has to
        // happen in onCreate.
        setStyle(STYLE_NORMAL, R.style.AppTheme)
    }

    override fun onStart() {
        super.onStart()
        // The dialog or its window can be null, for example when the fragment is not shown as a
        // dialog; the window tweaks are then skipped.
        val dialog: Dialog = dialog ?: return
        val window: Window = dialog.window ?: return
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        // The window must draw the system bar backgrounds itself, or the status bar color set
        // below has no effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // requireContext throws when the fragment is detached, so the color is only applied while
        // a context exists.
        if (context != null) {
            val requireContext: Context = requireContext()
            window.statusBarColor = ContextCompat.getColor(requireContext, R.color.acc_status_bar)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: android.os.Bundle?): View? {
        val layout = inflater.inflate(R.layout.fragment_acc_creation_submit, container, false)
        val animationDrawableFrame = layout.findViewById<ImageView>(R.id.acc_create_burger_loader_image)
        val frameAnimation: AnimationDrawable = AnimationDrawable()
        // A looping animation keeps playing until the view goes away, rather than stopping on the
        // last frame.
        frameAnimation.isOneShot = false
        val assets = resources.assets
        var fileName = " "
        try {
            val frameDuration = 34 // frame duration in milliseconds
            var bitmap: Bitmap
            var drawable: Drawable
            var istr: InputStream
            // The inclusive range 0..107 gives 108 frames, the count checked below; at 34 ms each,
            // one loop lasts 3672 ms.
            for (i in 0..107) {
                fileName = String.format("%04d", i)
                fileName = "$PATH_NAME$fileName.png"
                // A missing asset throws IOException here, which ends the loop early and keeps
                // only the frames added so far.
                istr = assets.open(fileName)
                bitmap = istr.use { BitmapFactory.decodeStream(it) }
                drawable = BitmapDrawable(resources, bitmap)
                frameAnimation.addFrame(drawable, frameDuration)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        }
        // Fall back to the plain progress bar when not every frame could be loaded
        if (frameAnimation.numberOfFrames == 108) {
            // The animation is set as the image's background and started right away, so it plays
            // as soon as the layout is shown.
            animationDrawableFrame.background = frameAnimation
            frameAnimation.start()
        } else {
            animationDrawableFrame.visibility = View.GONE
            layout.findViewById<View>(R.id.acc_create_submit_progress_bar).visibility = View.VISIBLE
        }
        return layout
    }
}
