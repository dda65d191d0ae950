/*
 * Presenter side of the security message list; no members: the screen calls its presenter class
 * directly.
 */
package com.drarania.tlgl.ui.viewContract;

public interface GlSecurityAqMsgContract$Presenter {
}
