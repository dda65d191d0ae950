package com.drarania.tlgl.ui.presenter;

import com.drarania.tlgl.base.BasePresenterImpl;
import com.drarania.tlgl.ui.viewContract.GlActivityScanManagerContract$Presenter;

import unnamed.GlActivityScanManagerView;

public class GlActivityScanManagerPresenter extends BasePresenterImpl<GlActivityScanManagerView>
        implements GlActivityScanManagerContract$Presenter{
}
