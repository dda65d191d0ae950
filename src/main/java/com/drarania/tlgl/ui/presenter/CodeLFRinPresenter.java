/*
 * Drives the code-login screen. Requests go through ApiRequests, bound to the presenter's
 * lifecycle owner, and results go to the view. Before a login call, a stored secret key must pass
 * a 128-character check. If it fails, refreshSecretKey is called and the call is made again once
 * the new key has arrived. The password is encrypted with that key before it is sent. Most error
 * handlers share one rule: loading is hidden, and an HTTP status other than 500 shows error "99".
 * A 500 or a non-HTTP error shows nothing.
 */
package com.drarania.tlgl.ui.presenter;

import android.os.Build;
import android.util.Base64;

import com.ixraro.zb.CYJSecure;
import com.drarania.tlgl.base.BasePresenterImpl;
import com.drarania.tlgl.bean.AtomRetBean;
import com.drarania.tlgl.bean.LoginKeyResponse;
import com.drarania.tlgl.bean.QueryAccountStatusResponse;
import com.drarania.tlgl.bean.UserResponse;
import com.drarania.tlgl.bean.VerificationCodeBean;
import com.drarania.tlgl.bean.VerifyCodeImageBean;
import com.drarania.tlgl.ui.viewContract.CodeLoginContract$Presenter;

import rxhttp.wrapper.exception.HttpStatusCodeException;

import io.reactivex.schedulers.Schedulers;
import unnamed.TimeFormatter;
import unnamed.HttpCall;
import unnamed.CodeLoginView;
import unnamed.ApiRequests;
import unnamed.AppConfig3;
import unnamed.AccountStore;
import unnamed.StringUtils;

public class CodeLFRinPresenter extends BasePresenterImpl<CodeLoginView> implements CodeLoginContract$Presenter {

    /**
     * 密钥失效时待发的登录请求，新密钥到达后由 refreshSecretKey 发出
     */
    public Runnable afterKeyRefresh;

    /**
     * Code 200 hands the bean to the view. Any other code shows error "92" with the server's
     * message.
     */
    public void fetchCaptcha(String account) {
        ApiRequests.getVerifyCodeImage(getLifecycleOwner(),account)
                .subscribe(bean -> {
                    if(bean.getCode()==200){
                        view.onVerifyCodeImage(bean);
                    }else{
                        view.handleRegisterError("92",null,bean.getMsg());
                    }
                },
                        (Throwable e) -> {
                            view.hideLoading();
                            if (e instanceof HttpStatusCodeException) {
                                try {
                                    // The status code is parsed into an int. A value that cannot
                                    // be parsed is only logged, and no error is shown.
                                    int errorCode = Integer.valueOf(((HttpStatusCodeException) e).getStatusCode());
                                    if (errorCode != 500) {
                                        view.handleRegisterError("99", null, null);
                                    }
                                } catch (NumberFormatException e1) {
                                    e1.printStackTrace();
                                }
                            }
                        })
        ;
    }

    /**
     * Shows loading first. Every exit path hides it again: the early return, success and failure.
     */
    public void loginWithCode(String pwd, String account, String code, String cCode) {
        view.showLoading();
        String secertKey = AppConfig3.getLoginKey();//先取出key
        // The key must be exactly 128 characters, each from 0-9, a-f, A-F or a comma, as the
        // character class is written.
        if(secertKey == null || (!secertKey.matches("[0-9,a-f,A-F]{128}"))){
            afterKeyRefresh = () -> loginWithCode(pwd, account, code, cCode);
            refreshSecretKey(false);
            secertKey = AppConfig3.getLoginKey();//更新后再取
        }
        // While the refresh runs the key still fails the check: no request is sent now, loading is
        // hidden, and the refresh makes this call again with the new key.
        if(secertKey == null || (!secertKey.matches("[0-9,a-f,A-F]{128}"))){
            view.hideLoading();
            return;
        }
        // Only the encrypted password is sent. The account, code and cCode go as given.
        String enc = CYJSecure.aesenc(pwd,secertKey);
        ApiRequests.loginWithCode(getLifecycleOwner(),enc,account,code,cCode)
                .subscribe((VerificationCodeBean keyResponse) -> {
                    // The account is passed back with the response so the view knows which account
                    // logged in.
                    view.onSendCodeResponse(keyResponse,account);
                    view.hideLoading();
                    },
                        (Throwable e) -> {
                            view.hideLoading();
                            if (e instanceof HttpStatusCodeException) {
                                try {
                                    int errorCode = Integer.valueOf(((HttpStatusCodeException) e).getStatusCode());
                                    if (errorCode != 500) {
                                        view.handleRegisterError("99", null, null);
                                    }
                                } catch (NumberFormatException e1) {
                                    e1.printStackTrace();
                                }
                            }
                        });
    }

