/*
 * Base activity that builds a shared layout with an optional title bar and reflectively creates
 * the presenter named by the subclass's second type argument. It also turns account-operation
 * results into toasts, dialogs, navigation and local database updates. onCreate wires the
 * presenter, database helper, handler and content view in a fixed order, then calls the abstract
 * handleIntent and initView hooks; onDestroy releases them. Account requests run through
 * accountOperateFull: session key, certification check via handleRetCode, the request itself, then
 * handleBeanResult and handleOperationResult. Every outcome is posted to MessageHandler, which
 * forwards the code and text to showResultTip on the main thread.
 */
package com.drarania.tlgl.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.drarania.tlgl.GlSecurity_Application;
import com.drarania.tlgl.R;
import com.drarania.tlgl.bean.AtomMsgIDBean;
import com.drarania.tlgl.bean.AtomRetBean;
import com.drarania.tlgl.common.sqLite.DBLogic;
import com.drarania.tlgl.entity.event.Event;
import com.drarania.tlgl.ui.activity.DialogActivity;
import com.drarania.tlgl.ui.activity.GlAccountGrantActivity;
import com.drarania.tlgl.ui.activity.GlAccountIdentifyPhone;
import com.drarania.tlgl.ui.activity.GlSecurityAccountDetail;
import com.drarania.tlgl.ui.activity.GlSecurityAccountListSelect;
import com.drarania.tlgl.ui.activity.GlSecurityPushInfoMore;
import com.drarania.tlgl.ui.activity.GlSecurityUnbind;
import com.drarania.tlgl.ui.customview.TitleBarView;
import com.drarania.tlgl.ui.dialog.LoadingDialog;

import java.lang.ref.WeakReference;
import java.lang.reflect.ParameterizedType;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import org.apache.http.conn.ConnectTimeoutException;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.ActivityStack;
import unnamed.AccountStore;
import unnamed.AppConfig2;
import unnamed.AppFlags;
import unnamed.ApiRequests;
import unnamed.BaseCallback;
import unnamed.CaptchaDialogs;
import unnamed.HttpCall;
import unnamed.LogUtils;
import unnamed.ObservableDisposable;
import unnamed.StatusBarUtils;
import unnamed.StringUtils;
import unnamed.ThreadPoolHolder;
import unnamed.ToastUtil;
import unnamed.UiUtils;
import unnamed.UpgradeDialog;
import unnamed.LifecycleScope;
import unnamed.ActivityHelper;

/**
 * @function 通用基础类.
 */
public abstract class MVPBaseActivity<V extends BaseCallback, T extends BasePresenterImpl<V>> extends AppCompatActivity implements BaseCallback {
    /**
     * Bits ORed into flags and tested with a bitwise AND in showResultTip, so both can be set at
     * once: flags = 0x03 finishes the screen on the update path (code 27) and on the error paths
     * (13, 9, 28).
     */
    public static int FLAG_FINISH_ON_UPDATE = 0x01;//更新操作成功，关闭当前界面
    public static int FLAG_FINISH_ON_ERROR = 0x02;

    /**
     * Created in onCreate on the main thread with a weak reference to this activity. Every result
     * code below is sent through it, so showResultTip always runs on the main looper.
     */
    public MessageHandler handler;

    public GlSecurity_Application app = null;
    public UpgradeDialog loadingHelper; // 加载框
    public AlertDialog alertDialog;
    /**
     * Created in onCreate or lazily in getDbLogic, then closed and nulled in onDestroy; getDbLogic
     * recreates it if called after that.
     */
    public DBLogic dbLogic = null;

    /**
     * Instantiated reflectively in onCreate from the subclass's second type argument; detachView
     * is called on it in onDestroy.
     */
    public T presenter;
    public TitleBarView titleBar;

    public Unbinder unbinder;
    public FragmentActivity activity;
    /**
     * The ll_parent container of activity_base; the subclass layout is inflated into it and the
     * title bar is inserted at index 0.
     */
    public LinearLayout contentLayout;

