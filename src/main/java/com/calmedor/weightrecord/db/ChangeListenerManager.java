/*
 * A process-wide registry that passes weight, target, unit and background changes to the screens
 * that registered. Adding and removing are synchronized on the manager. Each notify method copies
 * the list under that lock and then calls the listeners outside it, so a callback may add or
 * remove listeners safely, and such changes apply from the next notification. notifyChanged and
 * notifyListeners only raise the background change.
 */
package com.calmedor.weightrecord.db;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Tells the registered screens that the weight, the target weight or the skin changed. Listeners
 * are called on the caller's thread, in the order they registered.
 */
public class ChangeListenerManager {

    public interface ChangeListener {
        void changeWeight(float weight, Date date, WeightChart weightChart);

        void changeTarget(float target);

        void changeUint(int unit);

        void changeMainBackground();
    }

    private static final ChangeListenerManager instance = new ChangeListenerManager();

    private final List<ChangeListener> listeners = new ArrayList<>();

    public static ChangeListenerManager getInstance() {
        return instance;
    }

    /**
     * Duplicates are found by equals, so a listener added twice still gets one call per
     * notification.
     */
    public synchronized void addListener(ChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Removing a listener that was never added leaves the list unchanged.
     */
    public synchronized void removeListener(ChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * The copy lets a listener removed during a notification still get that round's call.
     */
    private synchronized List<ChangeListener> snapshot() {
        return new ArrayList<>(listeners);
    }

    public void notifyWeightChanged(float weight, Date date, WeightChart weightChart) {
        for (ChangeListener listener : snapshot()) {
            listener.changeWeight(weight, date, weightChart);
        }
    }

    public void notifyTargetWeight(float target) {
        for (ChangeListener listener : snapshot()) {
            listener.changeTarget(target);
        }
    }

    public void notifyUnitChanged(int unit) {
        for (ChangeListener listener : snapshot()) {
            listener.changeUint(unit);
        }
    }

    /**
     * The skin (main background) changed.
     */
    public void notifySkinChanged() {
        for (ChangeListener listener : snapshot()) {
            listener.changeMainBackground();
        }
    }

    public void notifyChanged() {
        notifySkinChanged();
    }

    public void notifyListeners() {
        notifySkinChanged();
    }
}
