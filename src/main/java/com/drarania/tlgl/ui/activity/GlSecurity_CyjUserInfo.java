/*
 * Collects a nickname and sex to complete the account profile, then submits them. handleIntent
 * reads the FROM extra, which controls whether the back arrow shows and whether back can close the
 * page. On confirm, validateNickName stores both the plain and the URL-encoded nickname, and the
 * encoded one goes to presenter.verifyAccount. onResponse maps return codes to tips or handler
 * messages. Message 27 saves the plain nickname and sex locally, then closes with RESULT_OK.
 */
package com.drarania.tlgl.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.drarania.tlgl.R;
import com.drarania.tlgl.base.MVPBaseActivity;
import com.drarania.tlgl.bean.AtomMsgIDBean;
import com.drarania.tlgl.entity.HttpResponse;
import com.drarania.tlgl.ui.presenter.GlSecurity_AccountPresenter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import unnamed.KeyboardUtil2;
import unnamed.ThreadPoolHolder;
import unnamed.ToastUtil;
import unnamed.StringUtils;
import unnamed.UiUtils;
import unnamed.UserInfoView;

public class GlSecurity_CyjUserInfo extends MVPBaseActivity<UserInfoView, GlSecurity_AccountPresenter> implements UserInfoView, View.OnClickListener {
    @BindView(R.id.et_nick_name)
    public EditText etNickName;
    @BindView(R.id.iv_sex)
    public ImageView ivSex;
    private String nickName;
    /**
     * "0" pairs with the sex_f icon and "1" with sex_m in the click handler; the page starts at
     * "0".
     */
    private String sex = "0";
    /**
     * A value of 1 hides the back arrow, and 2 or 3 let back close the page with RESULT_OK. With
     * any other value, including the default 0, back only hides the keyboard.
     */
    private int fromSource = 0;
    private String nickNameUTF8Str;

    public GlSecurity_CyjUserInfo() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_gl_cyj_user_info;
    }

    @Override
    public void handleIntent(@NonNull Intent intent) {
        if (intent != null) {
            fromSource = intent.getIntExtra("FROM", 0);
        }
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        setTitleText("完善账号信息");
        TextView tvRight = getTitleBar().getTvRight();
        tvRight.setText("确定");
        tvRight.setOnClickListener(this);
        if (fromSource != 1) {
            getTitleBar().setBackVisible(true);
            getTitleBar().getImgBack().setOnClickListener(this);
        } else {
            getTitleBar().setBackVisible(false);
        }
        ivSex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles "0" to "1" and "1" to "0". Any other value is reset to "0" with the
                // sex_f icon.
                if ("0".equals(sex)) {
                    sex = "1";
                    ivSex.setImageResource(R.drawable.sex_m);
                } else if ("1".equals(sex)) {
                    sex = "0";
                    ivSex.setImageResource(R.drawable.sex_f);
                } else {
                    sex = "0";
                    ivSex.setImageResource(R.drawable.sex_f);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.img_title_bar_back) {
            exitPage();
        } else if (id == R.id.tv_title_bar_right && validateNickName()) {
            KeyboardUtil2.hideKeyboard(this);
            if (!UiUtils.isNetworkAvailable(this)) {
                UiUtils.showCommonTip(getSupportFragmentManager(), getResources().getString(R.string.NoteNetwork), "确认");
                return;
            }
            // The encoded nickname goes to the server, while the plain nickName is kept for the
            // local save in message 27.
            presenter.verifyAccount(nickNameUTF8Str, sex);
        }
    }

    private Boolean validateNickName() {
        nickName = etNickName.getText().toString();
        if (StringUtils.isEmpty(nickName)) {
            ToastUtil.show("咦？还没输入昵称呢！");
            return false;
        } else if (nickName.length() < 2 || nickName.length() > 16) {
            UiUtils.showCommonTip(getSupportFragmentManager(), "您的昵称不能少于两个字", "确认");
            return false;
        }
        try {
            // Encodes with URLEncoder's form encoding in UTF-8; for example, a space becomes "+".
            nickNameUTF8Str = URLEncoder.encode(nickName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            UiUtils.showCommonTip(getSupportFragmentManager(), "昵称输入有误", "确认");
            return false;
        }
        return true;
    }

    @Override
    public void onResponse(HttpResponse response) {
        String tip;
        // Code 0 posts message 27 to save and finish, and code 50 posts message 50 to clear login
        // and restart. Codes 49, 59, 54 and any other code show a tip.
        switch (response.getRet()) {
            case 0:
                handler.obtainMessage(27, "").sendToTarget();
                return;
            case 49:
                tip = "用户未注册";
                break;
            case 59:
                tip = "昵称含有敏感词汇被禁用，请尝试其他昵称。";
                break;
            case 54:
                tip = "昵称已被使用，请尝试其他昵称。";
                break;
            case 50:
                handler.obtainMessage(50, "").sendToTarget();
                return;
            default:
                tip = getString(R.string.StrNewRet99);
                break;
        }
        if (!TextUtils.isEmpty(tip)) {
            UiUtils.showCommonTip(getSupportFragmentManager(), tip, "确认");
        }
    }

    @Override
    public void dispatchMessage(AtomMsgIDBean msgIDBean, int what) {
        // Every message closes the loading indicator first, including those passed to the base
        // class.
        dismissLoading();
        switch (what) {
            case 9:
                UiUtils.showCommonTip(getSupportFragmentManager(), msgIDBean.getMsg(), "确认");
                break;
            case 50:
                // Login data is cleared on a pool thread while the restart dialog is shown on this
                // one.
                ThreadPoolHolder.getInstance().execute(() -> UiUtils.clearLoginData());
                UiUtils.showRestartDialog(this);
                break;
            case 27:
                //更新用户信息
                getDbLogic().updateUser(app.getGlUser().getCyjId(), nickName,
                        app.getXmppUser().getUserHead(), sex);
                app.getXmppUser().setNickName(nickName);
                app.getXmppUser().setSex(sex);
                setResult(RESULT_OK);
                finish();
                break;
            default:
                super.dispatchMessage(msgIDBean, what);
                break;
        }
    }

    private void exitPage() {
        KeyboardUtil2.hideKeyboard(this);
        // For any other source the page stays open, so the user must confirm a valid nickname to
        // leave.
        if (fromSource == 2 || fromSource == 3) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            // Pending messages are dropped so dispatchMessage cannot run after the page is
            // destroyed.
            handler.removeCallbacksAndMessages(null);
        }
        dismissLoading();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is consumed here; repeated key events fall through to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            exitPage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
