/*
 * Presenter side of the account cancellation conditions screen: the requests the screen starts.
 */
package com.drarania.tlgl.ui.viewContract;

import android.app.Activity;

import com.drarania.tlgl.bean.CxgCancelBean;

import java.util.List;

public interface GlSecuritAccountCancelContract$Presenter {
    List<CxgCancelBean.Stub> buildCancelItems(Activity activity);

    void fetchCancelInfo();

    void startCancelCountdown();
}
