/*
 * Draws its image clipped to a circle, with an optional ring border on top. Border width and color
 * come from the CircleImageView styleable attributes, and the defaults are no border and white.
 */
package com.common.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.common.R;

/**
 * 描述:圆形头像，可设置边框宽度 border_width 和颜色 border_color
 */
public class CircleImageView extends ImageView {
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mClip = new Path();
    private int mBorderWidth;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
        mBorderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
        // White is used when the layout sets no border_color.
        mBorderPaint.setColor(a.getColor(R.styleable.CircleImageView_border_color, Color.WHITE));
        a.recycle();
        mBorderPaint.setStyle(Paint.Style.STROKE);
        // The stroke is centered on the circle's path, which is why onDraw pulls the border radius
        // in by half this width.
        mBorderPaint.setStrokeWidth(mBorderWidth);
        // Center crop fills the whole view, so the circular clip never shows empty corners.
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The circle fits the shorter side: a 200x100 view gives center (100, 50) and radius 50.
        float radius = Math.min(cx, cy);
        mClip.reset();
        mClip.addCircle(cx, cy, radius, Path.Direction.CW);
        // Saving and restoring around the clip limits it to the image, so the border drawn
        // afterwards is not clipped.
        canvas.save();
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        canvas.restore();
        if (mBorderWidth > 0) {
            // With radius 50 and a border of 4, the circle is drawn at radius 48, so the stroke
            // covers 46 to 50 and stays inside the view.
            canvas.drawCircle(cx, cy, radius - mBorderWidth / 2f, mBorderPaint);
        }
    }
}
