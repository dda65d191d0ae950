/*
 * Presenter side of the welcome screen; no members: the screen calls its presenter class
 * directly.
 */
package com.drarania.tlgl.ui.viewContract;

public interface WeclomContract$Presenter {
}
