/*
 * Screen that changes the account password through two KeyDownEditText fields whose key presses
 * feed a KeyboardPopupWindow. The title bar's right text calls submitNewPassword, which validates
 * both entries and calls accountOperate with "account#newPass"; a later message 27 toasts and
 * closes the screen. Both handleIntent and initView assign account, so whichever runs last decides
 * which account is changed.
 */
package com.drarania.tlgl.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.drarania.tlgl.R;
import com.drarania.tlgl.base.MVPBaseActivity;
import com.drarania.tlgl.bean.AtomMsgIDBean;
import com.drarania.tlgl.ui.presenter.GlSecurityModifyPassPresenter;
import com.drarania.tlgl.ui.view.KeyDownEditText;
import com.drarania.tlgl.utils.ZZBUtil;

import unnamed.AccountStore;
import unnamed.KeyboardPopupWindow;
import unnamed.ModifyPassView;
import unnamed.StringUtils;
import unnamed.TimeFormatter;
import unnamed.ToastUtil;
import unnamed.UiUtils;

/**
 * 更改密码
 */
public class GlSecurityModifyPass extends MVPBaseActivity<ModifyPassView, GlSecurityModifyPassPresenter> implements ModifyPassView, View.OnClickListener {
    @BindView(R.id.et_modifypass)
    KeyDownEditText etNewPass;
    @BindView(R.id.et_modifypass_again)
    KeyDownEditText etNewPassAgain;
    @BindView(R.id.tv_detail)
    TextView tvDetail;
    @BindView(R.id.tv_modifyacc)
    TextView tvAccountDis;
    /**
     * Set from the "flag" extra; when non-empty, the detail line and the account come from the
     * intent.
     */
    private String flag;
    /**
     * Created on the first key press, reused afterwards, and anchored to ll_modifypass.
     */
    private KeyboardPopupWindow strengthPopup;

    private String account;

    /**
     * One listener is shared by both fields, so both feed the same popup.
     */
    private final KeyDownEditText.OnKeyDownListener keyDownListener = new KeyDownEditText.OnKeyDownListener() {
        @Override
        public void onKeyDown2(KeyDownEditText v) {
            if (strengthPopup == null) {
                strengthPopup = new KeyboardPopupWindow(GlSecurityModifyPass.this, findViewById(R.id.ll_modifypass));
            }
            strengthPopup.setEditText(v);
            strengthPopup.show();
        }
    };

    /**
     * Checks run in order: new password empty, new password invalid, repeat empty, repeat invalid,
     * mismatch, no network. The first failure toasts and stops. Both entries are trimmed before
     * the checks.
     */
    private void submitNewPassword() {
        dismissStrengthPopup();

        String newPass = etNewPass.getText().toString().trim();
        if (newPass.equals("")) {
            ToastUtil.show("咦？还没输入新密码呢！");
            return;
        }

        if (!StringUtils.isValidPassword(newPass)) {
            ToastUtil.show(R.string.modifypass_note);
            return;
        }

        // 重复输入密码
        String passAgain = etNewPassAgain.getText().toString().trim();
        if (passAgain.equals("")) {
            ToastUtil.show("咦？请重复输入新密码！");
            return;
        }

        if (!StringUtils.isValidPassword(passAgain)) {
            ToastUtil.show(R.string.modifypass_note);
            return;
        }

        if (!newPass.equals(passAgain)) {
            ToastUtil.show("咦？两次密码输入不一致，请重新输入！");
            return;
        }

        if (!UiUtils.isNetworkAvailable((Context) activity)) {
            UiUtils.showCommonTip(getSupportFragmentManager(), getResources().getString(R.string.NoteNetwork), "确定");
            return;
        }
        // The payload joins account and new password with "#".
        accountOperate("修改密码", 1, account + "#" + newPass);
    }

