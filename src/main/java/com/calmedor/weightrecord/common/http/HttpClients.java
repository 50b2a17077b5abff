package com.calmedor.weightrecord.common.http;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The one OkHttp client both Retrofit layers (RetrofitClient and RetrofitManager) share, so they
 * share its connection pool and threads.
 */
public final class HttpClients {

    private static final int TIMEOUT_SECONDS = 15;

    private static OkHttpClient client;

    private HttpClients() {
    }

    public static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }
}
