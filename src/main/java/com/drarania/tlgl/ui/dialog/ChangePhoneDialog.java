/*
 * A non-cancelable confirmation dialog warning that the phone number passed in the arguments is
 * the current login account. The number is embedded in a fixed message and coloured red. The
 * button labelled "continue" reports onConfirm and closes; the one labelled "back" only closes.
 * Width and transparent window background follow the same pattern as the captcha dialog.
 */
package com.drarania.tlgl.ui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.drarania.tlgl.R;
import com.drarania.tlgl.common.BaseDialogFragment;

import unnamed.AppFlags;

public class ChangePhoneDialog extends BaseDialogFragment {
    public String phoneNumber;
    public ChangePhoneListener listener;

    public ChangePhoneDialog() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_chang_phone, container);
        TextView dilaogMsgTv = view.findViewById(R.id.dilaog_msg_tv);
        TextView cancelTv = view.findViewById(R.id.cancel_tv);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        // The texts are fixed here instead of coming from resources or arguments. The view with id
        // cancel_tv carries the "continue" label, and determine_tv carries "back".
        tvTitle.setText("更换认证手机提示");
        cancelTv.setText("继续");
        TextView determineTv = view.findViewById(R.id.determine_tv);
        determineTv.setText("返回");
        SpannableString spannableString = new SpannableString("手机号 " + phoneNumber + " 是当前通行证的登录账号。修改成功后，将无法继续通过该手机号登录此云帆通行证!(邮箱/自定义账号+密码的登录方式不受影响)");
        // The prefix before the number is three characters, so index 3 is the space and the number
        // starts at index 4. The span [3, length + 4) therefore colours that space and the whole
        // number; an 11-digit number gives 3 to 15. phoneNumber must be non-null here, since its
        // length is read.
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.red)), 3,
                phoneNumber.length() + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        dilaogMsgTv.setText(spannableString);

        determineTv.setBackground(null);
        determineTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check is on the field while the call goes through listenerOf, which
                // returns that same field. Dismissal happens either way, after the listener has
                // run.
                if (listener != null) {
                    listenerOf(ChangePhoneDialog.this).onConfirm();
                }
                dismiss();
            }
        });

        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {

            // The number is stored under the key title_info_msg; without arguments it stays null.
            phoneNumber = arguments.getString("title_info_msg");

        }
    }

    @Override
    public @NonNull
    Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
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
            // 81.6% of the screen width, truncated, e.g. 1440 px gives 1175 px.
            params.width = (int) (AppFlags.displayMetrics.widthPixels * 0.816f);
            window.setAttributes(params);
        }
    }

    public void setOnChangePhoneListener(ChangePhoneListener listener) {
        this.listener = listener;
    }

    public static ChangePhoneListener listenerOf(ChangePhoneDialog dialog) {
        return dialog.listener;
    }

    public interface ChangePhoneListener {
        void onConfirm();
    }
}
