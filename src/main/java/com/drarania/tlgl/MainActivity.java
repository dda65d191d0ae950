/*
 * Hosts the main screen: a tab bar picks which fragment shows in the container, with one fragment
 * instance kept per tab tag and the previous one hidden rather than replaced. On creation it runs
 * an account check chain (server time sync, token validation, session key, and an account status
 * query at most once per day) off the main thread. initView wires the tabs, the forced real-auth
 * overlay, the update check and two network listeners, and onDestroy removes those listeners.
 * Server results reach the user through handleBeanResult and dispatchMessage, which route return
 * codes to dialogs, relogin or navigation, and leaving needs two back presses within two seconds.
 */
package com.drarania.tlgl;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;

import com.drarania.tlgl.base.MVPBaseActivity;
import com.drarania.tlgl.base.MVPBaseFragment;
import com.drarania.tlgl.bean.AtomMsgIDBean;
import com.drarania.tlgl.bean.AtomRetBean;
import com.drarania.tlgl.bean.IsRealAuthResp;
import com.drarania.tlgl.bean.RealAuthInfoResp;
import com.drarania.tlgl.bean.TabData;
import com.drarania.tlgl.common.event.LogOutEvent;
import com.drarania.tlgl.common.event.RealAuthEvent;
import com.drarania.tlgl.ui.activity.GlAccountGrantActivity;
import com.drarania.tlgl.ui.activity.GlSecurityUnbind;
import com.drarania.tlgl.ui.customview.TabLayoutView;
import com.drarania.tlgl.ui.dialog.RealAuthDialog;
import com.drarania.tlgl.ui.fragment.HomeFragment;
import com.drarania.tlgl.ui.fragment.MyFragment;
import com.drarania.tlgl.ui.presenter.MainTabPresenter;
import com.drarania.tlgl.ui.view.AcceptAreaTouchView;
import com.drarania.tlgl.utils.ZZBUtil;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import io.reactivex.schedulers.Schedulers;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AppConfig2;
import unnamed.AppConfig3;
import unnamed.ApiRequests;
import unnamed.CaptchaDialogs;
import unnamed.DeviceUtil;
import unnamed.HttpCall;
import unnamed.LifecycleScope;
import unnamed.LogUtils;
import unnamed.MainView;
import unnamed.NetworkStateCallback;
import unnamed.ObservableDisposable;
import unnamed.StatusBarUtils;
import unnamed.StringUtils;
import unnamed.ThreadPoolHolder;
import unnamed.TimeFormatter;
import unnamed.ToastUtil;
import unnamed.UiUtils;
import unnamed.UpgradeDialog;
import unnamed.AccountStore;

/**
 * Acts both as the MVP view for MainTabPresenter and as the tab bar's click listener, so tab taps
 * come back through onTabIntercept.
 */
public class MainActivity extends MVPBaseActivity<MainView, MainTabPresenter> implements MainView, TabLayoutView.OnTabLayoutClickListener {
    @BindView(R.id.fl_container_main)
    public FrameLayout flContainerMain;
    @BindView(R.id.tabLayout)
    public TabLayoutView tabMain;
    @BindView(R.id.view_force_real_auth)
    public AcceptAreaTouchView viewForceRealAuth;
    /**
     * Fragment now visible in the container; switchFragment hides it before showing the next one,
     * and it is null until the first tab is selected.
     */
    public MVPBaseFragment currentFragment;
    public FragmentManager fragmentManager;
    /**
     * Tag of the visible tab; switchFragment returns early when asked for this same tag, so
     * reselecting a tab does nothing.
     */
    public String currentTag;
    /**
     * Set when a result carries extraid 23; the next OK press in showMessageDialog consumes it by
     * selecting a tab and reloading HomeFragment's account, then clears it.
     */
    public boolean needRefreshHome = false;
    /**
     * Cleared by a timer two seconds after the first back press, so only a second press inside
     * that window leaves.
     */
    public boolean exitPending;//是否点击一次返回
    /**
     * Refreshed from the presenter on every selectTab call.
     */
    public ArrayList<TabData> tabDataList;


    /**
     * Both listeners are registered in initView and unregistered in onDestroy; networkCallback
     * stays null below Lollipop.
     */
    public NetworkReceiver networkReceiver;
    public NetworkStateCallback networkCallback;

    /**
     * Once set by markRealAuthRequired, NetworkReceiver stops re-running the update check on
     * reconnect; nothing in this class resets it.
     */
    public boolean isRealAuthRequired; // 是否触发了实名认证

    @Override
    public void handleIntent(@NonNull Intent intent) {

    }


