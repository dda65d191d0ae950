/*
 * Presenter side of the account and security screen; no members: the screen calls its presenter
 * class directly.
 */
package com.drarania.tlgl.ui.viewContract;

public interface GlAccountSecurityContract$Presenter {
}
