/*
 * Stand-in for the Volley fork that the app imports (com.android.volley.*), which no registry serves.
 * Own code with only the members the app calls: requests run on background threads over
 * HttpURLConnection with the retry policy's timeout and retries; replies are delivered on the main looper.
 */
package com.android.volley;

import com.android.volley.error.VolleyError;

public abstract class Request<T> {

    public interface Method {
        int GET = 0;
        int POST = 1;
        int PUT = 2;
        int DELETE = 3;
    }

    private final int method;
    private final String url;
    private final Response.ErrorListener errorListener;
    private RetryPolicy retryPolicy = new DefaultRetryPolicy();
    private Object tag;

    public Request(int method, String url, Response.ErrorListener errorListener) {
        this.method = method;
        this.url = url;
        this.errorListener = errorListener;
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public void setRetryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
    }

    public RetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    /** This stand-in keeps no response cache, so every request reaches the server. */
    public void setShouldCache(boolean shouldCache) {
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public abstract String getBodyContentType();

    /** The body sent with POST and PUT; null sends none. */
    public abstract byte[] getBody();

    /** Turns the reply text into the response; an exception becomes a VolleyError. */
    protected abstract T parseResponse(String text) throws Exception;

    protected abstract void deliverResponse(T response);

    public void deliverError(VolleyError error) {
        if (errorListener != null) {
            errorListener.onErrorResponse(error);
        }
    }
}
