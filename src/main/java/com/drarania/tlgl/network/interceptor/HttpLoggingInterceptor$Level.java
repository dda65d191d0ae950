/*
 * Enum of four constants, NONE through BODY, whose ordinals follow declared order.
 */
package com.drarania.tlgl.network.interceptor;

public enum HttpLoggingInterceptor$Level {
    NONE,
    BASIC,
    HEADERS,
    BODY
}
