/*
 * Builds one shared OkHttp client and Retrofit instance inside a lazily created singleton, and
 * returns Retrofit proxies for the API interfaces, so every proxy uses the same base URL, Gson
 * conversion and Observable adapter.
 */
package com.zentazo.fskzhb.http;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpMethods {
    public static boolean isDebug = false;

    /**
     * Set once when the class loads, just after isDebug is initialized to false, so later changes
     * to isDebug do not move it.
     */
    public static final String BASE_URL = System.getProperty("fsk.baseUrl", isDebug?"https://www.debug-server.example/appuser/":"https://www.api-server.example/appuser/");
    private static final long DEFAULT_TIMEOUT = 10000;

    private OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
            .addInterceptor(new HeaderInterceptor())
            .addInterceptor(new LoggerInterceptor("===", true))
            .build();

    /**
     * Initialized after client because instance fields run in textual order.
     */
    private Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .build();

    private HttpMethods() {
    }

    private static class SingletonHolder {
        private static final HttpMethods INSTANCE = new HttpMethods();
    }

    public static HttpMethods getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public <T> T createService(Class<T> service) {
        // Retrofit requires an interface here.
        return retrofit.create(service);
    }
}
