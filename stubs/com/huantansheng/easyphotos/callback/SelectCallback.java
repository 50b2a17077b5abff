// Stand-in for EasyPhotos 3.x (not served) com.huantansheng.easyphotos.callback.SelectCallback: receives the
// photos chosen in the album or taken with the camera.
package com.huantansheng.easyphotos.callback;

import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.util.ArrayList;

public abstract class SelectCallback {
    public abstract void onResult(ArrayList<Photo> photos, boolean isOriginal);

    /** The user left without choosing. */
    public void onCancel() {
    }
}
