/*
 * Draws the scan window over the preview: a centred square, three quarters of the view's smaller
 * side, with the area around it dimmed and its border drawn.
 */
package com.evretro.mobile.codescanner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The frame rectangle is rebuilt on every size change, so the scan window keeps its centring and
 * its 75% size through rotation and relayout.
 */
public class ViewFinderView extends View {
    /**
     * This ratio is applied to the smaller side. For a 1080×1920 view the square's side is
     * round(1080 × 0.75) = 810 px.
     */
    private static final float FRAME_SIZE_RATIO = 0.75f;

    private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * This stays null until the first size change, so before layout getFrameRect returns null and
     * onDraw draws nothing.
     */
    private Rect mFrameRect;

    public ViewFinderView(Context context) {
        this(context, null);
    }

    public ViewFinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMaskPaint.setColor(0x77000000);
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStyle(Paint.Style.STROKE);
        // The border is 4 dp in pixels, which is 12 px at density 3.
        mFramePaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public Rect getFrameRect() {
        return mFrameRect;
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        int size = Math.round(Math.min(width, height) * FRAME_SIZE_RATIO);
        // Integer halving centres the square: with width 1080 and size 810, left is 135; with
        // height 1920, top is 555.
        int left = (width - size) / 2;
        int top = (height - size) / 2;
        mFrameRect = new Rect(left, top, left + size, top + size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect frame = mFrameRect;
        if (frame == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        // The four mask rectangles tile the area outside the frame without overlap, so no region
        // is dimmed twice. The bands above and below run the full width, and the side strips cover
        // only the frame's height.
        canvas.drawRect(0, 0, width, frame.getTop(), mMaskPaint);
        canvas.drawRect(0, frame.getTop(), frame.getLeft(), frame.getBottom(), mMaskPaint);
        canvas.drawRect(frame.getRight(), frame.getTop(), width, frame.getBottom(), mMaskPaint);
        canvas.drawRect(0, frame.getBottom(), width, height, mMaskPaint);
        // The border is drawn last, so it sits on top of the mask instead of being dimmed by it.
        canvas.drawRect(frame.getLeft(), frame.getTop(), frame.getRight(), frame.getBottom(), mFramePaint);
    }
}
