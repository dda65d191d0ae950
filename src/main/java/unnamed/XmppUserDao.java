/*
 * 本地保存的 XMPP 联系人：cyj_im_user_table 中 node 为当前用户 cyjId 的行是该用户保存的联系人，
 * userId 为联系人的 jid；friendFlag 为 "1" 的是畅游好友，为 "2" 的是天龙好友。
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;

import com.drarania.tlgl.R;
import com.drarania.tlgl.bean.JidBase;
import com.drarania.tlgl.bean.XmppUserBean;
import com.drarania.tlgl.common.sqLite.DBLogic;
import com.drarania.tlgl.common.sqLite.DBLogic.DBColumnIdNameForImUser;
import com.drarania.tlgl.utils.ZZBUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class XmppUserDao {
    public static final String FLAG_CYJ_FRIEND = "1";
    public static final String FLAG_TL_FRIEND = "2";

    public Context context;
    public DBLogic dbLogic;

    public XmppUserDao(Context context) {
        this.context = context;
        this.dbLogic = new DBLogic(context);
    }

    /**
     * 该用户保存的全部联系人
     */
    public List<XmppUserBean> queryUsers(String cyjId) {
        List<XmppUserBean> list = new ArrayList<>();
        Cursor c = dbLogic.getDb().query("select * from cyj_im_user_table where node=?", new String[]{cyjId});
        while (c.moveToNext()) {
            XmppUserBean bean = new XmppUserBean(ZZBUtil.text(c, DBColumnIdNameForImUser.UserIdS.getColumnName()));
            bean.setJidName(ZZBUtil.text(c, DBColumnIdNameForImUser.NickNameS.getColumnName()));
            bean.setJidHead(ZZBUtil.text(c, DBColumnIdNameForImUser.UserHeadS.getColumnName()));
            try {
                bean.setAuth(Integer.parseInt(ZZBUtil.text(c, DBColumnIdNameForImUser.AuthS.getColumnName())));
            } catch (NumberFormatException ignored) {
            }
            list.add(bean);
        }
        c.close();
        return list;
    }

    public Set<String> queryCyjFriends(String cyjId) {
        return queryJids("select userId from cyj_im_user_table where node=? and friendFlag=?",
                new String[]{cyjId, FLAG_CYJ_FRIEND});
    }

    public Set<String> queryTlFriends() {
        return queryJids("select userId from cyj_im_user_table where friendFlag=?", new String[]{FLAG_TL_FRIEND});
    }

    public Set<String> queryJids(String sql, String[] args) {
        Set<String> jids = new HashSet<>();
        Cursor c = dbLogic.getDb().query(sql, args);
        while (c.moveToNext()) {
            jids.add(c.getString(0));
        }
        c.close();
        return jids;
    }

    /**
     * 新联系人先插入空行，再更新昵称、头像、认证和所属用户；已有的好友标志保持不变
     */
    public void saveUsers(ArrayList<JidBase> users, String cyjId) {
        for (JidBase user : users) {
            dbLogic.getDb().execute(context.getResources().getString(R.string.SqInsertCyjImUser),
                    new Object[]{user.getJid()});
            dbLogic.getDb().execute("update cyj_im_user_table set nickName=?, userHead=?, auth=?, node=? where userId=?",
                    new Object[]{user.getJidName(), user.getJidHead(), String.valueOf(user.getAuth()), cyjId, user.getJid()});
        }
    }

    public void close() {
        dbLogic.close();
    }
}
