/*
 * EditText that tells a listener whenever a finger first touches it, before the usual touch
 * handling runs.
 */
package com.drarania.tlgl.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

public class KeyDownEditText extends EditText {

    public interface OnKeyDownListener {
        void onKeyDown2(KeyDownEditText v);
    }

    public OnKeyDownListener listener;

    public KeyDownEditText(Context context) {
        super(context);
    }

    public KeyDownEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Fires only on ACTION_DOWN, once per gesture and only when a listener is set; the event
        // is then handled as normal, so focus and cursor behaviour stay the same.
        if (action == MotionEvent.ACTION_DOWN && null != listener) {
            listener.onKeyDown2(this);
        }

        return super.onTouchEvent(event);
    }

    public void setOnKeyDownListener(OnKeyDownListener listener) {
        this.listener = listener;
    }
}
