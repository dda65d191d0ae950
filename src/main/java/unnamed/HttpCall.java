/*
 * Observable of one request's result, bound to the lifecycle that owns it: the subscription is
 * disposed when the owner reaches ON_DESTROY, and nothing is delivered after that. Without an
 * owner it is a plain Observable of its source.
 */
package unnamed;

import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class HttpCall<T> extends Observable<T> {
    public final Observable<T> source;
    public final LifecycleOwner owner;

    public HttpCall(Observable<T> source, LifecycleOwner owner) {
        this.source = source;
        this.owner = owner;
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        source.subscribe(owner == null ? observer : new LifecycleBound<>(observer, owner));
    }

    /**
     * Passes the events on and disposes the upstream when the owner is destroyed. The lifecycle
     * is only touched on the main thread.
     */
    public static final class LifecycleBound<T> implements Observer<T>, Disposable, LifecycleEventObserver {
        public final Observer<? super T> downstream;
        public final LifecycleOwner owner;
        public Disposable upstream;
        public volatile boolean disposed;

        public LifecycleBound(Observer<? super T> downstream, LifecycleOwner owner) {
            this.downstream = downstream;
            this.owner = owner;
        }

        @Override
        public void onSubscribe(Disposable d) {
            upstream = d;
            downstream.onSubscribe(this);
            onMain(() -> {
                if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                    dispose();
                } else if (!disposed) {
                    owner.getLifecycle().addObserver(this);
                }
            });
        }

        @Override
        public void onNext(T t) {
            if (!disposed) downstream.onNext(t);
        }

        @Override
        public void onError(Throwable e) {
            if (!disposed) {
                release();
                downstream.onError(e);
            }
        }

        @Override
        public void onComplete() {
            if (!disposed) {
                release();
                downstream.onComplete();
            }
        }

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            if (event == Lifecycle.Event.ON_DESTROY) dispose();
        }

        @Override
        public void dispose() {
            if (!disposed) {
                disposed = true;
                upstream.dispose();
                release();
            }
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }

        public void release() {
            onMain(() -> owner.getLifecycle().removeObserver(this));
        }

        public static void onMain(Runnable r) {
            if (Looper.myLooper() == Looper.getMainLooper()) r.run();
            else AndroidSchedulers.mainThread().scheduleDirect(r);
        }
    }
}
