/*
 * Shows one tutorial page made of an image, a title and body text. The caller hands these over
 * through the three setters, which keep them in the arguments, so a page the system recreates
 * shows them again. onCreateView picks one of two layouts from a remote config flag, finds the
 * three views by ids that both layouts share, and then initView copies the stored values into
 * them. All three setters must run before the fragment is added.
 */
package com.evretro.mobile.presentation.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import com.evretro.mobile.R
import com.evretro.mobile.component.appremoteconfig.RemoteConfigValues

class TutorialPageFragment : Fragment() {
    companion object {
        private const val IMAGE_KEY = "image_id"
        private const val TITLE_KEY = "page_title"
        private const val TEXT_KEY = "page_text"
    }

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
        mTutorialImageView.setImageDrawable(ResourcesCompat.getDrawable(resources, requireArguments().getInt(IMAGE_KEY), null))
        mTutorialPageTitle.text = requireArguments().getString(TITLE_KEY)
        mTutorialPageText.text = requireArguments().getString(TEXT_KEY)
    }

    fun setImage(@DrawableRes drawableId: Int) {
        arguments = (arguments ?: Bundle()).apply { putInt(IMAGE_KEY, drawableId) }
    }

    fun setPageTitle(title: String) {
        arguments = (arguments ?: Bundle()).apply { putString(TITLE_KEY, title) }
    }

    fun setPageText(contentText: String) {
        arguments = (arguments ?: Bundle()).apply { putString(TEXT_KEY, contentText) }
    }
}
