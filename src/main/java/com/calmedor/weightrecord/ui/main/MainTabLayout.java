/*
 * Bottom navigation bar with a home slot, a raised centre add button and a chart slot, reported to
 * a TabChangeListener as positions 0, 1 and 2. Taps on home and chart pass a 200 ms click guard,
 * call selectTab to tint icons and text with the current skin colour, and notify the listener. The
 * centre button only notifies and records the tap. When setShowBackToToday(true) is set, the home
 * slot shows a back-to-today icon and label, and tapping it while home is selected posts an
 * EventBus event instead of a tab change.
 */
package com.calmedor.weightrecord.ui.main;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bytedance.applog.tracker.Tracker;
import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.common.EventModels;
import com.calmedor.weightrecord.component.ClickGuard;
import com.calmedor.weightrecord.db.DbHelper;
import com.calmedor.weightrecord.ui.dialog.GuidePopupWindow;
import com.calmedor.weightrecord.ui.skin.SkinBean;
import com.calmedor.weightrecord.ui.skin.SkinManager;
import com.calmedor.weightrecord.ui.view.MainCenterShadowLayout;
import com.calmedor.weightrecord.util.ColorAlphaUtil;

import org.greenrobot.eventbus.EventBus;

public class MainTabLayout extends ConstraintLayout implements View.OnClickListener {

    /**
     * The null check in initView keeps the layout from being inflated twice.
     */
    private View rootView;
    private LinearLayout tabLayout;
    private ConstraintLayout homeLayout;
    private ConstraintLayout chartLayout;
    private View centerView;

    private AppCompatImageView homeIcon;
    private AppCompatTextView homeText;
    private AppCompatImageView addIcon;
    private AppCompatImageView chartIcon;
    private AppCompatTextView chartText;

    private MainCenterShadowLayout centerShadowLayout;
    private TabChangeListener tabChangeListener;
    /**
     * Highlighted slot: 0 is home and 2 is chart; any other value leaves both untinted.
     */
    private int selectedTab = 0;
    private Context context;
    private GuidePopupWindow addDialog;

    public MainTabLayout(@NonNull Context context) {
        this(context, null);
    }

