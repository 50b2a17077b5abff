/*
 * Renders one day's check-in summary as a composite view: a date label, the day's recorded weight,
 * its weight change, and a swipeable pager of that day's sign card items with a tab strip of type
 * icons above it. Callers drive it through bindData, which fills the header from the shared
 * SignDataManager and then rebuilds the pager and the tab strip through setupIndicator. The edit
 * icon opens a small popup whose edit and delete actions route on the item type, to a weight
 * dialog, a body girth screen or dialog, or the general sign card editor. The static dialog
 * helpers and buildDietItems work without an instance and take their host activity from
 * ActivityStack's top activity.
 */
package com.calmedor.weightrecord.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.ly.fastdevelop.utils.DensityUtil;
import com.bytedance.applog.tracker.Tracker;
import com.calmedor.weightrecord.MainApplication;
import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.common.EventModels;
import com.calmedor.weightrecord.common.SearchDietResponse;
import com.calmedor.weightrecord.common.bean.DietItemBean;
import com.calmedor.weightrecord.common.http.ApiObserver;
import com.calmedor.weightrecord.component.CommonDialog;
import com.calmedor.weightrecord.component.DensityUtils;
import com.calmedor.weightrecord.component.EventTracker;
import com.calmedor.weightrecord.db.BodyGirth;
import com.calmedor.weightrecord.db.BodyGirthDao;
import com.calmedor.weightrecord.db.SignCard;
import com.calmedor.weightrecord.db.WeightChart;
import com.calmedor.weightrecord.db.WeightRecordWriter;
import com.calmedor.weightrecord.diet.BodyGirthRepository;
import com.calmedor.weightrecord.diet.DietRepository;
import com.calmedor.weightrecord.ui.adapter.SignCardDateAdapter;
import com.calmedor.weightrecord.ui.adapter.SignCardPagerAdapter;
import com.calmedor.weightrecord.ui.base.ActivityStack;
import com.calmedor.weightrecord.ui.dialog.InputWeightMoreDialog;
import com.calmedor.weightrecord.ui.main.AddBodyGirthActivity;
import com.calmedor.weightrecord.ui.sign.SignCardHelper;
import com.calmedor.weightrecord.ui.sign.SignCardItem;
import com.calmedor.weightrecord.ui.sign.SignDataManager;
import com.calmedor.weightrecord.util.CardTypeHelper;
import com.calmedor.weightrecord.util.DateUtils;
import com.calmedor.weightrecord.util.SignCardEditRouter;
import com.calmedor.weightrecord.util.SignTypeResUtil;
import com.calmedor.weightrecord.util.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;
import org.greenrobot.eventbus.EventBus;

/**
 * Each bindData call replaces the pager adapter and the navigator, so the view can be rebound to
 * another day without being inflated again.
 */
public class SignCardPagerView extends LinearLayout{


    /**
     * Kept for later inflations, resource lookups and the weight unit; the popup also checks it
     * for null before showing.
     */
    Context context;
    SignCardPagerAdapter pagerAdapter;

    private ViewPager viewPager;
    TextView dateText;//日期
    TextView weightText;//体重
    TextView changeText;//体重变化
    AppCompatImageView editIcon;//编辑按钮

