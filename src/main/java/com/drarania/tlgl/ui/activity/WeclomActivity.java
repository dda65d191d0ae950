/*
 * Runs the launch splash. It checks privacy-policy consent against a version reported by the
 * server, then moves on after a two-second delay, a skip tap or immediate consent. Moving on
 * starts background services and routes to the login or main screen before the splash finishes
 * itself. onCreate prepares a full-screen window and closes a duplicate launcher instance, and
 * onStart runs the consent flow once per instance. navigateNext does the device-safety check, the
 * start-up work and the routing, while handler9 carries the delayed navigation and is cleared in
 * onDestroy.
 */
package com.drarania.tlgl.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;

import butterknife.BindView;

import com.drarania.tlgl.GlSecurity_Application;
import com.drarania.tlgl.MainActivity;
import com.drarania.tlgl.R;
import com.drarania.tlgl.base.MVPBaseActivity;
import com.drarania.tlgl.bean.UserPrivacyAgreementUpdateResp;
import com.drarania.tlgl.mqtt.MqttPushService;
import com.drarania.tlgl.ui.presenter.WeclomPresenter;
import com.drarania.tlgl.utils.ZZBUtil;

import unnamed.ActivityNavigator;
import unnamed.ActivityStack;
import unnamed.ApiEnvView;
import unnamed.ApiRequests;
import unnamed.AppConfig3;
import unnamed.CaptchaDialogs;
import unnamed.DeviceSafetyChecker;
import unnamed.DeviceUtil;
import unnamed.StatReporter;
import unnamed.StatusBarUtils;
import unnamed.StringUtils;
import unnamed.ThreadPoolHolder;
import unnamed.ToastUtil;
import unnamed.UiUtils;
import unnamed.UserCache;

public class WeclomActivity extends MVPBaseActivity<ApiEnvView, WeclomPresenter> implements ApiEnvView {

    @BindView(R.id.bt_skip)
    public Button btSkip;
    public Handler handler9;
    /**
     * Keeps the consent flow in onStart from running again when the activity returns to the
     * foreground.
     */
    public boolean firstStart = true;
    /**
     * Elapsed-realtime mark set in delayedNavigate and navigateNext and read through getStartTime
     * for the skip statistic.
     */
    public long startTime;

    @Override
    public void initView(View contentView, Bundle savedInstanceState) {
        handler9 = new Handler();
        btSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Elapsed milliseconds since startTime, divided by 1000 with integer division, so
                // 2500 ms reports 2. The wait is reported before skipToNext, while startTime still
                // holds the mark set in delayedNavigate.
                StatReporter.reportEvent(1000001L,(SystemClock.elapsedRealtime()-getStartTime(WeclomActivity.this))/1000L);
                skipToNext(WeclomActivity.this);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        if (firstStart) {
            firstStart = false;
            // 检查隐私政策协议
            int localVersion = AppConfig3.getUserPrivacyVersion(); // 协议版本, 跟随隐私政策升级
            boolean isAgreed = AppConfig3.isPrivacyAgreed();
            if (isAgreed) {
                // 已经同意过了
                ApiRequests.checkPrivacyVersion((LifecycleOwner) this, localVersion).subscribe(response -> {
                    UserPrivacyAgreementUpdateResp.Obj data = response.getData();
                    if (response.isSuccess() && data != null) {
                        // Example: local 2, server 3 shows the dialog, and only confirming it
                        // stores 3 and navigates. A server version of 2 or lower goes straight to
                        // delayedNavigate.
                        if (data.getVersion() > localVersion) {
                            // 需要更新
                            CaptchaDialogs.showPrivacyDialog(getSupportFragmentManager(), data.getText(),
                                    v -> {
                                        AppConfig3.setPrivacyVersion(data.getVersion()); // 更新本地版本信息
                                        delayedNavigate();
                                    });
                            return;
                        }
                    }
                    delayedNavigate();
                }, response -> delayedNavigate());
            } else {
                // 第一次运行, 请求协议版本号
                ApiRequests.checkPrivacyVersion((LifecycleOwner) this, localVersion).subscribe(response -> {
                    UserPrivacyAgreementUpdateResp.Obj data = response.getData();
                    if (response.isSuccess() && data != null) {
                        AppConfig3.setPrivacyVersion(data.getVersion()); // 更新本地版本信息
                    }
                });
                CaptchaDialogs.showPrivacyDialog(getSupportFragmentManager(), null,
                        (View.OnClickListener) v -> {
                            AppConfig3.agreePrivacy(); // 同意用户协议，下次不再弹出本窗口
                            // Consent navigates immediately, without showing the skip button or
                            // waiting the two seconds.
                            navigateNext();
                        });
            }
        }
    }

    public final boolean checkDeviceSafety() {
        // Rooting is checked before virtualisation, so a rooted device only ever sees the root
        // message.
        if (DeviceSafetyChecker.isRooted()) {
            ToastUtil.show(R.string.app_not_support_root_device);
            return false;
        }
        if (DeviceSafetyChecker.isVirtual(this, null)) {
            ToastUtil.show(R.string.app_not_support_virtual_device);
            return false;
        }
        return true;
    }

