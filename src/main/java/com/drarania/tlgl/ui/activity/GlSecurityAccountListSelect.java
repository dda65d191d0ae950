/*
 * Lists the saved accounts so the user can pick which one an operation applies to; `optType` from
 * the intent decides which operation runs. `initView` starts `loadAccountsAsync`, which fetches a
 * session key on an IO thread and then posts message 20250415; `dispatchMessage` maps that message
 * to `setupRecyclerView`, which builds the list. A tap saves the chosen account into
 * `AccountStore` and then starts the operation, while `onResume` reloads the list into an existing
 * adapter.
 */
package com.drarania.tlgl.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.drarania.tlgl.ui.presenter.GlAccountListSelectPresenter;
import com.drarania.tlgl.utils.ZZBUtil;

import java.util.ArrayList;
import java.util.List;

import com.chad.library.adapter.base.listener.OnItemClickListener;
import io.reactivex.schedulers.Schedulers;

import unnamed.AccountListView;
import unnamed.AccountStore;
import unnamed.ActivityNavigator;
import unnamed.ApiRequests;
import unnamed.CollectionUtils;
import unnamed.FastClickUtils;
import unnamed.HttpCall;
import unnamed.UiUtils;

public class GlSecurityAccountListSelect extends MVPBaseActivity<AccountListView, GlAccountListSelectPresenter> implements AccountListView {
    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;
    @BindView(R.id.no_data_tv)
    public TextView noDataTv;
    public AccountListSelectAdapter accountAdapter;
    /**
     * Replaced by each load from `ZZBUtil`, then cleared and set to null in `onDestroy`, so
     * nothing may use it after destruction.
     */
    public List<AccountBean> accountList = new ArrayList<>();
    public int optType;//1-修改密码，2-账号状态，3-账号授权，4-认证手机
    /**
     * True only when `optType` is 2; it is passed to the adapter when the adapter is created.
     */
    public boolean singleSelect = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_gl_security_account_list_select;
    }

    @Override
    public void handleIntent(@NonNull Intent intent) {
        // Defaults to -1 when the extra is missing, which matches no case below, so a tap only
        // saves the account.
        optType = intent.getIntExtra("opt", -1);
        if (optType == 2) {
            singleSelect = true;
        }
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        setTitleText("选择账号");
        loadAccountsAsync();
    }

    /**
     * Does nothing while `recyclerView` is unbound. The no-data view is set from the list as it
     * stands before this call reloads it.
     */
    public final void setupRecyclerView() {
        if (recyclerView != null) {
            if (noDataTv != null) {
                noDataTv.setVisibility(CollectionUtils.isEmpty(accountList) ? View.VISIBLE : View.GONE);
            }
        } else {
            return;
        }
        accountList = ZZBUtil.loadAccountList(GlSecurityAccountListSelect.this);
        if (accountAdapter == null) {
            // With no accounts, no adapter is created, so a later call can still build one, and
            // `refreshAccounts` only reloads the list until then.
            if (CollectionUtils.isEmpty(accountList)) {
                return;
            }
            recyclerView.setLayoutManager(new LinearLayoutManager(GlSecurityAccountListSelect.this));
            accountAdapter = new AccountListSelectAdapter(GlSecurityAccountListSelect.this, R.layout.list_accountmanage, accountList, singleSelect);
            recyclerView.setAdapter(accountAdapter);
            accountAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                    // The network check comes first, then `FastClickUtils.isFastClick()` drops
                    // repeated taps, so a rejected tap saves nothing.
                    if (!UiUtils.isNetworkAvailable(activity)) {
                        UiUtils.showCommonTip(getSupportFragmentManager(), getResources().getString(R.string.NoteNetwork), "确定");
                        return;
                    } else if (FastClickUtils.isFastClick()) {
                        return;
                    }
                    AccountBean data = (AccountBean) adapter.getItem(position);
                    // The chosen account is saved before the switch, so every branch below runs
                    // after `AccountStore` holds it.
                    AccountStore.setCurrentAccount(data.getAccount(), data.getCnMaster(), data.getBindId());
                    switch (optType) {
                        case 1://修改密码
                            ActivityNavigator.startModifyPass(GlSecurityAccountListSelect.this);
                            break;
                        case 2://账号状态
                            accountOperate("账号状态", 21, AccountStore.getToken());
                            break;
                        case 3://账号授权
                            // All callbacks, including subscription, dismiss loading; the grant
                            // page opens only on a successful response with non-null data,
                            // together with the chosen account name.
                            ApiRequests.listGrant(GlSecurityAccountListSelect.this, data.getCnMaster())
                                    .subscribe(resp -> {
                                            dismissLoading();
                                            if (resp.isSuccess() && resp.getData() != null) {
                                                ActivityNavigator.startGrant(GlSecurityAccountListSelect.this, resp.getData(), data.getAccount());
                                            }
                                    }, throwable -> dismissLoading(), () -> {
                                    }, disposable -> dismissLoading());
                            break;
                        case 4://认证手机
                            accountOperate("认证手机", 10, AccountStore.getToken());
                            break;
                    }
                }
            });
        }
    }

    @Override
    public void dispatchMessage(AtomMsgIDBean msgBean, int action) {
        switch (action) {
            // 27 triggers the inherited refresh; 20250415 is the code that `loadAccountsAsync`
            // posts once the session key arrives; every other code goes to the base class.
            case 27:
                onRefresh();
                break;
            case 20250415:
                setupRecyclerView();
                break;
            default:
                super.dispatchMessage(msgBean, action);
                break;
        }
    }

    @Override
    public void onDestroy() {
        // The list is cleared and nulled before the base teardown runs.
        accountList.clear();
        accountList = null;
        super.onDestroy();
    }

    /**
     * Always reloads the list, but updates the views only once both `recyclerView` and the adapter
     * exist.
     */
    public final void refreshAccounts() {
        accountList = ZZBUtil.loadAccountList(GlSecurityAccountListSelect.this);
        if (recyclerView != null && accountAdapter != null) {
            if (noDataTv != null) {
                noDataTv.setVisibility(CollectionUtils.isEmpty(accountList) ? View.VISIBLE : View.GONE);
            }
            accountAdapter.setList(accountList);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshAccounts();
    }

    public final void loadAccountsAsync() {
        // Runs the request on the IO scheduler; the list is built once `getSessionKey(true)` emits
        // or fails, by posting message 20250415 to `handler`, not by touching views from the IO
        // thread.
        HttpCall.just(1)
                .subscribeOn(Schedulers.io())
                .flatMap(i -> {
                    return ApiRequests.getSessionKey(true);
                })
                .flatMap(bean -> {
                    handler.obtainMessage(20250415).sendToTarget();
                    return HttpCall.just(1);
                })
                .subscribe(i -> {
                }, throwable -> handler.obtainMessage(20250415).sendToTarget());
    }

    @Override
    public void onAccountEvent(int type, String value) {
        // Only the account-status operation reacts, passing the value to the user-right page; the
        // event type is not checked.
        if (2 == optType) {
            ActivityNavigator.startUserRight(this, value);
        }
    }
}
