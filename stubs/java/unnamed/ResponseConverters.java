/*
 * Stand-in for RxHttp's parser helpers (RxHttp is not served on Maven Central): reads a response
 * body as JSON into a Type with Gson, tells whether a response can be parsed, and wraps a
 * converter's parse outcome.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

public final class ResponseConverters {
    public static final Gson GSON = new Gson();

    public static <R> R read(ResponseConverter<?> converter, Response response, Type type) throws IOException {
        ResponseBody body = response.body();
        if (body == null) {
            throw new IOException("empty body: " + response.request().url());
        }
        try {
            return GSON.fromJson(body.charStream(), type);
        } catch (JsonParseException e) {
            throw new IOException(e);
        }
    }

    public static boolean canParse(ResponseConverter<?> converter, Response response) {
        return response.isSuccessful() && response.body() != null;
    }

    public static ResultWrapper toResult(ResponseConverter<?> converter, Response response) {
        try {
            return new ResultWrapper(converter.parse(response), null);
        } catch (IOException | RuntimeException e) {
            return new ResultWrapper(null, e);
        }
    }
}
