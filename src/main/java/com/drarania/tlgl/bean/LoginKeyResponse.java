/*
 * Login reply that adds key and id strings to the result and session id inherited from
 * LoginResponse.
 */
package com.drarania.tlgl.bean;

public class LoginKeyResponse extends LoginResponse {

    public String key;
    public String id;

    public String getId() {
        return id;
    }

    public String getKey() {
        return key;
    }
}
