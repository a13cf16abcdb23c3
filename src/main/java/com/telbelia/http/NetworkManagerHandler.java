package com.telbelia.http;

import com.android.volley.VolleyError;

/** Result of one NetworkManager request. */
public interface NetworkManagerHandler {
    void success(StringResponse response);

    void failure(VolleyError error);
}
