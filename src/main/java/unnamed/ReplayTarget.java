/*
 * Pairs the event callbacks with add, which takes RxJava's FlowableReplay$InnerSubscription, so
 * implementations also handle that replay operator's per-subscriber handles.
 */
package unnamed;

import io.reactivex.internal.operators.flowable.FlowableReplay$InnerSubscription;

/**
 * Receives values, errors, completion and inner subscriptions of a replayed stream.
 *
 * @param <T> the value type of the events
 */
public interface ReplayTarget<T> {

    void add(FlowableReplay$InnerSubscription<T> inner);

    void next(T value);

    void error(Throwable e);

    void complete();
}
