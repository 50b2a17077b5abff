// Stand-in for com.yunmai.library.util.Callback (private Yunmai library): a one-result callback.
package com.yunmai.library.util;

public interface Callback<T> {
    void done(T t);
}
