/*
 * Session-key reply whose KEY, ID and BINDIDS entries map to fields through JsonField; retGKey has
 * no annotation and no setter.
 */
package com.drarania.tlgl.bean;

import unnamed.JsonField;

public class GetSessionKeyResponse {

    public int retGKey;
    @JsonField("KEY")
    public String key;
    @JsonField("ID")
    public String id;
    @JsonField("BINDIDS")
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
