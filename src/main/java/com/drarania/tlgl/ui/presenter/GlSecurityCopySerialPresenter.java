/*
 * Binds BasePresenterImpl to a CallbackListener view for the copy-serial screen, with no logic of
 * its own.
 */
package com.drarania.tlgl.ui.presenter;

import com.drarania.tlgl.base.BasePresenterImpl;
import com.drarania.tlgl.ui.viewContract.GlSecurityCopySerialContract$Presenter;

import unnamed.CallbackListener;

public class GlSecurityCopySerialPresenter extends BasePresenterImpl<CallbackListener> implements GlSecurityCopySerialContract$Presenter {
}
