/*
 * Acts as a process-wide singleton whose two synchronized methods each cache objects by class.
 * getService reads the base-URL property on every call and, when the URL has changed, replaces the
 * Retrofit and empties the service cache. getDao builds each DAO once and keeps it for the life of
 * the singleton.
 */
package com.calmedor.weightrecord.common;

import android.content.Context;

import com.calmedor.weightrecord.common.http.ConverterFactories;
import com.calmedor.weightrecord.common.http.HttpClients;
import com.calmedor.weightrecord.mvvm.logic.network.RetrofitClient;
import com.yunmai.library.IRepositoryManager;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import ren.yale.android.retrofitcachelibrx2.RetrofitCache;

/**
 * What every BaseRepository gets its Rx services and DAOs from. Services come from one Retrofit on
 * the app's base URL (or the URL the weightrecord.api.url property names; a changed property
 * rebuilds it); DAOs are built through their (Context) constructor, one per class.
 */
public class RetrofitManager implements IRepositoryManager {

    private static final RetrofitManager INSTANCE = new RetrofitManager();

    private final Map<Class<?>, Object> services = new HashMap<>();
    private final Map<Class<?>, Object> daos = new HashMap<>();
    private Retrofit retrofit;
    private String baseUrl;

    public static RetrofitManager getInstance() {
        return INSTANCE;
    }

    @Override
    public synchronized <T> T getService(Class<T> clazz) {
        // The property is read on every call, so setting it at run time takes effect on the next
        // getService without a restart.
        String url = System.getProperty(RetrofitClient.BASE_URL_PROPERTY, RetrofitClient.BASE_URL);
        if (retrofit == null || !url.equals(baseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(HttpClients.client())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(ConverterFactories.create())
                    .build();
            RetrofitCache.getInstance().addRetrofit(retrofit);
            baseUrl = url;
            // Clearing the cache here keeps a later call from returning a service bound to the
            // previous base URL. The DAO map is left untouched by a URL change.
            services.clear();
        }
        Object service = services.get(clazz);
        if (service == null) {
            service = retrofit.create(clazz);
            services.put(clazz, service);
        }
        return clazz.cast(service);
    }

    @Override
    public synchronized <T> T getDao(Context context, Class<T> clazz) {
        Object dao = daos.get(clazz);
        if (dao == null) {
            try {
                Constructor<T> constructor = clazz.getConstructor(Context.class);
                // Only the first caller's Context reaches the constructor. Later calls with
                // another Context get the same cached instance.
                dao = constructor.newInstance(context);
            } catch (ReflectiveOperationException e) {
                // This catch covers a class with no public (Context) constructor and a constructor
                // that throws or cannot be invoked. Each case is rethrown as
                // IllegalArgumentException with the cause attached, and nothing is cached, so the
                // next call tries again.
                throw new IllegalArgumentException("no (Context) constructor on " + clazz.getName(), e);
            }
            daos.put(clazz, dao);
        }
        return clazz.cast(dao);
    }
}
