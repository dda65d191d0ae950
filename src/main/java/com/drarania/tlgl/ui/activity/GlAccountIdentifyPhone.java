/*
 * Runs the screen for changing the phone number a user has verified, or for verifying one for the
 * first time, as three pages of a ViewFlipper: page 0 shows the current number masked, page 1
 * takes the code sent to the old number, and page 2 takes the new number and its code. Button taps
 * call accountOperate with an operation id, and the same ids choose the request in
 * createAccountRequest and the branch in dispatchMessage. One Timer posts a tick (message 7) every
 * second. pendingActionId decides which send button that tick counts down. When a captcha is
 * required, the dialog's submit sends again, with the captcha values held in requestField1 to
 * requestField3.
 */
package com.drarania.tlgl.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.drarania.tlgl.GlSecurity_Application;
import com.drarania.tlgl.R;
import com.drarania.tlgl.base.MVPBaseActivity;
import com.drarania.tlgl.bean.AtomMsgIDBean;
import com.drarania.tlgl.bean.AtomRetBean;
import com.drarania.tlgl.bean.GlUserBean;
import com.drarania.tlgl.bean.VerifyCodeImageBean;
import com.drarania.tlgl.ui.dialog.CaptChaDialog;
import com.drarania.tlgl.ui.presenter.GlAccountIdentifyPhonePresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import rxhttp.wrapper.exception.HttpStatusCodeException;

import unnamed.AccountStore;
import unnamed.ActivityNavigator;
import unnamed.ApiRequests;
import unnamed.CaptchaDialogs;
import unnamed.HttpCall;
import unnamed.IdentifyPhoneView;
import unnamed.KeyboardUtil2;
import unnamed.PhoneChangeDialog;
import unnamed.StringUtils;
import unnamed.ToastUtil;
import unnamed.UiUtils;

