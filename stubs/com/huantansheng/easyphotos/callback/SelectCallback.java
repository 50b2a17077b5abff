// Stand-in for EasyPhotos 3.x (not served) com.huantansheng.easyphotos.callback.SelectCallback: receives the
// photos chosen in the album or taken with the camera (nothing is reported when the user leaves without any).
package com.huantansheng.easyphotos.callback;

import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.util.ArrayList;

public interface SelectCallback {
    void onResult(ArrayList<Photo> photos, boolean isOriginal);
}
