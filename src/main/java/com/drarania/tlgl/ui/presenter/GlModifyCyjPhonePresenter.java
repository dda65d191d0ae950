/*
 * Drives the phone-number change screen: it requests an SMS code for the signed-in user, loads an
 * image verification code for a number, and submits the new number. Each server reply is routed to
 * a ModifyCyjPhoneView callback. All three requests are bound to getLifecycleOwner(), and the view
 * field comes from BasePresenterImpl.
 */
package com.drarania.tlgl.ui.presenter;

import android.text.TextUtils;

import com.drarania.tlgl.GlSecurity_Application;
import com.drarania.tlgl.base.BasePresenterImpl;
import com.drarania.tlgl.ui.viewContract.GlModifyCyjPhoneContract$Presenter;

import rxhttp.wrapper.exception.HttpStatusCodeException;

import unnamed.ApiRequests;
import unnamed.ModifyCyjPhoneView;

public class GlModifyCyjPhonePresenter extends BasePresenterImpl<ModifyCyjPhoneView> implements GlModifyCyjPhoneContract$Presenter {
    @Override
    public void modifyPhone(String value, String phone, String smsType, String sym) {
        view.showLoading();
        // The cyjId is read from the application instance at call time, so a GlUser must already
        // be set there before modifyPhone runs.
        ApiRequests.getSmsCode(getLifecycleOwner(), GlSecurity_Application.getAppInstance().getGlUser().getCyjId(), value, phone, smsType, sym)
                .subscribe(bean -> {
                    view.hideLoading();
                    // onCodeSent is reached only when RET is 0 and phone is null or empty. RET 0
                    // with a non-empty phone, or any non-zero RET, goes to onSendCodeResponse.
                    if (bean.getRET() == 0 && TextUtils.isEmpty(phone)) {
                        view.onCodeSent(bean, phone);
                    } else {
                        view.onSendCodeResponse(bean);
                    }
                }, throwable -> {
                    view.hideLoading();
                    // Only HTTP status errors can toast; any other failure just hides the spinner.
                    // A status of 500 stays silent, and a non-numeric status only prints a stack
                    // trace.
                    if (throwable instanceof HttpStatusCodeException) {
                        String statusCode = ((HttpStatusCodeException) throwable).getStatusCode();
                        try {
                            int code = Integer.valueOf(statusCode);
                            if (code != 500) {
                                view.showToast("短信验证码获取失败，请稍候再试");
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void loadImageVerifyCode(String phoneNumber) {
        ApiRequests.getVerifyCodeImage(getLifecycleOwner(), phoneNumber)
                .subscribe(imageBean -> {
                    // A code of 200 shows the image. Otherwise the server message is toasted,
                    // falling back to a fixed text when the message is null or empty. The error
                    // path below applies the same 500 and non-numeric rules as modifyPhone.
                    if (imageBean.getCode() == 200) {
                        view.onCaptchaImage(imageBean);
                    } else {
                        if (!TextUtils.isEmpty(imageBean.getMsg())) {
                            view.showToast(imageBean.getMsg());
                        } else {
                            view.showToast("图形验证码获取失败，请稍候再试");
                        }
                    }
                }, throwable -> {
                    if (throwable instanceof HttpStatusCodeException) {
                        String statusCode = ((HttpStatusCodeException) throwable).getStatusCode();
                        try {
                            int code = Integer.valueOf(statusCode);
                            if (code != 500) {
                                view.showToast("图形验证码获取失败，请稍候再试");
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }

                });
    }

    @Override
    public void changePhone(boolean isLogin, String phone) {
        ApiRequests.changeUserPhone(getLifecycleOwner(), GlSecurity_Application.getAppInstance().getGlUser().getCyjId(), phone, isLogin)
                .subscribe(atomRetInfoBean -> {
                    // A ret of 27 asks the view for further verification instead of a result;
                    // every other ret, success or not, goes to onChangeResult.
                    if (atomRetInfoBean.getRet() == 27) {
                        view.onPhoneResult(atomRetInfoBean);
                    } else {
                        view.onChangeResult(atomRetInfoBean);
                    }
                }, throwable -> view.showToast("更换手机号失败，请稍候再试"));
    }
}
