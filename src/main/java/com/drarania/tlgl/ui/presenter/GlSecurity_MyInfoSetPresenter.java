/*
 * Builds the settings menu and checks for app updates. buildMenuItems refills a shared list with
 * ten fixed entries and computes the clear-cache row's size from disk at build time.
 * checkVersionUpdate queries the server and chooses between an update dialog and an up-to-date
 * message.
 */
package com.drarania.tlgl.ui.presenter;

import android.app.Activity;

import com.drarania.tlgl.R;
import com.drarania.tlgl.base.BasePresenterImpl;
import com.drarania.tlgl.bean.TwoStringThreeInt;
import com.drarania.tlgl.bean.UpdateInfoResp;
import com.drarania.tlgl.ui.viewContract.GlSecurity_MyInfoSetContract$Presenter;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiRequests;
import unnamed.FileUtils;
import unnamed.MyInfoSetView;
import unnamed.StoragePaths;

public class GlSecurity_MyInfoSetPresenter extends BasePresenterImpl<MyInfoSetView> implements GlSecurity_MyInfoSetContract$Presenter {

    public List<TwoStringThreeInt> menuItems = new ArrayList<>();

    @Override
    public List<TwoStringThreeInt> buildMenuItems(Activity activity) {
        // The same list instance is cleared, refilled on each call and returned; the add order
        // below is the order the view receives.
        menuItems.clear();
        TwoStringThreeInt account = new TwoStringThreeInt("账号与安全", null, -1, true);
        TwoStringThreeInt sn = new TwoStringThreeInt("查看序列号", null, -1, false);
        TwoStringThreeInt version = new TwoStringThreeInt("检查版本更新", null, -1, false);
        // The figure sums the sizes of the "/image" and "/cache" folders under
        // StoragePaths.Paths.rootDir before formatting. It reflects disk state only at the moment the
        // menu is rebuilt.
        String cacheSize = FileUtils.formatSize(FileUtils.getFolderSize(StoragePaths.Paths.rootDir + "/image") + FileUtils.getFolderSize(StoragePaths.Paths.rootDir + "/cache"));
        // This is the only entry built with the five-argument constructor; the others use four.
        TwoStringThreeInt clearCache = new TwoStringThreeInt("清除缓存", cacheSize, -1, false, false);
        TwoStringThreeInt about = new TwoStringThreeInt("关于", null, -1, true);
        TwoStringThreeInt privacy = new TwoStringThreeInt("隐私政策", null, -1, false);
        TwoStringThreeInt privacySetting = new TwoStringThreeInt("隐私权限管理", null, -1, false);
        TwoStringThreeInt personalList = new TwoStringThreeInt("个人信息收集清单", null, -1, false);
        TwoStringThreeInt sharedList = new TwoStringThreeInt("第三方信息共享清单", null, -1, false);
        TwoStringThreeInt cancel = new TwoStringThreeInt("注销账户", "注销后无法恢复，请谨慎操作", -1, false);
        menuItems.add(account);
        menuItems.add(sn);
        menuItems.add(version);
        menuItems.add(clearCache);
        menuItems.add(about);
        menuItems.add(privacy);
        menuItems.add(privacySetting);
        menuItems.add(personalList);
        menuItems.add(sharedList);
        menuItems.add(cancel);
        return menuItems;
    }

    public void checkVersionUpdate() {
        ApiRequests.checkUpdate(getLifecycleOwner()).subscribe(resp -> {
            view.hideLoading();
            // A failed response or null data leaves the screen unchanged apart from the hidden
            // spinner.
            if (resp.isSuccess() && resp.getData() != null) {
                UpdateInfoResp.UpdateInfo update = resp.getData();
                // Either condition triggers the dialog. isUpdate false with patch version 5 still
                // shows it, while false with 4 shows the already-new message.
                if (update.isUpdate() || update.getPatchVersion() > 4) {
                    view.checkUpgrade();
                } else {
                    view.showMessageId(R.string.already_new_version);
                }
            }
        }, throwable -> view.hideLoading(),
                () -> {
                },
                disposable -> {
                    // The spinner is shown when the subscription starts and stays until the
                    // reply arrives.
                    view.showLoading();
                });
    }
}
