/*
 * Loads an image URL as a bitmap through Glide and inserts it into the device's media store
 * images. A toast tells the user whether the download and the save worked. Both public entry
 * points feed the private overload with the Glide request manager of the fragment or context, so
 * the load follows that owner's lifecycle.
 */
package com.calmedor.weightrecord.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Downloads an image (e.g. a user's avatar) with Glide and saves it to the photo gallery.
 */
public class GlideUtils {

    public static void downLoadImage(Fragment fragment, String url) {
        // A fragment that is not attached has no context, so nothing is loaded in that case.
        if (fragment.getContext() != null) {
            downLoadImage(Glide.with(fragment), fragment.requireContext(), url);
        }
    }

    public static void downLoadImage(Context context, String url) {
        downLoadImage(Glide.with(context), context, url);
    }

    private static void downLoadImage(RequestManager glide, Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The callbacks hold only the application context, so the toasts do not keep the fragment
        // or activity that started the load.
        final Context appContext = context.getApplicationContext();
        glide.asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // insertImage returns the new image's URI as text, or null when the insert fails,
                // and that result picks the toast message.
                String saved = MediaStore.Images.Media.insertImage(appContext.getContentResolver(), resource,
                        "avatar_" + System.currentTimeMillis(), null);
                Toast.makeText(appContext, saved != null ? "图片已保存到相册" : "图片保存失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                Toast.makeText(appContext, "图片下载失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }
}
