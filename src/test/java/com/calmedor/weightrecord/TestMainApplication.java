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
            drop(org.greenrobot.eventbus.EventBus.class, null, "defaultInstance");
            drop(com.calmedor.weightrecord.ui.base.ActivityStack.class,
                    com.calmedor.weightrecord.ui.base.ActivityStack.getInstance(), "activities");
            drop(com.calmedor.weightrecord.ui.sign.SignDataManager.class, null, "instance");
            drop(com.calmedor.weightrecord.ui.habit.HabitDataManager.class, null, "instance");
            drop(com.calmedor.weightrecord.component.ClickFilter.class, null, "lastClickTimes");
            // The test clock starts again each test, so the last test's tap time would block taps.
            Field guard = com.calmedor.weightrecord.component.ClickGuard.class.getDeclaredField("lastClickTime");
            guard.setAccessible(true);
            guard.setLong(null, -1);
            fresh(com.calmedor.weightrecord.login.UserSession.getInstance());
            drop(com.calmedor.weightrecord.ui.me.SkinChangeManager.class, null, "listeners");
            drop(com.calmedor.weightrecord.db.ChangeListenerManager.class,
                    com.calmedor.weightrecord.db.ChangeListenerManager.getInstance(), "listeners");
            ((java.util.Map<?, ?>) daos.get(RetrofitManager.getInstance())).clear();
            // ButterKnife takes the next click only after a main-loop post that the last test's looper may
            // never have run: without this every later @OnClick tap would be dropped.
            Field clicks = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            clicks.setAccessible(true);
            clicks.set(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        DaoManager.clearCache();
        super.onCreate();
    }

    /** Empties a listener list, or forgets a singleton, left by the previous test. */
    private static void drop(Class<?> owner, Object target, String name) throws ReflectiveOperationException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        Object value = field.get(target);
        if (value instanceof java.util.Collection || value instanceof android.util.SparseArray) {
            value.getClass().getMethod("clear").invoke(value);
        } else {
            field.set(target, null);
        }
    }

    /** Gives a singleton that cannot be replaced the field values of a newly made one (the last test's user goes). */
    private static void fresh(Object singleton) throws ReflectiveOperationException {
        java.lang.reflect.Constructor<?> make = singleton.getClass().getDeclaredConstructor();
        make.setAccessible(true);
        Object blank = make.newInstance();
        for (Field field : singleton.getClass().getDeclaredFields()) {
            if (!java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                field.set(singleton, field.get(blank));
            }
        }
    }
}
