// Stand-in for Umeng push (com.umeng.message.tag.TagManager): tags kept in memory; each call
// reports success with the number of tags that may still be added.
package com.umeng.message.tag;

import com.umeng.message.common.inter.ITagManager;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public class TagManager {
    private static final int MAX_TAGS = 1024;
    private final Set<String> tags = new LinkedHashSet<>();

    public interface TCallBack {
        void onMessage(boolean isSuccess, ITagManager.Result result);
    }

    public void addTags(TCallBack callBack, String... newTags) {
        synchronized (tags) {
            tags.addAll(Arrays.asList(newTags));
        }
        report(callBack);
    }

    public void deleteTags(TCallBack callBack, String... oldTags) {
        synchronized (tags) {
            tags.removeAll(Arrays.asList(oldTags));
        }
        report(callBack);
    }

    private void report(TCallBack callBack) {
        if (callBack != null) {
            int remain;
            synchronized (tags) {
                remain = MAX_TAGS - tags.size();
            }
            callBack.onMessage(true, new ITagManager.Result("ok", remain));
        }
    }
}
