/*
 * doPostAsyn runs the blocking doPost on a new thread and turns its outcome into exactly one
 * callback posted to the main looper. doPost writes the query as a UTF-8 form body, adds the
 * caller's headers and reads the whole answer. It returns null for a non-2xx status, and an
 * exception it throws is caught in doPostAsyn and leaves the body null. A null body is the only
 * failure signal, so the CallBack gets onFail for it and onRequestComplete for anything else.
 */
package com.lantavan.sdk.addiction.net;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Form POSTs on a background thread; the answer reaches the CallBack on the main thread.
 */
public class HttpUtils {
    private static final String TAG = "HttpUtils";
    /**
     * In milliseconds, applied separately to connecting and to reading.
     */
    private static final int TIMEOUT = 5000;

    public interface CallBack {
        void onRequestComplete(String result);

        void onFail();
    }

    /**
     * A 2xx answer's body goes to onRequestComplete; no network, an error status or an exception
     * goes to onFail.
     */
    public static void doPostAsyn(final String url, final Map<String, String> headers, final String query, final CallBack callBack) {
        // The handler is bound to the main looper whatever thread calls this method, so callbacks
        // always land on the UI thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = null;
                try {
                    body = doPost(url, headers, query);
                } catch (Exception e) {
                    Log.e(TAG, "doPost " + url + " failed: " + e);
                }
                final String result = body;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // An empty 2xx body is non-null, so it counts as success with "".
                        if (result != null) {
                            callBack.onRequestComplete(result);
                        } else {
                            callBack.onFail();
                        }
                    }
                });
            }
        }).start();
    }

    private static String doPost(String url, Map<String, String> headers, String query) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setDoOutput(true);
            // This is set before the caller's headers, so a Content-Type in headers replaces it.
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            OutputStream out = conn.getOutputStream();
            try {
                // A null query throws NullPointerException here, which doPostAsyn catches and
                // reports as onFail.
                out.write(query.getBytes("UTF-8"));
            } finally {
                out.close();
            }
            int code = conn.getResponseCode();
            // For example, 404 or 500 returns null here, and the caller gets onFail.
            if (code < 200 || code >= 300) {
                Log.e(TAG, "doPost " + url + " answered " + code);
                return null;
            }
            InputStream in = conn.getInputStream();
            try {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] bytes = new byte[1024];
                int read;
                while ((read = in.read(bytes)) != -1) {
                    buffer.write(bytes, 0, read);
                }
                // The body is decoded as UTF-8 whatever charset the server declares.
                return buffer.toString("UTF-8");
            } finally {
                in.close();
            }
        } finally {
            // The finally blocks close the streams before the connection is disconnected.
            conn.disconnect();
        }
    }
}
