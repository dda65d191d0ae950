/*
 * Presenter side of the settings screen: the requests the screen starts.
 */
package com.drarania.tlgl.ui.viewContract;

import android.app.Activity;

import com.drarania.tlgl.bean.TwoStringThreeInt;

import java.util.List;

public interface GlSecurity_MyInfoSetContract$Presenter {
    List<TwoStringThreeInt> buildMenuItems(Activity activity);
}
