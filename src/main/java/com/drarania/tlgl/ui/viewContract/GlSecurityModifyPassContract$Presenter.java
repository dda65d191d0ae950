/*
 * Presenter side of the password change screen; no members: the screen calls its presenter class
 * directly.
 */
package com.drarania.tlgl.ui.viewContract;

public interface GlSecurityModifyPassContract$Presenter {
}
