/*
 * Runs the phone-number registration screen: it checks the phone, SMS code and password fields,
 * asks for an SMS code with a 60-second resend countdown, and submits the registration encrypted
 * with a 128-character key read from AppConfig3. Presenter callbacks and network replies do not
 * touch the views directly; they post messages to MessageHandler, which hands each one to
 * showResultTip, and showResultTip picks the UI action from the message's what code. When a reply
 * succeeds, its hex payloads are decrypted with a key built from hashes, stored through dbLogic,
 * and onRegisterFinished records statistics and opens the main screen. An MQTT push service is
 * bound on start and disconnected shortly afterwards.
 */
package com.drarania.tlgl.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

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
import com.drarania.tlgl.ui.view.KeyDownEditText;
import com.drarania.tlgl.utils.ZZBUtil;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;

import rxhttp.wrapper.exception.HttpStatusCodeException;

import unnamed.AccountStore;
import unnamed.ActivityNavigator;
import unnamed.AppConfig;
import unnamed.AppConfig3;
import unnamed.AppFlags;
import unnamed.CaptchaDialogs;
import unnamed.CodeLoginView;
import unnamed.DeviceUtil;
import unnamed.DialogHelper;
import unnamed.HashUtil;
import unnamed.KeyboardPopupWindow;
import unnamed.KeyboardUtil;
import unnamed.KeyboardUtil2;
import unnamed.PermissionFlow;
import unnamed.PermissionUtils;
import unnamed.ProceedCallback;
import unnamed.StoragePaths;
import unnamed.StringUtils;
import unnamed.ToastUtil;
import unnamed.UiUtils;
import unnamed.ApiRequests;

/**
 * 注册
 */
public class RegisterActivity extends MVPBaseActivity<CodeLoginView, CodeLFRinPresenter> implements CodeLoginView, View.OnClickListener, KeyDownEditText.OnKeyDownListener, View.OnFocusChangeListener{
    /** 获取验证码 */
    private final int GETCODE = 5;
    /** 立即注册 */
    private final int REGISTER = 14;

    /** Handler 消息类型 */
    private static final int SERVRERROR = 9;
    /**
     * Message what codes that showResultTip handles. They must stay distinct from the raw codes 3
     * and 7, which are also used as message types.
     */
    private static final int SECRETERROR = 28;
    /**
     * Makes showResultTip dismiss any open AccountStore dialog before it shows the StrNewRet49
     * text in a new one.
     */
    private static final int SECRETERROREXFORREG_CODE = 43;
    /**
     * Carries the captcha hint as the message text. The image shown comes from verifyCodeImage5,
     * which handleRegisterError sets before posting this code.
     */
    private static final int SHOW_CAPTCHA = 91;
    private static final int TOAST_MESSAGE = 92;
    private static final int REFRESH_CAPTCHA = 93;

    /** 校验手机号或密码 */
    public final int passwordCheckType = 1;
    /**
     * These fields are final with constant initializers, so they can serve as case labels in
     * validateField's switch.
     */
    public final int codeCheckType = 2;
    public final int phoneCheckType = 3;

    /**
     * Stays -1 until submitRegistration parses a user id from the server. onRegisterFinished
     * fetches a verify image only when the id is positive.
     */
    public int userId = -1;
    /**
     * submitRegistration hashes this value four times and joins the hashes into the key that
     * decrypts its response payloads.
     */
    public String sessionKey = "";
    /** 输入的手机号码 */
    public String phoneNumber = "";
    /** 经过编码处理之后的号码 */
    public String encodedPhone = "";
    /** 手机号码作为数据存储的key */
    public String phoneHash = "";
    /**
     * Filled from etPwd by validateField. onSecretKeyReceived then replaces it with its lowercase
     * hash, so after a registration attempt it holds the hash, not the typed text.
     */
    public String password = "";
    /**
     * Filled from etCode by validateField, which accepts exactly six letters or digits.
     */
    public String verifyCode = "";
    /** 是否勾选用户协议 */
    public boolean agreeRule = false;
    /** 启动来源，取自 Intent 的 FROM */
    public int fromType = 1;
    /**
     * When this equals 4, onSecretKeyReceived does not store the key pair carried in the getSnRet
     * payload.
     */
    public int flowType = 1;
    /**
     * The send type from the last verification-code reply. The captcha dialog passes it back to
     * loginWithCode.
     */
    public String sendType4;

    /**
     * Created on the main thread in initView and initHandler, so countdown ticks and result tips
     * run on the UI thread.
     */
    public MessageHandler messageHandler;

    /**
     * 用于轮询发送验证码剩余时间
     */
    public int countdownSeconds;
    /**
     * Kept so a new captcha replaces any open one, and so the dialog can be refreshed, dismissed
     * when a code is sent, and cleared in onDestroy.
     */
    public CaptChaDialog captchaDialog;
    /**
     * Created lazily in onKeyDown2 and reused. dismissPopup hides it on clicks, on focus changes
     * and on destroy.
     */
    public KeyboardPopupWindow keyboardPopup;
    public AlertDialog alertDialog3;

    /**
     * Reflects AppConfig3.isLoggedIn() when the handler starts, and decides whether the
     * delayed MQTT disconnect is posted.
     */
    public boolean needDelay = false;

    @BindView(R.id.et_phone) public EditText etPhone;
    @BindView(R.id.et_code) public EditText etCode;
    @BindView(R.id.bt_operation) public Button btOperation;
    @BindView(R.id.tv_register_rule) public TextView tvRegisterRule;
    @BindView(R.id.iv_check) public ImageView ivCheck;
    @BindView(R.id.et_pwd) public KeyDownEditText etPwd;
    @BindView(R.id.tv_phoneZone) public TextView tvPhoneZone;
    @BindView(R.id.bt_phoneCode) public Button btPhoneCode;
    @BindView(R.id.cl_parent) public ConstraintLayout clParent;

