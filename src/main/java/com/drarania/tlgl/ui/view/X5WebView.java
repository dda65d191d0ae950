/*
 * The web pages' view, placed from layouts: Tencent's X5 WebView, which falls back to the system
 * WebView where the X5 core is absent. The screens set its settings and clients themselves.
 */
package com.drarania.tlgl.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

public class X5WebView extends WebView {

    public X5WebView(Context context) {
        super(context);
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
