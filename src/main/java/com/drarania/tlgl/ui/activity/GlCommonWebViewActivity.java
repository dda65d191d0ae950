/*
 * Shows one page in an X5 WebView inside a ViewFlipper, with a progress bar and, on the flipper's
 * other child, a tappable image for retrying after a failure. handleIntent copies the intent
 * extras into fields first. initView then sets up the title and the image and posts a message to
 * webSetupHandler, whose handler applies the WebView settings, installs the clients and loads the
 * chosen address on a later turn of the main loop. The handler and the image's click listener
 * choose the address by the same rules, and both show child 1 instead of loading when the result
 * is not a network URL. The back key walks the WebView history through tryGoBack before finishing,
 * and onDestroy tears the WebView down and nulls it.
 */
package com.drarania.tlgl.ui.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.drarania.tlgl.R;
import com.drarania.tlgl.base.MVPBaseActivity;
import com.drarania.tlgl.ui.presenter.GlCommonWebViewPresenter;
import com.drarania.tlgl.ui.view.X5WebView;
import com.drarania.tlgl.utils.ZZBUtil;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.URLUtil;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import unnamed.AccountManager;
import unnamed.DeviceUtil;
import unnamed.ItemListener;
import unnamed.RequestRegistry;
import unnamed.StoragePaths;
import unnamed.StringUtils;

public class GlCommonWebViewActivity extends MVPBaseActivity<ItemListener, GlCommonWebViewPresenter> implements ItemListener {


    /**
     * Holds the result of ZZBUtil.checkUrl for the last address this screen loaded; it is written
     * just before each load.
     */
    public boolean urlVerified;
    /**
     * When true, initView hides the progress bar and onProgressChanged stops updating it.
     */
    public boolean progressHidden = false;
    public String loadUrl;
    public String titleText;
    public String extendUrl;
    /**
     * Decides how a usable extendUrl is treated: true loads it as given, false appends it to
     * StoragePaths.getFilePath() and also makes initView mark that message read (markMessageRead).
     */
    public boolean loadCommon = false;
    public String oldPayMd5;


    @BindView(R.id.vf_browser)
    public ViewFlipper vfBrowser;
    @BindView(R.id.layout_browserview)
    public X5WebView webView;
    @BindView(R.id.pb)
    public ProgressBar pb;
    @BindView(R.id.iv_netLogo)
    public ImageView ivBrowser;



