/*
 * Shows a web page inside an X5 WebView, taking the address, title text and an origin marker from
 * the launch intent. initView lays out the fallback logo and posts a message to webInitHandler.
 * That handler configures the settings and installs the chrome client (fullscreen video swap,
 * JavaScript dialogs, progress bar), the page client (error page, SSL cancel, same-host
 * navigation), the download hand-off and the "jsCallAnd" bridge, then loads the address. The
 * goBackEnabled and jsCloseEnabled flags decide what the Back key does. onDestroy tears down the
 * WebView and, for pages opened from real-name auth, posts RealAuthEvent.
 */
package com.drarania.tlgl.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.drarania.tlgl.R;
import com.drarania.tlgl.base.MVPBaseActivity;
import com.drarania.tlgl.common.event.RealAuthEvent;
import com.drarania.tlgl.ui.jscall.ActivityJsCallJava;
import com.drarania.tlgl.ui.presenter.GlCommonWebViewPresenter;
import com.drarania.tlgl.ui.view.KeyboardLayout;
import com.drarania.tlgl.ui.view.X5WebView;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.URLUtil;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.greenrobot.eventbus.EventBus;

import unnamed.AppConfig;
import unnamed.AppFlags;
import unnamed.DeviceUtil;
import unnamed.ItemListener;
import unnamed.StringUtils;

