/*
 * Gives an abstract response converter that stores its target Type and passes every
 * ResponseConverter call to the static ResponseConverters helpers, handing over itself, so those
 * helpers drive reading, checking and result wrapping.
 */
package unnamed;

import com.google.gson.internal.$Gson$Preconditions;
import com.google.gson.internal.$Gson$Types;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Response;

public abstract class ResponseParser<T> implements ResponseConverter<T> {

    public Type type;

    /**
     * A null type fails in $Gson$Preconditions.checkNotNull before anything is stored; the stored
     * value is the result of $Gson$Types.canonicalize.
     */
    public ResponseParser(Type type) {
        $Gson$Preconditions.checkNotNull(type);
        this.type = $Gson$Types.canonicalize(type);
    }

    @Override
    public <R> R read(Response response, Type type) throws IOException {
        return (R) ResponseConverters.read(this, response, type);
    }

    @Override
    public boolean canParse(Response response) {
        return ResponseConverters.canParse(this, response);
    }

    @Override
    public ResultWrapper toResult(Response response) {
        return ResponseConverters.toResult(this, response);
    }

}
