/*
 * Binds an account to this device: the user enters account and password, the server replies with
 * the verification methods the account needs, and the screen walks through them before the final
 * add request. A ViewFlipper holds the steps: 0 account entry, 1 phone or email code, 2 name/ID or
 * token serial, 3 coordinate card, 4 security question, 5 super password. Control flows
 * requestBindInfo → what 5 → advanceStep → a step's validator → submitVerifyCode → submitBind.
 * Numeric result codes become handler messages that dispatchMessage acts on, and shared fields
 * such as cer, infoMap, currentStep and the pending flags must be set in that order.
 */
package com.drarania.tlgl.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.drarania.tlgl.R;
import com.drarania.tlgl.base.MVPBaseActivity;
import com.drarania.tlgl.bean.AtomMsgIDBean;
import com.drarania.tlgl.common.sqLite.DBLogic;
import com.drarania.tlgl.entity.event.BindAccountEvent;
import com.drarania.tlgl.ui.presenter.GlSecurityActiveBindPresenter;
import com.drarania.tlgl.ui.view.KeyDownEditText;
import com.drarania.tlgl.ui.view.KeyboardLayoutEx;
import com.drarania.tlgl.utils.ZZBUtil;

import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

import unnamed.AccountStore;
import unnamed.ActiveBindView;
import unnamed.ApiRequests;
import unnamed.AppConfig3;
import unnamed.HashUtil;
import unnamed.KeyboardPopupWindow;
import unnamed.KeyboardUtil;
import unnamed.KeyboardUtil2;
import unnamed.StringUtils;
import unnamed.ThreadPoolHolder;
import unnamed.ToastUtil;
import unnamed.UiUtils;

/**
 * 激活，绑定，输入账号密码就可以进行绑定操作
 */
public class GlSecurityActiveBind extends MVPBaseActivity<ActiveBindView, GlSecurityActiveBindPresenter> implements ActiveBindView, View.OnClickListener, TextView.OnEditorActionListener, KeyboardLayoutEx.OnKbdStateListener, View.OnFocusChangeListener, KeyDownEditText.OnKeyDownListener {

    /**
     * Root layout used as the anchor when the custom password keyboard popup is first created in
     * onKeyDown2.
     */
    @BindView(R.id.rl_parent)
    public RelativeLayout rlParent;

    /**
     * Set from the intent. When true and the bind succeeds outside the login flow,
     * finishWithResult returns RESULT_OK with the "work" extra set to "forgetPwd".
     */
    public Boolean fromForgetPwd = false;
    /**
     * Serial id read once in handleIntent and sent with the account id by submitBind's add
     * request.
     */
    public String deviceId = "";
    /**
     * Shared by three forms: it holds the real name on the name/ID form and the token serial
     * number on the serial-dynamic and service-card forms. buildSubmitParam reads it for the 'F'
     * and 'A' steps.
     */
    public String realName;
    public String account;
    public String accountPassword;
    /**
     * Verification-method letters from the bind-info reply. What 5 strips its first character,
     * after which each remaining character (E, C, D, F, A, G or H) selects one step in
     * advanceStep.
     */
    public String cer;
    /**
     * Raw '#'-separated details returned with cer; what 5 parses it into infoMap keyed by method
     * letter.
     */
    public String info;
    /**
     * Read from CNMASTER in the add reply and stored with the account in the local table and in
     * AccountStore.
     */
    public String cnMaster;
    public String superPassword = "";
    public String securityAnswer = "";
    public String idOrDynamicCode;
    /**
     * Code typed on the phone/email step. It must be six letters or digits before submission, and
     * buildSubmitParam prefixes it with 'E' or 'C'.
     */
    public String phoneOrEmailCode;
    /**
     * Set by sendCode. It is true only when the user pressed the get-code button, so the automatic
     * send from showEmailInfo shows no toast.
     */
    public boolean showSentTip;
    /**
     * When true, a successful bind simply finishes. Otherwise finishWithResult may set a result
     * for the forgot-password caller.
     */
    public boolean fromLogin;
    /**
     * The three two-character values typed for the card coordinates. checkCardValues fills them,
     * and buildSubmitParam appends them in this order.
     */
    public String cardValue1;
    public String cardValue2;
    public String cardValue3;
    /**
     * Filled from ZZBUtil.EMAIL_SUFFIXES and handed to the dropdown ArrayAdapter. The adapter uses
     * this list as its backing store, so its clear and add calls in the account watcher rewrite
     * the list itself. onDestroy clears the list and drops it.
     */
    public List<String> emailDomains = new ArrayList<String>();
    /**
     * Seconds left before the get-code button re-enables. startCountdown sets it to 60, and
     * updateCountdown decrements it once per what 7 tick, never below zero.
     */
    public int countdownSeconds;
    /**
     * Counts presses of the bind button since the last step report. It starts at 1, rises on every
     * press, goes into the what 15 report string, and is reset to 1 after reporting.
     */
    public int retryCount = 1;

    @BindView(R.id.act_accountID)
    public AutoCompleteTextView actAccount;
    @BindView(R.id.et_pass)
    public KeyDownEditText etAccountPass;
    public TextView tvTitleRight;
    @BindView(R.id.et_queAnswer)
    public EditText etQueAnswer;
    @BindView(R.id.tv_phoneEmail)
    public TextView tvPhoneEmail;
    @BindView(R.id.et_phoneEmail)
    public EditText etPhoneEmail;
    @BindView(R.id.bt_sendcode)
    public Button btSendCode;
    @BindView(R.id.et_namePassport)
    public EditText etNamePassport;
    @BindView(R.id.et_namecardpassotp)
    public EditText etNameCardPassotp;
    @BindView(R.id.bt_sendnamePassport)
    public Button btSendNamePassport;
    @BindView(R.id.tv_question)
    public TextView tvQuestion;
    @BindView(R.id.bt_sendquestion)
    public Button btQueAnswer;
    @BindView(R.id.bt_sendcard)
    public Button btSendCard;
    @BindView(R.id.et_cardvalue1)
    public EditText etCardValue1;
    @BindView(R.id.et_cardvalue2)
    public EditText etCardValue2;
    @BindView(R.id.et_cardvalue3)
    public EditText etCardValue3;
    @BindView(R.id.tv_cardpoint1)
    public TextView tvCardPoint1;
    @BindView(R.id.tv_cardpoint2)
    public TextView tvCardPoint2;
    @BindView(R.id.tv_cardpoint3)
    public TextView tvCardPoint3;
    @BindView(R.id.vf_cerUse)
    public ViewFlipper vfCerUse;
    @BindView(R.id.bt_accountID)
    public Button btAccount;
    @BindView(R.id.tv_cer2note1)
    public TextView tvPhoneEmailNote;
    @BindView(R.id.tv_cer2note2)
    public TextView tvNamePassportNote;
    @BindView(R.id.tv_cer2note3)
    public TextView tvQuestionNote;
    @BindView(R.id.rl_getCode)
    public Button rlPhoneEmailGet;
    @BindView(R.id.et_superpass)
    public EditText etSuperPass;
    @BindView(R.id.bt_sendsuperpass)
    public Button btSuperPass;
    @BindView(R.id.tv_cer2note4)
    public TextView tvSuperPassNote;
    /**
     * When true, a successful bind sets AppConfig3's md-key flag. initView clears it when
     * AppConfig3.isSerial() is true.
     */
    public Boolean checkBindState = true;
    /**
     * Created lazily by onKeyDown2 and then reused, so there is at most one popup keyboard.
     * dismissKeyboardPopup tolerates it still being null.
     */
    public KeyboardPopupWindow keyboardPopup;
    public String[] messageParts = null;
    /**
     * Becomes true only when the user picks a dropdown suggestion; checkAccountInput then derives
     * accountType from it.
     */
    public Boolean isEmailAccount = false;
    /**
     * Reported in the what 15 string. It holds the domain after '@' for a picked email suggestion,
     * "phone" for a picked suggestion without '@', and "no" when the account was typed without
     * picking.
     */
    public String accountType = "";
    /**
     * Number of verification methods, equal to cer's length once its first character is removed.
     * advanceStep's visiting order and whether each step shows the switch button depend on it.
     */
    public int verifyType = 0;
    /**
     * Cleared by sendCode so that a code is not requested again automatically when a step is
     * redisplayed. handleBack and what 6 re-arm both flags.
     */
    public Boolean phoneSendReady = true;
    public Boolean emailSendReady = true;
    public Boolean resendFlag = false;//错误码9~11时是否已重试过
    /**
     * Two-flag state used by advanceStep to remember which cer position comes next. showStep(0)
     * resets both, so a fresh round starts again from the last letter.
     */
    public Boolean pendingFirst = false;
    public Boolean pendingSecond = false;
    public Boolean useSerialMode = false; //false是服务密保卡，true是序列动态密码
    public Boolean useSms = false;//false用邮件，true用短信
    /**
     * True for the 'F' step (name and ID number, sent as an MD5 digest) and false for the 'A'
     * token step. The step-2 submit button uses it to choose which validator runs.
     */
    public Boolean useDigest = true;
    public Map<String, String> infoMap = new HashMap<String, String>();//info字段解析出的键值
    /**
     * Account id from the bind-info reply. Every later request (cid check, code sending,
     * verification, add) is keyed by it.
     */
    public String accountId = "";
    /**
     * True from submitVerifyCode until submitBind starts. While it is true, the what 15 report
     * sends only the current step letter instead of the full account string.
     */
    public Boolean isSubmitting = false;
    /**
     * Letter of the verification method now shown, read from cer by advanceStep. It prefixes the
     * submitted parameter and selects the buildSubmitParam branch.
     */
    public Character currentStep;
    /**
     * One timer serves the whole screen. startCountdown replaces only its TimerTask, and
     * cancelCountdown cancels that task.
     */
    public Timer timer = new Timer();
    /**
     * Non-null while a resend countdown is running. showEmailInfo and showPhoneInfo test it to
     * avoid sending another code mid-countdown.
     */
    public TimerTask task = null;

