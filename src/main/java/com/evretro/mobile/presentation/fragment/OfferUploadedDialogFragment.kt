/*
 * Shows a non-cancelable confirmation dialog after an offer has been uploaded, optionally starting
 * with an unlocking animation. Arguments, when they hold "offer_argument", supply the offer and
 * the dismiss flag; the flag reveals the animation overlay. The caller later calls
 * updateOfferDetails, which stores the offer and runs init to swap the overlay for the scroll view
 * with title, image and buttons. Both buttons report to the IScanCodeErrorDialog callback and
 * dismiss the dialog; "see my offers" also opens RewardOfferActivity.
 */
package com.evretro.mobile.presentation.fragment

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ScrollView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.evretro.mobile.R
import com.evretro.mobile.network.util.Endpoints
import com.evretro.mobile.presentation.activity.RewardOfferActivity
import com.evretro.mobile.presentation.model.Offer
import com.evretro.mobile.presentation.util.GlideApp
import com.evretro.mobile.presentation.widget.IntroRegularTextView

class OfferUploadedDialogFragment : DialogFragment() {

    private var offer: Offer? = null
    /**
     * Read from EnterOfferCodeFragment.DISMISS_FLAG only when the arguments hold an offer;
     * otherwise it stays false.
     */
    var dismissDialog : Boolean = false
    /**
     * May be null; then the buttons only dismiss without notifying anyone.
     */
    var caller: ScanCodeErrorDialog.IScanCodeErrorDialog? = null

    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_offer_uploaded_dialog, container, false)

        // Back presses and outside taps cannot close the dialog, so it closes only through the
        // buttons wired in init or through code.
        isCancelable = false
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // newInstance sets no arguments, so both values come only from arguments the caller adds
        // before showing the dialog.
        if(arguments != null && arguments?.containsKey("offer_argument")!!) {
            offer = arguments!!.getParcelable<Parcelable>("offer_argument") as? Offer
            dismissDialog = arguments?.getBoolean(EnterOfferCodeFragment.DISMISS_FLAG, false)!!
        }

        // Only the animation overlay is shown here; the details view stays hidden until init runs.
        if(dismissDialog) {
            val layout = requireView().findViewById(R.id.layout_unlocking_reward) as ConstraintLayout?
            if (layout != null) {
                layout.visibility = View.VISIBLE
            }
            showUnlockingAnimation()
        }

    }

    private fun showUnlockingAnimation(){
        val mOfferAnimation: LottieAnimationView = requireView().findViewById(R.id.unlocking_reward_animation)
        // The animation comes from a named asset file and replaces whatever the view held before.
        mOfferAnimation.setAnimation("unlock_reward_animation.json")
    }

    /**
     * The view must already exist, because init reads every widget through requireView.
     */
    fun updateOfferDetails(offer: Offer) {
        this.offer = offer
        init()
    }

    fun init() {
        // The unlocking overlay is optional in the layout, hence the nullable cast; the details
        // scroll view is required.
        val layout = requireView().findViewById(R.id.layout_unlocking_reward) as ConstraintLayout?
        if (layout != null) {
            layout.visibility = View.GONE
        }

        val mainScroll = requireView().findViewById(R.id.main_scroll_view) as ScrollView
        mainScroll.visibility = View.VISIBLE
        val tvUploadAnother = requireView().findViewById(R.id.tv_upload_another) as IntroRegularTextView
        // The caller is notified before dismissing, so it can react while the dialog is still
        // attached.
        tvUploadAnother.setOnClickListener {
            caller?.doDismissConfirmClick()
            this@OfferUploadedDialogFragment.dismiss()
        }
        val btnSeeMyOffers = requireView().findViewById(R.id.btn_see_my_offer) as Button
        btnSeeMyOffers.setOnClickListener {
            caller?.doDismissOfferClick()
            this@OfferUploadedDialogFragment.dismiss()
            val profileIntent = Intent(activity, RewardOfferActivity::class.java)
            profileIntent.putExtra(RewardsOffersFragment.OFFER_OR_REWARDS, 2)
            profileIntent.putExtra("from_uploaded_offer", true)
            // With CLEAR_TOP and SINGLE_TOP an existing RewardOfferActivity in the task is reused
            // and the activities above it are closed.
            profileIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            startActivityForResult(profileIntent, 201)
        }
        val foodName = requireView().findViewById<AppCompatTextView>(R.id.offer_item_text_view)
        // A null offer or title leaves the text empty.
        foodName.text = offer?.offerTitle
        tvUploadAnother.contentDescription = getString(R.string.upload_another_offer) + getString(R.string.spaced_string) + getString(R.string.link)
        val context = requireView().findViewById<ImageView>(R.id.offer_item_image_view).context

        // The URL is built from the offer's msgCtrImage and imageUrl; Glide shows the placeholder
        // when it is null or the load fails, and otherwise cross-fades over 300 ms.
        val imageUrl = Endpoints.buildUrlForOfferImageScan(context,offer?.msgCtrImage, offer?.imageUrl)
        val imageView = requireView().findViewById<ImageView>(R.id.offer_item_image_view)


        GlideApp.with(imageView.context).load(imageUrl).fallback(R.drawable.img_offers_placeholder).error(R.drawable.img_offers_placeholder).transition(DrawableTransitionOptions.withCrossFade(300)).into(imageView)



    }

    fun setCallback(caller: ScanCodeErrorDialog.IScanCodeErrorDialog) {
        this.caller = caller
    }


    companion object {
        const val FRAGMENT_TAG = "UnlockOfferDialogFragment"

        fun newInstance() = OfferUploadedDialogFragment()
    }
}
