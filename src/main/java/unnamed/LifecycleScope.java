/*
 * Binds an Observable chain to a lifecycle owner: chain.as(LifecycleScope.bind(owner)).
 */
package unnamed;

import androidx.lifecycle.LifecycleOwner;

import io.reactivex.ObservableConverter;

public final class LifecycleScope {
    public static <T> ObservableConverter<T, ObservableDisposable<T>> bind(LifecycleOwner owner) {
        return upstream -> new ObservableDisposable<>(upstream, owner);
    }
}
