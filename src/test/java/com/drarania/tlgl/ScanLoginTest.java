/* Scan to sign in: a game's login QR code picked from the gallery on the scan screen, a bound account chosen, the server confirms the login; a picture without a code shows the screen's message; an in-app short link opens as a web page. */
package com.drarania.tlgl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drarania.tlgl.bean.AtomRetBean;
import com.drarania.tlgl.common.PermissionTipDialog;
import com.drarania.tlgl.ui.activity.Activity_Scan;
import com.drarania.tlgl.ui.activity.GlActivityScanManager;
import com.drarania.tlgl.ui.activity.GlSecurity_AccountList;
import com.drarania.tlgl.ui.activity.GlWebActivity;
import com.drarania.tlgl.ui.fragment.HomeFragment;
import com.drarania.tlgl.utils.ZZBUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import unnamed.ApiRequests;

@RunWith(RobolectricTestRunner.class)
public class ScanLoginTest {

    /** 游戏一方：取二维码登录票据、查询票据状态 */
    private static String game(String query) throws Exception {
        try (InputStream in = new URL("http://127.0.0.1:" + Hosts.server.getPort() + "/game/" + query).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** 权限用途提示出现时点“允许” */
    private static void allowTip(FragmentManager fm, String permission) throws Exception {
        Hosts.settle(300);
        DialogFragment tip = (DialogFragment) fm.findFragmentByTag(PermissionTipDialog.class + "scan_code" + permission);
        if (tip != null) {
            tip.requireView().findViewById(R.id.tv_allow).performClick();
        }
        Hosts.settle(300);
    }

    /** 点“相册”，把 text 的二维码（null 时一张白图）存成 PNG，作为相册选出的图片交回扫码页 */
    private static void pick(Activity_Scan scan, String text) throws Exception {
        scan.getTitleBar().getTvRight().performClick();
        allowTip(scan.getSupportFragmentManager(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent pick = shadowOf(scan).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Bitmap bmp = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.WHITE);
        if (text != null) {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            for (int x = 0; x < 300; x++) {
                for (int y = 0; y < 300; y++) {
                    if (m.get(x, y)) {
                        bmp.setPixel(x, y, Color.BLACK);
                    }
                }
            }
        }
        File file = new File(scan.getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    @Test
    public void pickedLoginCodeIsConfirmedWithTheChosenAccount() throws Exception {
        MainActivity main = LoginTest.signInToMain("13800000001", "abc12345");
        // 从“我的”进入账号列表，绑定本测试自己的游戏账号
        GlSecurity_AccountList list = BindAccountTest.openList(main);
        BindAccountTest.bind(list, "scan011", "game011", "13800000011");
        String bindId = ZZBUtil.loadAccountList(list).get(0).getBindId();
        try {
            // 首页扫码入口，先授予相机权限
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            main.tabMain.getTabViews().get(0).performClick();
            Hosts.settle(300);
            HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("tag_home");
            while (shadowOf(main).getNextStartedActivity() != null) {
                // 账号列表等此前打开的页面
            }
            home.sweepCodeLayout.performClick();
            allowTip(home.getChildFragmentManager(), Manifest.permission.CAMERA);
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(Activity_Scan.class.getName(), started.getComponent().getClassName());
            Activity_Scan scan = Robolectric.buildActivity(Activity_Scan.class, started).setup().get();

            // 没有二维码的图片：提示未识别，页面留着
            pick(scan, null);
            String none = scan.getString(R.string.qr_not_recognized);
            assertTrue(Hosts.settleUntil(() -> none.equals(ShadowToast.getTextOfLatestToast()), 5000));
            assertFalse(scan.isFinishing());

            // 站内短链接：交给服务器后按网页打开，页面留着
            String link = "http://jia.example/s/AB12";
            pick(scan, link);
            while (shadowOf(scan).getNextStartedActivity() != null) {
                // 选图片的请求
            }
            assertTrue(Hosts.settleUntil(() -> shadowOf(scan).peekNextStartedActivity() != null, 5000));
            Intent web = shadowOf(scan).getNextStartedActivity();
            assertEquals(GlWebActivity.class.getName(), web.getComponent().getClassName());
            assertTrue(web.getStringExtra("url").endsWith("/redirect.aspx?target=" + URLEncoder.encode(link, "UTF-8") + "&from=scan"));
            assertFalse(scan.isFinishing());

            // 游戏出示登录二维码，从相册识别后进入选择账号页
            String ticket = game("qrTicket?game=" + URLEncoder.encode("问道", "UTF-8"));
            pick(scan, ticket);
            String managerClass = GlActivityScanManager.class.getName();
            assertTrue(Hosts.settleUntil(() -> shadowOf(scan).peekNextStartedActivityForResult().intent.getComponent()
                    .getClassName().equals(managerClass), 5000));
            ShadowActivity.IntentForResult req = shadowOf(scan).getNextStartedActivityForResult();
            assertEquals(5, req.requestCode);
            GlActivityScanManager manager = Robolectric.buildActivity(GlActivityScanManager.class, req.intent).setup().get();
            TextView note = manager.findViewById(R.id.tv_serial_note);
            assertTrue(Hosts.settleUntil(() -> note.getText().toString().equals("《问道》请求扫码登录，请选择要登录的账号"), 5000));
            assertEquals("waiting", game("qrState?ticket=" + URLEncoder.encode(ticket, "UTF-8")));

            // 选择绑定的账号确认登录，游戏一方看到登录已确认
            RecyclerView accounts = manager.findViewById(R.id.lv_account);
            View row = accounts.getLayoutManager().findViewByPosition(0);
            assertEquals("sca***11", ((TextView) row.findViewById(R.id.textView)).getText().toString());
            row.performClick();
            assertTrue(Hosts.settleUntil(manager::isFinishing, 5000));
            assertEquals("confirmed:scan011", game("qrState?ticket=" + URLEncoder.encode(ticket, "UTF-8")));
            shadowOf(scan).receiveResult(req.intent, shadowOf(manager).getResultCode(), null);
            assertTrue(scan.isFinishing());
        } finally {
            // 解绑，让服务器回到原样
            AtomRetBean ret = ApiRequests.<AtomRetBean>fetch(AtomRetBean.class, "unbindAccount", "reason", "测试",
                    "password", "game011", "bindId", bindId).blockingFirst();
            assertEquals(27, ret.getRet());
        }
    }
}