    public final void onInitDone() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * True when the stored phone-info time is zero or negative; initView uses it to decide whether
     * to run ReportDeviceTask.
     */
    public final boolean isTrialExpired() {
        return AppConfig3.getPhoneInfoTime() <= 0;
    }

    @Override
    public boolean hasTitleBar() {
        return false;
    }

    public SimpleDateFormat dateFormat;

    /**
     * Uses the English locale so digits and separators in the formatted date do not change with
     * the device language.
     */
    public final void initDateFormat() {
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        TimeZone timeZone = TimeZone.getTimeZone("England");
        dateFormat.setTimeZone(timeZone);
    }


    /**
     * Clears user data on a pool thread while the restart dialog is shown at once on the calling
     * thread, so the dialog is not ordered after the clearing.
     */
    public void relogin() {
        ThreadPoolHolder.getInstance().execute(() -> {
            UiUtils.clearLoginData();
        });
        UiUtils.showRestartDialog(this);
    }


    /**
     * Tabs must be set before selection because selectTabByTag reads the same presenter list; the
     * first tab comes from the launching intent's tag, falling back to index 0.
     */
    public final void initTabs() {
        tabMain.setTabs(presenter.getTabs());
        tabMain.setOnTabLayoutClickListener(this);
        tabMain.getTabViews();
        selectTabByTag(getTagFromIntent(getIntent()));
    }

    public final void initWindow() {
        StatusBarUtils.setColor(this, 0, null);
    }


    /**
     * initWindow runs before super.onCreate; checkAccount starts its network chain once the base
     * setup and date format are ready.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        initWindow();
        super.onCreate(savedInstanceState);
        initDateFormat();
        checkAccount();
    }

    /**
     * 上传运行设备信息
     */
    public class ReportDeviceTask implements Runnable {
        @Override
        public void run() {
            DeviceUtil.init();
            reportDeviceInfo();
        }
    }

    /**
     * Builds a semicolon-joined identifier: fingerprint;hardware;id;serial;detail;extra. The
     * telephony device id is read only below Android Q with READ_PHONE_STATE granted, otherwise
     * ANDROID_ID is used. The result is URL-encoded as UTF-8 before upload.
     */
    public final void reportDeviceInfo() {
        try {
            String deviceId = "";
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    @SuppressLint("MissingPermission") TelephonyManager tm =
                            (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                    deviceId = tm.getDeviceId();
                }
            }
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = Settings.System.getString(this.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            }
            String guid = Build.FINGERPRINT +
                    ";" + Build.HARDWARE +
                    ";" + deviceId +
                    ";" + Build.SERIAL +
                    ";" + UiUtils.getKernelVersion() +
                    ";" + UiUtils.getBasebandVersion();
            guid = URLEncoder.encode(guid, "UTF-8");
            // No upload without a logged-in user, although the identifier has already been
            // computed.
            if (null == app.getGlUser()) {
                return;
            }
            // Ret 27 records the current time as the alert time; ret 50 posts what=50 to the
            // handler, and dispatchMessage handles code 50 by calling relogin.
            ApiRequests.uploadDeviceInfo(this, 11, guid).subscribe(bean -> {
                int ret = bean.getRet();
                if (ret == 27) {
                    AppConfig3.setAlertTime(System.currentTimeMillis());
                } else if (ret == 50) {
                    handler.obtainMessage(50, 0).sendToTarget();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs only on recreation. Fragments restored into the manager would otherwise all be visible
     * at once, so every one is hidden and switchFragment shows the chosen one afterwards.
     */
    public final void hideAllFragments(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            List<Fragment> lists = fragmentManager.getFragments();

            for(int i = 0; i < lists.size(); ++i) {
                Fragment fragment = (Fragment)lists.get(i);
                fragmentTransaction.hide(fragment);
            }

            fragmentTransaction.commit();
        }

    }

    /**
     * Passes false to CaptchaDialogs.update with the support fragment manager; called by the
     * overlay click and by onRealAuthInfo.
     */
    public final void dismissRealAuthDialog() {
        CaptchaDialogs.update(getSupportFragmentManager(), false);
    }


    @Override
    public void markRealAuthRequired() {
        isRealAuthRequired = true;
    }

    /**
     * The first press shows a hint and arms exitPending, and a new Timer clears the flag after
     * 2000 ms on its own thread. A second press within that window goes home.
     */
    public void exitAppOnBack() {
        if (!this.exitPending) {
            this.exitPending = true;
            showMessageId(R.string.continue_to_exit);
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    exitPending = false;
                    timer.cancel();
                }
            }, 2000L);
        } else {
            goToHome();
        }

    }

