/*
 * Shows a dialog that cannot be cancelled and moves a reward through its unlock states: an offer
 * before unlocking, an unlocking animation, the unlocked reward, or an error. onCreateView reads
 * an optional serialized RewardItem from the arguments, binds the views and picks the starting
 * state. Tapping unlock switches to the unlocking layout and passes the reward to a
 * RewardUnlockEventHandler. That handler reports back through onSuccessfulUnlockReward or
 * onErrorUnlockReward, which swap the layouts and wire the final buttons. The user's choice goes
 * back to the target fragment through a direct call to its onActivityResult with an Intent.
 */
package com.evretro.mobile.presentation.fragment

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment

import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.evretro.mobile.R
import com.evretro.mobile.presentation.contracts.RewardUnlockContract
import com.evretro.mobile.presentation.glide.DiskCacheFetcher
import com.evretro.mobile.presentation.handlers.RewardUnlockEventHandler
import com.evretro.mobile.presentation.model.RewardItem
import com.evretro.mobile.presentation.util.GlideApp

class UnlockRewardDialogFragment : DialogFragment(), RewardUnlockContract.ViewModelHandler {

    /**
     * These are the four state containers. Every code path makes exactly one of them VISIBLE and
     * the other three GONE, so any new state must also hide all the others.
     */
    private lateinit var mUnlockRewardLayout: ConstraintLayout
    private lateinit var mUnlockingRewardLayout: ConstraintLayout
    private lateinit var mUnlockRewardErrorLayout: ConstraintLayout
    private lateinit var mBeforeUnlockLayout: ConstraintLayout

    /**
     * Created in onCreateView, so it must not be used before the view exists. It receives this
     * fragment and reports results through the ViewModelHandler callbacks below.
     */
    private lateinit var mHandler: RewardUnlockContract.EventHandler

    private lateinit var mGraySunRaysAnimationOffer: LottieAnimationView
    /**
     * The reward view shows the gray rays before unlocking and is later switched to the unlock
     * animation on both success and error.
     */
    private lateinit var mGraySunRaysAnimationReward: LottieAnimationView
    private lateinit var mUnlockingAnimation: LottieAnimationView

    private lateinit var mBackToRewardStore: Button
    private lateinit var mUseInMobileOrderButton: Button
    private lateinit var mUseInRestaurant: Button
    private lateinit var mTvUseItLater: TextView
    private lateinit var mGotItButton: Button
    private lateinit var mTvRewardTitle: TextView
    private lateinit var mImageViewRewardUnlock: ImageView
    private lateinit var mTvUnlockingReward: TextView

