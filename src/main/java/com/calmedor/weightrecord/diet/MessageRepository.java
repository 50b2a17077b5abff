package com.calmedor.weightrecord.diet;

import com.calmedor.weightrecord.common.bean.BannerEntryResponse;
import com.calmedor.weightrecord.common.bean.DanmuMessageResponse;
import com.calmedor.weightrecord.common.bean.UnreadMessageCount;
import com.calmedor.weightrecord.common.http.ApiService;
import com.calmedor.weightrecord.common.http.HttpResponse;
import com.calmedor.weightrecord.common.http.MessageApi;
import com.calmedor.weightrecord.login.UserSession;

import io.reactivex.l0.e.a_2;
import io.reactivex.n0.o;
import io.reactivex.w;

import java.util.List;

public class MessageRepository extends BaseRepository {

    /**
     * Page size for danmu paging; each request asks for 20 items after lastId.
     */
    private static final int pageSize = 20;

    /**
     * The user id is sent only when logged in; otherwise null is passed.
     */
    public w<HttpResponse<List<BannerEntryResponse>>> getBanners(){
        Integer userId = null;
        if (UserSession.getInstance().isLoggedIn()){
            userId = UserSession.getInstance().getUserId();
        }

        return getService(ApiService.class)
                .getBannerEntries(userId, 3)
                .subscribeOn(io.reactivex.r0.a_2.c())
                .observeOn(a_2.b());
    }

    /**
     * 获取弹幕消息
     * @param lastId
     * @return
     */
    public w<HttpResponse<List<DanmuMessageResponse>>> getDanmuMessages(int lastId) {
        // Paged by lastId, so the caller passes the last id it already holds to get the next 20.
        return getService(MessageApi.class)
                .getDanmuList(lastId, pageSize, UserSession.getInstance().getUserId(), 1L)
                .subscribeOn(io.reactivex.r0.a_2.c())
                .observeOn(a_2.b());
    }

    /**
     * 获取未读消息数
     */
    public w<HttpResponse<UnreadMessageCount>> getUnreadCount(){
        return getService(MessageApi.class)
                .getUnreadMessageCount(UserSession.getInstance().getUserId(), 1L)
                .subscribeOn(io.reactivex.r0.a_2.c())
                .observeOn(a_2.b());
    }

    /**
     * 将所有消息标记成已读
     */
    public w<Boolean> markMessagesRead() {
        return getService(MessageApi.class)
                .markAllMessagesRead(UserSession.getInstance().getUserId())
                .subscribeOn(io.reactivex.r0.a_2.c())
                .observeOn(a_2.b())
                .map(new o<HttpResponse, Boolean>() {
                    @Override
                    public Boolean apply(@io.reactivex.annotations.e_2 HttpResponse httpResponse) throws Exception {
                        // True only for result code 0. getResult() must not be null. Because this
                        // map comes after observeOn, it runs on that scheduler.
                        return httpResponse.getResult().getCode() == 0;
                    }
                });
    }
}
