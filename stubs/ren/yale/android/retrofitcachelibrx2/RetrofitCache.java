// Stand-in for RetrofitCache (ren.yale.android.retrofitcachelibrx2), which is not served: it keeps
// the registered Retrofit instances; no response caching is done, every call goes to the network.
package ren.yale.android.retrofitcachelibrx2;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Retrofit;

public class RetrofitCache {

    private static final RetrofitCache INSTANCE = new RetrofitCache();

    private final List<Retrofit> retrofits = new ArrayList<>();
    private Context context;

    public static RetrofitCache getInstance() {
        return INSTANCE;
    }

    public RetrofitCache init(Context context) {
        this.context = context.getApplicationContext();
        return this;
    }

    public synchronized RetrofitCache addRetrofit(Retrofit retrofit) {
        if (!retrofits.contains(retrofit)) {
            retrofits.add(retrofit);
        }
        return this;
    }
}
