/*
 * Shows a centered tip dialog whose message and button text depend on an integer "type" argument.
 * Login-related types also show a privacy-agreement row with two clickable links and a toggle
 * icon. onCreateView inflates the layout and calls initViews, which reads the type, fills in the
 * text and attaches the click handlers; onActivityCreated then makes the window transparent and
 * sizes it to its content. On a login type, confirm needs the toggle on, then records agreement
 * and starts login; any successful confirm reports true to the async listener. onDismiss forwards
 * to the stored dismiss listener and reports false if confirm never ran.
 */
package com.calmedor.weightrecord.ui.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.applog.tracker.Tracker;
import com.meituan.android.walle.WalleChannelReader;
import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.db.UserPreferences;
import com.calmedor.weightrecord.login.VerifyManager;
import com.calmedor.weightrecord.ui.web.WebActivity;
import com.calmedor.weightrecord.util.ColorStateUtils;
import com.yunmai.library.util.DataCallback;
import com.yunmai.library.util.StringUtil;
import com.yunmai.library.util.ToastUtil;

public class WarmTipDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Dialog type codes are passed under the "type" argument key. initViews picks the text for
     * each code, and onClick handles the login-related ones specially. Type 1 is also the fallback
     * when no type is given.
     */
    public static final int TYPE_LOGIN_OFF = 1;
    //登录有数据
    public static final int TYPE_LOGIN_HAVE_DATE = 2;
    //登录无数据
    public static final int TYPE_LOGIN_NO_DATE = 3;

    //现在登录
    public static final int TYPE_LOGIN_NOW = 4;

    //社区登录提示
    public static final int TYPE_LOGIN_COMMUNITY = 5;

    //记录需要登录
    public static final int TYPE_USE_RECORD_LOGIN = 6;

    //标签预设
    public static final int TYPE_PRESET_TAG = 7;

    //数据登录同步
    public static final int TYPE_LOGIN_SYNC = 8;

    //建议目标体重前需填写当前体重
    public static final int TYPE_TARGET_WEIGHT_INPUT = 9;
    //建议目标体重前需填写基本信息
    public static final int TYPE_BASIC_INFO_TARGET = 10;
    //输入身高提示
    public static final int TYPE_HEIGHT_INPUT = 11;
        //周报不显示  弹窗提示
    public static final int TYPE_WEEKLY_HEIGHT = 12;
        //登录显示周报
    public static final int TYPE_WEEKLY_REPORT_LOGIN = 13;
    //消息通知
    public static final int TYPE_ENABLE_NOTIFY = 14;

    //BMI计算提示
    public static final int TYPE_BMI_INPUT = 15;

    //自定义皮肤提示登录
    public static final int TYPE_CUSTOM_SKIN = 16;

    //高级模式提示登录
    public static final int TYPE_ADVANCED_LOGIN = 17;

    //目标预估达成说明
    public static final int TYPE_TARGET_ETA = 18;

    //分享提示登录
    public static final int TYPE_SHARE_LOGIN = 19;

    //身体照提示登录
    public static final int TYPE_BODY_PHOTO_LOGIN = 20;

    //提示安卓系统权限可能导致无法收到通知
    public static final int TYPE_ANDROID_PERMISSION = 21;

    /**
     * 自定义文案
     */
    public static final int TYPE_CUSTOM_TEXT = 22;

    /**
     * 碎碎念更多功能提示登录
     */
    public static final int TYPE_MORE_FEATURES_LOGIN = 23;

    /**
     * 实名认证提示
     */
    public static final int TYPE_REAL_NAME = 24;

    /**
     * 习惯功能提示登录
     */
    public static final int TYPE_HABIT_LOGIN = 25;

    /**
     * 习惯打卡 -- 全部关闭时
     */
    public static final int TYPE_CLOSE_ALL_HABITS = 26;
    /**
     * 完善基本信息
     */
    public static final int TYPE_COMPLETE_BASIC_INFO = 27;
    /**
     * 高级模式
     */
    public static final int TYPE_ADVANCED_MODE = 28;
    /**
     * 运动消耗计算
     */
    public static final int TYPE_EXERCISE_CALC = 29;
    /**
     * 数据迁移前提示登录
     */
    public static final int TYPE_DATA_MIGRATE = 30;
    /**
     * Read once in initViews from the arguments, and compared against in every later branch of
     * initViews and onClick.
     */
    private int dialogType;

    private LinearLayout privateLayout;
    private TextView privateText;
    private ImageView privateIcon;
    private TextView messageView;
    private TextView confirmView;
    private TextView titleView;
    private ImageView closeView;

    /**
     * Whether the privacy toggle is on. It starts true, can be set false in setupPrivacyText for
     * one channel, and flips on each tap of privateIcon. For login types, onClick refuses to go on
     * while it is false.
     */
    private boolean agreed = true;

    /**
     * Kept here because setOnDismissListener is overridden to store it, and onDismiss calls it
     * after the superclass has run.
     */
    private DialogInterface.OnDismissListener dismissListener;
    /**
     * Gets true once when confirm succeeds, or false from onDismiss when the dialog closes without
     * a confirm. It only receives either result if it was set before the dialog closes.
     */
    private DataCallback<Boolean> asyncListener;

    /**
     * Set only by a successful confirm, just before dismiss. onDismiss reads it so the async
     * listener is not told false after it was already told true.
     */
    private boolean confirmed = false;

    /**
     * getArguments() is dereferenced directly, so arguments must be set before the view is
     * created. Every type constant has a branch here; a value outside them keeps the layout's
     * default texts.
     */
    private void initViews(View mView) {
        dialogType = getArguments().getInt("type", TYPE_LOGIN_OFF);
        privateLayout = mView.findViewById(com.xindear.lite.R.id.private_ll);
        privateText = mView.findViewById(R.id.private_tv);
        privateIcon = mView.findViewById(com.xindear.lite.R.id.private_iv);
        messageView = mView.findViewById(R.id.tv_message);
        confirmView = mView.findViewById(R.id.tv_konw);
        titleView = mView.findViewById(R.id.title_tv);
        closeView = mView.findViewById(R.id.img_close);
        // Each branch below that calls setupPrivacyText uses the login confirm label. That set of
        // types must match the condition in onClick that starts login, or the button would show a
        // login label without logging in, or log in without one.
        if (dialogType == TYPE_LOGIN_OFF) {
            messageView.setText(getResources().getString(R.string.warm_tips_login_off));
        } else if (dialogType == TYPE_LOGIN_HAVE_DATE) {
            messageView.setText(getResources().getString(R.string.warm_tips_login_have_date));
        } else if (dialogType == TYPE_LOGIN_NO_DATE) {
            messageView.setText(getResources().getString(R.string.warm_tips_login_no_date));
        } else if (dialogType == TYPE_LOGIN_NOW) {
            messageView.setText(getResources().getString(R.string.warm_tips_login_now));
            confirmView.setText(getResources().getString(R.string.warm_tips_login_now_text));
            setupPrivacyText();
        } else if (dialogType == TYPE_LOGIN_COMMUNITY) {
            messageView.setText(getResources().getString(R.string.warm_tips_login_community));
            confirmView.setText(getResources().getString(R.string.warm_tips_login_now_text));
            setupPrivacyText();
        } else if (dialogType == TYPE_USE_RECORD_LOGIN) {
            messageView.setText("使用行为记录功能前，请登录体重小本极速版。登录后数据将保存在云端，更换手机也不会丢失哦");
            confirmView.setText(getResources().getString(R.string.warm_tips_login_now_text));
            setupPrivacyText();
        } else if (dialogType == TYPE_PRESET_TAG) {
            messageView.setText("选择系统预设标签，可查看每日最晚、最早、最轻、最重、平均体重。");
            titleView.setText("系统预设");
        } else if (dialogType == TYPE_LOGIN_SYNC) {
            messageView.setText("登录体重小本极速版，数据将保存在云端，更换手机也不会丢失哦！");
            confirmView.setText(getResources().getString(R.string.warm_tips_login_now_text));
            setupPrivacyText();
        } else if (dialogType == TYPE_WEEKLY_REPORT_LOGIN) {
            messageView.setText("使用体重周报功能前，请登录体重小本极速版。登录后数据将保存在云端，更换手机也不会丢失哦");
            confirmView.setText(getResources().getString(R.string.warm_tips_login_now_text));
            setupPrivacyText();
        } else if (dialogType == TYPE_CUSTOM_SKIN ) {
            messageView.setText("使用自定义皮肤功能前，请登录体重小本极速版。登录后数据将保存在云端，更换手机也不会丢失哦");
            confirmView.setText(getResources().getString(R.string.warm_tips_login_now_text));
            setupPrivacyText();
        } else if (dialogType == TYPE_ADVANCED_LOGIN) {
            messageView.setText("使用高级模式前，请登录体重小本极速版。登录后数据将保存在云端，更换手机也不会丢失哦");
            confirmView.setText(getResources().getString(R.string.warm_tips_login_now_text));
            setupPrivacyText();
        } else if (dialogType == TYPE_BODY_PHOTO_LOGIN) {
            messageView.setText("使用形体照功能前，请登录体重小本极速版。登录后数据将保存在云端，更换手机也不会丢失哦");
            confirmView.setText(getResources().getString(R.string.warm_tips_login_now_text));
            setupPrivacyText();
        } else if (dialogType == TYPE_SHARE_LOGIN ) {
            messageView.setText("使用分享功能前，请登录体重小本极速版。登录后数据将保存在云端，更换手机也不会丢失哦");
            confirmView.setText(getResources().getString(R.string.warm_tips_login_now_text));
            setupPrivacyText();
        } else if (dialogType == TYPE_TARGET_WEIGHT_INPUT) {
            messageView.setText("系统需要根据您的当前体重为您建议目标体重，请填写您的当前体重");
            confirmView.setText("填写当前体重");
        } else if (dialogType == TYPE_BMI_INPUT) {
            messageView.setText("系统需要根据您的当前体重为您计算BMI指数，请填写您的当前体重");
            confirmView.setText("填写当前体重");
        } else if (dialogType == TYPE_EXERCISE_CALC) {
            messageView.setText("系统需要根据您的当前体重为您计算运动消耗，请填写您的当前体重");
            confirmView.setText("填写当前体重");
        } else if (dialogType == TYPE_BASIC_INFO_TARGET) {
            messageView.setText("系统需要根据您的身高和性别信息为您建议目标体重，请填写您的基本信息");
            confirmView.setText("填写基本信息");
        } else if (dialogType == TYPE_HEIGHT_INPUT) {
            messageView.setText("使用体重周报功能前，请填写身高信息。");
            confirmView.setText("填写身高信息");
        } else if (dialogType == TYPE_WEEKLY_HEIGHT) {
            messageView.setText("本周您已完成5天体重记录，完善身高信息后，可在下周一07:00查收体重周报。");
            confirmView.setText("填写身高信息");
        } else if (dialogType == TYPE_ENABLE_NOTIFY) {
            messageView.setText("开启系统消息通知，第一时间接收最新体重周报，及时了解上周体重变化。");
            confirmView.setText("立即开启");
        } else if (dialogType == TYPE_TARGET_ETA) {
            messageView.setText("目标预计达成时间，是根据您和其他同体型用户的体重变化速率综合计算得出。");
            confirmView.setText("我知道了");
        } else if (dialogType == TYPE_ANDROID_PERMISSION) {
            messageView.setText("由于安卓系统的权限问题，部分手机在开启提醒功能后，可能依然无法收到通知。");
            confirmView.setText("我知道了");
        }else if (dialogType == TYPE_REAL_NAME) {
            messageView.setText("根据国家法律规定，涉及内容公开发布时，需要绑定手机号实名认证");
            confirmView.setText("去绑定");
        }else if (dialogType == TYPE_MORE_FEATURES_LOGIN) {
            messageView.setText("使用碎碎念更多功能需要登录体重小本极速版，登录后数据将保存在云端，更换手机也不会丢失哦");
            confirmView.setText(getResources().getString(R.string.warm_tips_login_now_text));
            setupPrivacyText();
        }else if (dialogType == TYPE_HABIT_LOGIN) {
            messageView.setText("使用习惯功能前，请登录体重小本极速版。登录后数据将保存在云端，更换手机也不会丢失哦");
            confirmView.setText(getResources().getString(R.string.warm_tips_login_now_text));
            setupPrivacyText();
        }else if (dialogType == TYPE_DATA_MIGRATE) {
            messageView.setText("请登录体重小本后，再进行数据迁移。");
            confirmView.setText(getResources().getString(R.string.warm_tips_login_now_text));
            setupPrivacyText();
        }else if (dialogType == TYPE_CUSTOM_TEXT) {
            String tips = getArguments().getString("text");
            if (StringUtil.isNotEmpty(tips)) {
                messageView.setText(tips);
            }
            confirmView.setText("立即开启");
        } else if (dialogType == TYPE_CLOSE_ALL_HABITS) {
            messageView.setText(getString(R.string.habit_close_all_tip));
            confirmView.setText("我知道了");
        }  else if (dialogType == TYPE_COMPLETE_BASIC_INFO) {
            messageView.setText("记录饮食前，请完善基本信息");
            confirmView.setText("立即完善");
        } else if (dialogType == TYPE_ADVANCED_MODE) {
            messageView.setText("使用高级模式前，请登录体重小本极速版。登录后数据将保存在云端，更换手机也不会丢失哦");
            confirmView.setText(getResources().getString(R.string.warm_tips_login_now_text));
            setupPrivacyText();
        }
        // Listeners are attached for every type, including ones where the privacy row is not
        // shown.
        confirmView.setOnClickListener(this);
        closeView.setOnClickListener(this);
        privateIcon.setOnClickListener(this);
    }

    /**
     * Keeps the toggle icon and the confirm button background in step with agreed: checked icon
     * and normal background when true, unchecked icon and gray background when false. The views
     * must already be found by initViews.
     */
    private void updateAgreeIcon() {
        if (agreed){
            privateIcon.setImageResource(R.drawable.dialog_agree_p);
            confirmView.setBackgroundResource(R.drawable.shape_dialog_warm_btn_bg);
        }else {
            privateIcon.setImageResource(R.drawable.dialog_agree_n);
            confirmView.setBackgroundResource(R.drawable.shape_dialog_warm_btn_gray_bg);
        }
    }

    /**
     * Once privacy has been agreed before, the row is hidden and the method returns early, leaving
     * agreed at its initial true so onClick goes straight on to login.
     */
    private void setupPrivacyText() {
        if (!UserPreferences.isPrivacyAgreed()) {
            privateLayout.setVisibility(View.VISIBLE);
        } else {
            privateLayout.setVisibility(View.GONE);
            return;
        }
        // The highlight and link colors use the same blue as the spans, and the link color list
        // switches between gray and blue by view state. LinkMovementMethod is what lets the
        // ClickableSpans respond to taps.
        privateText.setHighlightColor(0x7f2757df);

        privateText.setLinkTextColor(ColorStateUtils.createColorStateList(Color.GRAY, 0xff2757df));
        privateText.setMovementMethod(LinkMovementMethod.getInstance());

        // The span offsets below depend on this exact string. With the leading space at index 0,
        // the first four-character label covers [1,5). After the three characters space, 和, space
        // at 5 to 7, the second label covers [8,12). Changing the text means updating all four
        // setSpan calls.
        String desc = " 用户协议 和 隐私政策";

        SpannableString ss = new SpannableString(desc);

        ForegroundColorSpan span1 = new ForegroundColorSpan(0xff2757df);
        ss.setSpan(span1, 1, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan span2 = new ForegroundColorSpan(0xff2757df);
        ss.setSpan(span2, 8, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Each ClickableSpan opens a web page through WebActivity. It overrides updateDrawState so
        // the link is drawn in blue without the default underline.
        ClickableSpan protectClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                WebActivity.to(getContext(), "https://app.example/private/terms_service.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(0xff2757df);
                ds.setUnderlineText(false);
            }
        };

        ss.setSpan(protectClickableSpan, 1, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan privateClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                WebActivity.to(getContext(), "https://app.example/private/privacy_agreement.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(0xff2757df);
                ds.setUnderlineText(false);
            }
        };
        ss.setSpan(privateClickableSpan, 8, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        privateText.setText(ss);
        // vivo 渠道默认不勾选协议
        String channel = WalleChannelReader.getChannel(getContext());
        // Only an exact match on this channel value turns agreed off, so the toggle starts
        // unchecked. A null channel leaves agreed unchanged.
        if (channel != null) {
            if (channel.equals("vivo")) {
                agreed = false;
            }
        }
        // Called after the channel check so the icon and button match the starting value of
        // agreed.
        updateAgreeIcon();
    }

    public void setAsyncListener(DataCallback<Boolean> asyncListener) {
        this.asyncListener = asyncListener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The transparent background lets the layout's own shape show through. Wrap-content size
        // with center gravity keeps the dialog only as large as its content, in the middle of the
        // screen.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);

    }

    @Override
    public void onClick(View v) {
        // Every click is reported to the click tracker before any branch runs.
        Tracker.onClick(v);
        int id = v.getId();
        if (id == R.id.img_close) {
            dismiss();
        } else if (id == com.xindear.lite.R.id.private_iv) {
            // Toggling stores nothing; agreement is saved only when confirm succeeds on a login
            // type.
            agreed = !agreed;
            updateAgreeIcon();
        } else if (id == R.id.tv_konw) {
            // For login types, confirm starts login only while the toggle is on. If privacy was
            // agreed earlier, the row is hidden and agreed keeps its initial true, so this path
            // goes straight to login.
            if ((dialogType == TYPE_LOGIN_NOW || dialogType == TYPE_LOGIN_COMMUNITY || dialogType == TYPE_USE_RECORD_LOGIN
                    || dialogType == TYPE_LOGIN_SYNC || dialogType == TYPE_WEEKLY_REPORT_LOGIN ||dialogType == TYPE_CUSTOM_SKIN
                    || dialogType == TYPE_ADVANCED_LOGIN || dialogType == TYPE_BODY_PHOTO_LOGIN
                    || dialogType == TYPE_SHARE_LOGIN || dialogType == TYPE_HABIT_LOGIN
                    || dialogType == TYPE_DATA_MIGRATE
                    || dialogType == TYPE_ADVANCED_MODE
                    || dialogType == TYPE_MORE_FEATURES_LOGIN)) {  //登录页
                if (!agreed) {
                    ToastUtil.show("请阅读并同意用户新协议和隐私政策", getContext());
                    // Returning here leaves the dialog open and confirmed false.
                    return;
                }
                // Agreement is saved before login starts, so later dialogs of this kind hide the
                // privacy row.
                UserPreferences.markPrivacyAgreed();
                VerifyManager.getInstance(getContext()).startLogin();
                com.calmedor.weightrecord.component.EventTracker.onEvent("c_click_login");
            }
            // confirmed is set before dismiss so that onDismiss does not also report false to the
            // async listener.
            confirmed = true;
            if (asyncListener != null) {
                asyncListener.done(true);
            }
            dismiss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        // requestFeature has to run before the dialog's content view is set, which DialogFragment
        // does right after onCreateView. Requesting a window feature after content is added throws.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Inflated with a null parent, so the root's XML layout parameters are not applied; the
        // window settings in onActivityCreated decide the dialog size.
        View mView = inflater.inflate(R.layout.dailog_warm_tips, null, true);
        initViews(mView);
        return mView;
    }

    /**
     * Stores the listener so onDismiss can call it after the superclass has handled the dismissal.
     */
    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.dismissListener = onDismissListener;
    }

    /**
     * Runs on every dismissal, whether from close, confirm or any other path. The async listener
     * gets false only when confirm did not already report true.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (this.dismissListener != null){
            this.dismissListener.onDismiss(dialog);
        }

        if (!confirmed){
            if (asyncListener != null) {
                asyncListener.done(false);
            }
        }
    }
}
