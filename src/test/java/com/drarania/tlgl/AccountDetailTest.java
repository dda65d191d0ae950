/* Account details from the account list, its grants, and choosing the current account in the account picker. */
package com.drarania.tlgl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarania.tlgl.bean.AccountBean;
import com.drarania.tlgl.bean.AtomRetBean;
import com.drarania.tlgl.bean.GrantListResp;
import com.drarania.tlgl.common.sqLite.DBLogic;
import com.drarania.tlgl.ui.activity.GlAccountGrantActivity;
import com.drarania.tlgl.ui.activity.GlSecurityAccountDetail;
import com.drarania.tlgl.ui.activity.GlSecurityAccountListSelect;
import com.drarania.tlgl.ui.activity.GlSecurityModifyPass;
import com.drarania.tlgl.ui.activity.GlSecurity_AccountList;
import com.drarania.tlgl.utils.ZZBUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import unnamed.AccountStore;
import unnamed.ActivityNavigator;
import unnamed.ApiRequests;
import unnamed.FastClickUtils;

@RunWith(RobolectricTestRunner.class)
public class AccountDetailTest {

    @Test
    public void detailsOfTheTappedAccountAndTheCurrentAccountChosenInThePicker() throws Exception {
        GlSecurity_AccountList list = BindAccountTest.openList(LoginTest.signInToMain("13800000001", "abc12345"));
        try {
            BindAccountTest.bind(list, "player002", "game002", "13800000002");
            BindAccountTest.bind(list, "oper031", "game031", "13900000031");
            assertEquals("1000000031", AccountStore.getCurrentCnMaster());

            // 点第一行：它成为当前账号（本机库里也记为选中），打开它的详情
            row(list, 0).performClick();
            assertEquals("1000000002", AccountStore.getCurrentCnMaster());
            assertEquals("pla***02;", checkedInStore(list));
            GlSecurityAccountDetail detail = open(list, GlSecurityAccountDetail.class);
            assertEquals("账号：pla***02", detail.tvAccount.getText().toString());
            assertEquals("账号状态", detail.optionItems.get(0).fString);
            assertEquals("", detail.optionItems.get(0).sString);

            // 账号授权：服务器上该账号的授权列表交给授权页
            detail.optAdapter.getOnItemClickListener().onItemClick(detail.optAdapter, detail.lvOpt, 1);
            Hosts.settleUntil(() -> shadowOf(detail).peekNextStartedActivity() != null, 5000);
            Intent grant = shadowOf(detail).getNextStartedActivity();
            assertEquals(GlAccountGrantActivity.class.getName(), grant.getComponent().getClassName());
            assertEquals("pla***02", grant.getStringExtra("account"));
            GrantListResp.Data data = (GrantListResp.Data) grant.getSerializableExtra("data");
            assertEquals("1000000002", data.getCnMaster());
            assertTrue(data.getListGrantEeVOS().isEmpty());

            // 选择账号页（修改密码）：选第二个账号，它成为当前账号并显示在修改密码页上
            ActivityNavigator.startAccountListSelect(list, 1);
            GlSecurityAccountListSelect select = open(list, GlSecurityAccountListSelect.class);
            Hosts.settleUntil(() -> select.accountAdapter != null, 5000);
            Hosts.settle(300);
            FastClickUtils.lastClickTime = 0; // 时钟每个测试重新开始，上个测试的点击时间不算
            select.recyclerView.getLayoutManager().findViewByPosition(1).performClick();
            assertEquals("1000000031", AccountStore.getCurrentCnMaster());
            GlSecurityModifyPass modify = open(select, GlSecurityModifyPass.class);
            TextView shown = modify.findViewById(R.id.tv_modifyacc);
            assertEquals("当前账号为:ope***31", shown.getText().toString());
        } finally {
            unbind(list, "1000000002", "game002");
            unbind(list, "1000000031", "game031");
        }
    }

    /** 等 from 打开的下一个页面（主页因资料不全随时打开的完善资料页除外），并建起它 */
    static <T extends Activity> T open(Activity from, Class<T> type) throws Exception {
        return start(from, type).get();
    }

    static <T extends Activity> ActivityController<T> start(Activity from, Class<T> type) throws Exception {
        Intent intent;
        do {
            assertTrue(Hosts.settleUntil(() -> shadowOf(from).peekNextStartedActivity() != null, 5000));
            intent = shadowOf(from).getNextStartedActivity();
        } while (intent.getComponent().getClassName().endsWith("_CyjUserInfo"));
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    static View row(GlSecurity_AccountList list, int position) {
        RecyclerView recy = list.findViewById(R.id.recyclerView);
        return recy.getLayoutManager().findViewByPosition(position);
    }

    static String checkedInStore(Activity activity) {
        try (Cursor c = new DBLogic(activity).getDb().query(activity.getString(R.string.StrSqKeySChecked), null)) {
            return c.moveToNext() ? c.getString(c.getColumnIndexOrThrow("LoginAccount")) : null;
        }
    }

    /** 解绑（若已绑定），让服务器回到原样 */
    static void unbind(Activity activity, String cnMaster, String password) {
        for (AccountBean bean : ZZBUtil.loadAccountList(activity)) {
            if (bean.getCnMaster().equals(cnMaster)) {
                ApiRequests.<AtomRetBean>fetch(AtomRetBean.class, "unbindAccount", "reason", "测试", "password", password,
                        "bindId", bean.getBindId()).blockingFirst();
            }
        }
    }
}
