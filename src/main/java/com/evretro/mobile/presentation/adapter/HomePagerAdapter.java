/*
 * Pages home-screen campaign banners in a ViewPager. Each page's background is either a bitmap
 * from CampaignCache keyed by the campaign's image URL or a built-in default chosen by day part
 * and region. setCampaigns replaces the list and refreshes the pager. instantiateItem inflates,
 * attaches and fills a page, and destroyItem detaches it; the page view itself serves as the key
 * object. Separately set listeners are told after each image is placed and when a page is tapped,
 * with its campaign and position.
 */
package com.evretro.mobile.presentation.adapter;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.evretro.mobile.R;
import com.evretro.mobile.core.util.LocaleUtil;
import com.evretro.mobile.presentation.model.Campaign;
import com.evretro.mobile.presentation.util.CampaignCache;
import com.evretro.mobile.presentation.widget.home.HomeCampaignType;

import java.util.ArrayList;
import java.util.List;

public class HomePagerAdapter extends PagerAdapter {
    private List<? extends Campaign> mCampaigns = new ArrayList<>();
    private CampaignClickListener mListener;
    private HomeCampaignType dayPartType;
    private ImageViewCallBackInterface imageViewCallBackInterface;

    /**
     * A null list becomes an empty one, so getCount and position lookups have a list to work with.
     * The day part is stored before notifying, so pages rebuilt afterwards use it.
     */
    public void setCampaigns(List<? extends Campaign> campaigns, HomeCampaignType dayPartType) {
        if (campaigns != null) {
            this.mCampaigns = campaigns;
        } else {
            this.mCampaigns = new ArrayList<>();
        }
        this.dayPartType = dayPartType;
        this.notifyDataSetChanged();
    }

    public void setClickListener(CampaignClickListener listener) {
        this.mListener = listener;
    }

    @Override public int getCount() {
        return mCampaigns.size();
    }

    @Override public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast holds because instantiateItem returns the page view itself as the key object.
        View view = (View) object;
        container.removeView(view);
    }

    @Override public boolean isViewFromObject(View view, Object object) {
        // Identity comparison, matching the view-as-key scheme.
        return view == object;
    }

    @Override public int getItemPosition(Object object) {
        // Pages are rebuilt after setCampaigns so they reflect the current list.
        return POSITION_NONE;
    }

    @Override public Object instantiateItem(ViewGroup container, final int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.home_view_pager_contents, container, false);
        // Tags the page with its position so it can be found by position later.
        view.setTag(position);
        container.addView(view);
        updateContents(view, position);
        return view;
    }

    public void setInterfaceListener(ImageViewCallBackInterface TextViewCallBackInterface) {
        this.imageViewCallBackInterface = TextViewCallBackInterface;

    }

    private void updateContents(View view, final int position) {
        final Campaign campaign = mCampaigns.get(position);

        ImageView backgroundImageView = (ImageView) view.findViewById(R.id.home_view_pager_background);

        // A null campaign or an empty image URL falls back to a default drawable. Both breakfast
        // types get the breakfast image and every other day part, including null, gets the lunch
        // image. Each has a US variant and a variant for all other regions.
        if (campaign == null || TextUtils.isEmpty(campaign.getImageUrl())) {
            if (dayPartType == HomeCampaignType.BREAKFAST_HOME_CX ||
                    dayPartType == HomeCampaignType.BREAKFAST_HOME_CX_GUEST) {
                if (LocaleUtil.isUSRegion()) {
                    backgroundImageView.setImageResource(R.drawable.home_campaign_breakfast_default);
                } else {
                    backgroundImageView.setImageResource(R.drawable.home_campaign_breakfast_default_ca);
                }
                // The callback runs in every branch, always after the image has been set, so the
                // receiver sees the final drawable.
                if (imageViewCallBackInterface != null) {
                    imageViewCallBackInterface.callback(backgroundImageView);
                }
            } else {
                if (LocaleUtil.isUSRegion()) {
                    backgroundImageView.setImageResource(R.drawable.home_campaign_lunch_default);
                } else {
                    backgroundImageView.setImageResource(R.drawable.home_campaign_lunch_default_ca);
                }
                if (imageViewCallBackInterface != null) {
                    imageViewCallBackInterface.callback(backgroundImageView);
                }
            }
        } else {
            // Images are not fetched here; the bitmap is read from the campaign cache by URL.
            Bitmap bitmap = CampaignCache.getInstance().get(campaign.getImageUrl());
            backgroundImageView.setImageBitmap(bitmap);
            if (imageViewCallBackInterface != null) {
                imageViewCallBackInterface.callback(backgroundImageView);
            }
        }
        backgroundImageView.setContentDescription(campaign != null ? campaign.getAltText() : null);
        // Adds the "image" role description to what accessibility services announce for the
        // banner, on top of its alt text.
        ViewCompat.setAccessibilityDelegate(backgroundImageView, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setRoleDescription(view.getContext().getString(R.string.image));
            }
        });

        // The click handler captures the campaign and position current when the page was built.
        backgroundImageView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClick(campaign, position);
                }
            }
        });
    }

    public interface CampaignClickListener {
        void onClick(Campaign campaign, int position);
    }

    public interface ImageViewCallBackInterface {
        void callback(ImageView view);
    }
}
