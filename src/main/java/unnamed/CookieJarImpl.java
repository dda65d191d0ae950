/*
 * OkHttp cookie jar backed by a CookieCache, so the server's session cookie goes back with every
 * later request.
 */
package unnamed;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class CookieJarImpl implements CookieJar {
    public final CookieCache cache;

    public CookieJarImpl(CookieCache cache) {
        this.cache = cache;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        cache.addAll(cookies);
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        return cache.match(url);
    }
}
