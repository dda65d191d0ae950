/*
 * Observer owned by a presenter: its subscription joins the presenter's disposables, so
 * detachView disposes it; each item goes to onSuccess.
 */
package unnamed;

import com.drarania.tlgl.base.BasePresenterImpl;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class BaseObserver<T> implements Observer<T> {
    public final BasePresenterImpl<?> presenter;

    public BaseObserver(BasePresenterImpl<?> presenter) {
        this.presenter = presenter;
    }

    public abstract void onSuccess(T t);

    @Override
    public void onSubscribe(Disposable d) {
        presenter.getDisposables().add(d);
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }

    @Override
    public void onComplete() {
    }
}
