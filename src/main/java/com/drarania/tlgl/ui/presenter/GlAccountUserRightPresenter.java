package com.drarania.tlgl.ui.presenter;

import com.drarania.tlgl.base.BasePresenterImpl;
import com.drarania.tlgl.ui.viewContract.GlAccountUserRightContract$Presenter;

import unnamed.AccountUserRightView;

public class GlAccountUserRightPresenter extends BasePresenterImpl<AccountUserRightView>
        implements GlAccountUserRightContract$Presenter{
}
