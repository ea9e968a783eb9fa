/*
 * Stand-in for the Volley fork that the app imports (com.android.volley.*), which no registry serves.
 * Own code with only the members the app calls: requests run on background threads over
 * HttpURLConnection with the retry policy's timeout and retries; replies are delivered on the main looper.
 */
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.error.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs each added request at once on a daemon thread from an unbounded cached pool and posts the
 * result to the main looper; unlike Volley's RequestQueue, it needs no start() call and keeps no
 * cache dispatcher or fixed set of network threads.
 */
public class RequestQueue {
    private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE"};
    private static final ExecutorService NETWORK = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "volley-network");
        t.setDaemon(true);
        return t;
    });
    private final Handler delivery = new Handler(Looper.getMainLooper());

    public <T> Request<T> add(final Request<T> request) {
        NETWORK.execute(() -> {
            try {
                final T response = perform(request);
                delivery.post(() -> request.deliverResponse(response));
            } catch (final VolleyError error) {
                delivery.post(() -> request.deliverError(error));
            }
        });
        return request;
    }

    private static <T> T perform(Request<T> request) throws VolleyError {
        RetryPolicy policy = request.getRetryPolicy();
        while (true) {
            try {
                String text = execute(request, policy.getCurrentTimeout());
                return request.parseResponse(text);
            } catch (SocketTimeoutException e) {
                policy.retry(new VolleyError(e));
            } catch (VolleyError e) {
                throw e;
            } catch (Exception e) {
                throw new VolleyError(e);
            }
        }
    }

    private static String execute(Request<?> request, int timeoutMs) throws IOException, VolleyError {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            connection.setUseCaches(false);
            connection.setRequestMethod(METHODS[request.getMethod()]);
            byte[] body = request.getBody();
            if (body != null && (request.getMethod() == Request.Method.POST || request.getMethod() == Request.Method.PUT)) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", request.getBodyContentType());
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int status = connection.getResponseCode();
            String text = read(status >= 400 ? connection.getErrorStream() : connection.getInputStream());
            // Only status 400 and above fails here, whereas Volley's network layer treats any
            // status outside 200–299 as an error.
            if (status >= 400) {
                throw new VolleyError("HTTP " + status + " " + text);
            }
            return text;
        } finally {
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream input = in) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            for (int n; (n = input.read(chunk)) > 0; ) {
                buffer.write(chunk, 0, n);
            }
            return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
