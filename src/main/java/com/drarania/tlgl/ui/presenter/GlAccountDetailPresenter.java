/*
 * Ties BasePresenterImpl to AccountDetailView for the GlAccountDetailContract presenter role,
 * with no fields or methods of its own.
 */
package com.drarania.tlgl.ui.presenter;

import com.drarania.tlgl.base.BasePresenterImpl;
import com.drarania.tlgl.ui.viewContract.GlAccountDetailContract$Presenter;

import unnamed.AccountDetailView;

public class GlAccountDetailPresenter extends BasePresenterImpl<AccountDetailView>
        implements GlAccountDetailContract$Presenter {
}
