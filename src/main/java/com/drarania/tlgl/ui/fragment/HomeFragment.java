/*
 * Drives the home screen: a refresh list whose inflated header shows a six-digit code, a
 * one-minute countdown bar, a tool grid, a scan entry and a shaking message icon. HomePresenter
 * pushes codes and remaining time through showDynamicCode and showRemainingTime, which post onto
 * HomeHandler so the views change on the main thread. onResume first vets the signed-in user, then
 * reloads the selected account from the local database, publishes it to AccountStore and asks the
 * presenter for data. onAttach must run before any presenter callback because it creates the
 * handler, and onDestroy stops the presenter, closes the database and drops pending posts.
 */
package com.drarania.tlgl.ui.fragment;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.drarania.tlgl.R;
import com.drarania.tlgl.base.MVPBaseFragment;
import com.drarania.tlgl.common.event.AQMsgEvent;
import com.drarania.tlgl.common.sqLite.DBLogic;
import com.drarania.tlgl.ui.activity.GlSecurity_CyjUserInfo;
import com.drarania.tlgl.ui.adapter.GameGeneralTools;
import com.drarania.tlgl.ui.adapter.HomePageAdapter;
import com.drarania.tlgl.ui.presenter.HomePresenter;
import com.drarania.tlgl.ui.view.CommRefreshHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.CameraPermissions;
import unnamed.DialogHelper;
import unnamed.ToastUtil;
import unnamed.ScreenUtils;
import unnamed.ActivityNavigator;
import unnamed.HomeView;
import unnamed.ProceedCallback;
import unnamed.PermissionUtils;
import unnamed.AppConfig3;
import unnamed.AccountStore;

/**
 * Acts as its own HomeView for the presenter, as the click listener for the scan row, and as a
 * OnRefreshListener whose onRefresh asks the presenter to redraw.
 */
public class HomeFragment extends MVPBaseFragment<HomeView, HomePresenter> implements HomeView, OnRefreshListener, View.OnClickListener {


    @BindView(R.id.refresh_layout)
    public SmartRefreshLayout refreshLayout;
    @BindView(R.id.refresh_header)
    public CommRefreshHeader refreshHeader;
    @BindView(R.id.listBodyView)
    public RecyclerView listBodyView;


    /**
     * 头布局数据
     */
    public TextView[] digitViews;
    /**
     * Holds the last code shown, one decimal digit per slot; showDynamicCode fills it even when
     * the matching TextView is hidden.
     */
    public int[] digits = new int[6];
    public TextView timeText;
    public ProgressBar pwdProgressBar;
    public ObjectAnimator progressAnimator;
    public View headerView;
    public ImageView msgImage;
    public ObjectAnimator rotateAnimator;
    /**
     * Created in onAttach and null until then, so showDynamicCode and showRemainingTime must not
     * be called before attach.
     */
    public HomeHandler handler = null;

    public RecyclerView toolsView;
    public LinearLayout sweepCodeLayout;
    public HomePageAdapter homePageAdapter;

    public String account;
    public String bindId;


    /**
     * Limits the user checks in onResume to the first resume; later resumes go straight to account
     * loading.
     */
    public boolean firstResume = true;
    /**
     * Set from the selected row by loadAccount and passed to AccountStore together with account
     * and bindId.
     */
    public String mainAccount = "";

    /**
     * Holds the fragment weakly so a queued message does not keep it reachable; once the fragment
     * has been collected, messages are dropped.
     */
    public static class HomeHandler extends Handler {
        public WeakReference<HomeFragment> fragmentRef;

        public HomeHandler(HomeFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            HomeFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            fragment.onMessage(msg);
        }
    }

