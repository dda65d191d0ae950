/*
 * Lets a covering view swallow touches everywhere except over one anchor view, so the anchor stays
 * touchable through it. Only ACTION_DOWN is tested. Returning false there drops the whole gesture
 * for this view, so the gesture goes to the views underneath.
 */
package com.drarania.tlgl.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * Description:   锚点View区域外接收触摸事件的View, 锚点区域内的按下事件不消费
 */
public class AcceptAreaTouchView extends View {

    /**
     * 锚点View
     */
    public View anchorView;

    public AcceptAreaTouchView(Context context) {
        super(context);
    }

    public AcceptAreaTouchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN //
                && null != anchorView && anchorView.isShown()) {
            int width = anchorView.getWidth();
            int height = anchorView.getHeight();
            // An anchor with zero width or height, such as one not yet laid out, is treated as
            // absent.
            if (width != 0 && height != 0) {
                int[] anchorViewRect = new int[2];
                anchorView.getLocationOnScreen(anchorViewRect);
                int anchorLeft = anchorViewRect[0];
                int anchorTop = anchorViewRect[1];
                int anchorRight = anchorLeft + width;
                int anchorBottom = anchorTop + height;

                float touchX = event.getRawX();
                float touchY = event.getRawY();

                // Both points are screen coordinates and the bounds are exclusive. With the anchor
                // at (100, 200) sized 50 by 40, a touch at (120, 220) passes through, while one at
                // (150, 220) on the edge is consumed.
                if (touchX > anchorLeft //
                        && touchY > anchorTop //
                        && touchX < anchorRight //
                        && touchY < anchorBottom) {
                    //在锚点View的范围内不能消费事件, 否则锚点View无法被触摸
                    return false;
                }
            }
        }

        // When the view is not clickable it still returns true, consuming every touch outside the
        // anchor.
        if (isClickable()) {
            return super.onTouchEvent(event);
        }

        return true;
    }

    /**
     * 设置锚点
     */
    public void setAnchorView(View view) {
        this.anchorView = view;
    }
}
