/*
 * Shows one tutorial page with the drawable given in its arguments and forwards taps on that image
 * to its target fragment. getInstance stores the drawable id in the arguments Bundle. onAttach
 * takes the target fragment as the listener if it implements ActionListener. onCreateView loads
 * the image and wires the click, so the target must be set before the fragment attaches.
 */
package com.evretro.mobile.presentation.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import com.evretro.mobile.R

class RewardsOnboardingPageFragment : Fragment() {

    interface ActionListener { fun viewClick() }

    /**
     * Stays null when the target fragment is not an ActionListener, and taps are then ignored.
     */
    private var mActionListener: ActionListener? = null
    private lateinit var mTutorialImageView: ImageView

    companion object {
        private const val drawableExtraKey = "drawable_id_key"

        fun getInstance(drawableId: Int): RewardsOnboardingPageFragment {
            return RewardsOnboardingPageFragment().apply {
                arguments = Bundle().apply {
                    putInt(drawableExtraKey, drawableId)
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (targetFragment is ActionListener) {
            this.mActionListener = targetFragment as ActionListener
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_rewards_onboarding_page, container, false)
        mTutorialImageView =  view.findViewById(R.id.offer_tutorial_page_imageview)
        // With no arguments the image keeps whatever the layout gives it.
        arguments?.let { initView(it.getInt(drawableExtraKey)) }
        mTutorialImageView.setOnClickListener { mActionListener?.viewClick() }
        return view
    }

    /**
     * Must run only after onCreateView has assigned mTutorialImageView, because that field is
     * lateinit.
     */
    fun initView(drawable: Int) {
        mTutorialImageView.setImageDrawable(ResourcesCompat.getDrawable(resources, drawable, null))
    }
}
