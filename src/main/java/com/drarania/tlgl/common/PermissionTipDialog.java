/*
 * Shows a dialog explaining why a permission is needed. The user cannot dismiss it by back press
 * or outside touch. newInstance stores the function and permission as arguments. onViewCreated
 * reads them back and fills the title and text from string resources for the camera, storage and
 * phone-state permissions, and leaves both empty for any other permission. Either button dismisses
 * the dialog first. Allow then records the function/permission pair with PermissionRecord and
 * calls the allow listener, while forbid only calls the forbid listener. While the dialog is
 * shown, a turn away from portrait is forced back to portrait, and user rotation is restored when
 * the view is destroyed.
 */
package com.drarania.tlgl.common;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarania.tlgl.R;

import unnamed.ScreenUtils;
import unnamed.PermissionRecord;

public class PermissionTipDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Both listeners are optional. When one is null, its button only dismisses the dialog, plus
     * the record for allow.
     */
    public View.OnClickListener allowListener;
    public View.OnClickListener forbidListener;
    public TextView titleView;
    public TextView contentView;
    public TextView allowView;
    /**
     * Stays null until onViewCreated copies it from the arguments, so onClick records whatever was
     * read there.
     */
    public String permission;
    public String function;

    public static PermissionTipDialog newInstance(String function, String permission) {
        Bundle bundle = new Bundle();
        bundle.putString("function", function);
        bundle.putString("permission", permission);
        PermissionTipDialog dialog = new PermissionTipDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    public final String getPermissionContent(String permission) {
        String content;
        // The permission must be non-null, because a switch on a null String throws
        // NullPointerException.
        switch (permission) {
            case Manifest.permission.CAMERA:
                content = getString(R.string.permission_content_camera);
                break;
            // Read and write storage share one text, and getPermissionTitle groups them the same
            // way.
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                content = getString(R.string.permission_content_storage);
                break;
            case Manifest.permission.READ_PHONE_STATE:
                content = getString(R.string.permission_content_phone);
                break;
            default:
                content = "";
        }
        return content;
    }

    public final String getPermissionTitle(String permission) {
        String title;
        switch (permission) {
            case Manifest.permission.CAMERA:
                title = getString(R.string.permission_title_camera);
                break;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                title = getString(R.string.permission_title_storage);
                break;
            case Manifest.permission.READ_PHONE_STATE:
                title = getString(R.string.permission_title_phone);
                break;
            default:
                title = "";
        }
        return title;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_forbid) {
            dismiss();
            if (forbidListener != null) {
                forbidListener.onClick(v);
            }
        } else if (v.getId() == R.id.tv_allow) {
            dismiss();
            // Only allow writes a record, and it does so before the listener runs.
            PermissionRecord.record(function, permission);
            if (allowListener != null) {
                allowListener.onClick(v);
            }
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any change to landscape pushes the activity straight back to portrait while the dialog
        // is attached.
        if (newConfig.orientation != Configuration.ORIENTATION_PORTRAIT) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Both the Dialog and the fragment are set non-cancellable, so only the two buttons can
        // close it.
        dialog.setCancelable(false);
        this.setCancelable(false);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_permission_tip, container);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Activity activity = getActivity();
        if (activity != null) {
            // SCREEN_ORIENTATION_USER removes the portrait lock set in onConfigurationChanged and
            // lets the user's rotation setting apply again.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            // The transparent background removes the default dialog frame, so only the inflated
            // layout shows.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            if (params != null) {
                // The width is 78% of the shorter screen side, so it is the same in either
                // orientation. For example, 1080 x 2340 gives 1080 * 0.78 = 842.4, which truncates
                // to 842 px.
                params.width = (int) (Math.min(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight()) * 0.78f);
                window.setAttributes(params);
            }

        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = view.findViewById(R.id.tv_title);
        contentView = view.findViewById(R.id.tv_content);

        // The forbid view is not kept in a field, because it only needs the click listener.
        view.findViewById(R.id.tv_forbid).setOnClickListener(this);
        allowView = view.findViewById(R.id.tv_allow);
        allowView.setOnClickListener(this);

        Bundle args = getArguments();
        // Without arguments, the title and content keep the layout's own text, and permission and
        // function stay null.
        if (args != null) {
            permission = args.getString("permission");
            function = args.getString("function");
            titleView.setText(getPermissionTitle(permission));
            contentView.setText(getPermissionContent(permission));
        }
    }

    public void setOnAllowClickListener(View.OnClickListener allowListener) {
        this.allowListener = allowListener;
    }

    public void setOnForbidClickListener(View.OnClickListener forbidListener) {
        this.forbidListener = forbidListener;
    }
}
