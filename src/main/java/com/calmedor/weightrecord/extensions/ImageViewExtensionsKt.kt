/*
 * Glide-based ImageView helpers build a load request from a string, resource, Uri or Drawable.
 * Some add a placeholder, an error image, a circle or fixed-size crop, or a listener, and each
 * ends with into, which starts the load into the receiving view. Glide.with(this) ties every
 * request to the lifecycle of the view's host. The avatar helper first chooses which URL to load
 * for the signed-in user from UserSession, then loads it circle-cropped with the anonymous-avatar
 * image as the error image.
 */
package com.calmedor.weightrecord.extensions

import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView

import androidx.annotation.DrawableRes

import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.calmedor.weightrecord.common.bean.ImageVerify
import com.calmedor.weightrecord.login.UserSession
import com.calmedor.weightrecord.util.StringUtils

import jp.wasabeef.glide.transformations.CropTransformation

/**
 * ImageView扩展函数 - 用于Glide图片加载的便捷方法
 */

// 基础加载
fun ImageView.loadUrl(uri: String?) {
    Glide.with(this).load(uri).into(this)
}

fun ImageView.loadResource(res: Int?) {
    Glide.with(this).load(res).into(this)
}

fun ImageView.loadUri(uri: Uri?) {
    Glide.with(this).load(uri).into(this)
}

fun ImageView.loadDrawable(drawable: Drawable?) {
    Glide.with(this).load(drawable).into(this)
}

// 带占位图的加载
fun ImageView.loadImageWithPlaceholder(uri: String?, @DrawableRes holder: Int) {
    Glide.with(this).load(uri).apply(RequestOptions.placeholderOf(holder)).into(this)
}

fun ImageView.loadImageWithHolder(uri: String?, @DrawableRes holder: Int) {
    Glide.with(this).load(uri).apply(RequestOptions.placeholderOf(holder)).into(this)
}

// 带错误占位图的加载
fun ImageView.loadImageWithFallback(uri: String?, @DrawableRes holder: Int? = null, @DrawableRes errorDrawable: Int? = null) {
    // Circle crop and dontAnimate are set whatever the arguments; only the placeholder and error
    // image depend on them.
    val glide = Glide.with(this).load(uri).apply(RequestOptions.circleCropTransform()).dontAnimate()
    
    if (holder != null) {
        glide.placeholder(holder)
    }
    
    // With no errorDrawable given, a failed load shows the anonymous-user image instead of leaving
    // the view empty.
    if (errorDrawable != null) {
        glide.error(errorDrawable)
    } else {
        glide.error(com.calmedor.weightrecord.R.drawable.ic_user_anonymous)
    }
    
    glide.into(this)
}

// 带回调的加载
fun ImageView.loadImageWithListener(uri: String?, requestListener: RequestListener<Drawable>) {
    Glide.with(this).load(uri).listener(requestListener).into(this)
}

// 裁剪加载
fun ImageView.loadCroppedImage(uri: String?, width: Int, height: Int) {
    // CropTransformation cuts the bitmap to width by height pixels, and dontAnimate shows the
    // result without a fade.
    Glide.with(this).load(uri).apply(RequestOptions.bitmapTransform(MultiTransformation(CropTransformation(width, height))).dontAnimate()).into(this)
}

// 用户头像加载（特殊逻辑）
fun ImageView.loadUserAvatar(uri: String?, userId: Int?) {
    val currentUserId = UserSession.getInstance().getUserId()
    var photoUrl = uri
    
    // The URL is replaced only for the current user's own avatar and only when a non-empty uri was
    // passed. Other users' avatars load uri unchanged, and an empty uri is never replaced.
    if (userId != null && userId == currentUserId && StringUtils.isNotEmpty(photoUrl)) {
        val userModel = UserSession.getInstance().getUser()
        // Priority is the verified image, then the social avatar, then avatarUrl. For example, an
        // empty social avatar with a verified image "a" loads "a", and if both are empty avatarUrl
        // is used.
        photoUrl = userModel.getSocialAvatar()
        
        if (StringUtils.isNotEmpty(userModel.imageVerify)) {
            // imageVerify holds JSON that fastjson parses into ImageVerify. A null result or an
            // empty image keeps the social avatar.
            val imageVerify = JSON.parseObject(userModel.imageVerify, ImageVerify::class.javaObjectType)
            if (imageVerify != null && StringUtils.isNotEmpty(imageVerify.image)) {
                photoUrl = imageVerify.image
            }
        }
        
        if (StringUtils.isEmpty(photoUrl)) {
            photoUrl = userModel.avatarUrl
        }
    }
    
    Glide.with(this)
        .load(photoUrl)
        .error(com.calmedor.weightrecord.R.drawable.ic_user_anonymous)
        .apply(RequestOptions.circleCropTransform())
        .dontAnimate()
        .into(this)
}
