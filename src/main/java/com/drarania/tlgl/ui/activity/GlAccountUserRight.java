/*
 * Shows the signed-in account's state from a status code in the intent and lets the user toggle
 * it, with a 60-second lockout between operations. The status decides updateStatusView's icon,
 * label and button. A click sends an accountOperate request, or for status "3" a checkSnPw check.
 * A Timer task posts message 7 every second, and dispatchMessage routes codes 7, 8, 26 and 27 to
 * ticking, ending the countdown and the flip animation. The lockout start is saved per user under
 * a hash of the user id, so reopening the screen within a minute resumes it.
 */
package com.drarania.tlgl.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.drarania.tlgl.R;
import com.drarania.tlgl.base.MVPBaseActivity;
import com.drarania.tlgl.bean.AtomMsgIDBean;
import com.drarania.tlgl.ui.presenter.GlAccountUserRightPresenter;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.AccountStore;
import unnamed.AccountUserRightView;
import unnamed.ApiRequests;
import unnamed.AppConfig3;
import unnamed.HashUtil;
import unnamed.Rotate3dAnimation;
import unnamed.ThreadPoolHolder;
import unnamed.UiUtils;

public class GlAccountUserRight extends MVPBaseActivity<AccountUserRightView, GlAccountUserRightPresenter>
        implements AccountUserRightView, View.OnClickListener {

    @BindView(R.id.rl_showAccStatus)
    LinearLayout rl;
    @BindView(R.id.bt_acc_right)
    Button btAccRight;
    @BindView(R.id.iv_accIcon)
    ImageView ivAccIcon;
    @BindView(R.id.tv_accStatus)
    TextView tvAccStatus;
    @BindView(R.id.tv_accNow)
    TextView tvAccNow;
    /**
     * True only while status is "0". It chooses which request a button click sends.
     */
    private Boolean enabled = true;
    private String status;//帐号状态。
    /**
     * Seconds left in the lockout, at most 60. A value of 0 or less means no countdown is running,
     * which lets updateStatusView restyle the button.
     */
    private int countdown = 0;//剩余时间。
    /**
     * At most one countdown task is scheduled at a time. cancelCountdownTask cancels it and drops
     * the reference.
     */
    private TimerTask task = null;
    /**
     * All countdowns share this timer. onDestroy cancels and nulls it, after which startCountdown
     * must not be called.
     */
    private Timer timer = new Timer();

    @Override
    public int getLayoutId() {
        return R.layout.activity_gl_account_user_right;
    }

    @Override
    public void handleIntent(@NonNull Intent intent) {
        // The codes handled below are "0" to "3". A missing extra leaves status null, and
        // restoreCountdown then does nothing.
        status = intent.getStringExtra("data");
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        setTitleText("停解权");
        String strPhone = AccountStore.getAccountName();
        btAccRight.setOnClickListener(this);
        tvAccNow.setText(strPhone);
        restoreCountdown();
    }

    /**
     * 恢复倒计时
     */
    public void restoreCountdown() {
        // Without a status, nothing is drawn, no countdown resumes, and the button keeps its
        // layout defaults.
        if (status == null || status.equals("")) {
            return;
        }
        btAccRight.setClickable(true);
        updateStatusView();
        // The stored value is the start of the last lockout in epoch seconds, or 0 when none is
        // pending.
        long start = AppConfig3.getLong(HashUtil.hash(AccountStore.getUserId()));
        if (start > 0) {
            //恢复倒计时
            long now = System.currentTimeMillis() / 1000;
            // Example: a lockout that started 20 seconds ago gives interval 20, so the countdown
            // resumes at 40 with the button greyed and unclickable. If 60 or more seconds have
            // passed, the stored start is reset to 0 instead.
            long interval = now - start;
            if (interval < 60) {
                //继续倒计时
                startCountdown((int) (60 - interval));
                btAccRight.setBackgroundResource(R.drawable.phone_unsendbg);
                btAccRight.setClickable(false);
                btAccRight.setTextColor(this.getResources().getColor(R.color.phoneUnsendCode));
            } else {
                AppConfig3.setLong(HashUtil.hash(AccountStore.getUserId()), 0);
            }
        }
    }

    /**
     * 开始倒计时
     */
    private void startCountdown(int totalSeconds) {
        // Values over 60 are capped at 60, so onCountdownTick's first-tick styling only runs for a
        // full countdown.
        this.countdown = totalSeconds > 60 ? 60 : totalSeconds;
        // Cancelling first stops a second call from leaving two tasks that both decrement the same
        // countdown.
        cancelCountdownTask();

        task = new TimerTask() {
            @Override
            public void run() {
                // The task runs on the Timer thread, so it only posts message 7, which
                // dispatchMessage routes to onCountdownTick. All view changes happen there.
                Message message = Message.obtain();
                message.what = 7;
                handler.sendMessage(message);
            }
        };
        // The first tick comes after 500 ms, then one every second.
        timer.schedule(task, 500, 1000);
    }

    /**
     * 更新状态文字
     */
    @SuppressLint("NewApi")
    private void updateStatusView() {
        // Status "0" is the enabled state. The button is only restyled while no countdown is
        // running, so the countdown text stays visible.
        if ("0".equals(this.status)) {
            enabled = true;
            if (countdown <= 0) {
                btAccRight.setBackgroundResource(R.drawable.button_selector_white);
                btAccRight.setText(this.getResources().getString(R.string.StrAccLockB2));
                btAccRight.setTextColor(this.getResources().getColor(R.color.new_color_deep));
            }
            ivAccIcon.setImageResource(R.drawable.acc_enable);
            tvAccStatus.setText(this.getResources().getString(R.string.StrAccStatusB1));
            tvAccStatus.setTextColor(this.getResources().getColor(R.color.right_blue));
        } else {
            // Every other code, including unknown ones, clears enabled. Codes outside "1" to "3"
            // change no views.
            enabled = false;
            if ("1".equals(this.status)) {
                ivAccIcon.setImageResource(R.drawable.acc_disable);
                if (countdown <= 0) {
                    btAccRight.setText(this.getResources().getString(R.string.StrAccLockB1));
                    btAccRight.setBackgroundResource(R.drawable.button_selector_blue);
                    btAccRight.setTextColor(this.getResources().getColor(R.color.white));
                }
                tvAccStatus.setText(this.getResources().getString(R.string.StrAccStatusB2));
                tvAccStatus.setTextColor(this.getResources().getColor(R.color.new_color_deep));
            } else if ("2".equals(this.status)) {
                ivAccIcon.setImageResource(R.drawable.acc_forbidden);
                btAccRight.setText(this.getResources().getString(R.string.StrAccLockB1));
                btAccRight.setBackgroundResource(R.drawable.button_selector_blue);
                btAccRight.setTextColor(this.getResources().getColor(R.color.white));
                tvAccStatus.setText(this.getResources().getString(R.string.StrAccStatusB3));
                tvAccStatus.setTextColor(this.getResources().getColor(R.color.red));
            } else if ("3".equals(status)) {
                ivAccIcon.setImageResource(R.drawable.acc_forbidden);
                btAccRight.setText(this.getResources().getString(R.string.quicky_gm));
                btAccRight.setBackgroundResource(R.drawable.button_selector_white);
                btAccRight.setTextColor(this.getResources().getColor(R.color.new_color_deep));
                tvAccStatus.setText(this.getResources().getString(R.string.StrAccStatusB3));
                tvAccStatus.setTextColor(this.getResources().getColor(R.color.red));
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_title_bar_back:
                saveAndExit();
                break;
            case R.id.bt_acc_right:
                // Without a network, the click only shows a tip and sends nothing.
                if (!UiUtils.isNetworkAvailable(activity)) {
                    UiUtils.showCommonTip(getSupportFragmentManager(), this.getResources().getString(R.string.NoteNetwork), "确定");
                    return;
                }
                // The suffix on the user id marks the request: "#N" with operation 3 while
                // enabled, "#Y" with operation 4 otherwise.
                if (enabled) {
                    accountOperate("账号停权", 3, AccountStore.getUserId() + "#N");
                } else {
                    if ("3".equals(this.status)) {
                        // For status "3", the current login is saved before the check. The boolean
                        // result is posted as message 10000 with the text "true" or "false", which
                        // dispatchMessage passes on to the base class.
                        AccountStore.saveLogin(AccountStore.getAccountName(), AccountStore.getUserId(), AccountStore.getToken());
                        ApiRequests.checkSnPw(this)
                                .subscribe(result -> {
                                    handler.obtainMessage(10000, result ? "true" : "false").sendToTarget();
                                });
                    } else {
                        accountOperate("账号解权", 4, AccountStore.getUserId() + "#Y");
                    }
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Pending ticks are removed first so none reaches the views during teardown. saveAndExit
        // then saves the remaining lockout before the task and timer are stopped.
        handler.removeCallbacksAndMessages(null);
        saveAndExit();
        cancelCountdownTask();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        ThreadPoolHolder.getInstance().shutdown();
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        handler.obtainMessage(26).sendToTarget();
    }

    /**
     * Stores a start time that makes restoreCountdown's interval equal 60 - countdown. With 45
     * seconds left at time T it saves T-15, and reopening at T+5 gives interval 20, so the
     * countdown resumes at 40. With no countdown it stores 0. It also finishes the activity, both
     * on back and on destroy.
     */
    private void saveAndExit() {
        if (countdown > 0) {
            long now = System.currentTimeMillis() / 1000;
            AppConfig3.setLong(HashUtil.hash(AccountStore.getUserId()), now - (60 - countdown));
        } else {
            AppConfig3.setLong(HashUtil.hash(AccountStore.getUserId()), 0);
        }
        finish();
    }

    /**
     * 展示停解权 翻转效果
     */
    @SuppressLint("NewApi")
    private void toggleStatus() {
        // Any status other than "0" becomes "0", so toggling from "2" or "3" also lands on the
        // enabled state.
        ivAccIcon.clearAnimation();
        ivAccIcon.setVisibility(View.INVISIBLE);
        if ("0".equals(status)) {
            status = "1";
        } else {
            status = "0";
        }
        // Only the first half of the flip starts here. FlipAnimationListener redraws for the new
        // status at 90 degrees and then starts the return half.
        playFlipAnimation(0, 90);
        btAccRight.setBackgroundResource(R.drawable.phone_unsendbg);
        btAccRight.setClickable(false);
        btAccRight.setTextColor(GlAccountUserRight.this.getResources().getColor(R.color.phoneUnsendCode));
        // Every toggle is followed by a fresh full countdown that locks the button for 60 seconds.
        startCountdown(60);
    }

    @Override
    public void dispatchMessage(AtomMsgIDBean data, int msgType) {
        switch (msgType) {
            case 7:
                onCountdownTick();
                break;
            // Message 8 ends a countdown. Clearing the stored start makes restoreCountdown skip
            // resuming and only redraw, and because countdown is now 0 the button returns to its
            // normal style.
            case 8:
                AppConfig3.setLong(HashUtil.hash(AccountStore.getUserId()), 0);
                restoreCountdown();
                break;
            // Message 26 runs the toggle. Message 27 and onRefresh also reach it by posting 26.
            case 26:
                toggleStatus();
                break;
            case 27:
                handler.obtainMessage(26).sendToTarget();
                break;
            default:
                super.dispatchMessage(data, msgType);
        }
    }

    private void onCountdownTick() {
        // The text uses countdown before it is decremented. A full run shows 60 down to 1, then
        // the tick at 0 cancels the task and posts message 8.
        String text = countdown + "秒后可重新操作";
        // The greyed style is applied only on the tick at 60. A resumed countdown below 60 relies
        // on restoreCountdown having already styled the button.
        if (countdown == 60) {
            btAccRight.setText(text);
            btAccRight.setTextColor(this.getResources().getColor(R.color.phoneUnsendCode));
            btAccRight.setBackgroundResource(R.drawable.phone_unsendbg);
            countdown--;
        } else if (countdown > 0) {
            btAccRight.setText(text);
            countdown--;
        } else if (countdown == 0) {
            cancelCountdownTask();
            handler.obtainMessage(8).sendToTarget();
        }
    }

    private void cancelCountdownTask() {
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    /**
     * 翻转效果
     */
    private void playFlipAnimation(float startDegree, float endDegree) {
        // The rotation pivots on the centre of the status container, measured when this method is
        // called.
        float centerX = rl.getWidth() / 2.0f;
        float centerY = rl.getHeight() / 2.0f;

        // create a rotation animation
        Animation animation = new Rotate3dAnimation(startDegree, endDegree, centerX, centerY, 310.0f, true);

        // set duration of the animation
        animation.setDuration(500);
        // Fill-after holds the container at 90 degrees until the return half replaces this
        // animation.
        animation.setFillAfter(true);

        // use accelerate interpolator to rotate faster and faster
        animation.setInterpolator(new AccelerateInterpolator());

        // add a animation listener
        animation.setAnimationListener(new FlipAnimationListener());

        // run layout container animation
        rl.startAnimation(animation);
    }

    // a runnable for start second half animation of container flip
    private final class FlipBackRunnable implements Runnable {

        public void run() {

            // calculate the center of the layout container
            float centerX = rl.getWidth() / 2.0f;
            float centerY = rl.getHeight() / 2.0f;

            // create a rotation animation
            Rotate3dAnimation rotation = new Rotate3dAnimation(-90.0f, 0.0f, centerX, centerY, 310.0f, false);

            // set duration of the animation
            rotation.setDuration(500);
            rotation.setFillAfter(true);

            // use decelerate interpolator to get slow rotation effect
            rotation.setInterpolator(new DecelerateInterpolator());

            // add a animation listener
            rotation.setAnimationListener(new IconAnimationListener());
            // run layout container animation
            rl.startAnimation(rotation);
        }

    }

    // a listener for animation end or repeat
    private final class FlipAnimationListener implements Animation.AnimationListener {

        public void onAnimationEnd(Animation animation) {
            updateStatusView();

            // Posting runs the return half on a later pass of the container's message queue rather
            // than inside the end callback.
            rl.post(new FlipBackRunnable());

        }

        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationStart(Animation animation) {
        }

    }

    // a listener for animation end or repeat
    private final class IconAnimationListener implements Animation.AnimationListener {

        public void onAnimationEnd(Animation animation) {
            // Shrinks the icon from three times its size to normal, scaling around its own centre.
            final ScaleAnimation scaleAnimation = new ScaleAnimation(3, 1, 3, 1, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(500);
            scaleAnimation.setFillAfter(true);
            // The icon is chosen from the status as it stands after the toggle.
            if ("0".equals(status)) {
                ivAccIcon.setImageResource(R.drawable.acc_enable);
            } else {
                ivAccIcon.setImageResource(R.drawable.acc_disable);

            }
            ivAccIcon.startAnimation(scaleAnimation);
        }

        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationStart(Animation animation) {
        }
    }
}
