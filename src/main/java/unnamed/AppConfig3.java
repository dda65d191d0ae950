/*
 * Keeps the app's persisted settings, login data and derived device keys as static getters and
 * setters over SpUtil, split across three named preference files. Most members are one-line reads
 * or writes of a fixed key, so a value written by a setter is seen by the matching getter in any
 * later call anywhere in the process. The three key methods are different: each computes its value
 * once, stores it, and returns the stored copy from then on. getMdLoginKey and getMdKeyNew both
 * call getMdKey, so the base key is always created before either derived key.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.ixraro.zb.CYJSecure;
import com.drarania.tlgl.GlSecurity_Application;
import com.drarania.tlgl.R;

public class AppConfig3 {

    /**
     * The main file holds almost every entry; the second file holds the privacy agreement, privacy
     * version and API environment; the third holds only the new-version marker. Moving a key to
     * another file, or editing any key string below, makes values already saved under the old name
     * unreachable.
     */
    private static final String KEY_SP_NAME = "tlgl_Config";
    private static final String KEY_SP_NAME2 = "tlgl_setting";
    private static final String KEY_SP_NAME3 = "tlgl_hello";
    /**
     * Checked before reading subscriber and device ids in getMdKey; when it is not granted, that
     * branch is skipped and the fallback id is used.
     */
    private static final String PERMISSION_READ_PHONE = "android.permission.READ_PHONE_STATE";
    private static final String KEY_BBS_TOKEN = "tlgl_BBSToken";
    private static final String KEY_BBS_REGISTER = "tlgl_BBSRegister";
    private static final String kKey_PushVerCode = "tlgl_PushVerCode";
    private static final String kKey_SerialId = "tlgl_SerialId";
    private static final String kKey_SerialValue = "tlgl_SerialValue";
    private static final String kKey_UpdateLog = "tlgl_updateLog";
    private static final String kKey_PhoneInfo = "com.ixraro.update.phoneinfo";
    private static final String kKey_Privacy_Version = "tlgl_user_privacy_version";
    private static final String kKey_IsAgreePrivacy = "tlgl_IsAgreePrivacyAgreement";
    private static final String kKey_LoginInvalid = "tlgl_isLogin_Invalid";
    private static final String kKey_LoginId = "tlgl_strLoginId";
    private static final String kKey_LoginKey = "tlgl_strLoginKey";
    private static final String kKey_bNative = "tlgl_bHaveNative";
    private static final String kKey_ApiEnv = "tlgl_apiEnv";
    private static final String kKey_bSerial = "tlgl_bSerial";
    private static final String kKey_AccLogin = "com.tlgl.ac.login";
    private static final String kKey_NewVersion = "tlgl_newVersion";
    private static final String kKey_Update = "tlgl_isUpdate";
    private static final String kKey_AccStatus = "com.ixraro.check.accStatus";
    private static final String kKey_IfNewVersion = "tlgl_ifnewversion";
    private static final String kKey_ImgPwd = "tlgl_imgPwd";
    /**
     * This key has no "tlgl_" prefix, unlike most of its neighbours; keep the string as it is so
     * that keys already saved are still found.
     */
    private static final String kKey_MdKey = "mdKey";
    private static final String kKey_MdLoginKeyNew = "tlgl_mdLoginKeyNew";
    private static final String kKey_MdKeyNew = "tlgl_mdKeyNew";
    private static final String kKey_NativeMd5 = "tlgl_NativeMd5";
    private static final String kKey_OffsetTime = "tlgl_OffsetTime";
    private static final String kKey_PushId = "tlgl_pushID";
    private static final String kKey_Password = "tlgl_password";
    private static final String kKey_ServerIp = "tlgl_serverIP";
    private static final String kKey_ServerPort = "tlgl_serverPort";
    private static final String kKey_aqCount = "tlgl_aqcount";
    private static final String kKey_MdKeyFlag = "tlgl_bMDKey";
    private static final String kKey_Mandatory = "tlgl_isMandatory";
    private static final String kKey_ApkName = "tlgl_apkname";
    private static final String kKey_IsFromLogin = "tlgl_IsFromLogin";
    private static final String kKey_Bind_Count = "tlgl_bindCount";
    private static final String kKey_CnMaster = "glRoleCnMaster";
    private static final String kKey_CallbackImpl_Time = "CallbackImplTime";
    private static final String kKey_SkipDelay = "tlgl_skipDelay";
    private static final String kKey_LastSendTime = "tlgl_lastSendTime";
    private static final String kKey_AlertTime = "tlgl_alertTime";
    private static final String kKey_LaunchTime = "tlgl_launchTime";

    /**
     * Reads from the main file; setPushVerCode writes the same key.
     */
    public static boolean isPushVerCode() {
        return SpUtil.getBoolean(KEY_SP_NAME, kKey_PushVerCode);
    }


    public static String getSerialId() {
        return SpUtil.getString(AppConfig3.KEY_SP_NAME, AppConfig3.kKey_SerialId);
    }

    public static String getSerialValue() {
        return SpUtil.getString(AppConfig3.KEY_SP_NAME, AppConfig3.kKey_SerialValue);
    }


    public static String getUpdateLog() {
        return SpUtil.getString(AppConfig3.KEY_SP_NAME, kKey_UpdateLog);
    }


    public static long getPhoneInfoTime() {
        return SpUtil.getLong(AppConfig3.KEY_SP_NAME, kKey_PhoneInfo);
    }

    /**
     * The privacy version and the agreement flag both live in the second file, apart from the
     * login data in the main file.
     */
    public static int getUserPrivacyVersion() {
        return SpUtil.getInt(AppConfig3.KEY_SP_NAME2, kKey_Privacy_Version);
    }

    public static boolean isPrivacyAgreed() {
        return SpUtil.getBoolean(AppConfig3.KEY_SP_NAME2, kKey_IsAgreePrivacy);
    }


    /**
     * The flag is stored as an int: 0 means logged in and 1 means not. A missing key gives the
     * default 1, so no login counts until setLoggedIn(true) has run.
     */
    public static boolean isLoggedIn() {
        return SpUtil.getInt(AppConfig3.KEY_SP_NAME, kKey_LoginInvalid, 1) == 0;
    }


    /**
     * Removes the entry outright instead of writing an empty value, so getLoginId then returns
     * whatever SpUtil gives for an absent key.
     */
    public static void clearLoginId() {
        SpUtil.remove(KEY_SP_NAME, kKey_LoginId);
    }


    public static void clearLoginKey() {
        SpUtil.remove(KEY_SP_NAME, kKey_LoginKey);
    }

    public static void agreePrivacy() {
        SpUtil.putBoolean(AppConfig3.KEY_SP_NAME2, kKey_IsAgreePrivacy, true);
    }


    public static void setHaveNative(boolean isNative) {
        SpUtil.putBoolean(KEY_SP_NAME, kKey_bNative, isNative);
    }

    public static void setApiEnv(int env) {
        SpUtil.putInt(KEY_SP_NAME2, kKey_ApiEnv, env);
    }


    public static void setSerial(boolean b) {
        SpUtil.putBoolean(KEY_SP_NAME, kKey_bSerial, b);
    }

    public static void setAccLogin(boolean bAcc) {
        SpUtil.putBoolean(KEY_SP_NAME, kKey_AccLogin, bAcc);
    }


    public static boolean isSerial() {
        return SpUtil.getBoolean(KEY_SP_NAME, kKey_bSerial);
    }


    /**
     * Writes 0 for true and 1 for false, to match the reading in isLoggedIn.
     */
    public static void setLoggedIn(boolean loggedIn) {
        SpUtil.putInt(AppConfig3.KEY_SP_NAME, AppConfig3.kKey_LoginInvalid, loggedIn ? 0 : 1);
    }


    public static void setNewVersion(String version) {
        SpUtil.putString(AppConfig3.KEY_SP_NAME, AppConfig3.kKey_NewVersion, version);
    }


    public static void setUpdate(boolean isUpdate) {
        SpUtil.putBoolean(AppConfig3.KEY_SP_NAME, AppConfig3.kKey_Update, isUpdate);
    }

    public static long getAccStatus() {
        return SpUtil.getLong(AppConfig3.KEY_SP_NAME, AppConfig3.kKey_AccStatus);
    }


    /**
     * The default is true, so account login counts as enabled until setAccLogin(false) has been
     * stored.
     */
    public static boolean isAccLogin() {
        return SpUtil.getBoolean(AppConfig3.KEY_SP_NAME, AppConfig3.kKey_AccLogin, true);
    }

    /**
     * This is the only key kept in the third preference file; setIfNewVersion writes it there.
     */
    public static int getIfNewVersion() {
        return SpUtil.getInt(AppConfig3.KEY_SP_NAME3, AppConfig3.kKey_IfNewVersion);
    }


    public static String getImgPwd() {
        return SpUtil.getString(AppConfig3.KEY_SP_NAME, AppConfig3.kKey_ImgPwd, "");
    }

    public static void setSerialId(String id) {
        SpUtil.putString(AppConfig3.KEY_SP_NAME, AppConfig3.kKey_SerialId, id);
    }

    public static void setSerialValue(String value) {
        SpUtil.putString(AppConfig3.KEY_SP_NAME, AppConfig3.kKey_SerialValue, value);
    }


    public static String getLoginId() {
        return SpUtil.getString(KEY_SP_NAME, kKey_LoginId);
    }


    public static String getLoginKey() {
        return SpUtil.getString(KEY_SP_NAME, kKey_LoginKey);
    }


    /**
     * Builds the base device key once and then serves the stored copy. On API levels below Q (29),
     * when READ_PHONE_STATE is granted, the id is subscriber id + device id; if that is empty,
     * DeviceUtil.getDeviceId() is used. Build.ID, the id and the decoded R.string.StrMDKEY
     * resource are joined, hashed with HashUtil.hash and prefixed with "a". Because the result is
     * saved, later calls return the same key even after the permission or the API level changes.
     */
    public static String getMdKey() {
        String mdKey = SpUtil.getString(KEY_SP_NAME, kKey_MdKey);
        if (TextUtils.isEmpty(mdKey)) {
            Context context = AppHolder.getInstance().getContext();
            String id = null;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                if (ContextCompat.checkSelfPermission(context, PERMISSION_READ_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    if (tm != null) {
                        @SuppressLint({"MissingPermission", "HardwareIds"}) String imsi = tm.getSubscriberId();
                        @SuppressLint({"MissingPermission", "HardwareIds"}) String imei = tm.getDeviceId();
                        // Java string concatenation turns a null part into the text "null", so
                        // with a null subscriber id and a device id of "123" the id becomes
                        // "null123". A null manager, a denied permission, or both ids null, leaves
                        // id null, and the fallback below then applies.
                        if (imsi != null || imei != null) {
                            id = imsi + imei;
                        }
                    }
                }
            }
            if (TextUtils.isEmpty(id)) {
                id = DeviceUtil.getDeviceId();
            }
            StringBuilder sb = new StringBuilder();
            sb.append(Build.ID);
            sb.append(id);

            sb.append(CYJSecure.de(context.getResources().getString(R.string.StrMDKEY)));
            // The "a" prefix is added after hashing, so the stored key is the hash with one extra
            // leading character.
            mdKey = "a" + HashUtil.hash(sb.toString());
            SpUtil.putString(KEY_SP_NAME, kKey_MdKey, mdKey);
        }
        return mdKey;
    }

    /**
     * Hashes getMdKey() + ANDROID_ID + Build.SERIAL and caches the result under its own key. Once
     * stored, it does not follow later changes to the base key, so removing only the base key
     * entry leaves this value as it is.
     */
    public static String getMdLoginKey() {
        String newMdLoginKey = SpUtil.getString(KEY_SP_NAME, kKey_MdLoginKeyNew);
        if (TextUtils.isEmpty(newMdLoginKey)) {
            @SuppressLint("HardwareIds") String androidId = Settings.Secure.getString(GlSecurity_Application.getAppInstance().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            String serial = Build.SERIAL;
            StringBuilder sb = new StringBuilder();
            sb.append(getMdKey());
            sb.append(androidId);
            sb.append(serial);
            newMdLoginKey = HashUtil.hash(sb.toString());
            SpUtil.putString(KEY_SP_NAME, kKey_MdLoginKeyNew, newMdLoginKey);
        }
        return newMdLoginKey;
    }

    /**
     * Uses the same inputs and hash as getMdLoginKey; the only differences are the leading "a" and
     * a separate storage key. For the same device the two results therefore differ just by that
     * prefix, and each is cached on its own.
     */
    public static String getMdKeyNew() {
        String mdKeyNew = SpUtil.getString(KEY_SP_NAME, kKey_MdKeyNew);
        if (TextUtils.isEmpty(mdKeyNew)) {
            @SuppressLint("HardwareIds") String androidId = Settings.Secure.getString(GlSecurity_Application.getAppInstance().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            String serial = Build.SERIAL;
            StringBuilder sb = new StringBuilder();
            sb.append(getMdKey());
            sb.append(androidId);
            sb.append(serial);
            mdKeyNew = "a" + HashUtil.hash(sb.toString());
            SpUtil.putString(KEY_SP_NAME, kKey_MdKeyNew, mdKeyNew);
        }
        return mdKeyNew;
    }


    public static String getNativeMd5() {
        return SpUtil.getString(KEY_SP_NAME, kKey_NativeMd5);
    }


    public static String getNewVersion() {
        return SpUtil.getString(KEY_SP_NAME, kKey_NewVersion);
    }


    public static long getOffsetTime() {
        return SpUtil.getLong(KEY_SP_NAME, kKey_OffsetTime);
    }


    public static String getPushId() {
        return SpUtil.getString(KEY_SP_NAME, kKey_PushId, "");
    }


    /**
     * The password, server IP and server port getters pass "" as the default, so they return an
     * empty string when the key has never been written.
     */
    public static String getPassword() {
        return SpUtil.getString(KEY_SP_NAME, kKey_Password, "");
    }


    public static String getServerIp() {
        return SpUtil.getString(KEY_SP_NAME, kKey_ServerIp, "");
    }


    public static String getServerPort() {
        return SpUtil.getString(KEY_SP_NAME, kKey_ServerPort, "");
    }


    public static void setAqCount(int count) {
        SpUtil.putInt(KEY_SP_NAME, kKey_aqCount, count);
    }


    /**
     * This flag is stored apart from the key itself; getMdKey neither reads nor sets it.
     */
    public static void setMdKeyFlag(boolean flag) {
        SpUtil.putBoolean(KEY_SP_NAME, kKey_MdKeyFlag, flag);
    }


    public static void setOffsetTime(long offset) {
        SpUtil.putLong(KEY_SP_NAME, kKey_OffsetTime, offset);
    }

    public static boolean isMdKey() {
        return SpUtil.getBoolean(KEY_SP_NAME, kKey_MdKeyFlag);
    }


    public static void setPrivacyVersion(int version) {
        SpUtil.putInt(AppConfig3.KEY_SP_NAME2, AppConfig3.kKey_Privacy_Version, version);
    }


    public static void setNativeMd5(String md5) {
        SpUtil.putString(AppConfig3.KEY_SP_NAME, AppConfig3.kKey_NativeMd5, md5);
    }


    public static void setMandatory(boolean isMandatory) {
        SpUtil.putBoolean(AppConfig3.KEY_SP_NAME, AppConfig3.kKey_Mandatory, isMandatory);
    }


    public static void setApkName(String apkName) {
        SpUtil.putString(AppConfig3.KEY_SP_NAME, AppConfig3.kKey_ApkName, apkName);
    }


    public static void setPushId(String pushID) {
        SpUtil.putString(AppConfig3.KEY_SP_NAME, AppConfig3.kKey_PushId, pushID);
    }


    public static void setPassword(String password) {
        SpUtil.putString(AppConfig3.KEY_SP_NAME, AppConfig3.kKey_Password, password);
    }


    public static void setServerIp(String serverIp) {
        SpUtil.putString(AppConfig3.KEY_SP_NAME, AppConfig3.kKey_ServerIp, serverIp);
    }


    public static void setServerPort(String serverPort) {
        SpUtil.putString(AppConfig3.KEY_SP_NAME, AppConfig3.kKey_ServerPort, serverPort);
    }


    public static boolean isFromLogin() {
        return SpUtil.getBoolean(AppConfig3.KEY_SP_NAME, AppConfig3.kKey_IsFromLogin);
    }


    public static boolean isMandatory() {
        return SpUtil.getBoolean(AppConfig3.KEY_SP_NAME, AppConfig3.kKey_Mandatory);
    }


    public static void setUpdateLog(String updateLog) {
        SpUtil.putString(AppConfig3.KEY_SP_NAME, AppConfig3.kKey_UpdateLog, updateLog);
    }

    public static int getAqCount() {
        return SpUtil.getInt(AppConfig3.KEY_SP_NAME, AppConfig3.kKey_aqCount);
    }


    public static void setAccStatus(long status) {
        SpUtil.putLong(AppConfig3.KEY_SP_NAME, AppConfig3.kKey_AccStatus, status);
    }

    public static boolean isHaveNative() {
        return SpUtil.getBoolean(AppConfig3.KEY_SP_NAME, AppConfig3.kKey_bNative);
    }


    public static void setLoginId(String id) {
        SpUtil.putString(KEY_SP_NAME, kKey_LoginId, id);
    }


    public static void setLoginKey(String key) {
        SpUtil.putString(KEY_SP_NAME, kKey_LoginKey, key);
    }

    /**
     * Returns 5 until setBindCount stores another value.
     */
    public static int getBindCount() {
        return SpUtil.getInt(KEY_SP_NAME, kKey_Bind_Count, 5);
    }



    public static String getRoleCnMaster() {
        return SpUtil.getString(KEY_SP_NAME, kKey_CnMaster);
    }

    /**
     * Returns 0 when no time has been stored yet.
     */
    public static long getCallbackImplTime() {
        return SpUtil.getLong(KEY_SP_NAME, kKey_CallbackImpl_Time, 0L);
    }


    public static void setPushVerCode(boolean status) {
        SpUtil.putBoolean(KEY_SP_NAME, kKey_PushVerCode, status);
    }

    /**
     * Writes a long under a key chosen by the caller in the main file; a key equal to one of the
     * constants above would overwrite that setting.
     */
    public static void setLong(String key, long value) {
        SpUtil.putLong(KEY_SP_NAME, key, value);
    }

    public static String getApkName() {
        return SpUtil.getString(KEY_SP_NAME, kKey_ApkName);
    }


    public static void setBindCount(int count) {
        SpUtil.putInt(AppConfig3.KEY_SP_NAME, AppConfig3.kKey_Bind_Count, count);
    }


    public static void setPhoneInfoTime(long time) {
        SpUtil.putLong(AppConfig3.KEY_SP_NAME, AppConfig3.kKey_PhoneInfo, time);
    }

    public static void setFromLogin(boolean isFromLogin) {
        SpUtil.putBoolean(AppConfig3.KEY_SP_NAME, AppConfig3.kKey_IsFromLogin, isFromLogin);
    }

    /**
     * Reads back a value written by setLong; the caller must pass the same key string.
     */
    public static long getLong(String key) {
        return SpUtil.getLong(KEY_SP_NAME, key);
    }


    /**
     * The token is kept per login: the key is the login id followed by the suffix, so "u1" uses
     * "u1tlgl_BBSToken". A null login id turns into the text "null" as the prefix.
     */
    public static String getBbsToken(String loginId) {
        return SpUtil.getString(KEY_SP_NAME, loginId + KEY_BBS_TOKEN);
    }

    public static void setRoleCnMaster(String accountNumbers) {
        SpUtil.putString(KEY_SP_NAME, kKey_CnMaster, accountNumbers);
    }

    public static void setCallbackImplTime(long time) {
        SpUtil.putLong(KEY_SP_NAME, kKey_CallbackImpl_Time, time);
    }


    public static void setIfNewVersion(int isNewVersion) {
        SpUtil.putInt(AppConfig3.KEY_SP_NAME3, AppConfig3.kKey_IfNewVersion, isNewVersion);
    }

    public static void setBbsToken(String loginId, String token) {
        SpUtil.putString(KEY_SP_NAME, loginId + KEY_BBS_TOKEN, token);
    }

    /**
     * Follows the same per-login key scheme as the token: the login id followed by the register
     * suffix, stored as an int in the main file.
     */
    public static void setBbsRegister(String loginId, int register) {
        SpUtil.putInt(KEY_SP_NAME, loginId + KEY_BBS_REGISTER, register);
    }

    public static boolean isSkipDelay() {
        return SpUtil.getBoolean(KEY_SP_NAME, kKey_SkipDelay);
    }

    /**
     * 上次发送验证码的时间，未发送过为 0
     */
    public static long getLastSendTime() {
        return SpUtil.getLong(KEY_SP_NAME, kKey_LastSendTime);
    }

    public static void setAlertTime(long time) {
        SpUtil.putLong(KEY_SP_NAME, kKey_AlertTime, time);
    }

    public static void setLaunchTime(long time) {
        SpUtil.putLong(KEY_SP_NAME, kKey_LaunchTime, time);
    }



}