public class GlAccountIdentifyPhone extends MVPBaseActivity<IdentifyPhoneView, GlAccountIdentifyPhonePresenter> implements IdentifyPhoneView,
        View.OnClickListener {

    /**
     * Starts the change flow from page 0. It first asks the server whether a change dialog should
     * appear, and otherwise sends a code to the old number.
     */
    @BindView(R.id.bt_phoneChange)
    public Button btPhoneChange;  // 0
    @BindView(R.id.tv_phoneNow)
    public TextView tvPhoneNow;
    @BindView(R.id.et_oldPhoneCode)
    public EditText etOldPhoneCode; // 1
    @BindView(R.id.rl_oldPhoneGet)
    public Button rlOldPhoneGet;
    @BindView(R.id.tv_oldPhone)
    public TextView tvOldPhone;
    @BindView(R.id.et_newPhone)
    public EditText etNewPhone; // 2
    /**
     * Its text is parsed for a calling code: the part between "(" and the last character. A code
     * of "86" adds no prefix.
     */
    @BindView(R.id.tv_phoneZone)
    public TextView tvPhoneZone ;
    @BindView(R.id.et_newPhoneCode)
    public EditText etNewPhoneCode;
    @BindView(R.id.rl_newPhoneGet)
    public Button rlNewPhoneGet;
    /**
     * Child 0 shows the current number, child 1 takes the old-number code, and child 2 takes the
     * new number and its code. The right-hand title button acts on whichever child is showing.
     */
    @BindView(R.id.vf)
    public ViewFlipper vf;

    public TextView rightTextView; // 右上角btn
    public String phoneNumber;// 已绑定手机号码
    public String newPhone;//新绑定手机号
    public String oldPhoneCode; // 输入的原手机验证码
    public String newPhoneCode; // 输入的新手机验证码
    /**
     * Chooses the final operation id, 12 when a number was already bound and 11 when it was not.
     */
    public boolean hasPhoneBound=false;  // 是否绑定过手机号。
    /**
     * startCountdown sets this to 60 and updateCountdownButtons lowers it on each tick. Case 14
     * sets it to 0, so the next tick resets the old-number button.
     */
    public int countdownSeconds; // 短信间隔倒计时
    public TimerTask countdownTask=null;
    /**
     * There is one Timer for the whole activity. Each countdown schedules a new TimerTask on it,
     * and only that task is cancelled between countdowns.
     */
    public Timer countdownTimer =  new Timer();
    public CaptChaDialog captchaDialog;

    /**
     * These three fields hold the captcha parameter, key and typed answer for the next send. They
     * are null on a plain send, and createAccountRequest reads them for ids 13 and 15.
     */
    public String requestField1;
    public String requestField2;
    public String requestField3;
    /**
     * Set to true as soon as a send request is issued, before any result arrives. Case 14 resets
     * it, so the new number must send its own code before verifyNewPhoneCode goes ahead.
     */
    public Boolean codeSent=false; // 判断输入手机号后（点击发送验证码），再进行短信验证码验证
    /**
     * Holds the view id of the send button that the countdown updates. The same id also decides
     * whether dispatchMessage re-enables the right-hand title button.
     */
    public int pendingActionId; // 待处理按钮id
    /**
     * getMaskedPhone sets this when the bound number begins with "*". While it is true, the change
     * button only shows a toast.
     */
    public boolean inAuthWindow=false; // 是否在12小时认证期内

    @Override
    public int getLayoutId() {
        return R.layout.activity_gl_identify_phone;
    }

    @Override
    public void handleIntent(@NonNull Intent intent) {
        // A null or empty extra means no number is bound, and initView then opens directly on page
        // 2.
        if (intent != null) {
            phoneNumber = intent.getStringExtra("data");
        }
    }

    // 前端路由栈

    public List<String> navStack = new ArrayList<>();

    @Override
    public void initView(View view, Bundle bundle) {
        setTitleText("更改认证手机");

        // bt
        btPhoneChange.setOnClickListener(this);
        // Limits the soft keyboard to digits. The later check on the code itself still accepts
        // letters.
        etOldPhoneCode.setInputType(InputType.TYPE_CLASS_NUMBER);

        // rl1
        rlOldPhoneGet.setOnClickListener(this);
        rlOldPhoneGet.setBackgroundResource(R.drawable.button_selector_white_border_blue);
        rlOldPhoneGet.setClickable(true);
        rlOldPhoneGet.setText("发送验证码");
        rlOldPhoneGet.setTextColor(getResources().getColor(R.color.phoneSendCode));

        // tv1
        tvPhoneZone.setText("中国（86）");
        tvPhoneZone.setOnClickListener(this);
        // The drawable is given explicit bounds because setCompoundDrawables draws it at its own
        // bounds and does not measure it.
        Drawable drawable = getResources().getDrawable(R.drawable.list_arrow);
        // 调整图标大小
        drawable.setBounds(0,0,getResources().getDimensionPixelSize(R.dimen.dip_8),getResources().getDimensionPixelSize(R.dimen.dip_12));
        etNewPhone.setInputType(InputType.TYPE_CLASS_NUMBER);
        etNewPhoneCode.setInputType(InputType.TYPE_CLASS_NUMBER);
        tvPhoneZone.setCompoundDrawables(null,null,drawable,null);

        // rl2
        rlNewPhoneGet.setOnClickListener(this);
        rlNewPhoneGet.setBackgroundResource(R.drawable.button_selector_white_border_blue);
        rlNewPhoneGet.setClickable(true);
        rlNewPhoneGet.setText("发送验证码");
        rlNewPhoneGet.setTextColor(getResources().getColor(R.color.phoneSendCode));

        // right
        rightTextView = getTitleBar().getTvRight();

        // 切换vf视图设置
        // 1、切换第一个视图（已认证过）
        // 2、切换第三个视图（未认证过）

        if(phoneNumber==null||"".equals(phoneNumber)){
            // vf,显示第三页，右上角设置“立即认证”

            vf.setDisplayedChild(2);
            // With no bound number, navStack stays empty, so the back button finishes the
            // activity.
            setRightText("立即认证");
        }else{
            // Page 0 records "0" in navStack. getMaskedPhone may also rewrite phoneNumber and set
            // inAuthWindow as a side effect.
            vf.setDisplayedChild(0);
            navStack.add("0");
            tvPhoneNow.setText(getMaskedPhone());
            hasPhoneBound=true;

        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // With more than one entry in navStack, back cancels the countdown and returns to page
            // 0 with a one-entry stack. Otherwise it closes the activity.
            case R.id.img_title_bar_back:
                // 消除几个倒计时
                if(navStack.size()>1){
                    // 倒计时清除
                    cancelCountdown();
                    navStack.clear();
                    vf.setDisplayedChild(0);
                    navStack.add("0");
                }else{
                    finish();
                }
                break;
            case R.id.bt_phoneChange:
                // The 12-hour window blocks this step before any network call is made.
                if (inAuthWindow) {
                    ToastUtil.show("您的新手机正处于12小时认证期");
                    return;
                }
                String accountId = AccountStore.getAccountId();
                GlUserBean glUserBean = GlSecurity_Application.getAppInstance().getGlUser();
                // Falls back to an empty id when no user is loaded in the application.
                String cyjUserId = glUserBean != null?glUserBean.getCyjId():"";
                ApiRequests.checkIdentifyPhone(this,accountId, cyjUserId, phoneNumber)
                        .subscribe(
                                result -> {
                                    // A change dialog appears only when code is 200 and the data
                                    // flag is true. Any other answer, and any request error, falls
                                    // through to sending a code to the old number.
                                    if (result.getCode() == 200 && result.isData()) {
                                        UiUtils.showChangePhoneDialog(getSupportFragmentManager(), new PhoneChangeDialog(this),getMaskedPhone());
                                    } else {
                                        // 发送验证码
                                        pendingActionId=R.id.rl_oldPhoneGet;
                                        sendOldPhoneCode(null,null,null);
                                    }
                                },
                                error -> {
                                    // 发送验证码
                                    pendingActionId=R.id.rl_oldPhoneGet;
                                    sendOldPhoneCode(null,null,null);
                                }
                        );

                break;
            // Setting pendingActionId makes the countdown started by case 13 or 95 animate this
            // button.
            case R.id.rl_oldPhoneGet:
                // 发送验证码
                pendingActionId=R.id.rl_oldPhoneGet;
                sendOldPhoneCode(null,null,null);
                break;

            case R.id.rl_newPhoneGet:
                // 发送验证码
                sendNewPhoneCode(null,null,null);
                break;
            case R.id.tv_phoneZone:
                // Opens the zone list under request code 2018. onActivityResult reads the
                // "PhoneZone" extra from the result.
                ActivityNavigator.startPhoneZoneForResult(activity);
                break;
            case R.id.tv_title_bar_right:
                // Page 1 checks the old-number code. Page 2 checks the new number and then its
                // code. Page 0 ignores this button.
                if(vf.getDisplayedChild()==1){  // 验证原手机号（下一步）
                    KeyboardUtil2.hideKeyboard(activity);
                    verifyOldPhoneCode();
                }else if(vf.getDisplayedChild()==2){
                    // 验证码输入完成2
                    String temp_newPhone = etNewPhone.getText().toString();
                    // 必须是数字？填的也不可以是自己
                    if (StringUtils.isEmpty(temp_newPhone)) {
                        ToastUtil.show("咦？还没输入手机号码呢！");
                        return;
                    } else if(temp_newPhone.equals(phoneNumber)){
                        ToastUtil.show("您已认证该手机，无需重复更改");
                        return;
                    }
                    // 验证码
                    pendingActionId=R.id.et_newPhoneCode;
                    KeyboardUtil2.hideKeyboard(activity);
                    verifyNewPhoneCode();
                }
                break;
            default:
                break;
        }
    }

    // 输入原手机验证码完成(请求校验)
    public final void verifyOldPhoneCode(){
        oldPhoneCode = etOldPhoneCode.getText().toString();
        if (oldPhoneCode == null || "".equals(oldPhoneCode)) {
            ToastUtil.show("咦？还没输入短信验证码呢！");
            return;
        }

        // 校验手机验证码（老手机号）
        // 格式校验
        if (!oldPhoneCode.matches("[0-9A-Za-z]{6}")){
            UiUtils.showCommonTip(getSupportFragmentManager(), "您输入的验证码格式有误，请重新输入", "确认");
            return;
        }
        if (!UiUtils.isNetworkAvailable(activity)) {
            UiUtils.showCommonTip(getSupportFragmentManager(), getResources().getString(R.string.NoteNetwork), "确认");
            return;
        }
        // Operation 14 receives "number#code", for example a bound number followed by "#123456".
        accountOperate("验证原手机", 14, phoneNumber + "#" + oldPhoneCode);

    }

    // 输入新手机验证码完成（请求校验）
    public final void verifyNewPhoneCode(){
        newPhoneCode = etNewPhoneCode.getText().toString();
        if (newPhoneCode == null || "".equals(newPhoneCode)) {
            ToastUtil.show("咦？还没输入短信验证码呢！");
            return;
        }

        // 校验手机验证码（新手机号）
        // 格式校验
        if (!newPhoneCode.matches("[0-9A-Za-z]{6}")){
            UiUtils.showCommonTip(getSupportFragmentManager(), "您输入的验证码格式有误，请重新输入", "确认");
            return;
        }
        if (!UiUtils.isNetworkAvailable(activity)) {
            UiUtils.showCommonTip(getSupportFragmentManager(), getResources().getString(R.string.NoteNetwork), "确认");
            return;
        }
        // Blocks verification until a send for some number has been issued since the last
        // successful old-number check.
        if(!codeSent){
            UiUtils.showCommonTip(getSupportFragmentManager(), "您还没有获取短信验证码呢，请点击发送验证码。", "确认");
            return;
        }
        // newPhone is the value stored by the last sendNewPhoneCode, which may carry a zone
        // prefix. It is not read again from the field, so editing the number after sending does
        // not change this payload.
        accountOperate("认证手机", hasPhoneBound?12:11, AccountStore.getAccountId()+"#"+newPhone+"#"+newPhoneCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //  前框选择得到归属地
        if (requestCode == 2018 && data != null) {
            // Only a non-empty zone replaces the label. Request 2018 with null data goes to the
            // superclass.
            String zone = data.getStringExtra("PhoneZone");

            if (StringUtils.isNotEmpty(zone)) {
                tvPhoneZone.setText(zone);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void dispatchMessage(AtomMsgIDBean msg, int msgid) {
        // For extra ids 0, 31 and 40, the right-hand title button is turned back on, but only when
        // the pending action is one of the two ids set in this class.
        if ( msg.getExtraid() == 0 || msg.getExtraid() == 31 || msg.getExtraid() == 40 ) {
            if (R.id.rl_oldPhoneGet == pendingActionId || R.id.et_newPhoneCode == pendingActionId) { // 这两个id是局限性设定。需要优化
                setRightEnabled(true);
            }
        }
        switch (msgid) {
            // Every tick also dismisses any open captcha dialog before updating the button text.
            case 7: // 刷新短信间隔
                if(captchaDialog!=null) {
                    captchaDialog.dismiss();
                }
                updateCountdownButtons();
                break;
            // pendingActionId was already set to the old-number button by the caller, so this
            // countdown runs on that button.
            case 13: // 发送验证码成功
                if(captchaDialog!=null){
                    captchaDialog.dismiss();
                }
                ToastUtil.show("验证码已发送，请注意查收");
                setRightText("下一步");
                tvOldPhone.setText("认证手机：" + getMaskedPhone());
                vf.setDisplayedChild(1);
                navStack.add("1");
                startCountdown();
                break;
            // Moves to the new-number page. Setting countdownSeconds to 0 makes the next tick of a
            // running task cancel it and restore the old-number button. Clearing codeSent forces a
            // fresh send for the new number.
            case 14: // 校验原手机验证码成功
                if(StringUtils.isNotEmpty(msg.getMsg())){
                    ToastUtil.show(msg.getMsg());
                }
                vf.setDisplayedChild(2);
                navStack.add("2");
                setRightText("立即认证");
                countdownSeconds=0;
                codeSent=false;
                break;
            case 15: // 发送新手机验证码成功
                if(captchaDialog!=null){
                    captchaDialog.dismiss();
                }
                ToastUtil.show("验证码已发送，请注意查收");
                // Switches the countdown target to the new-number button before the countdown
                // starts.
                pendingActionId=R.id.et_newPhoneCode;
                startCountdown();
                break;
            // Consumes message 27 here so the superclass never sees it.
            case 27: // 不交由父类处理
                break;
            case 1000: // 退出当前activity
                ToastUtil.show(msg.getMsg());
                finish();
                break;
            case 92: // 获取图片验证码失败
                ToastUtil.show(msg.getMsg());
                break;
            case 93: // 获取图片验证码成功
                // verifyCodeImage is filled by fetchVerifyCodeImage before it posts message 93.
                if (captchaDialog != null && !TextUtils.isEmpty(verifyCodeImage)) {
                    captchaDialog.refreshCaptcha(verifyCodeImage);
                }
                break;
            // Handles a voice-call delivery the same way as case 13, with a different toast.
            case 95: // 验证码已发送，需接听
                if(captchaDialog!=null){
                    captchaDialog.dismiss();
                }
                ToastUtil.show("验证码已发送，请注意接听");
                setRightText("下一步");
                tvOldPhone.setText("认证手机：" + getMaskedPhone());
                vf.setDisplayedChild(1);
                navStack.add("1");
                startCountdown();
                break;
            case 96: // 开启验证码
                // When verifyCodeType is 1, any old dialog is replaced by a new captcha dialog.
                // Submitting resends to the old number with the stored parameter, key and typed
                // captcha. Refreshing loads a new image for the bound number. Any other type only
                // shows the message.
                if(verifyCodeType==1) {
                    if(captchaDialog!=null) {
                        captchaDialog.dismiss();
                        captchaDialog=null;
                    }
                    captchaDialog = CaptchaDialogs.showCaptchaDialog(getSupportFragmentManager(), new CaptChaDialog.CaptChaListener() {
                        @Override
                        public void onSubmit(String captcha) {
                            sendOldPhoneCode(sendType, verifyCodeKey, captcha);
                        }

                        @Override
                        public void onRefresh() {
                            fetchVerifyCodeImage(phoneNumber);
                        }
                    }, verifyCodeImage);
                    ToastUtil.show(msg.getMsg());
                } else {
                    ToastUtil.show(msg.getMsg());
                }
                break;
            case 91: // 开启验证码
                // Same as case 96, but for the new number. The refresh rebuilds the zone-prefixed
                // number the same way sendNewPhoneCode does.
                if(verifyCodeType==1) {
                    if(captchaDialog!=null) {
                        captchaDialog.dismiss();
                        captchaDialog=null;
                    }
                    captchaDialog = CaptchaDialogs.showCaptchaDialog(getSupportFragmentManager(), new CaptChaDialog.CaptChaListener() {
                        @Override
                        public void onSubmit(String captcha) {
                            sendNewPhoneCode(sendType, verifyCodeKey, captcha);
                        }

                        @Override
                        public void onRefresh() {
                            newPhone = etNewPhone.getText().toString();

                            // 上次请求的 tvPhoneZone 切割出来的+ newPhone

                            try {
                                String zone = tvPhoneZone.getText().toString();
                                // Searches for an ASCII "(". The default label "中国（86）" uses
                                // full-width brackets, so it matches nothing and the number stays
                                // unprefixed.
                                int temp = zone.indexOf("(");
                                if (temp > -1) {
                                    zone = zone.substring(temp + 1, zone.length() - 1);
                                    if (!"86".equals(zone)) { // 86 不用显示
                                        newPhone = zone + "-" + newPhone;
                                    }
                                }
                            } catch (Exception e) {}

                            fetchVerifyCodeImage(newPhone);
                        }
                    }, verifyCodeImage);
                    ToastUtil.show(msg.getMsg());
                } else {
                    ToastUtil.show(msg.getMsg());
                }
                break;
            default:
                super.dispatchMessage(msg, msgid);
                break;
        }
    }

    @Override
    public HttpCall<AtomRetBean> createAccountRequest(Context context, int msgid, String phoneNumber) {
        // Ids 13 and 15 send a code and carry the captcha fields. Id 14 checks the old-number
        // code. Every other id, including 11 and 12, goes to the superclass.
        switch (msgid) {
            case 13:
            case 15:
                return ApiRequests.getLimit(context, msgid, phoneNumber, requestField1, requestField2, requestField3);
            case 14:
                return ApiRequests.verifyLimit(this, msgid, phoneNumber);
            default:
                return super.createAccountRequest(context, msgid, phoneNumber);
        }
    }

    // 发送原手机验证码
    public final void sendOldPhoneCode(String field1, String field2, String field3){
        // Checks the network first. If it is down, nothing is stored and codeSent stays unchanged.
        if (!UiUtils.isNetworkAvailable(activity)) {
            UiUtils.showCommonTip(getSupportFragmentManager(), getResources().getString(R.string.NoteNetwork), "确认");
            return;
        }
        // A plain send passes nulls here, which clears values left from an earlier captcha round.
        requestField1 = field1;
        requestField2 = field2;
        requestField3 = field3;
        accountOperate("往旧手机号发送验证码", 13, phoneNumber);
        // Set without waiting for the result, so a failed send still counts as sent.
        codeSent=true;
    }

    //  发送新手机验证码
    public final void sendNewPhoneCode(String field1, String field2, String field3){
        // Reads the number again on each send. Both the empty check and the same-number check use
        // the unprefixed input.
        newPhone = etNewPhone.getText().toString();
        if (StringUtils.isEmpty(newPhone)) {
            ToastUtil.show("咦？还没输入手机号码呢！");
            return;
        }else if(newPhone.equals(phoneNumber)){
            ToastUtil.show("您已认证该手机，无需重复更改");
            return;
        }

        try {
            String zone = tvPhoneZone.getText().toString();
            int temp = zone.indexOf("(");
            if (temp > -1) {
                // This takes the text between "(" and the last character. For a label "X(852)",
                // zone becomes "852" and the number becomes "852-" plus the input. If "(" is the
                // last character, substring throws, the exception is swallowed, and the number
                // keeps no prefix.
                zone = zone.substring(temp + 1, zone.length() - 1);
                if (!"86".equals(zone)) { // 86 不用选中
                    newPhone = zone + "-" + newPhone;
                }
            }
        } catch (Exception e) {}

        if (!UiUtils.isNetworkAvailable(activity)) {
            UiUtils.showCommonTip(getSupportFragmentManager(), getResources().getString(R.string.NoteNetwork), "确认");
            return;
        }
        // Same role as in sendOldPhoneCode: it hands the captcha values, or nulls, to
        // createAccountRequest for id 15.
        requestField1 = field1;
        requestField2 = field2;
        requestField3 = field3;
        accountOperate("往新手机号发送验证码", 15, newPhone);
        codeSent=true;
    }

    /**
     * 将手机号码修改设为可操作
     */
    public void setRightEnabled(boolean enabled) {
        // Enabled means clickable and orange. Disabled means not clickable and grey. setRightText
        // also restores the orange colour.
        if (enabled) {
            rightTextView.setClickable(true);
            rightTextView.setTextColor(getResources().getColor(R.color.new_color_orange));
        } else {
            rightTextView.setClickable(false);
            rightTextView.setTextColor(getResources().getColor(R.color.gray));
        }
    }

    /**
     * 开始倒计时
     */
    public final void startCountdown() {
        // The count is set before the old task is cancelled. The first tick comes after 500 ms and
        // then one follows every second. Starting from 60, the button shows 60 down to 1, and the
        // 61st tick restores it, about 60.5 s later.
        countdownSeconds = 60;
        cancelCountdown();
        countdownTask =  new TimerTask() {
            @Override
            public void run() {
                Message message = Message.obtain();
                message.what = 7;
                // The message goes through the handler so the views are updated on the handler's
                // thread, not on the Timer thread.
                handler.sendMessage(message);
            }
        };
        countdownTimer.schedule(countdownTask, 500, 1000);
    }

    /**
     * 将手机号脱敏
     */
    public final String getMaskedPhone() {
        // A leading "*" sets inAuthWindow. If the number is also 11 characters long, every "*" in
        // phoneNumber is permanently replaced by "1". The result keeps the first three characters
        // and everything from index 9 onward, so "abcdefghijk" becomes "abc******jk". This needs
        // at least nine characters.
        if (phoneNumber == null) return "";
        // 只要用了*隐藏手机号，就算有验证码也不可以进行更改
        if(phoneNumber.startsWith("*")){
            if(phoneNumber.length()==11) {
                phoneNumber = phoneNumber.replace("*", "1");
            }
            inAuthWindow = true;
        }
        return phoneNumber.substring(0, 3) + "******" + phoneNumber.substring(9);

    }

    /**
     * 发送验证码倒计时
     */
    public final void updateCountdownButtons() {
        // 更新按键状态
        switch (pendingActionId) {

            // Each tick greys and locks the button, shows the remaining seconds, then lowers the
            // count. At 0 it cancels the task and restores the blue "发送验证码" state. A negative
            // count changes nothing further.
            case R.id.rl_oldPhoneGet:
                rlOldPhoneGet.setClickable(false); // 不可点击
                rlOldPhoneGet.setBackgroundResource(R.drawable.button_selector_gray);
                rlOldPhoneGet.setTextColor(getResources().getColor(R.color.white));
                if (countdownSeconds > 0) {
                    rlOldPhoneGet.setText(countdownSeconds + "秒后可重新获取");
                    countdownSeconds--;
                } else if(countdownSeconds == 0) {
                    cancelCountdown();
                    rlOldPhoneGet.setBackgroundResource(R.drawable.button_selector_white_border_blue);
                    rlOldPhoneGet.setClickable(true);
                    rlOldPhoneGet.setText("发送验证码");
                    rlOldPhoneGet.setTextColor(getResources().getColor(R.color.phoneSendCode));

                }
                break;
            // This uses the new-code field's id as the key, but updates the new-number send
            // button.
            case R.id.et_newPhoneCode:
                rlNewPhoneGet.setClickable(false);
                rlNewPhoneGet.setBackgroundResource(R.drawable.button_selector_gray);
                rlNewPhoneGet.setTextColor(getResources().getColor(R.color.white));
                if (countdownSeconds > 0) {
                    rlNewPhoneGet.setText(countdownSeconds + "秒后可重新获取");
                    countdownSeconds--;
                } else if(countdownSeconds == 0) {
                    cancelCountdown();
                    rlNewPhoneGet.setBackgroundResource(R.drawable.button_selector_white_border_blue);
                    rlNewPhoneGet.setClickable(true);
                    rlNewPhoneGet.setText("发送验证码");
                    rlNewPhoneGet.setTextColor(getResources().getColor(R.color.phoneSendCode));
                }
                break;
            default:
                break;
        }
    }

    public final void cancelCountdown() {
        // Only the task is cancelled. countdownTimer stays usable for the next startCountdown.
        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }
    }


    public final void fetchVerifyCodeImage(final String phoneNumber) {
        // On code 200 it stores the image and key in inherited fields and posts 93. Any other code
        // posts 92 with the server message. An HTTP status other than 500 posts "网络异常". Status 500
        // and non-HTTP errors post nothing.
        ApiRequests.getVerifyCodeImage(GlAccountIdentifyPhone.this, phoneNumber).
                subscribe(
                        bean -> {
                            if (bean.getCode() == 200) {
                                VerifyCodeImageBean.DataBean data = bean.getData();
                                verifyCodeImage = data.getVerifyCodeImage();
                                verifyCodeKey = data.getVerifyCodeKey();
                                handler.obtainMessage(93).sendToTarget();
                            } else {
                                handler.obtainMessage(92, bean.getMsg()).sendToTarget();
                            }
                        },
                        throwable -> {
                            if (throwable instanceof HttpStatusCodeException) {
                                try {
                                    int errorCode = Integer.valueOf(((HttpStatusCodeException) throwable).getStatusCode());
                                    if (errorCode != 500) {
                                        handler.obtainMessage(92, "网络异常").sendToTarget();
                                    }
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                );
    }

    public final void setRightText(String txt) {
        // Each call also re-attaches the click listener, sets the orange colour and makes the view
        // visible, which undoes a greyed setRightEnabled(false).
        rightTextView.setText(txt);
        rightTextView.setOnClickListener(this);
        rightTextView.setTextColor(getResources().getColor(R.color.new_color_orange));
        rightTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        // Stops the task and the timer, dismisses the dialog, and clears queued handler messages.
        // This way no pending tick or captcha reply reaches the views after destruction.
        cancelCountdown();
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        if (captchaDialog != null) {
            captchaDialog.dismiss();
            captchaDialog = null;
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
