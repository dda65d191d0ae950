/*
 * Shows the result of a scanned QR code and, for codes containing "login", lists the accounts
 * bound on this device so the user can pick one to approve the login. Picking an account makes it
 * current and hands a "mainAccount#qrCode" payload to accountOperate. Replies come back through
 * dispatchMessage, which can show a tip, offer another account after an unbind, or validate the
 * token and then call submitScan. submitScan posts its outcome code to the shared handler, and
 * onAccountEvent closes the screen with a result code that depends on whether the event reported
 * "fail".
 */
package com.drarania.tlgl.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.drarania.tlgl.GlSecurity_Application;
import com.drarania.tlgl.R;
import com.drarania.tlgl.base.MVPBaseActivity;
import com.drarania.tlgl.bean.AtomMsgIDBean;
import com.drarania.tlgl.ui.adapter.ScanSelectAccountAdapter;
import com.drarania.tlgl.ui.presenter.GlActivityScanManagerPresenter;
import com.drarania.tlgl.utils.ZZBUtil;

import java.util.ArrayList;
import java.util.HashMap;

import com.chad.library.adapter.base.listener.OnItemClickListener;
import io.reactivex.schedulers.Schedulers;

import unnamed.ApiRequests;
import unnamed.AccountStore;
import unnamed.AppConfig2;
import unnamed.HttpCall;
import unnamed.LifecycleScope;
import unnamed.ScanManagerView;
import unnamed.ToastUtil;
import unnamed.UiUtils;

public class GlActivityScanManager extends MVPBaseActivity<ScanManagerView, GlActivityScanManagerPresenter> implements ScanManagerView, View.OnClickListener {
    /**
     * Raw scan text from the "QRCode" extra; it is read in initView and later sent after a "#"
     * separator, so it must be set before any item click or submit.
     */
    private String qrCode;

