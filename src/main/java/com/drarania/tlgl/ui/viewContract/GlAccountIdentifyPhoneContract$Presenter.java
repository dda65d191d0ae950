/*
 * Presenter side of the phone identification screen; no members: the screen calls its presenter
 * class directly.
 */
package com.drarania.tlgl.ui.viewContract;

public interface GlAccountIdentifyPhoneContract$Presenter {
}
