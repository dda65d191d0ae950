/*
 * View side of the scan account manager screen; it needs nothing beyond BaseCallback.
 */
package unnamed;

public interface ScanManagerView extends BaseCallback {
}
