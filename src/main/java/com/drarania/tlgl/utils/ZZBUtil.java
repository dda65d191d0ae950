/*
 * 账号与用户的本地数据工具：从数据库读出当前用户、XMPP 用户资料和绑定账号列表，登录后刷新缓存，
 * 生成与设备绑定的用户编码和设备签名，校验网页地址，并提供邮箱后缀和布局调整。
 */
package com.drarania.tlgl.utils;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;

import com.drarania.tlgl.GlSecurity_Application;
import com.drarania.tlgl.R;
import com.drarania.tlgl.bean.AccountBean;
import com.drarania.tlgl.bean.GlUserBean;
import com.drarania.tlgl.bean.XmppUserBean;
import com.drarania.tlgl.common.sqLite.DBLogic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.ApiEnvConfig;
import unnamed.AppConfig3;
import unnamed.AppFlags;
import unnamed.HashUtil;

public final class ZZBUtil {
    /**
     * 输入账号时提示的常用邮箱后缀
     */
    public static final String[] EMAIL_SUFFIXES = {"qq.com", "163.com", "126.com", "sina.com", "sohu.com",
            "139.com", "aliyun.com", "yeah.net", "gmail.com", "hotmail.com", "outlook.com", "yahoo.com"};

    private ZZBUtil() {
    }

    /**
     * 读出当前用户（isCurrent=1）到 AppFlags.glUser；没有时置 null
     */
    public static void loadGlUser(Context context) {
        DBLogic dbLogic = new DBLogic(context);
        GlUserBean user = null;
        try {
            Cursor c = dbLogic.getDb().query(context.getString(R.string.SqSCurrentUser), null);
            if (c.moveToNext()) {
                user = new GlUserBean(text(c, DBLogic.DBColumnIdNameForUser.PhoneS.getColumnName()),
                        text(c, DBLogic.DBColumnIdNameForUser.CyjIdS.getColumnName()),
                        text(c, DBLogic.DBColumnIdNameForUser.UserIdS.getColumnName()),
                        text(c, DBLogic.DBColumnIdNameForUser.TokenS.getColumnName()));
            }
            c.close();
        } finally {
            dbLogic.close();
        }
        AppFlags.glUser = user;
    }

    /**
     * 登录、注册或找回密码成功后：丢掉缓存的用户并从数据库重新读出
     */
    public static void syncAfterLogin(Context context) {
        GlSecurity_Application app = GlSecurity_Application.getAppInstance();
        if (app != null) {
            app.setXmppUser(null);
        }
        loadGlUser(context.getApplicationContext());
    }

    /**
     * 数据库中保存的该用户资料；没有记录时返回 null
     */
    public static XmppUserBean getXmppUser(Context context, String cyjId) {
        DBLogic dbLogic = new DBLogic(context);
        XmppUserBean bean = null;
        try {
            Cursor c = dbLogic.getDb().query("select * from cyj_im_user_table where userId=?", new String[]{cyjId});
            if (c.moveToNext()) {
                bean = new XmppUserBean("cyj_" + cyjId);
                bean.setNickName(text(c, DBLogic.DBColumnIdNameForImUser.NickNameS.getColumnName()));
                bean.setDescription(text(c, DBLogic.DBColumnIdNameForImUser.DescriptionS.getColumnName()));
                bean.setUserHead(text(c, DBLogic.DBColumnIdNameForImUser.UserHeadS.getColumnName()));
                bean.setSex(text(c, DBLogic.DBColumnIdNameForImUser.SexS.getColumnName()));
                bean.setBirthday(text(c, DBLogic.DBColumnIdNameForImUser.BirthdayS.getColumnName()));
                bean.setPhoneChange(text(c, DBLogic.DBColumnIdNameForImUser.PhoneChangeS.getColumnName()));
                try {
                    bean.setAuth(Integer.parseInt(text(c, DBLogic.DBColumnIdNameForImUser.AuthS.getColumnName())));
                } catch (NumberFormatException ignored) {
                }
            }
            c.close();
        } finally {
            dbLogic.close();
        }
        return bean;
    }

    /**
     * 绑定账号列表，每项以 LOGINACCOUNT、MAINACCOUNT、BINDID 为键
     */
    public static ArrayList<HashMap<String, Object>> getBindAccountList(Context context) {
        ArrayList<HashMap<String, Object>> list = new ArrayList<>();
        for (AccountBean bean : loadAccountList(context)) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("LOGINACCOUNT", bean.getAccount());
            map.put("MAINACCOUNT", bean.getCnMaster());
            map.put("BINDID", bean.getBindId());
            list.add(map);
        }
        return list;
    }

    public static List<AccountBean> loadAccountList(Context context) {
        List<AccountBean> list = new ArrayList<>();
        DBLogic dbLogic = new DBLogic(context);
        try {
            Cursor c = dbLogic.getDb().query(context.getString(R.string.StrSqKeySAAccount), null);
            while (c.moveToNext()) {
                AccountBean bean = new AccountBean();
                bean.setAccount(text(c, DBLogic.DBColumnIdName.LoginAccountS.getColumnName()).replace(";", ""));
                bean.setCnMaster(text(c, DBLogic.DBColumnIdName.MainAccountS.getColumnName()));
                bean.setBindId(text(c, DBLogic.DBColumnIdName.BindIdS.getColumnName()));
                bean.setAccStatus(text(c, DBLogic.DBColumnIdName.AccStatusS.getColumnName()));
                bean.setIsCheck(text(c, DBLogic.DBColumnIdName.isCheckedS.getColumnName()));
                list.add(bean);
            }
            c.close();
        } finally {
            dbLogic.close();
        }
        return list;
    }

    /**
     * 该账号（登录名或主账号）是否已绑定在本机
     */
    public static boolean isAccountBound(Context context, String account) {
        for (AccountBean bean : loadAccountList(context)) {
            if (account.equalsIgnoreCase(bean.getAccount()) || account.equalsIgnoreCase(bean.getCnMaster())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 用户 id 与本机设备码一起取摘要，服务端据此确认请求来自同一台设备
     */
    public static String encodeUserId(Context context, String userId) {
        return HashUtil.hash(userId + AppConfig3.getMdKey());
    }

    public static String getDeviceSign(Context context, String secret) {
        return HashUtil.hash(AppConfig3.getMdKey() + (secret == null ? "" : secret));
    }

    /**
     * 只有本应用服务器所在主机的网页算作已校验
     */
    public static boolean checkUrl(String url) {
        String host = Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(ApiEnvConfig.getInstance().getServerAddress()).getHost());
    }

    /**
     * 弹出自绘键盘的页面：软键盘模式改为平移，根布局留出系统栏
     */
    public static void setupLayout(Activity activity, int rootId) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        View root = activity.findViewById(rootId);
        if (root != null) {
            root.setFitsSystemWindows(true);
        }
    }

    public static String text(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        String value = index < 0 ? null : c.getString(index);
        return value == null ? "" : value;
    }
}
