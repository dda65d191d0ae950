/*
 * Progress and outcome of the upgrade package download (ApiRequests.downloadApk), on the main thread.
 */
package unnamed;

public interface UpgradeListener {
    void updateProgress(int progress);

    void showDownloadComplete();

    void showUrlError();
}
