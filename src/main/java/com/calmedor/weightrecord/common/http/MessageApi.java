/*
 * Three Retrofit calls, each returning an Observable of the envelope: a page of messages keyed by
 * lastId, the unread count, and a form POST that clears the unread state. versionCode is a long
 * here, where DietApi uses int.
 */
package com.calmedor.weightrecord.common.http;

import com.calmedor.weightrecord.common.bean.DanmuMessageResponse;
import com.calmedor.weightrecord.common.bean.UnreadMessageCount;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The Rx service for the danmu messages (comments and likes on the user's danmu).
 */
public interface MessageApi {

    /**
     * The pageSize messages after lastId.
     */
    @GET("android/message/listDanmuMessage.json")
    Observable<HttpResponse<List<DanmuMessageResponse>>> getDanmuList(@Query("lastId") int lastId, @Query("pageSize") int pageSize,
                                                                      @Query("userId") int userId, @Query("versionCode") long versionCode);

    /**
     * The count arrives typed as data; the caller still has to check the result code.
     */
    @GET("android/message/unreadCount.json")
    Observable<HttpResponse<UnreadMessageCount>> getUnreadMessageCount(@Query("userId") int userId, @Query("versionCode") long versionCode);

    /**
     * Raw envelope: the caller learns success only from the result code.
     */
    @FormUrlEncoded
    @POST("android/message/readAll.d")
    Observable<HttpResponse> markAllMessagesRead(@Field("userId") int userId);
}
