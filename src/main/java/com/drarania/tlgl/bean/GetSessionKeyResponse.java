/*
 * Session-key reply whose KEY, ID and BINDIDS entries map to fields through SerializedName; retGKey has
 * no annotation and no setter.
 */
package com.drarania.tlgl.bean;

import com.google.gson.annotations.SerializedName;

public class GetSessionKeyResponse {

    public int retGKey;
    @SerializedName("KEY")
    public String key;
    @SerializedName("ID")
    public String id;
    @SerializedName("BINDIDS")
    public String bindIDs;


    public String getBindIDs() {
        return bindIDs;
    }


    public String getId() {
        return id;
    }


    public String getKey() {
        return key;
    }


    public int getRetGKey() {
        return retGKey;
    }

}
