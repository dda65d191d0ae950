/*
 * Presenter side of the serial number screen; no members: the screen calls its presenter class
 * directly.
 */
package com.drarania.tlgl.ui.viewContract;

public interface GlSecurityCopySerialContract$Presenter {
}
