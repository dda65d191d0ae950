/*
 * Drives the home screen's rotating one-time code. attachView sets the device code and the time
 * formats. startCheckLoop then runs a background loop that polls server time every 100 ms, updates
 * a seconds countdown and a progress value, and asks CYJSecure.otp6 for a new code each minute.
 * The loop shares stopped, otp, progress and deviceCode with the UI thread, so the fields it
 * changes are volatile. attachView must run before startCheckLoop, because the loop reads
 * millisFormat and deviceCode. stopChecking ends the loop, disposes its subscription and detaches
 * the view.
 */
package com.drarania.tlgl.ui.presenter;

import android.text.TextUtils;

import com.ixraro.zb.CYJSecure;
import com.drarania.tlgl.GlSecurity_Application;
import com.drarania.tlgl.R;
import com.drarania.tlgl.base.BasePresenterImpl;
import com.drarania.tlgl.bean.GameGeneralToolsBean;
import com.drarania.tlgl.ui.viewContract.HomeContract$Presenter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import unnamed.AppConfig3;
import unnamed.ApiRequests;
import unnamed.BaseCallback;
import unnamed.HomeView;
import unnamed.HttpCall;
import unnamed.LogUtils;
import unnamed.ObservableDisposable;
import unnamed.LifecycleScope;
import unnamed.UiUtils;

public class HomePresenter extends BasePresenterImpl<HomeView> implements HomeContract$Presenter {

    /**
     * Null until attachView runs, and isEnabled unboxes it, so calling isEnabled earlier throws
     * NullPointerException.
     */
    public Boolean enabled;
    public String deviceCode;
    public SimpleDateFormat timeFormat;
    public SimpleDateFormat millisFormat;
    /**
     * Exit flag for the loop: stopChecking sets it, and startCheckLoop clears it before starting a
     * new loop. It is volatile so the loop thread sees the change.
     */
    public volatile boolean stopped;
    /**
     * An empty value makes the loop generate a code for the current minute on its next tick.
     */
    public volatile String otp;
    /**
     * Percent of the current minute that has passed, from 0 to 100. The loop thread writes it and
     * getProgress reads it.
     */
    public volatile float progress;
    /**
     * Handle of the running loop subscription, captured on subscribe; while it is live,
     * startCheckLoop will not start a second loop.
     */
    public Disposable disposable;

    public float getProgress() {
        return progress;
    }

    public void refreshView() {
        // 下拉刷新：重新同步服务器时间并强制生成动态密码，再收起刷新
        ApiRequests.syncServerTime(getLifecycleOwner()).subscribe(ok -> {
            if (isEnabled()) {
                startCheckLoop(true);
            }
            view.finishRefresh();
        }, e -> view.finishRefresh());
    }


    public boolean isEnabled() {
        return enabled;
    }

    public void loadData() {

        /**
         *  同步服务器时间
         */
        ApiRequests.syncServerTime(getLifecycleOwner()).subscribe();
    }

    /**
     * Setting stopped first lets the loop leave at its next check even if dispose does not
     * interrupt the running accept; the view is detached last.
     */
    public void stopChecking() {
        this.stopped = true;
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        detachView();
    }

    /**
     * Builds a new list on every call: four entries in fixed order, each with an icon, a label and
     * a numeric type code.
     */
    public List<GameGeneralToolsBean> getToolsList() {
        List<GameGeneralToolsBean> list = new ArrayList<>();

        GameGeneralToolsBean modifyPwdBean = new GameGeneralToolsBean();
        modifyPwdBean.icontools = R.drawable.icon_acmodifypwd;
        modifyPwdBean.toolsName = "修改密码";
        modifyPwdBean.toolsType = 9253;
        list.add(modifyPwdBean);

        GameGeneralToolsBean unSealBean = new GameGeneralToolsBean();
        unSealBean.icontools = R.drawable.icon_acenable;
        unSealBean.toolsName = "停解权";
        unSealBean.toolsType = 9252;
        list.add(unSealBean);

        GameGeneralToolsBean grantBean = new GameGeneralToolsBean();
        grantBean.icontools = R.drawable.icon_acgrant;
        grantBean.toolsName = "账号授权";
        grantBean.toolsType = 925;
        list.add(grantBean);


        GameGeneralToolsBean phoneBean = new GameGeneralToolsBean();
        phoneBean.icontools = R.drawable.icon_acphone;
        phoneBean.toolsName = "认证手机";
        phoneBean.toolsType = 9251;
        list.add(phoneBean);

        return list;
    }

    @Override
    public void attachView(HomeView view) {
        super.attachView(view);


        // The assignment inside the condition stores the serial flag in enabled. Only when it is
        // true is the stored serial value decoded into deviceCode; otherwise a fixed sixteen-digit
        // default is used.
        if (enabled = AppConfig3.isSerial()) {
            deviceCode = CYJSecure.de(AppConfig3.getSerialValue());
        } else {
            deviceCode = "0000000000000000";
        }
        // Both formats share one zone. The pattern "ssSSS" gives seconds and then milliseconds, so
        // 42.357 s formats as "42357".
        TimeZone timeZone = TimeZone.getTimeZone("England");
        timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        timeFormat.setTimeZone(timeZone);
        millisFormat = new SimpleDateFormat("ssSSS", Locale.ENGLISH);
        millisFormat.setTimeZone(timeZone);
    }

