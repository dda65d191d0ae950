/*
 * Callback with two entry points: a plain action, or one with a Disposable.
 */
package unnamed;

public interface ActionListener {
    void onAction();

    void onActionWith(Disposable disposable);
}
