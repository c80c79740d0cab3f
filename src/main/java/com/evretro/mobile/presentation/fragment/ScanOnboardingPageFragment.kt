/*
 * Shows one tutorial image and forwards taps on it to the target fragment, provided that fragment
 * implements ActionListener. The image is handed in through setImage before the view exists, and
 * onCreateView applies it through initView.
 */
package com.evretro.mobile.presentation.fragment

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment

import com.evretro.mobile.R

class ScanOnboardingPageFragment : Fragment() {

    /**
     * Lateinit, so setImage must be called before onCreateView, or initView shows no image.
     */
    private lateinit var mImageDrawable: Drawable
    private var mTutorialImageView: ImageView? = null
    private var mActionListener: ActionListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val target = targetFragment
        // If no target is set, or the target is not an ActionListener, the listener stays null and
        // taps are ignored.
        if (target is ActionListener) {
            mActionListener = target as ActionListener?
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_scan_onboarding_page, container, false)
        mTutorialImageView = view.findViewById(R.id.scan_tutorial_page_imageview)
        initView()
        mTutorialImageView?.setOnClickListener { mActionListener?.viewClick() }
        return view
    }

    /**
     * Does nothing before onCreateView, because the image view is null until then.
     */
    fun initView() {
        if (::mImageDrawable.isInitialized) mTutorialImageView?.setImageDrawable(mImageDrawable)
    }

    fun setImage(drawable: Drawable) {
        mImageDrawable = drawable
    }

    /**
     * Implemented by the host fragment to react to taps on a page image.
     */
    interface ActionListener {
        fun viewClick()
    }
}
