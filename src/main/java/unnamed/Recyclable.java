/*
 * Declares a lifecycle contract: begin, clear and recycle, state queries, and equivalence
 * comparison.
 */
package unnamed;

public interface Recyclable {
    boolean isComplete();

    boolean isReady();

    boolean isEquivalentTo(Recyclable recyclable);

    void clear();

    void begin();

    boolean isCancelled();

    boolean hasFailed();

    boolean isRunning();

    void recycle();
}
