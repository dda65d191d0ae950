/*
 * Presenter side of the code login, forgot-password and register screens; no members: the screen
 * calls its presenter class directly.
 */
package com.drarania.tlgl.ui.viewContract;

public interface CodeLoginContract$Presenter {
}
