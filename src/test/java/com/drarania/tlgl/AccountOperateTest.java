/* Account operations from the details: lock and unlock with the loading indicator shown while the request runs, and changing the game password with the secure keyboard. */
package com.drarania.tlgl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.drarania.tlgl.bean.AtomRetBean;
import com.drarania.tlgl.ui.activity.GlAccountUserRight;
import com.drarania.tlgl.ui.activity.GlSecurityAccountDetail;
import com.drarania.tlgl.ui.activity.GlSecurityModifyPass;
import com.drarania.tlgl.ui.activity.GlSecurity_AccountList;
import com.drarania.tlgl.ui.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.AccountStore;
import unnamed.ApiRequests;
import unnamed.AppConfig3;
import unnamed.HashUtil;
import unnamed.KeyboardPopupWindow;

@RunWith(RobolectricTestRunner.class)
public class AccountOperateTest {

    @Test
    public void lockThenUnlockAndChangeTheGamePasswordAndBack() throws Exception {
        GlSecurity_AccountList list = BindAccountTest.openList(LoginTest.signInToMain("13800000001", "abc12345"));
        String password = "game031";
        try {
            // 绑定两个账号，后绑的成为当前账号；在列表里选回先绑的那个来操作
            BindAccountTest.bind(list, "oper031", "game031", "13900000031");
            BindAccountTest.bind(list, "player002", "game002", "13800000002");
            AccountDetailTest.row(list, 0).performClick();
            GlSecurityAccountDetail detail = AccountDetailTest.open(list, GlSecurityAccountDetail.class);

            // 停权：账号状态页取服务器上的状态（正常），点按钮后服务器停权，页面翻到停权
            ActivityController<GlAccountUserRight> page = openUserRight(detail, "0");
            GlAccountUserRight right = page.get();
            // 请求期间显示加载框，结束后关闭
            List<Fragment> shown = new ArrayList<>();
            right.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
                @Override
                public void onFragmentAttached(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull Context context) {
                    shown.add(f);
                }
            }, false);
            right.findViewById(R.id.bt_acc_right).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(Hosts.settleUntil(() -> serverStatus().equals("1"), 5000));
            assertTrue(shown.stream().anyMatch(f -> f instanceof LoadingDialog));
            assertTrue(Hosts.settleUntil(() -> right.getSupportFragmentManager().findFragmentByTag("tag_loading") == null, 5000));
            TextView status = right.findViewById(R.id.tv_accStatus);
            assertTrue(Hosts.settleUntil(() -> status.getText().toString().equals(right.getString(R.string.StrAccStatusB2)), 5000));
            detail.onResume();
            assertEquals("停权", detail.optionItems.get(0).sString);
            list.onResume();
            Hosts.settle(300);
            assertEquals("停权", ((TextView) AccountDetailTest.row(list, 0).findViewById(R.id.tv_unbind)).getText().toString());

            // 离开停解权页，一分钟后再开：解权
            page.pause().stop().destroy();
            AppConfig3.setLong(HashUtil.hash(AccountStore.getUserId()), System.currentTimeMillis() / 1000 - 61);
            page = openUserRight(detail, "1");
            GlAccountUserRight again = page.get();
            again.findViewById(R.id.bt_acc_right).performClick();
            assertTrue(Hosts.settleUntil(() -> serverStatus().equals("0"), 5000));
            TextView unlocked = again.findViewById(R.id.tv_accStatus);
            assertTrue(Hosts.settleUntil(() -> unlocked.getText().toString().equals(again.getString(R.string.StrAccStatusB1)), 5000));
            page.pause().stop().destroy(); // 停下倒计时
            detail.onResume();
            assertEquals("", detail.optionItems.get(0).sString);

            // 修改游戏密码：两次输入不一致时只提示，不改
            changePassword(detail, "abc123", "abc124");
            assertEquals("咦？两次密码输入不一致，请重新输入！", ShadowToast.getTextOfLatestToast());
            assertEquals("ok", DynamicPasswordTest.game("login?account=oper031&password=game031"));
            // 一致时服务器改密码，游戏一方认新密码；再改回原密码
            GlSecurityModifyPass modify = changePassword(detail, "abc123", "abc123");
            assertTrue(Hosts.settleUntil(modify::isFinishing, 5000));
            assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
            password = "abc123";
            assertEquals("ok", DynamicPasswordTest.game("login?account=oper031&password=abc123"));
            assertEquals("refused", DynamicPasswordTest.game("login?account=oper031&password=game031"));
            GlSecurityModifyPass back = changePassword(detail, "game031", "game031");
            assertTrue(Hosts.settleUntil(back::isFinishing, 5000));
            password = "game031";
            assertEquals("ok", DynamicPasswordTest.game("login?account=oper031&password=game031"));
        } finally {
            AccountDetailTest.unbind(list, "1000000031", password);
            AccountDetailTest.unbind(list, "1000000002", "game002");
        }
    }

    /** 详情页的“账号状态”：查询服务器上的状态后打开停解权页 */
    static ActivityController<GlAccountUserRight> openUserRight(GlSecurityAccountDetail detail, String status) throws Exception {
        detail.optAdapter.getOnItemClickListener().onItemClick(detail.optAdapter, detail.lvOpt, 0);
        ActivityController<GlAccountUserRight> right = AccountDetailTest.start(detail, GlAccountUserRight.class);
        assertEquals(status, right.get().getIntent().getStringExtra("data"));
        return right;
    }

    static String serverStatus() {
        return ApiRequests.<AtomRetBean>fetch(AtomRetBean.class, "accountOperate", "type", 21, "data", "",
                "cnMaster", "1000000031").blockingFirst().getMsg().split("#")[0];
    }

    /** 详情页的“修改密码”：用安全键盘输入两次新密码，点确认修改 */
    static GlSecurityModifyPass changePassword(GlSecurityAccountDetail detail, String pass, String again) throws Exception {
        detail.optAdapter.getOnItemClickListener().onItemClick(detail.optAdapter, detail.lvOpt, 3);
        GlSecurityModifyPass modify = AccountDetailTest.open(detail, GlSecurityModifyPass.class);
        type(modify, R.id.et_modifypass, pass);
        type(modify, R.id.et_modifypass_again, again);
        modify.getTitleBar().getTvRight().performClick();
        return modify;
    }

    static void type(GlSecurityModifyPass modify, int field, String text) {
        MotionEvent down = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0);
        modify.findViewById(field).dispatchTouchEvent(down);
        KeyboardPopupWindow keyboard = (KeyboardPopupWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(keyboard.isShowing());
        for (char c : text.toCharArray()) {
            boolean digit = Character.isDigit(c);
            if (digit != (keyboard.numLayout.getVisibility() == android.view.View.VISIBLE)) {
                keyboard.contentView.findViewById(digit ? R.id.tv_abc_123 : R.id.tv_num_abc).performClick();
            }
            String key = (digit ? "tv_num_" : "tv_abc_") + c;
            keyboard.contentView.findViewById(modify.getResources().getIdentifier(key, "id", modify.getPackageName())).performClick();
        }
    }
}
