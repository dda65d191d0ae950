/*
 * Reports progress for the item at index as uploaded out of total.
 */
package unnamed;

public interface ProgressListener {
    void onProgress(int index, long uploaded, long total);
}
