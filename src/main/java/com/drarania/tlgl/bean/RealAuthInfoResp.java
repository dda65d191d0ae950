/*
 * Response for real-name verification info, holding a Data object with the ID number, real name,
 * extra info, adult flag and a toast text.
 */
package com.drarania.tlgl.bean;

import android.text.TextUtils;

public class RealAuthInfoResp extends BaseBean{

    /**
     * Success only when the code is exactly the string "0"; TextUtils.equals makes a null code
     * count as failure.
     */
    @Override
    public boolean isSuccess(){
        return TextUtils.equals(getCode(), "0");
    }
    public static class Data{
        public String IDNumber , realName , extInfo,toastFcm;
        public boolean isAdult;

        public String getIDNumber() {
            return IDNumber;
        }
        public boolean isAdult(){
            return isAdult;
        }
        public String getToastFcm(){
            return toastFcm;
        }
    }

    public Data data;

    public Data getData() {
        return data;
    }
}
