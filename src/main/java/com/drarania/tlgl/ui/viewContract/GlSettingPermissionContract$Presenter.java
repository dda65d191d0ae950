/*
 * Presenter side of the permission settings screen; no members: the screen calls its presenter
 * class directly.
 */
package com.drarania.tlgl.ui.viewContract;

public interface GlSettingPermissionContract$Presenter {
}
