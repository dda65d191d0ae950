/*
 * Permission settings, from the settings screen: the storage row leads to the system's page for the
 * app and to the permission rules; a refused permission tip asks the system nothing.
 */
package com.drarania.tlgl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.drarania.tlgl.common.PermissionTipDialog;
import com.drarania.tlgl.ui.activity.GlCommonWebViewActivity;
import com.drarania.tlgl.ui.activity.GlSecurity_MyInfoSet;
import com.drarania.tlgl.ui.activity.GlSettingPermissionActivity;
import com.drarania.tlgl.ui.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class PermissionSettingsTest {

    /** 设置页第 6 行“权限设置”打开的页面，列表排好 */
    private static GlSettingPermissionActivity openPermissions() throws Exception {
        GlSecurity_MyInfoSet settings = UpgradeTest.clickSettingsRow(6);
        GlSettingPermissionActivity screen = Robolectric.buildActivity(GlSettingPermissionActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        RecyclerView rows = screen.findViewById(R.id.recycler_permission);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 2000);
        return screen;
    }

    @Test
    public void storageRowOpensSystemSettingsAndRules() throws Exception {
        Hosts.start();
        GlSettingPermissionActivity screen = openPermissions();
        RecyclerView rows = screen.findViewById(R.id.recycler_permission);
        assertEquals(1, rows.getAdapter().getItemCount());
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("允许安全令使用存储权限", ((TextView) row.findViewById(R.id.set_itemName)).getText().toString());
        assertEquals("去设置", ((TextView) row.findViewById(R.id.tv_note)).getText().toString());

        row.performClick();
        Intent system = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, system.getAction());
        assertEquals("package:com.drarania.tlgl", system.getDataString());

        TextView rules = row.findViewById(R.id.tv_see_detail);
        assertEquals("查看存储权限使用规则", rules.getText().toString());
        rules.performClick();
        Intent web = shadowOf(screen).getNextStartedActivity();
        assertEquals(GlCommonWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(AppConfig.filePath + "/cxgIndex.html#/glPolicy", web.getStringExtra("loadUrl"));
        assertTrue(WebPageTest.served(web.getStringExtra("loadUrl")).contains("<section id=\"glPolicy\">"));
        assertEquals("隐私政策", web.getStringExtra("titleText"));
    }

    @Test
    public void refusedTipAsksTheSystemNothingAndShowsAgain() throws Exception {
        Hosts.start();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Hosts.settle(500);
        for (int time = 0; time < 2; time++) {
            login.findViewById(R.id.tv_register).performClick();
            Hosts.settle(300);
            DialogFragment tip = (DialogFragment) tip(login);
            assertNotNull("permission tip shown", tip);
            assertEquals(login.getString(R.string.permission_title_phone),
                    ((TextView) tip.requireView().findViewById(R.id.tv_title)).getText().toString());
            tip.requireView().findViewById(R.id.tv_forbid).performClick();
            Hosts.settle(300);
            assertNull(tip(login));
            assertNull(shadowOf(login).getLastRequestedPermission());
            assertNull(shadowOf(login).getNextStartedActivity());
        }
    }

    private static Fragment tip(LoginActivity login) {
        return login.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PermissionTipDialog).findFirst().orElse(null);
    }
}
