package com.calmedor.weightrecord.util;

import android.view.View;

import com.yunmai.library.util.DataCallback;

/**
 * Saves a view's current drawing as an image file and reports the path.
 */
public class ViewImageSaver {

    /** callback receives filePath, or null when the file could not be written. */
    public void saveViewAsImage(View view, String filePath, DataCallback<String> callback) {
        String path = ImageFileUtil.saveBitmap(BitmapUtil.captureView(view), filePath);
        if (callback != null) {
            callback.done(path);
        }
    }
}
