package com.calmedor.weightrecord;

import com.calmedor.weightrecord.common.RetrofitManager;
import com.calmedor.weightrecord.db.DatabaseHelper;
import com.calmedor.weightrecord.db.DatabaseManager;
import com.j256.ormlite.dao.DaoManager;

import java.lang.reflect.Field;

/**
 * Robolectric starts this in place of MainApplication (its "Test" + class name rule). Robolectric gives every
 * test a new data directory, but the app's database singletons and the DAOs cached on them outlive a test in the same JVM: they are
 * dropped first so that each test opens its own fresh database, then the real start-up runs.
 */
public class TestMainApplication extends MainApplication {
    @Override
    public void onCreate() {
        try {
            Field helper = DatabaseHelper.class.getDeclaredField("instance");
            helper.setAccessible(true);
            DatabaseHelper open = (DatabaseHelper) helper.get(null);
            if (open != null) open.close();
            helper.set(null, null);
            Field manager = DatabaseManager.class.getDeclaredField("instance");
            manager.setAccessible(true);
            manager.set(null, null);
            Field daos = RetrofitManager.class.getDeclaredField("daos");
            daos.setAccessible(true);
            // Subscribers of the last test's screens and the cached sign rows would otherwise reach this one.
            Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            Field signs = com.calmedor.weightrecord.ui.sign.SignDataManager.class.getDeclaredField("instance");
            signs.setAccessible(true);
            signs.set(null, null);
            ((java.util.Map<?, ?>) daos.get(RetrofitManager.getInstance())).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        DaoManager.clearCache();
        super.onCreate();
    }
}
