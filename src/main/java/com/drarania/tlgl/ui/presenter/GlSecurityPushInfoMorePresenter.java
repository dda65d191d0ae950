/*
 * Looks up details for an IP address and hands the result to PushInfoMoreView.
 */
package com.drarania.tlgl.ui.presenter;

import com.drarania.tlgl.base.BasePresenterImpl;
import com.drarania.tlgl.ui.viewContract.GlSecurityPushInfoMoreContract$Presenter;

import unnamed.ApiRequests;
import unnamed.PushInfoMoreView;

public class GlSecurityPushInfoMorePresenter extends BasePresenterImpl<PushInfoMoreView> implements GlSecurityPushInfoMoreContract$Presenter {
    @Override
    public void loadPushInfo(String ip) {
        // hideLoading runs from the error, completion and subscription callbacks, so the spinner
        // clears as soon as the request starts. showPushInfo itself does not hide it.
        ApiRequests.getIpLocation(getLifecycleOwner(), ip)
                .subscribe(pushInfo -> view.showPushInfo(pushInfo),
                        throwable -> view.hideLoading(),
                        () -> view.hideLoading(),
                        d -> view.hideLoading());
    }
}
