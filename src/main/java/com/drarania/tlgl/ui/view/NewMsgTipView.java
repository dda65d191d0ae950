/*
 * A small filled circle that marks something new, such as a tab with unread messages; red unless
 * setFillColor says otherwise. The circle fills the smaller side of the view.
 */
package com.drarania.tlgl.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class NewMsgTipView extends View {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NewMsgTipView(Context context) {
        this(context, null);
    }

    public NewMsgTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.RED);
    }

    public void setFillColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = Math.min(getWidth(), getHeight()) / 2.0f;
        canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, radius, paint);
    }
}
