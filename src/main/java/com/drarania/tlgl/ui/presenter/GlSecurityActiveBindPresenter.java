/*
 * Presenter for the active-bind screen, typed to ActiveBindView, adding no behavior beyond
 * BasePresenterImpl.
 */
package com.drarania.tlgl.ui.presenter;

import com.drarania.tlgl.base.BasePresenterImpl;
import com.drarania.tlgl.ui.viewContract.GlSecurityActiveBindContract$Presenter;

import unnamed.ActiveBindView;

public class GlSecurityActiveBindPresenter extends BasePresenterImpl<ActiveBindView> implements GlSecurityActiveBindContract$Presenter {
}
