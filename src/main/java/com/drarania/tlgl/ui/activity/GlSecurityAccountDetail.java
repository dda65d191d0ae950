/*
 * Shows one account's details with a four-row option list whose first row reflects the account's
 * status and whose rows lead to the status, grant, phone-verification and password pages. The
 * status is read by `getDbLogic().getAccStatus` using `AccountStore.getAccountId()`, first in
 * `initOptions` and again on every `onResume`. It is mapped to the first row's text, and that text
 * is updated again whenever `onAccountEvent` receives type 21. `initView` must run before
 * `onResume` and before any account event, because it creates `handler5`, `optionItems` and
 * `optAdapter`, which those methods use.
 */
package com.drarania.tlgl.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.drarania.tlgl.R;
import com.drarania.tlgl.base.MVPBaseActivity;
import com.drarania.tlgl.bean.AccountBean;
import com.drarania.tlgl.bean.TwoStringThreeInt;
import com.drarania.tlgl.ui.adapter.SetInfoListAdapter;
import com.drarania.tlgl.ui.presenter.GlAccountDetailPresenter;
import com.drarania.tlgl.ui.view.ListViewInScrollView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import com.chad.library.adapter.base.listener.OnItemClickListener;

import unnamed.AccountDetailView;
import unnamed.AccountStore;
import unnamed.ActivityNavigator;
import unnamed.ApiRequests;
import unnamed.CollectionUtils;
import unnamed.UiUtils;

