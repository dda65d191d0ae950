/*
 * Input dialog in which a whitelisted account types the account it grants access to. The confirm
 * button hands the trimmed text to OnAccountConfirmListener and leaves the dialog open, so the
 * screen can check the account and close it once the grant is added; cancel only closes it. The
 * views are built in code: a title, one input line and the two buttons.
 */
package com.drarania.tlgl.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarania.tlgl.R;
import com.drarania.tlgl.common.BaseDialogFragment;

import unnamed.AppFlags;
import unnamed.ScreenUtils;

public class GrantAccountDialog extends BaseDialogFragment {
    public EditText accountInput;
    public OnAccountConfirmListener listener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        int padding = ScreenUtils.dpToPx(16.0F);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(context);
        title.setText("添加授权账号");
        title.setTextSize(17);
        title.setTextColor(Color.BLACK);
        title.setGravity(Gravity.CENTER);
        root.addView(title);

        accountInput = new EditText(context);
        accountInput.setHint("请输入被授权的账号");
        accountInput.setSingleLine(true);
        accountInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        root.addView(accountInput);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancelButton = new Button(context);
        cancelButton.setText(getResources().getString(R.string.StrCancle));
        cancelButton.setOnClickListener(v -> dismiss());
        Button confirmButton = new Button(context);
        confirmButton.setText("确定");
        confirmButton.setOnClickListener(v -> {
            // 账号的校验由页面完成，成功添加后页面关闭本对话框
            if (listener != null) {
                listener.onAccountConfirmed(accountInput.getText().toString().trim());
            }
        });
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirmButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog != null ? dialog.getWindow() : null;
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = (int) (AppFlags.displayMetrics.widthPixels * 0.816f);
            window.setAttributes(params);
        }
    }

    public void setOnAccountConfirmListener(OnAccountConfirmListener listener) {
        this.listener = listener;
    }

    public interface OnAccountConfirmListener {
        void onAccountConfirmed(String newAccount);
    }
}
