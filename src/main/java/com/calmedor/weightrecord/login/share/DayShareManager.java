/*
 * Narrows MainShareManager to the image file at filePath. No bitmap is passed, so share reads the
 * file unless setShareBitmap is called later.
 */
package com.calmedor.weightrecord.login.share;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/** Shares the day's picture that ShareDayInfoDialog saved at filePath. */
public class DayShareManager extends MainShareManager {

    public DayShareManager(Activity activity, String filePath, String text, UMImage.CompressStyle compressStyle) {
        super(activity, filePath, text, null, compressStyle);
    }

    /**
     * Same target as the inherited shareWechatMoments.
     */
    public void shareWechatCircle() {
        share(SHARE_MEDIA.WEIXIN_CIRCLE);
    }

    public void shareSina() {
        share(SHARE_MEDIA.SINA);
    }
}
