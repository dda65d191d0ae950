/*
 * Shows a help page in an X5 web view held in a flipper whose child 0 is the browser and child 1
 * the error page. initView finds the views, sizes a logo image from screen metrics and posts a
 * message whose handler configures the web view and loads faqUrl. Loading happens only when faqUrl
 * is a network URL; otherwise, and on any load error, child 1 is shown. Tapping the logo returns
 * to child 0 and retries. The title-bar back button, the back key and onDestroy all tear the web
 * view down through releaseWebView.
 */
package com.drarania.tlgl.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;

import com.drarania.tlgl.R;
import com.drarania.tlgl.base.MVPBaseActivity;
import com.drarania.tlgl.ui.presenter.GlAccountGrantPresenter;
import com.drarania.tlgl.ui.view.X5WebView;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.URLUtil;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import unnamed.GlAccountGrantView;
import unnamed.RequestRegistry;
import unnamed.StoragePaths;

public class AccountGrantHelpActivity extends MVPBaseActivity<GlAccountGrantView, GlAccountGrantPresenter>
        implements GlAccountGrantView, View.OnClickListener {

    public X5WebView webView;
    public ViewFlipper viewFlipper;
    public ImageView netLogoView;
    /**
     * Built by appending a file name to StoragePaths.getFilePath(); it is loaded only if
     * URLUtil.isNetworkUrl accepts it, so a plain file path always leads to the error child.
     */
    public final String faqUrl = StoragePaths.getFilePath() + "glaccount_faq.html";

    @SuppressLint("SetJavaScriptEnabled")
    public Handler webSetupHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            WebSettings webSettings = webView.getSettings();
            webSettings.setSupportZoom(false);
            webSettings.setBuiltInZoomControls(true);
            // setSavePassword is called only below API 18.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                webSettings.setSavePassword(false);
            }
            webSettings.setSaveFormData(false);
            webSettings.setJavaScriptEnabled(true);
            WebChromeClient mWebChromeClient = new WebChromeClient() {
                public void onProgressChanged(WebView webView, int progress) {
                    // The title shows the loading text until progress reaches 100, then switches
                    // back.
                    if (100 == progress) {
                        setTitleText("账号授权");
                    } else {
                        setTitleText("加载中...");
                    }
                }
            };
            webView.setWebChromeClient(mWebChromeClient);
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public void onReceivedError(WebView view, int errorCode,
                                            String description, String failingUrl) {

                    super.onReceivedError(view, errorCode, description, failingUrl);
                    // Any load error flips to child 1, the error page.
                    viewFlipper.setDisplayedChild(1);
                }

                @SuppressLint("SetJavaScriptEnabled")
                @SuppressWarnings("deprecation")
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Every navigation is loaded in this same web view; returning true tells the
                    // view the app handled the URL.
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onReceivedSslError(WebView webView,
                                               SslErrorHandler handler,
                                               SslError error) {
                    // SSL errors cancel the request instead of proceeding.
                    handler.cancel();
                }
            });
            webView.setDownloadListener(new DownloadListener() {

                @Override
                public void onDownloadStart(String url, String arg1, String arg2,
                                            String arg3, long arg4) {
                    // Downloads are handed to the system as an ACTION_VIEW intent for the URL;
                    // startActivity throws ActivityNotFoundException if no app can handle it.
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            });
            if (URLUtil.isNetworkUrl(faqUrl)) {
                webView.loadUrl(faqUrl);
            } else {
                // show the error page
                viewFlipper.setDisplayedChild(1);
            }
        }
    };

    @Override
    public void handleIntent(@NonNull Intent intent) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_account_grant_help;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {

        setTitleText("账号授权");
        getTitleBar().setBackVisible(true);
        getTitleBar().getImgBack().setOnClickListener(this);

        viewFlipper = findViewById(R.id.vf_browser);
        viewFlipper.setDisplayedChild(0);

        webView = findViewById(R.id.layout_browserview);
        // Logo width is two thirds of screen width and height keeps a 306:216 ratio; for 1080
        // pixels wide that gives 720 by 508 (integer division).
        int netLogoWidth = RequestRegistry.displayMetrics.widthPixels
                * 2 / 3;
        int netLogoHeight = netLogoWidth * 216 / 306;
        netLogoView = findViewById(R.id.iv_netLogo);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                netLogoWidth, netLogoHeight);
        // The left margin centres the logo: (1080 - 720) / 2 = 180; the top margin is one eighth
        // of the screen height.
        layoutParams.setMargins((RequestRegistry.displayMetrics.widthPixels - netLogoWidth)/2, RequestRegistry.displayMetrics.heightPixels/8, 0, 0);
        netLogoView.setLayoutParams(layoutParams);
        netLogoView.setOnClickListener(this);

        webSetupHandler.obtainMessage().sendToTarget();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.img_title_bar_back:
                releaseWebView();
                finish();
                break;

            case R.id.iv_netLogo:
                // Switch back to the browser child before retrying so a good load is visible;
                // error callbacks flip it again.
                viewFlipper.setDisplayedChild(0);
                if (URLUtil.isNetworkUrl(faqUrl)) {
                    webView.loadUrl(faqUrl);
                } else {
                    // show the error page
                    viewFlipper.setDisplayedChild(1);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {

        // Released before super.onDestroy; after a back press this is a second call, and any
        // exception it raises is caught in releaseWebView.
        releaseWebView();

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key event, not auto-repeats, releases and finishes; the event is
        // still passed to super.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            releaseWebView();
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    public final void releaseWebView() {
        try {
            // Loading stops and the view is detached from its parent before memory, cache (disk
            // files included) and drawing cache are cleared; destroy comes last because the view
            // is unusable afterwards.
            webView.stopLoading();

            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.freeMemory();
            webView.clearCache(true);
            webView.destroyDrawingCache();
            webView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
