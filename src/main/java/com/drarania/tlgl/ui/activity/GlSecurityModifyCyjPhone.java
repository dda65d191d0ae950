/*
 * Lets the user change the account's phone number, on a ViewFlipper that shows either the input
 * page (child 0) or the result page (child 1). initView picks the page by whether the stored xmpp
 * user already has a phoneChange value. Presenter callbacks post numbered messages to the
 * inherited handler, and dispatchMessage routes them: 7 runs the one-second send-code countdown,
 * 91 and 93 show or refresh the captcha dialog, and 27 stores the change and flips to the result
 * page. The fields phone, verifyCodeKey4, verifyCodeImage4 and message are shared between the
 * click handlers, the captcha dialog and the presenter responses.
 */
package com.drarania.tlgl.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.drarania.tlgl.R;
import com.drarania.tlgl.base.MVPBaseActivity;
import com.drarania.tlgl.bean.AtomMsgIDBean;
import com.drarania.tlgl.bean.AtomRetBean;
import com.drarania.tlgl.bean.VerifyCodeImageBean;
import com.drarania.tlgl.bean.XmppUserBean;
import com.drarania.tlgl.ui.dialog.CaptChaDialog;
import com.drarania.tlgl.ui.presenter.GlModifyCyjPhonePresenter;

import unnamed.ActivityNavigator;
import unnamed.CaptchaDialogs;
import unnamed.KeyboardUtil2;
import unnamed.ModifyCyjPhoneView;
import unnamed.StringUtils;
import unnamed.ToastUtil;
import unnamed.UiUtils;

public class GlSecurityModifyCyjPhone extends MVPBaseActivity<ModifyCyjPhoneView, GlModifyCyjPhonePresenter> implements ModifyCyjPhoneView, View.OnClickListener {
    @BindView(R.id.vf_changeCyjPhone)
    ViewFlipper vfChangePhone;
    @BindView(R.id.tv_cyjPhone)
    TextView tvNowPhone;
    @BindView(R.id.et_phone)
    EditText etNewPhone;
    @BindView(R.id.tv_phoneZone)
    TextView tvPhoneZone;
    @BindView(R.id.et_phoneCode)
    EditText etNewPhoneCode;
    @BindView(R.id.bt_sendCode)
    Button btSendCode;
    @BindView(R.id.tv_phoneInfo)
    TextView tvPhoneInfo;


    /**
     * Number built by checkPhoneInput; every presenter call reads this field, so checkPhoneInput
     * must run first.
     */
    private String phone;

    /**
     * Seconds left before the send-code button works again; onCodeSent sets it to 60 and each
     * message 7 lowers it by one.
     */
    private int countdown;

    /**
     * Captcha key and image from the latest server reply, replaced by onSendCodeResponse or
     * onCaptchaImage; the key goes back with the typed captcha.
     */
    private String verifyCodeKey4;
    private String verifyCodeImage4;
    private int verifyCodeRequired; //0不需要验证码  1需要验证码

    /**
     * Text of the last send-code response, shown as a toast by showCaptchaDialog whether or not a
     * captcha is needed.
     */
    private String message;

    private String captchaToken;

    @Override
    public void dispatchMessage(AtomMsgIDBean msgBean, int msgId) {
        // The toast and the gray, unclickable button are applied only while countdown is still 60,
        // that is on the first tick after onCodeSent; later ticks only update the label.
        if (msgId == 7) {// 验证码发送成功并开始倒计时
            if(captchaDialog != null){
                captchaDialog.dismiss();
            }
            if (countdown == 60) {
                ToastUtil.show("验证码已发送，请注意查收");
                btSendCode.setClickable(false);
                btSendCode.setBackgroundResource(R.drawable.button_selector_gray);
            }
            updateSendCodeButton();
        } else if (msgId == 91) {
            showCaptchaDialog();
        } else if (msgId == 92) {
            ToastUtil.show(msgBean.getMsg());
        } else if(msgId == 93){
            if(captchaDialog != null && !TextUtils.isEmpty(verifyCodeImage4)){
                captchaDialog.refreshCaptcha(verifyCodeImage4);
            }
        } else if (msgId == 27) {
            String phoneChange = msgBean.getMsg();
            app.getXmppUser().setPhoneChange(phoneChange);
            XmppUserBean xmppUser = new XmppUserBean(app.getXmppUser().getJid());
            xmppUser.setPhoneChange(phoneChange);
            getDbLogic().updatePhoneChange(app.getGlUser().getCyjId(), xmppUser, 19);
            ToastUtil.show("更换手机号操作成功");
            vfChangePhone.setDisplayedChild(1);
            showPhoneChangeInfo();
        } else if (msgId == 13) {
            if (StringUtils.isNotEmpty(msgBean.getMsg())) {
                ToastUtil.show(msgBean.getMsg());
            }
        } else {
            // Any other id, including 9 posted by handleErrorCode, is handled by the base class.
            super.dispatchMessage(msgBean, msgId);
        }
    }

