/*
 * Presenter side of the account list: the requests the screen starts.
 */
package com.drarania.tlgl.ui.viewContract;

import android.app.Activity;

import com.drarania.tlgl.bean.AccountBean;

import java.util.List;

public interface GlSecurityAccountListContract$Presenter {
    List<AccountBean> loadAccounts(Activity context);

    void checkAccountStatus();
}
