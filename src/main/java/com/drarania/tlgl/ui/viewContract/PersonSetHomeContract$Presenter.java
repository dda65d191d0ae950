/*
 * Presenter side of the personal settings screen; no members: the screen calls its presenter
 * class directly.
 */
package com.drarania.tlgl.ui.viewContract;

public interface PersonSetHomeContract$Presenter {
}
