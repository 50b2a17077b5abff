// Stand-in for RetrofitCache's CacheTransformer (ren.yale.android.retrofitcachelibrx2): without a
// response cache the transformer hands the upstream through unchanged.
package ren.yale.android.retrofitcachelibrx2.transformer;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

public class CacheTransformer {

    public static <T> ObservableTransformer<T, T> emptyTransformer() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream;
            }
        };
    }
}
