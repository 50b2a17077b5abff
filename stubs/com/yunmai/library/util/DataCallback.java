// Stand-in for com.yunmai.library.util.DataCallback (private Yunmai library): a one-result callback.
package com.yunmai.library.util;

public interface DataCallback<T> {
    void done(T t);
}
