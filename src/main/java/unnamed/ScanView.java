/*
 * View side of the QR scan screen; it needs nothing beyond BaseCallback.
 */
package unnamed;

public interface ScanView extends BaseCallback {
}
