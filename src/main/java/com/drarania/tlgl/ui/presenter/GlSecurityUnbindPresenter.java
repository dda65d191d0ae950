/*
 * Presenter for GlSecurityUnbindView with no behavior of its own beyond BasePresenterImpl.
 */
package com.drarania.tlgl.ui.presenter;

import com.drarania.tlgl.base.BasePresenterImpl;
import com.drarania.tlgl.ui.viewContract.GlSecurityUnbindContract$Presenter;

import unnamed.GlSecurityUnbindView;

public class GlSecurityUnbindPresenter extends BasePresenterImpl<GlSecurityUnbindView> implements GlSecurityUnbindContract$Presenter {
}
