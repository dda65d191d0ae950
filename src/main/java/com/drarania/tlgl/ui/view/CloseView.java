/*
 * Draws a round close button in up to three layers: an optional ring, an optional filled circle,
 * then either centred text or an X cross. A color of 0 switches its layer off. setContent and
 * setStrokeWidth only store values, which onDraw reads on the next draw.
 */
package com.drarania.tlgl.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import unnamed.AppFlags;
import unnamed.StringUtils;

@SuppressLint("DrawAllocation")
public class CloseView extends View {

    public int fillColor = 0;
    public int crossColor = 0;

    public int ringColor = 0;

    public String text;

    public int strokeWidth = 1;

    public CloseView(Context context) {
        super(context);
    }

    public CloseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CloseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setContent(int fillColor, int ringColor, String text, int crossColor) {
        this.fillColor = fillColor;
        this.ringColor = ringColor;
        this.text = text;
        this.crossColor = crossColor;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0, 0, w, h);
        paint.setTextAlign(Paint.Align.CENTER);

        if (ringColor != 0 ) {
            paint.setColor(ringColor);
            paint.setStyle(strokeWidth > 1 ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setTextSize(strokeWidth);
            // The ring has radius w/3 plus strokeWidth. With strokeWidth above 1 it is a filled
            // disc that shows as a band that wide around the fill circle; otherwise it is a
            // hairline outline.
            canvas.drawCircle(rectF.centerX(), rectF.centerY(), (w / 3) + (strokeWidth), paint);
        }

        paint.setStyle(Paint.Style.STROKE);
        // Text size is five eighths of the height, e.g. 30px for a 48px view.
        paint.setTextSize(h *5/8);

        //填充圆心
        if (fillColor != 0 ) {
            paint.setColor(fillColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(rectF.centerX(), rectF.centerY(),w / 3, paint);
        }

        // Text takes precedence over the cross and is drawn in crossColor, in FILL style when the
        // fill circle was drawn and in STROKE style otherwise.
        if (StringUtils.hasText(text)) {
            paint.setColor(crossColor);
            Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
            // Places the baseline so that the font's top and bottom metrics sit evenly around the
            // vertical middle of the view, centring the glyphs.
            int baseline = (int) (rectF.bottom + rectF.top - fontMetrics.bottom - fontMetrics.top) / 2;
            canvas.drawText(text, rectF.centerX(), baseline, paint);
        } else if (crossColor != 0) { //十字
            paint.setColor(crossColor);
            paint.setStrokeWidth(5);
            // Half the arm length is the width in dp, halved: 96px at density 3 gives 16px, so
            // each stroke spans 32px across and 32px down.
            int crossWidth = (int) (w / AppFlags.displayMetrics.density) / 2;
            canvas.drawLine(rectF.centerX() - crossWidth, rectF.centerY() - crossWidth, rectF.centerX() + crossWidth, rectF.centerY() + crossWidth, paint);
            canvas.drawLine(rectF.centerX() + crossWidth, rectF.centerY() - crossWidth, rectF.centerX() - crossWidth, rectF.centerY() + crossWidth, paint);
        }
    }

    public void setStrokeWidth(int width){
        this.strokeWidth = width;
    }
}
