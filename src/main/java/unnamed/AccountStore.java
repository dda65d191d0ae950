/*
 * 账号存储：当前选中的游戏账号（账号、主账号、绑定 id）、登录用户的 id 和令牌、SN 号与密钥、
 * 实名认证相关标志，都保存在 tlgl_Config 偏好文件；另有设备信息串的拼接和提示框。
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;

import com.drarania.tlgl.GlSecurity_Application;
import com.drarania.tlgl.R;
import com.drarania.tlgl.bean.GlUserBean;

public final class AccountStore {
    private static final String SP = "tlgl_Config";
    private static final String KEY_ACCOUNT = "tlgl_curAccount";
    private static final String KEY_CN_MASTER = "tlgl_curCnMaster";
    private static final String KEY_BIND_ID = "tlgl_curBindId";
    private static final String KEY_REAL_AUTH = "tlgl_realAuth";
    private static final String KEY_REAL_CERT = "tlgl_realCertificated";
    private static final String KEY_ADULT = "tlgl_adult";
    private static final String KEY_OPEN_WINDOW = "tlgl_openWindow";
    private static final String KEY_TOAST_FCM = "tlgl_toastFcm";
    private static final String KEY_SECURITY_LOADED = "tlgl_securityLoaded";

    private AccountStore() {
    }

    /**
     * 记下当前选中的游戏账号；传空串即清除
     */
    public static void setCurrentAccount(String account, String cnMaster, String bindId) {
        SpUtil.putString(SP, KEY_ACCOUNT, account);
        SpUtil.putString(SP, KEY_CN_MASTER, cnMaster);
        SpUtil.putString(SP, KEY_BIND_ID, bindId);
    }

    public static String getCurrentAccount() {
        return SpUtil.getString(SP, KEY_ACCOUNT);
    }

    public static String getCurrentCnMaster() {
        return SpUtil.getString(SP, KEY_CN_MASTER);
    }

    /**
     * 当前账号的绑定 id
     */
    public static String getAccountId() {
        return SpUtil.getString(SP, KEY_BIND_ID);
    }

    public static GlUserBean user() {
        GlSecurity_Application app = GlSecurity_Application.getAppInstance();
        GlUserBean user = app == null ? AppFlags.glUser : app.getGlUser();
        return user == null ? new GlUserBean("", "0", "", "") : user;
    }

    /**
     * 登录用户的手机号
     */
    public static String getAccountName() {
        return user().getPhone();
    }

    public static String getUserId() {
        return user().getUserId();
    }

    public static String getToken() {
        return user().getToken();
    }

    public static void saveLogin(String phone, String userId, String token) {
        GlUserBean user = AppFlags.glUser;
        if (user != null) {
            user.setPhone(phone);
            user.setUserId(userId);
            user.setToken(token);
        }
    }

    /**
     * 保存服务器下发的 SN 号和加密后的种子
     */
    public static void saveKeyPair(String serialId, String serialValue) {
        AppConfig3.setSerialId(serialId);
        AppConfig3.setSerialValue(serialValue);
        AppConfig3.setSerial(true);
    }

    /**
     * 登录流程结束后清除一次性的登录密钥
     */
    public static void clearKey() {
        AppConfig3.clearLoginId();
        AppConfig3.clearLoginKey();
    }

    /**
     * 设备信息串：摘要#机型#Android#系统版本#设备码
     */
    public static String buildDeviceCode(String digest, String model, String sysVersion) {
        return digest + "#" + model + "#Android#" + sysVersion + "#" + AppConfig3.getMdKey();
    }

    public static void setRealAuth(boolean realAuth) {
        SpUtil.putBoolean(SP, KEY_REAL_AUTH, realAuth);
    }

    public static void setRealCertificated(boolean certificated) {
        SpUtil.putBoolean(SP, KEY_REAL_CERT, certificated);
    }

    public static void setAdult(boolean adult) {
        SpUtil.putBoolean(SP, KEY_ADULT, adult);
    }

    public static void setOpenWindow(boolean openWindow) {
        SpUtil.putBoolean(SP, KEY_OPEN_WINDOW, openWindow);
    }

    public static void setToastFcm(String toastFcm) {
        SpUtil.putString(SP, KEY_TOAST_FCM, toastFcm);
    }

    public static void setSecurityLoaded(boolean loaded) {
        SpUtil.putBoolean(SP, KEY_SECURITY_LOADED, loaded);
    }

    /**
     * 提示框：fromType 是调用页的来源，提示本身不区分来源，确定即关闭
     */
    public static AlertDialog showDialog(Activity activity, boolean cancelable, String message, int fromType) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.StrTip)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(R.string.str_OK, (d, which) -> d.dismiss())
                .create();
        if (!activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }
}
