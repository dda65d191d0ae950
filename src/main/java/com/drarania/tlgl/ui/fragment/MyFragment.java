/*
 * Shows the signed-in user's profile header, with nickname, phone, sex and auth icons, above a
 * menu list built by MyPresenter. initView and onResume redraw from the app's cached GL and XMPP
 * user objects. When the user checks pass and the network is up, fetchUserInfo pulls fresh profile
 * data, stores it and sends a result code through MyHandler. handleCallbackCode then redraws,
 * shows a toast or tip, or starts a restart, depending on that code.
 */
package com.drarania.tlgl.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.drarania.tlgl.R;
import com.drarania.tlgl.base.MVPBaseFragment;
import com.drarania.tlgl.bean.GlUserBean;
import com.drarania.tlgl.bean.XmppUserBean;
import com.drarania.tlgl.ui.adapter.MyFragmentAdapter;
import com.drarania.tlgl.ui.presenter.MyPresenter;

import java.lang.ref.WeakReference;

import com.chad.library.adapter.base.listener.OnItemClickListener;

import unnamed.UiUtils;
import unnamed.ThreadPoolHolder;
import unnamed.ToastUtil;
import unnamed.IntValueUtils;
import unnamed.ActivityNavigator;
import unnamed.MyView;
import unnamed.ApiRequests;
import unnamed.StringUtils;

public class MyFragment extends MVPBaseFragment<MyView, MyPresenter> implements MyView, View.OnClickListener {

    @BindView(R.id.tv_my_cyjName)
    public TextView tvCyjName;
    @BindView(R.id.tv_my_cyjAcc)
    public TextView tvCyjUser;
    @BindView(R.id.tv_my_cyjAcc_img)
    public ImageView tvMyCyjAccImg;
    @BindView(R.id.iv_myImg)
    public ImageView ivMyHead;
    @BindView(R.id.rl_myInfo)
    public RelativeLayout rlMyinfo;
    @BindView(R.id.iv_sex)
    public ImageView ivSex;
    @BindView(R.id.lv_myinfo)
    public RecyclerView lvMyinfo;
    @BindView(R.id.iv_auth)
    public ImageView ivAuth;