    /**
     * A value of 1 makes showCaptcha open the image-captcha dialog; any other value only shows the
     * hint as a toast.
     */
    public int captchaRequired;
    public String verifyCodeImage5;
    public String verifyCodeKey5;

    /**
     * Set and cleared only through setMqttService by serviceConnection. It stays null until the
     * bind completes.
     */
    public MqttPushService mqttPushService;

    /** 是否获取了手机状态的权限 */
    public boolean hasPhoneStatePermission;

    /**
     * Takes the service only when the binder is an MqttBinder; any other binder leaves
     * mqttPushService unchanged.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            if (iBinder instanceof MqttPushService.MqttBinder){
                setMqttService(RegisterActivity.this, ((MqttPushService.MqttBinder) iBinder).getService());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Clears the reference so delayedCheckTask does not call a disconnected service.
            setMqttService(RegisterActivity.this, null);
        }
    };

    /**
     * 轮询发送验证码剩余时间
     */
    public final void updateCountdown() {
        // Each tick shows the remaining seconds, decrements, and posts what 7 after one second.
        // That message returns through showResultTip case 7 to this method. Starting from 60, the
        // button shows 60, 59 … 1, and the tick that finds 0 restores the clickable blue button.
        // Negative values stop the loop without changing the button.
        if (countdownSeconds > 0){
            btPhoneCode.setText(countdownSeconds + "秒后可重新获取");
            countdownSeconds--;
            messageHandler.sendEmptyMessageDelayed(7, 1000);
        }else if(countdownSeconds == 0){
            btPhoneCode.setBackgroundResource(R.drawable.button_selector_white_border_blue);
            btPhoneCode.setClickable(true);
            btPhoneCode.setText("获取验证码");
            btPhoneCode.setTextColor(getResources().getColor(R.color.phoneSendCode));
        }
    }

    /**
     * 弱引用，不泄漏
     */
    public static class MessageHandler extends Handler{

        public WeakReference<RegisterActivity> activityRef;

        public MessageHandler(RegisterActivity activity){
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The reference is null once the activity has been garbage collected; the message is
            // then ignored.
            RegisterActivity activity = activityRef.get();
            if (null == activity){
                return;
            }
            activity.showResultTip(((String)msg.obj), msg.what);
        }
    }

    /**
     * Posted from initHandler with an 800 ms delay. It disconnects MQTT if the service has bound
     * by then, and does nothing otherwise.
     */
    public Runnable delayedCheckTask = new Runnable() {
        @Override
        public void run() {
            checkMqtt();
        }

        public final void checkMqtt() {
            if (getMqttService(RegisterActivity.this) != null) {
                getMqttService(RegisterActivity.this).disconnectMqtt();
            }
        }
    };

    @Override
    public void handleIntent(@NonNull Intent intent) {
        // Values 1 to 4 change behaviour in onActivityResult, onRegisterFinished and the
        // login-invalid check. The default is 1 when the extra is missing.
        fromType = intent.getIntExtra("FROM", 1);
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        setTitleText("注册");
        getTitleBar().getImgBack().setVisibility(View.VISIBLE);
        // Read once here; the permission branches in onClick rely on it, and
        // requestPhonePermission may change it.
        hasPhoneStatePermission = DeviceUtil.hasPhonePermission();
        messageHandler = new MessageHandler(this);
        // Listeners come first so the views react before the service binds. initHandler runs last
        // and creates another handler that replaces the one made above.
        bindListeners();
        bindMqttService();
        initHandler();
    }

    /**
     * 按钮添加点击事件
     */
    public final void bindListeners() {
        btPhoneCode.setOnClickListener(this);
        tvPhoneZone.setOnClickListener(this);
        ivCheck.setOnClickListener(this);
        btOperation.setOnClickListener(this);
        etPhone.setOnFocusChangeListener(this);
        etCode.setOnFocusChangeListener(this);
        etPwd.setOnKeyDownListener(this);
        // The system keyboard is blocked for the password, so input goes through
        // KeyboardPopupWindow, which onKeyDown2 opens.
        UiUtils.disableSoftInput(etPwd);//禁止输入法
        setRuleSpans();
    }

    /**
     * 初始化handler内容
     */
    public final void initHandler() {
        messageHandler = new MessageHandler(this);
        needDelay = AppConfig3.isLoggedIn();
        // The disconnect is scheduled when the login is not flagged invalid, and always when the
        // screen was opened with fromType 1.
        if (!needDelay || fromType == 1){
            messageHandler.postDelayed(delayedCheckTask, 800);
        }
    }