    /**
     * Created once in initViews; showEditPopup only tests it for null and does nothing else with
     * it.
     */
    private SignCardHelper cardHelper;
    public SignCardPagerView(Context context) {
        this(context,null);
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 10dp at density 2.75 gives 27.5
     * + 0.5 = 28.
     */
    private static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
    /**
     * Set when the popup opens and cleared 300 ms after it is dismissed, so a tap on the edit icon
     * in that window is ignored.
     */
    private boolean popupShowing;
    private MagicIndicator indicator;

    /**
     * Turns a card's stored JSON (exercises or foods) into DietItemBean rows whose text, name and
     * quantifier name all carry the item name. Returns null only for a non-exercise card with
     * empty foods JSON, and otherwise a list that may be empty.
     */
    public static ArrayList<DietItemBean> buildDietItems(SignCard card){
        String execises = card.getExercises();
        String foods = card.getFoods();
        ArrayList<DietItemBean> items = new ArrayList<>();
        // Both conditions must hold for the exercise branch, so an exercise-type card with empty
        // exercises JSON falls through to the foods branch and returns null when its foods are
        // also empty.
        if (CardTypeHelper.CardTypeChecker.isExercise(card.getCardType()) && !StringUtils.isEmpty(execises)) {
            List<SignCard.UserSignCardExercise> exercises = JSON.parseArray(execises, SignCard.UserSignCardExercise.class);
            for (SignCard.UserSignCardExercise exercise : exercises) {
                DietItemBean bean1 = new DietItemBean();
                bean1.setText(exercise.getExerciseName());
                bean1.setName(exercise.getExerciseName());
                SearchDietResponse.Quantifier quantifier = new SearchDietResponse.Quantifier();
                quantifier.setCount(exercise.getCount());
                quantifier.setUnit(exercise.getUnit());
                // Only exercises carry a multiple; food quantifiers get count, unit and name only.
                quantifier.setMultiple(exercise.getMultiple());
                quantifier.setName(exercise.getExerciseName());
                bean1.setQuantifier(quantifier);
                items.add(bean1);
            }
        } else {
            if (StringUtils.isEmpty(foods)) return null;
            List<SignCard.UserSignCardFood> fs = JSON.parseArray(foods, SignCard.UserSignCardFood.class);
            for (SignCard.UserSignCardFood food : fs) {
                DietItemBean bean1 = new DietItemBean();
                bean1.setText(food.getFoodName());
                bean1.setName(food.getFoodName());
                SearchDietResponse.Quantifier quantifier = new SearchDietResponse.Quantifier();
                quantifier.setCount(food.getCount());
                quantifier.setUnit(food.getUnit());
                quantifier.setName(food.getFoodName());
                bean1.setQuantifier(quantifier);
                items.add(bean1);
            }

        }

        return items;
    }

    public SignCardPagerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);

    }

    /**
     * The other two constructors funnel here, so the layout is inflated once whichever constructor
     * the framework or code calls.
     */
    public SignCardPagerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Inflating with this view as root attaches the layout's children directly, so the finds
        // below search the merged hierarchy.
        View layout =  LayoutInflater.from(context).inflate(R.layout.item_home_sign_card_layout, this);
        viewPager = layout.findViewById(R.id.vp_container);
        dateText = layout.findViewById(com.xindear.lite.R.id.tv_date);
        weightText = layout.findViewById(R.id.tv_weight);
        changeText = layout.findViewById(R.id.tv_change);
        editIcon = layout.findViewById(R.id.item_edit_iv);
        cardHelper = new SignCardHelper(context);
        indicator = layout.findViewById(R.id.sign_indicator);
    }

    /**
     * Rebuilds the pager and its tab strip from items, then chooses the opening page. The
     * navigator's callbacks capture items, so the list must keep the same contents and order as
     * the adapter for as long as this binding is shown.
     */
    private void setupIndicator(final List<SignCardItem> items, Context context) {

        pagerAdapter = new SignCardPagerAdapter(items);

        viewPager.setAdapter(pagerAdapter);


        indicator.setBackgroundColor(Color.WHITE);

        // With adjust mode off, the tabs keep their content width instead of being stretched to
        // fill the strip.
        AutoCommonNavigator navigator = new AutoCommonNavigator(context);
        navigator.setReselectWhenLayout(false);
        navigator.setAdjustMode(false);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {

                // Each tab starts with the type's normal icon and no background. Its title shows
                // only on the first tab, which is the page setupIndicator falls back to when no
                // pending type matches.
                SignCardItem item = items.get(index);

                final int itemType = item.getItemType();

                CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);
                View customLayout = LayoutInflater.from(context).inflate(R.layout.pager_sign_indicator_text_layout, null);
                final TextView titleText = customLayout.findViewById(R.id.title_text);

                final ImageView iconView = customLayout.findViewById(com.xindear.lite.R.id.iv_left);

                customLayout.setBackgroundResource(0);

                // This name and count text with no space is overwritten below for index 0 and
                // hidden for every other index, so it never shows as set here.
                titleText.setText(SignTypeResUtil.getTypeName(item.getItemType())+item.getCount());
                titleText.setTextColor(getResources().getColor(SignTypeResUtil.getTypeColor(item.getItemType())));

                iconView.setImageResource(SignTypeResUtil.getNormalIcon(itemType));

                //默认第一次

                if (index == 0) {
                    // The count is shown only when it isn't 1: a count of 3 reads as the name, a
                    // space, then 3, and a count of 1 reads as the name alone.
                    if (item.getCount()!=1) {
                        titleText.setText(SignTypeResUtil.getTypeName(item.getItemType()) + " "+item.getCount());
                    }
                    else {
                        titleText.setText(SignTypeResUtil.getTypeName(item.getItemType()));
                    }
                    titleText.setVisibility(VISIBLE);

                }
                else {
                    titleText.setVisibility(GONE);
                }

                commonPagerTitleView.setContentView(customLayout);
                // ViewPagerHelper forwards page changes to these callbacks. Selection shows the
                // title, the selected icon and a type-specific background, and deselection
                // reverses all three. The enter and leave hooks do nothing, so the tabs switch at
                // once with no gradual blend.
                commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onDeselected(int index, int totalCount) {

                        SignCardItem signCardItem = items.get(index);
                        int itemType1 = signCardItem.getItemType();

                        titleText.setVisibility(GONE);


                        iconView.setImageResource(SignTypeResUtil.getNormalIcon(itemType1));

                        customLayout.setBackgroundResource(0);

                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

                    }

                    @Override
                    public void onSelected(int index, int totalCount) {

                       SignCardItem signCardItem = items.get(index);
                        int itemType1 = signCardItem.getItemType();

                        if (signCardItem.getCount()!=1) {
                            titleText.setText(SignTypeResUtil.getTypeName(signCardItem.getItemType()) + " "+signCardItem.getCount());
                        }
                        else {
                            titleText.setText(SignTypeResUtil.getTypeName(signCardItem.getItemType()));
                        }

                        titleText.setVisibility(VISIBLE);



                        iconView.setImageResource(SignTypeResUtil.getSelectedIcon(itemType1));

                        customLayout.setBackgroundResource(SignTypeResUtil.getSelectedBackground(signCardItem.getItemType()));
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

                    }
                });
                // A tab tap only moves the pager; the resulting page change then reaches
                // onSelected through the bound helper.
                commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Tracker.onClick(v);
                        viewPager.setCurrentItem(index);
                    }
                });

                return commonPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Returning no indicator means no underline is drawn, so the title background is
                // the only mark of selection.
                return null;
            }
        });
        indicator.setNavigator(navigator);

        // Must come after the adapter and navigator are set so that scroll and selection events
        // from the pager reach the tab views.
        ViewPagerHelper.bind(indicator, viewPager);
        //有待定位的打卡类型时，切换到对应的页
        int lastSignTypeId = SignDataManager.getInstance(MainApplication.mContext).getLastSignTypeId();
        // -1 means no pending type. When one is pending, the stored selection is reset to -1
        // first, so a later rebind opens at page 0 unless a new type is pending. For items with
        // typeIds 5, 7 and 9 and a pending 7, the pager scrolls to page 1 and returns.
        if (lastSignTypeId!=-1) {
            //清除
            SignDataManager.getInstance(MainApplication.mContext).setSelectCardType(-1);
            for (int mainTypeId = 0;mainTypeId<items.size();mainTypeId++) {
                if (lastSignTypeId == items.get(mainTypeId).typeId) {

                    viewPager.setCurrentItem(mainTypeId, true);
                    return;
                }
            }


        }
        // Reached when nothing is pending or no item has the pending typeId.
        viewPager.setCurrentItem(0, true);

    }

    /**
     * Shows an edit and delete popup to the left of the anchor v. It is skipped while a popup is
     * open or during the 300 ms after one closes.
     */
    private void showEditPopup(final SignCardItem item, View v,int pos) {
        if (cardHelper!=null&&!popupShowing&&context!=null)
        {
            PopupWindow window = new PopupWindow(v.getContext());
            View popuView = LayoutInflater.from(v.getContext()).inflate(R.layout.popu_sign_card_item_edit,null);
            TextView editTv = popuView.findViewById(R.id.edit_tv);
            TextView deleteTv = popuView.findViewById(R.id.delete_tv);
            // The transparent background and outside-touch setting let a touch outside the popup
            // dismiss it, and with focus off the rest of the window keeps its input.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setOutsideTouchable(true);
            window.setFocusable(false);
            window.setContentView(popuView);

            window.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {

                    // The flag is cleared through a delayed post rather than at once, so the tap
                    // that dismissed the popup cannot reopen it straight away.
                    ActivityStack.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            popupShowing = false;
                        }
                    },300);


                }
            });

            popupShowing = true;


            // Passing 0 for both specs measures unconstrained, so the popup takes the natural size
            // of its content, which the placement below needs.
            popuView.measure(0,0);
            //计算弹出窗口高
            int popupHeight = popuView.getMeasuredHeight();
            final int popupWidth = popuView.getMeasuredWidth();
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            window.setWidth(popupWidth);
            window.setHeight(popupHeight);
            // The popup's right edge overlaps the anchor's left edge by 12dp, and it is centred
            // vertically on the anchor. With a 100px popup over a 40px anchor, top = anchor top −
            // (100 − 40) / 2 = anchor top − 30.
            window.showAtLocation(v,0,location[0]-popupWidth+ DensityUtil.dp2px(context,12),location[1]-(popupHeight-v.getHeight())/2);

            // Grows horizontally from zero width with its pivot at the right edge and at mid
            // height, so it opens out leftward from the icon.
            ScaleAnimation animation = new ScaleAnimation(0f,1f,1f,1f,ScaleAnimation.RELATIVE_TO_SELF,1f,ScaleAnimation.RELATIVE_TO_SELF,.5f);
            animation.setDuration(200);
            popuView.startAnimation(animation);
            editTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    EventTracker.onEvent("c_thr_revise");

                    // Type 1000 items edit their weight chart in a dialog, and type 3002 items
                    // open the body girth screen with the item's girth. Every other type goes to
                    // SignCardEditRouter with the item's sign card.
                    if (item.getItemType() ==1000) {
                        showEditWeightDialog(item.getWeightChart());
                    }
                    else if (item.getItemType() ==3002) {
                        // The casts require the view's context to be an Activity here and an
                        // AppCompatActivity below, or they throw ClassCastException.
                        AddBodyGirthActivity.to((Activity) v.getContext(),item.getBodyGirth());
                    }
                    else {
                        SignCardEditRouter.Companion.toEdit((AppCompatActivity) v.getContext(),item.getItemType(),item.getSignCard());
                    }

                    // Dismissing here starts the 300 ms reopen guard set up in the dismiss
                    // listener.
                    window.dismiss();

                }
            });

            deleteTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);

                    EventTracker.onEvent("c_thr_delete");

                    // Deletion routes on the same type codes as editing, and each branch asks for
                    // confirmation in its own dialog.
                    if (item.getItemType() ==1000) {
                        showDeleteWeightDialog(item.getWeightChart());
                    }
                    else if (item.getItemType() ==3002) {
                        showDeleteBodyGirthDialog(item.getBodyGirth());
                    }
                    else {
                        // The pos passed to showEditPopup travels here and becomes the position in
                        // the scroll event posted after a successful delete.
                        showDeleteSignCardDialog(item.getSignCard(),pos);
                    }

                    window.dismiss();


                }
            });

        }


    }




    /**
     * Opens InputWeightMoreDialog over the current top activity to edit an existing weight chart.
     * It returns silently when the chart or the top activity is null, and it needs the top
     * activity to be a FragmentActivity for the cast below.
     */
    public static void showEditWeightDialog(WeightChart weightChart) {
        if (weightChart==null
                ||ActivityStack.getInstance().getTopActivity()==null)
            return;


        InputWeightMoreDialog inputWeightDialog = new InputWeightMoreDialog();
        Bundle bundle = new Bundle();

        bundle.putInt("actionId",2);
        // The dialog gets the start of the chart's day in unix seconds, taken from the chart's
        // time in milliseconds.
        bundle.putInt("dateZeoUnix",DateUtils.getDayStartUnix((weightChart.getTime().getTime())));
        bundle.putSerializable("editWeightChart", weightChart);
        inputWeightDialog.setArguments(bundle);

        inputWeightDialog.show((((FragmentActivity) ActivityStack.getInstance().getTopActivity()).getSupportFragmentManager()),"inputWeightDialog");


    }

    /**
     * Asks for confirmation, then deletes the card by both its id and its local id. Only a true
     * result posts a ScrollPositionEvent carrying position on EventBus, and that result arrives on
     * the main thread.
     */
    public static void showDeleteSignCardDialog(final SignCard card,final int position) {

        if (card==null||ActivityStack.getInstance().getTopActivity()==null)
            return;

        // Built with setCancelable(false), so only the two buttons close it; back presses and
        // outside taps do not.
        new CommonDialog.Builder(ActivityStack.getInstance().getTopActivity(),"确定删除此条记录吗？")
                .setNegativeButton(ActivityStack.getInstance().getTopActivity().getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Tracker.onClick(dialog, which);
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(ActivityStack.getInstance().getTopActivity().getString(R.string.sure),new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Tracker.onClick(dialog, which);

                        if(card==null)
                            return;
                        new DietRepository().deleteSignCard(card.getId(),card.getLocalId())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new ApiObserver<Boolean>(MainApplication.mContext) {
                                    @Override
                                    public void onNext(Boolean aBoolean) {
                                        if (aBoolean) {
                                            EventBus.getDefault().post(new EventModels.ScrollPositionEvent(position));
                                        }
                                    }
                                });

                        // The dialog closes as soon as the delete is requested, without waiting
                        // for the result.
                        dialog.dismiss();
                    }
                })
                .setCancelable(false).create().show();

    }

    /**
     * After confirmation, deletes the girth record through its DAO on the io scheduler. Both the
     * result and any error are discarded, and nothing is posted to notify other parts of the app.
     */
    public static void showDeleteBodyGirthDialog(final BodyGirth bodyGirth) {

        if (bodyGirth==null|| ActivityStack.getInstance().getTopActivity()==null)
            return;

        new CommonDialog.Builder(ActivityStack.getInstance().getTopActivity(),"确定删除此条记录吗？")
                .setNegativeButton(ActivityStack.getInstance().getTopActivity().getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Tracker.onClick(dialog, which);
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(ActivityStack.getInstance().getTopActivity().getString(R.string.sure),new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Tracker.onClick(dialog, which);

                        new BodyGirthRepository().getDao(MainApplication.mContext, BodyGirthDao.class).deleteGirth(bodyGirth)
                                .subscribeOn(Schedulers.io()).subscribe(deleted -> { }, error -> { });
                        dialog.dismiss();
                    }
                })
                .setCancelable(false).create().show();

    }

    /**
     * After confirmation, hands the chart to WeightRecordWriter on the click's thread, then closes
     * the dialog.
     */
    public static void showDeleteWeightDialog(final WeightChart weightChart) {

        if (weightChart==null||ActivityStack.getInstance().getTopActivity()==null)
            return;

        new CommonDialog.Builder(ActivityStack.getInstance().getTopActivity(),"确定删除此条记录吗？")
                .setNegativeButton(ActivityStack.getInstance().getTopActivity().getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Tracker.onClick(dialog, which);
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(ActivityStack.getInstance().getTopActivity().getString(R.string.sure),new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Tracker.onClick(dialog, which);
                        WeightRecordWriter.deleteWeightChart(weightChart);
                        dialog.dismiss();
                    }
                })
                .setCancelable(false).create().show();

    }

    /**
     * time is in unix seconds: it is multiplied by 1000 for Date and cast to int for the day
     * label. weightMap is keyed by DateUtils.toDateNum and holds each day's weight change. Calling
     * this also rebuilds the pager and rebinds the edit icon.
     */
    public void bindData(long time, HashMap<Integer, Float> weightMap) {
        SparseArray<SignCardDateAdapter.SignCardDateItem> dateMap = SignDataManager.getInstance(MainApplication.mContext).getSignCardDateMap();

        Float weightChange = weightMap.get(DateUtils.toDateNum(new Date(time*1000)));
        String show = DateUtils.getRelativeDayLabel((int) time);

        // Labels containing 月 keep their first two characters at normal size and shrink the rest
        // to 11sp. For a six-character label, characters 2 to 5 get the smaller size.
        if (show.contains("月"))
        {
            final SpannableString spannableString = new SpannableString(show);
            spannableString.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(11f)), 2, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            dateText.setText(spannableString);
        }
        else {
            dateText.setText(show);
        }

        // Converts to the date number and back to a Calendar, so its millis are taken for the day
        // as a whole rather than the exact time passed in; the int seconds of that Calendar give
        // the dateMap key below.
        Calendar lastDay = DateUtils.toCalendar(DateUtils.toDateNum(new Date(time*1000)));


        // dateMap is keyed by the start of the day in unix seconds, cast to int. The weight text
        // is cleared, then set only when that day has an entry with a weight chart.
        weightText.setText("");
        if (dateMap.get((int) (lastDay.getTimeInMillis()/1000))!=null) {
            SignCardDateAdapter.SignCardDateItem signCardDateItem = dateMap.get((int) (lastDay.getTimeInMillis()/1000));
            if (signCardDateItem.getWeightChart()!=null) {
                weightText.setText(DensityUtils.toDisplayWeight(signCardDateItem.getWeightChart().getWeight())+ DensityUtils.getWeightUnit(context));
            }
        }




        // A negative change shows the falling icon, a positive one the rising icon, each with its
        // own fixed colour, and both display the absolute value, so −0.4 shows as 0.4. A missing
        // change or exactly zero hides the view.
        if (weightChange!=null&&weightChange<0)
        {
            Drawable drawable= context.getResources().getDrawable(R.drawable.icon_falling);
            changeText.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
            changeText.setTextColor(0xff1ad00c);
            changeText.setText(DensityUtils.toDisplayWeight(Math.abs(weightChange)));
            changeText.setVisibility(VISIBLE);
        }
        else if (weightChange!=null&&weightChange>0)
        {
            Drawable drawable= context.getResources().getDrawable(R.drawable.icon_rising);
            changeText.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
            changeText.setTextColor(0xfff92929);
            changeText.setText(DensityUtils.toDisplayWeight(Math.abs(weightChange)));
            changeText.setVisibility(VISIBLE);
        }

        else {
            changeText.setVisibility(GONE);
        }

        // The returned items feed both the pager and the edit icon's closure, so a click acts on
        // the item list of the latest bind.
        final List<SignCardItem> items = SignDataManager.getInstance(MainApplication.mContext).getSignCardItems(time);
        setupIndicator(items, context);


        editIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                // The current page is read at click time, so the popup acts on whichever item is
                // showing when the icon is tapped.
                int pos = viewPager.getCurrentItem();
                showEditPopup(items.get(pos), v,0);

            }
        });



    }

}
