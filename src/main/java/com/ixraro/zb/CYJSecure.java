/*
 * Declares native string functions whose bodies live in the cyjsecure native library. The static
 * initializer prints the library search path and loads that library before any of them can run.
 */
package com.ixraro.zb;

public class CYJSecure {
    public static native String exaesdec(String key,String arg);
    public static native String exaesenc(String key,String arg);
    public static native String en(String key);
    public static native String aesenc(String arg,String key);
    public static native String de(String key);
    public static native String otp6(Object context,String arg,String channel);
    static {
        System.out.println(System.getProperty("java.library.path"));
        System.loadLibrary("cyjsecure");
        System.out.println("load libcyjsecure.so success!");
    }
}
