/*
 * View side of the account detail screen; it needs nothing beyond BaseCallback.
 */
package unnamed;

public interface AccountDetailView extends BaseCallback {
}
