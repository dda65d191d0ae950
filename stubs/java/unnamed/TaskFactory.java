/*
 * Stand-in for RxHttp's request factory (RxHttp is not served on Maven Central): gives the Task
 * that builds the request of a RequestParam, which is the param itself.
 */
package unnamed;

public final class TaskFactory {
    public static Task create(RequestParam param) {
        return param;
    }
}
