/*
 * A tool entry made of a type code, two icon ints and a name, plus static int constants for the
 * tool types.
 */
package com.drarania.tlgl.bean;

/**
 * <pre>
 *     desc   :通用工具bean
 * </pre>
 */
public class GameGeneralToolsBean {
    public static final int ACCOUNT_AUTHORIZATION=925;    // 账号授权
    public static final int CERTIFIED_MOBILE_PHONE=9251;   // 认证手机
    public static final int RIGHT_TO_STOP=9252;          // 停权
    public static final int CHANGE_PASSWORD=9253;         // 修改密码
    public static final int SECURITY_MESSAGE=9254;        // 安全信息
    public static final int REMOTE_DESKTOP=9255;          // 远程桌面
    public static final int REMOTE_FACE=9256;

    /**
     * Plain int with no check against the constants above.
     */
    public int toolsType;
    public int icontools;
    public int iconTip;
    public String toolsName;

}
