/* Binding a game account from the account list: account and password, the SMS code step, the binding; a wrong password is refused. */
package com.drarania.tlgl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.drarania.tlgl.bean.AccountBean;
import com.drarania.tlgl.bean.AtomRetBean;
import com.drarania.tlgl.ui.activity.GlSecurityActiveBind;
import com.drarania.tlgl.ui.activity.GlSecurity_AccountList;
import com.drarania.tlgl.ui.fragment.MyFragment;
import com.drarania.tlgl.utils.ZZBUtil;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import unnamed.ApiRequests;

@RunWith(RobolectricTestRunner.class)
public class BindAccountTest {

    /** 从“我的”第一行进入账号列表 */
    static GlSecurity_AccountList openList(MainActivity main) throws Exception {
        main.tabMain.getTabViews().get(1).performClick();
        Hosts.settle(300);
        MyFragment my = (MyFragment) main.getSupportFragmentManager().findFragmentByTag("tag_my");
        my.adapter.getOnItemClickListener().onItemClick(my.adapter, my.lvMyinfo, 0);
        GlSecurity_AccountList list = AccountDetailTest.open(main, GlSecurity_AccountList.class);
        Hosts.settle(500);
        return list;
    }

    /** 点“绑定新账号”打开绑定页 */
    private static ActivityController<GlSecurityActiveBind> openBind(GlSecurity_AccountList list) throws Exception {
        list.getTitleBar().getTvRight().performClick();
        return AccountDetailTest.start(list, GlSecurityActiveBind.class);
    }

    /** 填游戏账号和密码点下一步，等服务器答复（短信验证步骤或提示框） */
    private static void enter(GlSecurityActiveBind bind, String account, String password) throws Exception {
        bind.actAccount.setText(account);
        bind.etAccountPass.setText(password);
        bind.btAccount.performClick();
        assertTrue(Hosts.settleUntil(() -> bind.vfCerUse.getDisplayedChild() == 1
                || bind.getSupportFragmentManager().findFragmentByTag("tag_CommonTipDialog") != null, 10000));
    }

    /** 取认证手机收到的短信验证码（服务器的输出），填上提交，等绑定完成 */
    private static void sendCode(GlSecurityActiveBind bind, String phone) throws Exception {
        int mark = Hosts.log().length();
        bind.rlPhoneEmailGet.performClick();
        assertTrue(Hosts.settleUntil(() -> Hosts.log().indexOf("standin SMS to " + phone + " code", mark) >= 0, 10000));
        bind.etPhoneEmail.setText(Hosts.last("standin SMS to " + phone + " code (\\d{6})"));
        bind.btSendCode.performClick();
        assertTrue(Hosts.settleUntil(bind::isFinishing, 10000));
    }

    /** 经列表的“绑定新账号”绑定一个游戏账号，再关掉绑定页 */
    static void bind(GlSecurity_AccountList list, String account, String password, String phone) throws Exception {
        ActivityController<GlSecurityActiveBind> page = openBind(list);
        try {
            enter(page.get(), account, password);
            assertEquals(1, page.get().vfCerUse.getDisplayedChild());
            sendCode(page.get(), phone);
        } finally {
            page.pause().stop().destroy(); // 停下短信倒计时，免得它在后面的测试里还在走
        }
        list.onResume();
        Hosts.settle(300);
    }

    @Test
    public void boundAccountShowsInTheListAndTheLocalStore() throws Exception {
        GlSecurity_AccountList list = openList(LoginTest.signInToMain("13800000001", "abc12345"));
        ActivityController<GlSecurityActiveBind> page = openBind(list);
        try {
            GlSecurityActiveBind bind = page.get();
            enter(bind, "player002", "game002");
            // 短信验证步骤：认证手机打码显示，验证码取自服务器的输出
            assertEquals(1, bind.vfCerUse.getDisplayedChild());
            assertEquals("认证手机：138****0002", bind.tvPhoneEmail.getText().toString());
            sendCode(bind, "13800000002");
        } finally {
            page.pause().stop().destroy();
        }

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
        ActivityController<GlSecurityActiveBind> page = openBind(openList(LoginTest.signInToMain("13800000001", "abc12345")));
        try {
            GlSecurityActiveBind bind = page.get();
            enter(bind, "hero003", "wrong003");
            assertEquals(0, bind.vfCerUse.getDisplayedChild());
            DialogFragment tip = (DialogFragment) bind.getSupportFragmentManager().findFragmentByTag("tag_CommonTipDialog");
            TextView message = tip.requireView().findViewById(R.id.dilaog_msg_tv);
            assertEquals(bind.getString(R.string.StrNewRet4and15), message.getText().toString());
            assertTrue(ZZBUtil.loadAccountList(bind).isEmpty());
        } finally {
            page.pause().stop().destroy();
        }
    }
}
