/*
 * Exposes methods to JavaScript in a WebView of GlWebActivity. finishByWeb reloads or finishes
 * that activity. setWebCloseAlert passes a flag to it through the given Handler, so the flag is
 * applied on that handler's thread and not on the JavaScript call thread.
 */
package com.drarania.tlgl.ui.jscall;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.drarania.tlgl.base.MVPBaseActivity;
import com.drarania.tlgl.ui.activity.GlWebActivity;

import unnamed.LogUtils;

public class ActivityJsCallJava {
    public GlWebActivity entryActivity;
    public MVPBaseActivity activity;
    public View rootView;
    /**
     * 这里来自 Js 的调用是运行在子线程中的，不能直接处理 Ui 的更新，否则有可能会崩溃
     * 所以这里需要一个 Handler
     */
    public Handler handler = null;
    public ActivityJsCallJava(GlWebActivity activity, MVPBaseActivity mMVPbase, Handler handler,View rootView) {
        super();
        this.entryActivity = activity;
        this.activity = mMVPbase;
        this.handler = handler;
        this.rootView = rootView;
    }

    @JavascriptInterface
    public void finishByWeb(int type){
        // Type 0 reloads the page and type 1 finishes the activity. Any other value does nothing.
        if(type == 0){
            if(entryActivity  != null){
                entryActivity.reloadWeb();
            }
        }else if(type == 1){
            if(entryActivity != null){
                entryActivity.finish();
            }
        }
    }

    @JavascriptInterface
    public void setWebCloseAlert(final boolean enabled){
        LogUtils.log("===============setWebCloseAlert========================");
        // The handler must be non-null, and entryActivity must be set by the time the posted
        // Runnable runs, because neither is checked.
        handler.post(new Runnable() {
                         @Override
                         public void run() {
                             entryActivity.setJsCloseEnabled(enabled);
                         }
                     }
        );
    }
}
