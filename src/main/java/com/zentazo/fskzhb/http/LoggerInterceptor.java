/*
 * Logs each request's method, URL and body under the given tag. It then times the call and logs
 * the status code and elapsed milliseconds. When showResponse is set, it adds up to MAX_BODY bytes
 * of the response body, and it returns the response unchanged.
 */
package com.zentazo.fskzhb.http;

import com.zentazo.fskzhb.utils.LogUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

/**
 * 打印请求（方法、地址、正文）和响应（状态码、耗时，showResponse 时连同正文）。
 * Multipart bodies (file uploads) are not printed.
 */
public class LoggerInterceptor implements Interceptor {

    /**
     * Caps at 1 MiB (1024 × 1024 bytes) how much of the response body peekBody copies for the log.
     */
    private static final long MAX_BODY = 1024 * 1024;

    private String tag;
    private boolean showResponse;

    public LoggerInterceptor(String tag, boolean showResponse) {
        this.tag = tag;
        this.showResponse = showResponse;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        LogUtil.i(tag, request.method() + " " + request.url() + " " + bodyOf(request.body()));
        long start = System.currentTimeMillis();
        Response response = chain.proceed(request);
        long time = System.currentTimeMillis() - start;
        String text = response.code() + " " + request.url() + " (" + time + "ms)";
        if (showResponse) {
            // peekBody reads a copy, so the response returned below still has its full body for
            // the caller.
            text += " " + response.peekBody(MAX_BODY).string();
        }
        LogUtil.i(tag, text);
        return response;
    }

    private String bodyOf(RequestBody body) throws IOException {
        if (body == null) {
            return "";
        }
        MediaType type = body.contentType();
        // Multipart bodies are replaced by a marker rather than written out, so file contents do
        // not enter the log.
        if (type != null && "multipart".equals(type.type())) {
            return "(multipart)";
        }
        // Any other body is written into a throwaway buffer and decoded as UTF-8 for the log line.
        Buffer buffer = new Buffer();
        body.writeTo(buffer);
        return buffer.readUtf8();
    }
}
