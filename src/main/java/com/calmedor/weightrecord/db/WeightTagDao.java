package com.calmedor.weightrecord.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;

import java.util.List;

import io.reactivex.Observable;

/**
 * Weight tags (table_02) of a user.
 */
public class WeightTagDao extends RxDao<WeightTag> {

    public WeightTagDao(Context context) {
        super(context, WeightTag.class);
    }

    public Observable<List<WeightTag>> getTagsByUserId(int userId) {
        return call(() -> dao().queryForEq(WeightTag.C_USER_ID, userId));
    }

    /**
     * Stores tags pulled from the server for the current user (unless they name another user).
     * A tag of the same type and name replaces the stored row instead of adding one.
     */
    public Observable<Boolean> saveTags(List<WeightTag> tags) {
        return call(() -> {
            Dao<WeightTag, Integer> dao = dao();
            for (WeightTag tag : tags) {
                if (tag.getUserId() == 0) {
                    tag.setUserId(UserPrefs.getUserId());
                }
                WeightTag stored = dao.queryBuilder().where().eq(WeightTag.C_USER_ID, tag.getUserId())
                        .and().eq(WeightTag.C_TYPE, tag.getType()).and().eq(WeightTag.C_TAG_NAME, new SelectArg(tag.getTagName())).queryForFirst();
                if (stored != null) {
                    tag.setId(stored.getId());
                }
                dao.createOrUpdate(tag);
            }
            return true;
        });
    }

    public Observable<List<WeightTag>> queryWeightTags(int userId) {
        return getTagsByUserId(userId);
    }

    /**
     * The user's tags saved locally and not uploaded yet (status 1 marks an uploaded tag).
     */
    public Observable<List<WeightTag>> getUnsyncedTags(int userId) {
        return call(() -> dao().queryBuilder().where().eq(WeightTag.C_USER_ID, userId)
                .and().ne(WeightTag.C_STATUS, 1).query());
    }
}