    private RecyclerView recyclerView = null;
    private ScanSelectAccountAdapter adapter = null;
    /**
     * Bound accounts shown in the list; they are reloaded when message 34 arrives, so the "other
     * account" option works from the current set.
     */
    private ArrayList<HashMap<String, Object>> accountList;
    // 已执行过Token校验后再收到93则提示登录失败
    private boolean validating = false;
    /**
     * Selects the request that submitScan sends: 1 sends doCkBind, 2 sends scanLogin, and any
     * other value makes submitScan return without a request.
     */
    private int mode = 0;

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        setTitleText("二维码登录和其他扫描结果页");
        Intent intent = getIntent();
        qrCode = intent.getStringExtra("QRCode");
        if(qrCode.contains("login")){
            // split takes a regex, so the pipe is escaped; for "login|abc" the second field "abc"
            // becomes the description, and a code with no pipe leaves the description empty.
            String[] infoArr = qrCode.split("\\|");
            String describe = "";
            if(infoArr != null && infoArr.length > 1){
                describe = infoArr[1];
            }
            TextView tv_serial_note = findViewById(R.id.tv_serial_note);
            // With no description, the default account-choice hint is shown; otherwise the server
            // message replaces it, a request error falls back to the same hint, and a reply with a
            // non-zero code or no data leaves the text as it is.
            if(TextUtils.isEmpty(describe)){
                tv_serial_note.setText(R.string.login_cy_chose_account);
            }else{
                ApiRequests.getQrCodeMsg(GlActivityScanManager.this,describe)
                        .subscribe(data -> {
            if (data.getCode() == 0 && data.getData() != null) {
                tv_serial_note.setText(data.getData().getMsg());
            }
        }, throwable -> {
            tv_serial_note.setText(R.string.login_cy_chose_account);
        });
            }
            recyclerView = findViewById(R.id.lv_account);
            accountList = ZZBUtil.getBindAccountList(this);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            adapter = new ScanSelectAccountAdapter(R.layout.layout_chat_friendlist_pop_adapter, accountList);
            recyclerView.setAdapter(adapter);
            // The click listener belongs to this adapter instance, so it has to be attached again
            // whenever the adapter is replaced.
            initItemClick();
            AppConfig2.setRegion("");
            AppConfig2.setAppId("");
        }
    }

    private void submitScan(){
        if(mode != 1 && mode != 2){
            return;
        }
        // The mode is wrapped in a stream and subscribed on Schedulers.io(); both
        // requests send the user id plus "id#qrCode", so user 42 scanning "login|abc" sends
        // "42#login|abc".
        HttpCall.just(Integer.valueOf(mode)).subscribeOn(Schedulers.io()).flatMap(Integer -> {
            String myId = GlSecurity_Application.getAppInstance().getGlUser().getCyjId();
            if(Integer.intValue()==1){
                return ApiRequests.doCkBind(myId,myId+"#"+qrCode);
            }else {
                return ApiRequests.scanLogin(myId,myId+"#"+qrCode);
            }
        }).as(LifecycleScope.bind(this)).subscribe(data -> {
            if(data.getRet() == 0){
                    flags= FLAG_FINISH_ON_ERROR;
                    handler.obtainMessage(13, "成功").sendToTarget();
            } else {
                handler.obtainMessage(data.getRet()).sendToTarget();
            }
        });
    }

    private void initItemClick() {
        adapter.setOnItemClickListener(new OnItemClickListener(){
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // The keys LOGINACCOUNT, MAINACCOUNT and BINDID are read from the bound-account
                // map, and the current account is set before the bind starts.
                HashMap<String, Object> map = (HashMap<String, Object>) adapter.getData().get(position);
                AccountStore.setCurrentAccount((String) map.get("LOGINACCOUNT"), (String) map.get("MAINACCOUNT"), (String) map.get("BINDID"));
                startBind((String) map.get("MAINACCOUNT"), qrCode);
            }
        });
    }

    private void startBind(String mainaccount, String code) {
        // Without a network connection, a tip is shown and no operation is started.
        if (!UiUtils.isNetworkAvailable(this)) {
            UiUtils.showCommonTip(getSupportFragmentManager(), getResources().getString(R.string.NoteNetwork),"确定");
            return;
        }
        // Operation type 9 with the payload "mainAccount#qrCode".
        accountOperate("二维码登录", 9, mainaccount + "#" + code);
    }
    @Override
    public void onClick(View v) {
    }

    @Override
    public void onAccountEvent(int type, String obj) {
        // Only the exact string "fail" gives result 5; any other value, null included, gives
        // RESULT_OK (-1).
        if ("fail".equals(obj)) {
            setResult(5);
            finish();
        } else {
            setResult(-1);
            finish();
        }
    }

    @Override
    public void dispatchMessage(AtomMsgIDBean msgIDBean, int wwwMessageID) {
        switch (wwwMessageID) {
            // Message 9 shows the server text in a tip; an exception while showing it is only
            // printed.
            case 9:
                try {
                    UiUtils.showCommonTip(getSupportFragmentManager(), msgIDBean.getMsg(),"确认");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 27:
                break;
            case 34:
                // The accounts are reloaded before the dialog is built, so the negative button
                // appears only when at least one bound account is left.
                accountList = ZZBUtil.getBindAccountList(activity);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getResources().getString(R.string.StrTip));
                builder.setMessage("该账号已解绑...");
                builder.setPositiveButton("重新绑定", new DialogInterface.OnClickListener(){

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        setResult(0);
                        activity.finish();
                    }
                });
                if(accountList != null && accountList.size() > 0){
                    builder.setNegativeButton("其他账号", new DialogInterface.OnClickListener(){

                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            // A fresh adapter over the reloaded list replaces the old one, so the
                            // item click listener is attached again.
                            recyclerView.setLayoutManager(new LinearLayoutManager(GlActivityScanManager.this));
                            adapter = new ScanSelectAccountAdapter(R.layout.layout_chat_friendlist_pop_adapter, accountList);
                            recyclerView.setAdapter(adapter);
                            initItemClick();
                        }
                    });
                }
                builder.create().show();
                break;
            case 93:
                 if(validating){
                     ToastUtil.show("登录失败");
                     return;
                 }
                // The token check runs first; for ret 50 or 65 the ret is posted to the handler
                // and the thrown exception ends the stream so submitScan is skipped, while any
                // other ret goes on to submitScan.
                HttpCall.just(Integer.valueOf(1)).subscribeOn(Schedulers.io()).flatMap(s -> {
                    return ApiRequests.validateToken();
                }).flatMap(data -> {
                    // Set as soon as any validateToken reply arrives, even a failing one, so a
                    // later 93 only shows the toast and starts no second check.
                    validating = true;
                    if (data.getRet() == 50 || data.getRet() == 65) {
                        handler.obtainMessage(data.getRet(), data.getMsg()).sendToTarget();
                        throw new IllegalStateException(this + " 登录 validateToken fail");
                    } else {
                        return HttpCall.just(data);
                    }
                }).as(LifecycleScope.bind(this)).subscribe(data -> {
                    submitScan();
                });
                break;
            default:
                // Other codes fall back to the base activity's handling.
                super.dispatchMessage(msgIDBean, wwwMessageID);
        }
    }

    @Override
    public void handleIntent(@NonNull Intent intent) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_scanmanager;
    }
}
