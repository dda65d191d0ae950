/*
 * Lists the accounts bound to the user and lets them open one or bind a new one. initView
 * registers a local broadcast receiver and starts a background session-key request; when that
 * request finishes it posts message 20250415. That message, the receiver's message 26 and every
 * onResume all reload the list from the presenter. Tapping the title bar's right text asks the
 * presenter for account status, and its reply comes back through onAtomResult or onAtomError as
 * handler messages. dispatchMessage then either shows the bind-limit tip or opens the bind screen.
 * Tapping a row makes that account the selected one if it is not already, then opens its detail
 * page.
 */
package com.drarania.tlgl.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.drarania.tlgl.R;
import com.drarania.tlgl.base.MVPBaseActivity;
import com.drarania.tlgl.bean.AccountBean;
import com.drarania.tlgl.bean.AtomMsgIDBean;
import com.drarania.tlgl.bean.AtomRetBean;
import com.drarania.tlgl.ui.adapter.AccountListSelectAdapter;
import com.drarania.tlgl.ui.presenter.GlSecurityAccountListPresenter;

import java.util.ArrayList;
import java.util.List;

import com.chad.library.adapter.base.listener.OnItemClickListener;
import io.reactivex.schedulers.Schedulers;

import unnamed.ActivityNavigator;
import unnamed.ApiRequests;
import unnamed.AppConfig3;
import unnamed.AccountStore;
import unnamed.AtomResultView;
import unnamed.CollectionUtils;
import unnamed.HttpCall;
import unnamed.UiUtils;

public class GlSecurity_AccountList extends MVPBaseActivity<AtomResultView, GlSecurityAccountListPresenter> implements AtomResultView, View.OnClickListener {
    @BindView(R.id.recyclerView)
    RecyclerView recy;
    @BindView(R.id.no_data_tv)
    TextView noDataTv;
    /**
     * Created on the first list load that finds the views bound, then reused; later loads only
     * pass it the new list.
     */
    private AccountListSelectAdapter selectAdapter;
    private AccountStatusReceiver statusReceiver;

    /**
     * Each refreshAccountList replaces this reference instead of refilling it, so row clicks and
     * the bind-limit check always read the latest loaded list.
     */
    private List<AccountBean> accounts = new ArrayList<>();

    public GlSecurity_AccountList() {
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_gl_account_list;
    }

    @Override
    public void handleIntent(@NonNull Intent intent) {
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        setTitleText("账号列表");
        TextView tvRight = getTitleBar().getTvRight();
        tvRight.setText("绑定新账号");
        registerStatusReceiver();
        tvRight.setOnClickListener(this);
        tvRight.setTextColor(this.getResources().getColor(R.color.new_color_orange));
        refreshAccountStatus();
    }


    private void refreshAccountStatus() {
        // Runs on the io scheduler. The first step calls getSessionKey(true), and once it emits,
        // the second step posts message 20250415. That hands the list reload to dispatchMessage
        // instead of doing it on the io thread.
        HttpCall.just(1)
                .subscribeOn(Schedulers.io())
                .flatMap(integer -> {
                    return ApiRequests.getSessionKey(true);
                })
                .flatMap(stringBaseRet -> {
                    handler.obtainMessage(20250415).sendToTarget();
                    return HttpCall.just(1);
                })
                .subscribe();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshAccountList();
    }

    private void refreshAccountList() {
        // The views are set by the ViewBinding class and cleared on unbind, so a reload before
        // binding or after unbinding does nothing.
        if (recy == null || noDataTv == null) return;
        accounts.clear();
        // The no-data text becomes visible when the presenter returns an empty list and is hidden
        // otherwise.
        accounts = presenter.loadAccounts(this);
        if (noDataTv != null) {
            noDataTv.setVisibility(CollectionUtils.isEmpty(accounts) ? View.VISIBLE : View.GONE);
        }
        // Only the first load sets the layout manager and the click listener, so the listener is
        // attached exactly once.
        if (selectAdapter == null) {
            recy.setLayoutManager(new LinearLayoutManager(this));
            selectAdapter = new AccountListSelectAdapter(this, R.layout.list_accountmanage, accounts, true);
            recy.setAdapter(selectAdapter);
            setupItemClick();
        } else {
            selectAdapter.setList(accounts);
            selectAdapter.notifyDataSetChanged();
        }
    }

