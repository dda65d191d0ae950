/*
 * Ties BasePresenterImpl to ItemListener for the GlCommonWebViewContract presenter role, with no
 * members of its own.
 */
package com.drarania.tlgl.ui.presenter;

import com.drarania.tlgl.base.BasePresenterImpl;
import com.drarania.tlgl.ui.viewContract.GlCommonWebViewContract$Presenter;

import unnamed.ItemListener;

public class GlCommonWebViewPresenter extends BasePresenterImpl<ItemListener>
        implements GlCommonWebViewContract$Presenter{
}