    companion object {
        const val REWARD_KEY: String = "reward_key"
        const val FRAGMENT_TAG: String = "UnlockRewardDialogFragment"
        const val REQUEST_CODE_UNLOCK_DIALOG: Int = 1001
        const val SAVE_IT_LATER_KEY = "save_ite_later"
        const val USE_IN_MOBILE_ORDER = "use_in_mobile_order"
        const val USE_IN_RESTAURANT = "use_in_restaurant"
        const val REWARD_DATA_EXTRA = "rewardBundle"
        const val REWARD_EXTRA = "reward"

        /**
         * With no arguments, onCreateView finds no reward and opens straight on the unlocked
         * layout. The action buttons there get listeners only in onSuccessfulUnlockReward.
         */
        fun newInstance(): UnlockRewardDialogFragment{
            return UnlockRewardDialogFragment()
        }
        fun newInstance(rewardItem: RewardItem): UnlockRewardDialogFragment{
            val fragment = UnlockRewardDialogFragment()
            val bundle = Bundle()
            // The reward is stored as a Serializable under REWARD_KEY, so it is kept with the
            // fragment's arguments when the fragment is recreated.
            bundle.putSerializable(REWARD_KEY, rewardItem)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onStart() {
        super.onStart()

        // This runs after super.onStart, when the dialog window exists. It stretches the dialog to
        // the full width and lets the height follow the content.
        dialog?.window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_dialog_unlock_reward, container, false)

        // Back presses and taps outside the dialog do not close it; only the close view and the
        // explicit buttons call dismiss.
        isCancelable = false
        mHandler = RewardUnlockEventHandler(this)

        // This is null when the dialog is made through the no-argument newInstance. Every later
        // use goes through a safe call or through the null branch below.
        val rewardItem: RewardItem? = arguments?.getSerializable(REWARD_KEY) as RewardItem?

        mBeforeUnlockLayout = view.findViewById(R.id.layout_before_unlock_reward)

        val unlockRewardButton = view.findViewById<LinearLayout>(R.id.unlock_btn_linear_layout)

        val tvItemText = view.findViewById<TextView>(R.id.reward_item_text_view)
        tvItemText.text = rewardItem?.description
        val tvPointValue = view.findViewById<TextView>(R.id.reward_point_value)
        // With a null reward this sets the text "null", but the layout that holds this view is
        // hidden in that case.
        tvPointValue.text = rewardItem?.required_progress_amount.toString()
        val ivRewardImageView = view.findViewById<ImageView>(R.id.reward_item_image_view)
        view.findViewById<LinearLayout>(R.id.llClose).setOnClickListener {
            dismiss()
        }
        // Builds the accessibility label for the close view by joining three strings.
        view.findViewById<LinearLayout>(R.id.llClose).contentDescription = getString(R.string.alert_cancel_close) + getString(R.string.spaced_string) + getString(R.string.button)
        // This dismiss listener is kept only when no reward is passed. With a reward, the listener
        // set further down replaces it, because a view holds a single click listener.
        view.findViewById<LinearLayout>(R.id.unlock_btn_linear_layout).setOnClickListener {
            dismiss()
        }
        mGraySunRaysAnimationOffer = view.findViewById(R.id.reward_star_sun_rays)
        mGraySunRaysAnimationReward = view.findViewById(R.id.gray_sun_rays_animation)
        mUnlockRewardErrorLayout = view.findViewById(R.id.layout_unlock_reward_error)
        mUnlockingRewardLayout = view.findViewById(R.id.layout_unlocking_reward)
        mUnlockingAnimation = view.findViewById(R.id.unlocking_reward_animation)
        mBackToRewardStore = view.findViewById(R.id.button_go_back_to_reward_store)
        mTvRewardTitle = view.findViewById(R.id.offer_item_text_view)
        mGotItButton = view.findViewById(R.id.button_got_it)
        mUnlockRewardLayout = view.findViewById(R.id.layout_unlock_reward)
        mTvUnlockingReward = view.findViewById(R.id.tv_unlocking_rewards)
        mTvUseItLater = view.findViewById(R.id.tv_use_it_later)
        mImageViewRewardUnlock = view.findViewById(R.id.offer_item_image_view)
        mUseInMobileOrderButton = view.findViewById(R.id.button_use_in_mobile_order)
        mUseInRestaurant = view.findViewById(R.id.button_use_in_restaurant)

        // FROM_HTML_MODE_LEGACY exists from API 24 onward; older devices use the one-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mTvUseItLater.text = Html.fromHtml(String.format(getString(R.string.i_ll_use_it_later)), Html.FROM_HTML_MODE_LEGACY)
        } else {
            @Suppress("DEPRECATION")
            mTvUseItLater.text = Html.fromHtml(String.format(getString(R.string.i_ll_use_it_later)))
        }

        if (rewardItem == null) {
            //            no reward passed: show the unlocked reward layout directly
            mUnlockRewardLayout.visibility = ConstraintLayout.VISIBLE
            mBeforeUnlockLayout.visibility = ConstraintLayout.GONE
            mUnlockingRewardLayout.visibility = ConstraintLayout.GONE
            mUnlockRewardErrorLayout.visibility = ConstraintLayout.GONE
            showGraySunRaysAnimationOffer()
        } else {
            //            show the layout before unlocking the reward
            mBeforeUnlockLayout.visibility = ConstraintLayout.VISIBLE
            mUnlockRewardErrorLayout.visibility = ConstraintLayout.GONE
            mUnlockRewardLayout.visibility = ConstraintLayout.GONE
            mUnlockingRewardLayout.visibility = ConstraintLayout.GONE


            val imageUrl = rewardItem?.image_url
            val factory = DrawableCrossFadeFactory.Builder()
                    .setCrossFadeEnabled(true)
                    .build()

            // Glide shows the placeholder while loading, the fallback when imageUrl is null, and
            // the error drawable if the load fails. The cross-fade animates the change from one to
            // the next.
            GlideApp.with(ivRewardImageView.context)
                    .load(imageUrl )
                    .fallback(R.drawable.img_placeholder)
                    .error(R.drawable.img_placeholder)
                    .placeholder(R.drawable.img_placeholder)
                    .transition(DrawableTransitionOptions.withCrossFade(factory))
                    .into(ivRewardImageView)

            DiskCacheFetcher.load(imageUrl)
                    .into(ivRewardImageView)
                    .submit()



            // Switches to the unlocking layout before the request starts, so progress shows at
            // once. The handler's answer then arrives in one of the callbacks below.
            unlockRewardButton.setOnClickListener {
                mUnlockRewardErrorLayout.visibility = ConstraintLayout.GONE
                mUnlockRewardLayout.visibility = ConstraintLayout.GONE
                mBeforeUnlockLayout.visibility = ConstraintLayout.GONE
                mUnlockingRewardLayout.visibility = ConstraintLayout.VISIBLE

                rewardItem?.let {
                    showUnlockingAnimation()
                    mHandler.doUnlockReward(it)
                }
            }
            showGraySunRaysAnimationReward()
        }
        return view
    }

