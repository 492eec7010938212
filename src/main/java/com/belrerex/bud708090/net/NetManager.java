/*
 * Holds one lazily built Retrofit service for the app's API. It is rebuilt when the base url
 * changes or when init sees a new application context. Each client adds the stored cookie to
 * requests and then runs ReceiveCookieInterceptor; both use the context set by init, so init needs
 * to run before service is first used. create is package-visible so UploadManager can build
 * clients with other timeouts.
 */
package com.belrerex.bud708090.net;

import android.content.Context;
import android.text.TextUtils;

import com.belrerex.bud708090.utils.SPUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's connection to its server: Retrofit on OkHttp, sending the stored session cookie and
 * keeping the one the server sends back (ReceiveCookieInterceptor). The server's address is the
 * system property bud.base_url, else BudService.BASE_URL.
 */
public class NetManager {

    private static Context sContext;
    private static BudService sService;
    private static String sServiceUrl;

    /**
     * Keeps the application context that the cookie handling needs.
     */
    public static void init(Context context) {
        Context app = context.getApplicationContext();
        // Drops the cached service when the context changes, because ReceiveCookieInterceptor was
        // built with the old context.
        if (sContext != app) {
            sContext = app;
            sService = null;
        }
    }

    public static String baseUrl() {
        return System.getProperty("bud.base_url", BudService.BASE_URL);
    }

    public static BudService service() {
        // The property is read on every call, so a changed bud.base_url takes effect at the next
        // request. The 15 s timeout covers connect, read and write.
        if (sService == null || !baseUrl().equals(sServiceUrl)) {
            sServiceUrl = baseUrl();
            sService = create(15);
        }
        return sService;
    }

    static BudService create(long timeoutSeconds) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .writeTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        // Read on every request, so a cookie saved from an earlier response is
                        // sent from then on; an empty cookie adds no header.
                        String cookie = SPUtils.getSP(sContext, "cookie", "");
                        if (!TextUtils.isEmpty(cookie)) {
                            request = request.newBuilder().header("Cookie", cookie).build();
                        }
                        return chain.proceed(request);
                    }
                })
                .addInterceptor(new ReceiveCookieInterceptor(sContext))
                .build();
        return new Retrofit.Builder()
                .baseUrl(baseUrl())
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(BudService.class);
    }

    /**
     * Writes every character outside ASCII (Chinese text, emoji) as a \\uXXXX escape, the form
     * the server parses.
     */
    public static String getUnicode(String text) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < 128) {
                builder.append(c);
            } else {
                builder.append(String.format("\\u%04x", (int) c));
            }
        }
        return builder.toString();
    }

    /**
     * A name may hold only letters, digits, underscores and Chinese characters.
     */
    public static boolean regexJudgmentName(String name) {
        // The whole name must match and must not be empty; a space or a punctuation mark makes the
        // result false.
        return name.matches("[a-zA-Z0-9_\\u4e00-\\u9fa5]+");
    }
}
