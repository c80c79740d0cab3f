/*
 * Shows the mobile payment screen as a single MobilePaymentFragment in the shared container and
 * sets up its own toolbar. In landscape the window goes fullscreen and the action bar is hidden.
 * In portrait a close cross serves as Home, and pressing it finishes the activity instead of
 * popping fragments.
 */
package com.evretro.mobile.presentation.activity

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.evretro.mobile.R
import com.evretro.mobile.presentation.fragment.MobilePaymentFragment
import com.evretro.mobile.presentation.util.PresentationUtil

class MobilePaymentActivity : EvretroActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before super.onCreate and setContentView, so this
        // landscape check has to run first.
        if (resources.getBoolean(R.bool.screen_landscape)) {
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_container)
        // Lets the screen rotate according to the user's rotation setting.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER

        // don't use restored instance as the fragment will restore its state
        if (savedInstanceState == null) {
            // Only done on a fresh start; after recreation the FragmentManager restores the
            // existing fragment, and adding another here would stack a duplicate.
            val fragment = MobilePaymentFragment.newInstance()
            supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.container_title_container_layout, fragment)
                    .commit()
        }

        configureToolbar(getString(R.string.menu_mobile_pay), R.drawable.ic_cross_with_bubble)

    }

    fun configureToolbar(title: String, drawableResId: Int) {

        val evretroToolbarTitleLayout: ConstraintLayout? = findViewById<ConstraintLayout>(R.id.evretro_toolbar_title_layout)
        // Both views are looked up inside the title layout using ids from the nutritiontool R
        // class. If the layout is missing, both are null and every later step is skipped.
        val toolbar: Toolbar? = evretroToolbarTitleLayout?.findViewById<Toolbar>(com.evretro.nutritiontool.R.id.evretro_toolbar_title_toolbar)
        val toolbarTitle: TextView? = evretroToolbarTitleLayout?.findViewById<TextView>(com.evretro.nutritiontool.R.id.evretro_toolbar_title_title)
        if (evretroToolbarTitleLayout != null) {
            PresentationUtil.setToolBarTitleAccessibilityHeading(toolbarTitle)
        }

        if (toolbar != null) {
            setSupportActionBar(toolbar)
            supportActionBar?.apply {
                // In portrait the built-in title is hidden in favour of the custom TextView, and
                // drawableResId becomes the Home icon; only the cross gets a close content
                // description.
                if (resources.getBoolean(R.bool.screen_portrait)) {
                    setDisplayShowTitleEnabled(false)
                    setDisplayHomeAsUpEnabled(true)
                    setHomeAsUpIndicator(drawableResId)
                    if (drawableResId == R.drawable.ic_cross_with_bubble) {
                        setHomeActionContentDescription(R.string.ada_close_button)
                    }
                    toolbarTitle?.visibility = View.VISIBLE
                } else {
                    // In landscape both the custom title and the whole action bar are hidden,
                    // which suits the fullscreen window set in onCreate.
                    toolbarTitle?.visibility = View.GONE
                    hide()

                }
            }

            toolbar?.setBackgroundColor(ContextCompat.getColor(this, R.color.onboarding_curtain_reward_title))
        }

        // The text and white colour are applied whatever the orientation, even when the title view
        // is GONE.
        toolbarTitle?.text = title
        toolbarTitle?.setTextColor(ContextCompat.getColor(this, R.color.white))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Home, shown as the cross, closes the whole activity; every other item goes to the
            // superclass.
            android.R.id.home -> {
                finish()
                return true
            }
            else -> {
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
