/*
 * View side of the personal settings screen; it needs nothing beyond BaseCallback.
 */
package unnamed;

public interface PersonSetHomeView extends BaseCallback {
}
