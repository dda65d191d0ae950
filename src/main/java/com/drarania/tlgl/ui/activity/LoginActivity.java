/*
 * Runs a phone-number and password sign-in screen through LoginPresenter. Pressing login validates
 * the input and, once READ_PHONE_STATE is known to be granted, asks the presenter for a login key.
 * The view callbacks then follow each other: onLoginKeyResponse encrypts the credentials, and
 * onCodeMessage or onSecretReady build a device token. After that, onUserLoginResponse or
 * onUserInfoResponse decrypt the server's hex blobs into database rows and a key pair, and
 * onLoginSuccess routes to the main screen. Fields such as loginPhone, passwordHash, sessionToken
 * and userId are set by earlier steps and read by later ones, so this callback order matters.
 * Results and errors become LoginHandler messages, and showResultTip switches on their what codes.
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
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.drarania.tlgl.R;
import com.drarania.tlgl.base.MVPBaseActivity;
import com.drarania.tlgl.bean.AtomRetBean;
import com.drarania.tlgl.bean.LoginKeyResponse;
import com.drarania.tlgl.bean.UserLoginResponse;
import com.drarania.tlgl.bean.UserResponse;
import com.drarania.tlgl.bean.XmppUserBean;
import com.drarania.tlgl.common.sqLite.DBLogic;
import com.drarania.tlgl.mqtt.MqttPushService;
import com.drarania.tlgl.ui.dialog.LoginReminderDialog;
import com.drarania.tlgl.ui.presenter.LoginPresenter;
import com.drarania.tlgl.ui.view.KeyDownEditText;
import com.drarania.tlgl.utils.ZZBUtil;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;

import unnamed.AccountStore;
import unnamed.ActivityNavigator;
import unnamed.AppConfig3;
import unnamed.AppFlags;
import unnamed.CaptchaDialogs;
import unnamed.DeviceUtil;
import unnamed.DialogHelper;
import unnamed.HashUtil;
import unnamed.KeyboardPopupWindow;
import unnamed.KeyboardUtil2;
import unnamed.LoadingDialogUtil;
import unnamed.LoginView;
import unnamed.PermissionRequester;
import unnamed.PermissionUtils;
import unnamed.ProceedCallback;
import unnamed.StringUtils;
import unnamed.ToastUtil;
import unnamed.UiUtils;

/**
 * Acts as the presenter's view and as the click, focus and key-down listener for its own widgets,
 * so every user event reaches onClick, onFocusChange or onKeyDown2.
 */
public class LoginActivity extends MVPBaseActivity<LoginView, LoginPresenter> implements LoginView, View.OnClickListener, KeyDownEditText.OnKeyDownListener, View.OnFocusChangeListener {

    @BindView(R.id.cl_parent)
    public ConstraintLayout clParent;
    @BindView(R.id.et_phone)
    public EditText etPhone;
    @BindView(R.id.tv_phoneZone)
    public TextView tvPhoneZone;
    @BindView(R.id.et_pwd)
    public KeyDownEditText etPwd;
    @BindView(R.id.tv_fogetPwd)
    public TextView tvFogetPwd;
    @BindView(R.id.tv_register)
    public TextView tvRegister;
    @BindView(R.id.bt_operation)
    public Button btOperation;
    @BindView(R.id.password_eye)
    public ImageView passwordEye;

