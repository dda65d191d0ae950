/*
 * View side of the security message list; it needs nothing beyond BaseCallback.
 */
package unnamed;

public interface AqMsgView extends BaseCallback {
}
