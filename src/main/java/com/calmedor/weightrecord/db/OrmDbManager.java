package com.calmedor.weightrecord.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.StatementBuilder;

import java.sql.SQLException;
import java.util.List;

/**
 * Base of the small query objects: a subclass sets mode (and args) and adds the matching
 * conditions in queryBuilder; queryList, queryFirst and delete then run them on the table of the
 * class they are given. A null from queryBuilder means no conditions. Database errors are
 * printed and read as an empty result.
 */
public abstract class OrmDbManager {

    protected int mode;
    protected Object[] args;
    private final Context context;

    public OrmDbManager(Context context) {
        this.context = context;
    }

    public <T> StatementBuilder<T, ?> queryBuilder(StatementBuilder<T, ?> q) {
        return null;
    }

    public <T> List<T> queryList(Class<T> clazz) {
        try {
            Dao<T, ?> dao = DatabaseHelper.getInstance(context).getDao(clazz);
            QueryBuilder<T, ?> builder = dao.queryBuilder();
            StatementBuilder<T, ?> built = queryBuilder(builder);
            return dao.query(built == null ? builder.prepare() : ((QueryBuilder<T, ?>) built).prepare());
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public <T> T queryFirst(Class<T> clazz) {
        List<T> list = queryList(clazz);
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /**
     * Deletes the rows that the current mode selects; returns how many went.
     */
    public <T> int delete(Class<T> clazz) {
        try {
            Dao<T, ?> dao = DatabaseHelper.getInstance(context).getDao(clazz);
            DeleteBuilder<T, ?> builder = dao.deleteBuilder();
            StatementBuilder<T, ?> built = queryBuilder(builder);
            return dao.delete((built == null ? builder : (DeleteBuilder<T, ?>) built).prepare());
        } catch (SQLException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
