/*
 * View side of the main tab screen: the update check result, the upgrade dialog and the real-name
 * information.
 */
package unnamed;

import com.drarania.tlgl.bean.IsRealAuthResp;

public interface MainView extends BaseCallback {
    // 检查更新已完成，网络恢复时不再重复检查
    void markRealAuthRequired();

    void showUpgradeDialog();

    void onRealAuthInfo(IsRealAuthResp.Data data);
}
