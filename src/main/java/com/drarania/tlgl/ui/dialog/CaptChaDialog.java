/*
 * A non-cancelable dialog fragment that shows an image captcha, takes the typed code and reports
 * back through CaptChaListener. onCreate reads the image string from the arguments before
 * onCreateView decodes it into the image view. Tapping the image asks the listener for a new
 * captcha, which the caller then passes to refreshCaptcha; the submit button hands over the
 * trimmed code. A text watcher keeps the submit button's background and focusability in step with
 * whether any non-blank text has been typed.
 */
package com.drarania.tlgl.ui.dialog;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarania.tlgl.R;
import com.drarania.tlgl.common.BaseDialogFragment;

import unnamed.BitmapUtils;
import unnamed.AppFlags;

public class CaptChaDialog extends BaseDialogFragment {
    public ImageView captchaImageView;
    public EditText codeInput;
    /**
     * Set only from the arguments in onCreate; refreshCaptcha does not update it.
     */
    public String captchaImage;
    public CaptChaListener listener;

    public CaptChaDialog() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_captcha, container);
        ImageView xIv = view.findViewById(R.id.close_iv);
        xIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        codeInput = view.findViewById(R.id.captcha_code_et);
        final Button captchaButton = view.findViewById(R.id.captcha_code_btn);
        // The button starts in its empty-input state, matching an empty code field.
        captchaButton.setBackgroundResource(R.drawable.bg_ffeocd);
        captchaButton.setFocusable(false);
        captchaImageView = view.findViewById(R.id.captcha_code_iv);

        //验证码图片
        Bitmap bitmap = BitmapUtils.stringToBitmap(captchaImage);
        captchaImageView.setImageBitmap(bitmap);
        // Switches the field between two backgrounds as it gains or loses focus.
        codeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    codeInputOf(CaptChaDialog.this).setBackgroundResource(R.drawable.bg_whites_d9d9d9);
                } else {
                    codeInputOf(CaptChaDialog.this).setBackgroundResource(R.drawable.bg_whites_ff7c52);
                }
            }

        });

        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as empty.
                if (s.toString().trim().length() > 0) {
                    captchaButton.setBackgroundResource(R.drawable.bg_ff756_ff8846);
                    captchaButton.setFocusable(true);
                } else {
                    captchaButton.setBackgroundResource(R.drawable.bg_ffeocd);
                    captchaButton.setFocusable(false);
                }
            }
        });
        captchaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click handler itself does no emptiness check, so onSubmit can receive an
                // empty string if the button is tapped before typing.
                if (listenerOf(CaptChaDialog.this) != null) {
                    listenerOf(CaptChaDialog.this).onSubmit(codeInputOf(CaptChaDialog.this).getText().toString().trim());

                }
            }
        });
        captchaImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listenerOf(CaptChaDialog.this) != null) {
                    listenerOf(CaptChaDialog.this).onRefresh();
                }
            }
        });

        return view;
    }

    public void refreshCaptcha(String captchaImage) {
        // Before onCreateView the views are null and the call does nothing. An empty image string
        // keeps the old image but still clears the input.
        if (captchaImageView != null && !TextUtils.isEmpty(captchaImage)) {
            Bitmap bitmap = BitmapUtils.stringToBitmap(captchaImage);
            captchaImageView.setImageBitmap(bitmap);
        }
        if (codeInput != null) {
            // Clearing the text also fires the watcher, which returns the submit button to its
            // empty-input state.
            codeInput.setText("");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            captchaImage = arguments.getString("verifyCodeImage");
        }
    }

    @Override
    public @NonNull
    Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The dialog is made non-cancelable both here and in onStart, so neither the back key nor
        // an outside tap closes it; only the close icon or the caller can.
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
            // The width is 81.6% of the screen width, truncated: 1080 px gives 881 px.
            params.width = (int) (AppFlags.displayMetrics.widthPixels * 0.816f);
            window.setAttributes(params);
        }
    }

    /**
     * Static accessors that the anonymous listeners above use to reach the fields.
     */
    public static EditText codeInputOf(CaptChaDialog dialog) {
        return dialog.codeInput;
    }

    public void setOnCaptChaListener(CaptChaListener listener) {
        this.listener = listener;
    }

    public static CaptChaListener listenerOf(CaptChaDialog dialog) {
        return dialog.listener;
    }

    public interface CaptChaListener {

        void onSubmit(String code);

        void onRefresh();
    }
}
