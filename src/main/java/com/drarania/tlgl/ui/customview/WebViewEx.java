/*
 * A WebView that logs every URL before loading it. It absorbs a NullPointerException from loading
 * and any exception from setting the over-scroll mode.
 */
package com.drarania.tlgl.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import unnamed.LogUtils;

public class WebViewEx extends WebView {

    @Override
    public void loadUrl(String url) {
        LogUtils.log("log_tlgl_web", "loadUrl url = " + url);
        try {
            super.loadUrl(url);
        } catch (NullPointerException e) {
            // The exception is printed and not rethrown.
            e.printStackTrace();
        }
    }

    protected WebViewEx() {
        super(null);
    }

    public WebViewEx(Context context) {
        super(context);
    }

    public WebViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOverScrollMode(int mode) {
        try {
            super.setOverScrollMode(mode);
        } catch (Exception e) {
        }
    }

}