    /**
     * Finishes this activity on any LogOutEvent, delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void logOut(LogOutEvent event) {
        finish();
    }

    /**
     * 切换到首页
     */
    public void goToHome() {
        // Cancels any pending toast, brings up the launcher with ACTION_MAIN and CATEGORY_HOME,
        // then finishes this activity without ending the process.
        ToastUtil.cancel();
        Intent mHomeIntent = new Intent(Intent.ACTION_MAIN);
        mHomeIntent.addCategory(Intent.CATEGORY_HOME);
        startActivity(mHomeIntent);
        finish();
    }

    /**
     * 通过tag选中指定tab
     */
    public void selectTabByTag(String tag) {
        // Picks the first tab whose tag equals the given one; an empty or unmatched tag, or a null
        // or empty tab list, falls to index 0.
        ArrayList<TabData> tabs = presenter.getTabs();
        if (!TextUtils.isEmpty(tag) && tabs != null && tabs.size() > 0) {
            for (int i = 0; i < tabs.size(); i++) {
                if (TextUtils.equals(tag, tabs.get(i).getTag())) {
                    selectTab(i);
                    return;
                }
            }
        }
        //默认选中第一个
        selectTab(0);
    }

    /**
     * Out-of-range indices are ignored. onTabIntercept performs the fragment switch first, and the
     * tab bar highlight moves only when it returns true, which it always does here.
     */
    public final void selectTab(int index) {
        tabDataList = presenter.getTabs();
        if (tabDataList != null && tabDataList.size() > 0) {
            if (index >= tabDataList.size()) {
                return;
            }
            TabData tabData = tabDataList.get(index);
            if (onTabIntercept(tabData)) {
                tabMain.selectTab(index);
            }
        }
    }

