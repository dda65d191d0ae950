/*
 * Builds disposables: one that runs the given non-null runnable when disposed, and a shared empty
 * instance.
 */
package unnamed;

import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.internal.functions.ObjectHelper;

public final class Disposables {
    public Disposables() {
    }

    public static Disposable fromRunnable(Runnable run) {
        ObjectHelper.requireNonNull(run, "run is null");
        return io.reactivex.disposables.Disposables.fromRunnable(run);
    }


    public static Disposable empty() {
        return EmptyDisposable.INSTANCE;
    }

}
