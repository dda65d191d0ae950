/*
 * A non-cancelable message dialog whose title, message and confirm label come from the arguments,
 * and whose cancel button appears only when requested. Any text that is missing or empty leaves
 * the layout's default text in place. Confirm and cancel each notify the optional
 * CommonTipListener, then dismiss.
 */
package com.drarania.tlgl.ui.dialog;

import android.app.Dialog;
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
import com.drarania.tlgl.common.BaseDialogFragment;

import unnamed.AppFlags;
import unnamed.StringUtils;

public class CommonTipDialog extends BaseDialogFragment {
    public String titleMessage;
    public String infoMessage;
    public String leftMessage;
    public CommonTipListener listener;
    /**
     * False unless the arguments say otherwise; Bundle.getBoolean also gives false when the key is
     * absent.
     */
    public boolean showCancel = false;

    public CommonTipDialog() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_choice, container);
        TextView dilaogMsgTv = view.findViewById(R.id.dilaog_msg_tv);
        TextView cancelTv = view.findViewById(R.id.cancel_tv);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        if (!StringUtils.isEmpty(titleMessage)) {
            tvTitle.setText(titleMessage);
        }
        // The cancel label always comes from resources, never from the arguments.
        cancelTv.setText(getResources().getString(R.string.StrCancle));
        TextView determineTv = view.findViewById(R.id.determine_tv);
        if (!StringUtils.isEmpty(infoMessage)) {
            dilaogMsgTv.setText(infoMessage);
        }
        if (!StringUtils.isEmpty(leftMessage)) {
            determineTv.setText(leftMessage);
        }
        // The same flag that hides the cancel view also picks which of two backgrounds the confirm
        // view gets.
        cancelTv.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        determineTv.setBackgroundResource(showCancel ? R.drawable.btn_default_orang_rightbotom_10 : R.drawable.btn_default_orang_botom_10);
        determineTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal happens whether or not a listener is set, and only after the listener
                // has run.
                if (listener != null) {
                    listenerOf(CommonTipDialog.this).onConfirm();
                }
                CommonTipDialog.this.dismiss();
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listenerOf(CommonTipDialog.this).onCancel();
                }
                CommonTipDialog.this.dismiss();
            }
        });

        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            titleMessage = arguments.getString("title_msg");
            // The message is read from key title_info_msg, the same key ChangePhoneDialog reads
            // its phone number from.
            infoMessage = arguments.getString("title_info_msg");
            leftMessage = arguments.getString("left_msg");
            showCancel = arguments.getBoolean("isShowCancel");
        }
    }

    @Override
    public @NonNull
    Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Together with the call on the dialog in onStart, this keeps the back key and outside
        // taps from closing it, so only the two buttons do.
        setCancelable(false);
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = this.getDialog();
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            // 81.6% of the screen width, truncated, e.g. 720 px gives 587 px.
            params.width = (int) (AppFlags.displayMetrics.widthPixels * 0.816f);
            window.setAttributes(params);
        }
    }

    public void setOnCommonTipListener(CommonTipListener listener) {
        this.listener = listener;
    }

    /**
     * Static accessor that the anonymous click listeners use to reach the listener field.
     */
    public static CommonTipListener listenerOf(CommonTipDialog dialog) {
        return dialog.listener;
    }

    public interface CommonTipListener {
        void onConfirm();

        void onCancel();
    }
}
