/*
 * Presenter side of the account detail screen; no members: the screen calls its presenter class
 * directly.
 */
package com.drarania.tlgl.ui.viewContract;

public interface GlAccountDetailContract$Presenter {
}
