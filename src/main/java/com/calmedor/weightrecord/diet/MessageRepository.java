/*
 * Wraps MessageApi and ApiService calls for banners, danmu messages, unread counts and marking all
 * messages read. Each request is subscribed on io and observed on the main thread. The user id is
 * read from UserSession when the method is called.
 */
package com.calmedor.weightrecord.diet;

import com.calmedor.weightrecord.common.bean.BannerEntryResponse;
import com.calmedor.weightrecord.common.bean.DanmuMessageResponse;
import com.calmedor.weightrecord.common.bean.UnreadMessageCount;
import com.calmedor.weightrecord.common.http.ApiService;
import com.calmedor.weightrecord.common.http.HttpResponse;
import com.calmedor.weightrecord.common.http.MessageApi;
import com.calmedor.weightrecord.login.UserSession;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

import java.util.List;

public class MessageRepository extends BaseRepository {

    /**
     * Fixed page size sent with every danmu request.
     */
    private static final int pageSize = 20;

    public Observable<HttpResponse<List<BannerEntryResponse>>> getBanners(){
        // A logged-out user sends a null user id. The constant 3 is passed as the second argument.
        Integer userId = null;
        if (UserSession.getInstance().isLoggedIn()){
            userId = UserSession.getInstance().getUserId();
        }

        return getService(ApiService.class)
                .getBannerEntries(userId, 3)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取弹幕消息
     * @param lastId
     * @return
     */
    public Observable<HttpResponse<List<DanmuMessageResponse>>> getDanmuMessages(int lastId) {
        // lastId is passed through unchanged together with the page size of 20.
        return getService(MessageApi.class)
                .getDanmuList(lastId, pageSize, UserSession.getInstance().getUserId(), 1L)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取未读消息数
     */
    public Observable<HttpResponse<UnreadMessageCount>> getUnreadCount(){
        return getService(MessageApi.class)
                .getUnreadMessageCount(UserSession.getInstance().getUserId(), 1L)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 将所有消息标记成已读
     */
    public Observable<Boolean> markMessagesRead() {
        return getService(MessageApi.class)
                .markAllMessagesRead(UserSession.getInstance().getUserId())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<HttpResponse, Boolean>() {
                    @Override
                    public Boolean apply(@io.reactivex.annotations.NonNull HttpResponse httpResponse) throws Exception {
                        return httpResponse.getResult().getCode() == 0;
                    }
                });
    }
}