    /**
     * Verification-code details copied from the result bean in handleOperationResult for types 13
     * and 15, just before codes 96 or 91 are posted.
     */
    public int verifyCodeType;
    public String verifyCodeKey;
    public String verifyCodeImage;
    /**
     * Read from the bean for types 13 and 15; an empty value together with msg "0" ends that
     * handling early.
     */
    public String sendType;
    public int flags = 0;
    public Boolean ispass = false; // 认证结果
    /**
     * Read by code 9 in showResultTip: when false, the tip dialog is skipped and the field is set
     * back to true, so clearing it suppresses exactly one dialog.
     */
    public boolean showDialogOnSuccess = true;
    /**
     * Starts empty and is set to literal codes by handleOperationResult for types 1, 3 and 4.
     */
    public String accountStatusCode = ""; // 账号状态码

    /**
     * Shows msg as a toast and returns the same string.
     */
    public static String verifyOrThrow(String msg) throws Exception {
        ToastUtil.show(msg);
        return msg;
    }

    /**
     * 显示消息提示
     *
     * @param resId stringId
     */
    @Override
    public void showMessageId(@StringRes int resId) {
        // Resolves the string resource through ToastUtil; showMessage below does the same for
        // plain text.
        ToastUtil.show(resId);
    }

    @Override
    public void showMessage(String msg) {
        ToastUtil.show(msg);
    }

