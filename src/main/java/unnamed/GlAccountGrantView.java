/*
 * View side of the account grant screens; it needs nothing beyond BaseCallback.
 */
package unnamed;

public interface GlAccountGrantView extends BaseCallback {
}
