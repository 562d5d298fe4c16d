package com.dalrerio.live.network;

import com.quadarix.basefunction.Common;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * The one Retrofit holder. Services are made on the base URL Common.getServerHost() + "/" and
 * return Observables of the raw ResponseBody; the call adapter is the synchronous one, so a
 * subscriber has its result (or error) when subscribe() returns unless it asks for a scheduler.
 */
public class ServiceManager {
    private static ServiceManager sInstance;

    private final Map<Class<?>, Object> mServices = new HashMap<Class<?>, Object>();
    private Retrofit mRetrofit;
    private String mBaseUrl;

    private ServiceManager() {
    }

    public static synchronized ServiceManager getInstance() {
        if (sInstance == null) {
            sInstance = new ServiceManager();
        }
        return sInstance;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T create(Class<T> service) {
        String host = Common.getServerHost();
        String baseUrl = host.endsWith("/") ? host : host + "/";
        if (mRetrofit == null || !baseUrl.equals(mBaseUrl)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .build();
            mRetrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            mBaseUrl = baseUrl;
            mServices.clear();
        }
        T api = (T) mServices.get(service);
        if (api == null) {
            api = mRetrofit.create(service);
            mServices.put(service, api);
        }
        return api;
    }
}
