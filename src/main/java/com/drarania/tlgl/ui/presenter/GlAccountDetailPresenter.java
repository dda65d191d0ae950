/*
 * Ties BasePresenterImpl to GlAccountDetailView for the GlAccountDetailContract presenter role,
 * with no fields or methods of its own.
 */
package com.drarania.tlgl.ui.presenter;

import com.drarania.tlgl.base.BasePresenterImpl;
import com.drarania.tlgl.ui.viewContract.GlAccountDetailContract$Presenter;

import unnamed.GlAccountDetailView;

public class GlAccountDetailPresenter extends BasePresenterImpl<GlAccountDetailView>
        implements GlAccountDetailContract$Presenter {
}
