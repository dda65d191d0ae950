/*
 * Replaces an upstream error with a single fallback value. Subscribing wraps the downstream
 * observer in ReturnSubscriber, which passes values and completion straight through. When the
 * source fails, ReturnSubscriber asks fallback for a value built from the error, emits it, then
 * completes. The downstream sees an error only when the fallback throws or returns null.
 */
package unnamed;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Function;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.operators.observable.AbstractObservableWithUpstream;

public final class OnErrorReturn<T> extends AbstractObservableWithUpstream<T, T> {
    public final Function<? super Throwable, ? extends T> fallback;

    public OnErrorReturn(ObservableSource<T> source, Function<? super Throwable, ? extends T> fallback) {
        super(source);
        this.fallback = fallback;
    }

    @Override
    public void subscribeActual(Observer<? super T> observer) {
        source.subscribe(new ReturnSubscriber<T>(observer, fallback));
    }

    public static final class ReturnSubscriber<T> implements Observer<T>, Disposable {
        public final Observer<? super T> downstream;
        public final Function<? super Throwable, ? extends T> fallback;

        public Disposable upstream;

        public ReturnSubscriber(Observer<? super T> actual, Function<? super Throwable, ? extends T> fallback) {
            this.downstream = actual;
            this.fallback = fallback;
        }

        @Override
        public void dispose() {
            upstream.dispose();
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }

        @Override
        public void onSubscribe(Disposable d) {
            // validate accepts d only while upstream is still unset, so a repeated onSubscribe is
            // rejected and downstream.onSubscribe runs once, with this wrapper as its handle.
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(T t) {
            downstream.onNext(t);
        }

        @Override
        public void onError(Throwable t) {
            T v;
            try {
                v = fallback.apply(t);
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                // If fallback itself throws, the original error and the new one reach the
                // downstream together as one CompositeException.
                downstream.onError(new CompositeException(t, e));
                return;
            }

            // A null fallback result becomes a NullPointerException whose cause is the original
            // error.
            if (v == null) {
                NullPointerException e = new NullPointerException("The supplied value is null");
                e.initCause(t);
                downstream.onError(e);
                return;
            }

            // A successful fallback ends the stream normally. For example, an upstream of 1, 2
            // then an error, with a fallback returning 0, delivers 1, 2, 0 and then completion.
            downstream.onNext(v);
            downstream.onComplete();
        }

        @Override
        public void onComplete() {
            downstream.onComplete();
        }
    }
}
