/*
 * The loading indicator that screens show under the tag tag_loading while a request runs: a
 * spinner on a small dark square in the middle of a transparent window. Outside taps don't close
 * it; the back key does.
 */
package com.drarania.tlgl.ui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarania.tlgl.common.BaseDialogFragment;

import unnamed.ScreenUtils;

public class LoadingDialog extends BaseDialogFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int size = ScreenUtils.dpToPx(80.0F);
        FrameLayout box = new FrameLayout(inflater.getContext());
        box.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        box.setBackgroundColor(0xCC333333);
        ProgressBar progressBar = new ProgressBar(inflater.getContext());
        int barSize = size / 2;
        box.addView(progressBar, new FrameLayout.LayoutParams(barSize, barSize, Gravity.CENTER));
        return box;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(false);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }
}
