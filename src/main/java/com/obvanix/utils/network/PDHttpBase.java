/*
 * Sends a form-encoded POST on a new thread and delivers the outcome on the main thread: onStart
 * first, then one of onSuccess or onFailed. Every request also carries the app key and device id
 * from SystemInfo. A reply succeeds only when the HTTP status is 200 and the parsed JSON code is
 * 0.
 */
package com.obvanix.utils.network;

import android.os.Handler;
import android.os.Looper;

import com.obvanix.utils.SystemUtils.SystemInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class PDHttpBase {

    /**
     * statusCode is the HTTP status, the server's JSON code, or -1 for an exception; result is the
     * parsed reply when there is one.
     */
    public interface OnRequestListener<T> {
        void onStart();

        void onSuccess(int statusCode, T result);

        void onFailed(int statusCode, String content, Object result);
    }

    public static void doPost(final String url, final Map<String, String> params, final OnRequestListener<HttpMoudleBase> listener) {
        // Posting onStart before the worker starts puts it ahead of the result, which is posted to
        // the same main queue later.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Copies the caller's map and then sets appkey and deviceid, so caller values
                    // under those names are overwritten.
                    Map<String, String> all = new HashMap<>(params);
                    all.put("appkey", SystemInfo.getInstance().getAppkey());
                    all.put("deviceid", SystemInfo.getInstance().getDeviceId());
                    StringBuilder body = new StringBuilder();
                    for (Map.Entry<String, String> e : all.entrySet()) {
                        // Fields join with & in HashMap order, which is unspecified; each name and
                        // value is URL-encoded as UTF-8.
                        if (body.length() > 0) body.append('&');
                        body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                                .append(URLEncoder.encode(e.getValue(), "UTF-8"));
                    }
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    OutputStream out = conn.getOutputStream();
                    out.write(body.toString().getBytes("UTF-8"));
                    out.close();
                    int status = conn.getResponseCode();
                    // Status 400 and above carries its body on the error stream, which can be
                    // null; read then returns "".
                    String text = read(status >= 400 ? conn.getErrorStream() : conn.getInputStream());
                    conn.disconnect();
                    // Any status other than 200, other 2xx codes included, fails with the raw body
                    // as content and no parsed reply.
                    if (status != 200) {
                        post(listener, false, status, text, null);
                        return;
                    }
                    HttpMoudleBase reply = HttpMoudleBase.parse(text);
                    // Only code 0 succeeds: a body of {"code":3,"msg":"Bad token"} gives
                    // onFailed(3, "Bad token", reply).
                    if (reply.getCode() == 0) {
                        post(listener, true, 200, null, reply);
                    } else {
                        post(listener, false, reply.getCode(), reply.getMsg(), reply);
                    }
                } catch (Exception e) {
                    // Timeouts, connection errors and unparsable JSON all end here as onFailed
                    // with -1 and the exception's message.
                    post(listener, false, -1, e.getMessage(), null);
                }
            }
        }).start();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            in.close();
        }
        return out.toString("UTF-8");
    }

    private static void post(final OnRequestListener<HttpMoudleBase> listener, final boolean ok, final int code,
                             final String content, final HttpMoudleBase reply) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    listener.onSuccess(code, reply);
                } else {
                    listener.onFailed(code, content, reply);
                }
            }
        });
    }
}
