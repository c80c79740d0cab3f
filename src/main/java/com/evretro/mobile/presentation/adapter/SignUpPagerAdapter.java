/*
 * Pages are plain views, not fragments. instantiateItem inflates a page, fills it from the
 * AdapterItem at that position, adds it to the container and returns the view itself as the page's
 * key. destroyItem removes that same view, and isViewFromObject matches a view to its key by
 * identity. getCount reads the size of the item list as given.
 */
package com.evretro.mobile.presentation.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.evretro.mobile.R;

import java.util.List;

/**
 * Pages of the sign-up landing pager: each page shows one item's picture above its title.
 */
public class SignUpPagerAdapter extends PagerAdapter {

    /**
     * The caller's list is kept, not a copy, so after changing it the caller has to call
     * notifyDataSetChanged before the pager sees the new count.
     */
    private final List<AdapterItem> mItems;

    public SignUpPagerAdapter(List<AdapterItem> items) {
        mItems = items;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View page = LayoutInflater.from(container.getContext())
                .inflate(R.layout.list_item_sign_up_page, container, false);
        AdapterItem item = mItems.get(position);
        ((ImageView) page.findViewById(R.id.sign_up_page_image)).setImageResource(item.getImageResource());
        ((TextView) page.findViewById(R.id.sign_up_page_text)).setText(item.getText());
        // The page is added here because inflate was told not to attach it, and the pager shows
        // only views in the container.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * One page: its title and the drawable shown with it.
     */
    public static class AdapterItem {
        private final String mText;
        private final int mImageResource;

        public AdapterItem(String text, int imageResource) {
            mText = text;
            mImageResource = imageResource;
        }

        public String getText() {
            return mText;
        }

        public int getImageResource() {
            return mImageResource;
        }
    }
}
