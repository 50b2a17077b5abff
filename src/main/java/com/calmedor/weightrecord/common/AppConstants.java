package com.calmedor.weightrecord.common;

import com.calmedor.weightrecord.MainApplication;
import com.calmedor.weightrecord.mvvm.logic.network.RetrofitClient;

/**
 * App-wide constants: the app's folders (each ending in a slash, callers append file names) and
 * the web pages the settings screen opens. The folders are read from MainApplication.mContext, so
 * it must be set before this class is first used.
 */
public class AppConstants {

    /** Filtered skin images and camera shots. */
    public static final String CACHE_DIR = MainApplication.mContext.getCacheDir().getAbsolutePath() + "/";

    /** Compressed photos and images made for sharing. */
    public static final String IMAGE_DIR = MainApplication.mContext.getFilesDir().getAbsolutePath() + "/images/";

    /** The app's web site (opened by "comment"). */
    public static final String BASE_URL = RetrofitClient.BASE_URL;

    /** The feedback questionnaire page. */
    public static final String QUESTIONNAIRE_URL = BASE_URL + "questionnaire.html";
}
