// Stand-in for the Fast Android Networking library: builder and request in one. The request runs
// on a background thread through HttpURLConnection; the listener is called on the main looper.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class ANRequest {

    private final String method, url;
    private final StringBuilder form = new StringBuilder();
    private String json;

    public ANRequest(String method, String url) {
        this.method = method;
        this.url = url;
    }

    public ANRequest addBodyParameter(String key, String value) {
        try {
            form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(key, "UTF-8"))
                    .append('=').append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public ANRequest addJSONObjectBody(JSONObject body) {
        json = String.valueOf(body);
        return this;
    }

    /** Accepted for the callers; requests are never cancelled by tag. */
    public ANRequest setTag(Object tag) {
        return this;
    }

    /** Accepted for the callers; every request gets its own thread. */
    public ANRequest setPriority(Priority priority) {
        return this;
    }

    public ANRequest build() {
        return this;
    }

    public void getAsString(final StringRequestListener listener) {
        send(new Callback() {
            public void done(String body, ANError error) {
                if (error != null) listener.onError(error);
                else listener.onResponse(body);
            }
        });
    }

    public void getAsJSONObject(final JSONObjectRequestListener listener) {
        send(new Callback() {
            public void done(String body, ANError error) {
                JSONObject object = null;
                if (error == null) {
                    try {
                        object = new JSONObject(body);
                    } catch (Exception e) {
                        error = new ANError("not a JSON object: " + body, e);
                    }
                }
                if (error != null) listener.onError(error);
                else listener.onResponse(object);
            }
        });
    }

    private interface Callback {
        void done(String body, ANError error);
    }

    private void send(final Callback callback) {
        new Thread(new Runnable() {
            public void run() {
                String body = null;
                ANError error = null;
                try {
                    body = execute();
                } catch (ANError e) {
                    error = e;
                } catch (Exception e) {
                    error = new ANError(e.toString(), e);
                }
                final String b = body;
                final ANError err = error;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        callback.done(b, err);
                    }
                });
            }
        }).start();
    }

    private String execute() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            c.setRequestMethod(method);
            if (method.equals("POST")) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", json != null
                        ? "application/json; charset=utf-8" : "application/x-www-form-urlencoded");
                OutputStream out = c.getOutputStream();
                out.write((json != null ? json : form.toString()).getBytes("UTF-8"));
                out.close();
            }
            int code = c.getResponseCode();
            InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
                in.close();
            }
            String body = bytes.toString("UTF-8");
            // The status and body go only into the message text here, whereas the library's
            // ANError exposes them separately through getErrorCode() and getErrorBody().
            if (code >= 400) throw new ANError("HTTP " + code + ": " + body, null);
            return body;
        } finally {
            c.disconnect();
        }
    }
}
