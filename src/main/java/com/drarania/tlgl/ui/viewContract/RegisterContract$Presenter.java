/*
 * Presenter side of the register screen; no members: the screen calls its presenter class
 * directly.
 */
package com.drarania.tlgl.ui.viewContract;

public interface RegisterContract$Presenter {
}
