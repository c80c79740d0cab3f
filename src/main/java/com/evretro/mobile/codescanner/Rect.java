/*
 * An immutable rectangle in view pixels: the scan window of the viewfinder.
 */
package com.evretro.mobile.codescanner;

public final class Rect {
    private final int mLeft;
    private final int mTop;
    private final int mRight;
    private final int mBottom;

    public Rect(int left, int top, int right, int bottom) {
        mLeft = left;
        mTop = top;
        mRight = right;
        mBottom = bottom;
    }

    public int getLeft() { return mLeft; }

    public int getTop() { return mTop; }

    public int getRight() { return mRight; }

    public int getBottom() { return mBottom; }

    /**
     * Width is right minus left and height is bottom minus top, with no ordering of the corners
     * enforced; for example, left 10 and right 4 give a width of -6.
     */
    public int getWidth() { return mRight - mLeft; }

    public int getHeight() { return mBottom - mTop; }
}
