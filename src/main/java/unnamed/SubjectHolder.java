/*
 * An Observer of T that holds a Subject field; run throws when called.
 */
package unnamed;

public final class SubjectHolder<T, R> implements Observer<T> {
    public Subject<T> subject;

    public void run() {
        throw null;
    }
}