    /**
     * The result goes straight to the target fragment's onActivityResult. The target's own request
     * code identifies the dialog, and REQUEST_CODE_UNLOCK_DIALOG, 1001, is passed as the result
     * code. If no target fragment is set, nothing is sent.
     */
    private fun sendResultStringToParentFragment(key:String, content: String){
        val intent = Intent()
        intent.putExtra(key, content)
        targetFragment?.onActivityResult(targetRequestCode, REQUEST_CODE_UNLOCK_DIALOG, intent)
    }
    /**
     * Wraps the choice and the reward in a Bundle stored under REWARD_DATA_EXTRA. The parent must
     * first read that bundle, then REWARD_EXTRA inside it, to get the RewardItem back.
     */
    private fun sendRewardToParentFragment(key:String, rewardItem: RewardItem){
        val intent = Intent()
        val bundle = Bundle()
        bundle.putString(key, USE_IN_MOBILE_ORDER)
        bundle.putSerializable(REWARD_EXTRA, rewardItem)
        intent.putExtra(REWARD_DATA_EXTRA, bundle)
        targetFragment?.onActivityResult(targetRequestCode, REQUEST_CODE_UNLOCK_DIALOG, intent)
    }

    /**
     * Switches the reward rays view to the unlock animation asset. Both the success path and the
     * error path use this.
     */
    private fun showUnlockRewardAnimation() {
        mGraySunRaysAnimationReward.setAnimation("unlock_reward_animation.json")
        Handler().postDelayed({
        }, 3000)
    }

    private fun showUnlockingAnimation() {
        mUnlockingAnimation.setAnimation("unlocking_reward.json")
    }

    private fun showGraySunRaysAnimationOffer() {
        mGraySunRaysAnimationOffer.setAnimation("gray_sun_rays.json")
    }

    private fun showGraySunRaysAnimationReward() {
        mGraySunRaysAnimationReward.setAnimation("gray_sun_rays.json")
    }

    override fun onSuccessfulUnlockReward(rewardItem: RewardItem) {
        // The unlock answer may arrive after the dialog has been removed; isAdded skips all view
        // work in that case.
        if (isAdded) {
            mUnlockRewardLayout.visibility = ConstraintLayout.VISIBLE
            mUnlockRewardErrorLayout.visibility = ConstraintLayout.GONE
            mBeforeUnlockLayout.visibility = ConstraintLayout.GONE
            mUnlockingRewardLayout.visibility = ConstraintLayout.GONE


            val imageUrl = rewardItem.image_url

            GlideApp.with(mImageViewRewardUnlock.context)
                    .load(imageUrl )
                    .fallback(R.drawable.img_placeholder)
                    .error(R.drawable.img_placeholder)
                    .placeholder(R.drawable.img_placeholder)
                    .transition(DrawableTransitionOptions.withCrossFade(
                            DrawableCrossFadeFactory.Builder()
                                    .setCrossFadeEnabled(true)
                                    .build()
                    ))
                    .into(mImageViewRewardUnlock)

            DiskCacheFetcher.load(imageUrl)
                    .into(mImageViewRewardUnlock)
                    .submit()

            mTvRewardTitle.text = rewardItem.description
            showUnlockRewardAnimation()

            // These listeners are set only here, so the unlocked layout's buttons do nothing until
            // an unlock succeeds. Each one dismisses the dialog first and then reports the choice.
            mUseInMobileOrderButton.setOnClickListener {
                dismiss()
                sendRewardToParentFragment(USE_IN_MOBILE_ORDER, rewardItem)
            }

            mUseInRestaurant.setOnClickListener {
                dismiss()
                sendRewardToParentFragment(USE_IN_RESTAURANT, rewardItem)
            }
            // "Use it later" and "Got it" send the same pair, with SAVE_IT_LATER_KEY as both key
            // and value, so the parent sees them as one outcome.
            mTvUseItLater.setOnClickListener {
                dismiss()
                sendResultStringToParentFragment(SAVE_IT_LATER_KEY, SAVE_IT_LATER_KEY)
            }
            mGotItButton.setOnClickListener {
                dismiss()
                sendResultStringToParentFragment(SAVE_IT_LATER_KEY, SAVE_IT_LATER_KEY)
            }
        }
    }

    override fun onErrorUnlockReward(errorMessage: String?) {
        // Like the success path, this skips all view changes once the fragment is no longer added.
        if (isAdded) {
            mUnlockRewardErrorLayout.visibility = ConstraintLayout.VISIBLE
            mUnlockRewardLayout.visibility = ConstraintLayout.GONE
            mBeforeUnlockLayout.visibility = ConstraintLayout.GONE
            mUnlockingRewardLayout.visibility = ConstraintLayout.GONE


            showUnlockRewardAnimation()


            // Going back to the reward store only closes the dialog; no result is sent to the
            // target fragment.
            mBackToRewardStore.setOnClickListener {
                dismiss()
            }
        }
    }

    override fun onRewardLoadedToCard(rewardItem: RewardItem) {
    }

}