    /**
     * Runs before the view is built. The forgot-password flag is read under a key taken from a
     * string resource, and the device serial is captured here for the later add request.
     */
    @Override
    public void handleIntent(@NonNull Intent intent) {
        this.fromForgetPwd = intent.getBooleanExtra(getResources().getString(R.string.StrExtKeyForPwd), false); // 是否忘记密码
        this.fromLogin = intent.getBooleanExtra("isFromLogin", false);
        this.deviceId = AppConfig3.getSerialId();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_gl_active_bind;
    }

    /**
     * Registers this activity as click listener for the title-bar and step buttons, shows the
     * account step, then wires the account and password fields. The question and super-password
     * buttons are wired later, when their steps are shown.
     */
    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        setTitleText("账号绑定");
        tvTitleRight = getTitleBar().getTvRight();
        getTitleBar().getImgBack().setOnClickListener(v -> onClick(v));
        tvTitleRight.setOnClickListener(v -> onClick(v));
        vfCerUse.setDisplayedChild(0);
        btAccount.setOnClickListener(this);
        rlPhoneEmailGet.setOnClickListener(this);
        btSendCode.setOnClickListener(this);
        btSendNamePassport.setOnClickListener(this);
        btSendCard.setOnClickListener(this);

        // Decides whether a successful bind in submitBind also sets the md-key flag.
        if (AppConfig3.isSerial()) {
            checkBindState = false;
        } else {
            checkBindState = true;
        }
        initAccountInput();
        initPasswordInput();
    }

    /**
     * Sets up the account box with email-domain autocompletion and removal of Chinese characters.
     * It prefills the box from the "defaultAccount" extra when that extra is present.
     */
    public final void initAccountInput() {
        // to disable Chinese input
        final String[] emailDomainsStr = ZZBUtil.EMAIL_SUFFIXES;
        for (int i = 0; i < emailDomainsStr.length; i++) {
            emailDomains.add(emailDomainsStr[i]);
        }
        final ArrayAdapter<String> aa = new ArrayAdapter<String>(activity, R.layout.textview, emailDomains);
        actAccount.setAdapter(aa);
        actAccount.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Rebuilds the suggestion list on every change. onTextChanged clears the adapter and adds
        // the text itself if it is 1–11 digits. It then adds up to five domain completions, and
        // adds the raw text last when it is neither digits-only nor contains '@'.
        actAccount.addTextChangedListener(new TextWatcher() {
            int changeStart = 0;
            int selLength = 0;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                aa.clear();
                String s2 = s.toString();
                boolean isDigit = s2.matches("[0-9]{1,11}");
                if (isDigit) {
                    aa.add(s2);
                }
                // j counts accepted suggestions, so at most five domains are offered. Without '@'
                // each domain is appended to the text; with '@' only domains beginning with the
                // text after it qualify. Example: "ab@g" yields "ab@" joined to each domain
                // starting with "g".
                for (int i = 0, j = 0; (i < emailDomainsStr.length) && (j < 5); i++) {
                    int atIndex = s2.indexOf("@");
                    if (atIndex < 0) {
                        aa.add(s2 + "@" + emailDomainsStr[i]);
                    } else {
                        if (emailDomainsStr[i].indexOf(s2.substring(atIndex + 1)) != 0) {
                            continue;
                        }
                        aa.add(s2.substring(0, atIndex + 1) + emailDomainsStr[i]);
                    }
                    j++;
                }
                if (!isDigit && !s2.contains("@")) {
                    aa.add(s2);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Records where the edit starts and the length before it, so afterTextChanged can
                // tell an insertion from a deletion.
                changeStart = start;
                selLength = s.length();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filters only when the text grew, which also stops filtering again when the
                // watcher's own delete re-enters it with a shorter text. Each Chinese character
                // found from the edit position onward is removed at its own index.
                if (s.length() > selLength) {
                    String text = s.toString();
                    char[] chArray = text.toCharArray();
                    for (int i = text.length() - 1, from = changeStart; i >= from; i--) {
                        if (StringUtils.isChinese(chArray[i])) {
                            s.delete(i, i + 1);
                        }
                    }
                }
            }
        });
        // Done on the keyboard is handled by onEditorAction, and focusing this field closes the
        // popup keyboard through onFocusChange.
        actAccount.setOnEditorActionListener(this);
        // Picking any suggestion marks the account as chosen from the list; checkAccountInput uses
        // this to fill accountType.
        actAccount.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                isEmailAccount = true;
            }
        });
        actAccount.setOnFocusChangeListener(this);
        // The prefill runs after the watcher is attached, so a default account also builds the
        // suggestion list.
        String defaultAccount = getIntent().getStringExtra("defaultAccount");
        if (StringUtils.isNotEmpty(defaultAccount)) {
            actAccount.setText(defaultAccount);
        }
    }

    /**
     * Applies the same Chinese-character filter as the account box, without suggestions.
     */
    public final void initPasswordInput() {
        etAccountPass.addTextChangedListener(new TextWatcher() {
            int changeStart = 0;
            int selLength = 0;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                changeStart = start;
                selLength = s.length();
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > selLength) {
                    String text = s.toString();
                    char[] chArray = text.toCharArray();
                    for (int i = text.length() - 1, from = changeStart; i >= from; i--) {
                        if (StringUtils.isChinese(chArray[i])) {
                            s.delete(i, i + 1);
                        }
                    }
                }
            }
        });
        etAccountPass.setOnKeyDownListener(this);
        // Soft input is disabled, so entry into the password field goes through the popup keyboard
        // opened by onKeyDown2.
        UiUtils.disableSoftInput(etAccountPass);
    }

    /**
     * Called by the password field on key down. It hides the system keyboard, creates the popup
     * once, points it at the field that asked, and shows it.
     */
    @Override
    public void onKeyDown2(KeyDownEditText keyDownEditText) {
        KeyboardUtil2.hideKeyboard(this);
        if (keyboardPopup == null) {
            keyboardPopup = new KeyboardPopupWindow(this, rlParent);
        }
        keyboardPopup.setEditText(keyDownEditText);
        keyboardPopup.show();
    }

    /**
     * Central click handler for the account step, every verification step and the title bar. Each
     * submit path checks network availability, then validates input, and only then calls the
     * request method, so a failing check never reaches the server.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Pressing bind counts an attempt for the what 15 report and closes both keyboards
            // before validating and requesting bind info.
            case R.id.bt_accountID:
                retryCount++;
                KeyboardUtil2.hideKeyboard(this);
                dismissKeyboardPopup();
                if (!UiUtils.isNetworkAvailable(activity)) {
                    UiUtils.showCommonTip(getSupportFragmentManager(), getResources().getString(R.string.NoteNetwork), "确定");
                    return;
                }
                if (checkAccountInput()) {
                    requestBindInfo();
                }
                break;
            // An explicit request for a code, so sendCode(true) also shows the "sent" toast on
            // success.
            case R.id.rl_getCode:
                sendCode(true);
                break;
            // The code must be exactly six letters or digits. An empty field gets a toast that
            // names SMS or email according to useSms.
            case R.id.bt_sendcode:
                KeyboardUtil.hide(etPhoneEmail);
                phoneOrEmailCode = etPhoneEmail.getText().toString();
                if (phoneOrEmailCode.equals("")) {
                    if (useSms) {
                        ToastUtil.show("咦？还没输入短信验证码呢！");
                    } else {
                        ToastUtil.show("咦？还没输入邮箱验证码呢！");
                    }
                    return;
                }
                if (!phoneOrEmailCode.matches("[0-9A-Za-z]{6}")) {
                    UiUtils.showCommonTip(getSupportFragmentManager(), "验证失败：您输入的验证码不正确，请重新输入。", "确定");
                    return;
                }
                if (!UiUtils.isNetworkAvailable(this)) {
                    UiUtils.showCommonTip(getSupportFragmentManager(), getResources().getString(R.string.NoteNetwork), "确定");
                    return;
                }
                submitVerifyCode();
                break;
            // This button serves step 2 in three forms. With useDigest set it checks name and ID
            // number; otherwise useSerialMode chooses between serial plus dynamic password and
            // serial plus service card.
            case R.id.bt_sendnamePassport:
                if (!UiUtils.isNetworkAvailable(activity)) {
                    UiUtils.showCommonTip(getSupportFragmentManager(), getResources().getString(R.string.NoteNetwork), "确定");
                    return;
                }
                if (useDigest) {
                    if (checkRealName()) {
                        submitVerifyCode();
                    }
                } else {
                    if (useSerialMode) {
                        if (checkSerialDynamic()) {
                            submitVerifyCode();
                        }
                    } else {
                        if (checkServiceCard()) {
                            submitVerifyCode();
                        }
                    }
                }
                break;
            case R.id.bt_sendquestion:
                if (!UiUtils.isNetworkAvailable(activity)) {
                    UiUtils.showCommonTip(getSupportFragmentManager(), getResources().getString(R.string.NoteNetwork), "确定");
                    return;
                }
                verifyQuestionAnswer();
                break;
            case R.id.bt_sendcard:
                if (!UiUtils.isNetworkAvailable(activity)) {
                    UiUtils.showCommonTip(getSupportFragmentManager(), getResources().getString(R.string.NoteNetwork), "确定");
                    return;
                }
                if (checkCardValues()) {
                    submitVerifyCode();
                }
                break;
            case R.id.img_title_bar_back:
                handleBack();
                break;
            // The title's right button switches method. When cer contains 'A', it first toggles
            // between the two token forms: from serial mode to service card, and from service card
            // to serial mode only when verifyType is 1. In every other case it moves to the next
            // method through advanceStep.
            case R.id.tv_title_bar_right:
                if (cer != null && cer.contains("A")) {
                    if (useSerialMode) {
                        useSerialMode = false;
                        showStep(2);
                        setupServiceCardInput();
                    } else {
                        if (verifyType == 1) {
                            useSerialMode = true;
                            showStep(2);
                            setupSerialDynamicInput();
                        } else {
                            advanceStep();
                        }
                    }
                } else {
                    advanceStep();
                }
                break;
            case R.id.bt_sendsuperpass:
                if (!UiUtils.isNetworkAvailable(activity)) {
                    UiUtils.showCommonTip(getSupportFragmentManager(), getResources().getString(R.string.NoteNetwork), "确定");
                    return;
                }
                verifySuperPassword();
                break;
            default:
                break;
        }
    }

    /**
     * Removes pending handler messages so countdown ticks already queued do not reach views after
     * destroy. It also closes the database, drops the domain list and info map, and cancels the
     * running countdown task and the timer.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        getDbLogic().close();
        if (emailDomains != null) {
            emailDomains.clear();
            emailDomains = null;
        }
        if (infoMap != null) {
            infoMap.clear();
            infoMap = null;
        }
        cancelCountdown();
        timer.cancel();
    }

    /**
     * On Done, the dropdown is closed and focus moves to the password field. Returning false lets
     * the default editor handling continue.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            actAccount.dismissDropDown();
            etAccountPass.requestFocus();
        }
        return false;
    }

    /**
     * Registered on the account field: focusing it closes the popup keyboard that belongs to the
     * password field.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            dismissKeyboardPopup();
        }
    }

    public final void dismissKeyboardPopup() {
        if (keyboardPopup != null) {
            keyboardPopup.dismiss();
        }
    }

    /**
     * Validates account and password, rejects accounts whose hash matches a stored list, then sets
     * accountType. It returns true only if every check passes. The account is lower-cased first,
     * so the length rules and the hash apply to the lower-case text.
     */
    public final Boolean checkAccountInput() {
        account = actAccount.getText().toString().toLowerCase();
        if (account.equals("")) {
            ToastUtil.show(R.string.StrEnterAccount);
            return false;
        }
        accountPassword = etAccountPass.getText().toString();
        if (accountPassword.equals("")) {
            ToastUtil.show(R.string.StrEnterAccountPass);
            return false;
        }
        // Account length must be 5–50 with no "@login.example" substring; password length must be
        // 4–16.
        if ((account.length() < 5) || (account.length() > 50) || account.contains("@login.example")) {
            UiUtils.showCommonTip(getSupportFragmentManager(), getResources().getString(R.string.StrEnterAccountLength), "确定");
            return false;
        }
        if ((accountPassword.length() < 4) || (accountPassword.length() > 16)) {
            UiUtils.showCommonTip(getSupportFragmentManager(), getResources().getString(R.string.StrEnterAccountPassLength), "确定");
            return false;
        }
        // Only the last five hex characters of the account's MD5 are compared. Each row's column
        // value is read as segments ending in the StrBreakFlag separator, and the account is
        // rejected if those five characters end with any segment. A null or empty column value
        // also rejects.
        String md5Buff = HashUtil.hash(account);
        if ((md5Buff != null)) {
            md5Buff = md5Buff.substring(md5Buff.length() - 5);
            String md5Check, md5Buff2 = md5Buff;
            Cursor c = null;
            try {
                c = getDbLogic().getDb().query(getResources().getString(R.string.StrSqKeySAAccount), null);
                while (c.moveToNext()) {
                    md5Check = c.getString(c.getColumnIndexOrThrow(c.getColumnName(DBLogic.columnIdOf(DBLogic.DBColumnIdName.LoginAccountPWS.getColumnName()))));
                    if ((md5Check != null) && !md5Check.equals("")) {
                        int idx = md5Check.indexOf(getResources().getString(R.string.StrBreakFlag));
                        int i = 0;
                        // idx is relative to the current start i, and i then moves past the
                        // segment and one separator character. For separator ';' and value
                        // "b2c;7f", the first pass tests "b2c". The remaining "7f" has no
                        // separator after it, so the loop stops there.
                        while (idx != -1) {
                            if (md5Buff2.endsWith(md5Check.substring(i, i + idx))) {
                                UiUtils.showCommonTip(getSupportFragmentManager(), getResources().getString(R.string.StrEnterAccountCheckMD5), "确定");
                                return false;
                            }
                            i += idx + 1;
                            if (i > md5Check.length()) {
                                break;
                            }
                            idx = md5Check.substring(i).indexOf(getResources().getString(R.string.StrBreakFlag));
                        }
                    } else {
                        UiUtils.showCommonTip(getSupportFragmentManager(), getResources().getString(R.string.StrEnterAccountMD5), "确定");
                        return false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (c != null && !c.isClosed()) {
                    c.close();
                }
            }
        } else {
            UiUtils.showCommonTip(getSupportFragmentManager(), getResources().getString(R.string.StrEnterAccountMD5), "确定");
            return false;
        }
        if (isEmailAccount) {
            int p = account.indexOf("@");
            if (p < 0) {
                accountType = "phone";
            } else {
                accountType = account.substring(p + 1, account.length());
            }
        } else {
            accountType = "no";
        }
        return true;
    }

    /**
     * Each of the three boxes must hold exactly two letters or digits, such as "3F". Any empty box
     * stops with a toast before the format checks run.
     */
    public final Boolean checkCardValues() {
        cardValue1 = etCardValue1.getText().toString();
        cardValue2 = etCardValue2.getText().toString();
        cardValue3 = etCardValue3.getText().toString();
        if (cardValue1.equals("") || cardValue2.equals("") || cardValue3.equals("")) {
            ToastUtil.show("咦？还有坐标对应数字没输入呢！");
            return false;
        }
        if ((cardValue1.length() != 2) || !cardValue1.matches("[0-9A-Za-z]{2}")
                || (cardValue2.length() != 2) || !cardValue2.matches("[0-9A-Za-z]{2}")
                || (cardValue3.length() != 2) || !cardValue3.matches("[0-9A-Za-z]{2}")) {
            UiUtils.showCommonTip(getSupportFragmentManager(), getResources().getString(R.string.StrNewRetD1), "确定");
            return false;
        }
        return true;
    }

    /**
     * The name may be at most 16 characters. The ID number must be 18 characters: seventeen digits
     * followed by a final check character.
     */
    public final Boolean checkRealName() {
        realName = etNamePassport.getText().toString();
        if (realName.equals("")) {
            ToastUtil.show("咦？还没输入您的真实姓名呢！");
            return false;
        }
        idOrDynamicCode = etNameCardPassotp.getText().toString();
        if (idOrDynamicCode.equals("")) {
            ToastUtil.show("咦？还没输入身份证号码呢！");
            return false;
        }
        if (realName.length() > 16) {
            UiUtils.showCommonTip(getSupportFragmentManager(), "验证失败：您输入的姓名不正确，请重新输入。", "确认");
            return false;
        }
        if ((idOrDynamicCode.length() != 18) || !idOrDynamicCode.matches("[0-9]{17}[0-9 | X]")) {
            UiUtils.showCommonTip(getSupportFragmentManager(), "验证失败：您输入的身份证号码不正确，请重新输入。", "确认");
            return false;
        }
        return true;
    }

    /**
     * Serial number: 1–16 digits, stored in realName. Dynamic password: 1–16 letters or digits,
     * stored in idOrDynamicCode. buildSubmitParam's 'A' case joins them as serial@code.
     */
    public final Boolean checkSerialDynamic() {
        realName = etNamePassport.getText().toString();
        if (realName.equals("")) {
            ToastUtil.show("咦？还没输入序列号呢！");
            return false;
        }
        idOrDynamicCode = etNameCardPassotp.getText().toString();
        if (idOrDynamicCode.equals("")) {
            ToastUtil.show("咦？还没输入动态密码呢！");
            return false;
        }
        if ((realName.length() > 16) || !realName.matches("[0-9]{1,16}")) {
            UiUtils.showCommonTip(getSupportFragmentManager(), "验证失败：序列卡号不正确，请您重新输入。", "确定");
            return false;
        }
        if ((idOrDynamicCode.length() > 16) || !idOrDynamicCode.matches("[0-9A-Za-z]{1,16}")) {
            UiUtils.showCommonTip(getSupportFragmentManager(), "验证失败：动态密码不正确，请您重新输入。", "确定");
            return false;
        }
        return true;
    }

    /**
     * Same rules as checkSerialDynamic, with the second field taken as the service card number;
     * only the messages differ.
     */
    public final Boolean checkServiceCard() {
        realName = etNamePassport.getText().toString();
        if (realName.equals("")) {
            ToastUtil.show("咦？还没输入序列号呢！");
            return false;
        }
        idOrDynamicCode = etNameCardPassotp.getText().toString();
        if (idOrDynamicCode.equals("")) {
            ToastUtil.show("咦？还没输入服务卡号呢！");
            return false;
        }
        if ((realName.length() > 16) || !realName.matches("[0-9]{1,16}")) {
            UiUtils.showCommonTip(getSupportFragmentManager(), "验证失败：序列卡号不正确，请您重新输入。", "确定");
            return false;
        }
        if ((idOrDynamicCode.length() > 16) || !idOrDynamicCode.matches("[0-9A-Za-z]{1,16}")) {
            UiUtils.showCommonTip(getSupportFragmentManager(), "验证失败：服务卡号不正确，请您重新输入。", "确定");
            return false;
        }
        return true;
    }

    /**
     * The answer may be up to 50 characters of any kind. buildSubmitParam's 'G' case sends it only
     * as a GBK MD5 digest.
     */
    public final void verifyQuestionAnswer() {
        securityAnswer = etQueAnswer.getText().toString();
        if (securityAnswer.equals("")) {
            ToastUtil.show("咦？还没输入密保问题答案呢！");
            return;
        }
        if (securityAnswer.length() > 50) {
            UiUtils.showCommonTip(getSupportFragmentManager(), "验证失败：您输入的密保问题答案不正确，请重新输入。", "确认");
            return;
        }
        submitVerifyCode();
    }

    /**
     * The watcher from setupSuperPassInput already strips spaces, commas and quotes. This check
     * further requires 1–50 ASCII letters or digits.
     */
    public final void verifySuperPassword() {
        superPassword = etSuperPass.getText().toString();
        if (superPassword.equals("")) {
            ToastUtil.show("咦？还没输入超级密码呢！");
            return;
        }
        if ((superPassword.length() > 50) || !superPassword.matches("[0-9A-Za-z]{1,50}")) {
            UiUtils.showCommonTip(getSupportFragmentManager(), "验证失败：您输入的超级密码不正确，请重新输入。", "确定");
            return;
        }
        submitVerifyCode();
    }

    /**
     * Cancels any countdown and re-arms automatic code sending, so a code step shown again can
     * request a new code. From the account step it closes the screen. From any verification step
     * it returns to the account step, which also clears the password and the pending flags.
     */
    public final void handleBack() {
        cancelCountdown();
        phoneSendReady = true;
        emailSendReady = true;
        switch (vfCerUse.getDisplayedChild()) {
            case 0:
                finish();
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                showStep(0);
                break;
            default:
                break;
        }
    }

    /**
     * First stage of binding: sends account and password and reads the reply map. On result 27 it
     * stores CER, INFO and ID, then the "checkcid" value picks the path. "cid" runs bindByCid,
     * "MSGIDCERUSERET0" posts what 5 to start verification, and anything else binds at once.
     */
    public void requestBindInfo() {
        ApiRequests.cerUser(this, account, accountPassword).subscribe(
                response -> {
                    int status = response.getRet();
                    switch (status) {
                        case 27://成功
                            Map<String, String> map = (Map<String, String>) response.getStrewObj();
                            cer = map.get("CER");
                            info = map.get("INFO");
                            accountId = map.get("ID");

                            String bindStatus = map.get("checkcid");
                            if ("cid".equals(bindStatus)) {
                                bindByCid();
                            } else if ("MSGIDCERUSERET0".equals(bindStatus)) {
                                handler.obtainMessage(5, "").sendToTarget();
                            } else {
                                submitBind();
                            }
                            break;
                        case -1://失败
                            showResult(response.getMsg(), response.getErrMsg(), false);
                            break;
                        // The status itself becomes the message what, so a status equal to a case
                        // in dispatchMessage (such as 6, 9 or 50) runs that branch.
                        default://其他返回码交给 handler 处理
                            handler.obtainMessage(status, response.getMsg()).sendToTarget();
                            break;
                    }
                }, throwable -> showError(throwable instanceof SocketTimeoutException ? "timed" : "999", false)
        );
    }

    /**
     * Checks the account id. On success, a cer of "0" means no verification step is run and the
     * bind proceeds. Any other cer posts what 5, which parses cer and info and starts the steps.
     */
    public void bindByCid() {
        ApiRequests.requestCerId(this, accountId).subscribe(
                response -> {
                    int status = response.getRet();
                    switch (status) {
                        case 27://成功
                            if (cer.equals("0")) {
                                submitBind();
                            } else {
                                handler.obtainMessage(5).sendToTarget();
                            }
                            break;
                        case -1://失败
                            showError(response.getMsg(), false);
                            break;
                        default://其他返回码交给 handler 处理
                            handler.obtainMessage(status, response.getMsg()).sendToTarget();
                            break;
                    }
                }, throwable -> showError(throwable instanceof SocketTimeoutException ? "timed" : "999", false)
        );
    }

    /**
     * Final bind request with the device serial and account id. isSubmitting is cleared and the
     * status code set to "1N" first, so a report from here describes the bind and not a
     * verification step.
     */
    public void submitBind() {
        isSubmitting = false;
        accountStatusCode = "1N";
        //调用绑定接口
        ApiRequests.requestAdd(this, deviceId, accountId).subscribe(
                response -> {
                    int ret = response.getRet();
                    switch (ret) {
                        // The bind id and CNMASTER value are stored in the local account table and
                        // AccountStore first. "1Y" is set before what 15 is posted so the step
                        // report carries the success code; then the bind event is broadcast and
                        // the screen closes.
                        case 27://成功
                            if (checkBindState) {
                                AppConfig3.setMdKeyFlag(true);
                            }
                            Map<String, String> mapadd = (Map<String, String>) response.getStrewObj();
                            String magicIdAdd = mapadd.get("BINDID");
                            cnMaster = mapadd.get("CNMASTER");
                            //插入账号表
                            getDbLogic().insertAccount(magicIdAdd, cnMaster, account);
                            AccountStore.setCurrentAccount(account, cnMaster, magicIdAdd);
                            accountOperate("账号状态", 21, AccountStore.getAccountId());
                            accountStatusCode = "1Y";
                            handler.obtainMessage(15, getResources().getString(R.string.StrURLBindResult)).sendToTarget();
                            EventBus.getDefault().post(new BindAccountEvent());
                            if (fromLogin) {
                                finish();
                            } else {
                                finishWithResult();
                            }
                            break;
                        case -1://失败
                            showError(response.getMsg(), true);
                            break;
                        default:
                            handler.obtainMessage(ret, response.getMsg()).sendToTarget();
                            break;
                    }
                }, throwable -> {
                    boolean timedOut = throwable instanceof SocketTimeoutException;
                    showError(timedOut ? "timed" : "999", true);
                }
        );
    }

    /**
     * Only the forgot-password entry returns a result; every other caller simply sees the activity
     * finish.
     */
    public final void finishWithResult() {
        if (fromForgetPwd) {
            Intent intent = new Intent();
            intent.putExtra("work", "forgetPwd");
            setResult(RESULT_OK, intent);
            finish();
        } else {
            finish();
        }
    }

    /**
     * Cancelling the task stops further what 7 posts. The Timer itself stays alive, so
     * startCountdown can schedule a new task.
     */
    public final void cancelCountdown() {
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    /**
     * Shortcut for showResult with no extra error text.
     */
    public final void showError(String ret, Boolean needAlert) {
        showResult(ret, "", needAlert);
    }

    /**
     * Maps a server result code to a handler message. What 6 shows a tip and returns to the
     * account step, what 17 shows a tip and clears the code field, and what 9 clears resendFlag
     * before the base class handles the message. Codes that are not integers go to showRetMessage.
     * With needAlert, a what 15 step report is posted first.
     */
    public final void showResult(String retcode, String retSpec, Boolean needAlert) {
        if (needAlert) {
            handler.obtainMessage(15).sendToTarget();
        }
        // "timed" is checked before parsing because it is not a number.
        if (retcode.equals("timed")) {//超时错误
            handler.obtainMessage(9, getResources().getString(R.string.StrURLTimedOutNote)).sendToTarget();
            return;
        }
        try {
            switch (Integer.valueOf(retcode)) {
                case 1:
                    handler.obtainMessage(9, getResources().getString(R.string.StrNewRet1)).sendToTarget();
                    break;
                case 2:
                    handler.obtainMessage(6, getResources().getString(R.string.StrNewRet2)).sendToTarget();
                    break;
                case 4:
                case 15:
                    handler.obtainMessage(6, getResources().getString(R.string.StrNewRet4and15)).sendToTarget();
                    break;
                case 5:
                    handler.obtainMessage(6, getResources().getString(R.string.StrNewRet5)).sendToTarget();
                    break;
                case 6:
                case 7:
                case 8:
                    handler.obtainMessage(9, getResources().getString(R.string.StrNewRet6to8)).sendToTarget();
                    break;
                // Codes 9–11 get one silent retry. The first sets resendFlag and runs
                // checkVerifyStatus, which re-submits the bind after a server time sync. A second
                // such code in a row shows the message and clears the flag.
                case 9:
                case 10:
                case 11:
                    if (resendFlag) {
                        resendFlag = false;
                        handler.obtainMessage(9, getResources().getString(R.string.StrNewRet9to11)).sendToTarget();
                    } else {
                        resendFlag = true;
                        checkVerifyStatus();
                    }
                    break;
                // The message is built around the bind count from AppConfig3. For a count of 3 it
                // reads StrNewRet14_1, then "3", then StrNewRet14_2.
                case 14:
                    int bindxh = AppConfig3.getBindCount();
                    String temp14 = getResources().getString(R.string.StrNewRet14_1) + bindxh + getResources().getString(R.string.StrNewRet14_2);
                    handler.obtainMessage(9, temp14).sendToTarget();
                    break;
                case 16:
                    handler.obtainMessage(9, getResources().getString(R.string.StrNewRet16)).sendToTarget();
                    break;
                case 17:
                    handler.obtainMessage(9, getResources().getString(R.string.StrNewRet17)).sendToTarget();
                    break;
                case 18:
                    handler.obtainMessage(9, getResources().getString(R.string.StrNewRet18)).sendToTarget();
                    break;
                case 19:
                    handler.obtainMessage(9, getResources().getString(R.string.StrNewRet19)).sendToTarget();
                    break;
                case 20:
                    handler.obtainMessage(9, getResources().getString(R.string.StrNewRet20)).sendToTarget();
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
                // Sends what 50, which clears local data and resets the session in
                // dispatchMessage.
                case 50:
                    handler.obtainMessage(50, "").sendToTarget();
                    break;
                case 67:
                    handler.obtainMessage(9, getResources().getString(R.string.StrNewRet67)).sendToTarget();
                    break;
                case 68:
                    handler.obtainMessage(9, getResources().getString(R.string.StrNewRet68)).sendToTarget();
                    break;
                case 94:
                    handler.obtainMessage(94, getResources().getString(R.string.StrNewRet94)).sendToTarget();
                    break;
                case 97:
                case 202:
                    handler.obtainMessage(9, getResources().getString(R.string.StrNewRetA4or10or11)).sendToTarget();
                    break;
                case 98:
                    if (TextUtils.isEmpty(retSpec)) {
                        handler.obtainMessage(9, getResources().getString(R.string.StrNewRet98)).sendToTarget();
                    } else {
                        handler.obtainMessage(9, retSpec).sendToTarget();
                    }
                    break;
                case 99:
                    handler.obtainMessage(9, getResources().getString(R.string.StrNewRet99)).sendToTarget();
                    break;
                case 999:
                    handler.obtainMessage(9, TextUtils.isEmpty(retSpec) ? getResources().getString(R.string.interface_exception) : retSpec).sendToTarget();
                    break;
                default:
                    handler.obtainMessage(9, getResources().getString(R.string.interface_exception)).sendToTarget();
                    break;
            }
        } catch (NumberFormatException ne) {
            showRetMessage(retcode);
        } catch (Exception e) {
            handler.obtainMessage(9, getResources().getString(R.string.interface_exception)).sendToTarget();
        }
    }

    /**
     * Letter codes use exact matches for A2–A9, C1–C5 and E1–E4, but suffix matches for D1, D3,
     * F1, F3, G1, G3, H1 and H3, so "xD3" also maps to the D3 message. A9 and the codes ending in
     * 3 send what 6 (back to the account step). C4, C5 and E4 send what 17 (clear the code field),
     * and the rest send what 9.
     */
    public final void showRetMessage(String errCode) {
        if (errCode.equals("A2")) {
            handler.obtainMessage(9, getResources().getString(R.string.StrNewRetA2)).sendToTarget();
        } else if (errCode.equals("A3")) {
            handler.obtainMessage(9, getResources().getString(R.string.StrNewRetA3)).sendToTarget();
        } else if (errCode.equals("A4") || errCode.equals("A10") || errCode.equals("A11")) {
            handler.obtainMessage(9, getResources().getString(R.string.StrNewRetA4or10or11)).sendToTarget();
        } else if (errCode.equals("A5")) {
            handler.obtainMessage(9, getResources().getString(R.string.StrNewRetA5)).sendToTarget();
        } else if (errCode.equals("A6")) {
            handler.obtainMessage(9, getResources().getString(R.string.StrNewRetA6)).sendToTarget();
        } else if (errCode.equals("A7")) {
            handler.obtainMessage(9, getResources().getString(R.string.StrNewRetA7)).sendToTarget();
        } else if (errCode.equals("A9")) {
            handler.obtainMessage(6, getResources().getString(R.string.StrNewRetA9)).sendToTarget();
        } else if (errCode.equals("C1")) {
            handler.obtainMessage(9, getResources().getString(R.string.StrNewRetC1)).sendToTarget();
        } else if (errCode.equals("C2")) {
            handler.obtainMessage(9, getResources().getString(R.string.StrNewRetC2)).sendToTarget();
        } else if (errCode.equals("C3")) {
            handler.obtainMessage(9, getResources().getString(R.string.StrNewRetC3)).sendToTarget();
        } else if (errCode.equals("C4")) {
            handler.obtainMessage(17, getResources().getString(R.string.StrNewRetC4)).sendToTarget();
        } else if (errCode.equals("C5")) {
            handler.obtainMessage(17, getResources().getString(R.string.StrNewRetC5)).sendToTarget();
        } else if (errCode.endsWith("D1")) {
            handler.obtainMessage(9, getResources().getString(R.string.StrNewRetD1)).sendToTarget();
        } else if (errCode.endsWith("D3")) {
            handler.obtainMessage(6, getResources().getString(R.string.StrNewRetD3)).sendToTarget();
        } else if (errCode.equals("E1")) {
            handler.obtainMessage(9, getResources().getString(R.string.StrNewRetE1)).sendToTarget();
        } else if (errCode.equals("E2")) {
            handler.obtainMessage(9, getResources().getString(R.string.StrNewRetE2)).sendToTarget();
        } else if (errCode.equals("E3")) {
            handler.obtainMessage(9, getResources().getString(R.string.StrNewRetE3)).sendToTarget();
        } else if (errCode.equals("E4")) {
            handler.obtainMessage(17, getResources().getString(R.string.StrNewRetE4)).sendToTarget();
        } else if (errCode.endsWith("F1")) {
            handler.obtainMessage(9, getResources().getString(R.string.StrNewRetF1)).sendToTarget();
        } else if (errCode.endsWith("F3")) {
            handler.obtainMessage(6, getResources().getString(R.string.StrNewRetF3)).sendToTarget();
        } else if (errCode.endsWith("G1")) {
            handler.obtainMessage(9, getResources().getString(R.string.StrNewRetG1)).sendToTarget();
        } else if (errCode.endsWith("G3")) {
            handler.obtainMessage(6, getResources().getString(R.string.StrNewRetG3)).sendToTarget();
        } else if (errCode.endsWith("H1")) {
            handler.obtainMessage(9, getResources().getString(R.string.StrNewRetH1)).sendToTarget();
        } else if (errCode.endsWith("H3")) {
            handler.obtainMessage(6, getResources().getString(R.string.StrNewRetH3)).sendToTarget();
        } else {
            handler.obtainMessage(9, getResources().getString(R.string.interface_exception)).sendToTarget();
        }
    }

    /**
     * Function 显示邮箱验证码Step
     */
    public final void showEmailStep(String email) {
        // Step 1 is shared by phone and email. showEmailInfo fills it for email and may send a
        // code automatically.
        showStep(1);
        showEmailInfo(email);
    }

    /**
     * Function 显示姓名与身份证号验证Step
     */
    public final void showSerialNameStep() {
        // Step 2 in the name and ID-number form.
        showStep(2);
        setupSerialNameInput();
    }

    /**
     * Function 显示密保卡坐标验证Step
     */
    public final void showCardStep(String point) {
        // Step 3; showCardInfo reads the three coordinates out of the card info string.
        showStep(3);
        showCardInfo(point);
    }

    /**
     * Function 视图切换，输入账号密码与后面操作步骤切换
     */
    public final void showStep(int stepNum) {
        // Step 0 also hides the switch button, restores the title and clears the password. It
        // resets the pending flags so the next verification round begins again at the last letter
        // of cer.
        vfCerUse.setDisplayedChild(stepNum);
        if (stepNum == 0) {
            //隐藏右上角按钮
            tvTitleRight.setVisibility(View.GONE);
            setTitleText(getResources().getString(R.string.active_bind));
            //清空密码
            etAccountPass.setText("");
            pendingFirst = false;
            pendingSecond = false;
        } else {
            setTitleText("安全验证");
        }
    }

    /**
     * Function 显示问题密保Step
     */
    public final void showQuestionStep(String question) {
        // Step 4. A null or one-character question sends what 6 instead.
        showStep(4);
        showQuestionInfo(question);
    }

    /**
     * Function 显示超级密码密保Step
     */
    public final void showSuperPassStep() {
        // Step 5, the super-password form.
        showStep(5);
        setupSuperPassInput();
    }

    /**
     * Function 提交验证码到服务器
     */
    public void submitVerifyCode() {
        // Both isSubmitting and the local needAlert become true, and the status code becomes "2N",
        // so reports from here describe a verification step.
        Boolean needAlert = isSubmitting = true;
        accountStatusCode = "2N";
        String str = buildSubmitParam();
        // An empty parameter means currentStep matched no branch in buildSubmitParam. It is
        // reported as result code 4, which returns to the account step through what 6.
        if (str.equals("")) {
            showError("4", needAlert);
            return;
        }
        // Result 27 proceeds to submitBind. Result -1 maps the returned message through showError
        // with a step report, and other statuses go straight to the handler as the message what.
        ApiRequests.requestCer2(this, str, accountId).subscribe(
                response -> {
                    int status = response.getRet();
                    switch (status) {
                        case 27://成功
                            submitBind();
                            break;
                        case -1://失败
                            showError(response.getMsg(), true);
                            break;
                        default://其他返回码交给 handler 处理
                            handler.obtainMessage(status, response.getMsg()).sendToTarget();
                            break;
                    }
                }, throwable -> showError(throwable instanceof SocketTimeoutException ? "timed" : "999", true)
        );
    }

    /**
     * 提交之前，构建参数，加入MD5加密
     */
    public final String buildSubmitParam() {
        // Every parameter starts with the current step letter. Example for 'D': coordinates "A1",
        // "B2", "C3" and values "12", "ab", "3F" give "DA1B2C312ab3F". 'E' and 'C' append the
        // code, 'H' appends the super password, and 'A' appends serial@code.
        String param = "";
        switch (currentStep) {
            case 'E':
            case 'C':
                param = currentStep + phoneOrEmailCode;
                break;
            case 'F':
                // With useDigest, the ID and name are joined as id@name, encoded in GBK and hashed
                // to lower-case hex MD5. The server then receives "F" followed by the 32-character
                // digest instead of the plain values.
                if (useDigest) {
                    String input = idOrDynamicCode + "@" + realName;
                    String md5 = "";
                    try {
                        md5 = HashUtil.md5OfBytes(input.getBytes("GBK")).toLowerCase();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    param = currentStep + md5;

                } else {
                    param = currentStep + idOrDynamicCode + "@" + realName;
                }
                break;
            case 'A':
                param = currentStep + realName + "@" + idOrDynamicCode;
                break;
            case 'G':
                String md5 = "";
                try {
                    // The security answer is likewise sent only as a GBK MD5 digest after the 'G'.
                    md5 = HashUtil.md5OfBytes(securityAnswer.getBytes("GBK")).toLowerCase();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                param = currentStep + md5;
                break;
            case 'H':
                param = currentStep + superPassword;
                break;
            case 'D':
                String coords = tvCardPoint1.getText().toString() + tvCardPoint2.getText().toString() + tvCardPoint3.getText().toString();
                param = currentStep + coords + cardValue1 + cardValue2 + cardValue3;
                break;
        }
        return param;
    }

    /**
     * Function 显示手机密保Step
     */
    public final void showPhoneStep(String phone) {
        // Phone variant of step 1. Unlike the email variant, it never sends a code automatically.
        showStep(1);
        showPhoneInfo(phone);
    }

    /**
     * Shows the email address. While a countdown runs it only clears the input; otherwise, if
     * sending is still armed, it sets up the button and sends a code straight away without a
     * toast. A null or one-character address sends what 6 instead.
     */
    public final void showEmailInfo(String email) {
        if ((email != null) && (email.length() > 1)) {
            tvPhoneEmail.setText("认证邮箱：" + email);
            if (task != null) {
                //倒计时进行中，则重新填写邮箱验证码
                etPhoneEmail.setHint("请输入邮箱验证码");
                etPhoneEmail.setText("");
                handler.obtainMessage(7);
            } else {
                if (emailSendReady) {
                    rlPhoneEmailGet.setText("获取邮箱验证码");
                    rlPhoneEmailGet.setClickable(true);
                    etPhoneEmail.setHint("请输入邮箱验证码");
                    etPhoneEmail.setText("");
                    sendCode(false);
                }
            }
            tvPhoneEmailNote.setText("邮箱验证码发送后在认证邮箱中查看，请在获取后的十分钟内填写。");
            // The switch button is hidden for single-method accounts. Every step applies this same
            // visibility rule.
            if (verifyType == 1) {
                tvTitleRight.setVisibility(View.GONE);
            } else {
                tvTitleRight.setVisibility(View.VISIBLE);
            }
        } else {
            handler.obtainMessage(6, getResources().getString(R.string.StrNewRet99)).sendToTarget();
        }
    }

    /**
     * Function 显示手机验证信息
     */
    public final void showPhoneInfo(String phone) {
        // Clears the label first, so a failed check leaves no stale number. The buttons are
        // restyled for a fresh send only when sending is armed and no countdown is running.
        tvPhoneEmail.setText("");
        if ((phone != null) && (phone.length() > 1)) {
            tvPhoneEmail.setText("认证手机：" + phone);
            if (task != null) {
                //倒计时进行中，则重新填写手机验证码
                etPhoneEmail.setHint("请输入短信验证码");
                etPhoneEmail.setText("");
                handler.obtainMessage(7);
            } else {
                if (phoneSendReady) {
                    btSendCode.setClickable(true);
                    btSendCode.setTextColor(getResources().getColor(R.color.new_color_deep));
                    btSendCode.setBackgroundResource(R.drawable.button_selector_white);
                    rlPhoneEmailGet.setClickable(true);
                    rlPhoneEmailGet.setBackgroundResource(R.drawable.button_selector_white_border_blue);
                    rlPhoneEmailGet.setTextColor(getResources().getColor(R.color.phoneSendCode));
                    if (useSms) {
                        rlPhoneEmailGet.setText("获取短信验证码");
                    } else {
                        rlPhoneEmailGet.setText("获取邮箱验证码");
                    }
                }
            }
            tvPhoneEmailNote.setText("验证码请在获取后的十分钟内填写，完成验证。");
            if (verifyType == 1) {
                tvTitleRight.setVisibility(View.GONE);
            } else {
                tvTitleRight.setVisibility(View.VISIBLE);
            }
        } else {
            handler.obtainMessage(6, getResources().getString(R.string.StrNewRet99)).sendToTarget();
        }
    }

    /**
     * Shows the question and wires the answer button, which is registered only here.
     */
    public final void showQuestionInfo(String question) {
        tvQuestion.setText("");
        if ((question != null) && (question.length() > 1)) {
            tvQuestion.setText("问题：" + question);
            etQueAnswer.setText("");
            etQueAnswer.setHint("请输入密保问题答案");
            btQueAnswer.setOnClickListener(this);
            tvQuestionNote.setText(getResources().getString(R.string.StrQueNote));
            if (verifyType == 1) {
                tvTitleRight.setVisibility(View.GONE);
            } else {
                tvTitleRight.setVisibility(View.VISIBLE);
            }
        } else {
            handler.obtainMessage(6, getResources().getString(R.string.StrNewRet99)).sendToTarget();
        }
    }

    /**
     * cardInfo must be exactly 10 characters. The first four are skipped, and characters 4–5, 6–7
     * and 8–9 must each be a letter followed by a digit: "xxxxA1B2C3" shows A1, B2 and C3. Any
     * mismatch sends what 6 and stops, leaving later coordinates blank.
     */
    public final void showCardInfo(String cardInfo) {
        tvCardPoint1.setText("");
        tvCardPoint2.setText("");
        tvCardPoint3.setText("");
        if (verifyType == 1) {
            tvTitleRight.setVisibility(View.GONE);
        } else {
            tvTitleRight.setVisibility(View.VISIBLE);
        }
        if ((cardInfo != null) && (cardInfo.length() == 10)) {
            String cardPoint = cardInfo.substring(4, 6);
            if (cardPoint.matches("[A-Za-z][0-9]")) {
                tvCardPoint1.setText(cardPoint);
            } else {
                handler.obtainMessage(6, getResources().getString(R.string.StrNewRet99)).sendToTarget();
                return;
            }
            cardPoint = cardInfo.substring(6, 8);
            if (cardPoint.matches("[A-Za-z][0-9]")) {
                tvCardPoint2.setText(cardPoint);
            } else {
                handler.obtainMessage(6, getResources().getString(R.string.StrNewRet99)).sendToTarget();
                return;
            }
            cardPoint = cardInfo.substring(8, 10);
            if (cardPoint.matches("[A-Za-z][0-9]")) {
                tvCardPoint3.setText(cardPoint);
            } else {
                handler.obtainMessage(6, getResources().getString(R.string.StrNewRet99)).sendToTarget();
                return;
            }
            etCardValue1.setText("");
            etCardValue2.setText("");
            etCardValue3.setText("");
            // Auto-advance: two characters in one box move focus to the next box, so the three
            // values can be typed as one six-character run.
            etCardValue1.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s.length() == 2) {
                        etCardValue2.requestFocus();
                    }
                }
            });
            etCardValue2.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s.length() == 2) {
                        etCardValue3.requestFocus();
                    }
                }
            });
            // Delete on an empty second or third box hands focus back to the previous box.
            etCardValue2.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if ((keyCode == KeyEvent.KEYCODE_DEL) && (etCardValue2.length() == 0)) {
                        etCardValue1.requestFocus();
                    }
                    return false;
                }
            });
            etCardValue3.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if ((keyCode == KeyEvent.KEYCODE_DEL) && (etCardValue3.length() == 0)) {
                        etCardValue2.requestFocus();
                    }
                    return false;
                }
            });
            tvQuestionNote.setText(getResources().getString(R.string.SecureCard));
        } else {
            handler.obtainMessage(6, getResources().getString(R.string.StrNewRet99)).sendToTarget();
        }
    }

    /**
     * Asks the server to send a code by SMS or mail according to useSms. Success starts the
     * 60-second countdown and shows a toast only after a button press. Code 999 passes the server
     * message to showError; other codes pass the numeric result.
     */
    public void requestCodeBySmsOrMail() {
        //获取短信或邮箱验证码并启动计时器
        String countType = useSms ? "sms" : "mail";
        ApiRequests.getCode(this, accountId, countType).subscribe(
                response -> {
                    switch (response.getRet()) {
                        case 27://成功
                            // The countdown starts only after the server accepts the request, so a
                            // failed send does not lock the button behind a countdown.
                            startCountdown();
                            if (showSentTip) {
                                if (useSms) {
                                    ToastUtil.show("验证码将通过短信发送至您的认证手机。");
                                } else {
                                    ToastUtil.show("验证码将通过邮箱发送至您的认证邮箱。");
                                }
                            }
                            break;
                        case 999:
                            showError(response.getMsg(), false);
                            break;
                        default:
                            showError(response.getRet() + "", false);
                            break;
                    }
                }, throwable -> {
                    boolean timedOut = throwable instanceof SocketTimeoutException;
                    phoneSendReady = true;
                    emailSendReady = true;
                    showError(timedOut ? "timed" : "999", false);
                }
        );
    }

    /**
     * Without network it only shows a tip and leaves the send flags untouched. Otherwise it
     * disarms automatic sending for both channels before the request, so a step shown again does
     * not send a second code.
     */
    public final void sendCode(boolean clickButton) {
        if (!UiUtils.isNetworkAvailable(activity)) {
            UiUtils.showCommonTip(getSupportFragmentManager(), getResources().getString(R.string.NoteNetwork), "确定");
            return;
        }
        phoneSendReady = false;
        emailSendReady = false;
        showSentTip = clickButton;
        requestCodeBySmsOrMail();
    }

    /**
     * Watchers for the token forms. The serial box keeps only a digit at the insertion point (the
     * c - 48 test accepts '0' to '9'), and the second box keeps only letters and digits.
     */
    public final void setupDigitInputWatchers() {
        etNamePassport.addTextChangedListener(new TextWatcher() {
            int changeStart = 0;
            int selLength = 0;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                changeStart = start;
                selLength = s.length();
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!useDigest && (s.length() > selLength)) {
                    char c = s.charAt(changeStart);
                    if ((c - 48 < 0) || (c - 48 > 9)) {
                        s.delete(changeStart, changeStart + 1);
                    }
                }
            }
        });
        etNameCardPassotp.addTextChangedListener(new TextWatcher() {
            int changeStart = 0;
            int selLength = 0;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                changeStart = start;
                selLength = s.length();
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > selLength) {
                    String text = s.toString();
                    char[] chArray = text.toCharArray();
                    for (int i = text.length() - 1, from = changeStart; i >= from; i--) {
                        if (!String.valueOf(chArray[i]).matches("[0-9A-Za-z]{1,16}")) {
                            s.delete(i, i + 1);
                        }
                    }
                }
            }

        });
    }

    /**
     * Watchers for the name/ID form. The name box keeps only Chinese characters, and the ID box
     * keeps only digits, with one exception for the final check letter.
     */
    public final void setupNameInputWatchers() {
        etNamePassport.addTextChangedListener(new TextWatcher() {
            int changeStart = 0;
            int selLength = 0;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                selLength = s.length();
                changeStart = start;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > selLength) {
                    String text = s.toString();
                    char[] chArray = text.toCharArray();
                    for (int i = text.length() - 1, from = changeStart; i >= from; i--) {
                        if (!StringUtils.isChinese(chArray[i])) {
                            s.delete(i, i + 1);
                        }
                    }
                }
            }
        });
        etNameCardPassotp.addTextChangedListener(new TextWatcher() {
            int changeStart = 0;
            int selLength = 0;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A lower-case 'x' typed at the end is replaced by upper-case. The cursor is then
                // put back at the end, because setText moves it.
                if (s.length() > 1) {
                    if (s.charAt(s.length() - 1) == 'x') {
                        String tempStr = s.toString();
                        tempStr = tempStr.toUpperCase();
                        etNameCardPassotp.setText(tempStr);
                        etNameCardPassotp.setSelection(tempStr.length());
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                changeStart = start;
                selLength = s.length();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filtering is skipped when 17 characters were present and the new one is 'x' or
                // 'X', so the 18th character may be that letter. Any other non-digit inserted is
                // removed.
                if ((s.length() > selLength) && !((selLength == 17) && ((s.charAt(changeStart) == 'x') || (s.charAt(changeStart) == 'X')))) {
                    String text = s.toString();
                    for (int i = text.length() - 1, from = changeStart; i >= from; i--) {
                        char c = text.charAt(i);
                        if ((c - 48 < 0) || (c - 48 > 9)) {
                            s.delete(i, i + 1);
                        }
                    }
                }
            }
        });
    }

    /**
     * Switches step 2 to serial plus dynamic password: clears both fields, limits the second to 16
     * characters and sets numeric input types. It shows the switch button so the service-card form
     * can be reached.
     */
    public final void setupSerialDynamicInput() {
        etNamePassport.setText("");
        etNameCardPassotp.setText("");
        etNamePassport.setHint("请输入贴身密保序列号");
        etNamePassport.setInputType(InputType.TYPE_CLASS_NUMBER);
        etNameCardPassotp.setHint("请输入动态密码");
        etNameCardPassotp.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        etNameCardPassotp.setInputType(InputType.TYPE_CLASS_NUMBER);
        tvTitleRight.setVisibility(View.VISIBLE);
        tvNamePassportNote.setText("请输入已绑定贴身密保的序列号（贴身密保背面）以及动态密码。");
        setupDigitInputWatchers();
    }

    /**
     * Same field setup as setupSerialDynamicInput, labelled for a service card number.
     */
    public final void setupServiceCardInput() {
        etNamePassport.setText("");
        etNameCardPassotp.setText("");
        etNamePassport.setHint("请输入贴身密保序列号");
        etNamePassport.setInputType(InputType.TYPE_CLASS_NUMBER);
        etNameCardPassotp.setHint("请输入服务卡号");
        etNameCardPassotp.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        etNameCardPassotp.setInputType(InputType.TYPE_CLASS_NUMBER);
        tvNamePassportNote.setText("请输入已绑定贴身密保的序列号（贴身密保背面）以及服务卡号。");
        tvTitleRight.setVisibility(View.VISIBLE);
        setupDigitInputWatchers();
    }

    /**
     * Sets up step 2 for a name and an 18-character ID number, with text input type for the name.
     */
    public final void setupSerialNameInput() {
        etNamePassport.setText("");
        etNameCardPassotp.setText("");
        etNamePassport.setHint(getResources().getString(R.string.StrEnterName));
        etNamePassport.setInputType(InputType.TYPE_CLASS_TEXT);
        etNameCardPassotp.setHint(getResources().getString(R.string.StrEnterNameCard));
        etNameCardPassotp.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
        tvNamePassportNote.setText(getResources().getString(R.string.StrNameNote));
        setupNameInputWatchers();
        if (verifyType == 1) {
            tvTitleRight.setVisibility(View.GONE);
        } else {
            tvTitleRight.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears the field and wires the submit button. Its watcher removes spaces, ASCII and
     * full-width commas, straight and curly quotes, and newlines as they are typed.
     */
    public final void setupSuperPassInput() {
        //超级密码最多50位
        etSuperPass.setText("");
        etSuperPass.addTextChangedListener(new TextWatcher() {
            int changeStart = 0;
            int selLength = 0;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                selLength = s.length();
                changeStart = start;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > selLength) {
                    String text = s.toString();
                    char[] chArray = text.toCharArray();
                    for (int i = text.length() - 1, from = changeStart; i >= from; i--) {
                        if ((chArray[i] == ' ') || (chArray[i] == ',') || (chArray[i] == '，') || (chArray[i] == '\'') || (chArray[i] == '‘') || (chArray[i] == '’') || (chArray[i] == '“') || (chArray[i] == '”') || (chArray[i] == '"') || (chArray[i] == '\n')) {
                            s.delete(i, i + 1);
                        }
                    }
                }
            }
        });
        btSuperPass.setOnClickListener(this);
        if (verifyType == 1) {
            tvTitleRight.setVisibility(View.GONE);
        } else {
            tvTitleRight.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Function 显示贴身密保验证Step
     */
    public final void showDynamicStep() {
        // Shows step 2 in whichever token form useSerialMode selects; advanceStep flips that flag
        // just before calling here.
        showStep(2);
        if (useSerialMode) {
            setupSerialDynamicInput();
        } else {
            setupServiceCardInput();
        }
    }

    /**
     * Function 获取info里对应验证方式的信息
     */
    public final String getInfoByKey(char key) {
        // Returns the info value for a method letter: "" when the map is empty, and null when the
        // map has entries but not that letter. Example: with info "Cabc#Exyz" parsed, key 'E'
        // returns "xyz".
        String retVal = "";
        if (infoMap.size() > 0) {
            retVal = infoMap.get(String.valueOf(key));
        }
        return retVal;
    }

    // 有一到三种验证方式时开始验证流程
    public void startVerifySteps() {
        // Only one to three methods are walked; any other count leaves the screen on the account
        // step.
        if (verifyType == 1 || verifyType == 2 || verifyType == 3) {
            advanceStep();
        }
    }

    /**
     * Function 按 cer 中的验证方式从后往前依次切换验证步骤
     */
    public final void advanceStep() {
        // step is an index into cer. For three methods, successive calls visit positions 2, 1, 0
        // and then start again at 2. For two methods they alternate 1, 0, 1, 0. For one method,
        // the first call shows position 0 and the next returns without changing anything.
        int step = 2;
        if (pendingFirst) {
            pendingFirst = false;
            pendingSecond = true;
            switch (verifyType) {
                case 1:
                    return;
                case 3:
                    step = 1;
                    break;
                default:
                    step = 0;
                    break;
            }
        } else if (pendingSecond) {
            switch (verifyType) {
                case 2:
                    pendingFirst = true;
                    pendingSecond = false;
                    step = 1;
                    break;
                case 3:
                    pendingFirst = false;
                    pendingSecond = false;
                    step = 0;
                    break;
                default:
                    step = 0;
                    break;
            }
        } else {
            pendingFirst = true;
            pendingSecond = false;
            switch (verifyType) {
                case 2:
                    step = 1;
                    break;
                case 3:
                    step = 2;
                    break;
                default:
                    step = 0;
                    break;
            }
        }
        if (step >= 0) {
            // The letter picks the step and its mode. 'E' and 'C' set useSms for email or SMS
            // codes, and 'F' sets useDigest for the name/ID form. 'A' clears useDigest and flips
            // useSerialMode for the token form. 'D' and 'G' take their details from infoMap, and
            // 'H' needs none.
            currentStep = cer.charAt(step);
            switch (currentStep) {
                case 'E':
                    useSms = false;
                    showEmailStep(getInfoByKey(currentStep));
                    break;
                case 'C':
                    useSms = true;
                    showPhoneStep(getInfoByKey(currentStep));
                    break;
                case 'D':
                    showCardStep(getInfoByKey(currentStep));
                    break;
                case 'F':
                    useDigest = true;
                    showSerialNameStep();
                    break;
                case 'A':
                    useDigest = false;
                    useSerialMode = !useSerialMode;
                    showDynamicStep();
                    break;
                case 'G':
                    showQuestionStep(getInfoByKey(currentStep));
                    break;
                case 'H':
                    showSuperPassStep();
                    break;
            }
        }
    }

    /**
     * Used for the single retry on result codes 9–11: after the server time sync, a true result
     * re-runs submitBind.
     */
    public void checkVerifyStatus() {
        ApiRequests.syncServerTime(this).subscribe(ret -> {
            if (ret) {
                submitBind();
            }
        });
    }

    /**
     * Reacts to handler messages posted by the request callbacks and the timer, then always passes
     * the message on to the base class.
     */
    @Override
    public void dispatchMessage(AtomMsgIDBean response, int what) {
        switch (what) {
            case 15: {
                String param = URLEncoder.encode(isSubmitting ? currentStep.toString() : account + ":" + retryCount + ":" + accountType + ":" + currentStep);
                ApiRequests.reportBindStep(accountStatusCode, param);
                retryCount = 1;
                break;
            }
            // Shows the message and empties the code field, keeping the current step so the user
            // can retype the code.
            case 17:
                UiUtils.showCommonTip(getSupportFragmentManager(), response.getMsg(), "确定");
                if (useSms) {
                    etPhoneEmail.setHint("请输入短信验证码");
                    etPhoneEmail.setText("");
                } else {
                    etPhoneEmail.setHint("请输入邮箱验证码");
                    etPhoneEmail.setText("");
                }
                break;
            // Dismisses the loading indicator and shows the server message as a toast.
            case 28:
                dismissLoading();
                ToastUtil.show(response.getMsg());
                break;
            case 50:
                dismissLoading();
                // Local data is cleared on the shared thread pool while the session is reset here.
                ThreadPoolHolder.getInstance().execute(() -> UiUtils.clearLoginData());
                UiUtils.showRestartDialog(this);
                break;
            // Only dismisses loading; handling of the message text is left to the base class.
            case 94:
            case 95:
                dismissLoading();
                break;
            case 5: {//解析 cer 与 info，开始验证
                // Drops cer's first character and counts the rest as verifyType. It then splits
                // info on '#' and keys each piece longer than two characters by its first letter.
                // Example: cer "XCE" becomes "CE" (verifyType 2), and info "Cabc#Exyz" gives C →
                // "abc" and E → "xyz". infoMap is recreated if onDestroy already dropped it.
                cer = cer.substring(1);
                verifyType = cer.length();
                messageParts = info.split("#");
                for (int i = 0; i < messageParts.length; i++) {
                    if (messageParts[i].length() > 2) {
                        String key = messageParts[i].substring(0, 1);
                        String value = messageParts[i].substring(1);
                        if (infoMap == null) {
                            infoMap = new HashMap<String, String>();
                        }
                        infoMap.put(key, value);
                    }
                }
                startVerifySteps();
                break;
            }
            // Ends this verification round: shows the message, clears the password, stops the
            // countdown, re-arms sending and returns to the account step.
            case 6:
                UiUtils.showCommonTip(getSupportFragmentManager(), response.getMsg(), "确定");
                etAccountPass.setText("");
                cancelCountdown();
                phoneSendReady = true;
                emailSendReady = true;
                showStep(0);
                break;
            case 7://计时器
                updateCountdown();
                break;
            // Re-enables the get-code button, with a label that follows useSms.
            case 8:
                rlPhoneEmailGet.setClickable(true);
                //恢复按钮，显示点击获取
                if (useSms) {
                    rlPhoneEmailGet.setText("获取短信验证码");
                } else {
                    rlPhoneEmailGet.setText("获取邮箱验证码");
                }
                break;
            // Any what 9 clears resendFlag, so a 9–11 retry is allowed again after any other error
            // message.
            case 9:
                resendFlag = false;
                break;
            default:
                break;
        }
        super.dispatchMessage(response, what);
    }

    /**
     * Runs once per timer tick. While seconds remain, it greys the button and shows the count
     * before decrementing it. The first tick shows 60 and the sixtieth shows 1; the next finds 0,
     * cancels the task and restores the button, about 60.5 seconds after start given the 500 ms
     * first delay.
     */
    @SuppressLint("NewApi")
    public void updateCountdown() {
        rlPhoneEmailGet.setClickable(false);
        btSendCode.setClickable(true);
        btSendCode.setTextColor(getResources().getColor(R.color.new_color_deep));
        btSendCode.setBackgroundResource(R.drawable.button_selector_white);
        if (countdownSeconds > 0) {
            rlPhoneEmailGet.setBackgroundResource(R.drawable.button_selector_gray);
            rlPhoneEmailGet.setTextColor(getResources().getColor(R.color.white));
            rlPhoneEmailGet.setText(String.valueOf(countdownSeconds) + "秒后可重新获取");
            countdownSeconds--;
        } else {
            if (countdownSeconds == 0) {
                cancelCountdown();
                rlPhoneEmailGet.setClickable(true);
                rlPhoneEmailGet.setBackgroundResource(R.drawable.button_selector_white_border_blue);
                rlPhoneEmailGet.setTextColor(getResources().getColor(R.color.phoneSendCode));
                if (useSms) {
                    rlPhoneEmailGet.setText("获取短信验证码");
                } else {
                    rlPhoneEmailGet.setText("获取邮箱验证码");
                }
            }
        }
        KeyboardUtil2.updateInputFocus(this, etPhoneEmail);
    }

    /**
     * Resets to 60 and cancels any previous task before scheduling, so two countdowns never post
     * ticks at once. The task runs on the Timer's thread and only posts what 7; all view changes
     * happen in updateCountdown through the handler.
     */
    public final void startCountdown() {
        countdownSeconds = 60;
        cancelCountdown();
        //每秒发送一次倒计时消息
        task = new TimerTask() {
            @Override
            public void run() {
                Message message = Message.obtain();
                message.what = 7;
                handler.sendMessage(message);
            }
        };
        timer.schedule(task, 500, 1000);
    }

    /**
     * State -3 hides the note of the step now shown in the flipper; steps 0 and 3 have no case
     * here. State -2 shows all four notes again.
     */
    @Override
    public void onKbdState(int state) {
        switch (state) {
            case -3://隐藏当前步骤的提示
                switch (vfCerUse.getDisplayedChild()) {
                    case 1:
                        tvPhoneEmailNote.setVisibility(View.INVISIBLE);
                        break;
                    case 2:
                        tvNamePassportNote.setVisibility(View.INVISIBLE);
                        break;
                    case 4:
                        tvQuestionNote.setVisibility(View.INVISIBLE);
                        break;
                    case 5:
                        tvSuperPassNote.setVisibility(View.INVISIBLE);
                        break;
                }
                break;
            case -2://恢复全部提示
                tvPhoneEmailNote.setVisibility(View.VISIBLE);
                tvNamePassportNote.setVisibility(View.VISIBLE);
                tvQuestionNote.setVisibility(View.VISIBLE);
                tvSuperPassNote.setVisibility(View.VISIBLE);
                break;
        }
    }
}
