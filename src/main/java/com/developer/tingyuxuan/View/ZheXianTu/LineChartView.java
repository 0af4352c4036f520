/*
 * Custom View that draws a line chart: grid lines with value labels down the left, one dot per y
 * value joined by a path, and x labels under the dots. Every setter stores its value and calls
 * update, which asks for both a new measure and a redraw. onMeasure widens the view with the
 * number of x labels, while onDraw narrows the point spacing when the points would not fit the
 * width it got.
 */
package com.developer.tingyuxuan.View.ZheXianTu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.developer.tingyuxuan.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 折线图: x轴是文字, y轴是数值, 横线把0到最大值分成dividerCount份
 */
public class LineChartView extends View {
    /**
     * Labels matched to y values by index; a missing label draws as empty text, and labels past
     * the last y value are not drawn.
     */
    private ArrayList<String> xItem = new ArrayList<>();
    /**
     * Values drawn as dots; negatives are clamped to the bottom line.
     */
    private ArrayList<Double> yItem = new ArrayList<>();
    /**
     * Value of the top grid line; zero or below makes the chart scale to 1 instead.
     */
    private double maxYValue;
    /**
     * Screen density, turning the dp constants below into pixels.
     */
    private float d;
    //底部留给x轴文字的高度, 左边留给y轴文字的宽度, 顶部点到边界的距离
    private int mBottomInterval, mLeftInterval, mTopInterval;
    //x轴每一份的间隔
    private int mxInterval;
    private int mYAxisFontSize;
    /**
     * Bands between grid lines; values below 1 are drawn as 1.
     */
    private int dividerCount = 5;
    private int mLineColor;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Up to two decimals with trailing zeros dropped, so 12.50 prints as 12.5 and 3.0 as 3.
     */
    private DecimalFormat format = new DecimalFormat("0.##");

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        d = getResources().getDisplayMetrics().density;
        mBottomInterval = mLeftInterval = (int) (30 * d);
        mTopInterval = (int) (20 * d);
        mxInterval = (int) (40 * d);
        mYAxisFontSize = (int) (11 * d);
        mLineColor = getResources().getColor(R.color.theme_color);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // One interval of width per label plus one more after the left margin; 5 labels at 40 dp
        // ask for 30 + 6 × 40 = 270 dp, which resolveSize then fits to the parent's spec.
        setMeasuredDimension(resolveSize(mLeftInterval + (xItem.size() + 1) * mxInterval, widthMeasureSpec),
                resolveSize((int) (200 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = Math.max(dividerCount, 1);
        // 最大值为0时按1画, 不除以0
        double max = maxYValue > 0 ? maxYValue : 1;
        paint.setTextSize(mYAxisFontSize);
        paint.setStrokeWidth(1);
        // The margin widens when the top value's label plus an 8 dp gap is wider than
        // mLeftInterval.
        float left = Math.max(mLeftInterval, paint.measureText(format.format(max)) + 8 * d);
        float top = mTopInterval;
        float bottom = getHeight() - mBottomInterval;
        int n = yItem.size();
        // 放不下时缩小x轴的间隔
        float step = n > 0 ? Math.min(mxInterval, (getWidth() - left) / n) : mxInterval;
        paint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i <= count; i++) {
            // Line i sits i/count of the way from bottom to top; with count 5 and max 100 the
            // labels read 0, 20, 40, 60, 80, 100.
            float y = bottom - (bottom - top) * i / count;
            paint.setColor(0xFFE5E5E5);
            canvas.drawLine(left, y, getWidth(), y, paint);
            paint.setColor(0xFF999999);
            // The baseline drops by a third of the font size so the text sits about level with its
            // line.
            canvas.drawText(format.format(max * i / count), left - 4 * d, y + mYAxisFontSize / 3f, paint);
        }
        paint.setTextAlign(Paint.Align.CENTER);
        Path path = new Path();
        float lastLabel = -Float.MAX_VALUE;
        // x,y pairs kept so the dots can be drawn after the path, on top of it.
        float[] points = new float[n * 2];
        for (int i = 0; i < n; i++) {
            // Each point is centred in its step, the first at left + step/2.
            float x = left + step * (i + 0.5f);
            // Scaled against max: with max 100 a value of 50 lands halfway up, and a value above
            // max is drawn above top.
            float y = (float) (bottom - (bottom - top) * Math.max(yItem.get(i), 0) / max);
            points[i * 2] = x;
            points[i * 2 + 1] = y;
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
            // 文字重叠时跳过
            String label = i < xItem.size() ? xItem.get(i) : "";
            float w = paint.measureText(label);
            // A label draws only if its left edge clears the last drawn label's right edge plus 4
            // dp; starting from the lowest float lets the first label always draw.
            if (x - w / 2 >= lastLabel) {
                canvas.drawText(label, x, bottom + mYAxisFontSize + 6 * d, paint);
                lastLabel = x + w / 2 + 4 * d;
            }
        }
        // Colour, style and width left over from the text passes are replaced here; FILL is set
        // back so the dots come out solid.
        paint.setColor(mLineColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * d);
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < n; i++) {
            canvas.drawCircle(points[i * 2], points[i * 2 + 1], 3 * d, paint);
        }
    }

    private void update() {
        // Layout too, because the measured width depends on the labels and the interval.
        requestLayout();
        invalidate();
    }

    public void setXItem(ArrayList<String> xItem) {
        this.xItem = xItem;
        update();
    }

    public void setYItem(ArrayList<Double> yItem) {
        this.yItem = yItem;
        update();
    }

    public void setMaxYValue(double maxYValue) {
        this.maxYValue = maxYValue;
        update();
    }

    public void setmBottomInterval(int mBottomInterval) {
        this.mBottomInterval = mBottomInterval;
        update();
    }

    public void setmLeftInterval(int mLeftInterval) {
        this.mLeftInterval = mLeftInterval;
        update();
    }

    public void setmTopInterval(int mTopInterval) {
        this.mTopInterval = mTopInterval;
        update();
    }

    public void setMxInterval(int mxInterval) {
        this.mxInterval = mxInterval;
        update();
    }

    public void setmYAxisFontSize(int mYAxisFontSize) {
        this.mYAxisFontSize = mYAxisFontSize;
        update();
    }

    public void setDividerCount(int dividerCount) {
        this.dividerCount = dividerCount;
        update();
    }

    public void setmLineColor(int mLineColor) {
        this.mLineColor = mLineColor;
        update();
    }
}
