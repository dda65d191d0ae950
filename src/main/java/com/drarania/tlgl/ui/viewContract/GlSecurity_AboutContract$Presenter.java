/*
 * Presenter side of the about screen; no members: the screen calls its presenter class directly.
 */
package com.drarania.tlgl.ui.viewContract;

public interface GlSecurity_AboutContract$Presenter {
}
