/*
 * Shared constants; RetSuccess has the same value that BaseBean.isSuccess compares against.
 */
package com.drarania.tlgl.bean;

public class CxgConstantValue {
    public static final int MAX_CXG_CHAT_SIZE = 200;
    public static String CxgConfig="CxgConfig";

    //网络请求返回码
    public static final String RetSuccess="000000";

    public static final String Acc_Unbind_Cxg_Logout = "unbind.cxg.logout";
}
