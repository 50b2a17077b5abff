package com.calmedor.weightrecord.db;

import com.calmedor.weightrecord.util.MmkvHelper;

/**
 * The unsent danmu comments (a JSON array of CommentSaveBean), kept in MMKV; null while none was
 * saved.
 */
public class CommentDraftStore {

    private static final String DRAFTS = "KEY_COMMENT_DRAFTS";

    public static String getDrafts() {
        return MmkvHelper.getString(DRAFTS);
    }

    public static void saveDrafts(String json) {
        MmkvHelper.putString(DRAFTS, json);
    }
}