    /**
     * 提示对话框
     */
    public void showMessageDialog(String error) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.StrTip));
        builder.setMessage(error);
        builder.setPositiveButton(getResources().getString(R.string.str_OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (needRefreshHome) {
                    // Selects by this fixed tag; if no tab carries it, selectTabByTag falls back
                    // to the first tab.
                    selectTabByTag("\u5b89\u5168");
                    // Takes the fragment now shown in the container, and only a HomeFragment
                    // gets its account reloaded.
                    Fragment fragment = currentFragment;
                    if (fragment instanceof HomeFragment) {
                        HomeFragment homeFragment = (HomeFragment) fragment;
                        homeFragment.loadAccount();
                    }
                    needRefreshHome = false;
                }
            }
        });
        // Skips showing while finishing; keeping the dialog in alertDialog lets onDestroy dismiss
        // it.
        if (!isFinishing()) {
            alertDialog = builder.create();
            alertDialog.show();
        }
    }

    /**
     * Clears region and app id, dismisses any open message dialog and removes both network
     * listeners registered in initView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AppConfig2.setRegion("");
        AppConfig2.setAppId("");
        if (null != alertDialog) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            connectivityManager.unregisterNetworkCallback(networkCallback);
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(networkReceiver);
    }


    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed by the double-press exit logic and never reaches the default handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitAppOnBack();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 实名认证通过成功通知接口
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRealAuthEvent(RealAuthEvent event) {
        // Re-fetches real-auth info. Only a successful response with a non-empty ID number hides
        // the overlay and stores the auth, adult and toast flags; otherwise nothing changes.
        ApiRequests.getRealAuthInfo(this).subscribe(data -> {
            RealAuthInfoResp.Data d = data.getData();
            if (data.isSuccess() && d != null && !TextUtils.isEmpty(d.getIDNumber())) {
                viewForceRealAuth.setVisibility(View.GONE);
                AccountStore.setRealAuth(true);
                AccountStore.setAdult(d.isAdult());
                AccountStore.setToastFcm(d.getToastFcm());
            }
        });
    }

    /**
     * 检查账号
     */
    public final void checkAccount() {
        ((ObservableDisposable<Boolean>) HttpCall.just(1)
                .subscribeOn(Schedulers.io())
                .flatMap(integer -> ApiRequests.syncServerTime())
                .flatMap(responseResult -> ApiRequests.validateToken()
                        .flatMap(atomRetBean -> {
                            int loginRet = atomRetBean.getRet();
                            // Ret 50 or 65 is posted to the handler with its message before
                            // aborting the chain; any other code lets the chain continue.
                            if (loginRet == 50 || loginRet == 65) {
                                handler.obtainMessage(loginRet, atomRetBean.getMsg()).sendToTarget();
                                throw new IllegalStateException("validateToken 未通过");
                            }
                            return HttpCall.just(true);
                        }))
                .flatMap((Boolean responseResult) -> ApiRequests.getSessionKey(true)
                        .flatMap((AtomRetBean atomRetBean) -> {
                            // A session key result not marked as passed stops the chain before the
                            // account status step.
                            if (atomRetBean.isIspass()) {
                                return HttpCall.just(true);
                            }
                            throw new IllegalStateException("getKey 未通过");
                        }))
                .flatMap(aBoolean -> {
                    // Queries only when the stored account-status time falls on a different day
                    // from now; a value stored yesterday triggers a query today, one stored
                    // earlier today does not.
                    if (!TimeFormatter.isSameDay(AppConfig3.getAccStatus(), System.currentTimeMillis())) {
                        return ApiRequests.queryAccountStatus(GlSecurity_Application.getAppInstance().getGlUser().getCyjId()).map(queryAccountStatusResponse -> true);
                    }
                    return HttpCall.just(true);
                })
                .as(LifecycleScope.bind(this)))
                .subscribe(responseResult -> {
                    // After ZZBUtil.syncAfterLogin reloads the user, an account whose stored bbs token is missing or not
                    // exactly 32 hex characters turns off showDialogOnSuccess.
                    ZZBUtil.syncAfterLogin(this);
                    if (StringUtils.isEmpty(AccountStore.getAccountId())) {
                        return;
                    }
                    String bbsToken = AppConfig3.getBbsToken(AccountStore.getAccountId());
                    if (TextUtils.isEmpty(bbsToken) || !bbsToken.matches("[0-9A-Fa-f]{32}")) {
                        showDialogOnSuccess = false;
                    }
                }, ex -> LogUtils.log("tlgl_http", MainActivity.this + " checkAccount fail " + ex.getMessage()));
    }

    /**
     * The tag extra wins, and the data URI's tag query parameter is read only when the extra is
     * empty. A null intent gives an empty string; a missing extra and URI can give null, which
     * selectTabByTag treats as empty.
     */
    public String getTagFromIntent(Intent intent) {
        String string = "";
        if (intent != null) {
            string = intent.getStringExtra("tag");
            if (TextUtils.isEmpty(string)) {
                Uri uri = intent.getData();
                if (uri != null) {
                    string = uri.getQueryParameter("tag");
                }
            }
        }
        return string;
    }

    @Override
    public boolean handleBeanResult(AtomRetBean atomRetBean, int classTag) {
        if (null != atomRetBean) {
            if (atomRetBean.getRet() == 27) {
                showResultTip(atomRetBean.getMsg(), classTag);
                return true;
            }
            if (classTag == 19) {
                return false;
            }
            if (atomRetBean.getExtraid() == 23) {
                needRefreshHome = true;
                AppConfig2.setRegion("");
                AppConfig2.setAppId("");
            }
            if (atomRetBean.getExtraid() == 17) {
                dbLogic.switchBoundAccount(AccountStore.getAccountId());
                GlSecurityUnbind.clearCache(this, AccountStore.getAccountId());
            }
            handler.obtainMessage(atomRetBean.getRet(), atomRetBean.getMsg()).sendToTarget();
        }
        return false;
    }

    /**
     * 根据请求类型处理提示信息
     */
    public final void showResultTip(String msg, int classtag) {
        // Tag 19 expects msg as token#number and stores it only when there are exactly two parts,
        // e.g. "abc#1" saves token "abc" and register value 1; a non-numeric second part throws
        // NumberFormatException. Tag 18 opens the account grant screen.
        switch (classtag) {
            case 19:
                if (null != msg) {
                    String[] strings = msg.split("#");
                    if (strings.length == 2) {
                        AppConfig3.setBbsToken(AccountStore.getAccountId(), strings[0]);
                        AppConfig3.setBbsRegister(AccountStore.getAccountId(), Integer.parseInt(strings[1]));
                    }
                }
                break;
            case 18:
                startActivity(new Intent(this, GlAccountGrantActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void dispatchMessage(AtomMsgIDBean atomMsgIDBean, int code) {
        // Code 9 shows the message in a dialog and code 50 forces relogin; other codes are
        // ignored.
        switch (code) {
            case 9:
                showMessageDialog(atomMsgIDBean.getMsg());
                break;
            case 50:
                relogin();
                break;
            default:
                break;
        }
    }

    @Override
    public void initView(View mainView, Bundle savedInstanceState) {
        if (isTrialExpired()) {
            ThreadPoolHolder.getInstance().execute(new ReportDeviceTask());
        }
        AppConfig3.setLaunchTime(System.currentTimeMillis());
        fragmentManager = getSupportFragmentManager();
        hideAllFragments(savedInstanceState);

        initTabs();

        viewForceRealAuth.setOnClickListener(view -> {
            dismissRealAuthDialog();
        });
        presenter.checkUpdate();
        onInitDone();
        // The local receiver re-runs the update check when the link comes back. The system
        // callback uses the default-network API on N and above and a generic NetworkRequest on
        // Lollipop to M.
        networkReceiver = new NetworkReceiver();
        IntentFilter receiverFilter = new IntentFilter();
        receiverFilter.addAction("com.changyougl.asmack.broadcast.netWorkLink");
        LocalBroadcastManager.getInstance(this).registerReceiver(networkReceiver, receiverFilter);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            networkCallback = new NetworkStateCallback();
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            if (null != connectivityManager) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    connectivityManager.registerDefaultNetworkCallback(networkCallback);
                } else {
                    NetworkRequest request = new NetworkRequest.Builder().build();
                    connectivityManager.registerNetworkCallback(request, networkCallback);
                }
            }
        }
    }

    @Override
    public boolean onTabIntercept(TabData tabData) {
        switchFragment(tabData);
        return true;
    }

    /**
     * Unknown tags also get a HomeFragment, added under their own tag.
     */
    public final MVPBaseFragment createFragment(TabData tabData) {
        String tag = tabData.getTag();
        if (TextUtils.equals(tag, "tag_home")) {
            return new HomeFragment();
        }
        if (TextUtils.equals(tag, "tag_my")) {
            return new MyFragment();
        }
        return new HomeFragment();
    }

    /**
     * Each tag's fragment is created once and afterwards only shown or hidden, so its state
     * survives tab changes. Null data and the current tag are no-ops.
     */
    public void switchFragment(TabData tabData) {
        if (null == tabData) {
            return;
        }
        String tag = tabData.getTag();
        if (TextUtils.equals(currentTag, tag)) {
            return;
        }

        FragmentTransaction ft = fragmentManager.beginTransaction();
        MVPBaseFragment fragment =
                (MVPBaseFragment) fragmentManager.findFragmentByTag(tag);

        if (null != currentFragment) {
            ft.hide(currentFragment);
            currentFragment.onHiddenToUser();
        }
        if (fragment == null) {
            fragment = createFragment(tabData);
            ft.add(R.id.fl_container_main, fragment, tag);
            // New fragments are told they are visible through onUserVisibilityChanged(true);
            // reused ones through onVisibleToUser.
            fragment.onUserVisibilityChanged(true);
        } else {
            ft.show(fragment);
            fragment.onVisibleToUser();
        }
        try {
            // After state has been saved the transaction is committed allowing state loss; if
            // commit throws otherwise, the same transaction is retried with commitAllowingStateLoss.
            if (fragmentManager.isStateSaved()) {
                ft.commitAllowingStateLoss();
            } else {
                ft.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ft.commitAllowingStateLoss();
        }
        // Recorded after committing so the next call hides this fragment and ignores a repeat of
        // this tag.
        currentFragment = fragment;
        currentTag = tag;
    }

    @Override
    public boolean handleRetCode(AtomRetBean atomRetBean, int code) {
        // Extraid 23 flags a home refresh and clears region and app id before the pass check; a
        // bean marked as passed returns true.
        if (atomRetBean.getExtraid() == 23) {
            needRefreshHome = true;
            AppConfig2.setRegion("");
            AppConfig2.setAppId("");
        }
        if (atomRetBean.isIspass()) {
            return true;
        }
        handler.obtainMessage(atomRetBean.getRet(), atomRetBean.getMsg()).sendToTarget();
        return false;
    }

    @Override
    public void showUpgradeDialog() {
        // The real-auth check starts only when this upgrade dialog is dismissed, so it follows the
        // upgrade prompt.
        UpgradeDialog upgradeDialog = new UpgradeDialog(this);
        upgradeDialog.setOnUpgradeDialogDismissListener(new UpgradeDialog.OnDismissListener() {
            @Override
            public void onDismiss() {
                presenter.checkRealAuth();
            }
        });
        upgradeDialog.showMessage("", 0);
    }

    @Override
    public void onRealAuthInfo(IsRealAuthResp.Data data) {
        RealAuthDialog.toast = data.getToast();
        dismissRealAuthDialog();
        if (data.isMandatory()) {
            viewForceRealAuth.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Acts only on the app's own link action with networkTyp "networkLink", and skips the update
     * check once real auth has been required.
     */
    public class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, "com.changyougl.asmack.broadcast.netWorkLink")) {
                String type = intent.getStringExtra("networkTyp");
                if (TextUtils.equals(type, "networkLink") && !isRealAuthRequired) {
                    presenter.checkUpdate();
                }
            }
        }
    }

}
