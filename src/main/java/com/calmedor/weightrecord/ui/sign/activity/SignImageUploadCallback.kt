/*
 * Receives the upload result for local photos chosen in NewFoodSignActivity. On success it merges
 * the new URLs into the remote URLs it was built with and saves the card through the activity's
 * view model. On failure it shows a message chosen by connectivity and closes the loading dialog.
 */
package com.calmedor.weightrecord.ui.sign.activity

import android.widget.Toast
import com.alibaba.fastjson.JSON
import com.calmedor.weightrecord.R
import com.calmedor.weightrecord.common.upload.ImageUploader
import library.network.util.NetworkUtil

/**
 * 饮食记录图片上传回调
 * 上传完成后将网络图片 URL 写入 SignCard 并提交保存。
 */
class SignImageUploadCallback(
    private val list: MutableList<String>,
    private val activity: NewFoodSignActivity
) : ImageUploader.UploadCallback {

    override fun onSuccess(url: ArrayList<String>) {
        list.addAll(url)
        // When the merged list is empty, signCard.images keeps its previous value.
        if (list.size > 0) {
            activity.signCard!!.images = JSON.toJSONString(list)
        }
        activity.signFoodViewModel.save(activity.signCard!!, activity.isEditSign)
    }

    override fun onError(err: String) {
        if (!NetworkUtil.isConnected(activity.applicationContext)) {
            Toast.makeText(
                activity.applicationContext,
                activity.getString(R.string.something_wrong_no_network),
                Toast.LENGTH_SHORT
            ).show()
        } else {
            Toast.makeText(
                activity.applicationContext,
                activity.getString(R.string.something_wrong_network_error),
                Toast.LENGTH_SHORT
            ).show()
        }
        activity.hideLoadDialog()
    }
}
