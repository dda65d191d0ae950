/*
 * Supplies the runtime permissions the settings-permission screen requests, which is just
 * WRITE_EXTERNAL_STORAGE.
 */
package com.drarania.tlgl.ui.presenter;

import android.Manifest;

import com.drarania.tlgl.base.BasePresenterImpl;
import com.drarania.tlgl.ui.viewContract.GlSettingPermissionContract$Presenter;

import java.util.ArrayList;

import unnamed.KeyboardCallback;

public class GlSettingPermissionPresenter extends BasePresenterImpl<KeyboardCallback> implements GlSettingPermissionContract$Presenter {

    public ArrayList<String> permissions = new ArrayList<>();

    public ArrayList<String> getRequiredPermissions() {
        // The shared field is cleared before adding, so repeated calls return one entry rather
        // than a growing list; callers receive the field itself.
        permissions.clear();
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return permissions;
    }
}
