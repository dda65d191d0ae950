/*
 * View side of the bound phone change screen: SMS code sent, send-code reply, captcha image and
 * the change result. Failures arrive through BaseCallback.showToast.
 */
package unnamed;

import com.drarania.tlgl.bean.AtomRetBean;
import com.drarania.tlgl.bean.VerifyCodeImageBean;

public interface ModifyCyjPhoneView extends BaseCallback {
    void onCodeSent(AtomRetBean bean, String phone);

    void onSendCodeResponse(AtomRetBean bean);

    void onCaptchaImage(VerifyCodeImageBean verifyCode);

    void onChangeResult(AtomRetBean bean);

    // 需要进一步验证
    void onPhoneResult(AtomRetBean bean);
}
