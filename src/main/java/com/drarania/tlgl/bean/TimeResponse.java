/*
 * Holds a single time string from a reply; getTime returns it unchanged.
 */
package com.drarania.tlgl.bean;

public class TimeResponse {
    public String timestring;

    public String getTime() {
        return timestring;
    }
}
