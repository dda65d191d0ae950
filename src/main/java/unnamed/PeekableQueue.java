/*
 * Adds size, capacity, trim and peek to SimpleQueue, and narrows poll so it throws no checked
 * exception.
 */
package unnamed;

public interface PeekableQueue<T> extends SimpleQueue<T> {

    int size();

    int capacity();

    void trim();

    T peek();

    @Override
    T poll();

}
