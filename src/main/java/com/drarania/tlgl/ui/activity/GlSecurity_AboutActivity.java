/*
 * Shows the about screen: the version text, the privacy policy, the government link and the tv_icp
 * link. initView fills the version from DeviceUtil, shows the back button and routes the three
 * clickable views to onClick. The privacy policy and tv_icp pages open in ActivityNavigator's web
 * view, while the government link is handed to any app that handles ACTION_VIEW.
 */
package com.drarania.tlgl.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.drarania.tlgl.R;
import com.drarania.tlgl.base.MVPBaseActivity;
import com.drarania.tlgl.ui.presenter.GlSecurity_AboutPresenter;

import unnamed.ActivityNavigator;
import unnamed.AppConfig;
import unnamed.DeviceUtil;
import unnamed.GlSecurityAboutView;

public class GlSecurity_AboutActivity extends MVPBaseActivity<GlSecurityAboutView, GlSecurity_AboutPresenter> implements GlSecurityAboutView, View.OnClickListener {

    @BindView(R.id.privacyPolicyTv)
    public TextView privacyPolicyTv;
    @BindView(R.id.government)
    public LinearLayout government;
    @BindView(R.id.tv_icp)
    public TextView tv_icp;

    @BindView(R.id.tv_versionTime)
    public TextView tvVersionTime;

    @Override
    public int getLayoutId() {
        return R.layout.activity_gl_security_about;
    }

    @Override
    public void handleIntent(@NonNull Intent intent) {

    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        setTitleText("关于");
        // The version name is formatted into the app_version string resource.
        tvVersionTime.setText(getString(R.string.app_version, DeviceUtil.getVersionName()));
        getTitleBar().getImgBack().setVisibility(View.VISIBLE);
        privacyPolicyTv.setOnClickListener(this);
        government.setOnClickListener(this);
        tv_icp.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.privacyPolicyTv: // 隐私政策
                // The page is a route under AppConfig.filePath, so it follows wherever that base
                // points.
                ActivityNavigator.openWebView(this, AppConfig.filePath+"/cxgIndex.html#/glPolicy", "隐私政策");
                break;

            case R.id.government:
                // Leaves the app through an external handler for the link; with no handler
                // installed, startActivity throws ActivityNotFoundException.
                Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://event.appvendor.example/notice/index.shtml"));
                startActivity(intent1);
                break;

            case R.id.tv_icp:
                ActivityNavigator.openWebView(this, "https://beian.miit.gov.cn/", "icp");
                break;

        }
    }
}
