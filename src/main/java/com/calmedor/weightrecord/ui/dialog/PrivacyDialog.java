/*
 * Shows a modal consent dialog whose text has two tappable phrases that open web pages, and
 * reports the user's choice as a Boolean through the callback given to setResultCallback. The
 * constructor inflates the layout, binds views to it with ButterKnife and sizes the window, and
 * only then builds the linked text, so the bound fields exist before setupPrivacyText reads them.
 * A first refusal does not close the dialog: it tints the first panel and shows a second
 * confirmation panel, where the user can still agree or cancel.
 */
package com.calmedor.weightrecord.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calmedor.weightrecord.MainApplication;
import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.ui.skin.SkinManager;
import com.calmedor.weightrecord.ui.view.RoundLinearLayout;
import com.calmedor.weightrecord.ui.web.WebActivity;
import com.calmedor.weightrecord.util.ColorUtil;
import com.yunmai.library.util.DataCallback;

/**
 * 隐私政策确认对话框
 */
public class PrivacyDialog extends Dialog {
    Context context;
    View contentView;
    /**
     * Receives true when the user agrees and false on cancel; it may stay null, in which case the
     * dialog still closes and the choice is not reported.
     */
    DataCallback<Boolean> resultCallback;

    @BindView(R.id.tv_privacy)
    TextView tvPrivacy;

    @BindView(R.id.rl_second_sure)
    ConstraintLayout clSecondView;
    @BindView(R.id.ll_first)
    LinearLayout llFirst;
    @BindView(R.id.rl_agree)
    RoundLinearLayout rlAgree;

    public PrivacyDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
        // Inflated with a null parent, so the root's own layout_ parameters are ignored and the
        // window attributes set below decide the size.
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_privacy_layout, null);
        Window win = this.getWindow();
        // Clearing the decor view padding lets the WRAP_CONTENT window fit the inflated content
        // exactly.
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        win.setAttributes(lp);
        // Binding has to come before setupPrivacyText, which uses rlAgree and tvPrivacy.
        ButterKnife.bind(this, contentView);
        // With both outside touches and back presses disabled, the dialog closes only through the
        // buttons handled in doClick.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(contentView);

        setupPrivacyText();
    }


    /**
     * 设置隐私协议文案
     */
    private void setupPrivacyText() {
        // The string must contain both 用户协议 and 隐私政策, because their indexOf results become the
        // span bounds below.
        String policy = ColorUtil.getString(R.string.privacy_tip);

        SpannableStringBuilder privacyBuilder = new SpannableStringBuilder();
        privacyBuilder.append(policy);
        // The active skin color tints the agree button and both links, so they follow the current
        // theme.
        int color = SkinManager.getInstance(MainApplication.mContext).getCurrentSkin().getSkinColor();
        rlAgree.setSolidColor(color);
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                WebActivity.to(getContext(), "https://app.example/private/terms_service.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Keeps the default link paint but replaces its color with the skin color and
                // removes the underline.
                super.updateDrawState(ds);
                ds.setColor(color);
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan span2 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                WebActivity.to(getContext(), "https://app.example/private/privacy_agreement.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(color);
                ds.setUnderlineText(false);
            }
        };

        // Each span covers exactly the four characters of its phrase, so a phrase starting at
        // index 10 gets the range 10 to 14. Only the first occurrence of each phrase is linked.
        privacyBuilder.setSpan(span, policy.indexOf("用户协议"), policy.indexOf("用户协议") + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacyBuilder.setSpan(span2, policy.indexOf("隐私政策"), policy.indexOf("隐私政策") + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod is what passes taps on the text to the ClickableSpans.
        tvPrivacy.setMovementMethod(LinkMovementMethod.getInstance());

        // A transparent highlight hides the colored flash a link shows while it is pressed.
        tvPrivacy.setHighlightColor(Color.TRANSPARENT);
        tvPrivacy.setText(privacyBuilder);
    }

    public void setResultCallback(DataCallback<Boolean> asyncListener) {
        this.resultCallback = asyncListener;
    }

    /**
     * All four buttons share this handler, and the switch turns their clicks into the two-step
     * refuse-or-agree flow.
     */
    @OnClick({R.id.rl_cancel, R.id.rl_sure, com.xindear.lite.R.id.tv_refuse, com.xindear.lite.R.id.tv_agree})
    public void doClick(View v) {
        switch (v.getId()) {
            case com.xindear.lite.R.id.tv_refuse:
                // The first refusal keeps the dialog open: it darkens the first panel and reveals
                // the second confirmation panel.
                llFirst.setBackgroundColor(Color.parseColor("#33000000"));
                clSecondView.setVisibility(View.VISIBLE);
                break;

            // There is no break here. After restoring the first panel, control falls into the
            // agree case, so confirming in the second panel counts as agreement.
            case R.id.rl_sure:
                llFirst.setBackgroundColor(Color.WHITE);
                clSecondView.setVisibility(View.GONE);
                // 继续执行同意逻辑
            case com.xindear.lite.R.id.tv_agree:
                // The dialog is dismissed before the callback runs, so the callback sees it
                // already closing.
                dismiss();
                if (resultCallback != null) {
                    resultCallback.done(true);
                }
                break;

            // Cancel restores the panels, closes the dialog, and reports false.
            case R.id.rl_cancel:
                llFirst.setBackgroundColor(Color.WHITE);
                clSecondView.setVisibility(View.GONE);

                dismiss();
                if (resultCallback != null) {
                    resultCallback.done(false);
                }
                break;

        }
    }
}
