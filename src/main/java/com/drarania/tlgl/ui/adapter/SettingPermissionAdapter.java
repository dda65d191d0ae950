/*
 * Lists permission names as rows asking the user to allow the app a permission, each with a 去设置
 * note and a link to the permission rules. The row texts come from string resources formatted with
 * a label from permissionLabel. The link opens the privacy policy page in a web view started from
 * the activity given at construction.
 */
package com.drarania.tlgl.ui.adapter;

import android.Manifest;
import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.drarania.tlgl.R;

import java.util.List;

import unnamed.ActivityNavigator;
import unnamed.AppConfig;
import unnamed.AppHolder;

/**
 * 设置权限adapter
 */

public class SettingPermissionAdapter extends BaseQuickAdapter<String,BaseViewHolder> {

    public Activity activity ;

    public SettingPermissionAdapter(Activity activity, @Nullable List<String> data) {
        super(R.layout.item_setting_permission, data);
        this.activity = activity ;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, String item) {
        String name = permissionLabel(item) ;
        helper.setText(R.id.set_itemName, AppHolder.getInstance().getContext().getString(R.string.allow_cyj_use_permission,name))
                .setVisible(R.id.tv_note,true).setText(R.id.tv_note,"去设置")
                .setText(R.id.tv_see_detail, AppHolder.getInstance().getContext().getString(R.string.see_detail_permission_rule,name));
        helper.getView(R.id.tv_see_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page address is AppConfig.filePath plus a fixed route, and the web view
                // title comes from the privacy_policy string.
                ActivityNavigator.openWebView(activity, AppConfig.filePath+"/cxgIndex.html#/glPolicy"
                        ,getContext().getString(R.string.privacy_policy));
            }
        });
    }

    /**
     * External storage read and write both map to the same label. Any other permission gets an
     * empty label, so its row strings are formatted with an empty name.
     */
    public final String permissionLabel(String permission){
        switch (permission) {
            case Manifest.permission.WRITE_EXTERNAL_STORAGE://写权限
            case Manifest.permission.READ_EXTERNAL_STORAGE://读权限
                return "存储" ;

        }

        return  "";
    }
}
