package com.calmedor.weightrecord.common;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Tells whether the soft keyboard of an activity is up: on each layout of the window the visible
 * frame is compared with the root view, and a gap of more than a quarter of the root's height
 * counts as the keyboard. One observer per activity (of/get), with one listener, told only when
 * the state changes.
 */
public class KeyboardObserver implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Callers use two sets of names: onKeyboardShown/onKeyboardHidden and
     * onKeyboardShow/onKeyboardHide; an implementation overrides either pair.
     */
    public interface KeyboardListener {
        default void onKeyboardShown() {
            onKeyboardShow();
        }

        default void onKeyboardHidden() {
            onKeyboardHide();
        }

        default void onKeyboardShow() {
        }

        default void onKeyboardHide() {
        }
    }

    private static final Map<Activity, WeakReference<KeyboardObserver>> OBSERVERS = new WeakHashMap<>();

    private final View root;
    private KeyboardListener listener;
    private boolean shown;

    private KeyboardObserver(Activity activity) {
        root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public static synchronized KeyboardObserver of(Activity activity) {
        WeakReference<KeyboardObserver> ref = OBSERVERS.get(activity);
        KeyboardObserver observer = ref != null ? ref.get() : null;
        if (observer == null) {
            observer = new KeyboardObserver(activity);
            OBSERVERS.put(activity, new WeakReference<>(observer));
        }
        return observer;
    }

    public static KeyboardObserver get(Activity activity) {
        return of(activity);
    }

    public void setKeyboardListener(KeyboardListener listener) {
        this.listener = listener;
    }

    public void setListener(KeyboardListener listener) {
        setKeyboardListener(listener);
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int height = root.getRootView().getHeight();
        boolean nowShown = height > 0 && height - visible.bottom > height / 4;
        if (nowShown == shown) {
            return;
        }
        shown = nowShown;
        if (listener != null) {
            if (shown) {
                listener.onKeyboardShown();
            } else {
                listener.onKeyboardHidden();
            }
        }
    }
}
