package com.calmedor.weightrecord.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens other apps: checks for a package and opens a WeChat mini program through WeChat's link scheme.
 */
public class AppLauncher {

    public static boolean isAppInstalled(Context context, String packageName) {
        return AppInstallUtils.isPackageInstalled(context, packageName);
    }

    /** Opens the mini program page in WeChat; does nothing when WeChat is not installed. */
    public static void openMiniProgram(Context context, String miniProgramId, String path, String weChatAppId) {
        if (!AppInstallUtils.isWeChatInstalled(context)) {
            return;
        }
        Uri uri = Uri.parse("weixin://dl/business/").buildUpon()
                .appendQueryParameter("appid", weChatAppId)
                .appendQueryParameter("username", miniProgramId)
                .appendQueryParameter("path", path == null ? "" : path)
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }
}
