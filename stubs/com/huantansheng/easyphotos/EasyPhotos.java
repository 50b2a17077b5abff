// Stand-in for EasyPhotos 3.x (com.huantansheng.easyphotos, not served): entry points for picking photos from
// the album or taking one with the camera; both return an AlbumBuilder whose start() runs the choice and
// reports it to a SelectCallback.
package com.huantansheng.easyphotos;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.huantansheng.easyphotos.Builder.AlbumBuilder;
import com.huantansheng.easyphotos.engine.ImageEngine;

public final class EasyPhotos {
    private EasyPhotos() {
    }

    public static AlbumBuilder createAlbum(FragmentActivity activity, boolean isShowCamera, ImageEngine imageEngine) {
        return AlbumBuilder.album(activity, null, imageEngine);
    }

    public static AlbumBuilder createAlbum(Fragment fragment, boolean isShowCamera, ImageEngine imageEngine) {
        return AlbumBuilder.album(null, fragment, imageEngine);
    }

    public static AlbumBuilder createCamera(FragmentActivity activity) {
        return AlbumBuilder.camera(activity, null);
    }

    public static AlbumBuilder createCamera(Fragment fragment) {
        return AlbumBuilder.camera(null, fragment);
    }
}
