/*
 * Where StoragePaths takes its paths from: the web root of the server, the address of its pages
 * and a temporary directory.
 */
package unnamed;

public interface Storage {

    String getRootPath();

    String getFilePath();

    String getTempPath();
}
