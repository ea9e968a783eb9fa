/*
 * Stand-in for the Volley fork that the app imports (com.android.volley.*), which no registry serves.
 * Own code with only the members the app calls: requests run on background threads over
 * HttpURLConnection with the retry policy's timeout and retries; replies are delivered on the main looper.
 */
package com.android.volley;

import com.android.volley.error.VolleyError;

public class Response<T> {

    public interface Listener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }
}
