/*
 * Shows a title, a message and one confirm button in a title-less activity, in one of two modes
 * picked by the boolean "JSCall" extra. In that mode the extras' title and text are shown as given
 * and the button only closes the activity. Otherwise the activity acts as a logged-out notice: it
 * dismisses any loading dialog and resets the login-invalid flag. Its button clears login data on
 * a pool thread, opens the login screen, finishes, and posts a LogOutEvent on the EventBus. The
 * back key is swallowed, so the button is the normal way out.
 */
package com.drarania.tlgl.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.drarania.tlgl.R;
import com.drarania.tlgl.common.event.LogOutEvent;

import org.greenrobot.eventbus.EventBus;

import unnamed.ActivityStack;
import unnamed.UiUtils;
import unnamed.ThreadPoolHolder;
import unnamed.LoadingDialogUtil;
import unnamed.ActivityNavigator;
import unnamed.AppConfig3;
import unnamed.StringUtils;

public class DialogActivity extends Activity implements LifecycleOwner {
    public boolean jsCallMode = false;
    public TextView tvTitle,tvText;
    /**
     * The shown code changes this registry's state in one place only, marking CREATED in
     * onSaveInstanceState.
     */
    public LifecycleRegistry lifecycleRegistry=new LifecycleRegistry(this);
    @NonNull
    @Override
    public Lifecycle getLifecycle(){
        return lifecycleRegistry;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().addActivity(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dialog);
        tvTitle=findViewById(R.id.tv_title);
        tvText=findViewById(R.id.tv_text);
        Bundle bundle = getIntent().getExtras();
        jsCallMode = bundle.getBoolean("JSCall", false);
        String title = bundle.getString("JSCallTitle");
        String text = bundle.getString("JSCallText");
        if (jsCallMode) {
            tvTitle.setText(title);
            tvText.setText(text);
        } else {
            try {
                LoadingDialogUtil.dismiss(this);
                // Runs after the dismiss in the same try, so if the dismiss throws, the flag is
                // left unchanged.
                AppConfig3.setLoggedIn(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Both strings must be non-empty to be used; with a title but an empty text, both fall
            // back to the string resources.
            if (StringUtils.isNotEmpty(title) && StringUtils.isNotEmpty(text)) {
                tvTitle.setText(title);
                tvText.setText(text);
            } else {
                tvTitle.setText(getResources().getString(R.string.StrNewRet50_1));
                tvText.setText(getResources().getString(R.string.StrNewRet50));
            }
        }
        Button btOk=findViewById(R.id.bt_button);
        btOk.setText("确    定");
        btOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (jsCallMode) {
                        finish();
                        return;
                    }
                    // Clearing runs on a pool thread, and the login screen is started straight
                    // after without waiting for it to finish.
                    ThreadPoolHolder.getInstance().execute(new Runnable() {
                        public void run() {
                            UiUtils.clearLoginData();
                        }
                    });
                    ActivityNavigator.startLoginForResult(DialogActivity.this, 3, 4, 0);
                    finish();
                    EventBus.getDefault().post(new LogOutEvent());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 屏蔽返回键
        if (keyCode == 4 && event.getRepeatCount() == 0) {
            // KEYCODE_BACK is 4; only the first press is consumed here, and auto-repeat events
            // (repeat count above 0) fall through to super.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Marked before super so the lifecycle leaves its started state before the framework saves
        // state.
        lifecycleRegistry.markState(Lifecycle.State.CREATED);
        super.onSaveInstanceState(outState);
    }
}
