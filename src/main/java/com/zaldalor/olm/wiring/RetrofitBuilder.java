/*
 * Assembles Retrofit from a given OkHttp client, a Gson converter and a callback executor on the
 * main thread.
 */
package com.zaldalor.olm.wiring;

import android.os.Handler;
import android.os.Looper;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit instance for ApiService. The base URL is the system property
 * "olm.api.base", by default a server on this machine. Callbacks are posted to the main thread,
 * as the callers expect.
 */
public class RetrofitBuilder {

    public static final String BASE_URL_PROPERTY = "olm.api.base";

    public Retrofit build(OkHttpClient client) {
        Handler mainThread = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(System.getProperty(BASE_URL_PROPERTY, "http://localhost:8080/api/"))
                .client(client)
                .callbackExecutor(mainThread::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
