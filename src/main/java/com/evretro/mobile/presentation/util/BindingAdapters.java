/*
 * Binding adapter that loads an offer's image into an image view from the offer's image name.
 */
package com.evretro.mobile.presentation.util;

import android.widget.ImageView;

import androidx.databinding.BindingAdapter;

import com.evretro.mobile.R;
import com.evretro.mobile.network.util.Endpoints;

public final class BindingAdapters {

    private BindingAdapters() {
    }

    /**
     * Only the image name is bound, so the sized, localised offer image path is built from it. A
     * missing name or a failed load shows the offers placeholder.
     */
    @BindingAdapter("offerImage")
    public static void oadOfferImage(ImageView view, String offerImage) {
        String url = offerImage == null ? null : Endpoints.buildUrlForOfferImageScan(view.getContext(), offerImage, null);
        GlideApp.with(view.getContext())
                .load(url)
                .fallback(R.drawable.img_offers_placeholder)
                .error(R.drawable.img_offers_placeholder)
                .into(view);
    }
}
