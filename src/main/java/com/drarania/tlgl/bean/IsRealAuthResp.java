/*
 * Real-name check reply that counts "0" as success instead of BaseBean's code, with a Data payload
 * of flags and prompt strings.
 */
package com.drarania.tlgl.bean;

import android.text.TextUtils;

public class IsRealAuthResp extends BaseBean {
    /**
     * Overrides the inherited test, so a code of "000000" counts as failure here.
     */
    @Override
    public boolean isSuccess() {
        return TextUtils.equals(getCode(), "0");
    }

    public static class Data {
        //是否已实名认证
        public boolean isRealCertificated;
        public boolean isAdult;
        //是否强制实名认证，true表示强制
        public boolean isMandatory;
        //是否需要打开实名认证弹框
        public boolean isOpenWindow;
        //提示语
        public String toast;
        public String toastFcm;

        public String getToast() {
            return toast;
        }

        public String getToastFcm() {
            return toastFcm;
        }

        public boolean isAdult() {
            return isAdult;
        }

        public boolean isMandatory() {
            return isMandatory;
        }

        public boolean isOpenWindow() {
            return isOpenWindow;
        }

        public boolean isRealCertificated() {
            return isRealCertificated;
        }
    }

    /**
     * Null until filled; getData returns it as is.
     */
    public Data data;

    public Data getData() {
        return data;
    }
}
