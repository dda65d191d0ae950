/*
 * Submits a username and password to the server and shows the reply on UserInfoView.
 */
package com.drarania.tlgl.ui.presenter;

import com.drarania.tlgl.base.BasePresenterImpl;
import com.drarania.tlgl.ui.viewContract.GlSecurity_AccountContract$Presenter;

import unnamed.UserInfoView;
import unnamed.ApiRequests;

public class GlSecurity_AccountPresenter extends BasePresenterImpl<UserInfoView> implements GlSecurity_AccountContract$Presenter {
    @Override
    public void verifyAccount(String username, String password) {
        view.showLoading();
        // The server time sync is started but not awaited. addUserInfo is sent right after, so the
        // two requests may finish in either order.
        ApiRequests.syncServerTime(getLifecycleOwner()).subscribe();
        ApiRequests.addUserInfo(getLifecycleOwner(), username, password)
                .subscribe(resp -> {
                    view.hideLoading();
                    view.onResponse(resp);
                });
    }

}
