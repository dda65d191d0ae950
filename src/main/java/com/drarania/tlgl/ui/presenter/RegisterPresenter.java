/*
 * Declares the register presenter with an untyped view and no behaviour of its own.
 */
package com.drarania.tlgl.ui.presenter;

import com.drarania.tlgl.base.BasePresenterImpl;
import com.drarania.tlgl.ui.viewContract.RegisterContract$Presenter;

public class RegisterPresenter extends BasePresenterImpl<Object> implements RegisterContract$Presenter {
}
