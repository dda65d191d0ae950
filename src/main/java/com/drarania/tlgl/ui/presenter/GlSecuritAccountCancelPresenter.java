/*
 * Backs the account cancellation screen: it builds two fixed description rows, loads the current
 * user's cancellation conditions from the server, and runs a countdown before the confirm button
 * is enabled. Each subscription makes the apply button unclickable with setApplyEnabled(false) when
 * it starts; it is clickable again when the request ends or the countdown completes. Both observers are
 * built with the presenter as their argument.
 */
package com.drarania.tlgl.ui.presenter;

import android.app.Activity;

import com.drarania.tlgl.R;
import com.drarania.tlgl.base.BasePresenterImpl;
import com.drarania.tlgl.bean.CxgCancelBean;
import com.drarania.tlgl.ui.viewContract.GlSecuritAccountCancelContract$Presenter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import unnamed.AppFlags;
import unnamed.ApiRequests;
import unnamed.BaseObserver;
import unnamed.AccountCancelView;
import unnamed.CollectionUtils;

public class GlSecuritAccountCancelPresenter extends BasePresenterImpl<AccountCancelView> implements GlSecuritAccountCancelContract$Presenter {
    /**
     * Shared with the caller: buildCancelItems clears and refills this same list and returns it,
     * so a reference the view holds sees each rebuild.
     */
    public List<CxgCancelBean.Stub> cancelItems = new ArrayList<>();

    @Override
    public List<CxgCancelBean.Stub> buildCancelItems(Activity activity) {
        cancelItems.clear();
        // Both rows use an empty second string; only the localized description text differs.
        CxgCancelBean.Stub des1 = new CxgCancelBean.Stub(activity.getString(R.string.cancel_des1), "");
        CxgCancelBean.Stub des2 = new CxgCancelBean.Stub(activity.getString(R.string.cancel_des2), "");
        cancelItems.add(des1);
        cancelItems.add(des2);
        return cancelItems;
    }

    @Override
    public void fetchCancelInfo() {
        // The user id here comes from AppFlags.glUser, not from the application instance as on the
        // phone-change screen.
        ApiRequests.unsubscribeCondition(getLifecycleOwner(), AppFlags.glUser.getCyjId())
                .subscribe(new BaseObserver<CxgCancelBean>(this) {
                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        // super.onError runs first; visibility is then restored so a failed
                        // request does not leave the screen hidden.
                        GlSecuritAccountCancelPresenter.this.view.hideLoading();
                        GlSecuritAccountCancelPresenter.this.view.showToast("网络异常请重试");
                        GlSecuritAccountCancelPresenter.this.view.setApplyEnabled(true);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        GlSecuritAccountCancelPresenter.this.view.setApplyEnabled(false);
                    }

                    @Override
                    public void onSuccess(CxgCancelBean bean) {
                        GlSecuritAccountCancelPresenter.this.view.hideLoading();
                        GlSecuritAccountCancelPresenter.this.view.setApplyEnabled(true);
                        // A null or empty DATA list, as judged by CollectionUtils.isEmpty, goes to
                        // onCancelConfirmed; anything else is handed to showCancelError as-is.
                        List<CxgCancelBean.Stub> list = bean.getDATA();
                        if (CollectionUtils.isEmpty(list)) {
                            GlSecuritAccountCancelPresenter.this.view.onCancelConfirmed();
                        } else {
                            GlSecuritAccountCancelPresenter.this.view.showCancelError(list);
                        }
                    }
                });
    }

    @Override
    public void startCancelCountdown() {
        // The arguments 0, 11, 0, 1 and TimeUnit.SECONDS pair with the 10 - aLong formula in
        // onSuccess. Changing the count without that constant shifts the displayed seconds. Results
        // are observed on AndroidSchedulers.mainThread() before any view call.
        Observable.intervalRange(0L, 11L, 0L, 1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Long>(this) {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // Completion drops the number from the button text, enables the button and
                        // reveals the content.
                        GlSecuritAccountCancelPresenter.this.view.setApplyText("注销账号");
                        GlSecuritAccountCancelPresenter.this.view.setAgreeEnabled(true);
                        GlSecuritAccountCancelPresenter.this.view.setApplyEnabled(true);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        GlSecuritAccountCancelPresenter.this.view.setApplyEnabled(false);
                    }

                    @Override
                    public void onSuccess(Long aLong) {
                        // 显示倒计时数字
                        long remainingSeconds = 10 - aLong;
                        // The shown value counts down from the tick: tick 0 shows 10 seconds, tick
                        // 3 shows 7, and tick 10 would show 0.
                        GlSecuritAccountCancelPresenter.this.view.setApplyText("注销账号（" + remainingSeconds + "秒）");
                    }
                });
    }

}
