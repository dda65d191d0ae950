/*
 * Login reply holding a result string and a session id. Success means result is exactly "0"; a
 * null result counts as failure.
 */
package com.drarania.tlgl.bean;

import android.text.TextUtils;

public class LoginResponse {

    public String result;
    public String sessionId;

    public String getResult() {
        return result;
    }

    public String getSessionId() {
        return sessionId;
    }

    public boolean isSuccess() {
        return TextUtils.equals(result, "0");
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
