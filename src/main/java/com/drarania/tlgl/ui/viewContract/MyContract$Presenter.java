/*
 * Presenter side of the "my" tab; no members: the screen calls its presenter class directly.
 */
package com.drarania.tlgl.ui.viewContract;

public interface MyContract$Presenter {
}
