/*
 * Manages the app's local database: account bindings, push messages and user records. The
 * DatabaseHelper is opened with a name from string resources and a device key, and nearly all SQL
 * text is read from string resources. Callers pass parameters in the order those resource
 * statements expect. Every method goes through getDb(), which reopens the helper after close() has
 * nulled it, so refreshBindings() can close the database and later calls still work. Cursor values
 * are read by enum column positions mapped through columnIdOf(), so each query's column order must
 * match those positions.
 */
package com.drarania.tlgl.common.sqLite;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;

import com.drarania.tlgl.R;
import com.drarania.tlgl.bean.AccountBean;
import com.drarania.tlgl.bean.XmppUserBean;
import com.drarania.tlgl.utils.ZZBUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.DatabaseHelper;
import unnamed.DeviceUtil;
import unnamed.HashUtil;
import unnamed.StringUtils;
import unnamed.UiUtils;

public class DBLogic {

    /**
     * Stays null if initDb fails, and close() sets it back to null; getDb() then reopens it on the
     * next call.
     */
    public DatabaseHelper db = null;
    public Context context = null;

    /// <summary>
    /// 账号绑定信息的游标
    /// </summary>
    public enum DBColumnIdName {
        IDN(0),
        MainAccountN(1),
        BindIdN(2),
        LoginAccountN(3),
        isCheckedN(4),
        LoginAccountPWN(5),
        AccStatusN(6),
        IDS("ID"),
        MainAccountS("MainAccount"),
        BindIdS("BindId"),
        LoginAccountS("LoginAccount"),
        isCheckedS("isChecked"),
        LoginAccountPWS("LoginAccountPW"),
        AccStatusS("AccStatus");

        public int colId;
        public String colName;

        DBColumnIdName(int colId) {
            this.colId = colId;
        }

        public int getColumnId() {
            return colId;
        }

        public String getColumnName() {
            return colName;
        }

        DBColumnIdName(String colName) {
            this.colName = colName;
        }
    }

    /// <summary>
    /// XmppUser的游标
    /// </summary>
    public enum DBColumnIdNameForUser {
        PhoneS("phone"),
        CyjIdS("cyj_id"),
        UserIdS("user_id"),
        TokenS("token"),
        IsCurrentS("isCurrent");

        public String colName;

        DBColumnIdNameForUser(String colName) {
            this.colName = colName;
        }

        public String getColumnName() {
            return colName;
        }
    }

    /// <summary>
    /// XmppUser的游标
    /// </summary>
    public enum DBColumnIdNameForImUser {
        UserIdS("userId"),
        NickNameS("nickName"),
        DescriptionS("description"),
        UserHeadS("userHead"),
        FriendFlagS("friendFlag"),
        NodeS("node"),
        BehaviorStatusS("behaviorStatus"),
        FriendVerifyS("friendVerify"),
        SexS("sex"),
        AuthS("auth"),
        AuchorNameS("auchorName"),
        AuchorTimeS("auchorTime"),
        BirthdayS("birthday"),
        PhoneChangeS("phoneChange");

        public String colName;

        DBColumnIdNameForImUser(String colName) {
            this.colName = colName;
        }

        public String getColumnName() {
            return colName;
        }
    }

    /// <summary>
    /// 推送信息的游标
    /// </summary>
    public enum DBColumnIdNameForPushMsg {
        IDS("ID"),
        PayLoadS("payload"),
        PayLoad_Md5S("payload_md5"),
        GetInfoDateS("getinfodate"),
        CityS("city"),
        IsNewS("isNew");

        public String colName;

        DBColumnIdNameForPushMsg(String colName) {
            this.colName = colName;
        }

        public String getColumnName() {
            return colName;
        }
    }

    public DBLogic(Context context) {
        this.context = context;
        initDb(context);
    }