    public final boolean finishIfLauncherDuplicate() {
        Intent intent = getIntent();
        // 任务已存在时从桌面再次启动, 直接关闭本页面
        if (!isTaskRoot()) {
            if (null != intent && intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                    && intent.getAction() != null && intent.getAction().equals(Intent.ACTION_MAIN)) {

                finish();

                return true;

            }

        }
        return false;
    }

    public final void refreshUserInfo() {
        // Each early return leaves the push flag unchanged: offline, already refreshed, or no
        // account id. Since this runs only on a version change, the refresh is retried at the next
        // upgrade.
        if (!UiUtils.isNetworkAvailable((Context) this)) {
            return;
        }
        if (AppConfig3.isPushVerCode()) {
            return;
        }
        if (GlSecurity_Application.getAppInstance().getGlUser() == null || StringUtils.isEmpty(GlSecurity_Application.getAppInstance().getGlUser().getCyjId())) {
            return;
        }
        ApiRequests.updateUserServer(this,
                GlSecurity_Application.getAppInstance().getGlUser().getCyjId(),
                ZZBUtil.encodeUserId(getApplicationContext(),
                        GlSecurity_Application.getAppInstance().getGlUser().getUserId()), GlSecurity_Application.getAppInstance().getGlUser().getToken())
                .subscribe(response -> {
                    int ret = response.getRet();
                    // 0 marks the refresh done, so later calls stop at the flag check above; 50 is
                    // posted as message 50 to handler; other codes are ignored.
                    if (ret == 0) {
                        AppConfig3.setPushVerCode(true);
                    } else if (ret == 50) {
                        handler.obtainMessage(50, "").sendToTarget();
                    }
                });
    }

    public static void skipToNext(WeclomActivity activity) {
        activity.navigateNext();
    }

    public final void navigateNext() {
        StatReporter.start();
        // A failed safety check finishes the activity before any service starts or any routing
        // happens.
        if (!checkDeviceSafety()) {
            finish();
            return;
        }
        GlSecurity_Application.initStatService();
        MqttPushService.start2();
        startTime = SystemClock.elapsedRealtime();
        // Off the main thread this touches UserCache, caches device info and resets the MQTT retry
        // and fail counters. Device info is cached only if READ_PHONE_STATE is granted on API 23
        // and up; below that the check is skipped and it is always cached.
        ThreadPoolHolder.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                UserCache.getInstance();
                boolean ret = true;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(WeclomActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                        ret = false;
                    }
                }
                if (ret) {
                    DeviceUtil.init();
                }
                MqttPushService.setRetryCount(0);
                MqttPushService.setFailCount(0);
            }
        });

        // 检测版本号是否变化了
        final int versionCode = DeviceUtil.getVersionCode();
        int lastVersion = AppConfig3.getIfNewVersion();
        // Runs once per upgrade. Example: installed 12 and stored 11 resets the flags, stores 12
        // and refreshes user info; on the next launch 12 > 12 is false, so nothing happens.
        if (versionCode > lastVersion) {
            AppConfig3.setMdKeyFlag(false);
            AppConfig3.setPhoneInfoTime(0L);
            AppConfig3.setIfNewVersion(versionCode);
            refreshUserInfo();
        }

        // When isLoggedIn returns false the login screen opens. Otherwise the main screen
        // starts only if no MainActivity is already on the stack, and the splash finishes either
        // way.
        if (!AppConfig3.isLoggedIn()) {
            ActivityNavigator.startLogin(this);
            finish();
            return;
        }
        if (ActivityStack.getInstance().getActivity(MainActivity.class) == null) {
            // MainActivity 没出现过就先出现
            ActivityNavigator.startMain(this,getIntent().getExtras());
        }
        finish();
    }

    /**
     * Shows the skip button and posts navigateNext on handler9 after 2000 ms; tapping skip before
     * then navigates at once.
     */
    public final void delayedNavigate() {
        // 显示跳过按钮
        btSkip.setVisibility(View.VISIBLE);
        startTime = SystemClock.elapsedRealtime();
        // 2秒后跳转到下一个页面
        handler9.postDelayed(this::navigateNext, 2000L);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Window window = getWindow();
        // 隐藏status bar
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // layoutInDisplayCutoutMode exists from API 28, so letting the full-screen window extend
        // into the cutout's short edges is applied only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // 异形屏支持
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }
        super.onCreate(savedInstanceState);
        StatusBarUtils.setTransparent(this);
        // A duplicate launch ends here. Because finish is called during onCreate, Android skips
        // onStart and the consent flow never runs for this instance.
        if (finishIfLauncherDuplicate()) {
            return;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending delayed navigateNext so it cannot fire after the activity is
        // destroyed.
        if (handler9 != null) {
            handler9.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void handleIntent(@NonNull Intent intent) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_weclom;
    }

    @Override
    public boolean hasTitleBar() {
        return false;
    }

    /**
     * Static accessor the skip listener uses to read startTime.
     */
    public static long getStartTime(WeclomActivity Activity) {
        return Activity.startTime;
    }
}
