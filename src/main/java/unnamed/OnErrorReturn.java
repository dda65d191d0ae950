/*
 * Replaces an upstream error with a single fallback value. Subscribing wraps the downstream
 * observer in ReturnSubscriber, which passes values and completion straight through. When the
 * source fails, ReturnSubscriber asks fallback for a value built from the error, emits it, then
 * completes. The downstream sees an error only when the fallback throws or returns null.
 */
package unnamed;

import io.reactivex.exceptions.CompositeException;
import io.reactivex.internal.disposables.DisposableHelper;

public final class OnErrorReturn<T> extends zu<T, T> {
    public final mt<? super Throwable, ? extends T> fallback;

    public OnErrorReturn(ps<T> source, mt<? super Throwable, ? extends T> fallback) {
        super(source);
        this.fallback = fallback;
    }

    @Override
    public void b(rs<? super T> observer) {
        a.a(new ReturnSubscriber<T>(observer, fallback));
    }

    public static final class ReturnSubscriber<T> implements rs<T>, DownloadDisposable {
        public final rs<? super T> downstream;
        public final mt<? super Throwable, ? extends T> fallback;

        public DownloadDisposable upstream;

        public ReturnSubscriber(rs<? super T> actual, mt<? super Throwable, ? extends T> fallback) {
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
        public void onSubscribe(DownloadDisposable d) {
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
                ct.b(e);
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
