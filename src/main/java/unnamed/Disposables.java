/*
 * Builds disposables: one that runs the given non-null runnable when disposed, and a shared empty
 * instance.
 */
package unnamed;

import io.reactivex.disposables.RunnableDisposable;
import io.reactivex.internal.disposables.EmptyDisposable;

public final class Disposables {
    public Disposables() {
    }

    public static Disposable fromRunnable(Runnable run) {
        ObjectHelper.requireNonNull(run, "run is null");
        return new RunnableDisposable(run);
    }


    public static Disposable empty() {
        return EmptyDisposable.INSTANCE;
    }

}
