/*
 * Runs an SMS-code login for a phone number handed over in the launching Intent. The send button
 * validates and Base64-encodes the number and asks the presenter for a code. The presenter's
 * callbacks (onSendCodeResponse, handleRegisterError, onVerifyCodeImage, onUserResponse)
 * never touch views directly. They post numbered messages to LoginHandler, whose what value picks
 * a branch of showResultTip: a 60-second countdown, an image captcha dialog, toasts or tip
 * dialogs. Submitting a six-character code calls loginWithPassword, and onUserResponse then
 * stores the returned fields and opens MainActivity. checkInput(3) must run before any send,
 * because it is what fills fullPhone, encodedPhone and starPhone.
 */
package com.drarania.tlgl.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.baidu.mobstat.StatService;
import com.ixraro.zb.CYJSecure;
import com.drarania.tlgl.GlSecurity_Application;
import com.drarania.tlgl.MainActivity;
import com.drarania.tlgl.R;
import com.drarania.tlgl.base.MVPBaseActivity;
import com.drarania.tlgl.bean.AtomRetBean;
import com.drarania.tlgl.bean.LoginKeyResponse;
import com.drarania.tlgl.bean.UserResponse;
import com.drarania.tlgl.bean.VerificationCodeBean;
import com.drarania.tlgl.bean.VerifyCodeImageBean;
import com.drarania.tlgl.bean.XmppUserBean;
import com.drarania.tlgl.mqtt.MqttPushService;
import com.drarania.tlgl.ui.dialog.CaptChaDialog;
import com.drarania.tlgl.ui.presenter.CodeLFRinPresenter;
import com.drarania.tlgl.utils.ZZBUtil;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;

import unnamed.AccountStore;
import unnamed.ApiRequests;
import unnamed.AppConfig3;
import unnamed.AppFlags;
import unnamed.CaptchaDialogs;
import unnamed.CodeLoginView;
import unnamed.HashUtil;
import unnamed.KeyboardUtil;
import unnamed.KeyboardUtil2;
import unnamed.StringUtils;
import unnamed.ToastUtil;
import unnamed.UiUtils;

public class CodeLoginActivity extends MVPBaseActivity<CodeLoginView, CodeLFRinPresenter> implements CodeLoginView, View.OnClickListener {
    public String sessionId;
    /**
     * Starts at -1 but is replaced in handleIntent, where a missing extra gives 0. onLoginSuccess
     * only fetches the verify image for values above 0.
     */
    public long cyjId = -1;
    public String phoneZone;
    public String phone;
    public String fullPhone;
    public String encodedPhone;
    public String verifyCode;

    public AlertDialog dialog;
    /**
     * Seconds left before the send button is usable again. onSendCodeResponse sets it to 60, and
     * each message 7 counts it down by one.
     */
    public int countdownSeconds;
    /**
     * Copied from a rejected send's VerificationCodeBean. The value 1 makes showCaptchaOrMessage
     * open the image dialog; any other value only shows a toast.
     */
    public int captchaType;

    /**
     * These three come from server replies. The dialog's onSubmit sends sendType2 and
     * verifyCodeKey2 back together with the typed captcha.
     */
    public String sendType2;
    public String verifyCodeKey2;
    public String verifyCodeImage2;

    public CaptChaDialog captchaDialog;