    /**
     * Uses the same key check and refresh as loginWithCode but shows no loading itself. Only its
     * error path hides loading.
     */
    public void loginWithPassword(String pwd) {
        String secertKey = AppConfig3.getLoginKey();//先取出key
        if(secertKey == null || (!secertKey.matches("[0-9,a-f,A-F]{128}"))){
            afterKeyRefresh = () -> loginWithPassword(pwd);
            refreshSecretKey(false);
            secertKey = AppConfig3.getLoginKey();//更新后再取
        }
        if(secertKey == null || (!secertKey.matches("[0-9,a-f,A-F]{128}"))){
            return;
        }
        // For example, account id "1001" and password "abc" give "1001#abc", which is encrypted
        // with exaesenc before queryAccountStatus is called.
        String str = AppConfig3.getLoginId() + "#" + pwd;
        ApiRequests.queryAccountStatus(getLifecycleOwner(),CYJSecure.exaesenc(str,secertKey),3,"1")
                .subscribe((UserResponse response) -> {
                    // A failed response shows the server's return code as the error code. A
                    // successful one goes to onUserResponse.
                    if(!response.isSuccess()){
                        view.handleRegisterError(response.getRetCCode(),null,null);
                    }else{
                        view.onUserResponse(response);
                    }
                        },
                        (Throwable e) -> {
                            view.hideLoading();
                            if (e instanceof HttpStatusCodeException) {
                                try {
                                    int errorCode = Integer.valueOf(((HttpStatusCodeException) e).getStatusCode());
                                    if (errorCode != 500) {
                                        view.handleRegisterError("99", null, null);
                                    }
                                } catch (NumberFormatException e1) {
                                    e1.printStackTrace();
                                }
                            }
                        });
    }

    /**
     * With noticeView false, the returned id and key are stored without checking isSuccess, and
     * the view is not told; a login call waiting for the key is then made again if the key passes
     * the check. With true, they are stored and onSecretKeyReceived is called only on success. A
     * failed response shows "99".
     */
    public void refreshSecretKey(boolean noticeView) {
        view.showLoading();
        String model = StringUtils.toHex(Build.MODEL);
        // Base64.DEFAULT adds a line break to the encoded IP, and that text is sent as it is.
        String base64Ip = Base64.encodeToString(AppConfig3.getServerIp().getBytes(), Base64.DEFAULT);
        ApiRequests.requestSecretKey(getLifecycleOwner(),model,base64Ip)
                .subscribe((LoginKeyResponse response) -> {
                    view.hideLoading();
                    if(!noticeView){
                        AppConfig3.setLoginId(response.getId());
                        AppConfig3.setLoginKey(response.getKey());
                        Runnable next = afterKeyRefresh;
                        afterKeyRefresh = null;
                        if (next != null && response.getKey() != null && response.getKey().matches("[0-9,a-f,A-F]{128}")) {
                            next.run();
                        }
                    }else{
                        if(response.isSuccess()){
                            AppConfig3.setLoginId(response.getId());
                            AppConfig3.setLoginKey(response.getKey());
                            if(noticeView){
                                view.onSecretKeyReceived(response);
                            }
                        }else{
                            view.handleRegisterError("99",null,null);
                        }
                    }

                    },
                        (Throwable e) -> {
                            afterKeyRefresh = null;
                            view.hideLoading();
                            if (e instanceof HttpStatusCodeException) {
                                try {
                                    int errorCode = Integer.valueOf(((HttpStatusCodeException) e).getStatusCode());
                                    if (errorCode != 500) {
                                        view.handleRegisterError("99", null, null);
                                    }
                                } catch (NumberFormatException e1) {
                                    e1.printStackTrace();
                                }
                            }
                        });

    }

    /**
     * Sends the same key request as refreshSecretKey but never shows loading or an error. The id
     * and key are stored and onCodeKeyReceived is called only on success. Loading is hidden on every
     * outcome.
     */
    public void fetchKey() {
        String model = StringUtils.toHex(Build.MODEL);
        String base64Ip = Base64.encodeToString(AppConfig3.getServerIp().getBytes(), Base64.DEFAULT);
        ApiRequests.requestSecretKey(getLifecycleOwner(),model,base64Ip)
                .subscribe((LoginKeyResponse response) -> {
                            if(response.isSuccess()){
                                AppConfig3.setLoginId(response.getId());
                                AppConfig3.setLoginKey(response.getKey());
                                view.onCodeKeyReceived(response);
                            }
                            view.hideLoading();
                },
                        (Throwable throwable) -> {
                            view.hideLoading();
                        });
    }

    /**
     * Runs off the main thread and is not tied to the lifecycle owner. validateToken and then
     * getSessionKey(true) run in order, and their results are ignored. If the last send time
     * falls on the same day as now, the chain ends with 1. Otherwise a verification code is sent
     * to the account as a decimal string, for example 123 becomes "123".
     */
    public void checkSendInterval(long account) {
        HttpCall
                .just(1)
                .subscribeOn(Schedulers.io())
                .flatMap((Integer integer) -> ApiRequests.validateToken())
                .flatMap((AtomRetBean atomRetBean) -> ApiRequests.getSessionKey(true))
                .flatMap((AtomRetBean atomRetBean) -> {
                    if (TimeFormatter.isSameDay(AppConfig3.getLastSendTime(), System.currentTimeMillis())) {
                        return HttpCall.just(1);
                    } else {
                        return ApiRequests.sendVerificationCode(""+account).map((VerificationCodeBean codeBean) -> 1);
                    }
                })
                .subscribe();

    }

    public void fetchVerifyImage(long account) {
        // The account is prefixed with "cyj_", so 123 becomes "cyj_123". Only the success result
        // reaches the view.
        ApiRequests.requestVerifyImage(getLifecycleOwner(),"cyj_"+account,"1")
                .subscribe((VerifyCodeImageBean bean) -> {
                    view.onVerifyCodeImage(bean);
                });
    }

}
