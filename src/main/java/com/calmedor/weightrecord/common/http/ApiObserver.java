package com.calmedor.weightrecord.common.http;

import android.content.Context;
import android.widget.Toast;

import io.reactivex.observers.DisposableObserver;

/**
 * Observer for requests started from a screen: subclasses handle onNext; a failure is shown as a
 * short toast (the server's message for a result error, a network notice otherwise). It is a
 * Disposable, so screens dispose it when they close.
 */
public abstract class ApiObserver<T> extends DisposableObserver<T> {

    private final Context context;

    public ApiObserver(Context context) {
        this.context = context;
    }

    @Override
    public void onError(Throwable e) {
        String message = e instanceof HttpResultError && e.getMessage() != null ? e.getMessage() : "网络异常，请稍后重试";
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onComplete() {
    }
}
