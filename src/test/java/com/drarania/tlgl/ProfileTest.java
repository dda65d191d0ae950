/* Profile: a user without a nickname is sent to the profile screen, sets nickname and sex at the server, and the personal page shows them. */
package com.drarania.tlgl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.drarania.tlgl.bean.AtomRetBean;
import com.drarania.tlgl.ui.activity.GlSecurityModifyCyjPhone;
import com.drarania.tlgl.ui.activity.GlSecurity_CyjUserInfo;
import com.drarania.tlgl.ui.activity.PersonSetHomeActivity;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.ApiRequests;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Test
    public void nicknameAndSexSetAtServerShowOnPersonalPage() throws Exception {
        // 种子用户 13800000006 没有昵称：主页先打开完善资料页
        Intent intent = shadowOf(LoginTest.loginWith("13800000006", "abc12345")).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Hosts.settle(1500);
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(GlSecurity_CyjUserInfo.class.getName(), profile.getComponent().getClassName());
        assertEquals(2, profile.getIntExtra("FROM", 0));
        GlSecurity_CyjUserInfo info = Robolectric.buildActivity(GlSecurity_CyjUserInfo.class, profile).setup().get();

        // 昵称已被别人使用：提示，页面不关
        info.etNickName.setText("星野小明");
        info.getTitleBar().getTvRight().performClick();
        assertTrue(Hosts.settleUntil(() -> info.getSupportFragmentManager().findFragmentByTag("tag_CommonTipDialog") != null, 10000));
        DialogFragment tip = (DialogFragment) info.getSupportFragmentManager().findFragmentByTag("tag_CommonTipDialog");
        assertEquals("昵称已被使用，请尝试其他昵称。", ((TextView) tip.requireView().findViewById(R.id.dilaog_msg_tv)).getText().toString());
        assertFalse(info.isFinishing());

        info.etNickName.setText("星野阿六");
        info.ivSex.performClick();
        info.getTitleBar().getTvRight().performClick();
        assertTrue(Hosts.settleUntil(info::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());

        // 服务器上的资料
        String cyjId = main.app.getGlUser().getCyjId();
        Map<?, ?> user = (Map<?, ?>) ApiRequests.<AtomRetBean>fetch(AtomRetBean.class, "queryUserInfoWithDefault",
                "jid", "cyj_" + cyjId, "flag", "1").blockingFirst().strewObj;
        assertEquals("星野阿六", user.get("jidName"));
        assertEquals("1", user.get("sex"));

        // "我的"页头进入个人设置：昵称、性别、手机号，手机号一行打开更换手机
        MyTabTest.openMyTab(main).rlMyinfo.performClick();
        PersonSetHomeActivity person = Robolectric.buildActivity(PersonSetHomeActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView rows = person.recy;
        Intent phone = MyTabTest.clickRow(person, rows, 3);
        assertEquals("星野阿六", note(rows, 1));
        assertEquals(R.drawable.df_boy, shadowOf(((android.widget.ImageView) rows.findViewHolderForAdapterPosition(2)
                .itemView.findViewById(R.id.set_itemIcon2)).getDrawable()).getCreatedFromResId());
        assertEquals(main.app.getGlUser().getPhone(), note(rows, 3));
        assertEquals(GlSecurityModifyCyjPhone.class.getName(), phone.getComponent().getClassName());
    }

    private static String note(RecyclerView rows, int position) {
        return ((TextView) rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_note)).getText().toString();
    }
}
