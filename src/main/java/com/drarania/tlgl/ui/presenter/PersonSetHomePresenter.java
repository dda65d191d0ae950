/*
 * Declares the presenter for PersonSetHomeView, adding no behaviour beyond BasePresenterImpl.
 */
package com.drarania.tlgl.ui.presenter;

import com.drarania.tlgl.base.BasePresenterImpl;
import com.drarania.tlgl.ui.viewContract.PersonSetHomeContract$Presenter;

import unnamed.PersonSetHomeView;

public class PersonSetHomePresenter extends BasePresenterImpl<PersonSetHomeView> implements PersonSetHomeContract$Presenter {
}