    /**
     * touch 事件分发
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The event is dispatched normally first and that result is returned unchanged; the
        // keyboard check runs only afterwards on ACTION_UP, so hiding the keyboard never consumes
        // the touch.
        boolean dispatched = super.dispatchTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (isKeyboardHideEnabled()) {
                View v = this.getCurrentFocus();
                // Uses whatever view has focus when the finger lifts. A null or non-EditText focus
                // yields false, so v is dereferenced only when it is an EditText.
                if (isTouchOutsideEditText(v, ev)) {
                    hideKeyboard(v.getWindowToken());
                }
            }
        }
        return dispatched;
    }

    /**
     * 显示LoadingDialog
     */
    @Override
    public void showLoading() {
        // Reuses a fragment already registered under tag_loading and shows it again only if it is
        // hidden; when no such fragment exists, showing is delegated to
        // CaptchaDialogs.showLoading.
        Fragment dialog = getSupportFragmentManager().findFragmentByTag("tag_loading");
        if (dialog instanceof LoadingDialog) {
            LoadingDialog loadingDialog = (LoadingDialog) dialog;
            if (loadingDialog.isHidden()) {
                // Any exception from show is printed and swallowed, so a failed re-show does not
                // reach the caller.
                try {
                    loadingDialog.show(getSupportFragmentManager(), "tag_loading");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            CaptchaDialogs.showLoading(getSupportFragmentManager());
        }

    }

    /**
     * 获取TitleText
     *
     * @return titleText
     */
    public String getTitleText() {
        // A non-empty title extra in the launching intent wins; otherwise the activity's own title
        // is used.
        String title = getIntent().getStringExtra("title");
        if (TextUtils.isEmpty(title)) {
            return getTitle().toString();
        } else {
            return title;
        }
    }

    /**
     * 设置TitleText
     *
     * @param title title
     */
    public void setTitleText(String title) {
        // Does nothing when hasTitleBar returned false or before initTitleBar has run, because
        // titleBar is still null.
        if (titleBar != null) {
            titleBar.setTitle(title);
        }
    }

    /**
     * 获取TitleBar
     *
     * @return TitleBarView
     */
    public TitleBarView getTitleBar() {
        return titleBar;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Order matters here. The presenter must exist before setView, the content view must be
        // set before ButterKnife.bind, and initView runs last so subclasses see bound views and
        // the title bar.
        super.onCreate(savedInstanceState);
        activity = this;
        handler = new MessageHandler(this);
        if (dbLogic == null) {
            dbLogic = new DBLogic(this);
        }
        initStatusBar();
        AppFlags.displayMetrics = getResources().getDisplayMetrics();
        app = (GlSecurity_Application) getApplication();
        // Reads index 1 of the subclass's type arguments: for class A extends
        // MVPBaseActivity<AView, APresenter>, this yields a new APresenter built with its no-arg
        // constructor.
        presenter = this.createPresenter(this, 1);
        presenter.setView(this);
        presenter.setLifecycleOwner(this);
        // Registers this activity on the stack that case 18 of handleOperationResult queries for
        // the current activity.
        ActivityStack.getInstance().addActivity(this);
        // The shared shell layout; its ll_parent container receives both the title bar and the
        // subclass layout.
        View rootView = LayoutInflater.from(this).inflate(R.layout.activity_base, null);
        contentLayout = rootView.findViewById(R.id.ll_parent);

        loadingHelper = new UpgradeDialog(activity);

        // With attachToRoot true, the subclass layout is added to contentLayout and the call
        // returns that root, so initView receives contentLayout as contentView.
        View contentView = LayoutInflater.from(this).inflate(getLayoutId(), contentLayout, true);
        setContentView(rootView);
        // Binding happens after setContentView so the annotated views can be found in the
        // hierarchy.
        unbinder = ButterKnife.bind(this);
        EventBus.getDefault().register(this); // 主动注册

        //处理Intent
        Intent intent = getIntent();
        // handleIntent runs before initTitleBar and initView, so fields it sets from the intent
        // are available to both.
        if (intent != null) {
            handleIntent(intent);
        }

        initTitleBar();// 初始化TitleBar
        initView(contentView, savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // detachView disposes the presenter's container and clears its view and lifecycle owner.
        // Removing all handler callbacks and messages drops results that were queued but not yet
        // delivered.
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
        unbinder.unbind();
        EventBus.getDefault().unregister(this); // 主动反注册
        handler.removeCallbacksAndMessages(null);

        if (dbLogic != null) {
            dbLogic.close();
            dbLogic = null;
        }

        if (loadingHelper != null) {
            loadingHelper.dismiss();
            loadingHelper = null;
        }
        EventBus.getDefault().unregister(this);
        // Closes the tag_loading fragment if one is still registered.
        dismissLoading();
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        ActivityHelper.of(this).release();
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Only the first back event (repeat count 0) is handled. Unless isBackHandled returns true
        // the activity finishes, and the event is still passed to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (!isBackHandled()) {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Empty default subscriber; subclasses override it to receive Event on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusEvent(Event event) {
    }

    /**
     * Empty hook. handleOperationResult calls it with 9 and "success" after type 9 results, and
     * with 21 and the parsed status after type 21 results.
     */
    public void onAccountEvent(int requestCode, String statusCode) {

    }

    /**
     * Both status-bar changes can be turned off by overriding isStatusBarTinted and
     * isStatusBarDarkFont, which default to true.
     */
    public void initStatusBar() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        if (isStatusBarTinted()) {
            StatusBarUtils.setColor(this, 0, null);
        }
        if (isStatusBarDarkFont()) {
            StatusBarUtils.setDarkMode(this, true);
        }
    }


    /**
     * Builds the title bar in code with the fixed title_bar_height and inserts it at index 0,
     * above the subclass layout. titleBar stays null when hasTitleBar returns false.
     */
    public final void initTitleBar() {
        if (hasTitleBar()) {
            titleBar = new TitleBarView(this);
            titleBar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.title_bar_height)));
            contentLayout.addView(titleBar, 0);// 添加TitleBar
            titleBar.setup(getTitleBarStyle(), getTitleText(), isShowBack());
        }
    }

    /**
     * 设置Title
     *
     * @param resId 资源ID
     */
    @Override
    public void setTitle(@StringRes int resId) {
        // Overrides the platform title handling: only the custom title bar is updated, and nothing
        // happens when there is none.
        if (titleBar != null) {
            titleBar.setTitle(resId);
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Called from handleBeanResult for extraid 25 or 26; it forwards to onRefresh, the empty hook
     * that subclasses override.
     */
    public void onDataRefresh() {
        onRefresh();
    }

    public void onRefresh() {
    }

    /**
     * 子类根据Intent获取参数
     *
     * @param intent 请求参数
     */
    public abstract void handleIntent(@NonNull Intent intent);

    /**
     * 设置布局
     */
    public abstract int getLayoutId();

    /**
     * 请记得给contentView设置layout_height
     *
     * @param contentView contentView
     */
    public abstract void initView(View contentView, Bundle savedInstanceState);

    /**
     * Overridable switches read during onCreate and input handling. The defaults give style 0, a
     * title bar with a back button, keyboard hiding, default back handling, and a tinted status
     * bar with dark icons.
     */
    public int getTitleBarStyle() {
        return 0;
    }

    public boolean hasTitleBar() {
        return true;
    }

    public boolean isShowBack() {
        return true;
    }

    public boolean isKeyboardHideEnabled() {
        return true;
    }

    public boolean isBackHandled() {
        return false;
    }

    public boolean isStatusBarDarkFont() {
        return true;
    }

    public boolean isStatusBarTinted() {
        return true;
    }

    /**
     * A null token, for example from a view that is not attached to a window, is ignored.
     */
    public final void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 关闭LoadingDialog
     */
    @Override
    public void dismissLoading() {
        // Only a fragment found under tag_loading is dismissed, so the call does nothing when no
        // loading dialog exists.
        Fragment dialog = getSupportFragmentManager().findFragmentByTag("tag_loading");
        if (dialog instanceof LoadingDialog) {
            ((LoadingDialog) dialog).dismiss();
        }
    }

    /**
     * 改方法做了手机验证码相关业务
     *
     * @param bean 账号操作的相关数据
     * @param type 账号操作类型
     */
    public void handleOperationResult(AtomRetBean bean, int type) {
        // msg carries the server result for the given operation type. "0" counts as success for
        // types 1, 3, 4, 11, 12 and 14, and their failures post code 13 with a generic retry text
        // that showResultTip shows as a toast.
        String msg = bean.getMsg();
        switch (type) {

            // On success, type 3 refreshes first and then stores status "1" for the current
            // account with code 6Y. Type 4 stores status "0" with code 5Y and then refreshes.
            case 3:
                if ("0".equals(msg)) {
                    onRefresh();
                    dbLogic.updateStatus(AccountStore.getAccountId(), "1");
                    accountStatusCode = "6Y";
                } else {
                    handler.obtainMessage(13, "异常错误，请稍后再试").sendToTarget();
                }
                break;
            case 4:
                if ("0".equals(msg)) {
                    dbLogic.updateStatus(AccountStore.getAccountId(), "0");
                    accountStatusCode = "5Y";
                    onRefresh();
                } else {
                    handler.obtainMessage(13, "异常错误，请稍后再试").sendToTarget();
                }
                break;

            case 9:
                // Posted as code 13, so the text becomes a toast, and the screen finishes if
                // FLAG_FINISH_ON_ERROR is set.
                handler.obtainMessage(13, "您的账号 " + AccountStore.getCurrentAccount() + " 成功通过二维码登录").sendToTarget();
                onAccountEvent(9, "success");
                break;

            case 10: {
                // The whole msg string is passed on as the data extra.
                Intent intent = new Intent(this, GlAccountIdentifyPhone.class);
                intent.putExtra("data", msg);
                startActivity(intent);
                break;
            }

            case 11:
            case 12:
                if ("0".equals(msg)) {
                    handler.obtainMessage(1000, "认证手机成功").sendToTarget();
                } else {
                    handler.obtainMessage(13, "异常错误，请稍后再试").sendToTarget();
                }
                break;

            // Three outcomes. Success with no send type posts code 13 with no text, which becomes
            // an empty string, so no toast is shown. Success with send type "1" posts 95. Anything
            // else stores the verification fields and posts 96 with the verification message.
            case 13:
                sendType = bean.getSendType();
                if ("0".equals(msg) && TextUtils.isEmpty(sendType)) {
                    handler.obtainMessage(13).sendToTarget();
                    return;
                }

                // sendType is non-empty whenever equals is reached here, because the check above
                // already returned for empty values with msg "0".
                if ("0".equals(msg) && sendType.equals("1")) {
                    handler.obtainMessage(95).sendToTarget();
                    return;
                }
                verifyCodeType = bean.getIsVerifyCode();
                verifyCodeKey = bean.getVerifyCodeKey();
                verifyCodeImage = bean.getVerifyCodeImage();
                handler.obtainMessage(96, bean.getVerifyCodeMsg()).sendToTarget();
                break;

            case 14:
                if ("0".equals(msg)) {
                    handler.obtainMessage(14).sendToTarget();
                } else {
                    handler.obtainMessage(13, "异常错误，请稍后再试").sendToTarget();
                }
                break;

            // Same pattern as type 13, but it posts 15 on plain success and 91 when a verification
            // code is involved.
            case 15:
                sendType = bean.getSendType();
                if ("0".equals(msg) && TextUtils.isEmpty(sendType)) {
                    handler.obtainMessage(15).sendToTarget();
                    return;
                }
                verifyCodeType = bean.getIsVerifyCode();
                verifyCodeKey = bean.getVerifyCodeKey();
                verifyCodeImage = bean.getVerifyCodeImage();
                handler.obtainMessage(91, bean.getVerifyCodeMsg()).sendToTarget();
                break;

            // showResultTip's case 27 ignores this text and shows its own fixed update toast, then
            // refreshes and finishes if FLAG_FINISH_ON_UPDATE is set.
            case 1:
                if ("0".equals(msg)) {
                    accountStatusCode = "4Y";
                    handler.obtainMessage(27, "密码修改成功").sendToTarget();
                } else {
                    handler.obtainMessage(13, "异常错误，请稍后再试").sendToTarget();
                }
                break;

            case 16:
            case 23:
                handler.obtainMessage(16, msg).sendToTarget();
                break;

            case 17:
                handler.obtainMessage(17, msg).sendToTarget();
                break;

            // msg must split into exactly two #-separated parts: "2#abc" gives status "2", while
            // null, "5#" (one part after split) or three parts are ignored. The status is written
            // for the current account, a local broadcast announces it, and the hook receives it.
            case 21:
                if (msg != null) {
                    String[] ary = msg.split("#");
                    if (ary.length == 2) {
                        String status = ary[0];
                        getDbLogic().updateStatus(AccountStore.getAccountId(), status);
                        Intent intent = new Intent();
                        intent.setAction("com.ixraro.check.accStatus");
                        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                        // 账号状态码返回
                        onAccountEvent(21, status);
                    }
                }
                break;

            // Opens the grant screen only when the top of the activity stack is one of the three
            // listed screens; otherwise the result is dropped.
            case 18: {
                Activity currentActivity = ActivityStack.getInstance().getCurrentActivity();
                if (currentActivity instanceof GlSecurityAccountListSelect
                        || currentActivity instanceof GlSecurityAccountDetail
                        || currentActivity instanceof GlSecurityPushInfoMore) {
                    Intent intent = new Intent(this, GlAccountGrantActivity.class);
                    startActivity(intent);
                }
                break;
            }

            default:
                break;
        }
    }

    /**
     * 数据库操作封装类
     *
     * @return DBLogic
     */
    public DBLogic getDbLogic() {
        // Recreates the helper if onDestroy has already closed it.
        if (dbLogic == null) {
            dbLogic = new DBLogic(this);
        }
        return dbLogic;
    }

    /**
     * 判断触摸范围
     *
     * @param view  view
     * @param event MotionEvent
     * @return 是否在范围外
     */
    public final boolean isTouchOutsideEditText(View view, MotionEvent event) {
        // Bounds are the view's window coordinates and the comparisons are strict, so a touch
        // exactly on an edge counts as outside. For a view at (100, 200) sized 300x50, a touch at
        // (150, 220) is inside and returns false.
        if (view != null && (view instanceof EditText)) {
            int[] location = {0, 0};
            view.getLocationInWindow(location);
            int left = location[0], top = location[1], bottom = top + view.getHeight(), right = left
                    + view.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 认证
     *
     * @param atomRetBean atomRetBean
     * @param type        认证类型
     * @return true/false
     */
    public boolean handleRetCode(AtomRetBean atomRetBean, int type) {
        // Ret 27 passes immediately. Ret or extraid 23 clears the region and app id and requests a
        // fresh session key; the certification result from that chain is written to ispass in a
        // callback.
        if (atomRetBean.getRet() == 27) {
            return true;
        }
        if (atomRetBean.getExtraid() == 23 || atomRetBean.getRet() == 23) {
            ispass = false;
            AppConfig2.setRegion("");
            AppConfig2.setAppId("");
            // 获取sessionkey
            ApiRequests.getSessionKey(true).subscribe(sessionBdBean -> {
                // A session result of 50 goes to showResultTip, which clears the login data and
                // restarts the app.
                if (sessionBdBean.getRet() == 50) {
                    handler.obtainMessage(sessionBdBean.getRet(), sessionBdBean.getMsg())
                            .sendToTarget();
                } else {
                    // 认证。
                    ApiRequests.checkCerLimit(this, type).subscribe(atomCerBdBean -> {
                        this.ispass = atomCerBdBean.isIspass();
                    });

                }
            });
            // ispass was reset to false above, so this early return is taken only if the
            // certification callback has already run during subscribe.
            if (ispass) {
                return ispass;
            }
        }
        // Ret 9 starts a server time sync, tied to this activity's lifecycle, before the message
        // is posted.
        if (atomRetBean.getRet() == 9) {
            ApiRequests.syncServerTime(this).subscribe();
        }
        // Any non-null message is posted under its ret code; the returned pass flag comes from the
        // bean itself.
        if (atomRetBean.getMsg() != null) {
            handler.obtainMessage(atomRetBean.getRet(), atomRetBean.getMsg()).sendToTarget();
        }
        return atomRetBean.isIspass();
    }

    //利用java的反射机制直接创建对象
    @SuppressWarnings("unchecked")
    public <T> T createPresenter(Object o, int i) {
        /**
         * getGenericSuperclass()
         * 获取表示此 Class 所表示的实体（类、接口、基本类型或 void）的直接超类的 Type
         *
         * getActualTypeArguments()
         * 返回表示此类型实际类型参数的 Type 对象的数组。
         */
        try {
            // Looks only at the direct superclass. A subclass that extends another subclass
            // without repeating the type arguments is not a ParameterizedType, so the cast fails
            // and null is returned. newInstance needs an accessible no-arg constructor.
            Class<T> mClass = (Class<T>) ((ParameterizedType) (o.getClass().getGenericSuperclass()))
                    .getActualTypeArguments()[i];
            return mClass.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Called by MessageHandler on the main thread; messageType is the Message.what code and msg
     * the text.
     */
    public void dispatchMessage(AtomMsgIDBean msg, int messageType) {
        showResultTip(msg.getMsg(), messageType);

    }

    /**
     * 展示处理结果
     *
     * @param msg 流程错误信息
     */
    private void showResultTip(String msg, int messageType) {
        // Nothing is shown while there is no current account.
        if (AccountStore.getCurrentAccount() == null) {
            return;
        }
        switch (messageType) {
            case 13://账号操作返回
                if (StringUtils.isNotEmpty(msg)) {
                    ToastUtil.show(msg);
                }

                // Bit test: with flags 0x02, 0x02 & 0x02 = 2 > 0 and the screen finishes; with
                // flags 0x01 the result is 0 and the screen stays open.
                if ((flags & FLAG_FINISH_ON_ERROR) > 0) {
                    activity.finish();
                }
                break;

            case 27://修改密码返回

                ToastUtil.show("更新成功");
                onRefresh();
                if ((flags & FLAG_FINISH_ON_UPDATE) > 0) {
                    activity.finish();
                }
                break;

            // Shows msg in a common tip dialog with a single confirm button, then applies the same
            // error-flag check as code 13.
            case 9:
                if (showDialogOnSuccess) {
                    UiUtils.showCommonTip(this.getSupportFragmentManager(), msg, "确定");
                }
                showDialogOnSuccess = true;

                if ((flags & FLAG_FINISH_ON_ERROR) > 0) {
                    activity.finish();
                }
                break;

            case 28:
                ToastUtil.show(StringUtils.isEmpty(msg) ? "操作失败，请重试" : msg);

                if ((flags & FLAG_FINISH_ON_ERROR) > 0) {
                    activity.finish();
                }
                break;

            // Codes 31, 37, 57, 33, 36 and 99 map to fixed string resources; only 36 always
            // finishes the screen, regardless of flags.
            case 31:
                ToastUtil.show(getResources().getString(R.string.StrNewRet31));
                break;

            case 37:
                ToastUtil.show(getResources().getString(R.string.StrNewRet37));
                break;

            case 57:
                ToastUtil.show(getResources().getString(R.string.StrNewRet57));
                break;

            case 33:
                ToastUtil.show(getResources().getString(R.string.StrNewRet33));

                break;

            case 36:
                ToastUtil.show(getResources().getString(R.string.StrNewRet36));
                activity.finish();
                break;

            case 99:
                ToastUtil.show(getResources().getString(R.string.StrNewRet99));

                break;

            case 53:
                ApiRequests.syncServerTime(this).subscribe();
                break;

            case 65: {
                // Opens DialogActivity with a fixed title and msg as the body text.
                Intent intent = new Intent(activity, DialogActivity.class);
                intent.putExtra("JSCallTitle",
                        "【示例应用】账号登录变更");
                intent.putExtra("JSCallText", msg);
                this.startActivity(intent);
                break;
            }

            case 93:
                // After the toast, a token check runs in the background. A 50 or 65 result is
                // posted back for its own handling, and the activity finishes on both success and
                // error; LifecycleScope ties the subscription to this activity.
                ToastUtil.show("查询失败，请重试");
                ((ObservableDisposable) HttpCall
                        .just(1)
                        .subscribeOn(Schedulers.io())
                        .flatMap(i -> ApiRequests.validateToken())
                        .flatMap(atomRetBean -> {
                            if (atomRetBean.getRet() == 50
                                    || atomRetBean.getRet() == 65) {
                                handler.obtainMessage(atomRetBean.getRet(), atomRetBean.getMsg())
                                        .sendToTarget();
                            }
                            return HttpCall.just(atomRetBean);
                        })
                        .as(LifecycleScope.bind(this)))
                        .subscribe(atomRetBean -> finish(), throwable -> finish());
                break;

            case 50:
                //清除登录缓存
                ThreadPoolHolder.getInstance().execute(() -> UiUtils.clearLoginData());
                HttpCall.just("用户已在别的手机登录")
                        .observeOn(AndroidSchedulers.mainThread()).delay(1L, TimeUnit.SECONDS).subscribe(s -> {
                    if (!activity.isFinishing()) {
                        Intent i = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(i);
                        activity.finish();
                    }
                });
                break;

            case 999:

                // An empty msg produces no toast.
                if (StringUtils.isNotEmpty(msg)) {
                    ToastUtil.show(msg);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 账号操作入口
     *
     * @param text            用于AppLog打点
     * @param operateEntrance 请求入口
     * @param bean            请求参数
     */
    public void accountOperate(@NonNull String text, int operateEntrance, @NonNull String bean) {
        // Same as accountOperateFull with closeLoading set to true.
        accountOperateFull(text, operateEntrance, bean, true);
    }

    /**
     * 账号操作入口
     *
     * @param text            用于AppLog打点
     * @param operateEntrance 请求入口
     * @param bean            请求参数
     * @param closeLoading    成功失败均关闭加载框
     */
    public void accountOperateFull(@NonNull String text, int operateEntrance, @NonNull String bean, boolean closeLoading) {
        ((ObservableDisposable<Boolean>) HttpCall
                .just(1)
                .subscribeOn(Schedulers.io())
                .flatMap(i -> {
                    // A session key is fetched only when none is cached; otherwise a successful
                    // placeholder bean keeps the chain going.
                    if (TextUtils.isEmpty(AppConfig2.sessionId)) {
                        return ApiRequests.getSessionKey(true).doOnError(throwable -> {});
                    }
                    return HttpCall.just(new AtomRetBean(true));
                })
                .flatMap(atomRetBean -> ApiRequests.checkCerLimit(this, operateEntrance).map(atomCerBdBean -> handleRetCode(atomCerBdBean, operateEntrance)))
                .doOnError(throwable -> {
                    if (throwable instanceof ConnectTimeoutException
                            || throwable instanceof SocketTimeoutException) {

                    }
                })
                .flatMap(passAuth -> {
                    // A failed certification check throws, so the chain ends in the error
                    // callback, which dismisses the loading dialog and logs the text and the error
                    // message.
                    if (passAuth) {
                        // The result is mapped through handleBeanResult, which posts messages and
                        // returns true only for ret 27 or 91; that value chooses between the
                        // success and fail log lines.
                        return createAccountRequest(this, operateEntrance, bean)
                                .map(atomRetBean -> handleBeanResult(atomRetBean, operateEntrance))
                                .doOnError(throwable -> {});
                    }
                    throw new IllegalStateException(text + " cerCheck 未通过");
                })
                .as(LifecycleScope.bind(this)))
                .subscribe(success -> LogUtils.log("tlgl_http", this + " BaseActivity accountOperate " + text + (success ? " success" : " fail")),
                        throwable -> {
                            if (closeLoading) {
                                // With closeLoading, the loading dialog is shown from the
                                // disposable callback and dismissed from the error and completion
                                // callbacks, each posted through handler, so it runs on the main
                                // thread where handler was created.
                                handler.post(this::dismissLoading);
                            }
                            LogUtils.log("tlgl_http", this + " BaseActivity accountOperate " + text + " fail");
                            LogUtils.log("tlgl_http", "throwable = " + throwable.getMessage());
                        }, () -> {
                            if (closeLoading) {
                                handler.post(this::dismissLoading);
                            }
                        }, disposable -> {
                            if (closeLoading) {
                                handler.post(this::showLoading);
                            }
                            LogUtils.log("tlgl_http", "operationType = " + operateEntrance + " zzbOriginal = " + bean);
                        });
    }

    /**
     * 创建请求
     *
     * @param context         context
     * @param operateEntrance 请求入口
     * @param bean            请求参数
     * @return HttpCall
     */
    public HttpCall<AtomRetBean> createAccountRequest(Context context, int operateEntrance, @NonNull String bean) {
        // Default request for the accountOperateFull pipeline; subclasses can override it to send
        // a different request through the same checks and result handling.
        return ApiRequests.accountOperate(context, operateEntrance, bean);
    }

    /**
     * @param atomRetBean     请求结果
     * @param operateEntrance 请求入口
     * @return true/false
     */
    public boolean handleBeanResult(AtomRetBean atomRetBean, int operateEntrance) {
        // Ret 27 or 91 counts as success and goes to handleOperationResult with the operation
        // type. Everything else is posted under its ret code with the extraid attached. Extraid 17
        // also switches the bound account, clears its cache and sets FLAG_FINISH_ON_ERROR, so the
        // following message closes the screen. A null bean returns false without posting anything.
        if (atomRetBean != null) {
            if (atomRetBean.getRet() == 27 || atomRetBean.getRet() == 91) {
                handleOperationResult(atomRetBean, operateEntrance);
                return true;
            } else if (atomRetBean.getExtraid() == 23) {
                AppConfig2.setRegion("");
                AppConfig2.setAppId("");
            } else if (atomRetBean.getExtraid() == 17) {// 解绑
                dbLogic.switchBoundAccount(AccountStore.getAccountId());
                GlSecurityUnbind.clearCache(this, AccountStore.getAccountId());
                flags = flags | FLAG_FINISH_ON_ERROR;
            } else if (atomRetBean.getExtraid() == 25 || atomRetBean.getExtraid() == 26) {
                onDataRefresh();
            }
            handler.obtainMessage(atomRetBean.getRet(), new AtomMsgIDBean(atomRetBean.getMsg(), "", atomRetBean.getExtraid())).sendToTarget();
        }
        return false;
    }

    /**
     * Holds the activity weakly, so a queued message does not keep a destroyed activity alive;
     * messages that arrive after it is collected are dropped.
     */
    public static class MessageHandler extends Handler {
        public WeakReference<MVPBaseActivity> activityRef;

        public MessageHandler(MVPBaseActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MVPBaseActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // Beans are passed through. Any other obj becomes its string form with extraid -1, and
            // null becomes an empty string, so obtainMessage(13) with no text shows no toast.
            if (msg.obj instanceof AtomMsgIDBean) {
                activity.dispatchMessage((AtomMsgIDBean) msg.obj, msg.what);
            } else {
                if (msg.obj == null) {
                    msg.obj = "";
                }
                activity.dispatchMessage(new AtomMsgIDBean(String.valueOf(msg.obj), "", -1), msg.what);
            }
        }
    }
}
