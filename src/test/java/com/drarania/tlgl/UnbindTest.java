/* Unbinding a game account from its details: it leaves the list, the server and the local store; a wrong password is refused. */
package com.drarania.tlgl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.drarania.tlgl.bean.AccountBean;
import com.drarania.tlgl.bean.AtomRetBean;
import com.drarania.tlgl.ui.activity.GlSecurityAccountDetail;
import com.drarania.tlgl.ui.activity.GlSecurityUnbind;
import com.drarania.tlgl.ui.activity.GlSecurity_AccountList;
import com.drarania.tlgl.utils.ZZBUtil;

import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.ApiRequests;

@RunWith(RobolectricTestRunner.class)
public class UnbindTest {

    /** 登录后从“我的”进入账号列表，绑定测试自己的游戏账号 */
    static GlSecurity_AccountList bindOwn(String account, String password, String phone) throws Exception {
        GlSecurity_AccountList list = BindAccountTest.openList(LoginTest.signInToMain("13800000001", "abc12345"));
        BindAccountTest.bind(list, account, password, phone);
        return list;
    }

    /** 账号在列表中的行号 */
    static int row(Activity activity, String cnMaster) {
        List<AccountBean> stored = ZZBUtil.loadAccountList(activity);
        for (int i = 0; i < stored.size(); i++) {
            if (stored.get(i).getCnMaster().equals(cnMaster)) {
                return i;
            }
        }
        return -1;
    }

    /** 服务器上本用户的绑定 */
    static String serverBindings() {
        return ApiRequests.<JsonObject>fetch(JsonObject.class, "queryAccountStatus", "type", "1").blockingFirst().toString();
    }

    /** 在提示框上点确认，返回它的文字 */
    static String confirmTip(Activity activity) throws Exception {
        Hosts.settle(200);
        DialogFragment tip = (DialogFragment) ((androidx.fragment.app.FragmentActivity) activity)
                .getSupportFragmentManager().findFragmentByTag("tag_CommonTipDialog");
        String text = ((TextView) tip.requireView().findViewById(R.id.dilaog_msg_tv)).getText().toString();
        tip.requireView().findViewById(R.id.determine_tv).performClick();
        return text;
    }

    @Test
    public void unboundAccountLeavesTheListTheServerAndTheLocalStore() throws Exception {
        GlSecurity_AccountList list = bindOwn("guard006", "game006", "13900000006");
        try {
            unbindFromDetails(list);
        } finally {
            unbindQuietly(list, "1000000006", "game006");
        }
    }

    private static void unbindFromDetails(GlSecurity_AccountList list) throws Exception {
        // 账号列表 -> 账号详情 -> 解绑
        RecyclerView recy = list.findViewById(R.id.recyclerView);
        recy.getLayoutManager().findViewByPosition(row(list, "1000000006")).performClick();
        GlSecurityAccountDetail detail = Robolectric.buildActivity(GlSecurityAccountDetail.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        detail.btUnbind.performClick();
        GlSecurityUnbind unbind = Robolectric.buildActivity(GlSecurityUnbind.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        assertEquals("gua***06", unbind.tvAcc.getText().toString());
        unbind.actUnbindReason.setText("总是验证失败");
        // 标题栏“修复”：服务器修复数据后提示
        unbind.getTitleBar().getTvRight().performClick();
        assertTrue(Hosts.settleUntil(() -> "已修复数据，请在游戏内重新尝试验证。".equals(ShadowToast.getTextOfLatestToast()), 5000));

        // 密码错误：服务器拒绝，提示服务器的返回，账号仍在
        unbind.etAccountPass.setText("wrong006");
        unbind.btUnbind.performClick();
        confirmTip(unbind);
        assertTrue(Hosts.settleUntil(() -> unbind.etAccountPass.getText().length() == 0, 5000));
        assertEquals(unbind.getString(R.string.StrNewRet2), confirmTip(unbind));
        assertFalse(unbind.isFinishing());
        assertTrue(row(unbind, "1000000006") >= 0);
        assertTrue(serverBindings().contains("guard006"));

        // 粘贴带非法字符的密码：非法字符各自删去，合法字符都留下
        unbind.etAccountPass.setText("ga$me%006");
        assertEquals("game006", unbind.etAccountPass.getText().toString());
        unbind.etAccountPass.setText("game006");
        unbind.btUnbind.performClick();
        confirmTip(unbind);
        assertTrue(Hosts.settleUntil(unbind::isFinishing, 5000));
        assertEquals(Activity.RESULT_OK, shadowOf(unbind).getResultCode());
        assertEquals(-1, row(unbind, "1000000006"));
        assertFalse(serverBindings().contains("guard006"));
        list.onResume();
        Hosts.settle(300);
        for (int i = 0; i < recy.getChildCount(); i++) {
            TextView name = recy.getChildAt(i).findViewById(R.id.tv_logincn);
            assertFalse("gua***06".equals(name.getText().toString()));
        }
    }

    /** 解绑测试自己的账号，让服务器回到原样 */
    static void unbindQuietly(Activity activity, String cnMaster, String password) {
        int i = row(activity, cnMaster);
        if (i >= 0) {
            ApiRequests.fetch(AtomRetBean.class, "unbindAccount", "reason", "测试", "password", password,
                    "bindId", ZZBUtil.loadAccountList(activity).get(i).getBindId()).blockingFirst();
        }
    }
}