    /**
     * Each tick shows the current value, then decrements and re-posts message 7 after 1000 ms.
     * Starting from 60, the labels read 60 down to 1; the next tick sees 0, restores the blue
     * clickable button and stops re-posting.
     */
    private void updateSendCodeButton() {
        if (countdown > 0) {
            btSendCode.setText(countdown + "秒后可重新获取");
            countdown--;
            handler.sendEmptyMessageDelayed(7, 1000);
        } else if (countdown == 0) {
            btSendCode.setBackgroundResource(R.drawable.button_selector_blue);
            btSendCode.setClickable(true);
            btSendCode.setText("获取短信验证码");
        }
    }

    /**
     * Wires the input page, which is used only when no phone change is pending.
     */
    private void initPhoneViews() {
        tvNowPhone.setText("当前手机号：" + app.getGlUser().getPhone());
        tvPhoneZone.setText("中国（86）");
        tvPhoneZone.setOnClickListener(this);
        Drawable drawable = getResources().getDrawable(R.drawable.list_arrow);
        drawable.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.dip_8), getResources().getDimensionPixelSize(R.dimen.dip_12));
        tvPhoneZone.setCompoundDrawables(null, null, drawable, null);
        btSendCode.setOnClickListener(this);
        Button btChangePhone = (Button) this.findViewById(R.id.bt_changePhone);
        btChangePhone.setOnClickListener(this);
    }

    /**
     * phoneChange must split on "#" into exactly two parts; any other shape closes the activity,
     * and a missing xmpp user leaves the page unchanged.
     */
    private void showPhoneChangeInfo() {
        if (app.getXmppUser() == null) {
            return;
        }

        String phoneChange = app.getXmppUser().getPhoneChange();
        String[] phones = phoneChange.split("#");
        if (phones.length != 2) {
            finish();
            return;
        }
        String content = "成功更换手机号为 " + phones[0] + "\n" + phones[1] + " 即可使用新手机号进行登录\n更换手机号后原有绑定账号、绑定时间不受影响\n更换成功后，原手机号被系统回收";
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        // The fixed prefix "成功更换手机号为 " is nine characters, so phones[0] starts at 9. With an
        // 11-digit phones[0], black covers 9 to 20, the newline sits at 20, and red starts at 21
        // for phones[1].length() characters.
        builder.setSpan(new ForegroundColorSpan(Color.BLACK), 9, phones[0].length() + 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int end = 9 + phones[0].length() + 1;
        builder.setSpan(new ForegroundColorSpan(Color.RED), end, end + phones[1].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvPhoneInfo.setText(builder);
    }

    private CaptChaDialog captchaDialog;

    /**
     * 弹出验证码输入框
     */
    private void showCaptchaDialog() {
        // The dialog opens only when the last response asked for a captcha; otherwise only the
        // message is toasted. Any open dialog is dismissed first, so there is never more than one.
        if (verifyCodeRequired == 1) {
            if (captchaDialog != null) {
                captchaDialog.dismiss();
                captchaDialog = null;
            }
            captchaDialog = CaptchaDialogs.showCaptchaDialog(getSupportFragmentManager(), new CaptChaDialog.CaptChaListener() {
                @Override
                public void onSubmit(String code) {
                    if(TextUtils.isEmpty(code)){
                        return;
                    }

                    KeyboardUtil2.hideKeyboard(GlSecurityModifyCyjPhone.this);

                    // Repeats the send-code request with the captcha key and the typed code, using
                    // the phone from the last checkPhoneInput and the same "#1" suffix as the
                    // send-code button.
                    presenter.modifyPhone(phone + "#1", captchaToken, verifyCodeKey4, code);
                }

                @Override
                public void onRefresh() {
                    // Re-reads the phone field before asking for a new image; the image comes back
                    // through onCaptchaImage as message 93.
                    if(!checkPhoneInput()){
                        return;
                    }

                    presenter.loadImageVerifyCode(phone);
                }
            }, verifyCodeImage4);

            ToastUtil.show(message);
        } else {
            ToastUtil.show(message);
        }
    }

    /**
     * Copies the typed number into phone and prefixes the zone taken between "(" and the label's
     * last character. For a label "X(852)", zone is "852" and phone becomes "852-" plus the
     * number; zone 86 adds nothing. The default label uses full-width parentheses, so indexOf
     * finds nothing there and phone stays as typed. A substring failure is swallowed with the same
     * result.
     */
    private boolean checkPhoneInput() {
        phone = etNewPhone.getText().toString();
        if (StringUtils.isEmpty(phone)) {
            ToastUtil.show("咦？还没输入手机号码呢！");
            return false;
        } else {
            try {
                String phoneZone = tvPhoneZone.getText().toString();
                int key = phoneZone.indexOf("(");
                if (key > -1) {
                    String zone = phoneZone.substring(key + 1, phoneZone.length() - 1);
                    if (!"86".equals(zone)) {
                        phone = zone + "-" + phone;
                    }
                }
            } catch (Exception e) {
                //ignore
            }
        }
        return true;
    }

    /**
     * Accepts exactly six ASCII letters or digits: "a1B2c3" passes, while "12345" or "12 345" fail
     * with a toast.
     */
    private boolean checkVerifyCodeFormat(String code) {
        if (code == null || "".equals(code)) {
            ToastUtil.show("咦？还没输入短信验证码呢！");
            return false;
        } else if (!code.matches("[0-9A-Za-z]{6}")) {
            ToastUtil.show("您输入的验证码格式有误，请重新输入");
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result with request code 2018 and non-null data is handled here; a non-empty
        // PhoneZone extra replaces the zone label, and every other result goes to super.
        if (requestCode == 2018 && data != null) {
            String phoneZone = data.getStringExtra("PhoneZone");
            if (StringUtils.isNotEmpty(phoneZone)) {
                tvPhoneZone.setText(phoneZone);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_gl_modify_cyj_phone;
    }

    @Override
    public void handleIntent(@NonNull Intent intent) {

    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        setTitleText("更换手机");

        if (StringUtils.isEmpty(app.getXmppUser().getPhoneChange())) {
            vfChangePhone.setDisplayedChild(0);
            initPhoneViews();
        } else {
            vfChangePhone.setDisplayedChild(1);
            showPhoneChangeInfo();
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Send-code order: network check, then phone input, then modifyPhone with no captcha
        // fields; the reply arrives in onSendCodeResponse.
        if (i == R.id.bt_sendCode) { // 发送短信验证码
            if (!UiUtils.isNetworkAvailable((Context) this)) {
                UiUtils.showCommonTip(getSupportFragmentManager(), getResources().getString(R.string.NoteNetwork), "确认");
                return;
            }

            if (!checkPhoneInput())
                return;

            presenter.modifyPhone(phone + "#1", null, null, null);
        } else if (i == R.id.bt_changePhone) { // 立即更换手机号
            if (!UiUtils.isNetworkAvailable((Context) this)) {
                UiUtils.showCommonTip(getSupportFragmentManager(), getResources().getString(R.string.NoteNetwork), "确认");
                return;
            }

            if (!checkPhoneInput())
                return;

            String verifyCode = etNewPhoneCode.getText().toString();
            if (!checkVerifyCodeFormat(verifyCode))
                return;
            // The change request payload is "oldPhone#newPhone#code", with the old phone taken
            // from the stored user info.
            presenter.changePhone(true, app.getGlUser().getPhone() + "#" + phone + "#" + verifyCode);
        } else if (i == R.id.tv_phoneZone) {
            ActivityNavigator.startPhoneZoneForResult(this);
        }
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed and pending toasts are cancelled before the base class tears
        // down.
        if (captchaDialog != null) {
            captchaDialog.dismiss();
            captchaDialog = null;
        }

        ToastUtil.cancel();
        super.onDestroy();
    }

    /**
     * Maps a server return code to message 9 carrying a string resource. 999 uses the server text
     * when it is non-empty. Unlisted codes are posted with their own number as the message id, so
     * a return code of 27 lands in the success branch of dispatchMessage. A non-numeric code falls
     * back to the generic error under id 9.
     */
    public void handleErrorCode(String code, String errorStr) {
        try {
            int errorCode = Integer.valueOf(code);
            switch (errorCode) {
                case 31:
                    handler.obtainMessage(9, getResources().getString(R.string.StrNewRet31)).sendToTarget();
                    break;
                case 32:
                    handler.obtainMessage(9, getResources().getString(R.string.StrNewRet32)).sendToTarget();
                    break;
                case 34:
                    handler.obtainMessage(9, getResources().getString(R.string.StrNewRet34)).sendToTarget();
                    break;
                case 40:
                    handler.obtainMessage(9, getResources().getString(R.string.StrNewRet40)).sendToTarget();
                    break;
                case 47:
                    handler.obtainMessage(9, getResources().getString(R.string.StrNewRet47)).sendToTarget();
                    break;
                case 51:
                    handler.obtainMessage(9, getResources().getString(R.string.StrNewRet51)).sendToTarget();
                    break;
                case 68:
                    handler.obtainMessage(9, getResources().getString(R.string.StrNewRet68)).sendToTarget();
                    break;
                case 999:
                    handler.obtainMessage(9, TextUtils.isEmpty(errorStr) ? getResources().getString(R.string.StrNewErro) : errorStr).sendToTarget();
                    break;
                default:
                    handler.obtainMessage(errorCode, getResources().getString(R.string.StrNewErro)).sendToTarget();
                    break;
            }
        } catch (NumberFormatException e) {
            handler.obtainMessage(9, getResources().getString(R.string.StrNewErro)).sendToTarget();
        }
    }

    @Override
    public void onCodeSent(AtomRetBean bean, String phone) {
        if(bean == null){
            return ;
        }
        countdown = 60;
        handler.obtainMessage(7).sendToTarget();
    }

    /**
     * Saves the captcha state and message before routing: a required captcha posts 91, anything
     * else passes RET as text through handleErrorCode.
     */
    @Override
    public void onSendCodeResponse(AtomRetBean bean) {
        verifyCodeRequired = bean.getIsVerifyCode();
        verifyCodeKey4 = bean.getVerifyCodeKey();
        verifyCodeImage4 = bean.getVerifyCodeImage();

        message = bean.getMSG();

        if(verifyCodeRequired == 1){
            handler.obtainMessage(91).sendToTarget();
        } else{
            handleErrorCode(bean.getRET() + "", bean.getMSG());
        }
    }

    @Override
    public void onCaptchaImage(VerifyCodeImageBean verifyCode) {
        VerifyCodeImageBean.DataBean data = verifyCode.getData();
        verifyCodeImage4 = data.getVerifyCodeImage();
        verifyCodeKey4 = data.getVerifyCodeKey();

        handler.obtainMessage(93).sendToTarget();
    }

    @Override
    public void showToast(String error) {
        // Message 92 toasts the raw error text.
        handler.obtainMessage(92, error).sendToTarget();
    }

    @Override
    public void onChangeResult(AtomRetBean bean) {
        // The bean's ret is used directly as the message id, so 27 runs the success branch and 13
        // toasts the message.
        handler.obtainMessage(bean.getRet(), bean.getMsg()).sendToTarget();
    }

    @Override
    public void onPhoneResult(AtomRetBean bean) {
        // Same routing as onChangeResult: ret becomes the message id.
        handler.obtainMessage(bean.getRet(), bean.getMsg()).sendToTarget();
    }
}
