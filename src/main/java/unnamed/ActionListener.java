/*
 * Callback with two entry points: a plain action, or one with a Disposable.
 */
package unnamed;

import io.reactivex.disposables.Disposable;

public interface ActionListener {
    void onAction();

    void onActionWith(Disposable disposable);
}