    /**
     * 绑定关系，启动服务
     */
    public final void bindMqttService() {
        Intent intent = new Intent(this, MqttPushService.class);
        // BIND_AUTO_CREATE creates the service if needed. The binder arrives later and
        // asynchronously through serviceConnection.
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Colours and links two fixed character ranges of the rule text: 6 to 17 opens the licence
     * page and 18 to the end opens the privacy page. The offsets depend on the exact layout
     * string; text shorter than 18 characters makes setSpan throw.
     */
    public final void setRuleSpans() {
        CharSequence text = tvRegisterRule.getText();
        SpannableString span = new SpannableString(text);
        span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_1884FF))
                , 6, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                ActivityNavigator.openWebView(RegisterActivity.this,
                        StoragePaths.getFilePath() + "GLEULA.html?openInner=openInner",
                        "用户许可及服务协议");
            }

            // The empty override keeps ClickableSpan from applying its default link colour and
            // underline, so the ForegroundColorSpan colour shows instead.
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
            }

        }, 6, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_1884FF))
                , 18, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                ActivityNavigator.openWebView(RegisterActivity.this,
                        AppConfig.filePath + "/cxgIndex.html#/glPolicy",
                        "隐私政策");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
            }

        }, 18, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod, taps never reach the ClickableSpans.
        tvRegisterRule.setMovementMethod(LinkMovementMethod.getInstance());
        tvRegisterRule.setText(span);
    }

    /**
     * 跳转至主页
     */
    public final void navigateToMain() {
        // Sets four boolean extras whose keys come from string resources, then sets RESULT_OK and
        // finishes so the caller sees success.
        Intent mainIntent = new Intent(this, MainActivity.class);
        mainIntent.putExtra(getResources().getString(R.string.StrExtKeyFActive), true);
        mainIntent.putExtra(getResources().getString(R.string.StrExtKeyABSUC), true);
        mainIntent.putExtra(getResources().getString(R.string.StrExtKeySet), false);
        mainIntent.putExtra(getResources().getString(R.string.ExtraNotify), true);
        startActivity(mainIntent);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 更新用户许可及服务协议勾选状态图标
     */
    public final void updateAgreeState(boolean isAgreed) {
        if (isAgreed){
            ivCheck.setImageResource(R.drawable.icon_check);
        }else{
            ivCheck.setImageResource(R.drawable.icon_uncheck);
        }
        // Registration stays disabled until the agreement box is checked.
        btOperation.setEnabled(isAgreed);
    }

    /**
     * 注册完成提交会调用的统一逻辑
     * 跳转主页或部分关闭页面
     */
    public final void onRegisterFinished(boolean isRegister) {
        // Counts the event both as a login success and as a registration success, then flags the
        // login state and saves it before starting push.
        StatService.onEvent(activity, "login1", "登录成功次数", 1);
        StatService.onEvent(activity, "register1", "注册成功次数", 1);
        AppConfig3.setLoggedIn(true);
        ZZBUtil.syncAfterLogin(this);
        MqttPushService.start2();
        // The interval check always runs. The verify-image fetch needs a parsed positive userId,
        // so it is skipped after a flow that never set one.
        presenter.checkSendInterval(userId);
        if (userId > 0){
            presenter.fetchVerifyImage(userId);
        }
        // With isRegister set and fromType 2, only the result is set and the activity stays open.
        // Every other case goes to the main screen.
        if (isRegister){
            setResult(RESULT_OK);
            if (fromType != 2){
                AppConfig3.setFromLogin(true);
                navigateToMain();
            }
        } else {
            setResult(RESULT_OK);
            navigateToMain();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    /** 提交数据 */
    public final void submitRegistration(String loginKey) {
        // The loginKey arrives as the text of a what-3 message. A key that fails the 128-character
        // check triggers refreshSecretKey(false) and is read again. If it still fails, the method
        // returns without sending anything.
        String pw = AppConfig3.getLoginKey();
        if (pw == null || !pw.matches("[0-9,a-f,A-F]{128}")){
            presenter.refreshSecretKey(false);
            pw = AppConfig3.getLoginKey();
        }
        if (pw != null && pw.matches("[0-9,a-f,A-F]{128}")){
            String o = Build.MODEL;
            String softId = Settings.System.getString(getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);
            String deviceId = null;
            // Below API 29, and only with READ_PHONE_STATE granted, the telephony device id is
            // used. An empty or missing id falls back to DeviceUtil.getDeviceId().
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                        == PackageManager.PERMISSION_GRANTED){
                    TelephonyManager tmanager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                    if (null != tmanager){
                        deviceId = tmanager.getDeviceId();
                    }
                }
            }
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = DeviceUtil.getDeviceId();
            }
            // The model, ANDROID_ID, device id, login key and a fixed suffix are joined and hashed
            // into one signature.
            String signal = o + softId + deviceId + loginKey + "SALT_PLACEHOLDER";
            signal = HashUtil.hash(signal);
            String osType = Build.VERSION.RELEASE;
            String checkStr = buildDeviceInfo(signal, o, osType);
            // Keeps the plain device string at most 99 characters when possible. First the model
            // is cut to 16 characters; if the string is still too long, the release is cut to 6.
            // For example, a 20-character model becomes 16 characters. If both cuts are not
            // enough, the longer string is sent anyway.
            if (checkStr.length() > 99){
                if (!TextUtils.isEmpty(o) && o.length() > 16){
                    o = o.substring(0,16);
                    checkStr = buildDeviceInfo(signal, o, osType);
                }
                if (checkStr.length() > 99 && !TextUtils.isEmpty(osType) && osType.length() > 6) {
                    osType = osType.substring(0,6);
                    checkStr = buildDeviceInfo(signal, o, osType);
                }
            }
            // The device string is encoded by StringUtils and then AES-encrypted with the
            // 128-character key before the login request is sent.
            checkStr = CYJSecure.aesenc(StringUtils.toHex(checkStr), pw);
            ApiRequests.userLogin2(this, checkStr)
                    .subscribe(response -> {
                        String ret = response.getRetCCode();

                        // "0" is a full success and "92" a partial one. Any other code goes to
                        // handleRegisterError. On "92", message 5 is posted and the method returns
                        // before any user data is stored.
                        boolean reg = "92".equals(ret);
                        if (!"0".equals(ret) && !reg) {
                            //注册出错
                            handleRegisterError(ret, null, null);
                            return;
                        }
                        try {
                            // Failures while clearing old login data are swallowed so they cannot
                            // block the new account.
                            UiUtils.clearLoginData();
                        } catch (Exception e) {
                        }
                        AppFlags.pending = false;
                        if (reg) {
                            messageHandler.obtainMessage(5).sendToTarget();
                            return;
                        }
                        AppConfig3.setHaveNative(false);
                        AppConfig3.setAccLogin(true);
                        String usv = response.getUserRet();
                        // The four joined hashes of sessionKey form the key for every exaesdec
                        // call in this reply.
                        String skey = HashUtil.hash(sessionKey) + HashUtil.hash(sessionKey) + HashUtil.hash(sessionKey)
                                + HashUtil.hash(sessionKey);
                        String usrKey = "";
                        String psCode = "";
                        // Only a 400-character hex payload is decrypted. The text before the last
                        // '$' is split on '#', and the limit -1 keeps trailing empty fields. Field
                        // 0 is the numeric user id, fields 1 and 2 go to insertUser keyed by
                        // phoneHash, and fields 3 and 4 are kept for updateUser.
                        if (null != usv && usv.matches("[0-9,a-f,A-F]{400}")) {
                            String s = CYJSecure.exaesdec(usv, skey);
                            if (s != null) {
                                usv = s;
                                int idx = usv.lastIndexOf("$");
                                usv = usv.substring(0, idx);
                                String[] uInfos = usv.split("#", -1);
                                if (uInfos.length < 4) {
                                    handleRegisterError("99", null, null);
                                    return;
                                }
                                try {
                                    userId = Integer.parseInt(uInfos[0]);

                                    usrKey = uInfos[3];
                                    psCode = uInfos[4];

                                    dbLogic.insertUser(phoneHash, userId, uInfos[1], uInfos[2]);
                                } catch (Exception e) {
                                    handleRegisterError("99", null, null);
                                    return;
                                }
                            }
                        }

                        // Each list entry is decrypted the same way. Entries that are null, not
                        // 400 hex characters, undecryptable, or not exactly four fields are
                        // skipped silently. The rest are stored with their first three fields in
                        // reverse order.
                        ArrayList<String> uis = response.getZZBRet();
                        if (null != uis) {
                            String liv = null;
                            for (int i = 0; i < uis.size(); i++) {
                                liv = uis.get(i);
                                if (liv == null) {
                                    continue;
                                }
                                if (!liv.matches("[0-9,a-f,A-F]{400}")) {
                                    continue;
                                }
                                String s = CYJSecure.exaesdec(liv, skey);
                                if (s == null) {
                                    continue;
                                }
                                int idx = s.lastIndexOf("$");
                                s = s.substring(0, idx);
                                String[] pp = s.split("#", -1);
                                if (pp.length != 4) {
                                    continue;
                                }
                                dbLogic.insertAccountDetail(pp[2], pp[1], pp[0], pp[3]);
                            }
                        }

                        //密钥信息
                        usv = response.getSnRet();
                        // The decrypted key payload is saved only when it is exactly 16 hex
                        // characters, '#', and 32 hex characters; each part goes to
                        // AccountStore.saveKeyPair.
                        if (null != usv && usv.matches("[0-9,a-f,A-F]{400}")) {
                            String s = CYJSecure.exaesdec(usv, skey);
                            if (s != null) {
                                usv = s;
                                int idx = usv.lastIndexOf("$");
                                usv = usv.substring(0, idx);
                                if (usv.matches("[0-9,a-f,A-F]{16}#[0-9,a-f,A-F]{32}")) {
                                    String[] liInfo = usv.split("#", -1);
                                    AccountStore.saveKeyPair(liInfo[0], liInfo[1]);
                                }
                            }
                        }

                        String usn = "";
                        usv = response.getUName();
                        // The nickname is URL-decoded as UTF-8. It updates the user row only when
                        // it is non-empty and a positive userId was parsed above.
                        if (null != usv) {  // 用户昵称
                            usn = URLDecoder.decode(usv, "utf-8");
                            if (usn != null && !"".equals(usn) && userId > 0) {
                                dbLogic.updateUser(userId + "", usn, usrKey, psCode);
                            }
                        }

                        // The stored key is cleared only after every decryption and store call has
                        // used it.
                        AccountStore.clearKey();
                        // A non-empty nickname takes the registration branch of
                        // onRegisterFinished; otherwise the plain login branch runs.
                        if (usn != null && !"".equals(usn)) {
                            //注册完成统一逻辑
                            onRegisterFinished(true);
                        } else {
                            onRegisterFinished(false);
                        }
                    }, exception ->
                {
                    // Only HTTP status failures report error 99, and status 500 is left silent.
                    // Other exception types produce no message.
                    if (exception instanceof HttpStatusCodeException) {
                        try {
                            int code = Integer.valueOf(((HttpStatusCodeException) exception).getStatusCode());
                            if (code != 500) {
                                handleRegisterError("99", null, null);
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                });
        }
    }

    public final String buildDeviceInfo(String signal, String o, String osType) {
        // Produces "signal#model#Android#release#mdKey". submitRegistration measures its length
        // against 99.
        return signal + "#" + o + "#Android#" + osType + "#" + AppConfig3.getMdKey();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 2018 returns the chosen phone zone. Request 8 finishes the flow according to
        // fromType: 1 or 4 completes registration, 3 goes to the main screen, and any other value
        // only returns RESULT_OK.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2018: {//获取手机国号
                    if (data == null) {
                        return;
                    }
                    String code = data.getStringExtra("PhoneZone");
                    if (StringUtils.isNotEmpty(code)) {
                        if (tvPhoneZone != null) {
                            tvPhoneZone.setText(code);
                        }
                    }
                    break;
                }
                case 8:
                    if (fromType == 1 || fromType == 4) {
                        onRegisterFinished(true);
                    } else if (fromType == 3) {
                        AppConfig3.setFromLogin(true);
                        navigateToMain();
                    } else {
                        setResult(RESULT_OK);
                        finish();
                    }
                    break;
            }
        }
    }

    /**
     * Returns whether the field passes, and on success stores the read value in the matching field
     * as a side effect. Any type other than the three check types returns false.
     */
    public final boolean validateField(int fieldType) {
        switch (fieldType) {
            case passwordCheckType: {//校验密码
                password = etPwd.getText().toString();
                if (password == null || "".equals(password)){
                    ToastUtil.show("咦？还没输入密码呢！");
                    return false;
                }
                // The tip text comes from the modifypass_note resource.
                if (!StringUtils.isValidPassword(password)) {
                    UiUtils.showCommonTip(getSupportFragmentManager(), this.getString(R.string.modifypass_note), "确定");
                    return false;
                }
                return true;
            }
            case codeCheckType: {//校验验证码
                verifyCode = etCode.getText().toString();
                if (verifyCode == null || "".equals(verifyCode)) {
                    ToastUtil.show("咦？还没输入验证码呢！");
                    return false;
                }
                if (!verifyCode.matches("[0-9A-Za-z]{6}")) {//验证码由6位字母或数字组成
                    UiUtils.showCommonTip(getSupportFragmentManager(), "验证码输入有误", "确定");
                    return false;
                }
                return true;
            }
            case phoneCheckType: {//校验手机号
                phoneNumber = etPhone.getText().toString();
                if (StringUtils.isEmpty(phoneNumber)) {
                    ToastUtil.show("咦？还没输入手机号呢！");
                    return false;
                }
                try {
                    // The zone label is expected to end with a bracketed code. For "(852)" with
                    // number 12345678, phoneNumber becomes "852-12345678". Code 86 leaves the
                    // number unprefixed. A label without '(' is ignored, and parse failures are
                    // only logged.
                    String zone = tvPhoneZone.getText().toString();
                    int start = zone.indexOf("(");
                    if (start > -1) {
                        String countryCode = zone.substring(start + 1, zone.length() -1);
                        if (!"86".equals(countryCode)) {
                            phoneNumber = countryCode + "-" + phoneNumber;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    byte[] phBy = phoneNumber.getBytes("UTF-8");
                    // The Base64 text of the possibly prefixed number becomes encodedPhone, which
                    // is sent with the code and registration requests.
                    phBy = Base64.encode(phBy, Base64.DEFAULT);//手机号的编码
                    encodedPhone = new String(phBy, "UTF-8");

                    if (StringUtils.isEmpty(encodedPhone)) {
                        return false;
                    }

                    //手机号的标记
                    String ph = phoneNumber;
                    // The masked form of the full number is the key under which insertUser stores
                    // the account.
                    phoneHash = UiUtils.maskAccount(ph);
                } catch (UnsupportedEncodingException e) {
                    return false;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * 获取验证码/立即注册提交
     */
    public void onPostSubmit(String action, int actionType) {
        KeyboardUtil2.hideKeyboard(this);
        ApiRequests.syncServerTime(this).subscribe();
        if (actionType == GETCODE) {
            //获取验证码
            presenter.fetchKey();
        } else if (actionType == REGISTER) {
            //立即注册
            presenter.refreshSecretKey(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Every click first hides the password keyboard popup.
        dismissPopup();
        switch (v.getId()){
            case R.id.tv_phoneZone://手机地区选择
                KeyboardUtil2.hideKeyboard(this);//避免密码键盘的遮挡
                ActivityNavigator.startPhoneZoneForResult(this);
                break;
            case R.id.bt_phoneCode://获取验证码
                if (!UiUtils.isNetworkAvailable(this)) {
                    ToastUtil.show(getResources().getString(R.string.NoteNetwork));
                    return;
                }
                dismissPopup();
                //验证手机号
                if (validateField(phoneCheckType)) {
                    // With the phone-state permission already held, the request goes straight out.
                    // Otherwise a notice dialog may come first, and its button continues through
                    // PermissionFlow. Without the notice, PermissionFlow runs directly.
                    if (hasPhoneStatePermission) {
                        onPostSubmit("获取验证码", GETCODE);
                        break;
                    }
                    if (PermissionUtils.checkPermission("gl_unique_identification",
                            Manifest.permission.READ_PHONE_STATE)) {
                        PermissionUtils.showPermissionTip(getSupportFragmentManager(), "gl_unique_identification",
                                Manifest.permission.READ_PHONE_STATE,
                                view -> PermissionFlow.submitWithPermissionCheck(this, "获取验证码", GETCODE));
                        break;
                    }
                    PermissionFlow.submitWithPermissionCheck(this, "获取验证码", GETCODE);
                }
                break;
            case R.id.iv_check://勾选用户许可及服务协议
                agreeRule = !agreeRule;
                updateAgreeState(agreeRule);
                break;
            case R.id.bt_operation:
                // The click is counted before the network and field checks, so taps that fail
                // validation are counted too.
                StatService.onEvent(this.activity,"register1", "点击注册次数", 1);
                KeyboardUtil2.hideKeyboard(this);//避免密码键盘的遮挡
                if (!UiUtils.isNetworkAvailable(this)) {
                    ToastUtil.show(getResources().getString(R.string.NoteNetwork));
                    return;
                }
                //验证手机号
                boolean d1 = validateField(phoneCheckType);
                if (!d1) {
                    return;
                }
                //验证验证码
                boolean d2 = validateField(codeCheckType);
                if (!d2) {
                    return;
                }
                //验证密码
                boolean d3 = validateField(passwordCheckType);
                if (!d3) {
                    return;
                }
                if (d1 && d3 && d2) {
                    if (hasPhoneStatePermission) {
                        onPostSubmit("注册", REGISTER);
                        break;
                    }
                    if (PermissionUtils.checkPermission("gl_unique_identification",
                            Manifest.permission.READ_PHONE_STATE)) {
                        PermissionUtils.showPermissionTip(getSupportFragmentManager(), "gl_unique_identification",
                                Manifest.permission.READ_PHONE_STATE,
                                view -> PermissionFlow.submitWithPermissionCheck(this, "注册", REGISTER));
                        break;
                    }
                    PermissionFlow.submitWithPermissionCheck(this, "注册", REGISTER);
                }
                break;
            default:
                break;
        }

    }

    /**
     * 隐藏软键盘，显示对应的密码键盘
     */
    @Override
    public void onKeyDown2(KeyDownEditText key) {
        // Replaces the system keyboard with the popup and points it at whichever password field
        // raised the key event.
        KeyboardUtil2.hideKeyboard(this);
        if (keyboardPopup == null) {
            keyboardPopup = new KeyboardPopupWindow(this, clParent);
        }
        keyboardPopup.setEditText(key);
        keyboardPopup.show();
    }

    public final void dismissPopup() {
        if (keyboardPopup != null) {
            keyboardPopup.dismiss();
        }
    }

    /**
     * 处理返回的错误信息
     */
    @Override
    public void handleRegisterError(String resultCode, VerificationCodeBean bean, String errMsg) {
        // Server result codes map to resource texts. Code 4 means a verification timeout: it shows
        // the AccountStore dialog and refreshes the key. Code 999 prefers the server's errMsg.
        // Other codes open the image captcha when a bean is given, and otherwise show a generic
        // error. Text that is not a number also gets the generic error.
        try {
            int returnCode = Integer.valueOf(resultCode);
            switch (returnCode){
                case 4:
                    messageHandler.obtainMessage(SECRETERROR, "验证失败："
                            + "您已验证超时，请重新尝试登录。")
                            .sendToTarget();
                    presenter.refreshSecretKey(false);
                    break;
                case 34:
                    messageHandler.obtainMessage(SERVRERROR, getResources().getString(R.string.StrNewRet34))
                            .sendToTarget();
                    break;
                case 40:
                    messageHandler.obtainMessage(SERVRERROR, getResources().getString(R.string.StrNewRet40))
                            .sendToTarget();
                    break;
                case 47:
                    messageHandler.obtainMessage(SERVRERROR, getResources().getString(R.string.StrNewRet47))
                            .sendToTarget();
                    break;
                case 51:
                    messageHandler.obtainMessage(SERVRERROR, getResources().getString(R.string.StrNewRet51))
                            .sendToTarget();
                    break;
                case 68:
                    messageHandler.obtainMessage(SERVRERROR, getResources().getString(R.string.StrNewRet68))
                            .sendToTarget();
                    break;
                case 31:
                    messageHandler.obtainMessage(SERVRERROR, getResources().getString(R.string.StrNewRet31))
                            .sendToTarget();
                    break;
                case 32:
                    messageHandler.obtainMessage(SERVRERROR, getResources().getString(R.string.StrNewRet32))
                            .sendToTarget();
                    break;
                case 999:
                    messageHandler.obtainMessage(SERVRERROR, TextUtils.isEmpty(errMsg)
                            ? getResources().getString(R.string.StrNewErro) : errMsg).sendToTarget();
                    break;
                default:
                    //需要图形验证码时弹出验证
                    if (bean != null) {
                        captchaRequired = bean.getIsVerifyCode();
                        verifyCodeKey5 = bean.getVerifyCodeKey();
                        verifyCodeImage5 = bean.getVerifyCodeImage();
                        messageHandler.obtainMessage(SHOW_CAPTCHA, bean.getVerifyCodeMsg()).sendToTarget();
                    } else {
                        messageHandler.obtainMessage(SERVRERROR, getResources().getString(R.string.StrNewErro)).sendToTarget();
                    }
                    break;
            }
        } catch (NumberFormatException e) {
            messageHandler.obtainMessage(SERVRERROR, getResources().getString(R.string.StrNewErro)).sendToTarget();
        }
    }

    /**
     * Runs on the handler's thread. Code 3 starts submitRegistration with the message text as the
     * login key; code 7 is a countdown tick.
     */
    public void showResultTip(String message, int resCode) {
        switch (resCode) {
            case SERVRERROR:
                UiUtils.showCommonTip(getSupportFragmentManager(), message, "确定");
                break;
            case SECRETERROR:
                alertDialog3 = AccountStore.showDialog(this, false,
                        message, fromType);
                break;
            case SECRETERROREXFORREG_CODE:
                if (alertDialog3 != null) {
                    alertDialog3.dismiss();
                }
                alertDialog3 = AccountStore.showDialog(this, false,
                        getResources().getString(R.string.StrNewRet49), fromType);
                break;

            case 3:
                submitRegistration(message);
                break;
            case 7://验证码已发送，开始倒计时
                if (captchaDialog != null) {
                    captchaDialog.dismiss();
                }
                // Only the first tick, while the counter still reads 60, focuses the code field,
                // shows the sent toast and greys out the button. Later ticks only update the text.
                if (countdownSeconds == 60){
                    etCode.requestFocus();
                    KeyboardUtil.show(etCode);
                    ToastUtil.show("验证码已发送，请注意查收");
                    btPhoneCode.setClickable(false);
                    btPhoneCode.setBackgroundResource(R.drawable.button_selector_gray);
                    btPhoneCode.setTextColor(getResources().getColor(R.color.white));
                }
                updateCountdown();
                break;
            case SHOW_CAPTCHA: //验证码
                showCaptcha(verifyCodeImage5, message);
                break;
            case REFRESH_CAPTCHA:
                if (captchaDialog != null && !TextUtils.isEmpty(verifyCodeImage5)) {
                    captchaDialog.refreshCaptcha(verifyCodeImage5);
                }
                break;
            case TOAST_MESSAGE:
                ToastUtil.show(message);
                break;
            default:
                break;
        }
    }

    /**
     * Without the captcha flag, only the hint is shown. Otherwise any older dialog is dismissed
     * and replaced, so only one captcha is open at a time.
     */
    public final void showCaptcha(String image, String hint) {
        if (captchaRequired != 1) {
            ToastUtil.show(hint);
            return;
        }
        if (captchaDialog != null) {
            captchaDialog.dismiss();
            captchaDialog = null;
        }
        captchaDialog = CaptchaDialogs.showCaptchaDialog(getSupportFragmentManager(), new CaptChaDialog.CaptChaListener() {

            @Override
            public void onSubmit(String cc) {
                if (!UiUtils.isNetworkAvailable(RegisterActivity.this)) {
                    ToastUtil.show(getResources().getString(R.string.NoteNetwork));
                    return;
                }
                // The phone field is validated again so encodedPhone and phoneNumber match the
                // current input. An empty captcha entry is ignored without a message.
                boolean ld = checkField(RegisterActivity.this, phoneCheckType);
                if (!TextUtils.isEmpty(cc) && ld) {
                    KeyboardUtil2.hideKeyboard(RegisterActivity.this);
                    ApiRequests.syncServerTime(RegisterActivity.this).subscribe();
                    presenter.loginWithCode(getEncodedPhone(RegisterActivity.this) + "#1", getSendType(RegisterActivity.this)
                            , getVerifyCodeKey(RegisterActivity.this), cc);
                }
            }

            @Override
            public void onRefresh() {
                if (!UiUtils.isNetworkAvailable(RegisterActivity.this)) {
                    ToastUtil.show(getResources().getString(R.string.NoteNetwork));
                    return;
                }
                if (!checkField(RegisterActivity.this, phoneCheckType)) {
                    return;
                }
                // Asks for a new captcha image for the current number. onVerifyCodeImage stores it
                // and posts REFRESH_CAPTCHA to redraw the dialog.
                presenter.fetchCaptcha(getPhoneNumber(RegisterActivity.this));
            }
        }, image);
        ToastUtil.show(hint);
    }

    @Override
    public void onVerifyCodeImage(VerifyCodeImageBean bean) {
        // Both captcha fields are overwritten before the refresh message is posted, so the next
        // submit uses the new key.
        VerifyCodeImageBean.DataBean data = bean.getData();
        verifyCodeImage5 = data.getVerifyCodeImage();
        verifyCodeKey5 = data.getVerifyCodeKey();
        messageHandler.obtainMessage(REFRESH_CAPTCHA).sendToTarget();
    }

    @Override
    public void onCodeKeyReceived(LoginKeyResponse response) {
        // Continues the code request with the encoded phone plus "#1", and with no send type,
        // captcha key or captcha entry.
        presenter.loginWithCode(encodedPhone + "#1", null, null, null);
    }

    @Override
    public void onSendCodeResponse(VerificationCodeBean bean, String status) {
        // A positive code shows the server message in the AccountStore dialog. Result 0 with an
        // empty status starts the 60-second countdown. Any other result goes through
        // handleRegisterError with the bean, so a captcha can be shown.
        int result = bean.getResult();
        String errMsg = bean.getErrMsg();
        sendType4 = bean.getSendType();
        if (bean.getCode() > 0) {
            String msg = bean.getMsg();
            messageHandler.obtainMessage(SECRETERROR,
                    TextUtils.isEmpty(msg) ? getResources().getString(R.string.StrNewErro) : msg)
                    .sendToTarget();
            return;
        }
        if (result == 0 && TextUtils.isEmpty(status)) {
            countdownSeconds = 60;
            messageHandler.obtainMessage(7).sendToTarget();
        } else {
            handleRegisterError("" + result, bean, errMsg);
        }
    }

    @Override
    public void onAtomResult(AtomRetBean bean) {
        // Only result 27 with a database available saves the XMPP user under the current userId
        // and sets it on the application instance.
        if (bean != null && bean.getRet() == 27 && dbLogic != null) {
            XmppUserBean strewObj = (XmppUserBean) bean.getStrewObj();
            dbLogic.updatePhoneChange("" + userId, strewObj, 0);
            GlSecurity_Application.getInstance().setXmppUser(strewObj);
        }
    }

    /** 密钥就绪后提交注册 */
    @Override
    public void onSecretKeyReceived(LoginKeyResponse response) {
        // Uses the same two-step key check as submitRegistration. The payload
        // "AND-1#phone#passwordHash#code" is encrypted with the key, and the device code and
        // device signature go alongside it.
        String key = AppConfig3.getLoginKey();
        if (key == null || !key.matches("[0-9,a-f,A-F]{128}")) {
            presenter.refreshSecretKey(false);
            key = AppConfig3.getLoginKey();
        }
        if (key != null && key.matches("[0-9,a-f,A-F]{128}")) {
            // The password is hashed once here, and the hash is used both in the payload and in
            // the response key below.
            password = HashUtil.hash(password).toLowerCase();
            ApiRequests.register(this, CYJSecure.aesenc("AND-1#" + encodedPhone + "#" + password + "#" + verifyCode, key),
                    AppConfig3.getMdKey() + "#" + ZZBUtil.getDeviceSign((Context) this,
                            CYJSecure.de(AppConfig3.getSerialValue())))
                    .subscribe(registerResponse -> {
                        String ret = registerResponse.getRetCCode();
                        // Code 64 means the number is in a protection period; it shows a fixed tip
                        // and skips the generic error handling.
                        if ("64".equals(ret)) {
                            messageHandler.obtainMessage(SERVRERROR,
                                    "您当前号码处于保护期内，暂时无法进行注册，请在保护期结束后尝试登录")
                                    .sendToTarget();
                            return;
                        }
                        if (!"0".equals(ret)) {
                            handleRegisterError(ret, null, null);
                            return;
                        }
                        String usv = registerResponse.getUserRet();
                        // The response key joins the hashes of phoneNumber and of the already
                        // hashed password, twice in that order.
                        String skey = HashUtil.hash(phoneNumber) + HashUtil.hash(password) + HashUtil.hash(phoneNumber)
                                + HashUtil.hash(password);
                        if (usv != null && usv.matches("[0-9,a-f,A-F]{400}")) {
                            String s = CYJSecure.exaesdec(usv, skey);
                            if (s != null) {
                                // Same field layout as in submitRegistration. Only the id and
                                // fields 1 and 2 are stored; any parse failure reports error 99.
                                String[] uInfos = s.substring(0, s.lastIndexOf("$")).split("#", -1);
                                if (uInfos.length < 4) {
                                    handleRegisterError("99", null, null);
                                    return;
                                }
                                try {
                                    int id = Integer.parseInt(uInfos[0]);
                                    dbLogic.insertUser(phoneHash, id, uInfos[1], uInfos[2]);
                                } catch (Exception e) {
                                    handleRegisterError("99", null, null);
                                    return;
                                }
                            }
                        }
                        if (flowType != 4) {
                            //密钥信息
                            String snRet = registerResponse.getSnRet();
                            if (snRet != null && snRet.matches("[0-9,a-f,A-F]{400}")) {
                                String s = CYJSecure.exaesdec(snRet, skey);
                                if (s != null) {
                                    String sn = s.substring(0, s.lastIndexOf("$"));
                                    if (sn.matches("[0-9,a-f,A-F]{16}#[0-9,a-f,A-F]{32}")) {
                                        String[] liInfo = sn.split("#", -1);
                                        AccountStore.saveKeyPair(liInfo[0], liInfo[1]);
                                    }
                                }
                            }
                        }
                        AccountStore.clearKey();
                        // This path always takes the non-register branch, so it sets RESULT_OK and
                        // opens the main screen whatever fromType is.
                        onRegisterFinished(false);
                    }, exception -> {
                        if (exception instanceof HttpStatusCodeException) {
                            try {
                                int code = Integer.valueOf(((HttpStatusCodeException) exception).getStatusCode());
                                if (code != 500) {
                                    handleRegisterError("99", null, null);
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    @Override
    public void onUserResponse(UserResponse response) {
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        // When the phone or code field gains focus, the password keyboard popup is hidden.
        if (b) {
            dismissPopup();
        }
    }

    @Override
    public void onDestroy() {
        // Closes the database and clears every pending handler message, which stops the countdown
        // and the delayed MQTT disconnect. Both dialogs are dismissed so the activity does not
        // outlive its windows.
        super.onDestroy();
        dismissPopup();
        if (dbLogic != null) {
            dbLogic.close();
            dbLogic = null;
        }
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
        if (captchaDialog != null) {
            captchaDialog.dismiss();
            captchaDialog = null;
        }
        if (alertDialog3 != null) {
            alertDialog3.dismiss();
            alertDialog3.cancel();
        }
    }

    @SuppressLint("NeedOnRequestPermissionsResult")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result is passed to PermissionFlow, which decides between continuing the submit and
        // the rationale or settings dialogs.
        PermissionFlow.onPermissionResult(this, requestCode, grantResults);
    }

    /**
     * After the settings dialog, the permission flag is set to true whenever
     * DeviceUtil.hasPhonePermission() returns true, so later taps take the direct submit path.
     */
    public void requestPhonePermission() {
        DialogHelper.showSettingsDialog(this, getString(R.string.permission_read_phone_to_setting), false);
        if (DeviceUtil.hasPhonePermission()) {
            hasPhoneStatePermission = true;
        }
    }

    public void requestPhonePermissionAgain() {
        requestPhonePermission();
    }

    public void showPermissionRationale(ProceedCallback proceed) {
        DialogHelper.showRationaleDialog(this, proceed, getString(R.string.permission_read_phone));
    }

    /**
     * Static accessors let the anonymous classes and lambdas above read and write the activity's
     * fields through an explicit instance.
     */
    public static MqttPushService getMqttService(RegisterActivity a) {
        return a.mqttPushService;
    }

    public static MqttPushService setMqttService(RegisterActivity a, MqttPushService s) {
        a.mqttPushService = s;
        return s;
    }

    public static String getEncodedPhone(RegisterActivity a) {
        return a.encodedPhone;
    }

    public static String getSendType(RegisterActivity a) {
        return a.sendType4;
    }

    public static String getVerifyCodeKey(RegisterActivity a) {
        return a.verifyCodeKey5;
    }

    public static String getPhoneNumber(RegisterActivity a) {
        return a.phoneNumber;
    }

    /**
     * Delegates to validateField, including its side effects on phoneNumber, encodedPhone and
     * phoneHash.
     */
    public static boolean checkField(RegisterActivity a, int type) {
        return a.validateField(type);
    }
}