    /**
     * Created in initView; fetchUserInfo's subscriber sends messages to it, so it must exist
     * before a fetch starts.
     */
    public MyHandler handler = null;
    public MyFragmentAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my;
    }

    @Override
    public void initArguments(Bundle bundle) {

    }

    @Override
    public void initView(@NonNull View view, @Nullable Bundle savedInstanceState) {
        this.handler = new MyHandler(this);

        this.rlMyinfo.setOnClickListener(this::onClick);

        lvMyinfo.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        initInfoList();

        refreshUserView();

        // checkUserInfo runs first and may already navigate to login or profile setup; the fetch
        // happens only when it returns true and the network is available.
        if (this.checkUserInfo() && UiUtils.isNetworkAvailable(this.getContext())) {
            // 获取用户应用资料
            this.fetchUserInfo();
        }

        // 获取用户基础信息
        XmppUserBean xubTmp = this.app.getXmppUser();
        if (null != xubTmp) {
            xubTmp.getUserHead();
        }
        ivMyHead.setImageResource(R.drawable.default_head);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_myInfo) {
            ActivityNavigator.startPersonSetHome(this.getActivity());
        }
    }

    @Override
    public long getStatPageId() {
        return 400001;
    }

    /**
     * Removes queued result messages so none reach a destroyed fragment, and cancels any toast
     * still showing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }

        ToastUtil.cancel();
    }

    /**
     * Redraws on every resume. An empty nickname shows the default name instead of the full user
     * view, and the phone row and its icon appear only when the phone is non-empty. The menu is
     * rebuilt with a fresh adapter.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (null != this.app) {
            XmppUserBean xubTmp = app.getXmppUser();
            String account = xubTmp != null ? xubTmp.getNickName() : "";
            if (StringUtils.isEmpty(account)) {
                this.tvCyjName.setText(getResources().getString(R.string.acc_defult));
            } else {
                this.refreshUserView();
            }

            GlUserBean glTmp = app.getGlUser();
            if ((glTmp != null) && (!StringUtils.isEmpty((glTmp.getPhone())))) {
                this.tvCyjUser.setVisibility(View.VISIBLE);
                this
                        .tvCyjUser
                        .setText((glTmp.getPhone()));
                this.tvMyCyjAccImg.setVisibility(View.VISIBLE);
            } else {
                this.tvCyjUser.setVisibility(View.GONE);
                this.tvMyCyjAccImg.setVisibility(View.GONE);
            }

            initInfoList();

        }
    }

    /**
     * 检查用户信息
     */
    public final Boolean checkUserInfo() {
        // Checks the GL cyjId first and then the XMPP nickname, treating a missing user object as
        // empty. The first failure opens login or the user-info screen, both with mode 2, and
        // returns false.
        GlUserBean glUser = app.getGlUser();
        String cyjId = glUser == null ? "" : glUser.getCyjId();

        if (TextUtils.isEmpty(cyjId)) {
            // 登陆
            ActivityNavigator.startLoginFrom(this.getActivity(), 2);
            return false;
        }

        XmppUserBean xmppUser = app.getXmppUser();
        String name = xmppUser != null ? xmppUser.getNickName() : "";

        if (TextUtils.isEmpty(name)) {
            ActivityNavigator.startCyjUserInfo(this.getActivity(), 2);
            return false;
        }

        return true;
    }

    /**
     * 初始化信息列表
     */
    public final void initInfoList() {
        // A new adapter is built from the presenter's menu items on every call, and context must
        // be an Activity for the cast. Only positions 0 and 1 navigate; taps on other rows do
        // nothing.
        adapter = new MyFragmentAdapter(R.layout.list_my, presenter.getMenuItems((Activity) context));
        lvMyinfo.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int position) {
                switch (position) {
                    case 0:
                        ActivityNavigator.startAccountList(MyFragment.this.getMvpActivity());
                        break;

                    case 1:
                        ActivityNavigator.startMyInfoSet(MyFragment.this.getMvpActivity());
                        break;
                }
            }
        });
    }

    /**
     * 获取用户信息设置
     */
    public final void fetchUserInfo() {
        // The user id is "cyj_" plus the cyjId, so cyjId 1001 queries cyj_1001; getGlUser must be
        // non-null, which checkUserInfo ensures on the initView path. Code 27 saves the user to
        // the database when dbLogic is present, replaces the app's XMPP user and sends 27 with
        // empty text. Any other code is forwarded with its message, so 13 becomes a toast.
        ApiRequests.queryUserInfoWithDefault(this, "cyj_" + this.app.getGlUser().getCyjId(), "1").subscribe(result -> {
            if (result.getRet() == 27) {
                XmppUserBean xubTmp = (XmppUserBean) result.getStrewObj();
                if (this.dbLogic != null) {
                    this.dbLogic.updatePhoneChange(this.app.getGlUser().getCyjId(), xubTmp,
                            0);
                }
                this.app.setXmppUser(xubTmp);
                this.handler.obtainMessage(27, "").sendToTarget();
            } else {
                this.handler.obtainMessage(result.getRet(), result.getMsg()).sendToTarget();
            }
        });
    }

    /**
     * 刷新用户信息显示
     */
    public void refreshUserView() {
        // Returns without changes when there is no app or XMPP user, leaving the views as they
        // were.
        if (null == this.app) {
            return;
        }

        XmppUserBean xubTmp = this.app.getXmppUser();
        if (null == xubTmp) {
            return;
        }

        this.tvCyjName.setText(xubTmp.getNickName());
        if (IntValueUtils.isFlagSet(xubTmp.getAuth(), -1)) {
            this.ivAuth.setVisibility(View.VISIBLE);
        } else {
            this.ivAuth.setVisibility(View.GONE);
        }
        // Any sex value other than "1", including null, shows the girl icon.
        if ("1".equals(xubTmp.getSex())) {
            this.ivSex.setImageResource(R.drawable.df_boy);
        } else {
            this.ivSex.setImageResource(R.drawable.df_girl);
        }
    }

    /**
     * Dispatches result codes from MyHandler. 27 redraws the profile and rebuilds the menu, 13
     * shows str as a toast, 9 shows a tip with a confirm button, and 50 runs clearLoginData on the
     * thread pool while the restart dialog shows. Other codes are ignored.
     */
    public void handleCallbackCode(String str, int what) {
        switch (what) {
            case 27:// 用户资料已更新
                XmppUserBean xubTmp = this.app.getXmppUser();
                this.refreshUserView();
                if (null != xubTmp) {
                    xubTmp.getUserHead();
                }
                this.initInfoList();
                break;

            case 13:// 提示信息
                ToastUtil.show(str);
                break;

            case 9:// 提示对话框
                UiUtils.showCommonTip(this.getChildFragmentManager(), str, "确认");
                break;
            case 50:// 重启对话框
                ThreadPoolHolder.getInstance().execute(UiUtils::clearLoginData);
                UiUtils.showRestartDialog(this.getActivity());

                break;
            default:

                break;
        }
    }

    /**
     * Holds the fragment weakly so queued results do not keep it reachable. msg.obj is cast to
     * String, and any exception from the cast or from handling is printed instead of being
     * rethrown.
     */
    public static class MyHandler extends Handler {

        public WeakReference<MyFragment> fragmentRef;

        public MyHandler(MyFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            MyFragment fragment = this.fragmentRef.get();
            if (null != fragment) {
                try {
                    fragment.handleCallbackCode((String) msg.obj, msg.what);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }
}
