/*
 * Implements ForgetPasswordContract$Presenter on BasePresenterImpl with an Object view type and no
 * members of its own.
 */
package com.drarania.tlgl.ui.presenter;

import com.drarania.tlgl.base.BasePresenterImpl;
import com.drarania.tlgl.ui.viewContract.ForgetPasswordContract$Presenter;

public class ForgetPasswordPresenter extends BasePresenterImpl<Object>
        implements ForgetPasswordContract$Presenter{
}
