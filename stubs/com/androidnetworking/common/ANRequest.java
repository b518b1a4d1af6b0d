// Replacement for Fast Android Networking (com.androidnetworking): one request class, and one
// builder, shared by get, post, upload and delete. The HTTP work is done by OkHttp.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.AnalyticsListener;
import com.androidnetworking.interfaces.StringRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * getAsString runs the request on the builder's executor (else a shared background pool) through
 * the builder's OkHttpClient (else a shared default one). Every listener is called on the main
 * thread: upload progress and analytics first, once a response came, then exactly one of
 * onResponse or onError.
 */
public class ANRequest {
    private static final ExecutorService DEFAULT_EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "ANRequest");
        thread.setDaemon(true);
        return thread;
    });
    private static OkHttpClient defaultClient;

    private final Builder builder;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AnalyticsListener analyticsListener;
    private UploadProgressListener uploadProgressListener;

    ANRequest(Builder builder) {
        this.builder = builder;
    }

    public ANRequest setAnalyticsListener(AnalyticsListener analyticsListener) {
        this.analyticsListener = analyticsListener;
        return this;
    }

    public ANRequest setUploadProgressListener(UploadProgressListener uploadProgressListener) {
        this.uploadProgressListener = uploadProgressListener;
        return this;
    }

    public void getAsString(StringRequestListener listener) {
        Executor executor = builder.executor != null ? builder.executor : DEFAULT_EXECUTOR;
        executor.execute(() -> execute(listener));
    }

    private void execute(StringRequestListener listener) {
        long start = System.currentTimeMillis();
        Response response;
        long bytesSent;
        try {
            Request request = buildRequest();
            bytesSent = request.body() == null ? 0 : request.body().contentLength();
            response = client().newCall(request).execute();
        } catch (Exception e) {
            // Covers I/O failures and a URL OkHttp cannot parse: no response came.
            ANError error = new ANError(0, null, "connectionError", e);
            mainHandler.post(() -> listener.onError(error));
            return;
        }
        try (Response r = response) {
            ResponseBody body = r.body();
            MediaType type = body.contentType();
            byte[] bytes = body.bytes();
            String text = new String(bytes, type == null ? StandardCharsets.UTF_8 : type.charset(StandardCharsets.UTF_8));
            long timeTaken = System.currentTimeMillis() - start;
            boolean fromCache = r.cacheResponse() != null;
            boolean successful = r.isSuccessful();
            int code = r.code();
            mainHandler.post(() -> {
                if (uploadProgressListener != null) {
                    // Called once, after the response, with the whole body size for both counts,
                    // whereas the library reports progress as the bytes are written.
                    uploadProgressListener.onProgress(bytesSent, bytesSent);
                }
                if (analyticsListener != null) {
                    analyticsListener.onReceived(timeTaken, bytesSent, bytes.length, fromCache);
                }
                if (successful) {
                    listener.onResponse(text);
                } else {
                    listener.onError(new ANError(code, text, "responseFromServerError", null));
                }
            });
        } catch (Exception e) {
            // The body could not be read after the status arrived.
            ANError error = new ANError(0, null, "connectionError", e);
            mainHandler.post(() -> listener.onError(error));
        }
    }

    private OkHttpClient client() {
        if (builder.okHttpClient != null) {
            return builder.okHttpClient;
        }
        synchronized (ANRequest.class) {
            if (defaultClient == null) {
                defaultClient = new OkHttpClient();
            }
            return defaultClient;
        }
    }

    private Request buildRequest() {
        String url = builder.url;
        for (Map.Entry<String, String> entry : builder.pathParameters.entrySet()) {
            url = url.replace("{" + entry.getKey() + "}", String.valueOf(entry.getValue()));
        }
        Request.Builder request = new Request.Builder().url(url);
        for (Map.Entry<String, String> entry : builder.headers.entrySet()) {
            request.addHeader(entry.getKey(), entry.getValue());
        }
        // The tag only goes onto the OkHttp request; this stub gives no way to cancel by it,
        // unlike the library's AndroidNetworking.cancel(tag).
        if (builder.tag != null) {
            request.tag(builder.tag);
        }
        switch (builder.method) {
            case "POST":
            case "DELETE":
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> entry : builder.formParameters.entrySet()) {
                    form.add(entry.getKey(), String.valueOf(entry.getValue()));
                }
                return request.method(builder.method, form.build()).build();
            case "UPLOAD":
                MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
                for (Map.Entry<String, String> entry : builder.multipartParameters.entrySet()) {
                    multipart.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
                }
                MediaType octetStream = MediaType.get("application/octet-stream");
                for (Map.Entry<String, File> entry : builder.multipartFiles.entrySet()) {
                    File file = entry.getValue();
                    multipart.addFormDataPart(entry.getKey(), file.getName(), RequestBody.create(file, octetStream));
                }
                return request.post(multipart.build()).build();
            default:
                return request.get().build();
        }
    }

    /** Collects a request's parts; each add method may be called more than once. */
    public static class Builder {
        final String method;
        final String url;
        final Map<String, String> headers = new LinkedHashMap<>();
        final Map<String, String> pathParameters = new LinkedHashMap<>();
        final Map<String, String> formParameters = new LinkedHashMap<>();
        final Map<String, String> multipartParameters = new LinkedHashMap<>();
        final Map<String, File> multipartFiles = new LinkedHashMap<>();
        /**
         * Only stored: nothing in this stub reads priority, whereas the library orders queued
         * requests by it.
         */
        Priority priority = Priority.MEDIUM;
        Object tag;
        OkHttpClient okHttpClient;
        Executor executor;

        public Builder(String method, String url) {
            this.method = method;
            this.url = url;
        }

        public Builder addHeaders(Map<String, String> headers) {
            this.headers.putAll(headers);
            return this;
        }

        // Each "{key}" in the URL is replaced by its value, as is.
        public Builder addPathParameter(Map<String, String> pathParameters) {
            this.pathParameters.putAll(pathParameters);
            return this;
        }

        public Builder addUrlEncodeFormBodyParameter(Map<String, String> parameters) {
            formParameters.putAll(parameters);
            return this;
        }

        public Builder addMultipartParameter(Map<String, String> parameters) {
            multipartParameters.putAll(parameters);
            return this;
        }

        public Builder addMultipartFile(Map<String, File> files) {
            multipartFiles.putAll(files);
            return this;
        }

        public Builder setPriority(Priority priority) {
            this.priority = priority;
            return this;
        }

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Builder setOkHttpClient(OkHttpClient okHttpClient) {
            this.okHttpClient = okHttpClient;
            return this;
        }

        public Builder setExecutor(Executor executor) {
            this.executor = executor;
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }
}
