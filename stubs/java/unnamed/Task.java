/*
 * Stand-in for the request-building role of RxHttp's Param (RxHttp is not served on Maven
 * Central): something that builds the OkHttp request to send.
 */
package unnamed;

import java.io.IOException;

import okhttp3.Request;

public interface Task {
    Request buildRequest() throws IOException;
}
