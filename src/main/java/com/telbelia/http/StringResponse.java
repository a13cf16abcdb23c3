package com.telbelia.http;

import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;

import java.nio.charset.Charset;

/** A response's body as text, in the charset its headers name (UTF-8 when they name none). */
public class StringResponse {
    private final String response;

    public StringResponse(NetworkResponse networkResponse) {
        this.response = new String(networkResponse.data,
                Charset.forName(HttpHeaderParser.parseCharset(networkResponse.headers, "UTF-8")));
    }

    public String getResponse() {
        return response;
    }
}
