/*
 * Stand-in for the Volley fork that the app imports (com.android.volley.*), which no registry serves.
 * Own code with only the members the app calls: requests run on background threads over
 * HttpURLConnection with the retry policy's timeout and retries; replies are delivered on the main looper.
 */
package com.android.volley;

import com.android.volley.error.VolleyError;

public interface RetryPolicy {
    int getCurrentTimeout();

    /** Prepares the next attempt, or throws the error when no attempt is left. */
    void retry(VolleyError error) throws VolleyError;
}
