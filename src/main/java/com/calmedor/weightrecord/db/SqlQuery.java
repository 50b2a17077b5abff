/*
 * Builds the single sign-card filter OrmDbManager runs: mode 1 matches the current user's cards
 * whose create time equals args[0], and any other mode returns null.
 */
package com.calmedor.weightrecord.db;

import android.content.Context;

import com.j256.ormlite.stmt.StatementBuilder;

import java.sql.SQLException;

/**
 * Sign-card queries of the current user: mode 1 = the cards with args[0] as create time.
 */
public class SqlQuery extends OrmDbManager {

    public SqlQuery(Context context, int mode, Object[] args) {
        super(context);
        this.mode = mode;
        this.args = args;
    }

    @Override
    public <T> StatementBuilder<T, ?> queryBuilder(StatementBuilder<T, ?> q) {
        if (mode != 1) {
            return null;
        }
        try {
            // The user id is read when the filter is built, so it is the id current at query time.
            q.where().eq(SignCard.C_USER_ID, UserPrefs.getUserId()).and().eq(SignCard.C_CREATE_TIME, args[0]);
            return q;
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
