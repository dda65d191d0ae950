/*
 * Runs the main tab screen's start-up checks and supplies its two tabs. checkUpdate either shows
 * the update dialog or moves on to checkRealAuth; it does the latter when there is no update or
 * the request fails. checkRealAuth stores the account's real-name flags in AccountStore and may
 * show a dialog.
 */
package com.drarania.tlgl.ui.presenter;

import com.drarania.tlgl.R;
import com.drarania.tlgl.base.BasePresenterImpl;
import com.drarania.tlgl.bean.IsRealAuthResp;
import com.drarania.tlgl.bean.TabData;
import com.drarania.tlgl.ui.viewContract.MainTabContract$Presenter;

import java.util.ArrayList;

import unnamed.AccountStore;
import unnamed.ApiRequests;
import unnamed.MainView;

public class MainTabPresenter extends BasePresenterImpl<MainView> implements MainTabContract$Presenter {

    /**
     * A shared list reused by getTabs; every caller gets this same instance.
     */
    public ArrayList<TabData> tabs = new ArrayList<>();


    public void checkUpdate() {
        //检查更新
        ApiRequests.checkUpdate(getLifecycleOwner())
                .subscribe(updateResp -> {
                    view.hideLoading();
                    view.markRealAuthRequired();
                    if (updateResp.isSuccess() && updateResp.getData() != null && updateResp.getData().isUpdate()) {
                        //有版本更新
                        view.showUpgradeDialog();
                    } else {
                        //无版本更新
                        checkRealAuth();
                    }
                }, throwable -> {
                    // A failed update check still runs the real-name check, but this path does not
                    // hide the loading indicator.
                    checkRealAuth();
                });
    }

    public ArrayList<TabData> getTabs() {

        // Clearing first makes the isEmpty test always pass, so every call rebuilds the two tabs
        // in place instead of adding duplicates.
        tabs.clear();
        if (tabs.isEmpty()) {
            tabs.add(new TabData("tag_home", "安全",
                            R.drawable.tabaq_selector));
            tabs.add(new TabData("tag_my", "我的", R.drawable.tabmy_selector));
        }
        return tabs;
    }

    public void checkRealAuth() {
        //是否实名
        ApiRequests.isRealAuth(getLifecycleOwner())
                .subscribe(realAuth -> {
                    if (realAuth.isSuccess()) {
                        IsRealAuthResp.Data data = realAuth.getData();
                        if (data != null) {
                            // The flags are stored whenever data is present, before the dialog
                            // decision.
                            AccountStore.setOpenWindow(data.isOpenWindow());
                            AccountStore.setRealCertificated(data.isRealCertificated());
                            AccountStore.setAdult(data.isAdult());
                            AccountStore.setToastFcm(data.getToastFcm());
                            // The dialog shows only for an uncertified account that has openWindow
                            // set. A failed response or null data leaves AccountStore untouched.
                            if (!data.isRealCertificated()) {
                                //未实名 是否开启弹窗
                                if (data.isOpenWindow()) {
                                    view.onRealAuthInfo(data);
                                }
                            }
                        }
                    }
                });
    }
}
