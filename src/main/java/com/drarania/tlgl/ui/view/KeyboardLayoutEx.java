/*
 * Tracks keyboard visibility from the bottom edge passed to onLayout, compared with the largest
 * bottom seen so far. The first layout records that value and reports -1. Later layouts report -3
 * while bottom is below the maximum, and -2 once it returns to the maximum after a -3.
 */
package com.drarania.tlgl.ui.view;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * 监听键盘的弹起收起
 */

public class KeyboardLayoutEx extends RelativeLayout {

    /**
     * 是否已经显示键盘
     */
    public boolean keyboardVisible;

    /**
     * 是否初始化完成, 避免初始化调用
     */
    public boolean initialized;
    /**
     * 最大高度, 初始化时最大高度就是无键盘时的最大高度
     */
    public int maxHeight;

    protected KeyboardLayoutEx(Context context) {
        super(context);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (!initialized) {
            //初始化时通知键盘收起
            initialized = true;
            maxHeight = bottom;
            if (null != listener) {
                listener.onKbdState(-1);
            }
        } else {
            // The maximum can only grow, so it stays at the keyboard-free bottom.
            maxHeight = maxHeight < bottom ? bottom : maxHeight;
        }

        //有最大高度, 当前高度小于最大高度, 说明显示键盘
        if (initialized && maxHeight > bottom) {
            keyboardVisible = true;
            if (null != listener) {
                listener.onKbdState(-3);
            }
        }

        //已经显示键盘, 却走到这里说明键盘收起了
        if (initialized && keyboardVisible && maxHeight == bottom) {
            keyboardVisible = false;
            if (null != listener) {
                listener.onKbdState(-2);
            }
        }
    }

    public OnKbdStateListener listener;

    public void setOnkbdStateListener(OnKbdStateListener listener) {
        this.listener = listener;
    }

    /**
     * 监听键盘状态的监听
     */
    public interface OnKbdStateListener {
        /**
         * @param state 键盘隐藏时-2, 键盘显示时-3, 初始化时-1
         */
        void onKbdState(int state);
    }
}
