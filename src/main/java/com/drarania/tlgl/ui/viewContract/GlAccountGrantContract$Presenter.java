/*
 * Presenter side of the account grant screens; no members: the screen calls its presenter class
 * directly.
 */
package com.drarania.tlgl.ui.viewContract;

public interface GlAccountGrantContract$Presenter {
}
