/*
 * Presenter side of the home tab; no members: the screen calls its presenter class directly.
 */
package com.drarania.tlgl.ui.viewContract;

public interface HomeContract$Presenter {
}
