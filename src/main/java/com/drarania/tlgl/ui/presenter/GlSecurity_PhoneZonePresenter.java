/*
 * Loads the country and region phone codes for PhoneZoneView, showing a spinner while waiting.
 */
package com.drarania.tlgl.ui.presenter;

import com.drarania.tlgl.base.BasePresenterImpl;
import com.drarania.tlgl.ui.viewContract.GlSecurity_PhoneZoneContract$Presenter;

import unnamed.ApiRequests;
import unnamed.PhoneZoneView;

public class GlSecurity_PhoneZonePresenter extends BasePresenterImpl<PhoneZoneView> implements GlSecurity_PhoneZoneContract$Presenter {
    @Override
    public void loadPhoneZones() {
        view.showLoading();
        ApiRequests.loadCountryPhoneCodes(getLifecycleOwner())
                .subscribe(zones -> {
                    // An empty list is treated as a failure and toasted. hideLoading runs after
                    // either branch, and a thrown error only hides the spinner.
                    if (zones.size() > 0) {
                        view.showZones(zones);
                    } else {
                        view.showToast("获取国家地区失败");
                    }
                    view.hideLoading();
                }, throwable -> {
                    view.hideLoading();
                });

    }
}
