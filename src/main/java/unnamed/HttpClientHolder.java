/*
 * Keeps one process-wide OkHttpClient and the entry points that build and send requests with it.
 * When the class loads, it installs HttpLogger.log as the RxJavaPlugins error handler, but only if
 * none is set yet. execute turns a RequestParam into a logged Request, and call sends it
 * through getClient, which creates a default client on first use. A custom client must be passed
 * to configure or setClient before any getClient or call, because a client that already exists
 * cannot be replaced.
 */
package unnamed;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

import io.reactivex.plugins.RxJavaPlugins;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import rxhttp.ObservableHttp;

public final class HttpClientHolder {
    public static OkHttpClient client;

    static {
        if (RxJavaPlugins.getErrorHandler() == null) {
            RxJavaPlugins.setErrorHandler(HttpLogger::log);
        }
    }

    /**
     * Debug logging is set first, so it applies even when setClient throws because a client is
     * already present.
     */
    public static void configure(OkHttpClient client, boolean debug) {
        setDebug(debug);
        setClient(client);
    }

    public static OkHttpClient getClient() {
        if (client == null) {
            client = createClient();
        }
        return client;
    }

    /**
     * Throws once any client exists, including one that getClient created lazily, so this must run
     * before the first request.
     */
    public static void setClient(OkHttpClient client) {
        if (HttpClientHolder.client != null) {
            throw new IllegalArgumentException("OkHttpClient can only be initialized once");
        }
        HttpClientHolder.client = client;
    }

    public static void setDebug(boolean debug) {
        HttpLogger.setDebug(debug);
    }

    public static <T> HttpCall<T> newObservable(RequestParam param, ResponseConverter<T> parser) {
        return new ObservableHttp<>(param, parser);
    }

    public static Request execute(RequestParam param) throws IOException {
        Task task = TaskFactory.create(param);
        // A PreparableTask has to be prepared before buildRequest, so that the built request
        // reflects that preparation.
        if (task instanceof PreparableTask) {
            ((PreparableTask) task).prepare();
        }
        Request request = task.buildRequest();
        HttpLogger.logRequest(request);
        return request;
    }

    public static Call call(Request request) throws IOException {
        return getClient().newCall(request);
    }

    /**
     * Builds the default client: connect, read and write timeouts of 10 seconds each, and a cookie
     * jar backed by a CookieCache that the builder also receives. Host names are checked by
     * delegating to the platform's default HttpsURLConnection verifier.
     */
    public static OkHttpClient createClient() {
        CookieCache cookieCache = new CookieCache();
        CookieJarImpl cookieJar = new CookieJarImpl(cookieCache);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(10L, TimeUnit.SECONDS)
                .readTimeout(10L, TimeUnit.SECONDS)
                .writeTimeout(10L, TimeUnit.SECONDS)
                .cookieJar(cookieJar)
                .hostnameVerifier((hostname, session) ->
                        HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session));
        return builder.build();
    }
}
