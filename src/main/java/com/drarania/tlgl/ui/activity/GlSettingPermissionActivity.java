/*
 * Lists the permissions the presenter reports as required; tapping any row opens the app's system
 * settings page through ActivityNavigator.
 */
package com.drarania.tlgl.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.drarania.tlgl.R;
import com.drarania.tlgl.base.MVPBaseActivity;
import com.drarania.tlgl.ui.adapter.SettingPermissionAdapter;
import com.drarania.tlgl.ui.presenter.GlSettingPermissionPresenter;

import com.chad.library.adapter.base.listener.OnItemClickListener;

import unnamed.ActivityNavigator;
import unnamed.KeyboardCallback;

public class GlSettingPermissionActivity extends MVPBaseActivity<KeyboardCallback, GlSettingPermissionPresenter> implements KeyboardCallback {
    @Override
    public int getLayoutId() {
        return R.layout.activity_gl_setting_permission;
    }

    @Override
    public void handleIntent(@NonNull Intent intent) {

    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        setTitleText("隐私权限管理");
        RecyclerView lvPermission = findViewById(R.id.recycler_permission);
        // The list is taken from the presenter once, here; nothing in this class reads it again,
        // so coming back from the settings page does not rebuild the rows.
        BaseQuickAdapter<String, BaseViewHolder> adapter = new SettingPermissionAdapter(this, presenter.getRequiredPermissions());
        lvPermission.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                ActivityNavigator.openAppSettings(GlSettingPermissionActivity.this);
            }
        });
    }

}
