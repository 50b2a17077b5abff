/*
 * Declares one Retrofit GET that lists a user's contrast photos as an RxJava Observable, which
 * makes the request only when it is subscribed.
 */
package com.calmedor.weightrecord.common.http;

import com.calmedor.weightrecord.db.ContrastPhotoBean;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The Rx service for the before/after contrast photos.
 */
public interface ContrastPhotoApi {

    @GET("android/contrast/listContrastPhoto.json")
    Observable<HttpResponse<List<ContrastPhotoBean>>> getContrastPhotos(@Query("userId") int userId, @Query("versionCode") int versionCode);
}
