/*
 * A chain handed to LifecycleScope: subscribing to it subscribes the chain, disposed when the
 * owner is destroyed.
 */
package unnamed;

import androidx.lifecycle.LifecycleOwner;

import io.reactivex.Observable;

public class ObservableDisposable<T> extends HttpCall<T> {
    public ObservableDisposable(Observable<T> source, LifecycleOwner owner) {
        super(source, owner);
    }
}
