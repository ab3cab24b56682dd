/*
 * Adds a token header, read from BaseApp.token, to each outgoing request before passing it on down
 * the OkHttp chain.
 */
package com.zentazo.fskzhb.http;

import com.zentazo.fskzhb.app.BaseApp;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求头加上登录返回的 token（header "token"，未登录时为空串）。
 */
public class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        // A null token becomes an empty string, so the header is always present; header() replaces
        // any earlier value under that name.
        String token = BaseApp.token == null ? "" : BaseApp.token;
        Request request = chain.request().newBuilder()
                .header("token", token)
                .build();
        return chain.proceed(request);
    }
}
