package com.drarania.tlgl.ui.presenter;

import com.drarania.tlgl.base.BasePresenterImpl;
import com.drarania.tlgl.ui.viewContract.GlAccountUserRightContract$Presenter;

import unnamed.GlAccountUserRightView;

public class GlAccountUserRightPresenter extends BasePresenterImpl<GlAccountUserRightView>
        implements GlAccountUserRightContract$Presenter{
}
