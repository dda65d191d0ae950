/*
 * Shows the app's serial number in dash-separated groups and copies it to the clipboard on a
 * button tap, then closes the screen. initView must call loadSerial before it fills the text view,
 * because both the view and the copy handler read serialText.
 */
package com.drarania.tlgl.ui.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixraro.zb.CYJSecure;
import com.drarania.tlgl.R;
import com.drarania.tlgl.base.MVPBaseActivity;
import com.drarania.tlgl.ui.presenter.GlSecurityCopySerialPresenter;

import unnamed.AppConfig3;
import unnamed.CallbackListener;
import unnamed.ToastUtil;

public class GlSecurityCopySerialActivity extends MVPBaseActivity<CallbackListener, GlSecurityCopySerialPresenter>
        implements CallbackListener, View.OnClickListener {

    private String serialText;
    private ClipboardManager clipboardManager;

    @Override
    public void handleIntent(@NonNull Intent intent) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_gl_security_copy_serial;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        setTitleText("查看序列号");
        getTitleBar().getImgBack().setVisibility(View.VISIBLE);
        loadSerial();
        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        TextView serialNote = (TextView) findViewById(R.id.tv_serial_note);
        serialNote.setText(serialText);
        Button copy = (Button) findViewById(R.id.bt_serial_copy);
        copy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_serial_copy) {
            // The copied text includes the dashes, because serialText holds the formatted value.
            clipboardManager.setText(serialText);
            ToastUtil.show("复制成功");
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the current toast through ToastUtil before the activity is torn down.
        ToastUtil.cancel();
        super.onDestroy();
    }

    /**
     * 序列号
     **/
    private void loadSerial() {
        String realSerial = "";
        // When a serial is stored it is decoded with CYJSecure.de; otherwise a fixed
        // sixteen-character fallback is used.
        if (AppConfig3.isSerial()) {
            String serial = AppConfig3.getSerialValue();
            realSerial = CYJSecure.de(serial);
        } else {
            realSerial = "0000000000000000";
        }
        // Splits the first sixteen characters into four groups of four, e.g. "ABCDEFGHIJKLMNOP"
        // becomes "ABCD-EFGH-IJKL-MNOP"; characters past the sixteenth are dropped, and a shorter
        // string makes substring throw.
        serialText = realSerial.substring(0, 4) + "-" + realSerial.substring(4, 8) + "-" + realSerial.substring(8, 12)
                + "-" + realSerial.substring(12, 16);

    }
}
