/*
 * Presenter side of the main tab screen; no members: the screen calls its presenter class
 * directly.
 */
package com.drarania.tlgl.ui.viewContract;

public interface MainTabContract$Presenter {
}
