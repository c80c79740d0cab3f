/*
 * Plays an intro splash as a chain of view animations, then offers an order button, a learn-more
 * link and a close button. onCreate binds the views, puts an inline icon in front of the combo
 * text, slides the top layout down and starts the Lottie wave. Each animation's end callback
 * starts the next step. First the intro texts slide up. After a 4.2 second delay the phone render
 * slides in while the intro views are hidden. Finally the order button and learn-more link fade
 * in.
 */
package com.evretro.mobile.presentation.activity

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ImageSpan
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieAnimationView
import com.evretro.mobile.R
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.config.setSafeOnClickListener
import com.evretro.mobile.network.util.SupportLinks
import com.evretro.mobile.presentation.util.PresentationUtil
import com.evretro.mobile.presentation.widget.IntroSemiBoldTextView

class SplashCampaignActivity : EvretroActivity() {

    /**
     * These view references are looked up once in onCreate and stay null if the layout lacks the
     * id, so every later use goes through safe calls.
     */
    var closeImage: ImageView? = null
    var mLottieAnimationViewCA: LottieAnimationView? = null
    var heyEvretroTextView: TextView? = null
    var giveMePhone: TextView? = null
    var startYourOrderBtn: Button? = null
    var learnMoreTextView: TextView? = null
    var frameLayoutPhoneRender: FrameLayout? = null
    private var topLayout: ConstraintLayout? = null
    companion object {
        /**
         * Extra key that is set to true on the NavOrderActivity intent when the bag has items;
         * SplashBreakfastUpdateActivity sends the same key.
         */
        const val MOVE_TO_MENU_FRAGMENT = "move_to_menu_fragment"
        private const val ANIMATION_START_FRAME_NO = 29
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_introducing_phone_splash)

        topLayout = findViewById(R.id.top_layout)
        mLottieAnimationViewCA = findViewById(R.id.splash_wave_animation)
        closeImage = findViewById(R.id.splash_close)
        giveMePhone = findViewById(R.id.textview_give_me_phone)
        heyEvretroTextView = findViewById(R.id.textview_Hey_Evretro)
        startYourOrderBtn = findViewById(R.id.start_your_order)
        learnMoreTextView = findViewById(R.id.textview_learn_more)
        frameLayoutPhoneRender = findViewById(R.id.frame_layout_phone_render)

        // The three leading spaces leave room for the icon. The ImageSpan covers only index 0 to
        // 1, and the two spaces after it separate the icon from the text.
        val spannableScreenshotString = SpannableString(
            "   " + getString(R.string.splash_your_favourite_wendy_s_combo)
        )
        val drawable: Drawable? =
            ContextCompat.getDrawable(this, R.drawable.splash_favorite_icon)
        // Bounds must be set before the drawable goes into an ImageSpan, otherwise it has zero
        // size and draws nothing; the !! throws if the resource cannot be loaded.
        drawable!!.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        spannableScreenshotString.setSpan(
            ImageSpan(drawable, ImageSpan.ALIGN_BASELINE),
            0,
            1,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        val textViewScreenshotAndEarnPoints =
            findViewById<IntroSemiBoldTextView>(R.id.textview_screenshot_and)
        textViewScreenshotAndEarnPoints.setText(spannableScreenshotString)

        val animSlideDown = AnimationUtils.loadAnimation(
            this,
            R.anim.splash_top_slide_down
        )
        // The slide-down starts here and its listener is attached below; the end of the slide-down
        // drives the rest of the sequence.
        topLayout?.startAnimation(animSlideDown)

        // The wave animation runs alongside the slide-down and is not part of the callback chain.
        showSplashAnimation()
        animSlideDown.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
            }

