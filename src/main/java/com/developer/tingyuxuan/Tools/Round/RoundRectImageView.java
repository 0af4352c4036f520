/*
 * Draws its image clipped to a rounded rectangle whose corner radii are fractions of the view's
 * width and height, with an optional stroked border along the same curve. All three constructors
 * call init, which sets both fractions to 0.1 and prepares the border paint. The setters change
 * the fields and paint that onDraw reads. Each draw builds the rounded path and clips the canvas
 * to it. ImageView then draws the picture inside that shape, and the border is stroked with
 * identical geometry.
 */
package com.developer.tingyuxuan.Tools.Round;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class RoundRectImageView extends ImageView {
    private float mBorderWidth = 0;  // 边框宽度
    private Paint mBorderPaint = new Paint(); // 边框画笔
    private final static int DEFAULT_BORDER_COLOR = Color.BLACK; // 默认边框颜色
    private int mBorderColor = DEFAULT_BORDER_COLOR; // 边框颜色
    /**
     * Corner radius as a fraction of the width; radiusY is the same for the height, and both are
     * multiplied by the current size in onDraw.
     */
    private float radiusX;
    private float radiusY;

    public RoundRectImageView(Context context) {
        super(context);
        init();
    }

    public RoundRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundRectImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setBorderWidth(float width) {
        this.mBorderWidth = width;
        mBorderPaint.setStrokeWidth(width);
    }
    public float getBorderWidth() {
        return mBorderWidth;
    }

    public void setBorderColor(@ColorInt int borderColor) {
        if (borderColor == mBorderColor) {
            return;
        }
        mBorderColor = borderColor;
        mBorderPaint.setColor(mBorderColor);  // 设置边框颜色
        invalidate(); // 重绘刷新
    }

    public int getBorderColor() {
        return mBorderColor;
    }

    public void setRadius(float radiusX, float radiusY){
        // Clamps each fraction to 0 through 0.5, so the curves on one side can at most meet in the
        // middle; for example, setRadius(0.8f, -1f) stores 0.5 and 0.
        float realRadiusX = Math.max(Math.min(radiusX, 0.5f), 0f);
        float realRadiusY = Math.max(Math.min(radiusY, 0.5f), 0f);
        this.radiusX = realRadiusX;
        this.radiusY = realRadiusY;
    }

    private void init() {
        this.radiusX = 0.1f;
        this.radiusY = 0.1f;
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setColor(mBorderColor);
        mBorderPaint.setStrokeWidth(mBorderWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        Rect bounds = new Rect(0, 0, getWidth(), getHeight());
        RectF rf = new RectF(bounds);

        // 给path添加RoundRect（相对于图形的占比值，如0.5这里表示取图形宽度一半的值）
        path.addRoundRect(rf, getWidth() * radiusX, getHeight() * radiusY, Path.Direction.CCW);
        // The clip keeps the image drawn by the superclass inside the rounded shape, within the
        // clip the parent set.
        canvas.clipPath(path);
        super.onDraw(canvas);

        // A border width of 1 or less draws no border. The stroke is centered on the clipped edge,
        // so only its inner half shows. With width 200, height 100 and the default 0.1 fractions,
        // the radii are 20 and 10.
        if (mBorderWidth > 1) {
            // 这里和path同样参数进行边框线绘制
            canvas.drawRoundRect(rf, getWidth() * radiusX, getHeight() * radiusY, mBorderPaint);
        }
    }
}
