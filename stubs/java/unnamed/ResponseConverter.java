/*
 * Stand-in for RxHttp's rxhttp.wrapper.parse.Parser (RxHttp is not served on Maven Central): turns
 * an HTTP response into T.
 */
package unnamed;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Response;

public interface ResponseConverter<T> {
    T parse(Response response) throws IOException;

    <R> R read(Response response, Type type) throws IOException;

    boolean canParse(Response response);

    ResultWrapper toResult(Response response);
}
