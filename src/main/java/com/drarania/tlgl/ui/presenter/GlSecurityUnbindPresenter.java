/*
 * Presenter for UnbindView with no behavior of its own beyond BasePresenterImpl.
 */
package com.drarania.tlgl.ui.presenter;

import com.drarania.tlgl.base.BasePresenterImpl;
import com.drarania.tlgl.ui.viewContract.GlSecurityUnbindContract$Presenter;

import unnamed.UnbindView;

public class GlSecurityUnbindPresenter extends BasePresenterImpl<UnbindView> implements GlSecurityUnbindContract$Presenter {
}
