/*
 * Presenter for AqMsgView that contributes nothing beyond what BasePresenterImpl provides.
 */
package com.drarania.tlgl.ui.presenter;

import com.drarania.tlgl.base.BasePresenterImpl;
import com.drarania.tlgl.ui.viewContract.GlSecurityAqMsgContract$Presenter;

import unnamed.AqMsgView;

public class GlSecurityAqMsgPresenter extends BasePresenterImpl<AqMsgView> implements GlSecurityAqMsgContract$Presenter {
}
