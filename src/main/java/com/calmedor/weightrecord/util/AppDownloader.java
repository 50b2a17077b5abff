package com.calmedor.weightrecord.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * Sends the user to a store page to install the full weight-record app.
 */
public class AppDownloader {

    private static final String PACKAGE = "com.calmedor.weightrecord";

    /** The market page of the app, else its MyApp web page, else a toast. */
    public static void download(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PACKAGE));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent.setData(Uri.parse("http://android.myapp.com/myapp/detail.htm?apkName=" + PACKAGE));
        }
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            Toast.makeText(context, context.getText(com.calmedor.weightrecord.R.string.appstore_guide_faile), Toast.LENGTH_SHORT).show();
        }
    }
}
