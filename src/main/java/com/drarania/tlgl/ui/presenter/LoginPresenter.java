/*
 * Runs the login screen's server calls and turns each result into a view callback. The HTTP error
 * handlers share one rule: status 500 is ignored, and other statuses reach the view as result "99"
 * or as an account error. Non-HTTP errors only hide the loading indicator. loginByTicket falls
 * back to login(false) on status 550. runAtomChain chains token validation, the session key and an
 * account-status refresh on the request scheduler.
 */
package com.drarania.tlgl.ui.presenter;

import android.os.Build;
import android.util.Base64;

import com.drarania.tlgl.base.BasePresenterImpl;
import com.drarania.tlgl.ui.viewContract.LoginContract$Presenter;

import rxhttp.wrapper.exception.HttpStatusCodeException;

import io.reactivex.schedulers.Schedulers;

import unnamed.AppConfig3;
import unnamed.ApiRequests;
import unnamed.HttpCall;
import unnamed.LoginView;
import unnamed.StringUtils;
import unnamed.TimeFormatter;

public class LoginPresenter extends BasePresenterImpl<LoginView> implements LoginContract$Presenter {

    /**
     * isAccountLogin chooses between two paths. A silent key refresh stores the id and key
     * whatever the response says. An account login stores them only on success and then notifies
     * the view.
     */
    public void login(boolean isAccountLogin) {
        view.showLoading();
        final String p1 = StringUtils.toHex(Build.MODEL);//当前登录用户的手机机型(手机型号)

        // Base64.DEFAULT wraps lines and ends the text with a newline. The key's bytes use the
        // platform default charset.
        final String p2 = Base64.encodeToString(AppConfig3.getMdLoginKey().getBytes(),
                Base64.DEFAULT);
        ApiRequests.getLoginKey(getLifecycleOwner(), p1, p2).subscribe(response -> {
            view.hideLoading();
            if (!isAccountLogin) {
                AppConfig3.setLoginId(response.getId());
                AppConfig3.setLoginKey(response.getKey());
                return;
            }
            if (response.isSuccess()) {
                AppConfig3.setLoginId(response.getId());
                AppConfig3.setLoginKey(response.getKey());
                if (isAccountLogin)
                    view.onLoginKeyResponse(response);
            } else {
                // A failed key request for an account login is reported to the view as code "99".
                view.onLoginError("99", null);
            }

        }, error -> {
            view.hideLoading();
            if (error instanceof HttpStatusCodeException) {
                try {
                    // A non-numeric status code lands in the NumberFormatException branch and is
                    // only printed.
                    Integer code = Integer.valueOf(((HttpStatusCodeException) error).getStatusCode());
                    if (code != 500) {
                        view.onLoginError("99", null);
                    }
                } catch (NumberFormatException n) {
                    n.printStackTrace();
                }
            }
        });
    }

    /**
     * On success, the view gets the result before the loading indicator is hidden.
     */
    public void loginByTicket(String randStr) {
        view.showLoading();
        ApiRequests.userLogin(getLifecycleOwner(), randStr).subscribe(resp -> {
            view.onUserLoginResponse(resp);
            view.hideLoading();
        }, error -> {
            view.hideLoading();
            if (error instanceof HttpStatusCodeException) {
                try {
                    Integer code = Integer.valueOf(((HttpStatusCodeException) error).getStatusCode());
                    // Status 550 starts login(false), which shows the loading indicator again and
                    // refreshes the stored id and key without further view callbacks.
                    if (code == 550) {
                        login(false);
                    } else if (code != 500) {
                        view.onLoginError("99", null);
                    }
                } catch (NumberFormatException n) {
                    n.printStackTrace();
                }
            }
        });
    }

    /**
     * Unlike the other requests, this one does not show the loading indicator first, though both
     * paths hide it.
     */
    public void queryAccountStatus(String appCode) {
        ApiRequests.userLogin2(getLifecycleOwner(), appCode).subscribe(resp -> {
            view.onUserInfoResponse(resp);
            view.hideLoading();
        }, error -> {
            view.hideLoading();
            if (error instanceof HttpStatusCodeException) {
                try {
                    Integer code = Integer.valueOf(((HttpStatusCodeException) error).getStatusCode());
                    if (code != 500) {
                        view.onLoginError("99", null);
                    }
                } catch (NumberFormatException n) {
                    n.printStackTrace();
                }
            }
        });
    }

    /**
     * Only syncs the server time; nothing here clears login state.
     */
    public void logout() {
        /**
         *  同步服务器时间
         */
        ApiRequests.syncServerTime(getLifecycleOwner()).subscribe();
    }

    /**
     * Each step waits for the previous one and ignores its value. r is sent as a decimal string,
     * so 3 becomes "3". The chain is not bound to a lifecycle owner, and no error handler is
     * passed.
     */
    public void runAtomChain(int r) {
        HttpCall.just(1).subscribeOn(Schedulers.io()).flatMap(integer -> {
            return ApiRequests.validateToken();
        }).flatMap(bean -> {
            return ApiRequests.getSessionKey(true);
        }).flatMap(bean -> {
            /** 当前本地时间与缓存的时间 */
            if (!TimeFormatter.isSameDay(AppConfig3.getAccStatus(), System.currentTimeMillis())) {

                return ApiRequests.queryAccountStatus(r + "").map(response -> {
                    return 1;
                });
            }
            return HttpCall.just(1);
        }).subscribe();
    }

    /**
     * The user id is prefixed, so 42 becomes "cyj_42". Only a successful result reaches the view.
     */
    public void fetchCode(int userId) {
        ApiRequests.queryUserInfoWithDefault(getLifecycleOwner(), "cyj_" + userId, "1")
                .subscribe(bean -> view.onAtomRetResponse(bean));
    }

    /**
     * The server's own code is passed on together with the account. An HTTP error other than 500
     * goes to onSecretReady instead.
     */
    public void checkAccount(String account) {
        ApiRequests.checkLogin(getLifecycleOwner(), account)
                .subscribe(resp -> view.onCodeMessage(resp.getCode(), account),
                        e -> {
                            if (e instanceof HttpStatusCodeException) {
                                try {
                                    Integer code = Integer.valueOf(((HttpStatusCodeException) e).getStatusCode());
                                    if (code != 500) {
                                        view.onSecretReady(account);
                                    }
                                } catch (NumberFormatException n) {
                                    n.printStackTrace();
                                }
                            }
                        });
    }


}
