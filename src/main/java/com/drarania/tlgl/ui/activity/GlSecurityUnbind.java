/*
 * Lets the user unbind a game account from this device after entering its password and choosing a
 * reason, or repair local data, and reports the outcome to the calling screen. Both the unbind
 * button and the title-bar right text lead to showResultTip, which shows loading and starts
 * requestUnbind or requestRepair. Their network callbacks turn server codes into messages on
 * handler, using ids that dispatchMessage branches on. The password field takes input from a
 * custom KeyboardPopupWindow rather than the system keyboard, and checkAccountPass must fill
 * accountPass before requestUnbind sends it.
 */
package com.drarania.tlgl.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;

import com.drarania.tlgl.R;
import com.drarania.tlgl.base.MVPBaseActivity;
import com.drarania.tlgl.bean.AccountBean;
import com.drarania.tlgl.bean.AtomMsgIDBean;
import com.drarania.tlgl.common.sqLite.DBLogic;
import com.drarania.tlgl.ui.dialog.CommonTipDialog;
import com.drarania.tlgl.ui.presenter.GlSecurityUnbindPresenter;
import com.drarania.tlgl.ui.view.KeyDownEditText;
import com.drarania.tlgl.ui.view.KeyboardLayoutEx;
import com.drarania.tlgl.utils.ZZBUtil;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import rxhttp.wrapper.exception.HttpStatusCodeException;

import unnamed.AppConfig3;
import unnamed.AppHolder;
import unnamed.AccountStore;
import unnamed.ApiRequests;
import unnamed.StringUtils;
import unnamed.GlSecurityUnbindView;
import unnamed.KeyboardPopupWindow;
import unnamed.KeyboardUtil2;
import unnamed.ThreadPoolHolder;
import unnamed.ToastUtil;
import unnamed.UiUtils;

/**
 * unbind
 */