            override fun onAnimationEnd(animation: Animation) {
                val animSlideUp = AnimationUtils.loadAnimation(
                    this@SplashCampaignActivity,
                    R.anim.splash_up_animation_text
                )
                val animSlideUpHeyWendy = AnimationUtils.loadAnimation(
                    this@SplashCampaignActivity,
                    R.anim.splash_slide_up_text_hey_wendy
                )

                giveMePhone?.startAnimation(animSlideUp)
                // Only animSlideUp gets a listener, so the next step waits on the give-me-phone
                // text and not on the hey Wendy's text.
                heyEvretroTextView?.startAnimation(animSlideUpHeyWendy)
                animSlideUp.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {
                        // The text is made visible as its animation begins, so it does not appear
                        // before sliding in.
                        giveMePhone?.visibility = View.VISIBLE
                    }

                    override fun onAnimationEnd(animation: Animation) {
                        val animSlideInUp = AnimationUtils.loadAnimation(
                            this@SplashCampaignActivity,
                            R.anim.splash_slide_in_up
                        )
                        // Slide the phone render in after the intro text has been shown for a while
                        Handler(Looper.getMainLooper()).postDelayed({
                            frameLayoutPhoneRender?.startAnimation(animSlideInUp)
                            animSlideInUp.setAnimationListener(object : Animation.AnimationListener {
                                override fun onAnimationStart(animation: Animation) {
                                    // The close button appears only once the phone render starts
                                    // moving. The wave and intro texts are set to GONE so they
                                    // stop taking layout space.
                                    closeImage?.visibility = View.VISIBLE
                                    frameLayoutPhoneRender?.visibility = View.VISIBLE
                                    mLottieAnimationViewCA?.visibility = View.GONE
                                    heyEvretroTextView?.visibility = View.GONE
                                    giveMePhone?.visibility = View.GONE
                                }

                                override fun onAnimationEnd(animation: Animation) {
                                    val animFadeIn: Animation = AnimationUtils.loadAnimation(
                                        this@SplashCampaignActivity,
                                        R.anim.splash_fade_in
                                    )
                                    // One Animation instance drives both views so they fade in
                                    // together. Visibility is set straight after, so both stay
                                    // shown when the fade ends.
                                    startYourOrderBtn?.startAnimation(animFadeIn)
                                    learnMoreTextView?.startAnimation(animFadeIn)
                                    startYourOrderBtn?.visibility = View.VISIBLE
                                    learnMoreTextView?.visibility = View.VISIBLE
                                    // The learn-more text is clickable, so it is announced as a
                                    // button to accessibility services.
                                    PresentationUtil.setAccessibilityRole(learnMoreTextView, getString(R.string.button))
                                }

                                override fun onAnimationRepeat(animation: Animation) {
                                }
                            })
                        }, 4200L)
                    }

                    override fun onAnimationRepeat(animation: Animation) {
                    }
                })
            }

            override fun onAnimationRepeat(animation: Animation) {
            }
        })

        // Unlike the order path, this exit adds no flags and does not finish, so the splash stays
        // on the back stack.
        closeImage?.setSafeOnClickListener {
            val intent = Intent(this, HomeActivity::class.java)
            startActivity(intent)
        }
        startYourOrderBtn?.setSafeOnClickListener {
            navigateToMenuFragment()
        }
        learnMoreTextView?.setSafeOnClickListener {
            // The customer's default country code selects the localized learn-more URL.
            var countryUrl =
                SupportLinks.getDefaultCountryCodeForLink(CoreConfig.customerCoreInstance())
            var webUrl = SupportLinks.getLinkForTypeAndCountry(
                SupportLinks.LinkType.LearnMore, countryUrl, this
            )
            val innerWebBrowserIntent = Intent(
                this,
                InnerWebBrowserActivity::class.java
            )
            innerWebBrowserIntent.putExtra("", webUrl)
            innerWebBrowserIntent.putExtra(
                "webview_security",
                false
            )
            // The page opens with security turned off and with a back button shown, under the
            // learn-more title.
            innerWebBrowserIntent.putExtra(
                "webview_back_button",
                true
            )
            innerWebBrowserIntent.putExtra(
                "webview_title",
                getString(R.string.learn_more)
            )
            // SINGLE_TOP reuses the browser if it is already on top instead of stacking a second
            // copy.
            innerWebBrowserIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            startActivity(innerWebBrowserIntent)
        }
    }

    private fun showSplashAnimation() {
        mLottieAnimationViewCA?.apply {
            frame = ANIMATION_START_FRAME_NO
            playAnimation()
        }
    }

    /**
     * Opens NavOrderActivity with clear-top plus single-top so an existing instance is reused,
     * then finishes this splash so back does not return to it.
     */
    fun navigateToMenuFragment() {
        val shoppingBagCore = CoreConfig.shoppingBagCoreInstance()
        val navOrderIntent = Intent(
            this,
            NavOrderActivity::class.java
        )
        if (!shoppingBagCore.isEmpty) {
            navOrderIntent.putExtra(MOVE_TO_MENU_FRAGMENT, true)
        }
        navOrderIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(navOrderIntent)
        finish()
    }
}
