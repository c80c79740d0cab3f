/*
 * The scanner's screen area: the camera preview with the viewfinder on top. The camera is a
 * device this host does not have, so the preview area is a plain black surface; frames to decode
 * are handed to CodeScanner.decodeFrame.
 */
package com.evretro.mobile.codescanner;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class CodeScannerView extends FrameLayout {
    public final View mPreviewView;
    public final ViewFinderView mViewFinderView;

    public CodeScannerView(Context context) {
        this(context, null);
    }

    public CodeScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPreviewView = new View(context);
        mPreviewView.setBackgroundColor(Color.BLACK);
        mViewFinderView = new ViewFinderView(context);
        addView(mPreviewView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mViewFinderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    void setPreviewActive(boolean active) {
        mPreviewView.setVisibility(active ? View.VISIBLE : View.INVISIBLE);
    }
}
