package com.calmedor.weightrecord.diet;

import com.calmedor.weightrecord.MainApplication;
import com.calmedor.weightrecord.common.EventModels;
import com.calmedor.weightrecord.db.SignCard;
import com.calmedor.weightrecord.db.WeightTag;
import com.calmedor.weightrecord.ui.sign.SignDataManager;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Keeps the in-memory sign-card cache (SignDataManager) in line after a card was saved, edited or
 * deleted, and hands the weight dialog its quick-add tags.
 */
public class SignCardRefresher extends BaseRepository {

    /** Reloads the cache from the database now (after a delete). */
    public void refresh() {
        SignDataManager.getInstance(MainApplication.mContext).refresh(null);
    }

    /** An edited card changes rows already cached: the next loadData reads them again. */
    public void reloadCards() {
        SignDataManager.getInstance(MainApplication.mContext).setNeedRefresh(true);
    }

    /** A new card is appended to the cached list, and the lists are told, so they show it without a reload. */
    public void addCard(SignCard signCard) {
        List<SignCard> cards = SignDataManager.getInstance(MainApplication.mContext).getSignCards();
        if (cards != null && signCard != null) {
            cards.add(signCard);
            EventBus.getDefault().post(new EventModels.EmptyEventH());
        }
    }

    /**
     * The merged tags (the user's own first, then the defaults), at most maxCount of them.
     */
    public Observable<List<WeightTag>> fetchTags(final int maxCount) {
        return new WeightTagRepository().getTags().map(new Function<List<WeightTag>, List<WeightTag>>() {
            @Override
            public List<WeightTag> apply(List<WeightTag> weightTags) throws Exception {
                return weightTags.size() > maxCount ? weightTags.subList(0, maxCount) : weightTags;
            }
        });
    }
}
