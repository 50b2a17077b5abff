/*
 * A bottom sheet that fills a share card with today's date and latest weight, then turns that card
 * into an image and hands it to the social share SDK for the tapped platform. onCreate fills the
 * card and sends all five buttons to this dialog's onClick. onClick routes the four platform
 * buttons to share and any other button to dismiss. The card view found in onCreate is the state
 * share reads, so sharing depends on onCreate having run first.
 */
package com.calmedor.weightrecord.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.component.DensityUtils;
import com.calmedor.weightrecord.component.EnumWeightUnit;
import com.calmedor.weightrecord.db.DatabaseManager;
import com.calmedor.weightrecord.db.UserPreferences;
import com.calmedor.weightrecord.db.WeightChart;
import com.calmedor.weightrecord.util.BitmapUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shares today's weight as an image: a card with the date and today's latest weight in the user's
 * unit is drawn into a bitmap and handed to the chosen platform (WeChat, Moments, QQ, Weibo).
 * The home header opens it only for a logged-in user who has weighed today.
 */
public class ShareMainWeightDialog extends Dialog implements View.OnClickListener {
    private final Activity activity;
    private View cardView;

    public ShareMainWeightDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before any content is set, so this call comes ahead
        // of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share_main_weight);
        Window window = getWindow();
        if (window != null) {
            // Bottom gravity with full width and wrapped height makes the dialog sit as a sheet
            // along the lower edge of the screen.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        cardView = findViewById(R.id.share_main_card);
        ((TextView) findViewById(R.id.tv_share_main_date))
                .setText(new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(new Date()));
        // A null result, meaning no weight for today, shows "--" instead of a number.
        WeightChart today = DatabaseManager.getInstance(activity).getTodayWeight();
        // The same unit setting drives both the rounding of the stored weight and the unit label,
        // so the number and its label always agree.
        int unit = UserPreferences.getWeightUnit();
        ((TextView) findViewById(R.id.tv_share_main_weight)).setText(today == null ? "--"
                : String.valueOf(DensityUtils.roundWeight(unit, today.getWeight(), 1)));
        ((TextView) findViewById(R.id.tv_share_main_unit)).setText(EnumWeightUnit.get(unit).getName());
        // Cancel shares this listener with the platform buttons; it is told apart only by falling
        // through to the else branch.
        findViewById(R.id.share_main_wechat).setOnClickListener(this);
        findViewById(R.id.share_main_circle).setOnClickListener(this);
        findViewById(R.id.share_main_qq).setOnClickListener(this);
        findViewById(R.id.share_main_sina).setOnClickListener(this);
        findViewById(R.id.share_main_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        com.bytedance.applog.tracker.Tracker.onClick(v);
        int id = v.getId();
        if (id == R.id.share_main_wechat) {
            share(SHARE_MEDIA.WEIXIN);
        } else if (id == R.id.share_main_circle) {
            share(SHARE_MEDIA.WEIXIN_CIRCLE);
        } else if (id == R.id.share_main_qq) {
            share(SHARE_MEDIA.QQ);
        } else if (id == R.id.share_main_sina) {
            share(SHARE_MEDIA.SINA);
        } else {
            // Any id that is not one of the four platforms, in practice the cancel button, closes
            // the dialog without sharing.
            dismiss();
        }
    }

    private void share(SHARE_MEDIA platform) {
        // The card is captured at the moment of the tap, so the image shows whatever the card
        // displays then.
        UMImage image = new UMImage(activity, BitmapUtil.captureView(cardView));
        image.compressStyle = UMImage.CompressStyle.QUALITY;
        new ShareAction(activity).withMedia(image).setPlatform(platform).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA media) {
            }

            @Override
            public void onResult(SHARE_MEDIA media) {
                // Only a finished share closes the dialog. On an error it stays open behind a
                // toast, so the user can pick another platform. Start and cancel change nothing.
                dismiss();
            }

            @Override
            public void onError(SHARE_MEDIA media, Throwable throwable) {
                Toast.makeText(activity, R.string.share_main_failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA media) {
            }
        }).share();
    }
}