    @Override
    public void dispatchMessage(AtomMsgIDBean msgBean, int msgId) {
        // 27 toasts the server text when present and always closes the screen; other ids go to the
        // base class.
        if (msgId == 27) {
            if (StringUtils.isNotEmpty(msgBean.getMsg())) {
                ToastUtil.show(msgBean.getMsg());
            }
            finish();
        } else {
            super.dispatchMessage(msgBean, msgId);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_gl_security_modify_pass;
    }

    @Override
    public void handleIntent(@NonNull Intent intent) {
        // When flag is set, the detail line shows the formatted time (0 when the extra is missing)
        // and zone, and account becomes the "cnMaster" extra; otherwise the detail line is hidden.
        flag = intent.getStringExtra("flag");

        if (!StringUtils.isEmpty(flag)) {
            String uid = getIntent().getStringExtra("cnMaster");
            long time = getIntent().getLongExtra("time", 0);
            String zone = getIntent().getStringExtra("zone");
            tvDetail.setText("于" + TimeFormatter.format(time) + " " + zone + " 修改密码");
            account = uid;
        } else {
            tvDetail.setVisibility(View.GONE);
        }
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        setTitleText("修改密码");
        TextView tvRight  = getTitleBar().getTvRight();
        tvRight.setText("确认修改");
        tvRight.setOnClickListener(this);
        tvRight.setTextColor(getResources().getColor(R.color.new_color_orange));

        // Each field gets the shared key listener, and its soft input is disabled through UiUtils.
        etNewPass.setOnKeyDownListener(keyDownListener);
        UiUtils.disableSoftInput(etNewPass);

        etNewPassAgain.setOnKeyDownListener(keyDownListener);
        UiUtils.disableSoftInput(etNewPassAgain);

        ZZBUtil.setupLayout(this, R.id.ll_modifypass);
        account = AccountStore.getAccountId();
        if(account != null){
            // The display account is shown with every ";" removed.
            String displayAccount = getDbLogic().getLoginAccount(account);
            tvAccountDis.setText("当前账号为:" + displayAccount.replace(";", ""));
        }

        // beforeTextChanged records the old length and where the edit starts. afterTextChanged
        // filters only when the text grew, scanning back to that start. Each space, comma, double
        // quote, single quote or isInvalidChar character found is deleted at its own index.
        etNewPass.addTextChangedListener(new TextWatcher() {

            private int start = 0;
            private int length = 0;

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                length = s.length();
                this.start = start;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.length() > length) { //删除的时候不需要进行过滤
                    StringBuffer str = new StringBuffer(s.toString());
                    char[] cs = s.toString().toCharArray();
                    int numRemove = str.length();
                    for (int i = numRemove - 1, from = start; i >= from; i--) {
                        if (cs[i] == ' ' || cs[i] == ',' || cs[i] == '"' || cs[i] == '\'' || StringUtils.isInvalidChar(cs[i])) {
                            s.delete(i, i + 1);
                        }
                    }
                }
            }
        });

        // Same insertion filter for the confirmation field.
        etNewPassAgain.addTextChangedListener(new TextWatcher() {

            private int start = 0;
            private int length = 0;

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                length = s.length();
                this.start = start;

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.length() > length) { //删除的时候不需要进行过滤
                    StringBuffer str = new StringBuffer(s.toString());
                    char[] cs = s.toString().toCharArray();
                    int numRemove = str.length();
                    for (int i = numRemove - 1, from = start; i >= from; i--) {
                        if (cs[i] == ' ' || cs[i] == ',' || cs[i] == '"' || cs[i] == '\'' || StringUtils.isInvalidChar(cs[i])) {
                            s.delete(i, i + 1);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Only the title bar's right text triggers submission.
        if (i == R.id.tv_title_bar_right) {
            submitNewPassword();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pending handler messages are dropped and the popup is dismissed after the base teardown.
        handler.removeCallbacksAndMessages(null);
        dismissStrengthPopup();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press closes the screen directly; repeated key events fall through to
        // super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) &&
                event.getRepeatCount() == 0) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Safe to call before the popup has ever been created.
     */
    private void dismissStrengthPopup() {
        if (strengthPopup != null)
            strengthPopup.dismiss();
    }
}
