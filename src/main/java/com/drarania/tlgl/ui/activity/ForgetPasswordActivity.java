/*
 * Runs a forgot-password screen: the user enters a phone number, an SMS code and a new password,
 * and the presenter and ApiRequests carry out the key fetch, the code request and the final
 * registration call. Results return through the CodeLoginView callbacks, which post numbered
 * messages to MessageHandler; onHandlerMessage then turns each into a tip, dialog, captcha prompt,
 * countdown tick or navigation step. Every encrypted payload needs a 128-character login key from
 * AppConfig3, refreshed once if invalid, and the flow stops if it is still invalid.
 * submitResetRequest sends a hashed device code, decrypts the returned user, app-list and key
 * records into dbLogic and AccountStore, and ends in finishLogin. The activity also binds
 * MqttPushService and may disconnect MQTT shortly after start.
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
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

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

import unnamed.AppConfig3;
import unnamed.AppFlags;
import unnamed.AccountStore;
import unnamed.ActivityNavigator;
import unnamed.ApiRequests;
import unnamed.CaptchaDialogs;
import unnamed.CodeLoginView;
import unnamed.DeviceUtil;
import unnamed.DialogHelper;
import unnamed.HashUtil;
import unnamed.KeyboardPopupWindow;
import unnamed.KeyboardUtil;
import unnamed.KeyboardUtil2;
import unnamed.PermissionHelper;
import unnamed.PermissionUtils;
import unnamed.ProceedCallback;
import unnamed.StringUtils;
import unnamed.ToastUtil;
import unnamed.UiUtils;

/**
 * Acts as the presenter's CodeLoginView, so server results arrive here as callbacks, and as its
 * own click, key-down and focus listener for the views bound below.
 */
