/*
 * Draws a filled bar from the left edge whose width is the given percent of the view's width.
 */
package com.pelmelix.zy.wccyr.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.pelmelix.zy.wccyr.R;

/**
 * 网页加载进度条
 */
public class ProgressView extends View {

    private Paint mPaint;

    private int mProgress;

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
        mPaint.setColor(context.getResources().getColor(R.color.color_4381e6));
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Multiplying before dividing keeps small values: width 720 at progress 30 gives 216.
        // Progress is not capped here.
        canvas.drawRect(0, 0, getWidth() * mProgress / 100, getHeight(), mPaint);
    }
}
