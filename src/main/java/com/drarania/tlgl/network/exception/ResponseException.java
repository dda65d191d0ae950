/*
 * A reply that arrived but reports failure: keeps the server's result code, the message and the
 * HTTP response.
 */
package com.drarania.tlgl.network.exception;

import java.io.IOException;

import okhttp3.Response;

public class ResponseException extends IOException {
    public final String result;
    public final Response response;

    public ResponseException(String result, String message, Response response) {
        super(message);
        this.result = result;
        this.response = response;
    }
}
