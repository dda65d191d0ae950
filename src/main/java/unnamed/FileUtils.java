/*
 * 文件工具：统计目录占用的字节数、把字节数格式化为 B/KB/MB/GB 文本、递归删除目录。
 */
package unnamed;

import java.io.File;
import java.text.DecimalFormat;

public final class FileUtils {

    private FileUtils() {
    }

    /**
     * 路径下所有文件的字节数之和；路径是文件时即其大小，不存在时为 0
     */
    public static long getFolderSize(String path) {
        return sizeOf(new File(path));
    }

    public static long sizeOf(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /**
     * 例如 0 为 "0B"，1536 为 "1.50KB"
     */
    public static String formatSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        DecimalFormat format = new DecimalFormat("#.00");
        if (size < 1024L * 1024) {
            return format.format(size / 1024.0) + "KB";
        }
        if (size < 1024L * 1024 * 1024) {
            return format.format(size / (1024.0 * 1024)) + "MB";
        }
        return format.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    /**
     * 先删子项再删自身
     */
    public static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }
}
