/*
 * Builds one Retrofit instance lazily and hands out service proxies from it. create double-checks
 * the volatile instance under the class lock, and build wires an OkHttp client with a process-wide
 * cookie jar, fixed timeouts, the envelope converter and the RxJava call adapter. The cookie jar
 * is static, so it outlives a rebuilt instance and the session survives an environment change. The
 * converter turns every reply body into either the data value or an HttpException.
 */
package com.melrelor.cloudpublishapp.modules.network.http;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.melrelor.cloudpublishapp.config.AppConfig;
import com.melrelor.cloudpublishapp.modules.network.http.exception.HttpException;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/**
 * Retrofit client of the cloud platform (AppConfig.ServerConfig.getCloudPublishUrl()).
 * <p>
 * Every reply comes in the platform's envelope {"code":0,"msg":"...","data":...}: code 0 hands
 * data to the caller as the declared type; any other code raises HttpException(code, msg)
 * (-3 = session expired). The session is a cookie, kept for the life of the process.
 */
public class ApiClient {

    /**
     * The client built for the current environment. LoginActivity sets it to null when the
     * environment changes, so the next call builds one for the new address.
     */
    public static volatile Retrofit instance;

    /**
     * Shared by every converter; a Gson instance may be used from several threads at once.
     */
    private static final Gson gson = new Gson();

    /**
     * Cookies are keyed by host alone, so every path on a host gets every kept cookie. Both
     * methods lock the jar because OkHttp calls them from its worker threads.
     */
    private static final CookieJar cookieJar = new CookieJar() {
        private final Map<String, List<Cookie>> store = new HashMap<>();

        @Override
        public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            List<Cookie> kept = store.get(url.host());
            if (kept == null) {
                kept = new ArrayList<>();
                store.put(url.host(), kept);
            }
            // Each new cookie first drops any kept cookie of the same name and is then added only
            // if it is still unexpired, so a cookie sent already expired deletes the kept one.
            for (Cookie cookie : cookies) {
                for (Iterator<Cookie> it = kept.iterator(); it.hasNext(); ) {
                    if (it.next().name().equals(cookie.name())) {
                        it.remove();
                    }
                }
                if (cookie.expiresAt() > System.currentTimeMillis()) {
                    kept.add(cookie);
                }
            }
        }

        @Override
        public synchronized List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> kept = store.get(url.host());
            // Returns a copy, so OkHttp can read the list while another response updates the
            // store.
            return kept == null ? new ArrayList<Cookie>() : new ArrayList<>(kept);
        }
    };

    public static <T> T create(Class<T> service) {
        // The volatile field is read once, so the fast path takes no lock. The second check under
        // the lock stops two first callers from each building a client.
        Retrofit retrofit = instance;
        if (retrofit == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    // The base URL is read only here, so a changed environment takes effect only
                    // after instance is cleared.
                    instance = build(AppConfig.ServerConfig.getCloudPublishUrl());
                }
                retrofit = instance;
            }
        }
        return retrofit.create(service);
    }

    private static Retrofit build(String baseUrl) {
        // Connecting must finish within 15 s and each read within 30 s. A timeout surfaces as an
        // IOException, which RxTransformers maps to 100.
        OkHttpClient client = new OkHttpClient.Builder()
                .cookieJar(cookieJar)
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(new EnvelopeConverterFactory())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    /**
     * Unwraps the envelope and reads data with Gson as the declared type.
     */
    static class EnvelopeConverterFactory extends Converter.Factory {
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
            return new Converter<ResponseBody, Object>() {
                @Override
                public Object convert(ResponseBody body) throws IOException {
                    try {
                        // The whole body is read into a string. A body that is not a JSON object
                        // makes getAsJsonObject throw IllegalStateException, which becomes code
                        // -1.
                        JsonObject envelope = new JsonParser().parse(body.string()).getAsJsonObject();
                        JsonElement codeElement = envelope.get("code");
                        // A reply without a code field is treated as unreadable, -1.
                        if (codeElement == null) {
                            throw new HttpException(-1, null);
                        }
                        int code = codeElement.getAsInt();
                        if (code != 0) {
                            JsonElement msg = envelope.get("msg");
                            // For example, {"code":-3,"msg":"..."} raises HttpException(-3, msg);
                            // a missing or null msg gives a null message.
                            throw new HttpException(code, msg == null || msg.isJsonNull() ? null : msg.getAsString());
                        }
                        JsonElement data = envelope.get("data");
                        if (data == null || data.isJsonNull()) {
                            // Code 0 with missing or null data hands null to the caller instead of
                            // a value.
                            return null;
                        }
                        // A String return type gets the raw JSON text of an object or array, e.g.
                        // {"a":1} as {"a":1}. A primitive goes through Gson, so "abc" arrives
                        // without quotes.
                        if (type == String.class && !data.isJsonPrimitive()) {
                            return data.toString();
                        }
                        return gson.fromJson(data, type);
                    } catch (JsonParseException | IllegalStateException | UnsupportedOperationException | NumberFormatException e) {
                        throw new HttpException(-1, null);
                    } finally {
                        // Closes the body on every path, including the failing ones.
                        body.close();
                    }
                }
            };
        }
    }
}
