/*
 * Gives static access to storage paths through one lazily created Storage, a FileStorage unless
 * the storage field is assigned first.
 */
package unnamed;

import android.os.Environment;

public class StoragePaths {

    public static Storage storage;
    public static String rootPath = "";
    public static String tempPath = "";

    public static boolean debugEnabled;

    public static String getRootPath() {
        return getStorage().getRootPath();
    }

    /**
     * Not synchronized: the first caller creates the FileStorage, and setting storage before the
     * first call replaces it.
     */
    public static Storage getStorage() {
        if (storage == null) {
            storage = new FileStorage();
        }
        return storage;
    }

    public static String getFilePath() {
        return getStorage().getFilePath();
    }

    public static String getTempPath() {
        return getStorage().getTempPath();
    }

    public static class Paths {

        /**
         * Both directories are computed once, when Paths is first used, from the external storage
         * directory at that moment.
         */
        public static final String rootDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/cyougl";
        public static final String apkDir = rootDir + "/apk";

    }
}
