package com.calmedor.weightrecord.data.remote.repository

import com.calmedor.weightrecord.common.RetrofitManager
import com.calmedor.weightrecord.common.http.ContrastPhotoApi
import com.calmedor.weightrecord.common.http.HttpResponse
import com.calmedor.weightrecord.db.ContrastPhotoBean

/**
 * The user's contrast photos on the server (MeActviity merges them into the local table). Blocking:
 * call it off the main thread. The reply is returned as it comes; callers check the code.
 */
object ContrastRepository {

    fun fetchContrastPhotos(userId: Int): HttpResponse<List<ContrastPhotoBean>> =
        RetrofitManager.getInstance().getService(ContrastPhotoApi::class.java)
            .getContrastPhotos(userId, 3)
            .blockingFirst()
}
