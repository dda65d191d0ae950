/*
 * Stand-in for RxHttp's rxhttp.ObservableHttp (RxHttp is not served on Maven Central): on
 * subscribe it sends the request of a RequestParam with HttpClientHolder's client and emits what
 * the converter parses from the response.
 */
package rxhttp;

import io.reactivex.Observable;

import okhttp3.Response;

import unnamed.HttpCall;
import unnamed.HttpClientHolder;
import unnamed.RequestParam;
import unnamed.ResponseConverter;

public class ObservableHttp<T> extends HttpCall<T> {
    public ObservableHttp(RequestParam param, ResponseConverter<T> converter) {
        super(Observable.fromCallable(() -> {
            try (Response response = HttpClientHolder.call(HttpClientHolder.execute(param)).execute()) {
                return converter.parse(response);
            }
        }), null);
    }
}
