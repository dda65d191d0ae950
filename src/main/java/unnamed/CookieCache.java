/*
 * In-memory cookie store: one cookie per name, domain and path, the newest replacing the older.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class CookieCache {
    public final List<Cookie> cookies = new ArrayList<>();

    public synchronized void addAll(List<Cookie> newCookies) {
        for (Cookie c : newCookies) {
            for (int i = cookies.size() - 1; i >= 0; i--) {
                Cookie old = cookies.get(i);
                if (old.name().equals(c.name()) && old.domain().equals(c.domain()) && old.path().equals(c.path())) {
                    cookies.remove(i);
                }
            }
            cookies.add(c);
        }
    }

    /** 返回与 url 匹配且未过期的 cookie，过期的同时删除 */
    public synchronized List<Cookie> match(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (int i = cookies.size() - 1; i >= 0; i--) {
            Cookie c = cookies.get(i);
            if (c.expiresAt() < now) {
                cookies.remove(i);
            } else if (c.matches(url)) {
                result.add(c);
            }
        }
        return result;
    }
}
