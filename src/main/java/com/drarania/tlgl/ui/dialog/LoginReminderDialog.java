/*
 * The reminder that the login screen shows before it goes on with a sign-in the server flagged:
 * a tip dialog whose confirm button continues the login through OnConfirmListener and whose cancel
 * button only closes it. CaptchaDialogs.showReminderDialog builds and shows it.
 */
package com.drarania.tlgl.ui.dialog;

public class LoginReminderDialog extends CommonTipDialog {

    public interface OnConfirmListener {
        void onConfirm();
    }
}
