/*
 * Presenter for the about screen, typed to GlSecurityAboutView, inheriting everything from
 * BasePresenterImpl.
 */
package com.drarania.tlgl.ui.presenter;

import com.drarania.tlgl.base.BasePresenterImpl;
import com.drarania.tlgl.ui.viewContract.GlSecurity_AboutContract$Presenter;

import unnamed.GlSecurityAboutView;

public class GlSecurity_AboutPresenter extends BasePresenterImpl<GlSecurityAboutView> implements GlSecurity_AboutContract$Presenter {
}
