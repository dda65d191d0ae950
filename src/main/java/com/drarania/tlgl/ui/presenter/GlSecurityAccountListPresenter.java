/*
 * Supports the bound-account list. loadAccounts copies the accounts from ZZBUtil into a shared
 * list, and checkAccountStatus asks the server how many bindings are allowed. On ret 27 it records
 * the allowed count in AppConfig3.
 */
package com.drarania.tlgl.ui.presenter;

import android.app.Activity;

import com.drarania.tlgl.base.BasePresenterImpl;
import com.drarania.tlgl.bean.AccountBean;
import com.drarania.tlgl.ui.viewContract.GlSecurityAccountListContract$Presenter;
import com.drarania.tlgl.utils.ZZBUtil;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiRequests;
import unnamed.AppConfig3;
import unnamed.AtomResultView;

public class GlSecurityAccountListPresenter extends BasePresenterImpl<AtomResultView> implements GlSecurityAccountListContract$Presenter {
    public List<AccountBean> accounts = new ArrayList<>();

    /**
     * 获取所有绑定账号
     */
    @Override
    public List<AccountBean> loadAccounts(Activity context) {
        // Cleared first so repeated loads do not duplicate entries; the returned list is the field
        // itself.
        accounts.clear();
        accounts.addAll(ZZBUtil.loadAccountList(context));
        return accounts;
    }

    /**
     * 检测账号绑定可信码个数及绑定个数
     */
    @Override
    public void checkAccountStatus() {
        view.showLoading();
        ApiRequests.verifyBindLimit(getLifecycleOwner())
                .subscribe(atomRetInfoBean -> {
                    // A ret of 27 carries the allowed count. The count comes from getStrewObj
                    // when it is an Integer and otherwise defaults to 5, so a String "3" still
                    // stores 5.
                    if (atomRetInfoBean.getRet() == 27) {
                        Object strewObj = atomRetInfoBean.getStrewObj();
                        int bindCount = 5;
                        if (strewObj instanceof Integer) {
                            bindCount = (Integer) strewObj;
                        }
                        AppConfig3.setBindCount(bindCount);
                        view.onAtomError();
                        view.hideLoading();
                    } else {
                        view.onAtomResult(atomRetInfoBean);
                        view.hideLoading();
                    }
                }, throwable -> {
                    // Errors only hide the spinner; the view gets neither result callback.
                    view.hideLoading();
                });
    }

}
