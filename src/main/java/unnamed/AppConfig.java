/*
 * Holds application-wide configuration copied from ApiEnvConfig when the class is first
 * initialized.
 */
package unnamed;

public class AppConfig {
    /**
     * Static initializers run in source order, so these five values are read before the static
     * block calls setupEnvironment().
     */
    public static String serverAddress = ApiEnvConfig.getInstance().getServerAddress();
    public static String accountKey = ApiEnvConfig.getInstance().getAccountKey();
    public static String secretKey = ApiEnvConfig.getInstance().getSecretKey();
    public static String appId = ApiEnvConfig.getInstance().getAppId();
    public static String appName = ApiEnvConfig.getInstance().getAppName();

    public static String imHost;
    public static String imPort;

    public static String filePath;
    public static String logPath;
    static {
        // The setup calls are interleaved with reads, so each later value is read after every
        // setup call above it.
        ApiEnvConfig.getInstance().setupEnvironment();
        imHost = ApiEnvConfig.getInstance().getImHost();
        imPort = ApiEnvConfig.getInstance().getImPort();
        filePath = ApiEnvConfig.getInstance().getFilePath();
        ApiEnvConfig.getInstance().setupLogging();
        ApiEnvConfig.getInstance().setupSsl();
        ApiEnvConfig.getInstance().setupDebug();
        logPath = ApiEnvConfig.getInstance().getLogPath();
        ApiEnvConfig.getInstance().setupCrashReporting();
    }
}
