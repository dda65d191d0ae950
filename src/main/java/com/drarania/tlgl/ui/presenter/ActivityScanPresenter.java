/*
 * Ties BasePresenterImpl to ScanView for the ActivityScanContract presenter role, with no
 * members of its own.
 */
package com.drarania.tlgl.ui.presenter;

import com.drarania.tlgl.base.BasePresenterImpl;
import com.drarania.tlgl.ui.viewContract.ActivityScanContract$Presenter;

import unnamed.ScanView;

public class ActivityScanPresenter extends BasePresenterImpl<ScanView>
        implements ActivityScanContract$Presenter{
}
