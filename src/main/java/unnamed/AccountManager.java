/*
 * 登录用户的内存缓存：clear 在退出或重新登录时丢掉缓存的 GlUserBean 和 XMPP 资料；release 只放掉
 * XMPP 资料。两者丢掉的内容下次读取时都从数据库重新载入。
 */
package unnamed;

import com.drarania.tlgl.GlSecurity_Application;

public final class AccountManager {

    private AccountManager() {
    }

    public static void clear() {
        AppFlags.glUser = null;
        release();
    }

    public static void release() {
        GlSecurity_Application app = GlSecurity_Application.getAppInstance();
        if (app != null) {
            app.setXmppUser(null);
        }
    }
}
