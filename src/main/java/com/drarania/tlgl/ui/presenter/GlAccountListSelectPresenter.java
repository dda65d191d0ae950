/*
 * Ties BasePresenterImpl to AccountListView for the GlAccountListSelectContract presenter
 * role. It keeps no fields and defines no methods beyond its constructor.
 */
package com.drarania.tlgl.ui.presenter;

import com.drarania.tlgl.base.BasePresenterImpl;
import com.drarania.tlgl.ui.viewContract.GlAccountListSelectContract$Presenter;

import java.util.ArrayList;

import unnamed.AccountListView;

public class GlAccountListSelectPresenter extends BasePresenterImpl<AccountListView>
        implements GlAccountListSelectContract$Presenter {

    public GlAccountListSelectPresenter() {
        new ArrayList<>();
    }

}
