/*
 * Presenter side of the forgot-password screen; no members: the screen calls its presenter class
 * directly.
 */
package com.drarania.tlgl.ui.viewContract;

public interface ForgetPasswordContract$Presenter {
}
