/*
 * Shows the account-and-security screen as a vertical list whose rows come from the presenter's
 * buildSecurityItems for the current userId. initView builds the list from the userId held at that
 * moment, asks the presenter to loadIdNumber, and sends row clicks to other screens through
 * ActivityNavigator (the cancel row once the account status is back). showToast is the view
 * callback that stores a new userId and rebuilds the rows. A RealAuthEvent received on the main
 * thread calls loadIdNumber again.
 */
package com.drarania.tlgl.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.drarania.tlgl.R;
import com.drarania.tlgl.base.MVPBaseActivity;
import com.drarania.tlgl.common.event.RealAuthEvent;
import com.drarania.tlgl.ui.adapter.PersonSetHomeAdapter;
import com.drarania.tlgl.ui.presenter.GlAccountSecurityPresenter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.chad.library.adapter.base.listener.OnItemClickListener;

import unnamed.AccountStore;
import unnamed.ActivityNavigator;
import unnamed.StringUtils;
import unnamed.UpgradeView;

public class GlAccountSecurityActivity extends MVPBaseActivity<UpgradeView, GlAccountSecurityPresenter> implements UpgradeView {
    @BindView(R.id.recyclerView)
    RecyclerView recy;
    /**
     * Null until showToast first runs. A null or empty value is what lets row 0 open real-name
     * authentication.
     */
    private String userId;
    private PersonSetHomeAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_gl_account_security;
    }

    @Override
    public void showToast(String userId) {
        this.userId = userId;
        // The adapter is only created in initView, so a showToast that arrives earlier just
        // records the id, which initView then uses for the first rows.
        if (adapter != null) {
            adapter.setList(presenter.buildSecurityItems(this, userId));
            adapter.notifyDataSetChanged();
        }
        // This is set every time showToast runs, whether or not the list was refreshed.
        AccountStore.setSecurityLoaded(true);
    }

    /**
     * 实名认证事件后重新加载。
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRealAuthEvent(RealAuthEvent event) {
        if (presenter != null) {
            presenter.loadIdNumber();
        }
    }

    /**
     * 注销账号一行先查账号状态（类型 21），结果到后打开账号注销页。
     */
    @Override
    public void onAccountEvent(int requestCode, String statusCode) {
        if (requestCode == 21) {
            ActivityNavigator.startAccountCancel(this);
        }
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void handleIntent(@NonNull Intent intent) {
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        setTitleText("账号与安全");
        getTitleBar().getImgBack().setVisibility(View.VISIBLE);
        recy.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new PersonSetHomeAdapter(R.layout.layout_set_home_item, presenter.buildSecurityItems(this, userId));
        recy.setAdapter(adapter);
        presenter.loadIdNumber();
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                switch (position) {
                    case 0: {
                        // Row 0 does nothing once a userId is known. Only a null or empty userId
                        // starts real-name authentication.
                        if (!StringUtils.isEmpty(userId)) {
                            return;
                        }
                        ActivityNavigator.startRealAuth(GlAccountSecurityActivity.this);
                        break;
                    }
                    case 1: {
                        accountOperate("认证手机", 10, AccountStore.getToken());
                        break;
                    }
                    case 2: {
                        accountOperate("账号状态", 21, AccountStore.getToken());
                        break;
                    }
                    default:
                        break;
                }
            }
        });
    }

}
