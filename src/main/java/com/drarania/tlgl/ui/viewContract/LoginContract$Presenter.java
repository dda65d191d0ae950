/*
 * Presenter side of the password login screen; no members: the screen calls its presenter class
 * directly.
 */
package com.drarania.tlgl.ui.viewContract;

public interface LoginContract$Presenter {
}
