package com.calmedor.weightrecord.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Deferred layout inflation: the layout is inflated on the main thread after the current work
 * (so a screen can show first) and handed to the listener. The view is not attached to parent.
 */
public class ViewInflater {

    public interface OnLayoutLoadedListener {
        void onLayoutLoaded(@NonNull View view, int resid, @Nullable ViewGroup parent);
    }

    private final LayoutInflater inflater;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ViewInflater(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public void inflate(final int resid, @Nullable final ViewGroup parent, @NonNull final OnLayoutLoadedListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                View view = inflater.inflate(resid, parent, false);
                listener.onLayoutLoaded(view, resid, parent);
            }
        });
    }
}
