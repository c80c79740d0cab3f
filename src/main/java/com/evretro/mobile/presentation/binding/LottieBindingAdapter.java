/*
 * Binding adapter that gives a Lottie view its animation file and the assets folder of the
 * animation's images (asset paths are relative, so a leading slash is dropped).
 */
package com.evretro.mobile.presentation.binding;

import androidx.databinding.BindingAdapter;

import com.airbnb.lottie.LottieAnimationView;

public final class LottieBindingAdapter {

    private LottieBindingAdapter() {
    }

    @BindingAdapter({"animation", "imagesFolder"})
    public static void assignAnimation(LottieAnimationView view, String animation, String imagesFolder) {
        if (imagesFolder != null) {
            String folder = imagesFolder.startsWith("/") ? imagesFolder.substring(1) : imagesFolder;
            view.setImageAssetsFolder(folder);
        }
        if (animation != null) {
            view.setAnimation(animation);
        }
    }
}
