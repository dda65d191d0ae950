/*
 * Presenter side of the account freeze/unfreeze screen; no members: the screen calls its
 * presenter class directly.
 */
package com.drarania.tlgl.ui.viewContract;

public interface GlAccountUserRightContract$Presenter {
}
