/*
 * Presenter side of the bound phone change screen: the requests the screen starts.
 */
package com.drarania.tlgl.ui.viewContract;

public interface GlModifyCyjPhoneContract$Presenter {
    void modifyPhone(String value, String phone, String smsType, String sym);

    void loadImageVerifyCode(String phoneNumber);

    void changePhone(boolean isLogin, String phone);
}
