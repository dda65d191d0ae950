/*
 * Ties BasePresenterImpl to IdentifyPhoneView for the GlAccountIdentifyPhoneContract presenter
 * role, with no fields or methods of its own.
 */
package com.drarania.tlgl.ui.presenter;

import com.drarania.tlgl.base.BasePresenterImpl;
import com.drarania.tlgl.ui.viewContract.GlAccountIdentifyPhoneContract$Presenter;

import unnamed.IdentifyPhoneView;

public class GlAccountIdentifyPhonePresenter extends BasePresenterImpl<IdentifyPhoneView>
        implements GlAccountIdentifyPhoneContract$Presenter{
}
