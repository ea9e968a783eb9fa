/*
 * Volley POST request that sends string fields and file contents as one multipart/form-data body,
 * then hands the reply, parsed as a JSON object, to the given listener. Callers add fields with
 * addStringParam and files by path with addFile before queueing. getBody then writes every string
 * part, then every file part, each opened by the boundary, and ends with the closing boundary. The
 * boundary is fixed per instance, so the Content-Type header and the body always agree.
 */
package android.assignment.com.jhatpatconnection;

import com.android.volley.Request;
import com.android.volley.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * A POST of string fields and files as multipart/form-data; the reply is read as JSON.
 */
public class MultipartRequest extends Request<JSONObject> {
    /**
     * The millisecond clock makes the boundary differ between requests; the boundary text must not
     * occur inside any part's content.
     */
    private final String boundary = "----jhatpat" + System.currentTimeMillis();
    private final Response.Listener<JSONObject> listener;
    /**
     * Insertion-ordered so parts go out in the order they were added; adding a name again replaces
     * its earlier value.
     */
    private final Map<String, String> stringParams = new LinkedHashMap<>();
    private final Map<String, String> files = new LinkedHashMap<>();

    public MultipartRequest(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.listener = listener;
    }

    public void addFile(String name, String path) {
        files.put(name, path);
    }

    public void addStringParam(String name, String value) {
        stringParams.put(name, value);
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            for (Map.Entry<String, String> param : stringParams.entrySet()) {
                part(body, "name=\"" + param.getKey() + "\"", "text/plain; charset=UTF-8");
                // A null value is written as the text null.
                body.write(String.valueOf(param.getValue()).getBytes(StandardCharsets.UTF_8));
                body.write("\r\n".getBytes(StandardCharsets.UTF_8));
            }
            for (Map.Entry<String, String> file : files.entrySet()) {
                File f = new File(file.getValue());
                part(body, "name=\"" + file.getKey() + "\"; filename=\"" + f.getName() + "\"", "application/octet-stream");
                // The whole file is read into memory; a missing or unreadable path raises
                // IOException, which is rethrown below as IllegalStateException.
                body.write(Files.readAllBytes(f.toPath()));
                body.write("\r\n".getBytes(StandardCharsets.UTF_8));
            }
            // For a single field a=1 the body is --B, the Content-Disposition and Content-Type
            // lines, a blank line, 1, then --B--, where B is the boundary and each line ends in
            // CRLF.
            body.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return body.toByteArray();
    }

    private void part(ByteArrayOutputStream body, String disposition, String type) throws IOException {
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; " + disposition
                + "\r\nContent-Type: " + type + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
    }

    @Override
    protected JSONObject parseResponse(String text) throws Exception {
        // A reply that is not a JSON object makes the JSONObject constructor throw.
        return new JSONObject(text);
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        listener.onResponse(response);
    }
}
