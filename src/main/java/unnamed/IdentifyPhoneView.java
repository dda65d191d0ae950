/*
 * View side of the phone identification screen; it needs nothing beyond BaseCallback.
 */
package unnamed;

public interface IdentifyPhoneView extends BaseCallback {
}
