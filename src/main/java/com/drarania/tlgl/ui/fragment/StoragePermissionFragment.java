/*
 * Hosts a storage permission request inside a Fragment. requestStoragePermission hands the request
 * to StoragePermissionDispatcher, and the system's permission result is passed back to that
 * dispatcher. The show methods display the rationale and go-to-settings dialogs. dismissSelf
 * notifies the listener and removes the fragment, so a caller sets the listener before the
 * fragment is closed.
 */
package com.drarania.tlgl.ui.fragment;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.drarania.tlgl.R;

import unnamed.StoragePermissionDispatcher;
import unnamed.DialogHelper;
import unnamed.ProceedCallback;

/**
 * 存储权限申请Fragment
 */

public class StoragePermissionFragment extends Fragment {
    
    /**
     * May stay null; dismissSelf checks it before calling.
     */
    public PermissionListener listener;
    
    @Override
    @SuppressLint("NeedOnRequestPermissionsResult")
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request code and grant results are forwarded, after the base handling has run.
        StoragePermissionDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
    
    /**
     * 存储权限申请
     */
    public void requestStoragePermission() {
        StoragePermissionDispatcher.requestStoragePermission(this);
    }
    
    /**
     * 权限提示
     */
    public void showGoToSettingsPrompt() {
        DialogHelper.showSettingsDialog(getContext(), getResources().getString(R.string.permission_storage_to_setting), false);
    }
    
    /**
     * 权限提示Again
     */
    public void showGoToSettingsPromptAgain() {
        // Shows the same settings dialog, with the same text and flag, as showGoToSettingsPrompt.
        DialogHelper.showSettingsDialog(getContext(), getResources().getString(R.string.permission_storage_to_setting), false);
    }
    
    /**
     * 权限提示
     */
    public void showStorageRationale(ProceedCallback request) {
        String message = getResources().getString(R.string.permission_storage);
        DialogHelper.showRationaleDialog(getContext(), request, message);
    }
    
    /**
     * 关闭页面
     */
    public void dismissSelf() {
        // The field is read once into a local, so the null check and the call see the same
        // listener.
        PermissionListener listener = this.listener;
        // The listener is notified before the fragment is removed, while getFragmentManager can
        // still return its manager.
        if (listener != null) listener.onPermissionResult();
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            // commitAllowingStateLoss lets the removal go through even after the host has saved
            // its state, where a plain commit would throw.
            fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
    
    public interface PermissionListener {
        /**
         * 权限申请结果
         */
        void onPermissionResult();
    }
    
    public void setOnPermissionListener(PermissionListener listener) {
        this.listener = listener;
    }
}
