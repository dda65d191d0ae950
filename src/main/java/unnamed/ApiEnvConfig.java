/*
 * 接口环境配置：可选的环境列表和当前环境，以及由它得出的服务器地址、IM 地址、网页和日志路径。
 * 服务器地址可由系统属性 tlgl.server 或偏好设置 tlgl_setting/tlgl_serverUrl 指定（如
 * http://127.0.0.1:8080/），指定后所有请求只发往该地址；都未指定时用本机默认地址。测试环境先读
 * tlgl.server.test 或 tlgl_serverUrl_test。环境在下次启动时生效。
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class ApiEnvConfig {
    public static final String PROP_SERVER = "tlgl.server";
    public static final String KEY_SERVER_URL = "tlgl_serverUrl";
    public static final String DEFAULT_SERVER = "http://127.0.0.1:8080/";
    /**
     * 与 ChangeApiEnvActivity 的列表位置一一对应；地址取自上面的设置
     */
    public static final String[] ENV_NAMES = {"正式环境", "测试环境"};
    public static ApiEnvConfig instance;

    public int envIndex;
    public String serverAddress;
    public String filePath;
    public String logPath;

    public static synchronized ApiEnvConfig getInstance() {
        if (instance == null) {
            instance = new ApiEnvConfig();
            instance.setupEnvironment();
        }
        return instance;
    }

    public static String[] getEnvNames() {
        return ENV_NAMES;
    }

    /**
     * AppConfig3.setApiEnv 写入的环境序号，超出列表时取 0
     */
    public static int getCurrentEnvIndex() {
        int index = SpUtil.getInt("tlgl_setting", "tlgl_apiEnv");
        return index >= 0 && index < ENV_NAMES.length ? index : 0;
    }

    public void setupEnvironment() {
        envIndex = getCurrentEnvIndex();
        // 测试环境读带 ".test" / "_test" 后缀的设置，未设时与正式环境相同
        String url = envIndex == 0 ? null : System.getProperty(PROP_SERVER + ".test");
        if ((url == null || url.isEmpty()) && envIndex != 0) {
            url = SpUtil.getString("tlgl_setting", KEY_SERVER_URL + "_test");
        }
        if (url == null || url.isEmpty()) {
            url = System.getProperty(PROP_SERVER);
        }
        if (url == null || url.isEmpty()) {
            url = SpUtil.getString("tlgl_setting", KEY_SERVER_URL);
        }
        if (url == null || url.isEmpty()) {
            url = DEFAULT_SERVER;
        }
        serverAddress = url.endsWith("/") ? url : url + "/";
        filePath = serverAddress + "h5/";
    }

    public String getServerAddress() {
        return serverAddress;
    }

    public String getImHost() {
        return Uri.parse(serverAddress).getHost();
    }

    public String getImPort() {
        Uri uri = Uri.parse(serverAddress);
        int port = uri.getPort();
        if (port == -1) {
            port = "https".equalsIgnoreCase(uri.getScheme()) ? 443 : 80;
        }
        return String.valueOf(port);
    }

    public String getAppId() {
        return AppHolder.getInstance().getContext().getPackageName();
    }

    public String getAppName() {
        Context context = AppHolder.getInstance().getContext();
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * 本应用不带固定的接口密钥：登录密钥由服务器下发后存在 AppConfig3
     */
    public String getAccountKey() {
        return AppConfig3.getLoginId();
    }

    public String getSecretKey() {
        return AppConfig3.getLoginKey();
    }

    public String getFilePath() {
        return filePath;
    }

    public String getLogPath() {
        return logPath;
    }

    public void setupLogging() {
        File dir = new File(AppHolder.getInstance().getContext().getFilesDir(), "log");
        dir.mkdirs();
        logPath = dir.getAbsolutePath();
    }

    /**
     * 使用系统默认的证书校验，无需额外设置
     */
    public void setupSsl() {
    }

    public void setupDebug() {
        LogUtils.log("ApiEnvConfig", ENV_NAMES[envIndex] + " " + serverAddress);
    }

    public void setupCrashReporting() {
    }
}
