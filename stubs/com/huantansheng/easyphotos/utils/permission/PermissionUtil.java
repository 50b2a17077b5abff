// Stand-in for EasyPhotos 3.x (not served) com.huantansheng.easyphotos.utils.permission.PermissionUtil: asks
// for the permissions not yet granted, and sorts the answer into success / ask again / denied for good.
package com.huantansheng.easyphotos.utils.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {
    private static final int REQUEST_PERMISSION = 11;

    public interface PermissionCallBack {
        void onSuccess();

        void onShouldShow();

        void onFailed();
    }

    /** True when all are granted; otherwise asks the activity for the missing ones and returns false. */
    public static boolean checkAndRequestPermissionsInActivity(Activity cxt, String... checkPermissions) {
        List<String> missing = missing(cxt, checkPermissions);
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(cxt, missing.toArray(new String[0]), REQUEST_PERMISSION);
        }
        return missing.isEmpty();
    }

    /** As above, with the result going to the fragment's onRequestPermissionsResult. */
    public static boolean checkAndRequestPermissionsInFragment(Fragment cxt, String... checkPermissions) {
        List<String> missing = missing(cxt.requireContext(), checkPermissions);
        if (!missing.isEmpty()) {
            cxt.requestPermissions(missing.toArray(new String[0]), REQUEST_PERMISSION);
        }
        return missing.isEmpty();
    }

    private static List<String> missing(android.content.Context context, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (PermissionChecker.checkSelfPermission(context, permission) != PermissionChecker.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    public static void onPermissionResult(Activity cxt, String[] permissions, int[] grantResults,
            PermissionCallBack listener) {
        List<Integer> denied = new ArrayList<>();
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) denied.add(i);
        }
        if (denied.isEmpty()) {
            listener.onSuccess();
            return;
        }
        for (int index : denied) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(cxt, permissions[index])) {
                listener.onShouldShow();
                return;
            }
        }
        listener.onFailed();
    }
}
