/*
 * Presenter side of the account cancellation (SMS code) screen; no members: the screen calls its
 * presenter class directly.
 */
package com.drarania.tlgl.ui.viewContract;

public interface GlCancelAccountContract$Presenter {
}
