/*
 * Presenter side of the push message detail screen: the requests the screen starts.
 */
package com.drarania.tlgl.ui.viewContract;

public interface GlSecurityPushInfoMoreContract$Presenter {
    void loadPushInfo(String ip);
}
