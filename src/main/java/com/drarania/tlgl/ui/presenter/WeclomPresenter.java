/*
 * Declares the presenter bound to ApiEnvView, adding nothing to BasePresenterImpl.
 */
package com.drarania.tlgl.ui.presenter;

import com.drarania.tlgl.base.BasePresenterImpl;
import com.drarania.tlgl.ui.viewContract.WeclomContract$Presenter;

import unnamed.ApiEnvView;

public class WeclomPresenter extends BasePresenterImpl<ApiEnvView> implements WeclomContract$Presenter {
}
