/*
 * Handles account cancellation in two steps. requestCancelAccount asks the server for a code for
 * the current user's id. On success it starts a 60-second countdown that keeps the code button
 * disabled and shows the seconds left. cancelAccount then sends that code, with the cancel button
 * disabled while the call runs. Each observer is built with this presenter and calls the base
 * callbacks before updating the view.
 */
package com.drarania.tlgl.ui.presenter;

import com.drarania.tlgl.R;
import com.drarania.tlgl.base.BasePresenterImpl;
import com.drarania.tlgl.bean.BaseCancelBean;
import com.drarania.tlgl.ui.viewContract.GlCancelAccountContract$Presenter;

import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import unnamed.AppFlags;
import unnamed.BaseBeanObserver;
import unnamed.BaseObserver;
import unnamed.HttpCall;
import unnamed.ApiRequests;
import unnamed.CancelAccountView;

public class GlCancelAccountPresenter extends BasePresenterImpl<CancelAccountView>
        implements GlCancelAccountContract$Presenter {
    public void requestCancelAccount() {
        ApiRequests.requestCancelCode(getLifecycleOwner(), AppFlags.glUser.getCyjId())
                .subscribe(new BaseBeanObserver<BaseCancelBean>(this) {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        // The button is disabled as soon as the request is subscribed, so it
                        // cannot start a second request while one is pending.
                        view.setCodeButtonEnabled(false);
                    }

                    @Override
                    public void onFailure(BaseCancelBean baseBean) {
                        super.onFailure(baseBean);
                        view.hideLoading();
                        // Failure and error both re-enable the button so the user can ask again.
                        view.setCodeButtonEnabled(true);
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        view.hideLoading();
                        view.setCodeButtonEnabled(true);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        view.hideLoading();
                    }

                    @Override
                    public void onSuccess(BaseCancelBean baseCancelBean) {
                        view.hideLoading();
                        // Success leaves the button disabled. The countdown's completion is what
                        // enables it again.
                        triggerCountdown();
                        view.showMessage(baseCancelBean.getMSG());

                    }
                });
    }

    /**
     * 触发发送验证码时
     */
    public final void triggerCountdown() {
         // Emits 0 through 60 (61 values), the first at once and then one per second, on the main
         // thread so the view can be updated. aLong 0 shows 60 seconds left, and aLong 60 shows 0.
         // Completion restores the original text, color and enabled state.
         HttpCall.intervalRange(0, 61, 0, 1, TimeUnit.SECONDS)
                 .observeOn(AndroidSchedulers.mainThread())
                 .subscribe(new BaseObserver<Long>(this) {
                     @Override
                     public void onSubscribe(Disposable disposable) {
                         super.onSubscribe(disposable);
                         view.setCodeButtonEnabled(false);
                     }

                     @Override
                     public void onSuccess(Long aLong) {
                         view.setCodeButtonText((60 - aLong) + "秒后可重新获取");
                         // The gray note color is set on every tick. onComplete switches the text
                         // back to graytitle.
                         view.setCodeButtonTextColor(view.getContext().getResources().getColor(R.color.new_color_gray_note));

                     }

                     @Override
                     public void onComplete() {
                         super.onComplete();
                         view.setCodeButtonText("获取验证码");
                         view.setCodeButtonEnabled(true);
                         view.setCodeButtonTextColor(view.getContext().getResources().getColor(R.color.graytitle));
                     }

                 });
    }

    /**
     * Sends the entered code for the current user's id. The cancel button is disabled while the
     * call runs and enabled again on success, completion or error. Only success calls
     * onAccountCancelled.
     */
    public void cancelAccount(String code) {
        ApiRequests.cancelAccount(getLifecycleOwner(), AppFlags.glUser.getCyjId(),code)
        .subscribe(new BaseBeanObserver<BaseCancelBean>(this) {
            @Override
            public void onSubscribe(Disposable disposable) {
                super.onSubscribe(disposable);
                view.setCancelButtonEnabled(false);
            }

            @Override
            public void onSuccess(BaseCancelBean baseCancelBean) {
                view.setCancelButtonEnabled(true);
                view.onAccountCancelled();
            }
            @Override
            public void onComplete() {
                super.onComplete();
                view.setCancelButtonEnabled(true);
            }
            @Override
            public void onError(Throwable t) {
                super.onError(t);
                view.setCancelButtonEnabled(true);
            }
        }
        );

    }
}