    public MainTabLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainTabLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        if (rootView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with this view as parent attaches layout_main_tab's children directly to
            // the bar.
            rootView = inflater.inflate(R.layout.layout_main_tab, this);
        }
        tabLayout = rootView.findViewById(R.id.tab_layout);
        homeLayout = rootView.findViewById(R.id.id_home_layout);
        chartLayout = rootView.findViewById(R.id.id_chart_layout);
        centerView = rootView.findViewById(R.id.center_view);
        homeIcon = rootView.findViewById(R.id.id_home_iv);
        homeText = rootView.findViewById(R.id.id_home_tv);
        chartIcon = rootView.findViewById(R.id.id_chart_iv);
        chartText = rootView.findViewById(R.id.id_chart_tv);
        addIcon = rootView.findViewById(R.id.id_add_iv);
        centerShadowLayout = rootView.findViewById(R.id.center_add_shadow_layout);
        homeLayout.setOnClickListener(this);
        chartLayout.setOnClickListener(this);
        centerShadowLayout.setOnClickListener(this);
        // The centre button shrinks on press and grows back on release or cancel. Returning false
        // leaves the touch unconsumed, so onClick still fires.
        centerShadowLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                String event1 = "event = " + event.getAction();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        pressCenterButton();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        releaseCenterButton();
                        break;
                }
                return false;
            }
        });
        // Applying the current skin here colours the bar before any skin change arrives.
        applySkin(SkinManager.getInstance(getContext()).getCurrentSkin());
    }

    /**
     * Set from outside through setShowBackToToday, and cleared when home is tapped while already
     * selected.
     */
    boolean showBackToToday = false;
    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        switch (v.getId()) {
            case R.id.id_home_layout:
                // ClickGuard.isFastClick, with a 200 ms window, decides whether to drop this tap.
                if (ClickGuard.isFastClick(homeLayout, 200)){
                    return;
                }
                if(tabChangeListener != null){
                    // In back-to-today mode with home already selected, the tap clears the flag
                    // and posts EmptyEventM instead of reporting a change. selectTab below then
                    // redraws home with its normal icon and label. Without a listener neither
                    // branch runs, but home is still selected.
                    if(showBackToToday && selectedTab == 0){
                        showBackToToday = false;
                        EventBus.getDefault().post(new EventModels.EmptyEventM());
                    }else {
                        tabChangeListener.tabChange(0);
                    }
                }
                selectTab(0);
                break;
            case R.id.id_chart_layout:
                if (ClickGuard.isFastClick(chartLayout, 200)){
                    return;
                }
                selectTab(2);
                if (tabChangeListener != null) {
                    tabChangeListener.tabChange(2);
                }
                break;
            case R.id.center_add_shadow_layout:
                // The centre button reports position 1 without calling selectTab, so the
                // highlighted slot stays as it was. Its tap time is saved through
                // DbHelper.saveAddClick, and addDialog is dismissed if set; with no listener the
                // tap does nothing.
                if (tabChangeListener != null) {
                    tabChangeListener.tabChange(1);
                    DbHelper.saveAddClick(true,System.currentTimeMillis());
                    if (addDialog !=null) {
                        addDialog.dismiss();
                    }
                }
                break;
        }
    }

    public void applySkin(SkinBean skinBean) {
        if (homeLayout == null) {
            return;
        }
        // selectTab tints with SkinManager's current skin; the lines below then tint again with
        // the given skinBean, so its colour wins if the two differ.
        selectTab(selectedTab);
        int skinColor = skinBean.getSkinColor();
        // Slot backgrounds use the skin colour passed through ColorAlphaUtil.alphaColor with 0.05.
        // The centre button is filled with the full colour, and its shadow colour uses 0.99.
        homeLayout.setBackgroundColor(ColorAlphaUtil.alphaColor(0.05F, skinColor));
        chartLayout.setBackgroundColor(ColorAlphaUtil.alphaColor(0.05F, skinColor));
        centerView.setBackgroundColor(ColorAlphaUtil.alphaColor(0.05F, skinColor));
        addIcon.setImageResource(R.drawable.center_add_btn);
        centerShadowLayout.setmBackGroundColor(skinColor);
        centerShadowLayout.setmShadowColor(ColorAlphaUtil.alphaColor(0.99F, skinColor));

        int defaultColor = getResources().getColor(R.color.main_tab_text_select_no);
        homeIcon.setColorFilter(selectedTab == 0 ? skinColor : defaultColor, PorterDuff.Mode.SRC_IN);
        chartIcon.setColorFilter(selectedTab == 2 ? skinColor : defaultColor, PorterDuff.Mode.SRC_IN);
        homeText.setTextColor(selectedTab == 0 ? skinColor : defaultColor);
        chartText.setTextColor(selectedTab == 2 ? skinColor : defaultColor);
    }

    /**
     * Sets icons and labels for the current back-to-today mode. The slot at position gets the skin
     * colour and the other gets main_tab_text_select_no, so position 1 tints neither.
     */
    public void selectTab(int position) {
        selectedTab = position;
        int currentSkinColor = SkinManager.getInstance(getContext()).getCurrentSkin().getSkinColor();
        int defaultColor = getResources().getColor(R.color.main_tab_text_select_no);

        if(showBackToToday){
            // In back-to-today mode, home uses one drawable when it is the selected position and
            // another when it is not.
            homeIcon.setImageDrawable(getResources().getDrawable(position == 0 ? R.drawable.home_common_backtoday : R.drawable.home_common_backtoday_no));
            homeText.setText(getResources().getString(R.string.main_tab_back_today));
        }else {
            homeIcon.setImageDrawable(getResources().getDrawable(R.drawable.home_tab_home_yes10));
            homeText.setText(getResources().getString(R.string.main_tab_home_text));
        }
        addIcon.setImageResource(R.drawable.center_add_btn);
        homeIcon.setColorFilter(position == 0 ? currentSkinColor : defaultColor, PorterDuff.Mode.SRC_IN);
        homeText.setTextColor(position == 0 ? currentSkinColor : defaultColor);
        chartIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_home_setting));
        chartIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_home_setting));
        chartIcon.setColorFilter(position == 2 ? currentSkinColor : defaultColor, PorterDuff.Mode.SRC_IN);
        chartText.setTextColor(position == 2 ? currentSkinColor : defaultColor);
    }

    public void setTabChangeListener(TabChangeListener tabChangeListener) {
        this.tabChangeListener = tabChangeListener;


    }

    /**
     * Scales the centre button to 85% on both axes over 80 ms. releaseCenterButton animates from
     * 0.85 back to 1, so a release always ends at full size even if this animation has not
     * finished.
     */
    public void pressCenterButton() {
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(centerShadowLayout, "scaleX", 1f, 0.85f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(centerShadowLayout, "scaleY", 1f, 0.85f);
        AnimatorSet set = new AnimatorSet();
        set.play(animatorX).with(animatorY);
        set.setDuration(80);
        set.start();
    }

    public void releaseCenterButton() {
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(centerShadowLayout, "scaleX", 0.85f, 1f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(centerShadowLayout, "scaleY", 0.85f, 1f);
        AnimatorSet set = new AnimatorSet();
        set.play(animatorX).with(animatorY);
        set.setDuration(80);
        set.start();
    }

    /**
     * Receives slot positions: 0 home, 1 centre add, 2 chart.
     */
    public interface TabChangeListener {
        void tabChange(int position);
    }

    /**
     * Redraws only when the flag really changes, keeping the current selection.
     */
    public void setShowBackToToday(boolean isShow){
        if(showBackToToday != isShow){
            showBackToToday = isShow;
            selectTab(selectedTab);
        }
    }



}
