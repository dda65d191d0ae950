/*
 * View side of the account freeze/unfreeze screen; it needs nothing beyond BaseCallback.
 */
package unnamed;

public interface AccountUserRightView extends BaseCallback {
}
