/*
 * Presenter side of the user info screen: the requests the screen starts.
 */
package com.drarania.tlgl.ui.viewContract;

public interface GlSecurity_AccountContract$Presenter {
    void verifyAccount(String username, String password);
}
