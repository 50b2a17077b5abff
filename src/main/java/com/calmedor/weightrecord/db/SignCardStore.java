package com.calmedor.weightrecord.db;

import android.content.Context;

import java.util.List;

import io.reactivex.Observable;

/**
 * Food and exercise sign cards (table_03) of a user. Times are unix seconds of the card's event.
 */
public class SignCardStore extends RxDao<SignCard> {

    public SignCardStore(Context context) {
        super(context, SignCard.class);
    }

    public Observable<Boolean> insertSignCard(SignCard signCard) {
        return call(() -> dao().create(signCard) > 0);
    }

    public Observable<Boolean> updateSignCard(SignCard signCard) {
        return call(() -> dao().update(signCard) > 0);
    }

    public Observable<Boolean> deleteSignCard(SignCard signCard) {
        return call(() -> dao().delete(signCard) > 0);
    }

    /**
     * The user's cards with startTime <= event time < endTime, earliest first.
     */
    public Observable<List<SignCard>> querySignCards(int userId, int startTime, int endTime) {
        return call(() -> dao().queryBuilder().orderBy(SignCard.C_EVENT_TIME, true).where()
                .eq(SignCard.C_USER_ID, userId).and().ge(SignCard.C_EVENT_TIME, startTime)
                .and().lt(SignCard.C_EVENT_TIME, endTime).query());
    }

    public Observable<List<SignCard>> getSignCards(int userId, int startTime, int endTime) {
        return querySignCards(userId, startTime, endTime);
    }

    /**
     * As querySignCards(userId, startTime, endTime), only cards of the given type.
     */
    public Observable<List<SignCard>> querySignCards(int userId, int startTime, int endTime, int cardType) {
        return call(() -> dao().queryBuilder().orderBy(SignCard.C_EVENT_TIME, true).where()
                .eq(SignCard.C_USER_ID, userId).and().ge(SignCard.C_EVENT_TIME, startTime)
                .and().lt(SignCard.C_EVENT_TIME, endTime).and().eq(SignCard.C_CARD_TYPE, cardType).query());
    }

    /**
     * All the user's cards of one type.
     */
    public Observable<List<SignCard>> querySignCards(int userId, int cardType) {
        return call(() -> dao().queryBuilder().orderBy(SignCard.C_EVENT_TIME, true).where()
                .eq(SignCard.C_USER_ID, userId).and().eq(SignCard.C_CARD_TYPE, cardType).query());
    }
}
