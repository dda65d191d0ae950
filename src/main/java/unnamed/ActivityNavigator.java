/*
 * Starts the app's screens from a calling Activity. Each static method builds an explicit Intent
 * for one target screen, attaches the extras that screen expects, and fires it with startActivity
 * or startActivityForResult. Most methods do nothing when the caller is already finishing, so a
 * request from a closing screen is dropped. The three login entry points share one rule: a
 * LoginActivity still reported by ActivityStack is finished first. The class holds no state, and
 * the extra key strings are its only contract with the receiving screens.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import com.drarania.tlgl.GlSecurity_Application;
import com.drarania.tlgl.MainActivity;
import com.drarania.tlgl.R;
import com.drarania.tlgl.bean.AccountBean;
import com.drarania.tlgl.bean.GrantListResp;
import com.drarania.tlgl.ui.activity.Activity_Scan;
import com.drarania.tlgl.ui.activity.CodeLoginActivity;
import com.drarania.tlgl.ui.activity.ForgetPasswordActivity;
import com.drarania.tlgl.ui.activity.GlAccountGrantActivity;
import com.drarania.tlgl.ui.activity.GlAccountSecurityActivity;
import com.drarania.tlgl.ui.activity.GlAccountUserRight;
import com.drarania.tlgl.ui.activity.GlCancelAccountActivity;
import com.drarania.tlgl.ui.activity.GlCommonWebViewActivity;
import com.drarania.tlgl.ui.activity.GlSecuritAccountCancel;
import com.drarania.tlgl.ui.activity.GlSecurityAccountDetail;
import com.drarania.tlgl.ui.activity.GlSecurityAccountListSelect;
import com.drarania.tlgl.ui.activity.GlSecurityActiveBind;
import com.drarania.tlgl.ui.activity.GlSecurityAqMsg;
import com.drarania.tlgl.ui.activity.GlSecurityCopySerialActivity;
import com.drarania.tlgl.ui.activity.GlSecurityModifyCyjPhone;
import com.drarania.tlgl.ui.activity.GlSecurityModifyPass;
import com.drarania.tlgl.ui.activity.GlSecurityPushInfoMore;
import com.drarania.tlgl.ui.activity.GlSecurityUnbind;
import com.drarania.tlgl.ui.activity.GlSecurity_AboutActivity;
import com.drarania.tlgl.ui.activity.GlSecurity_AccountList;
import com.drarania.tlgl.ui.activity.GlSecurity_CyjUserInfo;
import com.drarania.tlgl.ui.activity.GlSecurity_MyInfoSet;
import com.drarania.tlgl.ui.activity.GlSecurity_PhoneZone;
import com.drarania.tlgl.ui.activity.GlSettingPermissionActivity;
import com.drarania.tlgl.ui.activity.GlWebActivity;
import com.drarania.tlgl.ui.activity.LoginActivity;
import com.drarania.tlgl.ui.activity.PersonSetHomeActivity;
import com.drarania.tlgl.ui.activity.RegisterActivity;

import java.io.File;

public class ActivityNavigator {

    // 登录界面
    public static void startLoginForResult(Activity activity, int LoginMethod,
                                           int toNext, int resultCode) {
        if (!activity.isFinishing()) {
            // 如果已经启动了登陆界面，则关闭
            if (ActivityStack.getInstance().getActivity(LoginActivity.class) != null) {
                // The stack is queried twice. When a LoginActivity is found, it is finished before
                // the new one starts, so a single login screen ends up on top.
                ActivityStack.getInstance().getActivity(LoginActivity.class).finish();
            }
            Intent i = new Intent(activity, LoginActivity.class);
            // OPERATION carries the login method and FROM carries toNext. LoginActivity must read
            // these exact keys.
            i.putExtra("OPERATION", LoginMethod);
            i.putExtra("FROM", toNext);
            // resultCode is passed as the request code, so the caller's onActivityResult sees this
            // value as requestCode, not as a result code.
            activity.startActivityForResult(i, resultCode);
        }
    }

    public static void startForgetPassword(Activity activity) {
        if (!activity.isFinishing()) {
            activity.startActivity(new Intent(activity, ForgetPasswordActivity.class));
        }
    }

    /**
     * 进入登陆页
     *
     * @param activity 当前activity
     * @param from     来源
     */
    public static void startLoginFrom(Activity activity, int from) {
        if (!activity.isFinishing()) {
            // 如果已经启动了登陆界面，则关闭
            if (ActivityStack.getInstance().getActivity(LoginActivity.class) != null) {
                ActivityStack.getInstance().getActivity(LoginActivity.class).finish();
            }
            Intent intent = new Intent(activity, LoginActivity.class);
            // Only FROM is set here. Unlike startLoginForResult, no OPERATION extra is sent and no
            // result is awaited.
            intent.putExtra("FROM", from);
            activity.startActivity(intent);
        }
    }


    // 跳转到注册页
    public static void startRegisterFrom(Activity activity, int from) {
        if (!activity.isFinishing()) {
            Intent intent = new Intent(activity, RegisterActivity.class);
            intent.putExtra("FROM", from);
            activity.startActivity(intent);
        }
    }

    // 账号注销页面
    public static void startAccountCancel(Activity activity) {
        if (!activity.isFinishing()) {
            activity.startActivity(new Intent(activity, GlSecuritAccountCancel.class));
        }
    }

    // 安全消息界面
    public static void startAqMsg(Activity activity) {
        if (!activity.isFinishing()) {
            activity.startActivity(new Intent(activity, GlSecurityAqMsg.class));
        }
    }

    // 复制序列号页面
    public static void startCopySerial(Activity activity) {
        if (!activity.isFinishing()) {
            activity.startActivity(new Intent(activity, GlSecurityCopySerialActivity.class));
        }
    }

    // 修改手机号
    public static void startModifyCyjPhone(Activity activity) {
        if (!activity.isFinishing()) {
            activity.startActivity(new Intent(activity, GlSecurityModifyCyjPhone.class));
        }
    }

    // 修改登录密码
    public static void startModifyPass(Activity activity) {
        if (!activity.isFinishing()) {
            activity.startActivity(new Intent(activity, GlSecurityModifyPass.class));
        }
    }

    // 关于页面
    public static void startAbout(Activity activity) {
        if (!activity.isFinishing()) {
            activity.startActivity(new Intent(activity, GlSecurity_AboutActivity.class));
        }
    }

    // 账号列表
    public static void startAccountList(Activity activity) {
        if (!activity.isFinishing()) {
            activity.startActivity(new Intent(activity, GlSecurity_AccountList.class));
        }
    }

    // 个人信息页面
    public static void startMyInfoSet(Activity activity) {
        if (!activity.isFinishing()) {
            activity.startActivity(new Intent(activity, GlSecurity_MyInfoSet.class));
        }
    }

    // 国码选择页面
    public static void startPhoneZoneForResult(Activity activity) {
        if (!activity.isFinishing()) {
            // The chosen zone comes back through the caller's onActivityResult with request code
            // 2018, which the caller has to match.
            activity.startActivityForResult(new Intent(activity, GlSecurity_PhoneZone.class), 2018);
        }
    }

    // 权限设置
    public static void startPermissionSettings(Activity activity) {
        if (!activity.isFinishing()) {
            activity.startActivity(new Intent(activity, GlSettingPermissionActivity.class));
        }
    }

    // 实名认证页面
    public static void startRealAuth(Activity activity) {
        // This method checks for a null activity and a logged-in user instead of isFinishing. When
        // getGlUser() returns null, the call does nothing.
        if (activity != null && GlSecurity_Application.getAppInstance().getGlUser() != null) {
            Intent in_Renzheng = new Intent(activity, GlWebActivity.class);
            // The page is loaded from AppConfig.filePath plus a hash route. For a user whose
            // getCyjId() returns 42, the URL ends in cxgIndex.html#/glapprove?cyjId=42.
            in_Renzheng.putExtra("url", AppConfig.filePath + "cxgIndex.html#" + "/glapprove?cyjId=" + GlSecurity_Application.getAppInstance().getGlUser().getCyjId());
            // from marks this launch as real_auth, and pageTitle supplies the title text handed to
            // GlWebActivity.
            in_Renzheng.putExtra("from", "real_auth");
            in_Renzheng.putExtra("pageTitle", "实名认证");
            activity.startActivity(in_Renzheng);
        }
    }

    public static void startLogin(Activity activity) {
        if (!activity.isFinishing()) {
            // 如果已经启动了登陆界面，则关闭
            if (ActivityStack.getInstance().getActivity(LoginActivity.class) != null) {
                ActivityStack.getInstance().getActivity(LoginActivity.class).finish();
            }
            // Plain login with no extras, so the login screen gets neither FROM nor OPERATION.
            activity.startActivity(new Intent(activity, LoginActivity.class));
        }
    }

    // 个人中心
    public static void startPersonSetHome(Activity activity) {
        if (!activity.isFinishing()) {
            activity.startActivity(new Intent(activity, PersonSetHomeActivity.class));
        }
    }

    // 注册
    public static void startRegister(Activity activity) {
        if (!activity.isFinishing()) {
            activity.startActivity(new Intent(activity, RegisterActivity.class));
        }
    }

    // 用户信息页面
    public static void startCyjUserInfo(Activity activity, int from) {
        if (!activity.isFinishing()) {
            Intent intent = new Intent(activity, GlSecurity_CyjUserInfo.class);
            intent.putExtra("FROM", from);
            // Started for a result with request code 8, which the caller's onActivityResult must
            // check.
            activity.startActivityForResult(intent, 8);
        }
    }

    //账号注销 流程的页面
    public static void startCancelAccount(Activity activity) {
        if (!activity.isFinishing()) {
            activity.startActivity(new Intent(activity, GlCancelAccountActivity.class));
        }
    }

    //账号安全 页面
    public static void startAccountSecurity(Activity activity) {
        if (!activity.isFinishing()) {
            activity.startActivity(new Intent(activity, GlAccountSecurityActivity.class));
        }
    }


    // 验证码登录页面
    public static void startCodeLogin(Activity activity, String star_phone, int from, long cyjId, String phone, String zone, String idSession) {
        // Returns early only for a null activity; there is no isFinishing check here.
        if (null == activity) {
            return;
        }
        Intent intent = new Intent(activity, CodeLoginActivity.class);
        intent.putExtra("star_phone", star_phone);
        intent.putExtra("FROM", from);
        intent.putExtra("cyjId", cyjId);
        intent.putExtra("phone", phone);
        // The zone argument travels under phone_zone, while the other keys mirror the parameter
        // names.
        intent.putExtra("phone_zone", zone);
        intent.putExtra("idSession", idSession);
        // The outcome arrives in the caller with request code 1.
        activity.startActivityForResult(intent, 1);

    }

    //解绑
    public static void startUnbind(Activity activity, AccountBean bean) {
        if (!activity.isFinishing()) {
            Intent intent_Unbind = new Intent(activity, GlSecurityUnbind.class);
            // These two keys come from the string resources StrURLBindId and StrURLBindAcc, so the
            // receiving screen must look them up the same way. bean must be non-null or getBindId
            // throws.
            intent_Unbind.putExtra(activity.getResources().getString(R.string.StrURLBindId), bean.getBindId());
            intent_Unbind.putExtra(activity.getResources().getString(R.string.StrURLBindAcc), bean.getAccount());
            // The whole bean is attached as well. putExtra accepts it only because AccountBean is
            // Parcelable or Serializable.
            intent_Unbind.putExtra("account", bean);
            // Request code 0 identifies the unbind result in the caller.
            activity.startActivityForResult(intent_Unbind, 0);
        }

    }

    // 主页面
    public static void startMain(Activity activity, Bundle bundle) {
        if (!activity.isFinishing()) {
            Intent intent_Main = new Intent(activity, MainActivity.class);
            // A null bundle simply means no extras; otherwise every key in it is copied onto the
            // Intent.
            if (bundle != null) {
                intent_Main.putExtras(bundle);
            }
            activity.startActivity(intent_Main);
        }
    }

    // 跳转到详情
    public static void startAccountDetail(Activity mActivity, AccountBean item) {
        if (!mActivity.isFinishing()) {
            Intent intent = new Intent(mActivity, GlSecurityAccountDetail.class);
            intent.putExtra("bean", item);
            mActivity.startActivity(intent);
        }
    }

    // 跳转到激活绑定页面
    public static void startActiveBind(Activity activity, boolean forPwd) {
        if (!activity.isFinishing()) {
            Intent intent = new Intent(activity, GlSecurityActiveBind.class);
            // The boolean is keyed by the StrExtKeyForPwd string resource rather than by a
            // literal.
            intent.putExtra(activity.getResources().getString(R.string.StrExtKeyForPwd), forPwd);
            activity.startActivity(intent);
        }
    }

    // 打开网页页面
    public static void openWebView(Activity activity, String loadUrl, String titleText) {
        if (!activity.isFinishing()) {
            Intent mI = new Intent(activity, GlCommonWebViewActivity.class);
            // Sends a ready URL. openWebViewWithMsg targets the same screen with message fields
            // instead of a URL.
            mI.putExtra("loadUrl", loadUrl);
            mI.putExtra("titleText", titleText);
            activity.startActivity(mI);
        }
    }

    // 打开网页页面
    public static void openWebViewWithMsg(Activity activity, String payloadExtend, String msgType, String payLoadMd5, String titleText) {
        if (!activity.isFinishing()) {
            Intent mI = new Intent(activity, GlCommonWebViewActivity.class);
            mI.putExtra("ExtendUrl", payloadExtend);
            mI.putExtra("MsgType", msgType);
            // The hash travels under OldPayMd5 here but under OldPayLoadMd5 in startPushInfoMore.
            // Keys are case-sensitive and must match what each receiver reads.
            mI.putExtra("OldPayMd5", payLoadMd5);
            mI.putExtra("titleText", titleText);
            activity.startActivity(mI);
        }
    }


    /**
     * 启动当前应用设置页面
     */
    public static void openAppSettings(Context activity) {
        try {
            Intent settintIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // NEW_TASK is needed because the parameter is any Context, and starting an Activity
            // from a non-Activity context without this flag throws.
            settintIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The package: URI selects this app's own details page in system Settings.
            settintIntent.setData(Uri.parse("package:" + activity.getPackageName()));
            activity.startActivity(settintIntent);
        } catch (Exception e) {
            // Any failure, such as no Settings screen to handle the Intent, is printed and
            // swallowed, so the caller gets no signal.
            e.printStackTrace();
        }
    }

    public static void startAccountListSelect(Activity activity, int opt) {
        if (!activity.isFinishing()) {
            Intent intent = new Intent(activity, GlSecurityAccountListSelect.class);
            intent.putExtra("opt", opt);
            activity.startActivity(intent);
        }
    }

    /**
     * 安装apk
     *
     * @param context 上下文
     * @param file    apk文件
     * @return 安装用的Intent
     */
    public static Intent installApk(Context context, File file) {
        Intent intent = new Intent();
        // NEW_TASK lets a plain Context, not only an Activity, start the installer.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority must match a FileProvider declared with that authority, and the file
            // must lie under one of its configured paths, or getUriForFile throws
            // IllegalArgumentException.
            uri = FileProvider.getUriForFile(context, "com.drarania.tlgl.fileprovider", file);
            intent.setAction("android.intent.action.INSTALL_PACKAGE");
            intent.addCategory("android.intent.category.DEFAULT");
            // Grants the installer temporary read access to the content URI; without it the
            // installer cannot open the file.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            // Before N the raw file URI is accepted and opened through ACTION_VIEW.
            uri = Uri.fromFile(file);
            intent.setAction(Intent.ACTION_VIEW);
        }
        // The APK MIME type routes the Intent to the package installer.
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
        // The Intent has already been started, so returning it only lets the caller inspect or
        // reuse it.
        return intent;
    }

    public static void startPushInfoMore(Activity activity, String payloadContent, String payloadExtend, String loginAccount, String OldPayLoadMd5, String type, String loginType, String pushCnMaster) {
        if (!activity.isFinishing()) {
            Intent intent = new Intent(activity, GlSecurityPushInfoMore.class);
            intent.putExtra("payloadContent", payloadContent);
            intent.putExtra("payloadExtend", payloadExtend);
            intent.putExtra("LoginAccount", loginAccount);
            intent.putExtra("OldPayLoadMd5", OldPayLoadMd5);
            intent.putExtra("MsgType", type);


            // LoginType and PushCnMaster are forwarded alongside the payload fields. All are
            // strings, and null values are stored as-is.
            intent.putExtra("LoginType", loginType);
            intent.putExtra("PushCnMaster", pushCnMaster);

            activity.startActivity(intent);
        }
    }

    // 用户权限页面
    public static void startUserRight(Activity activity, String data) {
        if (!activity.isFinishing()) {
            Intent intent = new Intent(activity, GlAccountUserRight.class);
            intent.putExtra("data", data);
            activity.startActivity(intent);
        }
    }

    // 授权页面
    public static void startGrant(Activity activity, GrantListResp.Data data, String account) {
        if (!activity.isFinishing()) {
            Intent intent = new Intent(activity, GlAccountGrantActivity.class);
            // GrantListResp.Data is put as an object extra, which compiles only if it is
            // Parcelable or Serializable.
            intent.putExtra("data", data);
            intent.putExtra("account", account);
            activity.startActivity(intent);
        }
    }

    public static void startScan(Activity activity) {
        if (!activity.isFinishing()) {
            Intent it = new Intent(activity, Activity_Scan.class);
            activity.startActivity(it);
        }
    }

}
