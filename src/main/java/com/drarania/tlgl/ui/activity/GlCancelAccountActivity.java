/*
 * Lets the signed-in user cancel their account after entering a verification code for the phone
 * number shown in the title. The get-code button asks the presenter to request cancellation, and
 * the view setters let the presenter change the get-code and next-step buttons. The next step asks
 * for confirmation in a dialog and then passes the trimmed code to presenter.cancelAccount. On
 * success, login data is cleared and the app restarts from its launch activity.
 */
package com.drarania.tlgl.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.drarania.tlgl.R;
import com.drarania.tlgl.base.MVPBaseActivity;
import com.drarania.tlgl.ui.dialog.CommonTipDialog;
import com.drarania.tlgl.ui.presenter.GlCancelAccountPresenter;

import unnamed.ActivityStack;
import unnamed.UiUtils;
import unnamed.ThreadPoolHolder;
import unnamed.ToastUtil;
import unnamed.KeyboardUtil;
import unnamed.CancelAccountView;

public class GlCancelAccountActivity extends MVPBaseActivity<CancelAccountView, GlCancelAccountPresenter> implements CancelAccountView, View.OnClickListener {
    @BindView(R.id.titleTv)
    TextView titleTv;
    @BindView(R.id.codeEt)
    EditText codeEt;
    @BindView(R.id.getCodeTv)
    TextView getCodeTv;
    @BindView(R.id.nextStepTv)
    TextView nextStepTv;
    @BindView(R.id.clearIv)
    View clearIv;
    private CommonTipDialog tipDialog;
    /**
     * Created during construction on the main thread, so runnables posted to it from the pool
     * thread run on the main thread.
     */
    Handler handler4 = new Handler();
    @Override
    public int getLayoutId() {
        return R.layout.activity_gl_cancel_account;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        setTitleText("注销账号");
        titleTv.setText(String.format("注销账号需通过手机%s的安全验证", app.getGlUser().getPhone()));
        clearIv.setOnClickListener(this);
        getCodeTv.setOnClickListener(this);
        nextStepTv.setOnClickListener(this);
        codeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any text shows the clear icon and the active button background; empty text hides
                // the icon and restores the other background.
                if (s != null && s.length() > 0) {
                    clearIv.setVisibility(View.VISIBLE);
                    nextStepTv.setBackgroundResource(R.drawable.bg_ff7a53_ff8648);
                } else {
                    clearIv.setVisibility(View.GONE);
                    nextStepTv.setBackgroundResource(R.drawable.bg_d8d8_22);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void handleIntent(@NonNull Intent intent) {

    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.clearIv) {
            codeEt.setText("");

        } else if (i == R.id.getCodeTv) {
            presenter.requestCancelAccount();

        } else if (i == R.id.nextStepTv) {
            // An empty code makes the click do nothing.
            if (TextUtils.isEmpty(codeEt.getText().toString())) {
                return;
            }
            KeyboardUtil.hide(nextStepTv);
            // Any earlier dialog is dismissed first, so only one confirmation is open and
            // tipDialog always refers to the one on screen.
            if (tipDialog != null) {
                tipDialog.dismiss();
                tipDialog = null;
            }
            tipDialog = UiUtils.showCommonTipWithCancel(getSupportFragmentManager(), new CommonTipDialog.CommonTipListener() {
                @Override
                public void onConfirm() {
                    // The confirm callback sends the trimmed code, then closes the dialog.
                    presenter.cancelAccount(codeEt.getText().toString().trim());
                    tipDialog.dismiss();
                }

                @Override
                public void onCancel() {
                    tipDialog.dismiss();
                }
            }, "当您注销【星途+新版】的账号时，您的同一手机号码下的【星途+】的账号也将同时注销，账号信息将彻底丢失且无法恢复，请确认是否继续注销？", "确认注销", true);
            tipDialog.setCancelable(true);
        }
    }

    @Override
    public void setCodeButtonTextColor(int color) {
        getCodeTv.setTextColor(color);
    }

    @Override
    public void setCodeButtonText(String text) {
        getCodeTv.setText(text);
    }

    @Override
    public void setCodeButtonEnabled(boolean clickable) {
        getCodeTv.setClickable(clickable);
    }

    @Override
    public void setCancelButtonEnabled(boolean clickable) {
        nextStepTv.setClickable(clickable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed on destroy so it does not outlive the activity.
        if (tipDialog != null) {
            tipDialog.dismiss();
            tipDialog = null;
        }
    }
    @Override
    public void onAccountCancelled() {
        ToastUtil.show("账号注销成功");
        // Login data is cleared on a pool thread; 2000 ms after that, on the main thread, every
        // activity is finished and the app's launch intent is started with
        // FLAG_ACTIVITY_CLEAR_TOP.
        ThreadPoolHolder.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                UiUtils.clearLoginData();
                handler4.postDelayed(() -> {
                    ActivityStack.getInstance().finishAll();
                    Intent i = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(i);
                    activity.finish();
                }, 2000);
            }
        });
    }
}
