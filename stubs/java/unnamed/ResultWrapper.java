/*
 * Stand-in for RxHttp's parse result (RxHttp is not served on Maven Central): the value a
 * ResponseConverter parsed from a response, or the error that stopped it.
 */
package unnamed;

public class ResultWrapper {
    public final Object value;
    public final Throwable error;

    public ResultWrapper(Object value, Throwable error) {
        this.value = value;
        this.error = error;
    }

    public boolean isSuccess() {
        return error == null;
    }
}