    private void setupItemClick() {
        selectAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter,
                                    @NonNull View view, int position) {
                // Without a network connection only a tip is shown, and nothing is saved or
                // opened.
                if (!UiUtils.isNetworkAvailable(GlSecurity_AccountList.this)) {
                    UiUtils.showCommonTip(getSupportFragmentManager(), getResources().getString(R.string.NoteNetwork), "确认");
                    return;
                }
                // The position is checked against the current list, which a reload may have
                // replaced or shortened since the row was drawn.
                if (accounts != null && accounts.size() > position) {

                    AccountBean accountBean = accounts.get(position);
                    String cnMaster = accountBean.getCnMaster();
                    String currentCnMaster = AccountStore.getCurrentCnMaster();
                    // equals is called on the row's cnMaster, so every loaded account needs a
                    // non-null cnMaster. If it matches the stored current one, the detail page
                    // opens with no store writes.
                    if (cnMaster.equals(currentCnMaster)) {
                        // 如果点击的是当前账号,则直接进入账号详情
                        // 否则先进行选择账号操作
                        ActivityNavigator.startAccountDetail(GlSecurity_AccountList.this, accountBean);
                        return;
                    }
                    String bindId = accountBean.getBindId();
                    // The tapped account becomes the selected one: account, cnMaster and bindId
                    // are stored, the UA flag is set to false, and the UC flag is set to true
                    // under the bindId key. The detail page opens only after these writes.
                    AccountStore.setCurrentAccount(accountBean.getAccount(), cnMaster, bindId);
                    getDbLogic().getDb().execute(getResources().getString(R.string.StrSqKeyUAChecked), new Object[]{false});
                    getDbLogic().getDb().execute(getResources().getString(R.string.StrSqKeyUCChecked), new Object[]{true, bindId});
                    ActivityNavigator.startAccountDetail(GlSecurity_AccountList.this, accountBean);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_title_bar_right) {
            if (!UiUtils.isNetworkAvailable(this)) {
                UiUtils.showCommonTip(getSupportFragmentManager(), getResources().getString(R.string.NoteNetwork), "确认");
                return;
            }
            // The outcome arrives later through onAtomResult or onAtomError.
            presenter.checkAccountStatus();
        }
    }

    @Override
    public void onAtomResult(AtomRetBean atomRetBean) {
        // The server's return code becomes the message's what and its text the obj. So ret 26
        // reloads the list, ret 27 closes the screen, and any other code goes to the base class.
        handler.obtainMessage(atomRetBean.getRet(), atomRetBean.getMsg()).sendToTarget();
    }

    @Override
    public void onAtomError() {
        // This is the path that leads to binding a new account: dispatchMessage checks the bind
        // limit before opening the bind screen.
        handler.obtainMessage(180418).sendToTarget();
    }

    @Override
    public void dispatchMessage(AtomMsgIDBean msgIDBean, int what) {
        switch (what) {
            case 20250415:
                refreshAccountList();
                break;
            case 180418:
                int bindCount = AppConfig3.getBindCount();
                // Example: with a bind count of 3 and 3 listed accounts, the tip is the two
                // strings joined around "3". With 2 accounts, the bind screen opens instead.
                if (accounts != null && accounts.size() >= bindCount) {
                    String s = getResources().getString(R.string.StrNewRet14_1) + bindCount + getResources().getString(R.string.StrNewRet14_2);
                    UiUtils.showCommonTip(getSupportFragmentManager(), s, "确定");
                } else {
                    ActivityNavigator.startActiveBind(this, false);
                }
                break;
            case 26:
                refreshAccountList();
                break;
            case 27:
                finish();
                break;
            default:
                super.dispatchMessage(msgIDBean, what);
        }
    }

    private void registerStatusReceiver() {
        statusReceiver = new AccountStatusReceiver();
        IntentFilter intentFilter = new IntentFilter("com.ixraro.check.accStatus");
        LocalBroadcastManager.getInstance(this).registerReceiver(statusReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        if (statusReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(statusReceiver);
            statusReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * Every broadcast, whatever its extras, only posts message 26, so the reload runs through
     * dispatchMessage.
     */
    public class AccountStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            handler.obtainMessage(26).sendToTarget();
        }
    }

}
