/* Binding a game account from the account list: account and password, the SMS code step, the binding; a wrong password is refused. */
package com.drarania.tlgl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.drarania.tlgl.bean.AccountBean;
import com.drarania.tlgl.bean.AtomRetBean;
import com.drarania.tlgl.ui.activity.GlSecurityActiveBind;
import com.drarania.tlgl.ui.activity.GlSecurity_AccountList;
import com.drarania.tlgl.ui.fragment.MyFragment;
import com.drarania.tlgl.utils.ZZBUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.ApiRequests;

@RunWith(RobolectricTestRunner.class)
public class BindAccountTest {

    /** 登录后从“我的”进入账号列表，点“绑定新账号”打开绑定页 */
    private static GlSecurity_AccountList openList() throws Exception {
        Intent intent = shadowOf(LoginTest.loginWith("13800000001", "abc12345")).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Hosts.settle(1000);
        while (shadowOf(main).getNextStartedActivity() != null) {
            // 资料不全时主页会打开完善资料页
        }
        main.tabMain.getTabViews().get(1).performClick();
        Hosts.settle(300);
        MyFragment my = (MyFragment) main.getSupportFragmentManager().findFragmentByTag("tag_my");
        my.adapter.getOnItemClickListener().onItemClick(my.adapter, my.lvMyinfo, 0);
        GlSecurity_AccountList list = Robolectric.buildActivity(GlSecurity_AccountList.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        Hosts.settle(500);
        return list;
    }

    private static GlSecurityActiveBind openBind(GlSecurity_AccountList list) throws Exception {
        list.getTitleBar().getTvRight().performClick();
        Hosts.settle(1000);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(GlSecurityActiveBind.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(GlSecurityActiveBind.class, intent).setup().get();
    }

    private static void enter(GlSecurityActiveBind bind, String account, String password) throws Exception {
        bind.actAccount.setText(account);
        bind.etAccountPass.setText(password);
        bind.btAccount.performClick();
        Hosts.settle(1500);
    }

    @Test
    public void boundAccountShowsInTheListAndTheLocalStore() throws Exception {
        GlSecurity_AccountList list = openList();
        GlSecurityActiveBind bind = openBind(list);
        enter(bind, "player002", "game002");
        // 短信验证步骤：认证手机打码显示，验证码取自服务器的输出
        assertEquals(1, bind.vfCerUse.getDisplayedChild());
        assertEquals("认证手机：138****0002", bind.tvPhoneEmail.getText().toString());
        PrintStream out = System.out;
        ByteArrayOutputStream sms = new ByteArrayOutputStream();
        System.setOut(new PrintStream(sms, true, "UTF-8"));
        try {
            bind.rlPhoneEmailGet.performClick();
            Hosts.settle(1000);
        } finally {
            System.setOut(out);
        }
        Matcher m = Pattern.compile("SMS to 13800000002 code (\\d{6})").matcher(sms.toString(StandardCharsets.UTF_8));
        assertTrue(sms.toString(StandardCharsets.UTF_8), m.find());
        bind.etPhoneEmail.setText(m.group(1));
        bind.btSendCode.performClick();
        Hosts.settle(2000);
        assertTrue(bind.isFinishing());

        List<AccountBean> stored = ZZBUtil.loadAccountList(list);
        assertEquals(1, stored.size());
        assertEquals("pla***02", stored.get(0).getAccount());
        assertEquals("1000000002", stored.get(0).getCnMaster());
        list.onResume();
        Hosts.settle(300);
        RecyclerView recy = list.findViewById(R.id.recyclerView);
        TextView row = recy.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_logincn);
        assertEquals("pla***02", row.getText().toString());

        // 解绑，让服务器回到原样
        AtomRetBean ret = ApiRequests.<AtomRetBean>fetch(AtomRetBean.class, "unbindAccount", "reason", "测试", "password", "game002",
                "bindId", stored.get(0).getBindId()).blockingFirst();
        assertEquals(27, ret.getRet());
    }

    @Test
    public void wrongGamePasswordIsRefusedWithTheServersMessage() throws Exception {
        GlSecurityActiveBind bind = openBind(openList());
        enter(bind, "hero003", "wrong003");
        assertEquals(0, bind.vfCerUse.getDisplayedChild());
        DialogFragment tip = (DialogFragment) bind.getSupportFragmentManager().findFragmentByTag("tag_CommonTipDialog");
        TextView message = tip.requireView().findViewById(R.id.dilaog_msg_tv);
        assertEquals(bind.getString(R.string.StrNewRet4and15), message.getText().toString());
        assertTrue(ZZBUtil.loadAccountList(bind).isEmpty());
    }
}
