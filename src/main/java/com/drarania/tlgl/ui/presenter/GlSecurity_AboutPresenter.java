/*
 * Presenter for the about screen, typed to AboutView, inheriting everything from
 * BasePresenterImpl.
 */
package com.drarania.tlgl.ui.presenter;

import com.drarania.tlgl.base.BasePresenterImpl;
import com.drarania.tlgl.ui.viewContract.GlSecurity_AboutContract$Presenter;

import unnamed.AboutView;

public class GlSecurity_AboutPresenter extends BasePresenterImpl<AboutView> implements GlSecurity_AboutContract$Presenter {
}
