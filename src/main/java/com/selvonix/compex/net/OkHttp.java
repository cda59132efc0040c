package com.selvonix.compex.net;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The one OkHttpClient of every request. When the system property "server.url" names a server
 * (e.g. http://127.0.0.1:8080), each request goes there with its path and query kept; it is read
 * per request. Without it the URLs stay as written.
 */
public class OkHttp {
    private static OkHttpClient client;

    public static synchronized OkHttpClient getHttpClient(Context context) {
        if (client == null) {
            client = new OkHttpClient.Builder().addInterceptor(chain -> {
                Request request = chain.request();
                HttpUrl server = HttpUrl.parse(System.getProperty("server.url", ""));
                if (server != null) {
                    HttpUrl url = request.url().newBuilder()
                            .scheme(server.scheme()).host(server.host()).port(server.port()).build();
                    request = request.newBuilder().url(url).build();
                }
                return chain.proceed(request);
            }).build();
        }
        return client;
    }

    /**
     * The reply's body read as type, or null when it is empty or not JSON of that shape.
     */
    public static <T> T fromJson(String body, Type type) {
        try {
            return new Gson().fromJson(body, type);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }
}
