/* The home tools: each of the four tools opens the account picker with the operation the code routes it to. */
package com.drarania.tlgl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.drarania.tlgl.ui.activity.GlSecurityAccountListSelect;
import com.drarania.tlgl.ui.adapter.GameGeneralTools;
import com.drarania.tlgl.ui.fragment.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeToolsTest {

    @Test
    public void eachToolOpensTheAccountPickerForItsOperation() throws Exception {
        MainActivity main = LoginTest.signInToMain("13800000001", "abc12345");
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("tag_home");
        String[] names = {"修改密码", "停解权", "账号授权", "认证手机"};
        int[] opts = {1, 2, 3, 4};
        for (int i = 0; i < names.length; i++) {
            GameGeneralTools.ToolViewHolder tool =
                    (GameGeneralTools.ToolViewHolder) home.toolsView.findViewHolderForAdapterPosition(i);
            assertEquals(names[i], tool.nameView.getText().toString());
            tool.itemRoot.performClick();
            Intent started = shadowOf(main).getNextStartedActivity();
            assertNotNull(names[i], started);
            assertEquals(GlSecurityAccountListSelect.class.getName(), started.getComponent().getClassName());
            GlSecurityAccountListSelect select = Robolectric.buildActivity(GlSecurityAccountListSelect.class, started).setup().get();
            assertEquals(opts[i], select.optType);
            assertEquals("选择账号", select.getTitleBar().getTvTitle().getText().toString());
        }
    }
}
