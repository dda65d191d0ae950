/*
 * Callback for the upgrade flow that adds showing a text tip and hiding a loading indicator to
 * BaseCallback.
 */
package unnamed;

public interface UpgradeView extends BaseCallback {
    /**
     * 显示提示
     * @param tip
     */
    void showToast(String tip);

    void hideLoading();
}
