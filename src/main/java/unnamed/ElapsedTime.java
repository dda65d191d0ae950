/*
 * Holds a duration in milliseconds; the constructor's second argument is not stored.
 */
package unnamed;

public class ElapsedTime {
    public long millis;

    public ElapsedTime(long millis, int ignored) {
        this.millis = millis;
    }

    public long getMillis() {
        return millis;
    }
}
