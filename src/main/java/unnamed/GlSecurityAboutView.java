/*
 * View side of the about screen; it needs nothing beyond BaseCallback.
 */
package unnamed;

public interface GlSecurityAboutView extends BaseCallback {
}
