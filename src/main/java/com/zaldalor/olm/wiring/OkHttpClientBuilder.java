/*
 * Each build makes a new client with 30-second connect and read timeouts. A stalled server
 * therefore surfaces as a Retrofit onFailure after about that long.
 */
package com.zaldalor.olm.wiring;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Builds the HTTP client that every request runs on.
 */
public class OkHttpClientBuilder {

    public OkHttpClient build() {
        return new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }
}
