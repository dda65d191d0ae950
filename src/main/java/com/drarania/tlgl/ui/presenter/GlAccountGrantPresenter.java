package com.drarania.tlgl.ui.presenter;

import com.drarania.tlgl.base.BasePresenterImpl;
import com.drarania.tlgl.ui.viewContract.GlAccountGrantContract$Presenter;

import unnamed.GlAccountGrantView;

/**
 * 已授权页面
 */

public class GlAccountGrantPresenter extends BasePresenterImpl<GlAccountGrantView>
            implements GlAccountGrantContract$Presenter {



}
