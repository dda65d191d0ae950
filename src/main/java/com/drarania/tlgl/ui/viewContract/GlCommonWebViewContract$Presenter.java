/*
 * Presenter side of the web view screens; no members: the screen calls its presenter class
 * directly.
 */
package com.drarania.tlgl.ui.viewContract;

public interface GlCommonWebViewContract$Presenter {
}
