/*
 * Presenter side of the unbind screen; no members: the screen calls its presenter class directly.
 */
package com.drarania.tlgl.ui.viewContract;

public interface GlSecurityUnbindContract$Presenter {
}
