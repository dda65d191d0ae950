/*
 * Turns an HTTP response body into a login result of the requested type. When the body reports
 * failure it throws ResponseException with the server's result code and an empty message.
 */
package unnamed;

import com.drarania.tlgl.bean.LoginResponse;
import com.drarania.tlgl.network.exception.ResponseException;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Response;

public class TokenResponseParser<T extends LoginResponse> extends ResponseParser<T> {


    public TokenResponseParser(Type type) {
        super(type);
    }

    @Override
    public T parse(Response response) throws IOException {
        LoginResponse resp = (LoginResponse) read(response, type);
        if (!resp.isSuccess()) {
            throw new ResponseException(resp.getResult(),"",response);
        }
        return (T) resp;
    }
}
