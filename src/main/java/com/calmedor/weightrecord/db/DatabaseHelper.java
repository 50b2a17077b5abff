/*
 * A single helper per process, built on the application context, opens the database at a version
 * taken from the length of the migration array. onCreate and onUpgrade both end in createTables,
 * which makes each table in TABLES that is still missing. Appending a migration raises the version
 * by one; a new entity has to be listed in TABLES to get its table.
 */
package com.calmedor.weightrecord.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.calmedor.weightrecord.common.bean.UserHabitBean;
import com.calmedor.weightrecord.common.bean.UserHabitSettingBean;
import com.calmedor.weightrecord.db.migration.BodyGirthColumnsMigration;
import com.calmedor.weightrecord.db.migration.BodyGirthTableMigration;
import com.calmedor.weightrecord.db.migration.HabitColumnsMigration;
import com.calmedor.weightrecord.db.migration.MultiTableColumnsMigration;
import com.calmedor.weightrecord.db.migration.UserBaseColumnsMigration;
import com.calmedor.weightrecord.db.migration.UserBaseFloatColumnMigration;
import com.calmedor.weightrecord.db.migration.UserBaseIntColumnMigration;
import com.calmedor.weightrecord.db.migration.WeightChartColumnsMigration;
import com.calmedor.weightrecord.db.migration.WeightChartFatMigration;
import com.calmedor.weightrecord.db.migration.WeightChartTextColumnsMigration;
import com.calmedor.weightrecord.db.migration.WeightTagTableMigration;
import com.calmedor.weightrecord.db.table.CustomExerciseDetail;
import com.calmedor.weightrecord.db.table.CustomFoodDetail;
import com.calmedor.weightrecord.mvvm.logic.model.DietPlanBean;
import com.yunmai.library.db.upgrade.DbUpgrade;

import java.sql.SQLException;

/**
 * The app's single ORMLite database. A new install gets every table at once; an older database
 * is brought up by the db/migration steps, one per version, and then gets the tables that no step
 * creates.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Renaming the file would open a new, empty database.
     */
    private static final String DATABASE_NAME = "weightrecord.db";

    /**
     * Version 1 held only WeightChart. UPGRADES[i] takes a database from version i + 1 to i + 2.
     */
    private static final DbUpgrade[] UPGRADES = {
            new WeightChartColumnsMigration(),
            new WeightChartFatMigration(),
            new UserBaseFloatColumnMigration(),
            new UserBaseColumnsMigration(),
            new UserBaseIntColumnMigration(),
            new WeightTagTableMigration(),
            new WeightChartTextColumnsMigration(),
            new BodyGirthTableMigration(),
            new MultiTableColumnsMigration(),
            new BodyGirthColumnsMigration(),
            new HabitColumnsMigration(),
    };
    /**
     * With the 11 steps this is version 12; removing or reordering a step would send installed
     * databases through the wrong steps.
     */
    private static final int DATABASE_VERSION = UPGRADES.length + 1;

    /**
     * The array order is the order in which tables are created; tables that already exist are left
     * as they are.
     */
    private static final Class<?>[] TABLES = {
            WeightChart.class, UserBaseModel.class, WeightTag.class, SignCard.class,
            UserTargetProgress.class, BodyGirth.class, UserHabitBean.class, UserHabitSettingBean.class,
            DietPlanBean.class, ContrastPhotoBean.class, CustomFoodDetail.class, CustomExerciseDetail.class,
    };

    /**
     * Only read and written inside the synchronized getInstance.
     */
    private static DatabaseHelper instance;

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the helper from holding on to the caller's activity.
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    public static DatabaseHelper getHelper(Context context) {
        return getInstance(context);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        createTables(connectionSource);
    }

    /**
     * The steps ignore the versions they are given and print their own failures, so one failing
     * step does not stop the later ones.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Runs UPGRADES[version - 1] for each version from old up to new minus one. With
        // oldVersion 3 and newVersion 12, versions 3 to 11 run UPGRADES[2] through UPGRADES[10].
        // Math.max makes an old version of 0 start at step 0, and the bound on UPGRADES.length
        // keeps the index in range when newVersion is higher.
        for (int version = Math.max(oldVersion, 1); version < newVersion && version <= UPGRADES.length; version++) {
            // Every step is given the overall old and new versions, not the pair of its own step.
            UPGRADES[version - 1].onUpgrade(connectionSource, oldVersion, newVersion);
        }
        // Creates the tables that no migration step makes.
        createTables(connectionSource);
    }

    private void createTables(ConnectionSource connectionSource) {
        for (Class<?> table : TABLES) {
            try {
                TableUtils.createTableIfNotExists(connectionSource, table);
            } catch (SQLException e) {
                // The unchecked exception stops the database from opening; tables earlier in
                // TABLES stay created, and later ones are not made.
                throw new RuntimeException("Cannot create the table of " + table.getSimpleName(), e);
            }
        }
    }
}
