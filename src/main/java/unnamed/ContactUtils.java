/*
 * 联系人工具：读出用户给某个联系人（按 jid）设的备注名，保存在 tlgl_remark 偏好文件。
 */
package unnamed;

import android.content.Context;

public final class ContactUtils {
    public static final String SP_REMARK = "tlgl_remark";

    private ContactUtils() {
    }

    /**
     * 没有备注时返回空串
     */
    public static String getRemark(String jid, Context context) {
        if (context == null || jid == null) {
            return "";
        }
        return context.getSharedPreferences(SP_REMARK, Context.MODE_PRIVATE).getString(jid, "");
    }
}
