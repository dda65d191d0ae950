/*
 * View side of the unbind screen; it needs nothing beyond BaseCallback.
 */
package unnamed;

public interface GlSecurityUnbindView extends BaseCallback {
}
