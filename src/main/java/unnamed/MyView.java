/*
 * View side of the "my" tab; it needs nothing beyond BaseCallback.
 */
package unnamed;

public interface MyView extends BaseCallback {
}
