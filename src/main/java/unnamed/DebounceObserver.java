/*
 * An observer and disposable with a hook that takes a debounce index, a value and its emitter.
 */
package unnamed;

import io.reactivex.internal.operators.observable.ObservableDebounceTimed;

public final class DebounceObserver<T> implements Observer<T>, Disposable {
    public void onDebounce(long index, T value, ObservableDebounceTimed.DebounceEmitter<T> emitter) {
        throw null;
    }
}
