/*
 * View side shared by the code login, forgot-password and register screens, which all run on
 * CodeLFRinPresenter: send-code result, error codes, code key and secret key, user reply,
 * captcha image and atom result.
 */
package unnamed;

import com.drarania.tlgl.bean.AtomRetBean;
import com.drarania.tlgl.bean.LoginKeyResponse;
import com.drarania.tlgl.bean.UserResponse;
import com.drarania.tlgl.bean.VerificationCodeBean;
import com.drarania.tlgl.bean.VerifyCodeImageBean;

public interface CodeLoginView extends BaseCallback {
    // 发送验证码结果，sendType 为空且 result 为 0 时开始倒计时
    void onSendCodeResponse(VerificationCodeBean bean, String sendType);

    // 错误码处理
    void handleRegisterError(String resultCode, VerificationCodeBean bean, String errMsg);

    void onCodeKeyReceived(LoginKeyResponse response);

    void onSecretKeyReceived(LoginKeyResponse response);

    void onUserResponse(UserResponse response);

    void onVerifyCodeImage(VerifyCodeImageBean bean);

    void onAtomResult(AtomRetBean bean);
}