public class GlSecurityUnbind extends MVPBaseActivity<GlSecurityUnbindView, GlSecurityUnbindPresenter>
        implements GlSecurityUnbindView, View.OnClickListener , KeyboardLayoutEx.OnKbdStateListener, KeyDownEditText.OnKeyDownListener {
    /**
     * Root layout, used as the anchor for the custom keypad popup in onKeyDown2.
     */
    @BindView(R.id.rl_unbind)
    public LinearLayout llParent;
    @BindView(R.id.tv_acc) public TextView tvAcc;
    @BindView(R.id.bt_unbind) public Button btUnbind;
    @BindView(R.id.et_unbindPass)
    public KeyDownEditText etAccountPass;

    @BindView(R.id.act_unbindReason)
    public AutoCompleteTextView actUnbindReason;

    /**
     * Bind id and account text from the launching intent; bindId is sent with the unbind request,
     * while bindAcc is only displayed.
     */
    public String bindId = "", bindAcc = "";
    /**
     * Set by handleUnbindError on the first result code from 9 to 11, which makes the next unbind
     * click also run a repair and a second unbind; cleared on a second such code or by message id
     * 9.
     */
    public Boolean retryFlag = false;
    /**
     * Account passed in the intent; its getCnMaster value picks which local rows are deleted after
     * a successful unbind, so it must be present by then.
     */
    public AccountBean accBean;
    /**
     * Created on the first key-down in the password field and reused afterwards.
     */
    public KeyboardPopupWindow keyboardPopup;
    public int clickCount = 1;
    /**
     * Password last read by checkAccountPass; requestUnbind sends this field rather than the live
     * text, so validation has to run first.
     */
    public String accountPass ="";

    @Override
    public int getLayoutId() {
        return R.layout.activity_gl_security_unbind;
    }

    @Override
    public void handleIntent(@NonNull Intent intent) {
        // Extra keys come from string resources, so the caller must use the same resources; a
        // missing extra leaves the field null, replacing the empty default.
        bindId = intent.getStringExtra(getResources().getString(R.string.StrURLBindId));
        bindAcc = intent.getStringExtra(getResources().getString(R.string.StrURLBindAcc));
        accBean=(AccountBean) intent.getSerializableExtra("account");
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        setTitleText("解绑");

        TextView tvRight = getTitleBar().getTvRight();

        tvRight.setText("修复");
        tvRight.setOnClickListener(this);
        tvRight.setTextColor(getResources().getColor(R.color.new_color_orange));
        tvAcc.setText(bindAcc);
        btUnbind.setOnClickListener(this);
        // Text-class input with the password variation, so the field masks its characters.
        etAccountPass.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        etAccountPass.addTextChangedListener(new TextWatcher(){
            // Captured in beforeTextChanged so that afterTextChanged scans only text that grew,
            // starting where the edit began.
            private int beforeLength;
            private int editStart;

            @Override
            public void afterTextChanged(Editable arg0) {
                // Deletions and same-length replacements skip the character scan.
                if(arg0.length() > beforeLength){
                    String inputStr = arg0.toString();
                    char[] input = inputStr.toCharArray();


                    for(int i = inputStr.length() - 1, from = editStart; i >= from; i--){

                        if (StringUtils.isIllegalChar(input[i])) {
                            arg0.delete(i, i + 1);
                        }

                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeLength = s.length();
                editStart = start;

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // Key-downs go to onKeyDown2, and disableSoftInput keeps the system keyboard away, so the
        // custom keypad becomes the way to type the password.
        etAccountPass.setOnKeyDownListener(this);
        UiUtils.disableSoftInput(etAccountPass);
        initReasonDropdown();
    }

    @Override
    public Dialog onCreateDialog(int id) {
        // Only dialog id 3, requested from the id 16 branch of dispatchMessage, is built here;
        // every other id goes to the superclass.
        if (id != 3) {
            return super.onCreateDialog(id);
        }
        return new AlertDialog.Builder(this)
                .setMessage("已修复数据，请在游戏内重新尝试验证。")
                .setTitle(getResources().getString(R.string.StrTip))
                .setPositiveButton(getResources().getString(R.string.str_OK),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Confirming closes the screen with isToPwd set to 2.
                                finishWithResult(2);

                            }
                        })
                .setNegativeButton(getResources().getString(R.string.StrCancle),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        })
                .show();

    }

    /**
     * Reads the field into accountPass and accepts 4 to 16 characters inclusive; empty text shows
     * a toast, while 3 or 17 characters show a tip dialog, and both cases return false.
     */
    public final Boolean checkAccountPass() {
        accountPass = etAccountPass.getText().toString();
        if (accountPass.equals("")) {
            ToastUtil.show(getResources().getString(R.string.StrEnterAccountPass));
            return false;
        } else if (accountPass.length() < 4 || accountPass.length()
                > 16) {
            UiUtils.showCommonTip(getSupportFragmentManager(),getResources().getString(R.string.StrEnterAccountPassLength),"确认");
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void dispatchMessage(AtomMsgIDBean msgIds, int id) {
        switch (id) {
            case 9:
                dismissLoading();
                retryFlag = false;
                UiUtils.showCommonTip(getSupportFragmentManager(),msgIds.getMsg(),"确认");
                break;
            case 13:
                dismissLoading();
                // Saving three empty strings overwrites the stored account before the screen
                // closes.
                AccountStore.setCurrentAccount("", "", "");
                String error = msgIds.getMsg();
                // Null or empty text skips the toast, but the screen still finishes.
                if (error != null && !error.equals("")) {
                    ToastUtil.show(error);
                }
                finishWithResult(1);
                break;
            case 16:
                try {
                    // The message holds a server time as yyyy-MM-dd HH:mm:ss, and the stored
                    // offset is server minus device time in milliseconds; for example, a server
                    // 12:00:05 against a device 12:00:00 in the same zone gives +5000. A parse
                    // failure goes to the catch and shows a failure tip instead of dialog 3.
                    SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    sdf.setTimeZone(TimeZone.getTimeZone("England"));
                    Long ts = sdf.parse(msgIds.getMsg()).getTime(); //时间戳
                    Long sTs=System.currentTimeMillis(); //当前时间戳
                    AppConfig3.setOffsetTime(ts-sTs);   //服务器时间和当前时间差
                    showDialog(3);
                } catch (Exception e) {
                    e.printStackTrace();
                    UiUtils.showCommonTip(getSupportFragmentManager(),"修复数据失败","确认");
                }
                break;
            case 18:
                try {
                    // Same offset calculation as id 16, but success shows nothing and failure
                    // shows a different tip.
                    SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    sdf.setTimeZone(TimeZone.getTimeZone("England"));
                    Long ts = sdf.parse(msgIds.getMsg()).getTime(); //时间戳
                    Long sTs=System.currentTimeMillis(); //当前时间戳
                    AppConfig3.setOffsetTime(ts-sTs);   //服务器时间和当前时间差
                } catch (Exception e){
                    e.printStackTrace();
                    UiUtils.showCommonTip(getSupportFragmentManager(),getResources().getString(R.string.StrNewRet9to11),"确认");
                }
                break;
            case 94:
            case 95:
                dismissLoading();
                UiUtils.showCommonTip(getSupportFragmentManager(),getResources().getString(R.string.StrNewRet94),"确认");
                break;
            case 6:
                // Any tip already showing is dismissed first, so the new message does not stack on
                // it.
                DialogFragment dialogFragment = UiUtils.findCommonTipDialog(getSupportFragmentManager());
                if (dialogFragment != null && dialogFragment.getShowsDialog()) {
                    dialogFragment.dismiss();
                }
                UiUtils.showCommonTip(getSupportFragmentManager(),msgIds.getMsg(),"确认");
                etAccountPass.setText("");
                break;
            case 50 :
                dismissLoading();
                // Login data is cleared on a pool thread, off the main thread, while the restart
                // dialog is shown at once.
                ThreadPoolHolder.getInstance().execute(() ->
                        UiUtils.clearLoginData());
                UiUtils.showRestartDialog(this);
                break;
        }
    }

    /**
     * The parameter shadows the field of the same name. A value above 0 sets RESULT_OK with
     * isToPwd holding it (1 after unbind, 2 after the repair dialog); the back button passes 0 and
     * finishes without setting a result.
     */
    public final void finishWithResult(int clickCount) {
        if(clickCount>0){
            Bundle bundle=new Bundle();
            bundle.putInt("isToPwd",clickCount);
            Intent intent= new Intent();
            intent.putExtras(bundle);
            setResult(RESULT_OK,intent);
        }
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops every queued message and callback, so results posted by late network callbacks are
        // not handled after destroy.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_unbind:
                clickCount++;
                // Both the system keyboard and the custom keypad close before any dialog appears.
                KeyboardUtil2.hideKeyboard(activity);
                dismissPopup();
                // 网络不可用
                if (!UiUtils.isNetworkAvailable(activity)) {
                    UiUtils.showCommonTip(getSupportFragmentManager(),getResources().getString(R.string.NoteNetwork),"确认");
                } else {
                    // Only a valid password reaches the confirmation dialog; the unbind starts
                    // from onConfirm, and cancel does nothing.
                    if(checkAccountPass()){
                        UiUtils.showCommonTipWithTitle(getSupportFragmentManager(), new CommonTipDialog.CommonTipListener() {
                            @Override
                            public void onConfirm() {
                                // 调用解绑
                                showResultTip(getResources().getString(R.string.account_unbind), 9);
                            }

                            @Override
                            public void onCancel() {

                            }
                        }, "重要提示", "游戏账号解绑后将有被盗安全风险，易造成游戏财产损失，是否确认解绑【示例应用】", "确认解绑", true);
                    }
                }
                break;
            case R.id.img_title_bar_back:
                finishWithResult(0);
                break;
            case R.id.tv_title_bar_right:
                dismissPopup();
                // 网络不可用
                if (!UiUtils.isNetworkAvailable(activity)) {
                    UiUtils.showCommonTip(getSupportFragmentManager(),getResources().getString(R.string.NoteNetwork),"确认");
                    // Returns before loading is shown, so a failed network check leaves no
                    // spinner.
                    return;
                }
                KeyboardUtil2.hideKeyboard(activity);

                showResultTip("修复数据", 8);
            break;
        }
    }

    /**
     * Loading is shown first, and the request callbacks dismiss it; methodFlag 9 unbinds and 8
     * repairs. requestUnbind returns before its callback runs, so the retryFlag check sees the
     * value left by the previous attempt: after a first code from 9 to 11, the next click sends an
     * unbind, a repair and a second unbind.
     */
    public final void showResultTip(String message, int methodFlag) {
        showLoading();
        switch (methodFlag) {
            case 9: // unbind

                requestUnbind();
                if (retryFlag) {
                    requestRepair();
                    requestUnbind();
                }
                break;
            case 8: // 修复
                requestRepair();
                break;
        }

    }
    public void requestUnbind(){

        // Sends the reason text as typed, the password from accountPass and bindId.
        ApiRequests.unbindAccount(this,actUnbindReason.getText().toString(), accountPass, bindId)
                .subscribe(resultBean -> {
                    dismissLoading();
                    if(resultBean==null){
                        return;
                    }
                    // Code 27 counts as success: local data for accBean's master is cleared before
                    // id 13 is posted. Code -1 carries an error code in msg for handleUnbindError,
                    // and any other code is posted as the message id with the server text.
                    if (resultBean.getRet() == 27) {
                        accountStatusCode = "3Y";
                        clearAccountData(AppHolder.getInstance().getContext(), accBean.getCnMaster());
                        handler.obtainMessage(13, "已解绑成功").sendToTarget();
                    } else if (resultBean.getRet() == -1) {
                        handleUnbindError(resultBean.getMsg());
                    } else {
                        handler.obtainMessage(resultBean.getRet(),resultBean.getMsg()).sendToTarget();
                    }
                },e -> {
                    // HTTP 500 only dismisses loading, other status codes post id 9 with the timeout
                    // text, and other errors also post id 9 with the timeout text.
                    if(e instanceof HttpStatusCodeException) {
                        try {
                            int statusCode = Integer.valueOf(((HttpStatusCodeException) e).getStatusCode());
                            if (statusCode == 500) {
                                dismissLoading();
                            } else{
                                handler.obtainMessage(9, getString(R.string.StrURLTimedOutNote)).sendToTarget();
                            }

                        }catch (NumberFormatException e1){
                            e1.printStackTrace();
                        }
                    } else {
                        handler.obtainMessage(9, getString(R.string.StrURLTimedOutNote)).sendToTarget();
                    }
                });

    }

    public void requestRepair(){
        // Success shows a toast, errors dismiss loading and show a failure toast, and the third
        // callback passed is dismissLoading.
        ApiRequests.repairData(this).subscribe(resultBean -> {
            ToastUtil.show("已修复数据，请在游戏内重新尝试验证。");
        }, e -> {
            dismissLoading();
            ToastUtil.show("修复数据失败");
        }, this::dismissLoading);

    }

    public final void handleUnbindError(String errorMsg){
        // Id 15 is posted first on every error, and dispatchMessage has no branch for it.
        handler.obtainMessage(15).sendToTarget();
        // The literal text timed means a timeout; any other text is parsed as a number, and text
        // that fails to parse falls to the catch and the generic 99 tip. For example, "7" maps to
        // the 6-to-8 text under id 9.
        if (errorMsg.equals("timed")) {

            handler.obtainMessage(9, getResources().getString(R.string.StrURLTimedOutNote)).sendToTarget();
        } else {
            try {
                int retNum = Integer.valueOf(errorMsg);
                switch (retNum) {
                    case 2:
                        handler.obtainMessage(6, getResources().getString(R.string.StrNewRet2)).sendToTarget();
                        break;
                    case 6:
                    case 7:
                    case 8:
                        handler.obtainMessage(9, getResources().getString(R.string.StrNewRet6to8)).sendToTarget();
                        break;
                    case 9:
                    case 10:
                    case 11:
                        // A first code from 9 to 11 only sets retryFlag and posts nothing, so the
                        // user sees no message; a second one clears the flag and shows the tip.
                        if (retryFlag == true) {
                            retryFlag = false;
                            handler.obtainMessage(9, getResources().getString(R.string.StrNewRet9to11)).sendToTarget();
                        } else {
                            retryFlag = true;
                        }
                        break;


                    case 12:
                        // Codes 12 and 17 go to id 13, which also clears the saved account and
                        // closes the screen with result 1.
                        handler.obtainMessage(13, getResources().getString(R.string.StrNewRet12)).sendToTarget();
                        break;
                    case 17:
                        handler.obtainMessage(13, getResources().getString(R.string.StrNewRet17)).sendToTarget();
                        break;
                    case 94:
                        handler.obtainMessage(94, getResources().getString(R.string.StrNewRet94)).sendToTarget();
                        break;

                    case 97:
                    case 99:
                        handler.obtainMessage(9, getResources().getString(R.string.StrNewRet99)).sendToTarget();
                        break;
                    case 98:
                        handler.obtainMessage(9, getResources().getString(R.string.StrNewRet98)).sendToTarget();
                        break;
                    default:
                        handler.obtainMessage(9, getResources().getString(R.string.StrNewRet99)).sendToTarget();
                        break;
                }
            } catch (Exception e) {
                handler.obtainMessage(9, getResources().getString(R.string.StrNewRet99)).sendToTarget();
            }
        }

    }

    /**
     * Runs in order: the database rows, then the cache, then the logout broadcast, which fires
     * only if cnMaster is the active role.
     */
    public static void clearAccountData(Context mContex, String cnMaster) {
        clearLocalAccount(mContex, cnMaster);
        clearCache(mContex, cnMaster);
        sendLogoutBroadcast(mContex, cnMaster);
    }

    // 清除本地账号数据
    public static void clearLocalAccount(Context context,
                                          String clearCnMaster) {
        // Deletes rows matching cnMaster with the statement stored under StrSqKeyDCnMaster, then
        // walks every row returned by the account query.
        DBLogic sqLite = new DBLogic(context);
        sqLite.getDb().execute(
                context.getResources().getString(R.string.StrSqKeyDCnMaster),
                new Object[]{clearCnMaster});
        Cursor result = sqLite.getDb().query(context.getResources().getString(R.string.StrSqKeySAAccount),
        null);
        while (result.moveToNext()) {
            // The column is resolved through DBLogic's index for BindIdS, and
            // getColumnIndexOrThrow throws if that name is absent.
            String clearBindId = result.getString(result.getColumnIndexOrThrow(result
                    .getColumnName(DBLogic.columnIdOf(DBLogic.DBColumnIdName.BindIdS.getColumnName()))));
            // clear checked status
            sqLite.getDb().execute(
                    context.getResources().getString(R.string.StrSqKeyUAChecked),
                    new Boolean[]{false});
            // Two updates run per row: the first is bound to false, and the second to true and
            // this row's bind id.
            sqLite.getDb().execute(
                    context.getResources().getString(R.string.StrSqKeyUCChecked),
                    new Object[]{true, clearBindId});
        }
        result.close();
        sqLite.close();
    }

    /**
     * 清除缓存数据
     */
    public static void clearCache(Context mContext, String cnMaster) {

    }

    public static void sendLogoutBroadcast(Context mContex, String cnMaster) {
        try {

            // Only the active role's master triggers the logout; a null role value throws
            // NullPointerException here, which the catch absorbs.
            if (AppConfig3.getRoleCnMaster().equals(cnMaster)) {
                Intent intent = new Intent();
                intent.setAction("unbind.cxg.logout");
                //发送
                LocalBroadcastManager.getInstance(mContex).sendBroadcast(intent);
                // The role is cleared after sending, so a repeat call for the same master does
                // nothing.
                AppConfig3.setRoleCnMaster("");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /***
     * 初始化下拉框
     */
    public final void initReasonDropdown() {
        // Fixed reasons; the last one, at index 4, is the free-text option handled in onItemClick.
        List<String> data = Arrays.asList("游戏时需要验证不方便", "要卸载后安装新版本【示例应用】",
                "准备用其他设备重新绑定", "总是验证失败", "如有其他原因请输入");

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.textview, data);

        actUnbindReason.setAdapter(adapter);
        actUnbindReason.setThreshold(0); // 输入1个字符就开始匹配
        actUnbindReason.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT); // 下拉框高度
        actUnbindReason.clearFocus();
        actUnbindReason.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFous) {
                // Gaining focus opens the list and closes the password keypad popup.
                if(hasFous)
                {
                    showDropDown();
                    dismissPopup();
                }

            }
        });

        // 设置选择监听器
        actUnbindReason.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                actUnbindReason.clearFocus();
                // Choosing the last entry empties the field and refocuses it so the user can type
                // a reason; the refocus fires the focus listener, which opens the list again.
                if (position == 4)//选择自定义原因的时候，文本清空
                {
                    actUnbindReason.setText("");
                    actUnbindReason.requestFocus();
                }
            }
        });
        // Clicks reopen the list when the field already has focus, because the focus listener
        // fires only when focus changes.
        actUnbindReason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showDropDown();
            }
        });

        ZZBUtil.setupLayout(GlSecurityUnbind.this, R.id.rl_unbind);

    }

    public final void showDropDown(){
        if(actUnbindReason!=null){
            // Posting defers showDropDown to a later main-thread pass, after the current focus or
            // click handling ends.
            actUnbindReason.post(() -> {
                actUnbindReason.showDropDown();
            });
        }

    }

    public final void dismissPopup() {
        // Null until the first key-down creates it.
        if (keyboardPopup != null) {
            keyboardPopup.dismiss();
        }
    }

    @Override
    public void onKbdState(int state) {
    }

    @Override
    public void onKeyDown2(KeyDownEditText et) {
        KeyboardUtil2.hideKeyboard(this);

        // Created once, anchored to llParent, then pointed at whichever edit text raised the
        // event.
        if (keyboardPopup == null) {
            keyboardPopup = new KeyboardPopupWindow(this,  llParent);
        }

        keyboardPopup.setEditText(et);
        keyboardPopup.show();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no child consumes clear the reason field's focus, so tapping the field
        // again fires the focus listener and reopens the list.
        actUnbindReason.clearFocus();

        return super.onTouchEvent(event);
    }
}
