/*
 * Callback with two outcomes for a pending action: go on with it or cancel it.
 */
package unnamed;

/**
 * 两种处理方式，一种继续，另一种取消
 */
public interface ProceedCallback {
    void proceed();
    void cancel();
}
