package com.drarania.tlgl.ui.presenter;

import com.drarania.tlgl.base.BasePresenterImpl;
import com.drarania.tlgl.ui.viewContract.GlActivityScanManagerContract$Presenter;

import unnamed.ScanManagerView;

public class GlActivityScanManagerPresenter extends BasePresenterImpl<ScanManagerView>
        implements GlActivityScanManagerContract$Presenter{
}
