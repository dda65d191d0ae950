/*
 * Presenter side of the scan account manager screen; no members: the screen calls its presenter
 * class directly.
 */
package com.drarania.tlgl.ui.viewContract;

public interface GlActivityScanManagerContract$Presenter {
}
