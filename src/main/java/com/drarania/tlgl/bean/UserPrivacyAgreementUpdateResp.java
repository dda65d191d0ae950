/*
 * Adds a version number and text in data to the shared BaseBean reply fields.
 */
package com.drarania.tlgl.bean;

import android.text.TextUtils;

public class UserPrivacyAgreementUpdateResp extends BaseBean {

    public Obj data;

    public Obj getData() {
        return data;
    }

    @Override
    public boolean isSuccess(){
        // TextUtils.equals makes a null code read as failure, and only the exact string "200"
        // succeeds.
        return TextUtils.equals(getCode(), "200");
    }

    public static class Obj {
        public int version;
        public String text;

        public int getVersion() {
            return version;
        }

        public String getText() {
            return text;
        }
    }
}
