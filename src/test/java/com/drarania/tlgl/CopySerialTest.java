/* Copying the serial: reached from the my tab's settings, it shows the serial the server issued at sign-in and copies it. */
package com.drarania.tlgl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarania.tlgl.ui.activity.GlSecurityCopySerialActivity;
import com.drarania.tlgl.ui.activity.GlSecurity_MyInfoSet;
import com.drarania.tlgl.ui.fragment.MyFragment;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CopySerialTest {

    private static Intent tapRow(Activity from, RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        return shadowOf(from).getNextStartedActivity();
    }

    /** 服务器登录时下发给该手机号用户的 16 位序列号 */
    @SuppressWarnings("unchecked")
    private static String issuedSerial(String phone) throws Exception {
        Field users = Hosts.server.getClass().getDeclaredField("users");
        users.setAccessible(true);
        for (Map.Entry<String, ?> e : ((Map<String, ?>) users.get(Hosts.server)).entrySet()) {
            if (e.getKey().endsWith(phone)) {
                Field serial = e.getValue().getClass().getDeclaredField("serial");
                serial.setAccessible(true);
                return (String) serial.get(e.getValue());
            }
        }
        throw new AssertionError("no user " + phone);
    }

    @Test
    public void settingsShowsAndCopiesTheIssuedSerial() throws Exception {
        MainActivity main = LoginTest.signInToMain("13800000001", "abc12345");
        main.tabMain.getTabViews().get(1).performClick();
        Hosts.settle(300);
        MyFragment my = (MyFragment) main.getSupportFragmentManager().findFragmentByTag("tag_my");

        Intent settings = tapRow(main, my.lvMyinfo, 1);
        assertEquals(GlSecurity_MyInfoSet.class.getName(), settings.getComponent().getClassName());
        Activity set = Robolectric.buildActivity(GlSecurity_MyInfoSet.class, settings).setup().get();
        Intent copy = tapRow(set, (RecyclerView) set.findViewById(R.id.recyclerView), 1);
        assertEquals(GlSecurityCopySerialActivity.class.getName(), copy.getComponent().getClassName());
        Activity serialScreen = Robolectric.buildActivity(GlSecurityCopySerialActivity.class, copy).setup().get();

        String s = issuedSerial("13800000001");
        String shown = s.substring(0, 4) + "-" + s.substring(4, 8) + "-" + s.substring(8, 12) + "-" + s.substring(12, 16);
        assertEquals(shown, ((TextView) serialScreen.findViewById(R.id.tv_serial_note)).getText().toString());

        serialScreen.findViewById(R.id.bt_serial_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) serialScreen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(shown, clipboard.getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        assertTrue(serialScreen.isFinishing());
    }
}