    /**
     * Created lazily on the first key-down in the password field and reused afterwards. Any click,
     * the phone field gaining focus, and onDestroy all dismiss it.
     */
    public KeyboardPopupWindow popupWindow;
    /**
     * Defaults to 4 and is overwritten from the FROM extra. onLoginSuccess, the request-code-8
     * result and startPushCheck branch on it.
     */
    public int fromSource = 4;
    /**
     * Opened in initView, then closed and nulled in onDestroy. Every write checks for null, so a
     * callback that arrives after destroy skips the database.
     */
    public DBLogic dbLogic;
    /**
     * Assigned only when the user-login reply carries ret 52. onUserInfoResponse derives its
     * decryption key from this value, and it is also passed on to code login.
     */
    public String sessionToken = "";                                                        //服务器返回的临时token
    /**
     * Carries result messages to showResultTip and runs the delayed pushConnectTask. onDestroy
     * clears both kinds of pending work.
     */
    public LoginHandler handler;
    public MqttPushService pushService;
    /**
     * Keeps the service only when the binder is MqttPushService's own binder type, so pushService
     * stays null for any other binder. It is cleared again when the connection drops.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder iBinder) {
            if (iBinder instanceof MqttPushService.MqttBinder) {
                pushService = ((MqttPushService.MqttBinder) iBinder).getService();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            pushService = null;
        }
    };
    /**
     * Stays -1 until onUserInfoResponse parses it. The onUserLoginResponse path keeps its id in a
     * local instead, so there onLoginSuccess sees -1 here.
     */
    public int userId = -1;                                                        //用户ID
    public String loginPhone;                      //校验后的手机号码
    public String loginPhoneKey;                   //入库用的手机号码
    public AlertDialog dialog;                     //提示用户未注册的对话框
    public String passwordHash;                    //用户输入的经过散列的密码
    /**
     * Posted 800 ms after startup by startPushCheck. The bind is asynchronous, so if pushService
     * has not arrived by then, this does nothing.
     */
    public Runnable pushConnectTask = new Runnable() {
        @Override
        public void run() {
            if(pushService!=null){
                pushService.disconnectMqtt();
            }
        }
    };
    /**
     * Copied from AppConfig3.isLoggedIn() in startPushCheck. While it is false, pressing login
     * also disconnects MQTT.
     */
    public boolean pushReady;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }


    /**
     * handler and dbLogic are created before startPushCheck posts to the handler and before any
     * presenter callback can write to the database.
     */
    @Override
    public void initView(View view, Bundle bundle) {
        setTitleText("登录");
        getTitleBar().getImgBack().setVisibility(View.VISIBLE);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Bundle.getInt returns 0 for a missing key. An intent that has other extras but no
            // FROM therefore sets fromSource to 0, not the default 4.
            fromSource = extras.getInt("FROM");
        }
        if (handler == null) {
            handler = new LoginHandler(this);
        }
        if(dbLogic==null){
            dbLogic=new DBLogic(this);
        }
        bindPushService();

        startPushCheck();
        // Read once here. Afterwards only the two prompt methods change it, and only ever to true.
        existPermission = DeviceUtil.hasPhonePermission();
        tvPhoneZone.setOnClickListener(this);
        tvFogetPwd.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        btOperation.setOnClickListener(this);
        passwordEye.setOnClickListener(this);
        etPwd.setOnKeyDownListener(this);
        // The system keyboard is suppressed for the password field. Input there goes through the
        // KeyboardPopupWindow opened in onKeyDown2.
        UiUtils.disableSoftInput(etPwd);
        etPhone.setOnFocusChangeListener(this);

        etPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The visibility toggle is shown only while the password is non-empty.
                if (TextUtils.isEmpty(s)) {
                    passwordEye.setVisibility(View.INVISIBLE);
                } else {
                    passwordEye.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public void handleIntent(@NonNull Intent intent) {

    }

    /**
     * Every click first closes the custom keyboard popup. Register, login and forgot-password
     * share one pattern: with existPermission they call dispatchAction with 14, 15 or 22 directly.
     * Otherwise they request the phone permission under that same code, and the result comes back
     * through onRequestPermissionsResult.
     */
    @Override
    public void onClick(View view) {
        dismissPopup();
        switch (view.getId()) {

            case R.id.tv_register: {

                if (existPermission) {
                    //有权限，进入注册
                    dispatchAction(14);

                } else {
                    //没有权限，申请权限 弹出对话框
                    if (PermissionUtils.checkPermission("gl_unique_identification", Manifest.permission.READ_PHONE_STATE)) {

                        PermissionUtils.showPermissionTip(getSupportFragmentManager(), "gl_unique_identification", Manifest.permission.READ_PHONE_STATE,
                                permissionView -> PermissionRequester.requestPermission(LoginActivity.this, 14));

                    } else {
                        PermissionRequester.requestPermission(LoginActivity.this, 14);
                    }
                }
                break;
            }
            case R.id.bt_operation: {

                StatService.onEvent(activity,"login1","点击登录次数",1);

                // Returns rather than breaks, so without a network no validation or login request
                // happens.
                if(!UiUtils.isNetworkAvailable(this)){
                    UiUtils.showCommonTip(getSupportFragmentManager(), getResources().getString(R.string.NoteNetwork), "确认");
                    return;
                }
                if(!pushReady){
                    if(pushService!=null){
                        pushService.disconnectMqtt();
                    }
                }

                //校验手机号码是否合法
                if (!UiUtils.checkPhone(etPhone.getText().toString(), tvPhoneZone.getText().toString())) {
                    return;
                }
                // These are assigned before the password check, so they hold the latest valid
                // number even when that check fails. onUserLoginResponse later builds its key from
                // loginPhone, and the database rows are keyed by loginPhoneKey.
                loginPhone = UiUtils.formatAccount(etPhone.getText().toString(), tvPhoneZone.getText().toString());
                loginPhoneKey = UiUtils.maskAccount(loginPhone);
                //校验密码强度
                if (!UiUtils.checkPassword(getSupportFragmentManager(), etPwd.getText().toString())) {
                    return;
                }

                if (existPermission) {
                    //有权限，继续登陆
                    dispatchAction(15);
                } else {
                    //没有权限，申请权限,弹出对话框
                    if (PermissionUtils.checkPermission("gl_unique_identification", Manifest.permission.READ_PHONE_STATE)) {

                        PermissionUtils.showPermissionTip(getSupportFragmentManager(), "gl_unique_identification", Manifest.permission.READ_PHONE_STATE,
                                permissionView -> PermissionRequester.requestPermission(LoginActivity.this, 15));

                    } else {
                        PermissionRequester.requestPermission(LoginActivity.this, 15);
                    }
                }


                break;
            }

            case R.id.tv_fogetPwd: {

                if (existPermission) {
                    //有权限，进入忘记密码
                    dispatchAction(22);
                } else {
                    //没有权限，申请权限，弹出对话框
                    if (PermissionUtils.checkPermission("gl_unique_identification", Manifest.permission.READ_PHONE_STATE)) {

                        PermissionUtils.showPermissionTip(getSupportFragmentManager(), "gl_unique_identification", Manifest.permission.READ_PHONE_STATE,
                                permissionView -> PermissionRequester.requestPermission(LoginActivity.this, 22));

                    } else {
                        PermissionRequester.requestPermission(LoginActivity.this, 22);
                    }
                }
                break;
            }

            case R.id.password_eye: {
                int selection = etPwd.getSelectionEnd();
                // Compares against the exact combined input type. Any other type, including the
                // visible variant, falls into the else branch and hides the password.
                if (etPwd.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                    //显示密码
                    etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordEye.setImageResource(R.drawable.password_noeye);
                } else {
                    //隐藏密码
                    etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordEye.setImageResource(R.drawable.password_eye);
                }
                // The caret position saved before setInputType is restored afterwards, so
                // switching visibility does not move the cursor.
                etPwd.setSelection(selection);
                break;
            }

            case R.id.tv_phoneZone: {
                // Closes the input method before opening the zone picker for a result.
                KeyboardUtil2.hideKeyboard(this);
                ActivityNavigator.startPhoneZoneForResult(this);
                break;
            }

        }
    }


    @SuppressLint("NeedOnRequestPermissionsResult")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the request code, which is the 14, 15 or 22 action code, to PermissionRequester
        // along with the grant results.
        PermissionRequester.onRequestResult(this, requestCode, grantResults);
    }

    /**
     * Tracks whether READ_PHONE_STATE is held. Nothing in this class sets it back to false.
     */
    public boolean existPermission;                   //是否有READ_PHONE_STATE权限

    /**
     * Hides the keyboard, then maps the action codes shared with onClick and PermissionRequester:
     * 14 opens registration, 15 starts login, and 22 opens forgot-password. Any other value only
     * hides the keyboard.
     */
    public void dispatchAction(int action) {
        KeyboardUtil2.hideKeyboard(this);
        switch (action) {

            case 14: {
                //点击注册按钮
                ActivityNavigator.startRegister(this);
                break;
            }
            case 15: {
                //点击登陆按钮

                    presenter.logout();
                    presenter.login(true);

                break;
            }
            case 22: {
                //点击忘记密码按钮

                ActivityNavigator.startForgetPassword(this);
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            case 2018: {//选择手机区号
                if (resultCode == RESULT_OK) {
                    // An OK result without data is ignored, and the current zone stays.
                    if (data == null) {
                        return;
                    }
                    String phoneZone = data.getStringExtra("PhoneZone");
                    if (StringUtils.isNotEmpty(phoneZone)) {
                        // Only a non-empty PhoneZone extra replaces the displayed zone.
                        if (tvPhoneZone != null) {
                            tvPhoneZone.setText(phoneZone);
                        }
                    }
                }
                break;
            }
            // On OK, fromSource 1 or 4 finishes through onLoginSuccess(true). A value of 3 goes
            // straight to the main screen flagged as coming from login. Any other value just
            // finishes. A non-OK result leaves this screen open.
            case 8:{

                if (resultCode == RESULT_OK) {

                    if (fromSource == 1 || fromSource == 4) {
                        onLoginSuccess(true);
                    }
                    else if (fromSource == 3) {
                        AppConfig3.setFromLogin(true);
                        ActivityNavigator.startMain(this, getIntent().getExtras());
                        setResult(RESULT_OK);
                        finish();
                    }
                    else{
                        finish();
                    }
                }
                break;
            }
            case 1:
            // For request codes 1 and 2, an OK result is passed on to this screen's caller and the
            // screen closes. Other results keep it open.
            case 2:{
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        // Only gaining focus closes the popup. Losing focus leaves it as it is.
        if(b){
            dismissPopup();
        }
    }

    /**
     * Stands in for the soft keyboard. The popup is built once on clParent and retargeted to
     * whichever KeyDownEditText reported the key.
     */
    @Override
    public void onKeyDown2(KeyDownEditText editText) {
        KeyboardUtil2.hideKeyboard(this);
        if(popupWindow==null){
            popupWindow=new KeyboardPopupWindow(this, clParent);
        }
        popupWindow.setEditText(editText);
        popupWindow.show();
    }

    public final void dismissPopup() {
        if(popupWindow!=null){
            popupWindow.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dbLogic != null) {
            dbLogic.close();
            dbLogic = null;
        }
        if (handler != null) {
            // A null token removes every pending message and callback, including the delayed
            // pushConnectTask, so none of them reaches a destroyed activity.
            handler.removeCallbacksAndMessages(null);
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog.cancel();
        }
        // Closes the loading dialog and the keyboard popup so neither outlives the activity
        // window.
        dismissLoading();
        dismissPopup();
    }

    /**
     * 登陆成功后的处理过程
     * @param hasUserName   是否获取到用户名
     */
    public final void onLoginSuccess(boolean hasUserName){
        // Records the event, marks the login state in AppConfig3, syncs and starts the push
        // service before any routing.
        StatService.onEvent(activity,"login1","登录成功次数",1);
        AppConfig3.setLoggedIn(true);
        ZZBUtil.syncAfterLogin(this);
        MqttPushService.start2();

        // userId is passed to runAtomChain even when it is still -1. fetchCode is called only for
        // a positive id.
        presenter.runAtomChain(userId);
        if(userId>0){
            presenter.fetchCode(userId);
        }
        // With a user name and fromSource 2, this only sets RESULT_OK and the screen stays open.
        // Every other combination starts the main screen with the original extras and finishes.
        if(hasUserName){
            setResult(RESULT_OK);
            if (fromSource!=2) {
                AppConfig3.setFromLogin(true);
                ActivityNavigator.startMain(LoginActivity.this, getIntent().getExtras());
                setResult(RESULT_OK);
                finish();
            }
        }else {
            setResult(RESULT_OK);
            ActivityNavigator.startMain(this, getIntent().getExtras());
            setResult(RESULT_OK);
            finish();
        }
    }




    /**
     * Ignores the response object and uses the stored account key. Only a 128-character key
     * matching the hex pattern proceeds; otherwise nothing is sent and the chain stops here. The
     * lowercased password hash is kept in passwordHash because onUserLoginResponse rebuilds its
     * decryption key from it. The encoded account and the hash are joined with '#' and
     * AES-encrypted with the account key.
     */
    @Override
    public void onLoginKeyResponse(LoginKeyResponse response) {
        String acckey=AppConfig3.getLoginKey();
        if(!TextUtils.isEmpty(acckey)&&acckey.matches("[0-9,a-f,A-F]{128}")){
            passwordHash=HashUtil.hash(etPwd.getText().toString()).toLowerCase();
            String req=CYJSecure.aesenc(UiUtils.encodeAccount(etPhone.getText().toString(), tvPhoneZone.getText().toString())+"#"+passwordHash,acckey);
            presenter.checkAccount(req);
        }

    }

    /**
     * Parses code as an int. Known codes post message 9 with a matching string resource. Code 4
     * instead posts a toast (28) and calls login(false). Unknown codes show content, or the
     * generic error string when content is empty. For example, code "99" with null content takes
     * the default branch and shows the generic error.
     */
    @Override
    public void onLoginError(String code, String content) {

        // Posting through the handler defers the dialogs to the main thread's queue. It also lets
        // onDestroy drop them if the screen closes first.
        try {
            int ret = Integer.valueOf(code);
            switch (ret) {
                case 34: {
                    handler.obtainMessage(9, getResources().getString(R.string.StrNewRet34)).sendToTarget();
                    break;
                }
                case 31: {
                    handler.obtainMessage(9, getResources().getString(R.string.StrNewRet31)).sendToTarget();
                    break;
                }
                case 47: {
                    handler.obtainMessage(9, getResources().getString(R.string.StrNewRet47)).sendToTarget();
                    break;
                }
                case 51: {
                    handler.obtainMessage(9, getResources().getString(R.string.StrNewRet51)).sendToTarget();
                    break;
                }
                case 4: {

                    handler.obtainMessage(28, "验证失败：您已验证超时，请重新尝试登录。").sendToTarget();
                    presenter.login(false);
                    break;
                }
                case 32: {
                    handler.obtainMessage(9, getResources().getString(R.string.StrNewRet32)).sendToTarget();
                    break;
                }
                case 68: {
                    handler.obtainMessage(9, getResources().getString(R.string.StrNewRet68)).sendToTarget();
                    break;
                }
                case 40: {
                    handler.obtainMessage(9, getResources().getString(R.string.StrNewRet40)).sendToTarget();
                    break;
                }
                default: {
                    handler.obtainMessage(9, TextUtils.isEmpty(content) ? getResources().getString(R.string.StrNewErro) : content).sendToTarget();
                    break;
                }

            }
        } catch (NumberFormatException e) {

            handler.obtainMessage(9, TextUtils.isEmpty(content) ? getResources().getString(R.string.StrNewErro) : content).sendToTarget();
        }
    }

    /**
     * Handles the password-login reply. 49 opens the not-registered dialog and 64 shows a
     * protection-period tip. Any code other than 0 or 52 goes to onLoginError. 52 passes a
     * decrypted session on through message 3. 0 stores the user data and completes login.
     */
    @Override
    public void onUserLoginResponse(UserLoginResponse response) {

        String ret = response.getNRet();
        if ("49".equals(ret)) {
            handler.obtainMessage(43, "用户未注册").sendToTarget();
            return;
        }
        if ("64".equals(ret)) {//保护期内不能登录
            handler.obtainMessage(9, "您当前号码处于保护期内，请在保护期结束后尝试登录").sendToTarget();
            return;
        }
        if (!"0".equals(ret) && !"52".equals(ret)) {
            onLoginError(ret, response.getMsg());
            return;
        }

        LoadingDialogUtil.dismiss(this);
        String sret = response.getSRet();

        // The key is four hashes joined together, alternating phone and password hash. It
        // therefore depends on loginPhone and passwordHash from this same attempt, set by onClick
        // and onLoginKeyResponse.
        String acckey= HashUtil.hash(loginPhone)+HashUtil.hash(passwordHash)+HashUtil.hash(loginPhone)+HashUtil.hash(passwordHash);
        int loginUserId = -1;
        String userHashPwd = "";
        String userHashSalt = "";

        // Only a 400-character reply matching the hex pattern is decrypted. Otherwise the whole
        // block is skipped, login continues with loginUserId -1, and the later updateUser call is
        // not made.
        if (!TextUtils.isEmpty(sret) && sret.matches("[0-9,a-f,A-F]{400}")) {
            String session = CYJSecure.exaesdec(sret, acckey);
            if(!TextUtils.isEmpty(session)){
                // Drops everything from the last '$' onward. For example, "12#a#b#c#d$xyz" becomes
                // "12#a#b#c#d".
                session = session.substring(0, session.lastIndexOf("$"));

                // In the 52 case the decrypted session is kept for onUserInfoResponse and code
                // login. sRet2 must then also decrypt, and its trimmed text goes through message 3
                // to showResultTip, which hands it to presenter.queryAccountStatus.
                if("52".equals(ret)){
                    sessionToken=session;
                    String sret2=response.getSRet2();
                    if (sret2 == null || !sret2.matches("[0-9,a-f,A-F]{400}")) {//登录异常
                        handler.obtainMessage(9, "登陆异常，请稍候再试").sendToTarget();
                        return;
                    }
                    String sret3= CYJSecure.exaesdec(sret2,acckey);
                    if (TextUtils.isEmpty(sret3)) {//登录异常
                        handler.obtainMessage(9, "登陆异常，请稍候再试").sendToTarget();
                        return;
                    }
                    sret3= sret3.substring(0, sret3.lastIndexOf("$"));
                    handler.obtainMessage(3, sret3).sendToTarget();

                    return;
                }

                // A limit of -1 keeps trailing empty fields, so "1#a#b##" still yields five parts.
                // Fewer than five is reported as code 99.
                String[] accData = session.split("#", -1);
                if (accData.length < 5) {
                    onLoginError("99", null);
                    return;
                }
                try {
                    // A non-numeric id throws and is reported as 99 as well. The row is keyed by
                    // the masked phone, loginPhoneKey.
                    loginUserId = Integer.parseInt(accData[0]);
                    String hashPwd = accData[1];
                    String hashSalt = accData[2];
                    userHashPwd = accData[3];
                    userHashSalt = accData[4];

                    if (dbLogic != null) {
                        dbLogic.insertUser(loginPhoneKey, loginUserId, hashPwd, hashSalt);
                    }
                } catch (Exception e) {
                    onLoginError("99", null);
                    e.printStackTrace();
                    return;
                }

            }
        }


        //以下将返回的用户名进行入库
        String deUserName = "";
        try {
            // On this path sRet2 is a URL-encoded user name, not an encrypted blob as in the 52
            // branch. It updates the row only if a positive id was parsed above.
            String sret2=response.getSRet2();
            if (TextUtils.isEmpty(sret2)) {
                deUserName = "";
            } else {
                deUserName = URLDecoder.decode(sret2, "UTF-8");
                if (deUserName != null && !deUserName.equals("") && loginUserId > 0) {
                    if (dbLogic != null) {
                        dbLogic.updateUser("" + loginUserId,deUserName,userHashPwd,userHashSalt);
                    }
                }
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        //以下对SNRet进行解析并保存
        String snData = response.getSNRet();


        // A valid blob decrypts to 16 hex characters, '#', then 32 hex characters, and the two
        // parts are saved as a key pair. Any other shape is ignored without an error.
        if (snData != null && snData.matches("[0-9,a-f,A-F]{400}")) {
            snData = CYJSecure.exaesdec(snData, acckey);
            if (snData != null) {
                snData = snData.substring(0, snData.lastIndexOf("$"));
                if (snData.matches("[0-9,a-f,A-F]{16}#[0-9,a-f,A-F]{32}")) {
                    String[] snKeys = snData.split("#", -1);
                    AccountStore.saveKeyPair(snKeys[0], snKeys[1]);
                }
            }
        }

        // Clears the in-progress flag and the account store before routing. An empty decoded name
        // calls onLoginSuccess(false), which always opens the main screen, even when fromSource is
        // 2.
        AppFlags.loginInProgress = false;
        AccountStore.clearKey();
        if (deUserName == null || deUserName.equals("")) {

            onLoginSuccess(false);
            return;
        }

        onLoginSuccess(true);
    }

    /**
     * Second reply path, following the ret-52 session. 92 sends the user to code login with
     * sessionToken. 0 decrypts the payloads with a key built from four hashes of sessionToken. Any
     * other code goes to onLoginError.
     */
    @Override
    public void onUserInfoResponse(UserResponse response) {

        String ret = response.getRetCCode();

        if (!"0".equals(ret) && !"92".equals(ret)) {
            onLoginError(ret, null);
            return;
        }
        try {
            // Failures while clearing old login data are only printed, so they never block the
            // login.
            UiUtils.clearLoginData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if("92".equals(ret)){
            ActivityNavigator.startCodeLogin(this,loginPhoneKey,fromSource,userId,etPhone.getText().toString(),tvPhoneZone.getText().toString(),sessionToken);
            return;
        }

        AppConfig3.setHaveNative(false);
        AppConfig3.setAccLogin(true);
        String acckey= HashUtil.hash(sessionToken)+HashUtil.hash(sessionToken)+HashUtil.hash(sessionToken)+HashUtil.hash(sessionToken);
        String userHashPwd = "";
        String userHashSalt = "";
        String userRet = response.getUserRet();

        if (userRet != null && userRet.matches("[0-9,a-f,A-F]{400}")) {
            String session = CYJSecure.exaesdec(userRet, acckey);
            if (session != null) {
                session = session.substring(0, session.lastIndexOf("$"));
                // Unlike the password path, this stores the parsed id in the userId field.
                // onLoginSuccess and onAtomRetResponse then use it.
                String[] accData = session.split("#", -1);
                if (accData.length < 4) {
                    onLoginError("99", null);
                    return;
                }
                try {

                    userId = Integer.parseInt(accData[0]);
                    String hashPwd = accData[1];
                    String hashSalt = accData[2];
                    userHashPwd = accData[3];
                    userHashSalt = accData[4];

                    if (dbLogic != null) {
                        dbLogic.insertUser(loginPhoneKey, userId, hashPwd, hashSalt);
                    }
                } catch (Exception e) {
                    onLoginError("99", null);
                    return;
                }
            }

        }

        // Each entry is decrypted on its own. An entry that fails the pattern, does not decrypt,
        // or does not have exactly four fields is skipped without stopping the loop. Fields go to
        // insertAccountDetail in the order 2, 1, 0, 3.
        ArrayList<String> accRet = response.getZZBRet();
        if (accRet != null) {
            for (int i = 0; i < accRet.size(); i++) {

                String acc = accRet.get(i);
                if (acc == null || !acc.matches("[0-9,a-f,A-F]{400}")) {
                    continue;
                }

                acc = CYJSecure.exaesdec(acc, acckey);
                if (acc == null) {
                    continue;
                }
                acc = acc.substring(0, acc.lastIndexOf("$"));
                String[] accData = acc.split("#", -1);
                if (accData.length != 4) {
                    continue;
                }
                if (dbLogic != null) {
                    dbLogic.insertAccountDetail(accData[2], accData[1], accData[0], accData[3]);
                }
            }
        }

        // Same key-pair handling as in onUserLoginResponse, but decrypted with the
        // sessionToken-based key.
        String snData = response.getSnRet();
        if (snData != null && snData.matches("[0-9,a-f,A-F]{400}")) {

            snData = CYJSecure.exaesdec(snData, acckey);

            if (snData != null) {
                snData = snData.substring(0, snData.lastIndexOf("$"));
                if (snData.matches("[0-9,a-f,A-F]{16}#[0-9,a-f,A-F]{32}")) {
                    String[] snKeys = snData.split("#", -1);
                    AccountStore.saveKeyPair(snKeys[0], snKeys[1]);
                }
            }
        }

        String deUserName = "";
        String userName = response.getUName();
        if (userName != null) {
            try {
                deUserName = URLDecoder.decode(userName, "utf-8");
                // The name is written only when a positive userId was parsed above. Otherwise the
                // decoded name still decides the routing.
                if (deUserName != null && !deUserName.equals("") && userId > 0) {
                    if (dbLogic != null) {
                        dbLogic.updateUser("" + userId, deUserName, userHashPwd, userHashSalt);
                    }
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        AccountStore.clearKey();

        // An empty or undecodable name completes login without a name. onLoginSuccess(false)
        // always opens the main screen.
        if (deUserName == null || deUserName.equals("")) {

            onLoginSuccess(false);
            return;
        }

        onLoginSuccess(true);
    }

    /**
     * Builds and submits the device token, which needs a stored 128-character account key. If the
     * key is missing, login(false) is called and the key is read once more. If it is still
     * unusable, nothing is sent.
     */
    public final void sendDeviceInfo(String session){

        String acckey=AppConfig3.getLoginKey();
        if(TextUtils.isEmpty(acckey)||!acckey.matches("[0-9,a-f,A-F]{128}")){

            presenter.login(false);
            acckey=AppConfig3.getLoginKey();
        }

        if(TextUtils.isEmpty(acckey)||!acckey.matches("[0-9,a-f,A-F]{128}")){
            return;
        }

        String phoneType= Build.MODEL;
        String androidID = Settings.System.getString(this.getContentResolver(),Settings.Secure.ANDROID_ID);
        String deviceID=null;
        // On API 29 and above, or without READ_PHONE_STATE, deviceID stays null. Below 29 with the
        // permission it comes from TelephonyManager. A null or empty value is then replaced by
        // DeviceUtil.getDeviceId().
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q||ContextCompat.checkSelfPermission(LoginActivity.this,Manifest.permission.READ_PHONE_STATE)!= PackageManager.PERMISSION_GRANTED){ }
        else {
            TelephonyManager telephony=(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
            deviceID=(telephony!=null)?telephony.getDeviceId():"";
        }
        deviceID=TextUtils.isEmpty(deviceID)?DeviceUtil.getDeviceId():deviceID;

        // Hashes model, Android ID, device id, session and a fixed suffix together, so the value
        // changes with every session.
        String deviceTp=HashUtil.hash((phoneType+androidID+deviceID+session+"exampleapp"));

        String phoneSysVersion= Build.VERSION.RELEASE;

        String deviceEncode= AccountStore.buildDeviceCode(deviceTp,phoneType,phoneSysVersion);
        // 设备信息过长时截断机型和系统版本
        if(deviceEncode.length()>99){
            if(!TextUtils.isEmpty(phoneType)&&phoneType.length()>16){
                  phoneType= phoneType.substring(0,16);
                  deviceEncode=AccountStore.buildDeviceCode(deviceTp,phoneType,phoneSysVersion);
            }
            if(deviceEncode.length()>99&&!TextUtils.isEmpty(phoneSysVersion)&&phoneSysVersion.length()>6){
                phoneSysVersion=phoneSysVersion.substring(0,6);
                deviceEncode=AccountStore.buildDeviceCode(deviceTp,phoneType,phoneSysVersion);
            }
        }

        // The device code is hex-encoded and then AES-encrypted with the same account key used for
        // the credentials.
        String deviceToken=CYJSecure.aesenc(StringUtils.toHex(deviceEncode),acckey);

        presenter.loginByTicket(deviceToken);
    }


    /**
     * Shows the settings dialog, then re-checks the grant at once. This and the next method are
     * the only places that set existPermission.
     */
    public void promptPhonePermission() {
        DialogHelper.showSettingsDialog(this, getString(R.string.permission_read_phone_to_setting), false);

        if (DeviceUtil.hasPhonePermission()) {
            existPermission = true;
        }
    }

    public void promptPhonePermissionAgain() {
        DialogHelper.showSettingsDialog(this, getString(R.string.permission_read_phone_to_setting), false);
        if (DeviceUtil.hasPhonePermission()) {
            existPermission = true;
        }
    }

    /**
     * Shows the permission explanation. The callback decides whether the request then proceeds.
     */
    public void showPermissionRationale(ProceedCallback callback) {
        DialogHelper.showRationaleDialog(this, callback, getString(R.string.permission_read_phone));
    }

    @Override
    public void onCodeMessage(int  code, final String content) {

        // Code 200 sends the device info right away. Any other code first shows a reminder and
        // sends only after the user confirms, passing the same content either way.
        if(code==200){
            sendDeviceInfo(content);
            return;
        }

        CaptchaDialogs.showReminderDialog(this.getSupportFragmentManager(),new LoginReminderDialog.OnConfirmListener(){
            @Override
            public void onConfirm() {
                sendDeviceInfo(content);
            }
        });
    }

    @Override
    public void onSecretReady(String session) {
        sendDeviceInfo(session);
    }

    @Override
    public void onAtomRetResponse(AtomRetBean response) {
        // Acts only on ret 27 with an open database. The returned user is stored against the
        // current userId and set as the application's XMPP user.
        if(response!=null&&response.getRet()==27&&dbLogic!=null){
            XmppUserBean xmppUser=(XmppUserBean) response.getStrewObj();
            dbLogic.updatePhoneChange(""+userId, xmppUser,0);
            GlSecurity_Application.getAppInstance().setXmppUser(xmppUser);

        }
    }

    /**
     * Switches on the message what set by the callbacks: 9 shows a tip dialog, 28 a toast, and 3
     * hands the session to the presenter. 43 replaces any earlier not-registered dialog, keeping
     * the new one in dialog so onDestroy can close it. Other codes are ignored.
     */
    public void showResultTip(String msg, int flag) {
        switch (flag) {
            case 9: {
                UiUtils.showCommonTip(getSupportFragmentManager(), msg, "确定");
                break;
            }
            case 5: {
                ActivityNavigator.startCodeLogin(this,loginPhoneKey,fromSource,userId,etPhone.getText().toString(),tvPhoneZone.getText().toString(),sessionToken);
                break;
            }
            case 28:{
                ToastUtil.show(msg);
                break;
            }
            case 43: {
                if (dialog != null) {
                    dialog.dismiss();
                }
                dialog = AccountStore.showDialog(this, false, getResources().getString(R.string.StrNewRet49), fromSource);
                break;
            }
            case 3:{
                presenter.queryAccountStatus(msg);
                break;
            }
            default:{

                break;
            }
        }
    }


    /**
     * Holds the activity only weakly, so messages still queued after the screen closes neither
     * keep it alive nor reach it.
     */
    public static class LoginHandler extends Handler {
        public WeakReference<LoginActivity> activityRef;

        public LoginHandler(LoginActivity activity) {
            activityRef = new WeakReference<LoginActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            LoginActivity activity = activityRef.get();
            if (activity == null) {//判断LoginActivity是否已经被回收
                return;
            }
            // msg.what picks the branch in showResultTip and msg.obj is the text. Every message
            // posted in this class carries a String or null.
            activity.showResultTip((String) msg.obj, msg.what);
        }
    }

    public final void bindPushService() {
        Intent it=new Intent(this, MqttPushService.class);
        // BIND_AUTO_CREATE starts the service if needed. pushService arrives later through
        // serviceConnection, not during this call.
        bindService(it,serviceConnection,BIND_AUTO_CREATE);
    }

    /**
     * Creates the handler if needed, so it works even when called before initView's check. The
     * task is scheduled when login is not marked invalid or when fromSource is 1. For example,
     * fromSource 1 with isLoggedIn() true still schedules it.
     */
    public final void startPushCheck() {

        if (handler==null) {
            handler = new LoginHandler(this);
        }
        pushReady=AppConfig3.isLoggedIn();
        if(!pushReady||fromSource==1){
            handler.postDelayed(pushConnectTask,800);
        }
    }

}