    /**
     * Any exception is printed and swallowed, so db keeps its previous value; after a failure on a
     * fresh instance it stays null.
     */
    public final void initDb(Context context) {
        try {
            db = new DatabaseHelper(context, context.getResources().getString(R.string.StrSqDbname),
                    null, DeviceUtil.getVersionCode());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取得SQL数据库
     *
     * @return
     */
    public DatabaseHelper getDb() {
        // Reopens the database lazily after close() or after a failed initDb().
        if (db == null) {
            initDb(context);
        }
        return db;
    }

    /**
     * 刷新绑定账号
     *
     * @param bind
     */
    public void refreshBindings(String bind) {
        // Maps each stored bind id to its main account. If the list repeats a bind id, the later
        // entry overwrites the earlier one.
        HashMap<String, String> dbBind = new HashMap<>();
        String bindId = "";
        String mainAccount = "";
        ArrayList<HashMap<String, Object>> fDataList = ZZBUtil.getBindAccountList(context);
        for (int i = 0; i < fDataList.size(); i++) {
            bindId = (String) fDataList.get(i).get("BINDID");
            mainAccount = (String) fDataList.get(i).get("MAINACCOUNT");
            dbBind.put(bindId, mainAccount);
        }

        // bind is a '#'-separated list of bind ids to keep; for example "a#b" keeps a and b and
        // deletes every other stored binding. An empty string deletes all of them.
        String[] fBind = bind.split("#");
        if (!"".equals(bind)) {
            removeUnlistedBindings(fBind, dbBind);
        } else {
            deleteBindings(dbBind);
        }
        // Closes the database at the end of every refresh, so the next getDb() call opens a new
        // helper.
        close();
    }

    /**
     * 删除没有的绑定信息
     *
     * @param bindArr
     * @param dbBindAccounts
     */
    public void removeUnlistedBindings(String[] bindArr, HashMap<String, String> dbBindAccounts) {
        if (bindArr == null) {
            return;
        }
        List<String> bindArrList = new ArrayList<>();
        for (int i = 0; i < bindArr.length; i++) {
            bindArrList.add(bindArr[i]);
        }

        if (dbBindAccounts == null) {
            return;
        }

        // HashMap iteration order is unspecified, so deletions run in no fixed order; the first
        // listed id is checked after each deletion either way.
        for (Map.Entry<String, String> entry : dbBindAccounts.entrySet()) {
            String key = entry.getKey();
            if (!bindArrList.contains(key)) {
                getDb().execute(context.getResources().getString(R.string.StrSqKeyDBinded),
                        new Object[]{key});
                bindArrList.remove(key);
                if (bindArrList.size() > 0) {
                    getDb().execute(context.getResources().getString(R.string.StrSqKeyUCChecked),
                            new Object[]{true, bindArrList.get(0)});
                }
            }
        }
    }

    /**
     * 删除绑定信息
     *
     * @param dbBindAccounts
     */
    public void deleteBindings(HashMap<String, String> dbBindAccounts) {
        if (dbBindAccounts == null) {
            return;
        }
        // Deletes every stored binding, one statement per key, with no check against any list.
        for (Map.Entry<String, String> entry : dbBindAccounts.entrySet()) {
            getDb().execute(context.getResources().getString(R.string.StrSqKeyDBinded),
                    new Object[]{entry.getKey()});
        }
    }

    /**
     * 释放资源
     */
    public void close() {
        if (db != null) {
            db.close();
            db = null;
        }
    }

    /**
     * 判断push信息是否是新的
     *
     * @param payLoad
     * @return
     */
    public boolean isPayloadNew(String payLoad) {
        // The value is matched against the payload_md5 column, so callers must pass the digest,
        // not the raw payload. Returns true only when no row matches.
        String sql = "select * from t_push_info where payload_md5=(?)";
        return (getDb().countRows(sql, new String[]{payLoad}) == 0);
    }


    /**
     * 把一条推送信息标为已读
     */
    public void markMessageRead(String payloadMd5) {
        getDb().execute("update t_push_info set isNew=? where payload_md5=?", new Object[]{"0", payloadMd5});
    }

    /**
     * 按主账号查绑定账号；未绑定时返回 null
     */
    public AccountBean findAccountByCnMaster(String cnMaster) {
        Cursor result = getDb().query("select * from t_bind_account where MainAccount=?", new String[]{cnMaster});
        AccountBean bean = null;
        if (result.moveToNext()) {
            bean = new AccountBean();
            bean.setAccount(result.getString(result.getColumnIndexOrThrow(DBColumnIdName.LoginAccountS.getColumnName())).replace(";", ""));
            bean.setBindId(result.getString(result.getColumnIndexOrThrow(DBColumnIdName.BindIdS.getColumnName())));
            bean.setAccStatus(result.getString(result.getColumnIndexOrThrow(DBColumnIdName.AccStatusS.getColumnName())));
            bean.setCnMaster(cnMaster);
        }
        result.close();
        return bean;
    }

    /**
     * 添加推送信息到数据库
     *
     * @param text
     * @param city
     * @param md5
     */
    @SuppressLint("SimpleDateFormat")
    public void insertPushInfo(String text, String city, String md5) throws Exception {
        // The timestamp has no year, for example "03-07/14:05", and uses the default locale and
        // time zone.
        SimpleDateFormat simpDate = new SimpleDateFormat("MM-dd/HH:mm");
        String getInfoDate = simpDate.format(new Date());
        // The values are passed by position: text, city, date, md5, then "1". They must match the
        // placeholder order of StrSqInsertPushInfo.
        getDb().execute(context.getResources().getString(R.string.StrSqInsertPushInfo), new Object[]{
                text, city, getInfoDate, md5, "1"});
    }

    /**
     * 把推送来的信息更新到数据库
     *
     * @param city
     * @param bindId
     */
    public void updateCity(String city, String bindId) {
        getDb().execute(context.getResources().getString(R.string.StrSqKeyUInfoCity), new Object[]{
                city, bindId});
    }


    /**
     * 添加帐号
     *
     * @param bindId
     * @param accountId
     * @param accountPw
     */
    public void insertAccount(String bindId, String accountId, String accountPw) {
        // Any exception is printed and swallowed, and nothing further runs after the failing step.
        try {
            Boolean isChecked = false;
            String sqKey = context.getResources().getString(R.string.StrSqKeySBinded);

            // Keeps only the last five characters of the hash plus ';'. A hash "…abc12" becomes
            // "abc12;". A hash shorter than five characters throws, and the catch below swallows
            // it.
            String bindStr = HashUtil.hash(accountPw);
            bindStr = bindStr.substring(bindStr.length() - 5) + ";";

            // Stores a masked form of the password with a ';' suffix; loadLoginAccount() strips
            // the ';' again.
            accountPw = UiUtils.maskAccount(accountPw) + ";";

            // Runs with false before the existence check, so this update happens even when no row
            // is inserted.
            getDb().execute(context.getResources().getString(R.string.StrSqKeyUAChecked),
                    new Boolean[]{isChecked});

            // Inserts only when no row exists for bindId, so an existing binding keeps its old
            // values. A new row is inserted with true and status "0".
            if (getDb().countRows(sqKey, new String[]{bindId}) == 0) {
                getDb().execute(context.getResources().getString(R.string.StrSqKeyIAccount),
                        new Object[]{
                                accountId,
                                bindId,
                                accountPw,
                                true,
                                bindStr,
                                "0"});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 添加进详可查询
     *
     * @param bindId
     * @param accountId
     * @param accountPw
     * @param accountName
     */
    public void insertAccountDetail(String bindId, String accountId, String accountPw,
                                    String accountName) {
        try {
            Boolean isChecked = false;
            // The substring runs before the update below. If accountName has fewer than five
            // characters, the update is not applied when the exception is swallowed.
            String bindStr = accountName.substring(accountName.length() - 5) + ";";
            getDb().execute(context.getResources().getString(R.string.StrSqKeyUAChecked),
                    new Boolean[]{isChecked});
            String sqKey = context.getResources().getString(R.string.StrSqKeySBinded);

            // Unlike insertAccount(), the password is stored unmasked, only with ';' appended.
            accountPw = accountPw + ";";

            if (getDb().countRows(sqKey, new String[]{bindId}) == 0) {
                getDb().execute(context.getResources().getString(R.string.StrSqKeyIAccount),
                        new Object[]{
                                accountId,
                                bindId,
                                accountPw,
                                true,
                                bindStr,
                                "0",});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新账号状态
     */
    public void updateStatus(String bindId, String statusTitle) {
        try {

            // An empty bindId updates the status through the statement that takes no bind id;
            // otherwise only that binding's row is updated.
            if (StringUtils.isEmpty(bindId)) {
                String sqAllState = context.getResources().getString(R.string.StrSqKeyUCIStatus);
                getDb().execute(sqAllState, new String[]{statusTitle});
            } else {
                String sqKey = context.getResources().getString(R.string.StrSqKeyUCStatus);
                getDb().execute(sqKey, new String[]{statusTitle, bindId});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取得账号状态
     *
     * @param bindId
     * @return
     */
    public String getAccStatus(String bindId) {

        // Returns "0" both for an empty bindId and when no row matches.
        if (StringUtils.isEmpty(bindId)) {
            return "0";
        }

        String sqGetFriendAccount = context.getResources().getString(R.string.StrSqKeySBinded);
        Cursor result = getDb().query(sqGetFriendAccount, new String[]{bindId});
        // Returns the first matching row's status on the first pass through the loop.
        while (result.moveToNext()) {
            // columnIdOf("AccStatus") yields 6. getColumnName(6) then getColumnIndexOrThrow gives
            // index 6 back, so the value is read from result column 6.
            String status = result.getString(result.getColumnIndexOrThrow(result.getColumnName(
                    columnIdOf(DBColumnIdName.AccStatusS.getColumnName()))));
            result.close();
            return status;
        }

        if (result != null && !result.isClosed()) {
            result.close();
        }
        return "0";
    }

    /**
     * 取得登录账号
     *
     * @param bindId
     * @return
     */
    public AccountBean loadLoginAccount(String bindId) {
        // If no row matches, an empty bean is returned with none of its setters called.
        AccountBean loginAccount = new AccountBean();
        String sqGetLoginAccount = context.getResources().getString(
                R.string.StrSqKeyGetLoginAccount);
        Cursor result = getDb().query(sqGetLoginAccount,
                new String[]{bindId});
        if (result.moveToNext()) {
            // Strips the ';' that insertAccount() and insertAccountDetail() append when storing.
            loginAccount.setAccount(result.getString(result.getColumnIndexOrThrow(
                    result.getColumnName(
                            columnIdOf(DBColumnIdName.LoginAccountS.getColumnName())))).replace(";",
                    ""));
            loginAccount.setBindId(result.getString(result.getColumnIndexOrThrow(
                    result.getColumnName(
                            columnIdOf(DBColumnIdName.BindIdS.getColumnName())))));
            loginAccount.setAccStatus(result.getString(result.getColumnIndexOrThrow(
                    result.getColumnName(
                            columnIdOf(DBColumnIdName.AccStatusS.getColumnName())))));
            // cnMaster is set to the bindId argument, not to a value read from the row.
            loginAccount.setCnMaster(bindId);
        }
        if (result != null && !result.isClosed()) {
            result.close();
        }
        return loginAccount;
    }

    public String getLoginAccount(String bindId) {
        String accountId = "";
        String sqGetLoginAccount = context.getResources().getString(
                R.string.StrSqKeyGetLoginAccount);
        Cursor result = getDb().query(sqGetLoginAccount,
                new String[]{bindId});
        // Unlike loadLoginAccount(), this keeps the last matching row and leaves its ';' suffix.
        // It returns "" when nothing matches.
        while (result.moveToNext()) {
            accountId = result.getString(result.getColumnIndexOrThrow(result.getColumnName(
                    columnIdOf(DBColumnIdName.LoginAccountS.getColumnName()))));
        }

        if (result != null && !result.isClosed()) {
            result.close();
        }
        return accountId;
    }

    /**
     * 清空用户信息
     *
     * @param mainAccount
     */
    public void resetUserInfo(String mainAccount) {
        // Parameter order is "0" followed by mainAccount.
        getDb().execute(context.getResources().getString(R.string.StrSqKeyUInfoNew), new Object[]{
                "0", mainAccount});
    }

    /**
     * 插入cyj_user_table表
     */
    public void insertUser(String phone, int cyjId, String userId, String token) {
        // Inserts the user row with the last value fixed at 1, then runs a second insert keyed by
        // cyjId. These are two separate statements with no transaction shown.
        getDb().execute(context.getResources().getString(R.string.SqInsertCyjUser), new Object[]{
                phone,
                cyjId,
                userId,
                token,
                1
        });
        getDb().execute(context.getResources().getString(R.string.SqInsertCyjImUser),
                new Object[]{cyjId});
    }

    /**
     * 更新cyj_user_table表
     */
    public void updateUser(String userId, String token, String nickName, String phone) {
        // The first statement takes only userId. The second takes token, nickName, phone, userId
        // in that order.
        getDb().execute(context.getResources().getString(R.string.SqUCyjUser), new Object[]{userId});
        getDb().execute(context.getResources().getString(R.string.SqUCyjImUser), new Object[]{
                token,
                nickName,
                phone,
                userId
        });
    }

    /**
     * 更新手机号变更信息
     */
    public void updatePhoneChange(String nickName, XmppUserBean xmpBean, int duration) {
        // Only a duration of exactly 19 runs the update; any other value does nothing.
        if (duration == 19) {
            getDb().execute(context.getResources().getString(R.string.SqUCyjImUserChange), new Object[]{
                    xmpBean.getPhoneChange(),
                    nickName
            });
        }
    }

    /**
     * Maps a column name to its enum position, for example "BindId" to 2 and "AccStatus" to 6. Any
     * other name, including "ID", yields 0, and a null name throws NullPointerException.
     */
    public static int columnIdOf(final String name) {
        if (name.equals(DBColumnIdName.MainAccountS.getColumnName())) {
            return DBColumnIdName.MainAccountN.getColumnId();
        } else if (name.equals(DBColumnIdName.BindIdS.getColumnName())) {
            return DBColumnIdName.BindIdN.getColumnId();
        } else if (name.equals(DBColumnIdName.LoginAccountS.getColumnName())) {
            return DBColumnIdName.LoginAccountN.getColumnId();
        } else if (name.equals(DBColumnIdName.isCheckedS.getColumnName())) {
            return DBColumnIdName.isCheckedN.getColumnId();
        } else if (name.equals(DBColumnIdName.LoginAccountPWS.getColumnName())) {
            return DBColumnIdName.LoginAccountPWN.getColumnId();
        } else if (name.equals(DBColumnIdName.AccStatusS.getColumnName())) {
            return DBColumnIdName.AccStatusN.getColumnId();
        } else {
            return DBColumnIdName.IDN.getColumnId();
        }
    }

    /**
     * 更新绑定账号
     *
     * @param bindId
     */
    public void switchBoundAccount(String bindId) {
        // Deletes the given binding, then marks the first row returned by StrSqKeySAAccount as
        // checked. If no rows remain, nothing is checked.
        if (bindId == null) {
            return;
        }
        String sqKey = context.getResources().getString(R.string.StrSqKeyDBinded);
        getDb().execute(sqKey, new Object[]{bindId});
        Cursor cursor = getDb().query(
                context.getResources().getString(R.string.StrSqKeySAAccount), null);
        while (cursor.moveToNext()) {
            String l_BindId = cursor.getString(cursor.getColumnIndexOrThrow(cursor.getColumnName(
                    columnIdOf(DBColumnIdName.BindIdS.getColumnName()))));
            sqKey = context.getResources().getString(R.string.StrSqKeyUCChecked);
            getDb().execute(sqKey, new Object[]{true, l_BindId});
            // The break limits the checked update to the first row only.
            break;
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * 比对是否有PUSH信息
     */
    public Boolean hasChangedPushInfo(String push) {
        // Deletes every stored push whose payload_md5 differs from push, leaving only rows equal
        // to it. Returns true if at least one was deleted: stored {x,y} with push "x" deletes y
        // and returns true.
        Boolean ischg = false;
        String sqKey_get_all_push = context.getResources().getString(R.string.StrSqKeyAllPushInfo);
        Cursor result = getDb().query(sqKey_get_all_push, null);
        while (result.moveToNext()) {
            String sqKey_del_push = context.getResources().getString(R.string.StrSqKeyDMsg);
            // Reads the column by name instead of through columnIdOf(), so this query's column
            // order does not matter.
            String payload_md5 = result.getString(result.getColumnIndex(
                    DBColumnIdNameForPushMsg.PayLoad_Md5S.getColumnName()));
            if (!push.equals(payload_md5)) {
                ischg = true;
                getDb().execute(sqKey_del_push, new String[]{payload_md5});
            }
        }
        if (result != null && !result.isClosed()) {
            result.close();
        }
        return ischg;
    }
}
