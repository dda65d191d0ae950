/*
 * Presenter for the password-change screen, typed to ModifyPassView; all behavior comes from
 * BasePresenterImpl.
 */
package com.drarania.tlgl.ui.presenter;

import com.drarania.tlgl.base.BasePresenterImpl;
import com.drarania.tlgl.ui.viewContract.GlSecurityModifyPassContract$Presenter;

import unnamed.ModifyPassView;

public class GlSecurityModifyPassPresenter extends BasePresenterImpl<ModifyPassView> implements GlSecurityModifyPassContract$Presenter {
}
