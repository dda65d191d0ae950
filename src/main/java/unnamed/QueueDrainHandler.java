/*
 * Callbacks by which inner queued observers pass values, errors and completion to a parent that
 * then drains them.
 */
package unnamed;

import io.reactivex.internal.observers.InnerQueuedObserver;

public interface QueueDrainHandler<T> {
    void innerNext(InnerQueuedObserver<T> inner, T value);

    void innerError(InnerQueuedObserver<T> inner, Throwable error);

    void innerComplete(InnerQueuedObserver<T> inner);

    void drain();
}
