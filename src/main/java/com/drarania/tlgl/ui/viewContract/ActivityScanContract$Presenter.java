/*
 * Presenter side of the QR scan screen; no members: the screen calls its presenter class
 * directly.
 */
package com.drarania.tlgl.ui.viewContract;

public interface ActivityScanContract$Presenter {
}