public class ForgetPasswordActivity extends MVPBaseActivity<CodeLoginView, CodeLFRinPresenter> implements CodeLoginView, View.OnClickListener,
        KeyDownEditText.OnKeyDownListener, View.OnFocusChangeListener {

    @BindView(R.id.et_phone)
    public EditText etPhone;
    /**
     * Zone label; validateStep takes the text between the first "(" and the final character as the
     * dialling zone.
     */
    @BindView(R.id.tv_phoneZone)
    public TextView tvPhoneZone;
    @BindView(R.id.et_code)
    public EditText etCode;
    /**
     * Soft input is disabled for this field in initView, so a key press here opens the custom
     * KeyboardPopupWindow through onKeyDown2.
     */
    @BindView(R.id.et_pwd)
    public KeyDownEditText etPwd;
    @BindView(R.id.bt_phoneCode)
    public Button btPhoneCode;

    @BindView(R.id.bt_operation)
    public Button btOperation;
    /**
     * Read once in initView and only ever changed to true afterwards; it decides whether the main
     * button proceeds straight away or asks for READ_PHONE_STATE first.
     */
    public boolean phonePermissionGranted;

    @BindView(R.id.cl_parent)
    public ConstraintLayout clParent;

    /**
     * Created lazily on the first key press in etPwd and reused after that; null until then, so
     * every dismissal checks for null.
     */
    public KeyboardPopupWindow keyboardPopup;

    /**
     * Set from the server's error bean; only the value 1 makes showCaptchaDialog open the captcha
     * dialog, any other value just shows a toast.
     */
    public int verifyCodeMode;
    /**
     * Latest captcha image, replaced either by an error bean in handleRegisterError or by
     * onVerifyCodeImage, and used to refresh the open dialog.
     */
    public String verifyCodeImage3;
    public CaptChaDialog captchaDialog;//验证码
    /**
     * Send type from the last code response, passed back unchanged when the user submits a captcha
     * answer.
     */
    public String sendType3;


    /**
     * Set to 60 when a code is sent successfully; tickCountdown lowers it once per second and
     * restores the button when it reaches 0.
     */
    public int countdownSeconds;

    /**
     * Filled by validateStep. phoneNumber carries a "zone-" prefix for zones other than 86, and
     * phoneDigest is its masked form, used as the key when the user row is inserted.
     */
    public String verifyCode = "", phoneNumber = "", phoneDigest = "";
    /**
     * Hashed four times in submitResetRequest to form the key that decrypts the server's user, app
     * and key records.
     */
    public String sessionKey = "";
    /**
     * Holds the latest failure dialog so case 43 and onDestroy can dismiss it.
     */
    public AlertDialog alertDialog2;

    public MqttPushService mqttService;

    /**
     * Step ids for validateStep. Being final with constant initialisers, they are compile-time
     * constants, which lets the switch use them as case labels.
     */
    public final int stepPassword = 1, stepCode = 2, stepPhone = 3;
    /**
     * Fixed at stepPhone, so the check in onSecretKeyReceived always passes and a successful
     * registration always posts message 32.
     */
    public final int nextStep = stepPhone;
    public String verifyCodeKey3;
    /**
     * Stays -1 until submitResetRequest parses a decrypted user record; finishLogin and updateUser
     * act on it only when it is positive.
     */
    public int userId = -1;

    /**
     * Copied from AppConfig3 in startDelayedTask and used only there to decide whether the MQTT
     * disconnect is scheduled.
     */
    public boolean skipDelay;

    /**
     * 登录模式
     */
    public int flowMode = 4;

    /**
     * encodedPhone is the Base64 form of phoneNumber. password holds the typed text until
     * onSecretKeyReceived overwrites it with its lowercase hash.
     */
    public String encodedPhone = "", password = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_forget_password;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public void handleIntent(@NonNull Intent intent) {

    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        // Captured once here; later grants reach this flag only through the permission dialogs
        // below.
        phonePermissionGranted = DeviceUtil.hasPhonePermission();

        setTitleText("忘记密码");
        getTitleBar().getImgBack().setVisibility(View.VISIBLE);
        getTitleBar().getImgBack().setOnClickListener(this::onClick);

        // The handler must exist before any listener or presenter callback can post a message to
        // it.
        messageHandler = new MessageHandler(this);
        tvPhoneZone.setOnClickListener(this::onClick);
        btPhoneCode.setOnClickListener(this::onClick);

        etPhone.setOnFocusChangeListener(this);
        etCode.setOnFocusChangeListener(this);

        btPhoneCode.setOnClickListener(this::onClick);
        btOperation.setOnClickListener(this::onClick);

        // Blocks the system keyboard on the password field so that only the custom popup can type
        // into it.
        UiUtils.disableSoftInput(etPwd);
        etPwd.setOnKeyDownListener(this);

        // Binding is asynchronous, so mqttService may still be null when the delayed disconnect
        // runs, and the runnable allows for that.
        bindMqttService();
        startDelayedTask();

    }

    /**
     * 延迟断开 MQTT 连接
     */
    public final void startDelayedTask() {
        // Replaces the handler made in initView, so the delayed runnable and all later messages go
        // through this instance.
        messageHandler = new MessageHandler(this);
        skipDelay = AppConfig3.isSkipDelay();
        // With skipDelay false the disconnect is always scheduled. With skipDelay true it is
        // scheduled only in flow mode 1, so the default mode 4 skips it.
        if (!skipDelay || flowMode == 1) {
            messageHandler.postDelayed(serviceRunnable, 800);
        }
    }

    /**
     * Posts work back to the thread that created it. The activity is held through a weak reference
     * so pending delayed messages, such as countdown ticks, do not keep a destroyed screen alive.
     */
    public static class MessageHandler extends Handler {

        public WeakReference<ForgetPasswordActivity> activityRef;

        public MessageHandler(ForgetPasswordActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ForgetPasswordActivity activity = activityRef.get();
            // The activity has already been collected, so the message is dropped.
            if (activity == null) {
                return;
            }
            // msg.obj is cast to String, so messages posted without an object arrive with a null
            // message, as the countdown and refresh cases expect.
            activity.onHandlerMessage((String) msg.obj, msg.what);
        }
    }

    public MessageHandler messageHandler;
    public Runnable serviceRunnable = new Runnable() {
        @Override
        public void run() {
            disconnectService();
        }

        private void disconnectService() {
            // Covers the case where the service is not bound yet, or has been disconnected, when
            // the delay expires.
            if (mqttService != null) {
                mqttService.disconnectMqtt();
            }
        }
    };
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder type is checked before the cast, so any other binder leaves mqttService
            // unset.
            if (service instanceof MqttPushService.MqttBinder) {
                mqttService = ((MqttPushService.MqttBinder) service).getService();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mqttService = null;
        }
    };

    /**
     * BIND_AUTO_CREATE creates the push service if it is not already running; the connection
     * callback then stores its instance.
     */
    public final void bindMqttService() {
        Intent intent = new Intent(this, MqttPushService.class);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Marks the app as logged in, syncs, starts the push service and checks the send interval, and
     * fetches a captcha image only for a parsed user id. If isLogin is true, flow mode 2 only sets
     * the result, while other modes also set the from-login flag and open MainActivity. If isLogin
     * is false, MainActivity always opens and the flag is left alone. This activity itself is not
     * finished here.
     */
    public final void finishLogin(boolean isLogin) {
        AppConfig3.setLoggedIn(true);
        ZZBUtil.syncAfterLogin(this);
        MqttPushService.start2();
        presenter.checkSendInterval(userId);
        if (userId > 0) {
            presenter.fetchVerifyImage(userId);//获取验证码
        }

        if (isLogin) {
            setResult(RESULT_OK);
            if (flowMode != 2) {
                AppConfig3.setFromLogin(true);
                startMainActivity();
            }
        } else {
            setResult(RESULT_OK);
            startMainActivity();
        }
    }

    /**
     * Opens MainActivity with four boolean extras whose keys come from string resources; the
     * current screen stays on the back stack.
     */
    public final void startMainActivity() {
        Intent intent = new Intent(ForgetPasswordActivity.this, MainActivity.class);
        intent.putExtra(getResources().getString(R.string.StrExtKeyFActive), true);
        intent.putExtra(getResources().getString(R.string.StrExtKeyABSUC), true);
        intent.putExtra(getResources().getString(R.string.StrExtKeySet), false);
        intent.putExtra(getResources().getString(R.string.ExtraNotify), true);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Any click first hides the custom keyboard so it cannot stay over other views.
        dismissKeyboardPopup();
        switch (v.getId()) {
            // Checks the network, then validates phone, code and password in that order, stopping
            // at the first failure so only one tip appears. With the phone permission already held
            // it starts the key refresh; otherwise it requests the permission, showing a tip first
            // when checkPermission returns true for that key.
            case R.id.bt_operation:
                if (!UiUtils.isNetworkAvailable(this)) {
                    ToastUtil.show(this.getResources().getString(R.string.NoteNetwork));
                    return;
                }
                //检查手机号，验证码，密码
                boolean checkPhone = validateStep(stepPhone);
                if (!checkPhone) {
                    return;
                }
                boolean checkCode = validateStep(stepCode);
                if (!checkCode) {
                    return;
                }
                boolean checkPassword = validateStep(stepPassword);
                if (!checkPassword) {
                    return;
                }
                if (checkPhone && checkPassword&&checkCode) {
                    if (phonePermissionGranted) {
                        proceedAfterPermission();
                    } else {
                        if (PermissionUtils.checkPermission("gl_unique_identification", Manifest.permission.READ_PHONE_STATE)) {
                            PermissionUtils.showPermissionTip(this.getSupportFragmentManager(), "gl_unique_identification",
                                    Manifest.permission.READ_PHONE_STATE, view -> PermissionHelper.requestPermission(this));
                        } else {
                            PermissionHelper.requestPermission(this);
                        }
                    }
                }
                break;
            case R.id.img_title_bar_back:
                // Hides the keyboard attached to the code field before finishing so it does not
                // stay open over the previous screen.
                KeyboardUtil.hide(etCode);
                finish();
                break;
            case R.id.tv_phoneZone:
                KeyboardUtil2.hideKeyboard(this);
                ActivityNavigator.startPhoneZoneForResult(this);
                break;
            // Validates only the phone number, then syncs server time and fetches a key. The code
            // is actually requested later, from onCodeKeyReceived.
            case R.id.bt_phoneCode://获取验证码
                if (!UiUtils.isNetworkAvailable(this)) {
                    ToastUtil.show(this.getResources().getString(R.string.NoteNetwork));
                    return;
                }
                if (validateStep(stepPhone)) {
                    KeyboardUtil2.hideKeyboard(this);

                    //获取时间戳
                    ApiRequests.syncServerTime(ForgetPasswordActivity.this).subscribe();
                    //获取key
                    presenter.fetchKey();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 验证步骤输入
     *
     * @param step 当前步骤
     */
    public final boolean validateStep(int step) {
        switch (step) {
            // Reads the field every time, so this also replaces any hashed value left in password
            // by an earlier submit.
            case stepPassword:
                password = etPwd.getText().toString();
                if (password == null || "".equals(password)) {
                    ToastUtil.show("咦？还没输入密码呢！");
                    return false;
                }
                // StringUtils.isValidPassword alone decides the format; a rejected password brings
                // up the modifypass_note tip instead of a toast.
                if (StringUtils.isValidPassword(password)) {//密码验证
                    return true;
                } else {
                    UiUtils.showCommonTip(getSupportFragmentManager(), getString(R.string.modifypass_note), "确定");
                    return false;
                }
            case stepCode:
                verifyCode = etCode.getText().toString();
                if (verifyCode == null || "".equals(verifyCode)) {
                    ToastUtil.show("咦？还没输入验证码呢！");
                    return false;
                }
                // Exactly six ASCII letters or digits: "a1B2c3" passes, while "12345" or "12345!"
                // shows the error tip.
                if (verifyCode.matches("[0-9A-Za-z]{6}")) {
                    return true;
                } else {
                    UiUtils.showCommonTip(getSupportFragmentManager(), "验证码输入有误", "确定");
                    return false;
                }

            // Has side effects on top of validating: it sets phoneNumber, encodedPhone and
            // phoneDigest, which the later requests read.
            case stepPhone:
                phoneNumber = etPhone.getText().toString();
                if (StringUtils.isEmpty(phoneNumber)) {
                    ToastUtil.show("咦？还没输入手机号呢！");
                    return false;
                }
                // 非 86 区号时在手机号前拼接区号
                try {
                    // For a label ending in "(852)" the zone is "852" and "12345678" becomes
                    // "852-12345678"; zone 86 leaves the number as it is. Any parsing exception is
                    // logged, and the number is then used without a prefix.
                    String phoneZoneStr = tvPhoneZone.getText().toString();
                    int k = phoneZoneStr.indexOf("(");
                    if (k > -1) {
                        String phonezone = phoneZoneStr.substring(k + 1,
                                phoneZoneStr.length() - 1);
                        if (!"86".equals(phonezone)) {
                            phoneNumber = phonezone + "-" + phoneNumber;
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    // Base64.DEFAULT inserts line breaks, including one at the end, so
                    // encodedPhone carries a trailing newline into the payloads built from it.
                    byte[] val = Base64.encode(phoneNumber.getBytes("UTF-8"), Base64.DEFAULT);
                    encodedPhone = new String(val, "UTF-8");
                    if (StringUtils.isEmpty(encodedPhone)) {
                        return false;
                    }
                    // Masked form of the full number, zone prefix included, used as the user key
                    // in the database.
                    phoneDigest = UiUtils.maskAccount(phoneNumber);
                    return true;
                } catch (UnsupportedEncodingException e) {
                    return false;
                }
            default:
                return false;
        }
    }

    /**
     * 没有拿到指定权限弹框
     */
    public void showPhonePermissionDialog() {
        // After showing the settings dialog it checks the permission again, and can only ever set
        // the flag to true.
        DialogHelper.showSettingsDialog(this, getString(R.string.permission_read_phone_to_setting), false);
        if (DeviceUtil.hasPhonePermission()) {
            phonePermissionGranted = true;
        }
    }

    /**
     * 没有拿到指定权限弹框
     */
    public void showPhonePermissionDialogAgain() {
        // Same behaviour as showPhonePermissionDialog: it shows the settings dialog and then
        // checks the permission again.
        DialogHelper.showSettingsDialog(this, getString(R.string.permission_read_phone_to_setting), false);
        if (DeviceUtil.hasPhonePermission()) {
            phonePermissionGranted = true;
        }
    }

    /**
     * 展示权限弹框
     */
    public void showPermissionRationale(ProceedCallback callback) {
        // The callback is handed to the rationale dialog together with the read-phone text.
        DialogHelper.showRationaleDialog(this, callback, getString(R.string.permission_read_phone));
    }

    /**
     * 授权结果返回后继续下一步
     */
    public void proceedAfterPermission() {
        //获取服务器时间
        ApiRequests.syncServerTime(ForgetPasswordActivity.this).subscribe();
        //获取密钥
        presenter.refreshSecretKey(true);
    }

    public final void dismissKeyboardPopup() {
        if (keyboardPopup != null) {
            keyboardPopup.dismiss();
        }
    }

    /**
     * A key press in etPwd hides the system keyboard and shows the custom popup for that field.
     * The popup is anchored to clParent and built only once.
     */
    @Override
    public void onKeyDown2(KeyDownEditText kdet) {
        KeyboardUtil2.hideKeyboard(this);
        if (keyboardPopup == null) {
            keyboardPopup = new KeyboardPopupWindow(this, clParent);
        }
        keyboardPopup.setEditText(kdet);
        keyboardPopup.show();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focusing the phone or code field closes the custom popup so two keyboards never overlap.
        if (hasFocus) {
            dismissKeyboardPopup();
        }
    }

    /**
     * Handles the answer to a code request in three steps. A positive code shows the failure
     * dialog, using the message or a default one. Otherwise, result 0 with no error text starts
     * the 60-second countdown. Any other result goes to handleRegisterError as a string, so result
     * 31 shows the StrNewRet31 tip.
     */
    @Override
    public void onSendCodeResponse(VerificationCodeBean bean, String errorText) {
        int ret = bean.getResult();
        String extra = bean.getErrMsg();
        sendType3 = bean.getSendType();
        // Checked before result, so a positive code wins even when result is 0.
        if (bean.getCode() > 0) {
            String msg = bean.getMsg();
            if (TextUtils.isEmpty(msg)) {
                msg = getResources().getString(R.string.StrNewErro);
            }
            messageHandler.obtainMessage(28, msg).sendToTarget();
            return;
        }
        if (ret == 0 && TextUtils.isEmpty(errorText)) {
            countdownSeconds = 60;
            messageHandler.obtainMessage(7).sendToTarget();
        } else {
            handleRegisterError(ret + "", bean, extra);
        }
    }

    /**
     * Maps a server result code to a UI message. "timed" shows a timeout tip and refreshes the
     * key. Known numbers show fixed tips, with 4 also refreshing the key. Unknown numbers open the
     * captcha flow when a bean is given, and non-numeric text shows the generic error. Example:
     * "99" from an HTTP failure has no case and no bean, so it shows StrNewErro.
     */
    @Override
    public void handleRegisterError(String resultCode, VerificationCodeBean timedOutBean, String errMsg) {
        if ("timed".equals(resultCode)) {
            messageHandler.obtainMessage(9, getResources().getString(R.string.StrURLTimedOutNote)).sendToTarget();
            presenter.refreshSecretKey(false);
            return;
        }
        try {
            switch (Integer.valueOf(resultCode)) {
                case 4:
                    messageHandler.obtainMessage(28, "验证失败：您已验证超时，请重新尝试登录。").sendToTarget();
                    presenter.refreshSecretKey(false);
                    break;
                case 31:
                    messageHandler.obtainMessage(9, getResources().getString(R.string.StrNewRet31)).sendToTarget();
                    break;
                case 32:
                    messageHandler.obtainMessage(9, getResources().getString(R.string.StrNewRet32)).sendToTarget();
                    break;
                case 34:
                    messageHandler.obtainMessage(9, getResources().getString(R.string.StrNewRet34)).sendToTarget();
                    break;
                case 40:
                    messageHandler.obtainMessage(9, getResources().getString(R.string.StrNewRet40)).sendToTarget();
                    break;
                case 47:
                    messageHandler.obtainMessage(9, getResources().getString(R.string.StrNewRet47)).sendToTarget();
                    break;
                case 51:
                    messageHandler.obtainMessage(9, getResources().getString(R.string.StrNewRet51)).sendToTarget();
                    break;
                case 68:
                    messageHandler.obtainMessage(9, getResources().getString(R.string.StrNewRet68)).sendToTarget();
                    break;
                case 999:
                    messageHandler.obtainMessage(9, TextUtils.isEmpty(errMsg) ? getResources().getString(R.string.StrNewErro) : errMsg).sendToTarget();
                    break;
                default:
                    //弹框显示验证码
                    if (timedOutBean != null) {
                        verifyCodeMode = timedOutBean.getIsVerifyCode();
                        verifyCodeKey3 = timedOutBean.getVerifyCodeKey();
                        verifyCodeImage3 = timedOutBean.getVerifyCodeImage();
                        messageHandler.obtainMessage(91, timedOutBean.getVerifyCodeMsg()).sendToTarget();
                    } else {
                        messageHandler.obtainMessage(9, getResources().getString(R.string.StrNewErro)).sendToTarget();
                    }
                    break;
            }
        } catch (NumberFormatException e) {
            messageHandler.obtainMessage(9, getResources().getString(R.string.StrNewErro)).sendToTarget();
        }
    }


    @Override
    public void onCodeKeyReceived(LoginKeyResponse bodyStr) {
        // The key response itself is not read. The code is requested for encodedPhone with a "#2"
        // suffix and no captcha data.
        presenter.loginWithCode(encodedPhone + "#2", null, null, null);
    }

    @Override
    public void onSecretKeyReceived(LoginKeyResponse keyResponse) {

        // The key must be 128 characters matching the pattern. If it doesn't, one refresh is
        // requested and the stored key is read again before checking once more.
        String key = AppConfig3.getLoginKey();
        if (key == null || !key.matches("[0-9,a-f,A-F]{128}")) {
            presenter.refreshSecretKey(false);
            key = AppConfig3.getLoginKey();
        }
        if (key == null || !key.matches("[0-9,a-f,A-F]{128}")) {
            // With no usable key the loading indicator is cleared and nothing is sent.
            dismissLoading();
            return;
        }

        // Overwrites password with its lowercase hash, so a second call would hash the hash; the
        // next button press avoids this by reading the field again in validateStep.
        password = HashUtil.hash(password).toLowerCase();
        // Payload layout: "AND-2#<encodedPhone>#<hashed password>#<code>", AES-encrypted with the
        // login key before it is sent.
        String bodyStr = "AND-2#" + encodedPhone + "#" + password + "#" + verifyCode;
        String s = CYJSecure.aesenc(bodyStr, key);
        ApiRequests.userRegister(this, s, "")
                .subscribe(userResponse -> {
                    String retCCode = userResponse.getRetCCode();
                    // Code 64 has its own message. Every other non-zero code goes through
                    // handleRegisterError, and "0" falls through to the success step.
                    if ("64".equals(retCCode)) {
                        messageHandler.obtainMessage(9, "您当前号码处于保护期内，暂时无法进行注册，请在保护期结束后尝试登录").sendToTarget();
                        return;
                    } else if (!"0".equals(retCCode)) {
                        handleRegisterError(retCCode, null, null);
                        return;
                    }
                    if (nextStep == stepPhone) {
                        messageHandler.obtainMessage(32).sendToTarget();
                    }
                }, e -> {
                    // Only HTTP status errors other than 500 produce the generic "99" tip. A 500
                    // status and other exception types end silently.
                    if (e instanceof HttpStatusCodeException) {
                        try {
                            Integer code = Integer.valueOf(((HttpStatusCodeException) e).getStatusCode());
                            if (code != 500) {
                                handleRegisterError("99", null, null);
                            }
                        } catch (NumberFormatException ex) {
                            ex.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Return code 27 carries an XmppUserBean. It is stored for the current userId and set on the
     * application object, but only when dbLogic is available.
     */
    @Override
    public void onAtomResult(AtomRetBean retBean) {
        if (retBean != null) {
            int ret = retBean.getRet();
            if (ret == 27) {
                if (dbLogic != null) {
                    XmppUserBean xmppUser = (XmppUserBean) retBean.getStrewObj();
                    dbLogic.updatePhoneChange(userId + "", xmppUser, 0);//同步存储xmppUser
                    GlSecurity_Application.getAppInstance().setXmppUser(xmppUser);//同步到全局
                }
            }
        }
    }

    @Override
    public void onUserResponse(UserResponse userResponse) {
    }

    /**
     * Stores the new captcha image and key, then posts 93 so an open captcha dialog redraws; data
     * is assumed to be non-null.
     */
    @Override
    public void onVerifyCodeImage(VerifyCodeImageBean bean) {
        VerifyCodeImageBean.DataBean data = bean.getData();
        verifyCodeImage3 = data.getVerifyCodeImage();
        verifyCodeKey3 = data.getVerifyCodeKey();
        messageHandler.obtainMessage(93).sendToTarget();
    }

    /**
     * 销毁
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissKeyboardPopup();
        // Clearing every callback and message stops the countdown ticks and any pending MQTT
        // disconnect from running on a destroyed screen.
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
        if (captchaDialog != null) {
            // The captcha dialog is both dismissed and given its own onDestroy call to release
            // what it holds.
            captchaDialog.dismiss();
            captchaDialog.onDestroy();
        }
        if (alertDialog2 != null) {
            alertDialog2.dismiss();
            alertDialog2.cancel();
        }
    }

    /**
     * Opens the captcha dialog only when verifyCodeMode is 1, first replacing any open one; in
     * every case the message is shown as a toast.
     */
    public final void showCaptchaDialog(String verifyCodeImage, String message) {
        if (verifyCodeMode == 1) {
            if (captchaDialog != null) {
                captchaDialog.dismiss();
                captchaDialog = null;
            }
            captchaDialog = CaptchaDialogs.showCaptchaDialog(getSupportFragmentManager(), new CaptChaDialog.CaptChaListener() {
                @Override
                public void onSubmit(String verifyCodeImage) {
                    if (!UiUtils.isNetworkAvailable(ForgetPasswordActivity.this)) {
                        ToastUtil.show(ForgetPasswordActivity.this.getResources().getString(R.string.NoteNetwork));
                        return;
                    }
                    boolean checkPhone = validateStep(stepPhone);
                    if (!TextUtils.isEmpty(verifyCodeImage) && checkPhone) {
                        KeyboardUtil2.hideKeyboard(ForgetPasswordActivity.this);
                        //获取时间戳
                        ApiRequests.syncServerTime(ForgetPasswordActivity.this).subscribe();
                        ForgetPasswordActivity.this.presenter.loginWithCode(
                                encodedPhone + "#2", sendType3, verifyCodeKey3, verifyCodeImage);
                    }
                }

                @Override
                public void onRefresh() {
                    if (!UiUtils.isNetworkAvailable(ForgetPasswordActivity.this)) {
                        ToastUtil.show(ForgetPasswordActivity.this.getResources().getString(R.string.NoteNetwork));
                        return;
                    }
                    if (!validateStep(stepPhone)) {
                        return;
                    }
                    presenter.fetchCaptcha(phoneNumber);
                }
            }, verifyCodeImage);
            ToastUtil.show(message);
        } else {
            ToastUtil.show(message);
        }
    }

    /**
     * 验证码倒计时处理
     */
    public final void tickCountdown() {
        // Each tick shows the current value, lowers it by one and posts message 7 again a second
        // later. Starting at 60, the label counts from 60 to 1, and the tick after that, at 0,
        // restores the button's style, text and clickability.
        if (countdownSeconds > 0) {
            btPhoneCode.setText(countdownSeconds + "秒后可重新获取");
            countdownSeconds--;
            messageHandler.sendEmptyMessageDelayed(7, 1000);
        } else if (countdownSeconds == 0) {
            btPhoneCode.setBackgroundResource(R.drawable.button_selector_white_border_blue);
            btPhoneCode.setClickable(true);
            btPhoneCode.setText("获取验证码");
            btPhoneCode.setTextColor(getResources().getColor(R.color.phoneSendCode));
        }
    }

    /**
     * Handler 消息处理
     *
     * @param message
     * @param what
     */
    public void onHandlerMessage(String message, int what) {
        // Runs on the handler's thread and dispatches by the what code; codes without a case are
        // ignored.
        switch (what) {
            case 3:
                submitResetRequest(message);
                break;
            case 7:
                // Closes any captcha dialog on every tick, so a successful send removes the
                // prompt.
                if (captchaDialog != null) {
                    captchaDialog.dismiss();
                }
                // countdownSeconds is 60 only before the first tick, so focus, keyboard, toast and
                // button locking happen once per send.
                if (countdownSeconds == 60) {
                    etCode.requestFocus();
                    KeyboardUtil.show(etCode);
                    ToastUtil.show("验证码已发送，请注意查收");
                    btPhoneCode.setClickable(false);
                    btPhoneCode.setBackgroundResource(R.drawable.button_selector_gray);
                    btPhoneCode.setTextColor(getResources().getColor(R.color.white));
                }
                tickCountdown();
                break;
            case 9:
                UiUtils.showCommonTip(getSupportFragmentManager(), message, "确定");
                break;
            case 28:
                /**验证失败*/
                alertDialog2 = AccountStore.showDialog(this,
                        true, message, flowMode);
                break;
            case 32:
                // Opens the login screen with argument 3 and closes this screen.
                ActivityNavigator.startLoginFrom(this, 3);
                finish();
                break;
            case 43:
                // The previous dialog is dismissed before the new one replaces the reference.
                if (alertDialog2 != null) {
                    alertDialog2.dismiss();
                }
                alertDialog2 = AccountStore.showDialog(this,
                        false, getResources().getString(R.string.StrNewRet49), flowMode);
                break;
            case 91:
                showCaptchaDialog(verifyCodeImage3, message);
                break;
            case 92:
                ToastUtil.show(message);
                break;
            case 93:
                // Redraws only when a dialog is open and a new image has arrived.
                if (captchaDialog != null && !TextUtils.isEmpty(verifyCodeImage3)) {
                    captchaDialog.refreshCaptcha(verifyCodeImage3);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 提交设备信息登录请求
     */
    public final void submitResetRequest(String verifyCode) {
        // Uses the same key rule as onSecretKeyReceived: one refresh attempt, then the request is
        // abandoned if the key is still not valid.
        String key = AppConfig3.getLoginKey();
        if (key == null || !key.matches("[0-9,a-f,A-F]{128}")) {
            presenter.refreshSecretKey(false);
            key = AppConfig3.getLoginKey();
        }
        if (key == null || !key.matches("[0-9,a-f,A-F]{128}")) {
            dismissLoading();
            return;
        }

        String mf = Build.MODEL;
        String androidId = Settings.System
                .getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        String deviceId = null;
        // On Android versions before Q, with READ_PHONE_STATE granted, the telephony device id is
        // used; in every other case, or when it comes back empty, DeviceUtil supplies one.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                        == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            if (tm != null) {
                deviceId = tm.getDeviceId();
            }
        }

        if (TextUtils.isEmpty(deviceId)) {
            deviceId = DeviceUtil.getDeviceId();
        }
        // The device hash covers model, Android id, device id, the given code and a fixed suffix,
        // so a different code gives a different hash.
        String udi = mf + androidId + deviceId + verifyCode + "DEVICE_SALT_PLACEHOLDER";
        udi = HashUtil.hash(udi);
        String sv = Build.VERSION.RELEASE;
        String cyja = AccountStore.buildDeviceCode(udi, mf, sv);
        // Keeps the device code at most 99 characters where it can. First the model is cut to 16
        // characters, then the OS release to 6 if it is still too long. Example: a 20-character
        // model becomes its first 16 characters before the code is rebuilt.
        if (cyja.length() > 99) {
            if (!TextUtils.isEmpty(mf) && mf.length() > 16) {//截取前16位
                mf = mf.substring(0, 16);
                cyja = AccountStore.buildDeviceCode(udi, mf, sv);
            }
            if (cyja.length() > 99 && !TextUtils.isEmpty(sv) && sv.length() > 6) {//第二次太长，截取前6位
                cyja = AccountStore.buildDeviceCode(udi, mf, sv.substring(0, 6));
            }
        }

        ApiRequests
                .userLogin2(this, CYJSecure.aesenc(StringUtils.toHex(cyja), key))
                .subscribe(data -> {
                    String retCCode = data.getRetCCode();
                    // Code "92" continues past the error check but stops after the login data is
                    // cleared, posting message 5 instead of reading user data.
                    boolean resetDeviceCode = "92".equals(retCCode);
                    if (!"0".equals(retCCode) && !resetDeviceCode) {
                        handleRegisterError(retCCode, null, null);
                        return;
                    }
                    // A failure while clearing the stored login data is ignored so that the login
                    // can still finish.
                    try {//数据库清理失败不影响继续执行
                        UiUtils.clearLoginData();
                    } catch (Exception e) {

                    }
                    AppFlags.resetFlag = false;
                    if (resetDeviceCode) {//设备码错误
                        messageHandler.obtainMessage(5).sendToTarget();
                        return;
                    }
                    AppConfig3.setHaveNative(false);
                    AppConfig3.setAccLogin(true);
                    String userRet = data.getUserRet();
                    // Four concatenated hashes of sessionKey form the key that decrypts all three
                    // response records below.
                    String inithKey = HashUtil.hash(sessionKey) + HashUtil.hash(sessionKey)
                            + HashUtil.hash(sessionKey) + HashUtil.hash(sessionKey);
                    String headImage = "", localNum = "";
                    // Only a 400-character record matching the pattern is decrypted. The text
                    // before the last "$" is split on "#" with empty fields kept, giving id,
                    // number, level, head image and local number; any parsing exception reports
                    // "99" and stops.
                    if (userRet != null && userRet.matches("[0-9,a-f,A-F]{400}")) {
                        String sa = CYJSecure.exaesdec(userRet, inithKey);
                        if (sa != null) {
                            String s1 = sa.substring(0, sa.lastIndexOf("$"));
                            String[] ss = s1.split("#", -1);
                            if (ss.length < 4) {
                                handleRegisterError("99", null, null);
                                return;
                            }
                            try {
                                userId = Integer.parseInt(ss[0]);
                                String uNum = ss[1];
                                String level = ss[2];
                                headImage = ss[3];
                                localNum = ss[4];
                                //存储用户的信息
                                dbLogic.insertUser(phoneDigest, userId, uNum, level);
                            } catch (Exception e) {
                                handleRegisterError("99", null, null);
                                return;
                            }
                        }
                    }

                    // For each app-list entry, one that fails the 400-character check, fails to
                    // decrypt or does not have exactly four fields is skipped rather than
                    // aborting. The stored fields are passed to insertAccountDetail in the order
                    // 2, 1, 0, 3.
                    ArrayList<String> mainList = data.getZZBRet();
                    if (mainList != null) {
                        for (int i = 0; i < mainList.size(); i++) {
                            String mainStr = mainList.get(i);
                            if (mainStr == null || !mainStr.matches("[0-9,a-f,A-F]{400}")) {
                                continue;
                            }
                            String eachStr = CYJSecure.exaesdec(mainStr, inithKey);
                            if (eachStr == null) {
                                continue;
                            }
                            String[] ss = eachStr.substring(0, eachStr.lastIndexOf("$")).split("#", -1);
                            if (ss.length != 4) {
                                continue;
                            }
                            //存储应用列表
                            dbLogic.insertAccountDetail(ss[2], ss[1], ss[0], ss[3]);
                        }
                    }

                    String snRet = data.getSnRet();
                    if (snRet != null && snRet.matches("[0-9,a-f,A-F]{400}")) {
                        snRet = CYJSecure.exaesdec(snRet, inithKey);
                        if (snRet != null) {
                            snRet = snRet.substring(0, snRet.lastIndexOf("$"));
                            // After decryption and trimming, the value must be a 16-character
                            // part, "#" and a 32-character part; only then is the pair saved as
                            // the local key and SN.
                            if (snRet.matches("[0-9,a-f,A-F]{16}#[0-9,a-f,A-F]{32}")) {
                                String[] ss = snRet.split("#", -1);
                                AccountStore.saveKeyPair(ss[0], ss[1]);//更新本地密钥及SN号
                            }
                        }

                    }

                    String uName = data.getUName();
                    if (uName != null) {
                        // The name arrives URL-encoded as UTF-8. The profile is updated only when
                        // the name is non-empty and a user id was parsed.
                        uName = URLDecoder.decode(uName, "utf-8");
                        if (uName != null && !uName.equals("") && userId > 0) {
                            dbLogic.updateUser(userId + "", uName, headImage, localNum);    //save userName,完善已有数据 (个人信息)
                        }
                    } else {
                        uName = "";
                    }
                    // The key is cleared before leaving. A non-empty name ends in
                    // finishLogin(true), an empty or missing one in finishLogin(false).
                    AccountStore.clearKey();//清除密钥
                    if (uName != null && !uName.equals("")) {
                        finishLogin(true);
                    } else {
                        finishLogin(false);
                    }

                }, e -> {
                    // Same error policy as the registration call: only HTTP status errors other
                    // than 500 show the generic "99" tip.
                    if (e instanceof HttpStatusCodeException) {
                        try {
                            Integer code = Integer.valueOf(((HttpStatusCodeException) e).getStatusCode());
                            if (code != 500) {
                                handleRegisterError("99", null, null);
                            }
                        } catch (NumberFormatException ex) {
                            ex.printStackTrace();
                        }
                    }
                });
    }


    @Override
    @SuppressLint("NeedOnRequestPermissionsResult")
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionHelper receives the request code and grant results and decides what happens
        // next.
        PermissionHelper.handleResult(this, requestCode, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored for every request.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // What happens depends on the flow mode: 1 and the default 4 finish the login, 3
                // opens MainActivity with the from-login flag set, and any other mode just closes
                // this screen.
                case 8:
                    if (flowMode == 1 || flowMode == 4) {
                        finishLogin(true);
                    } else if (flowMode == 3) {
                        AppConfig3.setFromLogin(true);
                        startMainActivity();
                    } else {
                        finish();
                    }
                    break;
                // Zone picker result: the "PhoneZone" extra becomes the label text, which
                // validateStep parses on the next submit; a missing intent or an empty value
                // leaves the label unchanged.
                case 2018:
                    // 选择区号返回
                    if (data == null) {
                        return;
                    }
                    String phoneZone = data.getStringExtra("PhoneZone");
                    if (StringUtils.isNotEmpty(phoneZone)) {
                        if (tvPhoneZone != null) {
                            tvPhoneZone.setText(phoneZone);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
