// Stand-in for OkGo 2.x BaseRequest: builds an okhttp3 request, runs it on one shared OkHttpClient
// and delivers the callback on the main looper. With a cache key a successful body is stored, and a
// failed request falls back to the stored body (onCacheSuccess) or reports onCacheError then onError.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.cache.CacheManager;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpParams;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public abstract class BaseRequest<R extends BaseRequest> {
    static final OkHttpClient CLIENT = new OkHttpClient();

    protected final String url;
    protected final HttpParams params = new HttpParams();
    protected Object tag;
    protected String cacheKey;

    public BaseRequest(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R cacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(HttpParams httpParams) {
        params.urlParamsMap.putAll(httpParams.urlParamsMap);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, String value) {
        params.put(key, value);
        return (R) this;
    }

    protected abstract Request buildRequest();

    public Response execute() throws IOException {
        return CLIENT.newCall(buildRequest()).execute();
    }

    public <T> void execute(final AbsCallback<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        CLIENT.newCall(buildRequest()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(main, callback, call, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (!response.isSuccessful()) {
                    Response kept = response;
                    try {
                        kept = response.newBuilder().body(response.peekBody(Long.MAX_VALUE)).build();
                    } catch (IOException ignored) {
                    }
                    response.close();
                    fail(main, callback, call, kept, new IOException("HTTP " + response.code()));
                    return;
                }
                T body;
                try {
                    body = callback.convertResponse(response);
                } catch (Exception e) {
                    response.close();
                    fail(main, callback, call, response, e);
                    return;
                }
                // Any cache key stores the body in this stub, while OkGo 2.x caches only when a
                // cache mode other than NO_CACHE is set.
                if (cacheKey != null) {
                    CacheManager.INSTANCE.put(cacheKey, body);
                }
                main.post(() -> callback.onSuccess(body, call, response));
            }
        });
    }

    @SuppressWarnings("unchecked")
    private <T> void fail(Handler main, AbsCallback<T> callback, Call call, Response response, Exception e) {
        // In OkGo 2.x, reading the stored body back on failure belongs to the
        // REQUEST_FAILED_READ_CACHE mode. Here it happens whenever a cache key is set.
        Object cached = cacheKey == null ? null : CacheManager.INSTANCE.get(cacheKey);
        if (cached != null) {
            main.post(() -> callback.onCacheSuccess((T) cached, call));
        } else if (cacheKey != null) {
            main.post(() -> {
                callback.onCacheError(call, e);
                callback.onError(call, response, e);
            });
        } else {
            main.post(() -> callback.onError(call, response, e));
        }
    }
}
