/*
 * Shows one tutorial page made of an image, a title and body text. The caller hands these over
 * through the three setters. onCreateView picks one of two layouts from a remote config flag,
 * finds the three views by ids that both layouts share, and then initView copies the stored values
 * into them. All three setters must run before the view is created, because reading an unset
 * lateinit field throws.
 */
package com.evretro.mobile.presentation.fragment

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.evretro.mobile.R
import com.evretro.mobile.component.appremoteconfig.RemoteConfigValues

class TutorialPageFragment : Fragment() {
    private lateinit var mImageDrawable: Drawable
    private lateinit var mTutorialPageTitleText: String
    private lateinit var mTutorialPageContentText: String

    private lateinit var mTutorialPageTitle: TextView
    private lateinit var mTutorialPageText: TextView
    private lateinit var mTutorialImageView: ImageView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // When RemoteConfigValues.canadaLUOfferFlag is true the alternate layout is inflated, so
        // it must also hold the three ids looked up below.
        val view: View = if (RemoteConfigValues.canadaLUOfferFlag) {
            inflater.inflate (R.layout.fragment_lu_offers_tutorials_page, container, false)
        } else {
            inflater.inflate (R.layout.fragment_offers_tutorial_page, container, false)
        }
        mTutorialImageView = view.findViewById(R.id.offer_tutorial_page_imageview)
        mTutorialPageTitle = view.findViewById(R.id.offer_tutorial_page_title)
        mTutorialPageText = view.findViewById(R.id.offer_tutorial_page_text)
        initView()
        return view
    }

    /**
     * Reads views assigned in onCreateView, so calling it before the view exists throws.
     */
    fun initView() {
        mTutorialImageView.setImageDrawable(mImageDrawable)
        mTutorialPageTitle.text = mTutorialPageTitleText
        mTutorialPageText.text = mTutorialPageContentText
    }

    fun setImage(drawable: Drawable) {
        mImageDrawable = drawable
    }

    fun setPageTitle(title: String) {
        mTutorialPageTitleText = title
    }

    fun setPageText(contentText: String) {
        mTutorialPageContentText = contentText
    }
}