public class GlWebActivity extends MVPBaseActivity<ItemListener, GlCommonWebViewPresenter>
        implements ItemListener, View.OnClickListener, AdapterView.OnItemLongClickListener {
    @BindView(R.id.vf_browser)
    public ViewFlipper vfBrowser;
    @BindView(R.id.layout_browserview)
    public X5WebView webView;
    @BindView(R.id.pb)
    public ProgressBar pb;
    @BindView(R.id.iv_netLogo)
    public ImageView ivBrowser;
    @BindView(R.id.rl_innerBrowser)
    public KeyboardLayout kl;

    /**
     * Cleared while a fullscreen custom view replaces the WebView, so Back does not walk page
     * history underneath it; restored in onHideCustomView.
     */
    public boolean goBackEnabled = true;
    /**
     * When true, Back at the start of history asks the page to close itself through willclose()
     * instead of finishing the activity; set through setJsCloseEnabled.
     */
    public boolean jsCloseEnabled = false;

    /**
     * Holds the launch address at first, then the last address passed to shouldOverrideUrlLoading.
     */
    public String url;
    public String from; // real_auth 来自实名认证页面
    /**
     * Only the keyboard-size listener writes this in the code here, and only ever to false.
     */
    public boolean keyboardVisible;
    /**
     * Looked up by the same id as kl, so both fields point at one view; it is handed to the
     * JavaScript bridge.
     */
    public View innerBrowser = null;
    /**
     * Overwritten by onProgressChanged once loading starts, but only initView pushes it to the
     * title bar.
     */
    public String pageTitle;

    @Override
    public int getLayoutId() {
        return R.layout.activity_gl_web;
    }

    @Override
    public void handleIntent(@NonNull Intent intent) {
        from = intent.getStringExtra("from");
        // An address that URLUtil does not count as a network URL ends up on the error child
        // instead of being loaded.
        url = intent.getStringExtra("url");
        pageTitle=intent.getStringExtra("pageTitle");
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        if (!StringUtils.isEmpty(pageTitle)) {
            setTitleText(pageTitle);
        }
        innerBrowser = findViewById(R.id.rl_innerBrowser);
        pb.setMax(100);
        // Child 0 holds the browser; child 1 is the page the error paths switch to.
        vfBrowser.setDisplayedChild(0);
        // The logo spans two thirds of the screen width at a 306:216 aspect ratio, centred
        // horizontally and pushed down by an eighth of the height. On a 1080x1920 screen: width
        // 2*1080/3 = 720, height 720*216/306 = 508 after integer division, left margin
        // (1080-720)/2 = 180, top margin 1920/8 = 240.
        int bar_ivWidth = 2 * AppFlags.displayMetrics.widthPixels / 3;
        int bar_ivHeight = bar_ivWidth * 216 / 306;
        RelativeLayout.LayoutParams bar_ivParams = new RelativeLayout.LayoutParams(bar_ivWidth,
                bar_ivHeight);
        bar_ivParams.setMargins((AppFlags.displayMetrics.widthPixels - bar_ivWidth) / 2,
                AppFlags.displayMetrics.heightPixels / 8, 0, 0);
        ivBrowser.setLayoutParams(bar_ivParams);
        ivBrowser.setOnClickListener(this);
        kl.setOnSizeChangedListener(new KeyboardLayout.OnSizeChangedListener() {
            @Override
            public void onKeyboardStateChanged(boolean visible) {
                // Only the hide transition is recorded; becoming visible leaves keyboardVisible
                // unchanged.
                if (!visible) {
                    keyboardVisible = false;
                }
            }
        });
        // WebView setup runs later as a handler message, after initView returns, rather than
        // inline.
        webInitHandler.obtainMessage().sendToTarget();
    }

    /**
     * Created with the no-argument constructor while the activity is constructed, so it uses that
     * thread's looper. handleMessage ignores the message contents, and the handler is also given
     * to the bridge, so every message sent to it repeats the full setup and load of url.
     */
    public Handler webInitHandler = new Handler() {
        @SuppressLint({"SetJavaScriptEnabled", "HandlerLeak", "JavascriptInterface"})
        @Override
        public void handleMessage(android.os.Message msg) {
            WebSettings webSetting = webView.getSettings();
            webSetting.setSupportZoom(true);
            webSetting.setBuiltInZoomControls(true);
            // File access stays on below, but scripts in file pages may not reach other origins.
            webSetting.setAllowUniversalAccessFromFileURLs(false);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                webSetting.setDisplayZoomControls(false);// 不显示webview缩放按钮
            }
            webSetting.setSavePassword(false);
            webSetting.setSaveFormData(false);
            webSetting.setJavaScriptEnabled(true);
            webSetting.setDomStorageEnabled(true);
            webSetting.setDatabaseEnabled(true);
            webSetting.setLoadWithOverviewMode(true);
            webSetting.setUseWideViewPort(true);
            webSetting.setPluginState(WebSettings.PluginState.ON);// 支持插件
            webSetting.setJavaScriptCanOpenWindowsAutomatically(true);// 允许打开新窗口
            webSetting.setAllowFileAccess(true);// 允许文件访问
            webSetting.setBuiltInZoomControls(true);// 设置缩放
            // Together with LOAD_NO_CACHE this makes every load go to the network instead of using
            // stored copies.
            webSetting.setAppCacheEnabled(false); // 不使用缓存

            // 设置缓存加载
            webSetting.setCacheMode(com.tencent.smtt.sdk.WebSettings.LOAD_NO_CACHE);

            // 设置WebView的布局
            webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            webSetting.setBlockNetworkImage(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The constant comes from the platform android.webkit class; it blocks HTTP
                // subresources on HTTPS pages.
                webSetting.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            }
            // 开启web远程调试功能,版本4.4以上
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                WebView.setWebContentsDebuggingEnabled(true);
            }

            // Appends the app tag and version to the default agent. For example, versionName 1.4.0
            // and versionCode 14 give the suffix " DemoApp2/1.4.0-14", which pages can read to
            // recognise the app.
            webSetting.setUserAgentString(webSetting.getUserAgentString() + " DemoApp2/" + DeviceUtil.getVersionName()
                    + "-" + DeviceUtil.getVersionCode());
            webView.setWebChromeClient(new WebChromeClient() {
                // Track the fullscreen view that replaced the WebView and the callback used to
                // release it.
                private View customView = null;
                private IX5WebChromeClient.CustomViewCallback customViewCallback = null;

                @Override
                public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
                    // Rotates to landscape before anything else, even when the early-return branch
                    // below then skips showing the view.
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                    // If a fullscreen callback is still held, this call releases it and returns,
                    // so the newly offered view is not shown.
                    if (null != customViewCallback) {
                        customViewCallback.onCustomViewHidden();
                        customViewCallback = null;
                        return;
                    }

                    // Swaps the WebView out for the offered view in the same parent, hides the
                    // title and blocks history navigation on Back.
                    ViewGroup parent = (ViewGroup) webView.getParent();
                    parent.removeView(webView);
                    parent.addView(view);
                    customView = view;
                    customViewCallback = callback;
                    getTitleBar().getTvTitle().setVisibility(View.GONE);
                    goBackEnabled = false;
                }

                @Override
                public void onHideCustomView() {
                    // Returns to portrait first, even if there is no custom view to remove.
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }

                    if (null == customView) {
                        return;
                    }

                    if (null != customViewCallback) {
                        customViewCallback.onCustomViewHidden();
                        customViewCallback = null;
                    }

                    // The WebView goes back into whichever parent held the custom view, undoing
                    // the swap in onShowCustomView.
                    ViewGroup parent = (ViewGroup) customView.getParent();
                    parent.removeView(customView);
                    parent.addView(webView);
                    getTitleBar().getTvTitle().setVisibility(View.VISIBLE);
                    customView = null;
                    goBackEnabled = true;
                }

                @Override
                public boolean onJsAlert(WebView view, String url, final String message,
                                         final JsResult result) {
                    // Returning true reports the alert as handled by the app, so the WebView shows
                    // no dialog of its own.
                    Context context = getContext();
                    if (context == null) {

                        return true;
                    }

                    // Not cancelable, so the only way out is the button, which confirms the result
                    // and lets the page script continue.
                    new AlertDialog.Builder(getContext()).setTitle("提示")
                            .setMessage(message)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    result.confirm();
                                }
                            }).setCancelable(false).create().show();
                    return true;
                }

                @Override
                public boolean onJsConfirm(WebView view, String url, String message,
                                           final JsResult result) {
                    new AlertDialog.Builder(getContext()).setTitle("提示")
                            .setMessage(message)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    result.confirm();
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    result.cancel();
                                }
                            })
                            .setOnKeyListener(new DialogInterface.OnKeyListener() {

                                @Override
                                public boolean onKey(DialogInterface dialog, int which,
                                                     KeyEvent event) {
                                    // Consumes every key, Back included, so Back cannot dismiss
                                    // the dialog; the buttons confirm or cancel the script's
                                    // question.
                                    return true;
                                }
                            })
                            .create().show();
                    return true;
                }

                @Override
                public boolean onJsPrompt(WebView view, String url, String message,
                                          String defaultValue, final JsPromptResult result) {
                    // Uses the WebView's own context; the entered text goes back to the page on
                    // OK, and the neutral button cancels the prompt.
                    AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                    builder.setTitle("对话框").setMessage(message);
                    final EditText et = new EditText(view.getContext());
                    et.setSingleLine();
                    et.setText(defaultValue);
                    builder.setView(et)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    result.confirm(et.getText().toString());
                                }
                            })
                            .setNeutralButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    result.cancel();
                                }
                            });

                    builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        // 禁止响应按back键的事件
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            return true;
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                    return true;
                }

                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                }

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // Progress runs 0..100 to match pb.setMax(100) in initView; at 100 the bar
                    // hides, and any lower value shows it again.
                    pb.setProgress(newProgress);
                    if (newProgress == 100) {
                        pb.setVisibility(View.GONE);
                        pageTitle = "活动详情";
                    } else {
                        pb.setVisibility(View.VISIBLE);
                        pageTitle = "加载中...";
                    }
                }

            });

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    // Switches the flipper to its error child; none of these callbacks switches
                    // back to child 0.
                    vfBrowser.setDisplayedChild(1);
                }

                @Override
                public void onLoadResource(WebView view, String url) {
                    super.onLoadResource(view, url);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Any certificate problem aborts the load rather than proceeding.
                    handler.cancel();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // The field is updated before the checks, so even rejected schemes become the
                    // current url.
                    GlWebActivity.this.url = url;
                    // Returning true below means the WebView never follows a link by itself.
                    // Same-host http(s) links are loaded here, other http(s) links go to an
                    // external app, and every other scheme is dropped.
                    if (URLUtil.isNetworkUrl(GlWebActivity.this.url)) {
                        // 只有本应用服务器的页面在这里打开并拿到 jsCallAnd，站外链接交给系统浏览器
                        if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(AppConfig.filePath).getHost())) {
                            view.loadUrl(url);
                        } else {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        }
                    }

                    return true;
                }
            });

            webView.setDownloadListener(new DownloadListener() {

                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                    // Downloads are not handled in-app; the file URL is passed to an app that can
                    // view it.
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            });

            // Registered before loadUrl so the first page already sees the jsCallAnd object; the
            // bridge receives this activity, webInitHandler and innerBrowser.
            webView.addJavascriptInterface(new ActivityJsCallJava(GlWebActivity.this, GlWebActivity.this, webInitHandler, innerBrowser), "jsCallAnd");
            // Anything else shows the error child instead of loading.
            if (URLUtil.isNetworkUrl(url)) {
                webView.loadUrl(url);
            } else {
                vfBrowser.setDisplayedChild(1);
            }
        }

        ;
    };

    public void reloadWeb() {
        // Posts to the UI thread so callers off the main thread can also trigger a reload.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.reload();
            }
        });
    }

    public final void finishWithResult() {
        // RESULT_OK carries no data; callers only learn that the page was closed normally.
        setResult(RESULT_OK);
        finish();
    }

    public void destroyWebView() {
        try {
            // Order matters: loading stops first, the view is detached from its parent, caches and
            // history are cleared, and destroy runs last once nothing else will touch the view.
            if (webView != null) {
                webView.stopLoading();
                ViewGroup realParent = (ViewGroup) webView.getParent();
                if (realParent != null)
                    realParent.removeView(webView);
                webView.freeMemory();
                webView.clearCache(true);
                webView.clearHistory();
                webView.destroyDrawingCache();
                // 最后程序关闭的时候销毁webview
                webView.destroy();
            }
        } catch (Exception e) {
            // Any teardown failure is printed and swallowed, so onDestroy still reaches
            // super.onDestroy().
            e.printStackTrace();
        }
    }

    public void setJsCloseEnabled(boolean jsCloseEnabled) {
        this.jsCloseEnabled = jsCloseEnabled;
    }

    @Override
    public void onDestroy() {
        // Teardown happens before super.onDestroy(); the event is posted afterwards, and only when
        // the page was opened with from = "real_auth".
        destroyWebView();

        super.onDestroy();
        if (TextUtils.equals(from, "real_auth")) {
            EventBus.getDefault().post(new RealAuthEvent());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first Back press is handled here; repeats fall through to super. History with
        // goBackEnabled goes back, and history during fullscreen does nothing. No history with
        // jsCloseEnabled asks the page via willclose(), no history in landscape rotates to
        // portrait, and no history in portrait finishes with RESULT_OK and returns true.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (webView.canGoBack()) {
                if (goBackEnabled)
                    webView.goBack();
            } else {
                if (jsCloseEnabled) {
                    notifyWebWillClose();
                } else {
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else {
                        finishWithResult();
                        return true;
                    }
                }
            }
            // The paths that reach here skip super, so the default Back handling never runs for
            // them.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public final void notifyWebWillClose() {
        // Calls a global willclose() defined by the page; the activity stays open until something
        // else finishes it.
        webView.loadUrl(String.format("javascript:willclose()"));
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return false;
    }
}
