/*
 * Builds and shows the app's dialog fragments on a FragmentManager: the image captcha, the grant
 * account input, the loading indicator, the privacy consent, the login reminder and the real-name
 * prompt. A failing show, for example after the state is saved, is only printed, and the dialog
 * is returned unshown.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.drarania.tlgl.ui.dialog.CaptChaDialog;
import com.drarania.tlgl.ui.dialog.CommonTipDialog;
import com.drarania.tlgl.ui.dialog.GrantAccountDialog;
import com.drarania.tlgl.ui.dialog.LoadingDialog;
import com.drarania.tlgl.ui.dialog.LoginReminderDialog;
import com.drarania.tlgl.ui.dialog.RealAuthDialog;

public final class CaptchaDialogs {

    public static void showSafely(FragmentManager fm, DialogFragment dialog, String tag) {
        try {
            dialog.show(fm, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 图片验证码对话框，image 为 Base64 编码的验证码图片
     */
    public static CaptChaDialog showCaptchaDialog(FragmentManager fm, CaptChaDialog.CaptChaListener listener, String image) {
        CaptChaDialog dialog = new CaptChaDialog();
        Bundle bundle = new Bundle();
        bundle.putString("verifyCodeImage", image);
        dialog.setArguments(bundle);
        dialog.setOnCaptChaListener(listener);
        showSafely(fm, dialog, CaptChaDialog.class.getSimpleName());
        return dialog;
    }

    public static GrantAccountDialog showGrantAccountDialog(FragmentManager fm, GrantAccountDialog.OnAccountConfirmListener listener) {
        GrantAccountDialog dialog = new GrantAccountDialog();
        dialog.setOnAccountConfirmListener(listener);
        showSafely(fm, dialog, GrantAccountDialog.class.getSimpleName());
        return dialog;
    }

    /**
     * 加载框，与 MVPBaseActivity/MVPBaseFragment 查找时使用同一个 tag
     */
    public static LoadingDialog showLoading(FragmentManager fm) {
        LoadingDialog dialog = new LoadingDialog();
        showSafely(fm, dialog, "tag_loading");
        return dialog;
    }

    /**
     * 隐私政策对话框：同意时交给 agreeListener，不同意则关闭当前页面。text 为空时显示默认说明。
     */
    public static CommonTipDialog showPrivacyDialog(FragmentManager fm, String text, final View.OnClickListener agreeListener) {
        final CommonTipDialog dialog = new CommonTipDialog();
        dialog.setArguments(tipArguments("用户协议与隐私政策", TextUtils.isEmpty(text)
                ? "欢迎使用！在使用前，请您仔细阅读《用户协议》与《隐私政策》，了解我们如何收集、使用和保护您的个人信息。点击“同意”即表示您已阅读并同意上述协议。"
                : text, "同意", true));
        dialog.setOnCommonTipListener(new CommonTipDialog.CommonTipListener() {
            @Override
            public void onConfirm() {
                agreeListener.onClick(null);
            }

            @Override
            public void onCancel() {
                FragmentActivity activity = dialog.getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        });
        showSafely(fm, dialog, "tag_PrivacyDialog");
        return dialog;
    }

    public static LoginReminderDialog showReminderDialog(FragmentManager fm, final LoginReminderDialog.OnConfirmListener listener) {
        LoginReminderDialog dialog = new LoginReminderDialog();
        dialog.setArguments(tipArguments("登录提醒", "当前登录需要您的确认，是否继续登录？", "继续登录", true));
        dialog.setOnCommonTipListener(new CommonTipDialog.CommonTipListener() {
            @Override
            public void onConfirm() {
                listener.onConfirm();
            }

            @Override
            public void onCancel() {
            }
        });
        showSafely(fm, dialog, LoginReminderDialog.class.getSimpleName());
        return dialog;
    }

    /**
     * 实名认证提示框，showCancel 决定是否显示取消按钮；确认后打开实名认证页面
     */
    public static RealAuthDialog update(FragmentManager fm, boolean showCancel) {
        final RealAuthDialog dialog = new RealAuthDialog();
        dialog.setArguments(tipArguments("实名认证", TextUtils.isEmpty(RealAuthDialog.toast)
                ? "根据国家相关规定，请先完成实名认证。" : RealAuthDialog.toast, "去认证", showCancel));
        dialog.setOnCommonTipListener(new CommonTipDialog.CommonTipListener() {
            @Override
            public void onConfirm() {
                ActivityNavigator.startRealAuth(dialog.getActivity());
            }

            @Override
            public void onCancel() {
            }
        });
        showSafely(fm, dialog, RealAuthDialog.class.getSimpleName());
        return dialog;
    }

    /**
     * The keys CommonTipDialog reads in onCreate.
     */
    public static Bundle tipArguments(String title, String message, String confirmText, boolean showCancel) {
        Bundle bundle = new Bundle();
        bundle.putString("title_msg", title);
        bundle.putString("title_info_msg", message);
        bundle.putString("left_msg", confirmText);
        bundle.putBoolean("isShowCancel", showCancel);
        return bundle;
    }
}
