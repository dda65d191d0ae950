/*
 * View side of the add-account (active bind) screen; it needs nothing beyond BaseCallback.
 */
package unnamed;

public interface ActiveBindView extends BaseCallback {
}