    /**
     * forceOtp clears otp, so the running loop, or the next one, regenerates the code on its next
     * tick, even when no new loop is started here.
     */
    public void startCheckLoop(boolean forceOtp) {
        if (forceOtp) {//强制生成
            this.otp = "";
        }
        // Starts a loop only when none is live, so repeated calls do not stack loop threads.
        if (this.disposable == null || this.disposable.isDisposed()) {
            this.stopped = false;
            Consumer<Integer> checkLoop = new Consumer<Integer>() {

                // switchMinute is the minute the last rollover code was made for; lastTick is the
                // countdown value last shown, so the view is updated only when that value changes.
                public long switchMinute;
                public int lastTick;

                @Override
                public void accept(Integer integer) throws Exception {
                    while (!stopped) {
                        long curentTime = UiUtils.getServerTime();
                        long nowMinute = curentTime / 60000L;
                        try {
                            /*** 用于计算时间段中毫秒数 ***/
                            String tt = millisFormat.format(curentTime);
                            // Dropping the last two digits leaves tenths of a second within the
                            // minute, from 0 to 599: "42357" becomes 423.
                            int idFlagNum6 = Integer.parseInt(tt.substring(0, tt.length() - 2));
                            // Whole seconds left: 59 - 423/10 = 17, shown as "17". Values under 10
                            // get a leading zero.
                            int timer59 = 59 - (idFlagNum6 / 10);
                            if (timer59 != lastTick) {
                                ((HomeView) getAttachedView(HomePresenter.this))
                                        .showRemainingTime(timer59 < 10 ? "0" + timer59 : timer59 + "");
                                lastTick = timer59;
                            }
                            // Integer percent: 423 * 100 / 599 = 70.
                            setProgress(idFlagNum6 * 100 / 599);
                            // At 59.9 s the code for the next minute is made early, and
                            // switchMinute records that minute. When the minute begins (tenths 0
                            // to 2), switchMinute equals nowMinute, so no second code is made;
                            // that branch fires only if the early one was missed, and then makes
                            // the code for the minute that has begun. Skipping the sleep keeps
                            // polling through the last tenth.
                            if ((idFlagNum6 <= 2 && switchMinute < nowMinute) || (idFlagNum6 >= 599)) {
                                setProgress(0);
                                switchMinute = idFlagNum6 >= 599 ? nowMinute + 1 : nowMinute;
                                generateOtp(switchMinute);
                                // 生成新密码后跳过本轮休眠
                                continue;
                            } else {
                                // On the first tick after a start or after forceOtp, this makes a
                                // code for the current minute instead of waiting for the rollover.
                                if (TextUtils.isEmpty(otp)) {
                                    generateOtp(nowMinute);
                                }
                            }
                        } catch (Exception e) {
                            // A failure in one tick is logged and the loop keeps running.
                            e.printStackTrace();
                            LogUtils.log("checkDPWD Exception = " + e.getMessage());
                        }

                        try {
                            // Polling ten times a second keeps the countdown and the tenths-based
                            // checks close to real time. An interrupt is printed and does not stop
                            // the loop.
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // 生辰动态密码
                public final void generateOtp(long timeTotalMin) {
                    // The minute number, as a decimal string, and the device code are the inputs
                    // to otp6. The result is stored in otp before it is pushed to the view.
                    HomePresenter.this.otp = CYJSecure.otp6(GlSecurity_Application.getAppInstance(), deviceCode, Long.toString(timeTotalMin));
                    ((HomeView) getViewForRefresh(HomePresenter.this)).showDynamicCode(otp);
                }
            };

            ((ObservableDisposable) HttpCall.just(1)
                    .subscribeOn(Schedulers.newThread())
                    .as(LifecycleScope.bind(getLifecycleOwner())))
                    .subscribe(checkLoop, e -> {
                    }, () -> {
                    }, (Consumer<Disposable>) h -> disposable = h);
        }
    }

    /**
     * Static accessors over a given presenter's fields. The loop reaches the view through
     * getAttachedView and getViewForRefresh, which both return the same view field.
     */
    public static boolean isStopped(HomePresenter presenter) {
        return presenter.stopped;
    }

    public static SimpleDateFormat getMillisFormat(HomePresenter presenter) {
        return presenter.millisFormat;
    }

    public static BaseCallback getAttachedView(HomePresenter presenter) {
        return presenter.view;
    }

    public static String getOtp(HomePresenter presenter) {
        return presenter.otp;
    }

    public static String getDeviceCode(HomePresenter presenter) {
        return presenter.deviceCode;
    }

    /**
     * Returns the value it stored.
     */
    public static String setOtp(HomePresenter presenter, String s) {
        presenter.otp = s;
        return s;
    }

    public static BaseCallback getViewForRefresh(HomePresenter presenter) {
        return presenter.view;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
