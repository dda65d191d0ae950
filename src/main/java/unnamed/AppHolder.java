/*
 * 持有应用上下文的单例：BaseApplication.onCreate 时 init，onTerminate 时 release。
 */
package unnamed;

import android.app.Application;
import android.content.Context;

public class AppHolder {
    public static final AppHolder instance = new AppHolder();
    public Application application;

    public static AppHolder getInstance() {
        return instance;
    }

    public void init(Application application) {
        this.application = application;
    }

    public void release() {
        application = null;
    }

    public Context getContext() {
        return application;
    }
}
