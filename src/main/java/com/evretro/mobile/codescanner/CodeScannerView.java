/*
 * The scanner's screen area: the camera preview (a surface, black until a camera shows on it) with
 * the viewfinder on top. getCamera is the camera its CodeScanner has open on it, or null.
 */
package com.evretro.mobile.codescanner;

import android.content.Context;
import android.graphics.Color;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

public class CodeScannerView extends FrameLayout {
    public final View mPreviewView;
    public final ViewFinderView mViewFinderView;
    volatile Camera mCamera;

    public CodeScannerView(Context context) {
        this(context, null);
    }

    public CodeScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPreviewView = new SurfaceView(context);
        mPreviewView.setBackgroundColor(Color.BLACK);
        mViewFinderView = new ViewFinderView(context);
        addView(mPreviewView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mViewFinderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Camera getCamera() {
        return mCamera;
    }

    void setPreviewActive(boolean active) {
        mPreviewView.setVisibility(active ? View.VISIBLE : View.INVISIBLE);
    }
}
