/*
 * Stand-in for RxHttp's rxhttp.wrapper.param.Param (RxHttp is not served on Maven Central): a URL
 * with its parameters. With parameters it builds a form POST, without them a GET.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

public class RequestParam implements Task {
    public final String url;
    public final Map<String, Object> params = new LinkedHashMap<>();

    public RequestParam(String url) {
        this.url = url;
    }

    public void addParam(String key, Object value) {
        params.put(key, value);
    }

    @Override
    public Request buildRequest() {
        Request.Builder builder = new Request.Builder().url(url);
        if (!params.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                form.add(entry.getKey(), String.valueOf(entry.getValue()));
            }
            builder.post(form.build());
        }
        return builder.build();
    }
}
