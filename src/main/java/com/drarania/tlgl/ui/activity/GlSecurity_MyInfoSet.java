/*
 * Settings screen: a list of menu rows built by the presenter, plus a logout button. Each row
 * position is tied to a fixed action, so the row order must match presenter.buildMenuItems.
 * onResume asks the presenter to rebuild its items and redraws the list. Logout asks for
 * confirmation, then opens login, clears login data in the background, finishes and posts
 * LogOutEvent. The presenter calls checkUpgrade to show the upgrade dialog.
 */
package com.drarania.tlgl.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.drarania.tlgl.R;
import com.drarania.tlgl.base.MVPBaseActivity;
import com.drarania.tlgl.bean.TwoStringThreeInt;
import com.drarania.tlgl.common.event.LogOutEvent;
import com.drarania.tlgl.ui.adapter.PersonSetHomeAdapter;
import com.drarania.tlgl.ui.dialog.CommonTipDialog;
import com.drarania.tlgl.ui.presenter.GlSecurity_MyInfoSetPresenter;

import java.io.File;

import com.chad.library.adapter.base.listener.OnItemClickListener;
import org.greenrobot.eventbus.EventBus;

import unnamed.ActivityNavigator;
import unnamed.AppConfig;
import unnamed.FileUtils;
import unnamed.MyInfoSetView;
import unnamed.StoragePaths;
import unnamed.ThreadPoolHolder;
import unnamed.ToastUtil;
import unnamed.UiUtils;
import unnamed.UpgradeDialog;

public class GlSecurity_MyInfoSet extends MVPBaseActivity<MyInfoSetView, GlSecurity_MyInfoSetPresenter> implements MyInfoSetView, View.OnClickListener {
  @BindView(R.id.recyclerView)
  RecyclerView recy;
  @BindView(R.id.bt_exitLogon)
  Button btExitLogon;
  private PersonSetHomeAdapter homeAdapter;

  public GlSecurity_MyInfoSet() {
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_gl_my_info_set;
  }

  @Override
  public void handleIntent(@NonNull Intent intent) {
  }

  @Override
  public void initView(View view, Bundle savedInstanceState) {
    setTitleText("设置");
    getTitleBar().getImgBack().setVisibility(View.VISIBLE);

    btExitLogon.setOnClickListener(this);
    recy.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    // The adapter holds the list returned by this first buildMenuItems call.
    homeAdapter = new PersonSetHomeAdapter(R.layout.layout_set_home_item, presenter.buildMenuItems(this));
    recy.setAdapter(homeAdapter);

    setupItemClick();
  }

  @Override
  public void onResume() {
    super.onResume();
    // The return value is not passed to the adapter, so the redraw only shows changes that
    // buildMenuItems makes in the objects the adapter already holds.
    if (presenter != null) presenter.buildMenuItems(this);
    if (homeAdapter != null) homeAdapter.notifyDataSetChanged();
  }

  private void setupItemClick() {
    homeAdapter.setOnItemClickListener(new OnItemClickListener() {
      @Override
      public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter,
                                 @NonNull View view, int position) {
        // Positions are fixed; row 3 is also cast to TwoStringThreeInt below, so reordering the
        // presenter's rows means updating this switch.
        switch (position) {
          case 0:// 账号与安全
            ActivityNavigator.startAccountSecurity(GlSecurity_MyInfoSet.this);
            break;
          case 1: // 复制序列号
            ActivityNavigator.startCopySerial(GlSecurity_MyInfoSet.this);
            break;
          case 2:// 版本检查
            if (!UiUtils.isNetworkAvailable(GlSecurity_MyInfoSet.this)) {
              ToastUtil.show(getResources().getString(R.string.NoteNetwork));
              return;
            }
            // If an update is found, the result comes back through checkUpgrade.
            presenter.checkVersionUpdate();
            break;
          case 3: // 清理缓存
            File imageFile = new File(StoragePaths.Paths.rootDir + "/image");
            File cacheFile = new File(StoragePaths.Paths.rootDir + "/cache");
            // The sizes of the image and cache directories are added together. If the total is 0,
            // only a toast shows; otherwise both directories are deleted and row 3's text is set
            // to "0B".
            long cacheSize = FileUtils.getFolderSize(StoragePaths.Paths.rootDir + "/image")
                + FileUtils.getFolderSize(StoragePaths.Paths.rootDir + "/cache");
            if (cacheSize == 0) {
              ToastUtil.show("暂时没有缓存");
              return;
            }
            FileUtils.deleteRecursively(imageFile);
            FileUtils.deleteRecursively(cacheFile);
            ((TwoStringThreeInt) homeAdapter.getData().get(3)).setInfo("0B");
            ToastUtil.show("缓存清理成功");
            homeAdapter.notifyDataSetChanged();
            break;
          case 4:// 关于我们
            ActivityNavigator.startAbout(GlSecurity_MyInfoSet.this);
            break;
          case 5:// 隐私政策
            // Each web row opens a fixed hash route on AppConfig.filePath with its own page title.
            ActivityNavigator.openWebView(GlSecurity_MyInfoSet.this, AppConfig.filePath + "cxgIndex.html#/glPolicy", "隐私政策");
            break;
          case 6:// 权限设置
            ActivityNavigator.startPermissionSettings(GlSecurity_MyInfoSet.this);
            break;
          case 7:// 个人信息收集清单
            ActivityNavigator.openWebView(GlSecurity_MyInfoSet.this, AppConfig.filePath + "cxgIndex.html#/glPersonalInfo", "个人信息收集清单");
            break;
          case 8:// 第三方信息共享清单
            ActivityNavigator.openWebView(GlSecurity_MyInfoSet.this, AppConfig.filePath + "cxgIndex.html#/glThird", "第三方信息共享清单");
            break;
          case 9:// 注销账号
            ActivityNavigator.startAccountCancel(GlSecurity_MyInfoSet.this);
            break;
          default:
            break;
        }
      }
    });
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.bt_exitLogon) {//退出登录
      UiUtils.showCommonTipWithCancel(getSupportFragmentManager(), new CommonTipDialog.CommonTipListener() {
        @Override
        public void onConfirm() {
          // Login opens before this page finishes. Data clearing runs on a pool thread, and
          // LogOutEvent tells other subscribers that the user has logged out.
          ActivityNavigator.startLoginForResult(GlSecurity_MyInfoSet.this, 3,
              4, 0);
          ThreadPoolHolder.getInstance().execute(() -> UiUtils.clearLoginData());
          finish();
          EventBus.getDefault().post(new LogOutEvent());
        }
        @Override
        public void onCancel() {

        }
      }, "退出登录将清空个人数据，您确定要退出登录吗？", "确认", true);
    }
  }

  @Override
  public void checkUpgrade() {
    UpgradeDialog upgradeDialog = new UpgradeDialog(this);
    upgradeDialog.showMessage("", 0);
  }
}
