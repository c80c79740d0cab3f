/*
 * Small label banner drawn behind its text (the customized mark on bag and item rows, the new badge
 * on offers). With no banner type it is a plain band; CUSTOM_RIGHT cuts a ribbon notch into the
 * right end and CUSTOM_BOTH into both ends.
 */
package com.evretro.mobile.presentation.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.evretro.mobile.R;

public class EvretroBannerView extends AppCompatTextView {

    public enum BannerType {
        CUSTOM_RIGHT,
        CUSTOM_BOTH
    }

    private final Paint mBannerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mBannerPath = new Path();
    @Nullable
    private BannerType mBannerType;

    public EvretroBannerView(Context context) {
        this(context, null);
    }

    public EvretroBannerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EvretroBannerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBannerPaint.setStyle(Paint.Style.FILL);
        mBannerPaint.setColor(ContextCompat.getColor(context, R.color.evretro_dark_red));
        setTextColor(ContextCompat.getColor(context, R.color.white));
        setGravity(Gravity.CENTER);
        setWillNotDraw(false);
    }

    public void setBannerType(BannerType bannerType) {
        mBannerType = bannerType;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        // The notch reaches in by half the height, so the ribbon ends stay the same shape at any
        // width.
        float notch = height / 2f;
        boolean notchLeft = mBannerType == BannerType.CUSTOM_BOTH;
        boolean notchRight = mBannerType == BannerType.CUSTOM_RIGHT || mBannerType == BannerType.CUSTOM_BOTH;

        mBannerPath.reset();
        mBannerPath.moveTo(0f, 0f);
        mBannerPath.lineTo(width, 0f);
        if (notchRight) {
            mBannerPath.lineTo(width - notch, height / 2f);
        }
        mBannerPath.lineTo(width, height);
        mBannerPath.lineTo(0f, height);
        if (notchLeft) {
            mBannerPath.lineTo(notch, height / 2f);
        }
        mBannerPath.close();
        canvas.drawPath(mBannerPath, mBannerPaint);

        super.onDraw(canvas);
    }
}