    /**
     * Returns true when the caller should close the screen, and false when it has gone one step
     * back in the WebView history instead. A page whose original URL contains
     * "shopingListIndex.action" always closes, and any exception also yields true so the back key
     * still exits.
     */
    public boolean tryGoBack() {
        try {
            String originalUrl = this.webView.getOriginalUrl();
            if (StringUtils.isNotEmpty(originalUrl)) {
                if (originalUrl.contains("shopingListIndex.action")) {
                    return true;
                }
            }
            if (this.webView.canGoBack()) {
                this.webView.goBack();
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the activity; initView sends it one empty message and all the setup runs in handleMessage.
     */
    public Handler webSetupHandler = new Handler() {
        @Override
        @SuppressLint({"SetJavaScriptEnabled", "HandlerLeak"})
        public void handleMessage(Message msg) {
            WebSettings settings = webView.getSettings();
            settings.setSupportZoom(false);
            settings.setBuiltInZoomControls(true);
            settings.setSavePassword(false);
            settings.setSaveFormData(false);
            settings.setJavaScriptEnabled(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setDomStorageEnabled(true);
            settings.setAppCacheEnabled(false);
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            settings.setLoadWithOverviewMode(true);
            settings.setUseWideViewPort(true);
            settings.setBlockNetworkImage(false);
            // setMixedContentMode exists only from API 21, hence the guard.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            // Appends the app tag to the stock agent; for example, version name "1.2.0" and code
            // 12 add " ExampleApp2/1.2.0-12".
            settings.setUserAgentString(settings.getUserAgentString() + " ExampleApp2/" + DeviceUtil.getVersionName() + "-" + DeviceUtil.getVersionCode());
            WebChromeClient wvcc = new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                }

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    if (!GlCommonWebViewActivity.this.progressHidden) {
                        GlCommonWebViewActivity.this.pb.setProgress(newProgress);
                    }
                    // The bar is hidden on completion even when progressHidden is false.
                    if (newProgress == 100) {
                        GlCommonWebViewActivity.this.pb.setVisibility(View.GONE);
                    }
                }
            };
            webView.setWebChromeClient(wvcc);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);

                    // Child 1 of the flipper holds the retry image, so any load error replaces the
                    // page with it.
                    vfBrowser.setDisplayedChild(1);

                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Cancelling stops the load of any page whose certificate check fails.
                    handler.cancel();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning true means the WebView never follows a link by itself: http and
                    // https links are loaded again here in the same view, and links with any other
                    // scheme are dropped.
                    if (URLUtil.isNetworkUrl(url)) {
                        view.loadUrl(url);
                    }
                    return true;
                }
            });
            webView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                            String mimetype, long contentLength) {
                    // Downloads go to whichever app handles ACTION_VIEW for the URL; this view
                    // saves nothing.
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });
            // Priority: a non-empty loadUrl wins; otherwise an extendUrl that is not null, "" or
            // "0" is used, either as given or appended to the storage path depending on
            // loadCommon; otherwise the storage path plus "glmessage.html" is used.
            String loadUri = "";
            if (StringUtils.isNotEmpty(loadUrl)) {
                loadUri = loadUrl;
            } else if (extendUrl != null && !extendUrl.equals("") && !extendUrl.equals("0")) {
                if (loadCommon) {
                    loadUri = extendUrl;
                } else {
                    loadUri = StoragePaths.getFilePath() + extendUrl;
                }
            } else {
                loadUri = StoragePaths.getFilePath() + "glmessage.html";
            }
            // Only network URLs are loaded; anything else, such as a plain file path, switches
            // straight to child 1.
            if (URLUtil.isNetworkUrl(loadUri)) {
                urlVerified = ZZBUtil.checkUrl(loadUri);
                webView.loadUrl(loadUri);
            } else {
                vfBrowser.setDisplayedChild(1);
            }
        }
    };

    @Override
    public void onDestroy() {
        // The WebView is released before super.onDestroy, while the activity is still alive.
        destroyWebView();
        AccountManager.release();
        super.onDestroy();
    }

    /**
     * Stops loading and detaches the WebView from its parent before destroying it, then nulls the
     * field so that a second call does nothing.
     */
    public void destroyWebView() {
        if (this.webView != null) {
            this.webView.stopLoading();
            this.webView.removeAllViewsInLayout();
            this.webView.removeAllViews();
            ViewGroup parent = (ViewGroup) this.webView.getParent();
            if (parent != null) {
                parent.removeView(this.webView);
            }
            this.webView.freeMemory();
            this.webView.clearCache(true);
            this.webView.destroyDrawingCache();
            this.webView.destroy();
            this.webView = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // A held key sends repeats; only the first press acts, and repeats fall through to
                // default and reach the superclass.
                if (event.getRepeatCount() == 0) {
                    // When tryGoBack reports no step back was taken, the screen closes; either way
                    // the event is consumed.
                    if (tryGoBack()) {
                        this.finish();
                    }
                    return true;
                }
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void handleIntent(@NonNull Intent intent) {
        // The keys are case sensitive: "loadUrl" and "loadCommon" start lower case, while
        // "ExtendUrl" and "OldPayMd5" start upper case.
        loadUrl = intent.getStringExtra("loadUrl");
        titleText = intent.getStringExtra("titleText");
        extendUrl = intent.getStringExtra("ExtendUrl");
        loadCommon = intent.getBooleanExtra("loadCommon", false);
        oldPayMd5 = intent.getStringExtra("OldPayMd5");
        // Falls back to a fixed title, so initView always has a title to show once this has run.
        if (TextUtils.isEmpty(titleText)){
            titleText = "Example+";
        }
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        if (!TextUtils.isEmpty(titleText)) {
            setTitleText(titleText);
        }
        this.getTitleBar().getImgBack().setVisibility(View.VISIBLE);
        // Starts on child 0 so the page, not the retry image, is visible while it loads.
        vfBrowser.setDisplayedChild(0);
        webView.clearHistory();
        webView.clearFormData();
        // The message is only queued, so the settings and the first load run after initView
        // returns, and so after pb.setMax below.
        this.webSetupHandler.obtainMessage().sendToTarget();
        if (progressHidden) {
            pb.setVisibility(View.GONE);
        } else {
            pb.setMax(100);
        }
        // Sizes the retry image to two thirds of the screen width, with height scaled by 216/306.
        // On a 1080×1920 screen the width is 720, the height is 720*216/306 = 508 by integer
        // division, the left margin is (1080-720)/2 = 180 and the top margin is 1920/8 = 240.
        int width = RequestRegistry.displayMetrics.widthPixels * 2 / 3;
        int height = (width * 216) / 306;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.setMargins((RequestRegistry.displayMetrics.widthPixels - width) / 2, (RequestRegistry.displayMetrics.heightPixels) / 8, 0, 0);
        ivBrowser.setLayoutParams(params);
        // Tapping the image shows the web view again and reloads the page
        ivBrowser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vfBrowser.setDisplayedChild(0);
                // Repeats the address choice of webSetupHandler, so a retry loads the same page.
                String loadUri = "";
                if (StringUtils.isNotEmpty(loadUrl)) {
                    loadUri = loadUrl;
                } else if (extendUrl != null && !extendUrl.equals("") && !extendUrl.equals("0")) {
                    if (loadCommon) {
                        loadUri = extendUrl;
                    } else {
                        loadUri = StoragePaths.getFilePath() + extendUrl;
                    }
                } else {
                    loadUri = StoragePaths.getFilePath() + "glmessage.html";
                }
                if (URLUtil.isNetworkUrl(loadUri)) {
                    urlVerified = ZZBUtil.checkUrl(loadUri);
                    webView.loadUrl(loadUri);
                } else {
                    vfBrowser.setDisplayedChild(1);
                }
            }
        });
        try {
            // Only non-common pages mark the message read; any exception it throws is printed and
            // ignored so the screen still opens.
            if (!loadCommon) {
                getDbLogic().markMessageRead(oldPayMd5);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_gl_common_web_view;
    }
}
