/*
 * Every public entry point ends in request, which starts one new thread per call that opens a
 * connection, sends it, disconnects it and reports exactly one outcome to the listener. Results
 * cross back to the main thread through a Handler, so the requestBy methods can be called from any
 * thread. Nothing is shared between calls except the TIMEOUT constant.
 */
package com.mileza.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

/**
 * Sends a request on a background thread and hands the reply to the listener on the main thread:
 * parseData turns the body into an object (on the background thread), then onRequestSuccessed
 * gets that object when the server answered 200, onRequestFailed(status, body) when it answered
 * anything else, and onError when the request or the parsing threw.
 */
public class HttpRequestUtil {

    /**
     * In milliseconds, used as both the connect and the read timeout; when either runs out, the
     * exception reaches the catch and the listener gets onError.
     */
    private static final int TIMEOUT = 15000;

    public static void requestByGet(String url, OnRequestResultListener listener) {
        // A null body skips the output stream and the Content-Type header, so nothing is written
        // after the request line.
        request(url, "GET", null, null, listener);
    }

    /** POST with a JSON text body. */
    public static void requestByPost(String url, String body, OnRequestResultListener listener) {
        request(url, "POST", "application/json;charset=UTF-8", body, listener);
    }

    /** POST with form fields (application/x-www-form-urlencoded, UTF-8). */
    public static void requestByPost(String url, Map<String, String> params, OnRequestResultListener listener) {
        // Builds "k1=v1&k2=v2" in the map's iteration order, with each key and value URL-encoded;
        // {"name": "a b"} gives "name=a+b". The '&' is added before every pair but the first.
        StringBuilder sb = new StringBuilder();
        try {
            Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty map gives an empty string, which is still non-null, so a POST with the form
        // content type and a zero-length body is sent.
        request(url, "POST", "application/x-www-form-urlencoded;charset=UTF-8", sb.toString(), listener);
    }

    private static void request(final String url, final String method, final String contentType,
            final String body, final OnRequestResultListener listener) {
        // Created on the caller's thread but bound to the main looper, so every callback posted
        // below runs on the main thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod(method);
                    conn.setConnectTimeout(TIMEOUT);
                    conn.setReadTimeout(TIMEOUT);
                    if (body != null) {
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", contentType);
                        OutputStream out = conn.getOutputStream();
                        out.write(body.getBytes("UTF-8"));
                        out.close();
                    }
                    // Only exactly 200 counts as success, so a 201 or a 204 goes to
                    // onRequestFailed.
                    final int code = conn.getResponseCode();
                    if (code == HttpURLConnection.HTTP_OK) {
                        // parseData runs on this worker thread; if it throws, the catch sends
                        // onError instead of onRequestSuccessed.
                        final Object result = listener.parseData(read(conn.getInputStream()));
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onRequestSuccessed(result);
                            }
                        });
                    } else {
                        // The error stream can be null when the server sent no body, so
                        // onRequestFailed may receive null text.
                        InputStream err = conn.getErrorStream();
                        final String text = err == null ? null : read(err);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onRequestFailed(code, text);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError();
                        }
                    });
                } finally {
                    // conn stays null only when new URL or openConnection threw; the replies were
                    // already read into strings before this point.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * Buffers the whole stream in 4096-byte chunks, closes it, and decodes the bytes as UTF-8
     * whatever charset the response declares.
     */
    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int len;
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
        in.close();
        return new String(out.toByteArray(), "UTF-8");
    }

    public interface OnRequestResultListener {
        /** Runs on the background thread; its result goes to onRequestSuccessed. */
        Object parseData(String data);

        void onRequestSuccessed(Object result);

        /**
         * result is the error body as a String, or null, typed as Object.
         */
        void onRequestFailed(int statusCode, Object result);

        void onError();
    }
}
