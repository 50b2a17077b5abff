/*
 * Builds one Umeng ShareAction per call for the chosen platform, using the state set in the
 * constructor. The per-platform methods only pick a SHARE_MEDIA value and hand it to share.
 * Subclasses add more platforms through the protected share method and can reach the activity
 * field. The bitmap is the only field that can change after construction, and a later
 * setShareBitmap takes effect on the next share.
 */
package com.calmedor.weightrecord.login.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import com.calmedor.weightrecord.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;

/**
 * Shares one picture through the Umeng share SDK: shareBitmap when set, else the image file at
 * filePath, with the optional text. A failed share is told with a toast.
 */
public class MainShareManager {

    protected final Activity activity;
    private final String filePath;
    private final String text;
    private Bitmap shareBitmap;
    private final UMImage.CompressStyle compressStyle;

    public MainShareManager(Activity activity, String filePath, String text, Bitmap shareBitmap, UMImage.CompressStyle compressStyle) {
        this.activity = activity;
        this.filePath = filePath;
        this.text = text;
        this.shareBitmap = shareBitmap;
        this.compressStyle = compressStyle;
    }

    public Bitmap getShareBitmap() {
        return shareBitmap;
    }

    public void setShareBitmap(Bitmap shareBitmap) {
        this.shareBitmap = shareBitmap;
    }

    public void shareWechat() {
        share(SHARE_MEDIA.WEIXIN);
    }

    public void shareWechatMoments() {
        share(SHARE_MEDIA.WEIXIN_CIRCLE);
    }

    public void shareQq() {
        share(SHARE_MEDIA.QQ);
    }

    public void shareQzone() {
        share(SHARE_MEDIA.QZONE);
    }

    protected void share(SHARE_MEDIA platform) {
        // A set bitmap wins over the file. When shareBitmap is null, filePath must be non-null, or
        // the File constructor throws.
        UMImage image = shareBitmap != null ? new UMImage(activity, shareBitmap) : new UMImage(activity, new File(filePath));
        image.compressStyle = compressStyle;
        ShareAction action = new ShareAction(activity).withMedia(image).setPlatform(platform);
        // Empty or null text leaves the share image-only rather than adding a blank caption.
        if (!TextUtils.isEmpty(text)) {
            action.withText(text);
        }
        // Only errors reach the user, as a short toast on the activity; start, success and cancel
        // are silent.
        action.setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA media) {
            }

            @Override
            public void onResult(SHARE_MEDIA media) {
            }

            @Override
            public void onError(SHARE_MEDIA media, Throwable t) {
                Toast.makeText(activity, R.string.share_main_failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA media) {
            }
        }).share();
    }
}
