/*
 * The default Storage: the server address and page address chosen by ApiEnvConfig, and the app's
 * cache directory for temporary files.
 */
package unnamed;

public class FileStorage implements Storage {

    /**
     * 不带末尾的 "/"，调用方自己拼接 "/redirect.aspx" 之类的路径
     */
    @Override
    public String getRootPath() {
        String address = ApiEnvConfig.getInstance().getServerAddress();
        return address.endsWith("/") ? address.substring(0, address.length() - 1) : address;
    }

    /**
     * 以 "/" 结尾，调用方直接拼接页面文件名
     */
    @Override
    public String getFilePath() {
        return AppConfig.filePath;
    }

    @Override
    public String getTempPath() {
        return AppHolder.getInstance().getContext().getCacheDir().getAbsolutePath();
    }
}
