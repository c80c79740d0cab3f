/*
 * Shows a full-screen dialog that plays a looping frame animation, or a plain progress bar if the
 * animation can't be built. onCreate picks the app theme, and onStart stretches the dialog window
 * to full screen and colors the status bar. onCreateView builds the animation from 108 PNG frames
 * read from the app's assets. The animation is used only if all 108 frames were added, so a
 * failure at any frame switches the dialog to the progress bar.
 */
package com.evretro.mobile.presentation.fragment.signUp;

import android.app.Dialog;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evretro.mobile.R;

import java.io.IOException;
import java.io.InputStream;

public class AccCreationSubmitDialogFragment extends DialogFragment {
    public static final String FRAGMENT_TAG = AccCreationSubmitDialogFragment.class.getSimpleName();

    public static AccCreationSubmitDialogFragment newInstance() {
        Bundle bundle = new Bundle();
        AccCreationSubmitDialogFragment fragment = new AccCreationSubmitDialogFragment();
        // The Bundle is empty because this fragment takes no arguments; setting it still means
        // getArguments returns a Bundle instead of null.
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect if it is called before the dialog is created, which is why it
        // runs in onCreate and not in a later callback.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog returns null when the fragment is shown embedded instead of as a dialog, and
        // the window setup is skipped in that case.
        if (dialog != null) {
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // setStatusBarColor has no visible effect unless the window has this flag, so the flag
            // is added first.
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            dialog.getWindow().setStatusBarColor(getResources().getColor(R.color.acc_status_bar));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_acc_creation_submit, container, false);

        // Create animation loader
        ImageView loaderImage = root.findViewById(R.id.acc_create_burger_loader_image);
        AnimationDrawable burgerLoader = new AnimationDrawable();
        // Not one-shot, so the frames repeat until the view is gone.
        burgerLoader.setOneShot(false);
        Resources resources = getResources();
        AssetManager assetManager = getContext().getAssets();
        InputStream frameStream;
        Bitmap frameBitmap;
        // One try wraps the whole loop, so the first missing asset (IOException) or
        // OutOfMemoryError ends loading with fewer than 108 frames; the error is only printed.
        try {
            // Frame names use a zero-padded four-digit index, so i = 7 opens
            // "burger_loader/img_burger_loader0007.png", and the names run from 0000 to 0107.
            for (int i = 0; i < 108; i++) {
                String frameName = "burger_loader/img_burger_loader" + String.format("%04d", i) + ".png";
                frameStream = assetManager.open(frameName);
                try {
                    frameBitmap = BitmapFactory.decodeStream(frameStream);
                } finally {
                    // Closing in finally releases the asset stream even when decoding throws, for
                    // example with OutOfMemoryError.
                    frameStream.close();
                }
                // Each frame lasts 34 ms, so one pass over 108 frames takes 3672 ms.
                burgerLoader.addFrame(new BitmapDrawable(resources, frameBitmap), 34);
            }
        } catch (IOException | OutOfMemoryError e) { e.printStackTrace(); }

        // If we rendered every frame...
        if (burgerLoader.getNumberOfFrames() == 108) {
            loaderImage.setBackground(burgerLoader);
            burgerLoader.start();
        } else {
            // OH NO! A problem happened. Replace animation w/ equivalent progress bar.
            loaderImage.setVisibility(View.GONE);
            root.findViewById(R.id.acc_create_submit_progress_bar).setVisibility(View.VISIBLE);
        }

        return root;
    }
}
