/*
 * Web pages from the stand-in server in the Tencent WebView (the system WebView here): the privacy
 * policy from the settings screen, and the real-name page whose JavaScript calls reach the app.
 * No JavaScript runs under Robolectric: the test calls the object the screen registers, as the
 * page's script does. Links on a page to other sites go to the system browser.
 */
package com.drarania.tlgl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import androidx.fragment.app.DialogFragment;

import com.drarania.tlgl.ui.activity.GlCommonWebViewActivity;
import com.drarania.tlgl.ui.activity.GlSecurity_MyInfoSet;
import com.drarania.tlgl.ui.activity.GlWebActivity;
import com.drarania.tlgl.ui.jscall.ActivityJsCallJava;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import unnamed.AppConfig;
import unnamed.AppFlags;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    /** 页面地址上的网页正文（# 之后只在浏览器里用） */
    static String served(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url.replaceFirst("#.*", "")).openConnection();
        assertEquals(200, c.getResponseCode());
        assertTrue(c.getContentType().startsWith("text/html"));
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void privacyPolicyFromSettingsLoadsTheServersPage() throws Exception {
        Hosts.start();
        GlSecurity_MyInfoSet settings = UpgradeTest.clickSettingsRow(5); // 隐私政策
        GlCommonWebViewActivity page = Robolectric.buildActivity(GlCommonWebViewActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        Hosts.settle(300);

        assertEquals("隐私政策", page.getTitleBar().getTvTitle().getText().toString());
        String url = shadowOf((WebView) page.webView.getView()).getLastLoadedUrl();
        assertEquals(AppConfig.filePath + "cxgIndex.html#/glPolicy", url);
        assertTrue(served(url).contains("<section id=\"glPolicy\">"));
        assertEquals(0, page.vfBrowser.getDisplayedChild());
    }

    @Test
    public void realNamePageScriptCallsReachTheScreen() throws Exception {
        // 新注册的用户未实名：主页弹出实名认证提示，“去认证”打开实名认证网页
        MainActivity main = Robolectric.buildActivity(MainActivity.class, CancelAccountTest.register("13900000201")).setup().get();
        assertTrue(Hosts.settleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("RealAuthDialog") != null, 20000));
        ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("RealAuthDialog"))
                .requireView().findViewById(R.id.determine_tv).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        while (!GlWebActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(main).getNextStartedActivity();
        }
        ActivityController<GlWebActivity> controller = Robolectric.buildActivity(GlWebActivity.class, intent).setup();
        GlWebActivity web = controller.get();
        Hosts.settle(300);
        ShadowWebView view = shadowOf((WebView) web.webView.getView());
        String url = view.getLastLoadedUrl();
        assertEquals(AppConfig.filePath + "cxgIndex.html#/glapprove?cyjId=" + AppFlags.glUser.getCyjId(), url);
        assertTrue(served(url).contains("jsCallAnd.finishByWeb(1)"));

        // 页面脚本：要求离开前确认；返回键交给页面的 willclose()
        ActivityJsCallJava js = (ActivityJsCallJava) view.getJavascriptInterface("jsCallAnd");
        js.setWebCloseAlert(true);
        Hosts.settle(100);
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("javascript:willclose()", view.getLastLoadedUrl());
        assertFalse(web.isFinishing());

        // 页面里的链接：本服务器的页面在这里打开，站外的交给系统浏览器，拿不到 jsCallAnd
        view.getWebViewClient().shouldOverrideUrlLoading((WebView) web.webView.getView(), "https://other.example/page");
        assertEquals("javascript:willclose()", view.getLastLoadedUrl());
        Intent outside = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://other.example/page", outside.getDataString());
        view.getWebViewClient().shouldOverrideUrlLoading((WebView) web.webView.getView(), AppConfig.filePath + "cxgIndex.html#/glPolicy");
        assertEquals(AppConfig.filePath + "cxgIndex.html#/glPolicy", view.getLastLoadedUrl());

        // 页面刷新，再由页面关闭
        int reloads = view.getReloadInvocations();
        js.finishByWeb(0);
        Hosts.settle(100);
        assertEquals(reloads + 1, view.getReloadInvocations());
        js.finishByWeb(1);
        assertTrue(web.isFinishing());
        controller.pause().stop().destroy();
    }
}
