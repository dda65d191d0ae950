/*
 * Presenter side of the account selection list; no members: the screen calls its presenter class
 * directly.
 */
package com.drarania.tlgl.ui.viewContract;

public interface GlAccountListSelectContract$Presenter {
}