    /**
     * Maps the tag set on a tool item to the mode passed to startAccountListSelect; for example,
     * tag 9252 opens the list with mode 2, and any other tag is ignored. The tag must be an
     * Integer because it is unboxed directly.
     */
    public final void forwardToolClick(View v) {
        int id = (int) v.getTag();
        switch (id) {
            case 9251:
                ActivityNavigator.startAccountListSelect(getActivity(), 4);
                break;
            case 9252:
                ActivityNavigator.startAccountListSelect(getActivity(), 2);
                break;
            case 9253:
                ActivityNavigator.startAccountListSelect(getActivity(), 1);
                break;
            case 925:
                ActivityNavigator.startAccountListSelect(getActivity(), 3);
                break;
            default:
                break;
        }
    }

    /**
     * Reads the first row returned by the checked-account query and copies its login account, bind
     * id and main account columns; each column is found through DBLogic.columnIdOf and then
     * resolved by name. With no row, account becomes empty and AccountStore is cleared. Any
     * exception is printed and swallowed, and the fields keep whatever they already held.
     */
    public void loadAccount() {
        try {
            Cursor cur = this.dbLogic.getDb().query(getResources().getString(R.string.StrSqKeySChecked), null);
            if (cur.moveToNext()) {
                this.account = cur.getString(cur.getColumnIndexOrThrow(cur.getColumnName(DBLogic
                        .columnIdOf(DBLogic.DBColumnIdName.LoginAccountS
                                .getColumnName()))));
                this.bindId = cur.getString(cur
                        .getColumnIndexOrThrow(cur.getColumnName(DBLogic
                                .columnIdOf(DBLogic.DBColumnIdName.BindIdS
                                        .getColumnName()))));
                this.mainAccount = cur
                        .getString(cur
                                .getColumnIndexOrThrow(cur.getColumnName(DBLogic
                                        .columnIdOf(DBLogic.DBColumnIdName.MainAccountS
                                                .getColumnName()))));

                // Semicolons are stripped before publishing, so "abc;" becomes "abc"; bindId and
                // mainAccount are passed through unchanged.
                this.account = this.account.replace(";", "");
                AccountStore.setCurrentAccount(this.account, this.mainAccount, this.bindId);
            } else {
                this.account = "";
                AccountStore.setCurrentAccount("", "", "");
            }

            if (cur != null) {
                cur.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds a new animator only when none is running, so repeated show events do not stack
     * shakes. The fourteen keyframes swing ±30° through the first seven steps and hold 0° for the
     * last six, so each 2 s loop shakes for roughly half its time and then rests, repeating until
     * stopRotateAnimation.
     */
    public final void startRotateAnimation() {
        if (rotateAnimator == null || !rotateAnimator.isRunning()) {
            rotateAnimator = ObjectAnimator.ofFloat(msgImage, "rotation", 0f, 30f, -30f, 30f, -30f, 30f, -30f, 0f, 0f, 0f, 0f, 0f, 0f, 0f);
            rotateAnimator.setDuration(2000);
            rotateAnimator.setRepeatMode(ValueAnimator.RESTART); // 设置重复模式
            rotateAnimator.setRepeatCount(ValueAnimator.INFINITE); // 设置重复次数，INFINITE表示无限循环
            rotateAnimator.setInterpolator(new AccelerateDecelerateInterpolator()); // 设置加速减速插值器
            rotateAnimator.start(); // 开始动画
        }
    }

    /**
     * Does nothing when refreshLayout is null, so it can also run from onDestroy.
     */
    @Override
    public void finishRefresh() {
        if (this.refreshLayout != null) {
            this.refreshLayout.finishRefresh();
        }

    }

    /**
     * Needs at least six characters, and the first six must be decimal digits because each one
     * goes through Integer.parseInt; extra characters are ignored, so "4821907" shows 4 8 2 1 9 0.
     * The update is posted to the handler, and afterwards the countdown bar restarts through
     * updateProgress(true).
     */
    @Override
    public void showDynamicCode(String fullOtp) {
        if (!TextUtils.isEmpty(fullOtp) && fullOtp.length() >= 6) {
            handler.post(() -> {
                for (int i = 0; i < 6; ++i) {
                    digits[i] = Integer.parseInt(String.valueOf(fullOtp.charAt(i)));
                    // Hidden digit views keep their old text, while digits still records the new
                    // value.
                    if (digitViews != null && digitViews[i].getVisibility() == View.VISIBLE) {
                        digitViews[i].setText(String.valueOf(digits[i]));
                    }
                }
                updateProgress(true);
            });
        }
    }


    /**
     * Animates pwdProgressBar from the presenter's elapsed share of the minute up to its max over
     * the time that remains. Example: presenter progress 25 gives a start of 0.25 × 10000 = 2500,
     * elapsed 15000 ms and a 45000 ms animation. With reset false, a running animation is left
     * alone; when the bar is not visible, any animation is cancelled and the bar is set back to
     * zero.
     */
    public void updateProgress(boolean reset) {
        if (pwdProgressBar != null && pwdProgressBar.getVisibility() == View.VISIBLE) {
            if (progressAnimator == null || !progressAnimator.isRunning() || reset) {
                if (presenter == null) {
                    return;
                }
                float currentProgress = presenter.getProgress() / 100.0f;
                // progress接近99时将其置为0，使其从头开始走
                if (currentProgress >= 0.99) {
                    currentProgress = 0;
                    presenter.setProgress(0);
                }
                // elapsed is read from the presenter again after the possible reset rather than
                // taken from currentProgress; its 0..100 value maps onto 0..60000 ms.
                long elapsed = (long) (presenter.getProgress() * 60000.0f / 100.0f);

                long animationDuration = 60 * 1000 - elapsed;
                // A zero remainder would produce an animation that ends at once, so a full minute
                // is used instead.
                if (animationDuration == 0) {
                    animationDuration = 60 * 1000;
                }
                // The old animator is cancelled before it is replaced, so two animators never
                // drive the bar at the same time.
                if (progressAnimator != null) {
                    progressAnimator.cancel();
                    progressAnimator = null;
                }
                progressAnimator = ObjectAnimator.ofInt(pwdProgressBar, "progress", (int) (currentProgress * pwdProgressBar.getMax()), pwdProgressBar.getMax());
                progressAnimator.setDuration(animationDuration);
                progressAnimator.setInterpolator(new LinearInterpolator());
                progressAnimator.start();
            }
        } else {
            if (progressAnimator != null) {
                progressAnimator.cancel();
                progressAnimator = null;
                pwdProgressBar.setProgress(0);
            }
        }
    }


    /**
     * Posted to the main thread like showDynamicCode. updateProgress(false) starts the bar only
     * when nothing is animating, which keeps a running countdown smooth; the text gets two
     * apostrophes appended, so "45" becomes 45''.
     */
    @Override
    public void showRemainingTime(String time) {
        handler.post(() -> {
            updateProgress(false);
            if (timeText != null && timeText.getVisibility() == View.VISIBLE) {
                timeText.setText(time + "''");
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void initArguments(Bundle bundle) {

    }

    /**
     * Runs setupViews before any presenter callback can touch the header views it creates.
     */
    @Override
    public void initView(@NonNull View view, @Nullable Bundle savedInstanceState) {
        setupViews();
        markSecurityChecked();
    }

    @Override
    public long getStatPageId() {
        return 1100003L;
    }


    /**
     * Starts the presenter's check loop on every start unless the presenter reports itself
     * disabled; onDestroy stops the loop.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (presenter != null) {
            if (!presenter.isEnabled()) {
                return;
            }
            presenter.startCheckLoop(true);
        }
    }


    /**
     * Stops and drops the presenter, closes the database, removes queued messages and posted
     * runnables so pending code or time updates never run, and cancels the progress animator.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.stopChecking();
            presenter = null;
        }

        if (dbLogic != null) {
            dbLogic.close();
            dbLogic = null;
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator = null;
        }

        finishRefresh();
    }

    /**
     * Only requestCode and grantResults are forwarded to CameraPermissions; the permission names
     * are not passed on.
     */
    @SuppressLint("NeedOnRequestPermissionsResult")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        CameraPermissions.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * On the first resume only, and only when not arriving from login, the user is vetted. A
     * missing app or GL user opens login. An empty cyjId shows a toast and opens login, and an
     * empty nickname shows the toast and opens the profile screen with FROM=2. Each of these
     * returns early, which skips account loading and presenter.loadData for this resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        // only check user first
        if (this.firstResume) {
            this.firstResume = false;
            if (!AppConfig3.isFromLogin()) {
                if (null == this.app || null == this.app.getGlUser()) {
                    ActivityNavigator.startLoginFrom(getActivity(), 2);
                    return;
                }

                String cyjId = this.app.getGlUser().getCyjId();
                if (null == cyjId || "".equals(cyjId)) {
                    ToastUtil.show("请您尽快完善【星野+】帐号信息，以便享受更加完善的专属游戏圈及专享资讯服务！");
                    ActivityNavigator.startLoginFrom(getActivity(), 2);
                    return;
                }

                String nickName = this.app.getXmppUser().getNickName();
                if (null == nickName || "".equals(nickName)) {
                    ToastUtil.show("请您尽快完善【星野+】帐号信息，以便享受更加完善的专属游戏圈及专享资讯服务！");
                    Intent intent = new Intent(getActivity(), GlSecurity_CyjUserInfo.class);
                    intent.putExtra("FROM", 2);
                    getActivity().startActivity(intent);
                    return;
                }
            } else {
                // Arriving from login skips the checks, and the flag is cleared so it applies to
                // this first resume only.
                AppConfig3.setFromLogin(false);
            }
        }

        // After an account login the database helper is closed here, and the flag is cleared so
        // the close happens once per login.
        if (AppConfig3.isAccLogin()) {
            if (this.dbLogic != null) {
                this.dbLogic.close();
            }

            AppConfig3.setAccLogin(false);
        }
        this.loadAccount();
        // When no selected account was found, markAccountChecked tries to select one and then
        // reloads it.
        if (this.account == null || "".equals(this.account)) {
            this.markAccountChecked();
        }

        markSecurityChecked();


        presenter.loadData();
    }

    /**
     * Resets rotation to 0 because cancel leaves the icon at whatever angle it had reached;
     * startRotateAnimation later builds a fresh animator, since this one is no longer running.
     */
    public final void stopRotateAnimation() {
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
            msgImage.setRotation(0f);
        }
    }

    /**
     * Runs the account statement and, only when it affects at least one row, runs the checked
     * statement with true; the account is reloaded either way. Exceptions are printed and
     * swallowed.
     */
    public final void markAccountChecked() {
        try {
            int rows = this.dbLogic.getDb().countRows(getResources().getString(R.string.StrSqKeySAAccount), null);
            if (rows > 0) {
                this.dbLogic.getDb().execute(getResources().getString(R.string.StrSqKeyUAChecked), new Boolean[]{true});
            }

            this.loadAccount();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Executes the security-checked statement with the argument "1". It runs from initView and
     * from every onResume, and failures are only printed.
     */
    public final void markSecurityChecked() {
        try {
            this.dbLogic.getDb().execute(getResources().getString(R.string.StrSqKeySSCAccount), new String[]{"1"});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run after headerView is inflated. The bar max of 10000 gives updateProgress fine steps,
     * so a 0.37 fraction starts the bar at 3700.
     */
    public final void bindDigitViews() {
        digitViews = new TextView[6];
        digitViews[0] = headerView.findViewById(R.id.tvd1);
        digitViews[1] = headerView.findViewById(R.id.tvd2);
        digitViews[2] = headerView.findViewById(R.id.tvd3);
        digitViews[3] = headerView.findViewById(R.id.tvd4);
        digitViews[4] = headerView.findViewById(R.id.tvd5);
        digitViews[5] = headerView.findViewById(R.id.tvd6);
        timeText = headerView.findViewById(R.id.tv_timeText);
        pwdProgressBar = headerView.findViewById(R.id.pb_pwd);
        pwdProgressBar.setMax(10000);
    }

    /**
     * Order matters: the adapter exists before the header is added, and headerView is inflated
     * before bindDigitViews and the tool and scan lookups read from it. The refresh layout gets
     * the navigation bar height as bottom padding and receives this fragment through
     * setOnRefreshListener(this). The header's top margin is set to the status bar height.
     */
    public final void setupViews() {
        if (refreshLayout != null) {
            refreshLayout.setEnableLoadMore(false);
            refreshLayout.setPadding(0, 0, 0, ScreenUtils.getTabLayoutHeight());
            refreshLayout.setOnRefreshListener(this);
        }
        // 设置安全距离
        SmartRefreshLayout.LayoutParams layoutParams = (SmartRefreshLayout.LayoutParams) refreshHeader.getLayoutParams();
        layoutParams.topMargin = ScreenUtils.getStatusBarHeight();
        refreshHeader.setLayoutParams(layoutParams);


        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        listBodyView.setLayoutManager(layoutManager);
        homePageAdapter = new HomePageAdapter();
        listBodyView.setAdapter(homePageAdapter);

        headerView = View.inflate(getContext(), R.layout.layout_apphomepage_head, null);
        msgImage = headerView.findViewById(R.id.img_aq_message);


        homePageAdapter.addHeaderView(headerView);

        bindDigitViews();

        toolsView = headerView.findViewById(R.id.listToolsView);
        toolsView.setFocusable(false);
        sweepCodeLayout = headerView.findViewById(R.id.llSweepCode);
        sweepCodeLayout.setOnClickListener(this);

        // Uses four tool columns; every tool click is routed through forwardToolClick by its tag.
        toolsView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        // adapter
        GameGeneralTools generalTools = new GameGeneralTools(getContext(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forwardToolClick(v);
            }
        });

        // The presenter must already be attached here, because the tool list is read from it.
        generalTools.setToolsList(presenter.getToolsList());
        toolsView.setAdapter(generalTools);


        // Opening the messages first posts an AQMsgEvent with isShowPoint false, which is the
        // value newAQMsg answers by stopping the shake.
        msgImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new AQMsgEvent(false));
                ActivityNavigator.startAqMsg(getActivity());
            }
        });
    }


    /**
     * The handler is created at attach time, before initView and before the presenter can post
     * code or time updates.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.handler = new HomeHandler(this);
    }

    /**
     * Only the scan row is handled. When checkPermission returns true, a tip is shown first and
     * the camera request runs from its callback; otherwise the request is made at once.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.llSweepCode) {
            if (PermissionUtils.checkPermission("scan_code", "android.permission.CAMERA")) {
                PermissionUtils.showPermissionTip(getChildFragmentManager(), "scan_code", "android.permission.CAMERA",
                        (proceedCallback) ->
                                CameraPermissions.requestCameraPermission(HomeFragment.this));
            } else {
                CameraPermissions.requestCameraPermission(HomeFragment.this);
            }
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // 刷新一下首页
        presenter.refreshView();
    }

    /**
     * Delivered on the main thread: true starts the icon shake, and false stops it and levels the
     * icon.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void newAQMsg(AQMsgEvent aqMsgEvent) {
        if (aqMsgEvent.isShowPoint) {
            startRotateAnimation();
        } else {
            stopRotateAnimation();
        }
    }

    public void showCameraSettingTip() {
        DialogHelper.showSettingsDialog(getContext(), getResources().getString(R.string.permission_camera_to_setting), false);
    }

    public void openAccountPage() {
        ActivityNavigator.startScan(getActivity());
    }

    public void onMessage(Message msg) {
        int what = msg.what;
    }

    public void showCameraSettingPrompt() {
        DialogHelper.showSettingsDialog(getContext(), getResources().getString(R.string.permission_camera_to_setting), false);
    }

    /**
     * Shows the camera rationale dialog and hands proceedCallback to DialogHelper so the request
     * can continue from there.
     */
    public void showPermissionDialog(ProceedCallback proceedCallback) {
        DialogHelper.showRationaleDialog(getContext(), proceedCallback, getResources().getString(R.string.permission_camera));
    }
}
