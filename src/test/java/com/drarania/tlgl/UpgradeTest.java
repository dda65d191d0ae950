/*
 * About and upgrade, from the settings screen: a newer version on the server is offered, downloaded
 * to the download path and handed to the installer; with none, the app says it is current and the
 * about screen shows its version.
 */
package com.drarania.tlgl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarania.tlgl.ui.activity.GlSecurity_AboutActivity;
import com.drarania.tlgl.ui.activity.GlSecurity_MyInfoSet;
import com.drarania.tlgl.ui.service.DownLoadService;

import java.io.File;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppConfig3;
import unnamed.StoragePaths;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    /** 设置页（ActivityNavigator.startMyInfoSet 的 Intent）上点第 row 行 */
    static GlSecurity_MyInfoSet clickSettingsRow(int row) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GlSecurity_MyInfoSet settings = Robolectric.buildActivity(GlSecurity_MyInfoSet.class,
                new Intent(app, GlSecurity_MyInfoSet.class)).setup().get();
        RecyclerView list = settings.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        Hosts.settle(1000);
        return settings;
    }

    @Test
    public void newerVersionIsDownloadedAndInstalled() throws Exception {
        Hosts.start().publishRelease(2, "1.1.0", "修复若干问题");
        try {
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
            // 下载目录在本 JVM 里首次用到时定下；外部存储跟着它，像真机上那样不变
            ShadowEnvironment.setExternalStorageDirectory(new File(StoragePaths.Paths.rootDir).getParentFile().toPath());
            clickSettingsRow(2); // 检查版本更新
            Dialog upgrade = ShadowDialog.getLatestDialog();
            assertEquals("1.1.0", ((TextView) upgrade.findViewById(R.id.tv_version)).getText().toString());
            assertEquals("修复若干问题", ((TextView) upgrade.findViewById(R.id.tv_upgradeText)).getText().toString());

            upgrade.findViewById(R.id.but_updata).performClick();
            Intent service = shadowOf(app).getNextStartedService();
            assertEquals(DownLoadService.class.getName(), service.getComponent().getClassName());
            Robolectric.buildService(DownLoadService.class, service).create();
            Hosts.settle(1500);

            File apk = new File(StoragePaths.Paths.apkDir, AppConfig3.getApkName());
            try (ZipFile zip = new ZipFile(apk)) {
                assertTrue(zip.getEntry("release.txt") != null);
            }
            Intent install = shadowOf(app).getNextStartedActivity();
            while (install != null && !Intent.ACTION_INSTALL_PACKAGE.equals(install.getAction())) {
                install = shadowOf(app).getNextStartedActivity();
            }
            assertEquals("application/vnd.android.package-archive", install.getType());
        } finally {
            Hosts.server.publishRelease(0, null, null);
        }
    }

    @Test
    public void noNewerVersionShowsCurrentAndAboutShowsVersion() throws Exception {
        Hosts.start();
        GlSecurity_MyInfoSet settings = clickSettingsRow(2);
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());

        RecyclerView list = settings.findViewById(R.id.recyclerView);
        list.findViewHolderForAdapterPosition(4).itemView.performClick(); // 关于
        Intent about = shadowOf(settings).getNextStartedActivity();
        assertEquals(GlSecurity_AboutActivity.class.getName(), about.getComponent().getClassName());
        GlSecurity_AboutActivity screen = Robolectric.buildActivity(GlSecurity_AboutActivity.class, about).setup().get();
        assertEquals("版本号：1.0.0", screen.tvVersionTime.getText().toString());
    }
}
