/*
 * Builds the Retrofit client for MovieApi. It uses an OkHttp client with fixed timeouts and no
 * response cache, turns JSON into the callback and model classes through Gson, and sets a base URL
 * that the relative paths in MovieApi resolve against.
 */
package net.jalvinor.app.api;

import java.util.concurrent.TimeUnit;

import net.jalvinor.app.utils.AppUtils;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

     /**
      * Each call builds a new OkHttp client and a new Retrofit instance, so calls share nothing.
      */
     public static MovieApi createAPI() {

        // Configured but never attached to the client
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        // Timeouts of 5, 10 and 30 seconds, no cache
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .connectTimeout(5L, TimeUnit.SECONDS)
                .writeTimeout(10L, TimeUnit.SECONDS)
                .readTimeout(30L, TimeUnit.SECONDS)
                .cache(null)
                .build();

        // Retrofit rejects a base URL that does not end in a slash, so the decoded value must end
        // with one.
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(AppUtils.decode("b/CYLzX9ExpHxX9WBC3Fs74XsjvJOvCFvLZAWjTSgYs="))
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient);

        return builder.build().create(MovieApi.class);
    }
}
