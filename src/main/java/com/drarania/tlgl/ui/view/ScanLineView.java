/*
 * Draws the scanning line over the camera preview: a horizontal line that sweeps from the top to
 * the bottom of the viewfinder rectangle and starts again, each sweep taking the duration given
 * to startAnimation, until stopAnimation. Nothing is drawn before setViewfinderRect.
 */
package com.drarania.tlgl.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class ScanLineView extends View {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Rect viewfinderRect;
    public ValueAnimator animator;
    /**
     * Share of the sweep done, from 0 (top) to 1 (bottom).
     */
    public float fraction;

    public ScanLineView(Context context) {
        this(context, null);
    }

    public ScanLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GREEN);
        paint.setStrokeWidth(4.0f);
    }

    public void setViewfinderRect(Rect rect) {
        viewfinderRect = new Rect(rect);
        invalidate();
    }

    /**
     * 开始扫描线动画，再次调用时从顶部重新开始
     */
    public void startAnimation(int durationMs) {
        stopAnimation();
        animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(durationMs);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            fraction = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewfinderRect == null || animator == null) {
            return;
        }
        float y = viewfinderRect.top + viewfinderRect.height() * fraction;
        canvas.drawLine(viewfinderRect.left, y, viewfinderRect.right, y, paint);
    }
}
