/*
 * View side of the password change screen; it needs nothing beyond BaseCallback.
 */
package unnamed;

public interface ModifyPassView extends BaseCallback {
}
