// A small stand-in for xUtils 2's HttpUtils, written for this project.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Plain HttpURLConnection requests on a small worker pool; callbacks on the main thread. */
public class HttpUtils {

    /** Worker threads shared with BitmapUtils; daemon so they never keep the JVM alive. */
    static final ExecutorService POOL = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "xutils-stand-in");
        t.setDaemon(true);
        return t;
    });

    public HttpUtils() {
    }

    /** No cache in this stand-in. */
    public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
        return this;
    }

    /** No cache in this stand-in. */
    public HttpUtils configDefaultHttpCacheExpiry(long expiry) {
        return this;
    }

    public void send(HttpMethod method, String url, RequestCallBack<String> callBack) {
        send(method, url, null, callBack);
    }

    public void send(HttpMethod method, String url, RequestParams params, RequestCallBack<String> callBack) {
        // Here `onStart` runs synchronously on the calling thread before the request is queued. In
        // xUtils 2 it is instead posted to the main thread from the background task.
        callBack.onStart();
        String form = params == null ? "" : params.toFormString();
        POOL.execute(() -> {
            try {
                String target = url;
                if (method == HttpMethod.GET && !form.isEmpty()) {
                    if (!target.contains("?")) {
                        target += "?";
                    } else if (!target.endsWith("?") && !target.endsWith("&")) {
                        target += "&";
                    }
                    target += form;
                }
                HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
                conn.setRequestMethod(method.name());
                if (method == HttpMethod.POST) {
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(form.getBytes(StandardCharsets.UTF_8));
                    }
                }
                int code = conn.getResponseCode();
                if (code >= 300) {
                    fail(callBack, new HttpException(code + " " + conn.getResponseMessage()));
                    return;
                }
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = conn.getInputStream()) {
                    in.transferTo(body);
                }
                String text = body.toString(StandardCharsets.UTF_8);
                onMain(() -> callBack.onSuccess(new ResponseInfo<>(text)));
            } catch (Exception e) {
                fail(callBack, new HttpException(e));
            }
        });
    }

    public void download(String url, String target, RequestCallBack<File> callBack) {
        callBack.onStart();
        POOL.execute(() -> {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                int code = conn.getResponseCode();
                if (code >= 300) {
                    fail(callBack, new HttpException(code + " " + conn.getResponseMessage()));
                    return;
                }
                long total = conn.getContentLengthLong();
                File file = new File(target);
                File dir = file.getParentFile();
                if (dir != null) {
                    dir.mkdirs();
                }
                long current = 0;
                byte[] buf = new byte[8192];
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        current += n;
                        long done = current;
                        // Progress is posted once for every chunk read, up to 8192 bytes each.
                        // xUtils 2 limits `onLoading` calls by the callback's rate instead.
                        onMain(() -> callBack.onLoading(total, done, false));
                    }
                }
                onMain(() -> callBack.onSuccess(new ResponseInfo<>(file)));
            } catch (Exception e) {
                fail(callBack, new HttpException(e));
            }
        });
    }

    private static void fail(RequestCallBack<?> callBack, HttpException error) {
        onMain(() -> callBack.onFailure(error, error.getMessage()));
    }

    static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
