/*
 * Looks up details for an IP address and hands the result to GlSecurityPushInfoMoreView.
 */
package com.drarania.tlgl.ui.presenter;

import com.drarania.tlgl.base.BasePresenterImpl;
import com.drarania.tlgl.ui.viewContract.GlSecurityPushInfoMoreContract$Presenter;

import unnamed.ApiRequests;
import unnamed.GlSecurityPushInfoMoreView;

public class GlSecurityPushInfoMorePresenter extends BasePresenterImpl<GlSecurityPushInfoMoreView> implements GlSecurityPushInfoMoreContract$Presenter {
    @Override
    public void loadPushInfo(String ip) {
        // hideLoading runs from the error, completion and subscription callbacks, so the spinner
        // clears as soon as the request starts. onCityResolved itself does not hide it.
        ApiRequests.getIpLocation(getLifecycleOwner(), ip)
                .subscribe(pushInfo -> view.onCityResolved(pushInfo),
                        throwable -> view.hideLoading(),
                        () -> view.hideLoading(),
                        d -> view.hideLoading());
    }
}
