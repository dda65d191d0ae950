/*
 * Presenter side of the add-account screen; no members: the screen calls its presenter class
 * directly.
 */
package com.drarania.tlgl.ui.viewContract;

public interface GlSecurityActiveBindContract$Presenter {
}
