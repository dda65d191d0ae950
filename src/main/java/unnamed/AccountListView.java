/*
 * View side of the account selection list; it needs nothing beyond BaseCallback.
 */
package unnamed;

public interface AccountListView extends BaseCallback {
}
