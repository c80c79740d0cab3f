/*
 * Shows a single TutorialFragment in a full-screen window with the action bar hidden. The fragment
 * is added only on first creation, and the activity keeps a reference to it. Back presses go to
 * that fragment first. If the fragment does not consume the press, the activity finishes with
 * RESULT_CANCELED.
 */
package com.evretro.mobile.presentation.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.Window
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import com.evretro.mobile.R
import com.evretro.mobile.core.util.EvretroLog
import com.evretro.mobile.presentation.fragment.TutorialFragment

class TutorialActivity : EvretroActivity() {

    private var mTutorialFragment: TutorialFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The title feature must be requested before the content view is set, so this call comes
        // ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        EvretroLog.Log("RACE: TutorialActivity_OnCreate")
        setContentView(R.layout.activity_tutorial)
        // On recreation the fragment manager restores the existing fragment, so a second one is
        // added only when there is no saved state.
        if (savedInstanceState == null) {
            // Arguments are evaluated left to right, so the tag is read from the newly created
            // fragment after also has assigned it.
            supportFragmentManager
                .beginTransaction()
                .replace(
                    R.id.tutorial_container_layout,
                    TutorialFragment.newInstance().also { mTutorialFragment = it },
                    mTutorialFragment?.fragmentTag)
                .commit()
        }
        configureToolbar()
    }

    override fun configureToolbar() {
        val view = findViewById<ConstraintLayout>(R.id.evretro_toolbar_title_layout)
            ?.findViewById<View?>(com.evretro.nutritiontool.R.id.evretro_toolbar_title_toolbar)

        if (view != null) {
            setSupportActionBar(view as Toolbar?)
        }

        supportActionBar?.hide()
        // Lays content out behind the system bars while keeping the insets stable.
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)

    }

    override fun onBackPressed() {
        (mTutorialFragment ?: (supportFragmentManager.findFragmentById(R.id.tutorial_container_layout) as? TutorialFragment)
            ?.also { mTutorialFragment = it })?.run {
            // A false return means the fragment did not handle back, so the tutorial closes as
            // cancelled.
            if (!onBackButtonPressed()) {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
        }
    }

    companion object {
        const val VIEW_TUTORIAL = 10001
    }
}