    @BindView(R.id.bt_phoneCode)
    public Button btSendCode;
    @BindView(R.id.et_code)
    public EditText etCode;
    @BindView(R.id.tv_phone)
    public TextView tvPhone;
    /**
     * Every presenter callback reaches the UI through this handler, so all view changes run in
     * showResultTip on the handler's thread.
     */
    public LoginHandler handler3;
    public String starPhone;
    /**
     * Holds the result of AppConfig3.isLoggedIn() as read in scheduleBindPush.
     */
    public boolean isAgreed = false;
    public int fromType;
    public MqttPushService pushService;
    /**
     * pushService is non-null only after a connection whose binder is a
     * MqttPushService.MqttBinder, and it is reset when the service disconnects.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (service instanceof MqttPushService.MqttBinder) {
                pushService = ((MqttPushService.MqttBinder) service).getService();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            pushService = null;
        }
    };
    /**
     * Posted with an 800 ms delay by scheduleBindPush and calls disconnectMqtt. If the bind has
     * not completed by then, pushService is still null and the task does nothing.
     */
    public Runnable pushStartTask = new Runnable() {
        @Override
        public void run() {
            if (pushService != null)
                pushService.disconnectMqtt();
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_phoneCode://获取验证码
                // 检查网络
                if (!UiUtils.isNetworkAvailable(this)) {
                    String notice = getResources().getString(R.string.NoteNetwork);
                    ToastUtil.show(notice);
                    return;
                }
                // checkInput(3) fills encodedPhone before it is used here. The three null
                // arguments form the first request without a captcha; the captcha dialog's
                // onSubmit repeats the call with sendType, key and typed code.
                if (checkInput(3)) {
                    KeyboardUtil2.hideKeyboard(this);
                    ApiRequests.syncServerTime(this).subscribe();
                    presenter.loginWithCode(encodedPhone + "#3", null, null, null);
                }
                break;
            case R.id.tv_title_bar_right://提交验证码
                // checkInput(2) reads etCode into verifyCode and requires exactly six letters or
                // digits before the login request goes out.
                if (checkInput(2)) {
                    UiUtils.disableSoftInput(etCode);
                    KeyboardUtil2.hideKeyboard(this);
                    ApiRequests.syncServerTime(this).subscribe();
                    presenter.loginWithPassword(verifyCode);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        if (dbLogic != null) {
            dbLogic.close();
            dbLogic = null;
        }
        // Removing every callback stops the self-rescheduling countdown (message 7) and any
        // pending pushStartTask, so neither touches views after the activity is destroyed.
        if (handler3 != null) {
            handler3.removeCallbacksAndMessages(null);
        }
        if (captchaDialog != null) {
            captchaDialog.dismiss();
            captchaDialog = null;
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog.cancel();
            dialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void handleIntent(@NonNull Intent intent) {
        starPhone = intent.getStringExtra("star_phone");
        fromType = intent.getIntExtra("FROM", 0);
        // A missing extra yields 0 and overwrites the field's initial -1.
        cyjId = intent.getLongExtra("cyjId", 0);
        phone = intent.getStringExtra("phone");
        phoneZone = intent.getStringExtra("phone_zone");
        sessionId = intent.getStringExtra("idSession");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_code_login;
    }

    @Override
    public void initView(View mContentView, Bundle savedInstanceState) {
        handler3 = new LoginHandler(this);
        setTitleText("登录");
        // 显示手机号
        tvPhone.setText("手机号：" + starPhone);
        TextView titleRight = getTitleBar().getTvRight();
        titleRight.setText("确定");
        titleRight.setTextColor(getResources().getColor(R.color.new_color_orange));
        titleRight.setOnClickListener(this);
        btSendCode.setOnClickListener(this);
        // The service is bound before scheduleBindPush posts its delayed task, so the 800 ms delay
        // gives the connection time to arrive.
        bindPushService();
        scheduleBindPush();
    }

    public final void scheduleBindPush() {
        if (handler3 == null)
            handler3 = new LoginHandler(this);
        isAgreed = AppConfig3.isLoggedIn();
        // The disconnect task is posted when isLoggedIn() is false, or when FROM was 1,
        // whatever the flag says.
        if (!isAgreed || fromType == 1) {
            handler3.postDelayed(pushStartTask, 800);
        }
    }

    public final void bindPushService() {
        Intent pushService = new Intent(this, MqttPushService.class);
        bindService(pushService, serviceConnection, BIND_AUTO_CREATE);
    }

    @Override
    public void handleRegisterError(String what, VerificationCodeBean details, String s) {
        // The "timed" string is handled before Integer.valueOf, which would otherwise throw on it.
        // It shows the timeout tip and refreshes the secret key.
        if (what.equals("timed")) {
            Message m = handler3.obtainMessage(9, getResources().getString(R.string.StrURLTimedOutNote));
            m.sendToTarget();
            presenter.refreshSecretKey(false);
            return;
        }
        try {
            // Any other non-numeric code lands in the NumberFormatException catch and shows the
            // generic StrNewErro tip. Code 4 shows a toast (message 28) and also refreshes the
            // key; the listed codes map to their own string resources as tip dialogs (message 9).
            switch (Integer.valueOf(what)) {
                case 4:// 验证超时
                    Message m = handler3.obtainMessage(28, "验证失败：您已验证超时，请重新尝试登录。");
                    m.sendToTarget();
                    presenter.refreshSecretKey(false);
                    break;
                case 32:
                    m = handler3.obtainMessage(9, getResources().getString(R.string.StrNewRet32));
                    m.sendToTarget();
                    break;
                case 31:
                    m = handler3.obtainMessage(9, getResources().getString(R.string.StrNewRet31));
                    m.sendToTarget();
                    break;
                case 51:
                    m = handler3.obtainMessage(9, getResources().getString(R.string.StrNewRet51));
                    m.sendToTarget();
                    break;
                case 34:
                    m = handler3.obtainMessage(9, getResources().getString(R.string.StrNewRet34));
                    m.sendToTarget();
                    break;
                case 47:
                    m = handler3.obtainMessage(9, getResources().getString(R.string.StrNewRet47));
                    m.sendToTarget();
                    break;
                case 40:
                    m = handler3.obtainMessage(9, getResources().getString(R.string.StrNewRet40));
                    m.sendToTarget();
                    break;
                case 68:
                    m = handler3.obtainMessage(9, getResources().getString(R.string.StrNewRet68));
                    m.sendToTarget();
                    break;
                case 999:
                    if (TextUtils.isEmpty(s))
                        s = getResources().getString(R.string.StrNewErro);
                    m = handler3.obtainMessage(9, s);
                    m.sendToTarget();
                    break;
                // Covers every unlisted code. For example, the "99" sent by onUserResponse comes
                // with null details and shows StrNewErro. With details present, the captcha type,
                // key and image are kept and message 91 opens the captcha flow.
                default:
                    if (details != null) {
                        captchaType = details.getIsVerifyCode();
                        verifyCodeKey2 = details.getVerifyCodeKey();
                        verifyCodeImage2 = details.getVerifyCodeImage();
                        m = handler3.obtainMessage(91, details.getVerifyCodeMsg());
                        m.sendToTarget();
                    } else {
                        m = handler3.obtainMessage(9, getResources().getString(R.string.StrNewErro));
                        m.sendToTarget();
                    }
                    break;
            }
        } catch (NumberFormatException ne) {
            Message m = handler3.obtainMessage(9, getResources().getString(R.string.StrNewErro));
            m.sendToTarget();
        }
    }

    /**
     * Each call shows the remaining seconds, decrements the count and reposts message 7 one second
     * later. Starting from 60, the button reads 60 down to 1 over sixty ticks. The call that finds
     * 0 restores the blue style, the label and clickability, and stops the chain.
     */
    public final void updateCountdown() {
        if (countdownSeconds > 0) {
            btSendCode.setText(countdownSeconds + "秒后可重新获取");
            countdownSeconds = countdownSeconds - 1;
            handler3.sendEmptyMessageDelayed(7, 1 * 1000);
        } else if (countdownSeconds == 0) {
            btSendCode.setBackgroundResource(R.drawable.button_selector_white_border_blue);
            btSendCode.setClickable(true);
            btSendCode.setText("获取验证码");
            int textColor = getResources().getColor(R.color.phoneSendCode);
            btSendCode.setTextColor(textColor);
        }
    }

    public void showResultTip(String text, int type) {
        switch (type) {
            case 7:
                // Runs on every tick, so a captcha dialog still open when a code is finally sent
                // gets closed.
                if (captchaDialog != null)
                    captchaDialog.dismiss();
                // The count is still 60 only on the first tick, since updateCountdown decrements
                // it before the next message. The focus, keyboard, toast and disabling of the
                // button therefore happen once per send.
                if (countdownSeconds == 60) {
                    etCode.requestFocus();
                    KeyboardUtil.show(etCode);
                    ToastUtil.show("验证码已发送，请注意查收");
                    btSendCode.setClickable(false);
                    btSendCode.setBackgroundResource(R.drawable.button_selector_gray);
                    int textColor = getResources().getColor(R.color.white);
                    btSendCode.setTextColor(textColor);
                }
                updateCountdown();
                break;
            case 91://显示验证码图片
                showCaptchaOrMessage(verifyCodeImage2, text);
                break;
            case 93://刷新验证码图片
                if (captchaDialog != null && !TextUtils.isEmpty(verifyCodeImage2))
                    captchaDialog.refreshCaptcha(verifyCodeImage2);
                break;
            case 28:// 提示错误信息
                ToastUtil.show(text);
                break;
            case 9://弹出提示
                UiUtils.showCommonTip(getSupportFragmentManager(), text, "确定");
                break;
            case 92:
                ToastUtil.show(text);
                break;
            case 43:
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Any earlier notice dialog is dismissed first, so only the newest one stays
                // referenced and is closed in onDestroy.
                dialog = AccountStore.showDialog(this, false, getResources().getString(R.string.StrNewRet49), fromType);
                break;
        }
    }

    public final void showCaptchaOrMessage(String verifyImgCode, String messages) {
        // An existing dialog is dismissed and replaced, so a new captcha image never appears under
        // an old dialog.
        if (captchaType == 1) {//显示验证码图片
            if (captchaDialog != null) {
                captchaDialog.dismiss();
                captchaDialog = null;
            }
            captchaDialog = CaptchaDialogs.showCaptchaDialog(getSupportFragmentManager(), new CaptChaDialog.CaptChaListener() {
                @Override
                public void onSubmit(String captchaCode) {
                    // 检查网络
                    if (!UiUtils.isNetworkAvailable(CodeLoginActivity.this)) {
                        String notice = getResources().getString(R.string.NoteNetwork);
                        ToastUtil.show(notice);
                        return;
                    }
                    // checkInput(3) is run again here, which recomputes encodedPhone. An empty
                    // captcha or an invalid phone sends nothing.
                    boolean isSubmit = isInputValid(CodeLoginActivity.this, 3);
                    if (!TextUtils.isEmpty(captchaCode) && isSubmit) {
                        KeyboardUtil2.hideKeyboard(CodeLoginActivity.this);
                        ApiRequests.syncServerTime(CodeLoginActivity.this).subscribe();
                        presenter.loginWithCode(getEncodedPhone(CodeLoginActivity.this) + "#3",
                                getSendType(CodeLoginActivity.this),
                                getVerifyCodeKey(CodeLoginActivity.this),
                                captchaCode);
                    }
                }

                @Override
                public void onRefresh() {
                    // 检查网络
                    if (!UiUtils.isNetworkAvailable(CodeLoginActivity.this)) {
                        String notice = getResources().getString(R.string.NoteNetwork);
                        ToastUtil.show(notice);
                        return;
                    }
                    if (!isInputValid(CodeLoginActivity.this, 3)) {
                        return;
                    }
                    // Asks for a fresh captcha for the raw phone. The reply reaches
                    // onVerifyCodeImage, which posts message 93 to refresh the image in this
                    // dialog.
                    presenter.fetchCaptcha(getPhone(CodeLoginActivity.this));
                }
            }, verifyImgCode);
            ToastUtil.show(messages);
        } else {//显示验证码
            ToastUtil.show(messages);
        }
    }

    /**
     * These static accessors let the dialog listener read the activity's current field values
     * through an explicit reference.
     */
    public static String getPhone(CodeLoginActivity codeLoginActivity) {
        return codeLoginActivity.phone;
    }

    public static String getVerifyCodeKey(CodeLoginActivity codeLoginActivity) {
        return codeLoginActivity.verifyCodeKey2;
    }

    public static String getSendType(CodeLoginActivity codeLoginActivity) {
        return codeLoginActivity.sendType2;
    }

    public static String getEncodedPhone(CodeLoginActivity codeLoginActivity) {
        return codeLoginActivity.encodedPhone;
    }

    public static boolean isInputValid(CodeLoginActivity codeLoginActivity, int inputType) {
        return codeLoginActivity.checkInput(inputType);
    }

    public final boolean checkInput(int inputType) {
        boolean pInput = false;
        switch (inputType) {
            case 3://判断手机号
                if (StringUtils.isEmpty(phone)) {
                    ToastUtil.show("咦？还没输入手机号呢！");
                    return pInput;
                }
                fullPhone = phone;
                try {
                    // The country code is read between "(" and the last character. For example,
                    // "(852)" gives "852", so fullPhone becomes "852-" plus the phone, while "86"
                    // leaves the number unprefixed.
                    int left = phoneZone.indexOf("(");
                    // 无左括号或国代码为 86 时不加国代码前缀
                    if (left > -1) {
                        String countryCode = phoneZone.substring(left + 1, phoneZone.length() - 1);
                        if (!"86".equals(countryCode)) {
                            fullPhone = countryCode + "-" + fullPhone;
                        }
                    }
                } catch (Exception e1) {
                }
                try {
                    // The UTF-8 bytes of fullPhone are Base64-encoded. Only a non-empty result
                    // makes the check pass.
                    byte[] buffer = fullPhone.getBytes("UTF-8");
                    byte[] base64 = Base64.encode(buffer, Base64.DEFAULT);
                    encodedPhone = new String(base64, "UTF-8");
                    if (StringUtils.isEmpty(encodedPhone)) {
                        return pInput;
                    }
                    pInput = true;
                    // starPhone is replaced by the masked form of fullPhone.
                    starPhone = UiUtils.maskAccount(fullPhone);
                } catch (UnsupportedEncodingException uee) {
                }
                break;
            case 2://判断验证码
                verifyCode = etCode.getText().toString();
                if (verifyCode == null || "".equals(verifyCode)) {
                    ToastUtil.show("咦？还没输入验证码呢！");
                    return pInput;
                }
                // Exactly six ASCII letters or digits. Anything else shows a tip dialog instead of
                // a toast and blocks submission.
                if (!verifyCode.matches("[0-9A-Za-z]{6}")) {
                    String title = "验证码输入有误";
                    String negative = "确认";
                    UiUtils.showCommonTip(getSupportFragmentManager(), title, negative);
                    return pInput;
                }
                pInput = true;
                break;
        }
        return pInput;
    }

    /**
     * 登录成功处理
     */
    public final void onLoginSuccess(boolean needTipsRegist) {
        // Records the event, marks the login flag, clears the session and starts push before
        // asking the presenter for the send interval. The verify image is requested only for a
        // positive cyjId.
        StatService.onEvent(activity, "login1", "登录成功次数", 1);
        AppConfig3.setLoggedIn(true);
        ZZBUtil.syncAfterLogin(this);
        MqttPushService.start2();
        presenter.checkSendInterval(cyjId);
        if (cyjId > 0) {
            presenter.fetchVerifyImage(cyjId);
        }
        if (needTipsRegist) {
            setResult(Activity.RESULT_OK);
            // With a name present and FROM equal to 2, the result is set but the activity neither
            // opens MainActivity nor finishes itself.
            if (fromType != 2) {
                AppConfig3.setFromLogin(true);
                navigateToMain();
            }
        } else {
            setResult(Activity.RESULT_OK);
            navigateToMain();
        }
    }

    public final void navigateToMain() {
        Intent it = new Intent(this, MainActivity.class);
        // All extra keys come from string resources, so MainActivity must read them with the same
        // resource strings.
        it.putExtra(getResources().getString(R.string.StrExtKeyFActive), true);
        it.putExtra(getResources().getString(R.string.StrExtKeyABSUC), true);
        it.putExtra(getResources().getString(R.string.StrExtKeySet), false);
        it.putExtra(getResources().getString(R.string.ExtraNotify), true);
        startActivity(it);
        finish();
    }

    @Override
    public void onCodeKeyReceived(LoginKeyResponse keyResponse) {

    }

    @Override
    public void onSecretKeyReceived(LoginKeyResponse keyResponse) {

    }

    @Override
    public void onUserResponse(UserResponse response) {
        // Earlier login data is cleared first, and any exception from that step is ignored so the
        // response is still processed.
        AppFlags.loginFlag = false;
        try {
            UiUtils.clearLoginData();
        } catch (Exception ex) {
        }
        AppConfig3.setHaveNative(false);
        AppConfig3.setAccLogin(true);
        int userId = -1;
        String ext1 = "";
        String ext2 = "";
        String utf8Name = "";
        String name;

        String UserRet = response.getUserRet();
        // The same HashUtil.hash(sessionId) value concatenated four times. It is the second
        // argument to every exaesdec call below.
        String hashRandom = "" + HashUtil.hash(sessionId) + HashUtil.hash(sessionId) + HashUtil.hash(sessionId) + HashUtil.hash(sessionId);

        // Only strings of exactly 400 characters from the class (hex digits and commas) are
        // processed. Any other value is skipped and userId stays -1.
        if (UserRet != null && UserRet.matches("[0-9,a-f,A-F]{400}")) {
            String decryptStr = CYJSecure.exaesdec(UserRet, hashRandom);
            if (decryptStr != null) {
                // Text before the last "$" is split on "#" with limit -1, so trailing empty fields
                // are kept. For example, "12#a#b#c#d$z" gives ["12","a","b","c","d"]: id, two user
                // fields, then ext1 and ext2.
                String split = decryptStr.substring(0, decryptStr.lastIndexOf("$"));
                String[] split2 = split.split("#", -1);
                if (split2.length < 4) {
                    handleRegisterError("99", null, null);
                    return;
                }
                // A parse or database error sends code "99" to handleRegisterError, which shows
                // the generic error, and the login stops here.
                try {
                    userId = Integer.parseInt(split2[0]);
                    ext1 = split2[3];
                    ext2 = split2[4];
                    dbLogic.insertUser(starPhone, userId, split2[1], split2[2]);
                } catch (Exception e1) {
                    handleRegisterError("99", null, null);
                    return;
                }
            }
        }
        ArrayList<String> zzbList = response.getZZBRet();
        if (zzbList != null) {
            for (int i = 0; i < zzbList.size(); i++) {
                String zzb = zzbList.get(i);
                if (zzb != null && zzb.matches("[0-9,a-f,A-F]{400}")) {
                    String zzbStr = CYJSecure.exaesdec(zzb, hashRandom);
                    if (zzbStr != null) {
                        String split = zzbStr.substring(0, zzbStr.lastIndexOf("$"));
                        String[] split2 = split.split("#", -1);
                        // Only entries with exactly four fields are stored, in the argument order
                        // [2], [1], [0], [3]. Other entries are skipped silently.
                        if (split2.length == 4) {
                            dbLogic.insertAccountDetail(split2[2], split2[1], split2[0], split2[3]);
                        }
                    }
                }
            }
        }
        String sn = response.getSnRet();
        if (sn != null && sn.matches("[0-9,a-f,A-F]{400}")) {
            String zzbStr = CYJSecure.exaesdec(sn, hashRandom);
            if (zzbStr != null) {
                String split = zzbStr.substring(0, zzbStr.lastIndexOf("$"));
                // Stored only when the text is 16 class characters, "#", then 32 class characters.
                // The two halves become the account credentials.
                if (split.matches("[0-9,a-f,A-F]{16}#[0-9,a-f,A-F]{32}")) {
                    String[] split2 = split.split("#", -1);
                    AccountStore.saveKeyPair(split2[0], split2[1]);
                }
            }
        }
        name = response.getUName();
        if (name != null) {
            try {
                // If decoding fails, utf8Name keeps its initial empty value.
                utf8Name = URLDecoder.decode(name, "utf-8");
            } catch (UnsupportedEncodingException use) {
                use.printStackTrace();
            }
            // The name is written only when it is non-empty and a user row was inserted above
            // (userId > 0).
            if (utf8Name != null && !utf8Name.equals("") && userId > 0) {
                dbLogic.updateUser(userId + "", utf8Name, ext1, ext2);
            }
        }
        AccountStore.clearKey();
        // A non-empty decoded name selects the needTipsRegist path in onLoginSuccess.
        if (utf8Name != null && !utf8Name.equals("")) {
            onLoginSuccess(true);
        } else {
            onLoginSuccess(false);
        }
    }

    @Override
    public void onSendCodeResponse(VerificationCodeBean bean, String s) {
        int ret = bean.getResult();
        String retDetials2 = bean.getErrMsg();
        this.sendType2 = bean.getSendType();
        // A positive code ends handling with a toast of the server message, or of StrNewErro when
        // that message is empty.
        if (bean.getCode() > 0) {
            String msg = bean.getMsg();
            Message m = handler3.obtainMessage(28,
                    TextUtils.isEmpty(msg) ? getResources().getString(R.string.StrNewErro) : msg);
            m.sendToTarget();
            return;
        }
        // Only ret 0 with an empty s starts the 60-second countdown. Every other case is passed on
        // as a string code with the bean and its error message.
        if (ret == 0 && TextUtils.isEmpty(s)) {
            countdownSeconds = 60;
            handler3.obtainMessage(7).sendToTarget();
        } else {
            handleRegisterError(ret + "", bean, retDetials2);
        }

    }

    @Override
    public void onAtomResult(AtomRetBean bean) {
        // Only result 27 with an open dbLogic records the returned XmppUserBean against cyjId and
        // publishes it on the application.
        if (bean != null && bean.getRet() == 27 && dbLogic != null) {
            XmppUserBean obj = (XmppUserBean) bean.getStrewObj();
            long id = cyjId;
            dbLogic.updatePhoneChange(id + "", obj, 0);
            GlSecurity_Application.getAppInstance().setXmppUser(obj);
        }
    }

    @Override
    public void onVerifyCodeImage(VerifyCodeImageBean model) {
        VerifyCodeImageBean.DataBean data = model.getData();
        verifyCodeImage2 = data.getVerifyCodeImage();
        verifyCodeKey2 = data.getVerifyCodeKey();
        // Message 93 only redraws an open captcha dialog; without one, the new key and image are
        // just stored.
        handler3.obtainMessage(93).sendToTarget();
    }

    /**
     * Holding the activity through a WeakReference keeps delayed messages, such as the one-second
     * countdown, from keeping a finished activity alive.
     */
    public static class LoginHandler extends Handler {

        public WeakReference<CodeLoginActivity> activityRef;

        public LoginHandler(CodeLoginActivity activity) {
            this.activityRef = new WeakReference<CodeLoginActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            CodeLoginActivity activity = activityRef.get();
            // Messages that arrive after the activity has been collected are dropped.
            if (activity == null) return;
            // msg.what selects the showResultTip branch. Countdown ticks carry no obj, so text is
            // null for them.
            activity.showResultTip((String) msg.obj, msg.what);
        }
    }

}