public class GlSecurityAccountDetail extends MVPBaseActivity<AccountDetailView, GlAccountDetailPresenter>
        implements AccountDetailView, View.OnClickListener {
    /**
     * Set from the intent extra "bean" and may be null; `initView` reads `getAccount()` from it
     * with no check, so this screen needs the extra to be present.
     */
    public AccountBean accountBean;
    @BindView(R.id.tv_account)
    public TextView tvAccount;
    @BindView(R.id.ll_addRole)
    public View vAddRole;
    @BindView(R.id.ll_RoleList)
    public View vRoleList;
    @BindView(R.id.ll_zone)
    public View vZone;
    @BindView(R.id.lv_opt_list)
    public ListViewInScrollView lvOpt;
    @BindView(R.id.bt_unbind)
    public Button btUnbind;
    public ArrayList<TwoStringThreeInt> optionItems;
    public SetInfoListAdapter optAdapter;
    /**
     * Status code driving the first row's text: "0" gives "", "1" gives "停权", and "2" or "3" gives
     * "封停"; any other value leaves the previous text in place.
     */
    public String accStatus = "0";

    @Override
    public int getLayoutId() {
        return R.layout.activity_gl_account_detail;
    }

    @Override
    public void handleIntent(@NonNull Intent intent) {
        // If the extra is missing, `accountBean` stays null and `accStatus` keeps its default "0".
        accountBean = (AccountBean) intent.getSerializableExtra("bean");
        if (accountBean != null) {
            // Only lasts until `initOptions` and `onResume` overwrite it with the value stored in
            // the database.
            accStatus = accountBean.getAccStatus();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        dismissLoading();
        // Re-read on every resume so a status changed on another page shows here; the key is the
        // account id from `AccountStore`, not from `accountBean`.
        accStatus = getDbLogic().getAccStatus(AccountStore.getAccountId());
        // Guards the `get(0)` below against a list that is not built yet or is empty, which would
        // otherwise throw.
        if (CollectionUtils.isEmpty(optionItems)) {
            return;
        }
        // Same mapping as `initOptions`; for example, a stored "3" sets the row to "封停".
        if ("0".equals(accStatus)) {
            optionItems.get(0).setsString("");
        } else if ("1".equals(accStatus)) {
            optionItems.get(0).setsString("停权");
        } else if ("2".equals(accStatus) || "3".equals(accStatus)) {
            optionItems.get(0).setsString("封停");
        }
        optAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAccountEvent(int type, String value) {
        // Posting to `handler5` runs the update on the thread whose looper the handler was created
        // on; `handler5` is created in `initView`, and an event arriving before that would hit a
        // null reference.
        handler5.post(() -> {
            // 21: account status page result
            if (type == 21) {
                // The delivered value replaces `accStatus` before the mapping below, so the
                // user-right page started afterwards receives the new status.
                accStatus = value;
                if ("0".equals(value)) {
                    optionItems.get(0).setsString("");
                } else if ("1".equals(accStatus)) {
                    optionItems.get(0).setsString("停权");
                } else if ("2".equals(accStatus) || "3".equals(accStatus)) {
                    optionItems.get(0).setsString("封停");
                }
                optAdapter.notifyDataSetChanged();
                ActivityNavigator.startUserRight(this, accStatus);
            }
            // Events of any other type only redraw the list.
            optAdapter.notifyDataSetChanged();
        });
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        setTitleText("账号详情");
        // Dereferences `accountBean`, so a missing "bean" extra fails here.
        tvAccount.setText("账号：" + accountBean.getAccount());
        vAddRole.setOnClickListener(this);
        vZone.setOnClickListener(this);
        btUnbind.setOnClickListener(this);
        handler5 = new ActivityHandler(this);
        // Must run before the adapter is created, because the adapter is handed `optionItems` and
        // would otherwise receive null.
        initOptions();
        lvOpt.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        this.optAdapter = new SetInfoListAdapter(activity, R.layout.layout_moresetlistitem, optionItems);
        lvOpt.setAdapter(optAdapter);
        optAdapter.setList(optionItems);
        optAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Every row checks the network first; with no network, only a tip is shown and
                // nothing else happens.
                if (!UiUtils.isNetworkAvailable(activity)) {
                    UiUtils.showCommonTip(getSupportFragmentManager(), getResources().getString(R.string.NoteNetwork), "确认");
                    return;
                }
                // Positions follow the order in which `initOptions` adds rows, so reordering or
                // inserting rows means updating this switch.
                switch (position) {
                    case 0:
                        // Code 21 is the same type that `onAccountEvent` checks to update the
                        // status row and open the user-right page.
                        accountOperate("账号状态", 21, AccountStore.getToken());
                        break;
                    case 1:
                        if (accountBean == null) {
                            return;
                        }
                        // The last lambda shows loading when the request is subscribed, and
                        // success or error dismisses it; the grant page opens only when the
                        // response succeeds with non-null data, passing it as "data" together with
                        // the account name as "account".
                        ApiRequests.listGrant(GlSecurityAccountDetail.this, accountBean.getCnMaster())
                                .subscribe(resp -> {
                                    if (resp.isSuccess() && resp.getData() != null) {
                                        Intent intent = new Intent(GlSecurityAccountDetail.this, GlAccountGrantActivity.class);
                                        intent.putExtra("data", resp.getData());
                                        intent.putExtra("account", accountBean.getAccount());
                                        GlSecurityAccountDetail.this.startActivity(intent);
                                    }
                                    dismissLoading();
                                }, throwable -> dismissLoading(), () -> {
                                }, disposable -> showLoading());
                        break;
                    case 2:
                        // Code 10 has no branch in `onAccountEvent`, so its result only triggers a
                        // list redraw there.
                        accountOperate("认证手机", 10, AccountStore.getToken());
                        break;
                    case 3:
                        ActivityNavigator.startModifyPass(GlSecurityAccountDetail.this);
                        break;
                }
            }
        });
    }

    /**
     * Shows a loading indicator that is dismissed in `onResume`, which follows `initView`. It
     * rebuilds the list from scratch, and only the first row carries status text; the other three
     * start with an empty second string.
     */
    public final void initOptions() {
        showLoading();
        accStatus = getDbLogic().getAccStatus(AccountStore.getAccountId());
        optionItems = new ArrayList<>();
        // For example, with `accStatus` "1" this row's second string becomes "停权" before it is
        // added.
        TwoStringThreeInt b = new TwoStringThreeInt("账号状态", "", 0, 1, 0);
        if ("0".equals(accStatus)) {
            b.setsString("");
        } else if ("1".equals(accStatus)) {
            b.setsString("停权");
        } else if ("2".equals(accStatus) || "3".equals(accStatus)) {
            b.setsString("封停");
        }
        optionItems.add(b);

        b = new TwoStringThreeInt("账号授权", "", 0, 1, 0);
        optionItems.add(b);
        b = new TwoStringThreeInt("认证手机", "", 0, 1, 0);
        optionItems.add(b);
        b = new TwoStringThreeInt("修改密码", "", 0, 1, 0);
        optionItems.add(b);
    }

    /**
     * Every message delivered through `handler5` dismisses loading; `msg.obj` must be a String or
     * null, or the cast throws.
     */
    public void handleHandlerMessage(Message msg) {
        dismissLoading();
        String str = (String) msg.obj;
        int what = msg.what;
    }

    /**
     * Null until `initView` assigns it.
     */
    public ActivityHandler handler5;

    /**
     * Static, and holding only a weak reference, so queued messages do not keep the activity
     * alive; messages arriving after the activity is collected are dropped.
     */
    public static class ActivityHandler extends Handler {
        public WeakReference<GlSecurityAccountDetail> activityRef;

        public ActivityHandler(GlSecurityAccountDetail activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            GlSecurityAccountDetail activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.handleHandlerMessage(msg);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the unbind page with the current `accountBean`, which may be null if the
            // intent carried no bean.
            case R.id.bt_unbind:
                ActivityNavigator.startUnbind(GlSecurityAccountDetail.this, accountBean);
                break;
        }
    }

}
