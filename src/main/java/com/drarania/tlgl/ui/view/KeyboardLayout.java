/*
 * RelativeLayout that infers keyboard visibility from its own size changes and reports each result
 * to a listener.
 */
package com.drarania.tlgl.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class KeyboardLayout extends RelativeLayout {

    public boolean keyboardShown = false;
    public OnSizeChangedListener listener;

    public KeyboardLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardLayout(Context context) {
        super(context);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (null != listener) {
            // The first sizing, from 0 by 0, is not reported.
            if (oldw != 0 && oldh != 0) {
                // Any drop in height counts as shown. Equal or greater height, including a change
                // in width only, counts as hidden: 1920 to 1100 is shown, and 1100 to 1920 is
                // hidden.
                if (h < oldh) {
                    keyboardShown = true;
                } else {
                    keyboardShown = false;
                }
                // The listener is called on every later size change, even when the state has not
                // changed.
                listener.onKeyboardStateChanged(keyboardShown);
            }
        }
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        this.listener = listener;
    }

    public interface OnSizeChangedListener {
        void onKeyboardStateChanged(boolean isShown);
    }
}
