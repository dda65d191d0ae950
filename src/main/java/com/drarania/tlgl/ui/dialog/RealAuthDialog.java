/*
 * The real-name authentication prompt of the main screen: a tip dialog whose message is the
 * server's prompt text kept in toast, and whose button opens the authentication page.
 * CaptchaDialogs.update builds and shows it.
 */
package com.drarania.tlgl.ui.dialog;

public class RealAuthDialog extends CommonTipDialog {
    /**
     * 服务端下发的实名认证提示语，为空时显示默认提示
     */
    public static String toast;
}
