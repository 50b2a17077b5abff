/*
 * Renders a non-interactive copy of the home screen layout so that a skin can be previewed on it.
 * initView inflates the layout, sets up two tabs and the card list, and creates the weight-info
 * and title holders straight from the list adapter. refreshData rebuilds the card list, reads the
 * latest and previous weight records, and asynchronously groups all weight records into weekly
 * buckets whose per-day entries get trend emojis. applySkin then tints icons, tabs, holders and
 * adapter with the skin's color. A view-sized shadow bitmap is redrawn as the background on every
 * size change, and every touch is swallowed.
 */
package com.calmedor.weightrecord.ui.skin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.ly.fastdevelop.utils.DensityUtil;
import com.calmedor.weightrecord.MainApplication;
import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.common.transform.RoundedCornerTransform;
import com.calmedor.weightrecord.component.DensityUtils;
import com.calmedor.weightrecord.db.RectBean;
import com.calmedor.weightrecord.db.UserBaseModel;
import com.calmedor.weightrecord.db.WeightChart;
import com.calmedor.weightrecord.db.DatabaseManager;
import com.calmedor.weightrecord.db.UserPreferences;
import com.calmedor.weightrecord.diet.DataCleaner;
import com.calmedor.weightrecord.login.UserSession;
import com.calmedor.weightrecord.ui.adapter.SignCardAdapter;
import com.calmedor.weightrecord.ui.adapter.holder.MainSkinWeightInfoHolder;
import com.calmedor.weightrecord.ui.adapter.holder.SignTitleHolder;
import com.calmedor.weightrecord.ui.main.MainTabLayout;
import com.calmedor.weightrecord.ui.main.TabEntity;
import com.calmedor.weightrecord.ui.sign.SignDataManager;
import com.calmedor.weightrecord.ui.sign.SignCardItem;
import com.calmedor.weightrecord.ui.view.ImageDraweeView;
import com.calmedor.weightrecord.util.DateUtils;
import com.calmedor.weightrecord.util.StringUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

import library.image.model.ImageUrl;

public class HomePreviewView extends RelativeLayout{

    private View contentView;
    RecyclerView recyclerView;
    MainTabLayout mainTabLayout;
    AppCompatImageView headImage;
    AppCompatImageView mallIcon;
    AppCompatImageView searchIcon;
    CommonTabLayout tabLayout;
    ImageDraweeView titleSettingButton;
    SignCardAdapter signCardAdapter;
    public GPUImageView gpuImageView;
    /**
     * Built once in initView from the adapter rather than bound from the list, so loadWeightData,
     * refreshData and applySkin can push data and colors into it directly.
     */
    private MainSkinWeightInfoHolder skinWeightInfoHolder;
    private                 SignTitleHolder          signTitleHolder;
    /**
     * Replaced wholesale by refreshAdapterItems and scanned by findFirstContentIndex; before the
     * first refresh it is empty, so findFirstContentIndex returns 0.
     */
    private List<SignCardItem> dataList = new ArrayList<>();
    /**
     * Reusable marker items whose view types are set at the end of initView; weightItem and
     * titleItem are reinserted near the head of dataList on every refresh.
     */
    SignCardItem firstItem = new SignCardItem();
    SignCardItem weightItem = new SignCardItem();
    SignCardItem titleItem = new SignCardItem();


    private Context context;

    private int shadowColor  = 0x30000000;
    /**
     * Field initializers run after the super constructor, so getContext() is already available
     * here. The 6 dp value is the downward shift shared by the padding and the shadow rectangle.
     */
    private int shadowOffset = DensityUtil.dp2px(getContext(), 6);
    /**
     * Static, so it is computed once from the application context when the class loads, and that
     * context must exist by then. It serves both as the side padding and as the shadow blur
     * radius.
     */
    public static final int basePadding = DensityUtil.dp2px(MainApplication.mContext, 12);

    private Paint shadowPaint;

    public HomePreviewView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public HomePreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public HomePreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }



    /**
     * Draws one rectangle with the shared shadowPaint onto a new ARGB bitmap of the given size,
     * inset by the same amounts as the padding from initView. With 12 dp padding and a 6 dp
     * offset, the rectangle runs from 12 dp to width minus 12 dp across and from 6 dp to height
     * minus 18 dp down. It therefore sits exactly under the padded content, while the shadow,
     * shifted by dy, falls into the margin.
     */
    private Bitmap createShadowBitmap(int shadowWidth, int shadowHeight, //
                                      float shadowRadius, float dx, float dy, int shadowColor, int fillColor) {

        Bitmap output = Bitmap.createBitmap(shadowWidth, shadowHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        RectF shadowRect = new RectF(//
                basePadding, //
                basePadding - shadowOffset, //
                shadowWidth - basePadding,//
                shadowHeight - basePadding - shadowOffset);

        shadowPaint.setColor(fillColor);
        // Outside the layout editor the shadow layer is replaced with the given values; inside the
        // editor the paint keeps the layer set in initView.
        if (!isInEditMode()) {
            shadowPaint.setShadowLayer(shadowRadius, dx, dy, shadowColor);
        }
        canvas.drawRect(shadowRect, shadowPaint);

        return output;
    }

    /**
     * Returns without calling super, so every event is consumed here and no child view reacts; the
     * preview list cannot be scrolled or tapped.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    private void initView() {
        // ViewGroups skip their own drawing by default; clearing that flag lets this layout draw.
        setWillNotDraw(false);
        // Top padding is shrunk and bottom padding grown by shadowOffset, giving for example 6 dp
        // above and 18 dp below, which matches the rectangle drawn in createShadowBitmap.
        setPadding(basePadding, //
                basePadding - shadowOffset, //
                basePadding,//
                basePadding + shadowOffset);
        shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setShadowLayer(basePadding, 0, shadowOffset, shadowColor);
        shadowPaint.setColor(Color.TRANSPARENT);
        // Passing this as parent without attaching lets the root keep its XML layout params;
        // addView then makes it the single child.
        contentView = LayoutInflater.from(context).inflate(R.layout.home_preview_layout, this, false);
        addView(contentView);
        headImage = contentView.findViewById(R.id.img_head);
        tabLayout = contentView.findViewById(R.id.table);
        mallIcon = contentView.findViewById(R.id.mall_iv);
        searchIcon = contentView.findViewById(R.id.search_iv);
        titleSettingButton = contentView.findViewById(R.id.title_setting_btn);

        ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
        mTabEntities.add(new TabEntity("饮食", 0, 0));
        mTabEntities.add(new TabEntity("体重", 0, 0));
        // Two fixed tabs, with the second one shown as selected.
        tabLayout.setTabData(mTabEntities);
        tabLayout.setCurrentTab(1);

        recyclerView = contentView.findViewById(R.id.list_rv);
        signCardAdapter = new SignCardAdapter(new ArrayList<>(), getContext(), recyclerView, 1004);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(signCardAdapter);
        mainTabLayout = contentView.findViewById(R.id.main_tab_layout);

        // The casts assume the adapter maps view types 202 and 103 to these holder classes. The
        // holders never enter the adapter's own binding; the view keeps them for direct updates.
        skinWeightInfoHolder = (MainSkinWeightInfoHolder) signCardAdapter.createViewHolder(recyclerView, 202);
        signTitleHolder = (SignTitleHolder) signCardAdapter.createViewHolder(recyclerView, 103);
        // The holder's theme background and GPU image view start hidden in the preview.
        skinWeightInfoHolder.mThemeBgImg.setVisibility(View.INVISIBLE);

        gpuImageView = skinWeightInfoHolder.itemView.findViewById(R.id.gpuimageview);
        gpuImageView.setVisibility(View.INVISIBLE);
        firstItem.setItemType(101);
        weightItem.setItemType(202);
        titleItem.setItemType(103);
    }

    /**
     * Groups weight records into week buckets keyed by week-start seconds, each holding one entry
     * per dateNum into which that day's weights accumulate through addWeight. Null input yields an
     * empty array.
     */
    private SparseArray<RectBean> buildRectBeans(List<WeightChart> charts) {
        if (charts == null) {
            return new SparseArray<>();
        }
        SparseArray<RectBean> rectBeans = new SparseArray<>();


        // The window starts at today's midnight minus 14 days, so the pre-built range normally
        // spans three week buckets: that week, the next, and the current one.
        int startUnix = DateUtils.subtractDaysFromUnix(14,
                DateUtils.getDayStartUnix(System.currentTimeMillis()));
        int firstWeek = DensityUtils.getWeekStartUnix(new Date(startUnix * 1000L));
        // Only the first record is checked for predating the window, and the range is extended
        // back to its week. Records in any other uncovered week still get a bucket below, created
        // on demand.
        if (charts.size() > 0) {
            WeightChart chart = charts.get(0);
            if (DateUtils.getDayStartUnix(chart.getTime().getTime()) < startUnix) {
                firstWeek = DensityUtils.getWeekStartUnix(chart.getTime());
            }
        }
        int endWeek = DensityUtils.getWeekStartUnix(new Date());

        // 先初始化
        int start = firstWeek;
        // Pre-creates an empty bucket for each week, so weeks without records still appear.
        while (start <= endWeek) {
            RectBean rectBean = new RectBean();
            rectBean.setDateUnix(start);
            rectBeans.put(start, rectBean);

            start = DateUtils.addDaysToUnix(7, start);
        }

        List<WeightChart> list = charts;

        // Setting Monday as the first day and then DAY_OF_WEEK moves the time to that week's
        // Monday at 00:00:00; leftover milliseconds vanish in the division by 1000. The key only
        // hits a pre-built bucket when it equals the value DensityUtils.getWeekStartUnix produced.
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        int len = list.size();
        for (int i = 0; i < len; i++) {
            WeightChart cl = list.get(i);
            calendar.setTime(cl.getTime());
            // 让时间为周的第一天
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);

            long firstTime = calendar.getTimeInMillis();
            int dateUnix = (int) (firstTime / 1000);

            RectBean rectBean = rectBeans.get(dateUnix);
            // A record whose week was not pre-built gets a fresh bucket that has no dateUnix set.
            if (rectBean == null) {
                rectBean = new RectBean();
            }

            SparseArray<RectBean.MainRectItemData> dateDetail = rectBean.getDetail();
            if (dateDetail == null) {
                dateDetail = new SparseArray<>();
            }
            int dateNum = cl.getDateNum();
            RectBean.MainRectItemData rectItemData = dateDetail.get(dateNum);
            // The first record for a day sets currentWeight; later records with the same dateNum
            // only update the time and add their weight.
            if (rectItemData == null) {
                rectItemData = new RectBean.MainRectItemData();
                rectItemData.setCurrentWeight(cl.getWeight());
                rectItemData.setDateNum(cl.getDateNum());
            }


            rectItemData.setTime(cl.getTime());

            rectItemData.addWeight(cl);

            dateDetail.put(dateNum, rectItemData);

            rectBean.setDetail(dateDetail);

            rectBeans.put(dateUnix, rectBean);
        }

        //计算表情
        updateEmojis(rectBeans);

        return rectBeans;
    }

    /**
     * 是否显示头像
     */
    private void setIsOrNotShowHead(boolean logged) {
        // Logged in with an avatar URL shows the avatar, rounded by 2 dp. Logged in without an
        // avatar, or logged out, hides the avatar and shows the settings button with its default
        // icon.
        if (logged) {
            UserBaseModel userBaseModel = UserSession.getInstance().getUser();
            titleSettingButton.setVisibility(View.GONE);
            headImage.setVisibility(View.VISIBLE);
            if(StringUtils.isNotEmpty(userBaseModel.getAvatarUrl())){
                Glide.with(getContext()).load(new ImageUrl(userBaseModel.getAvatarUrl()))
                        .transform(new RoundedCornerTransform(DensityUtil.dp2px(getContext(), 2)))
                        .into(headImage);
                titleSettingButton.setVisibility(View.GONE);
            }else{
                titleSettingButton.setVisibility(View.VISIBLE);
                headImage.setVisibility(View.GONE);
                titleSettingButton.setImageResource(R.drawable.ic_main_left_me);
            }
        }else{
            titleSettingButton.setVisibility(View.VISIBLE);
            headImage.setVisibility(View.GONE);
            titleSettingButton.setImageResource(R.drawable.ic_main_left_me);
        }
    }

    /**
     * Uses the one skin color for the icon tints, the tab indicator, the selected tab text and the
     * title holder; the whole bean goes to the weight holder, the adapter and the tab layout. Only
     * the holders are null-checked; the other views must already exist from initView.
     */
    public void applySkin(SkinBean skinBean){
        if(skinWeightInfoHolder!=null){
            skinWeightInfoHolder.applySkin(skinBean);
        }
        mallIcon.setColorFilter(skinBean.getSkinColor());
        searchIcon.setColorFilter(skinBean.getSkinColor());
        tabLayout.setIndicatorColor(skinBean.getSkinColor());
        tabLayout.setTextSelectColor(skinBean.getSkinColor());
        titleSettingButton.setColorFilter(skinBean.getSkinColor());
        if(signTitleHolder!=null){
            signTitleHolder.setSkinColor(skinBean.getSkinColor());
        }
        signCardAdapter.applySkin(skinBean,2);
        mainTabLayout.applySkin(skinBean);
    }

    /**
     * Clamps start into the list, then skips header-like cards (types 101, 102, 103, 104, 106,
     * 107, 108) and returns the index of the first other card. For types [101, 104, 205] and start
     * 0 it returns 2. If only headers follow, the result is clamped to the last index, so [101,
     * 103] gives 1. An empty list returns 0.
     */
    public int findFirstContentIndex(int start) {
        if (start < 0) {
            start = 0;
        }
        if (dataList.size() == 0) {
            return 0;
        }
        if (start >= dataList.size()) {
            start = dataList.size() - 1;
        }
        while (start < dataList.size()) {
            SignCardItem signCardItem = dataList.get(start);
            if (signCardItem.getItemType() != 102
                    && signCardItem.getItemType() != 101
                    && signCardItem.getItemType() != 104
                    && signCardItem.getItemType() != 108
                    && signCardItem.getItemType() != 106
                    && signCardItem.getItemType() != 107
                    && signCardItem.getItemType() != 103) {
                break;
            } else {
                start++;
            }

        }

        if (start >= dataList.size()) {
            start = dataList.size() - 1;
        }

        return start;
    }

    public void loadWeightData() {
        // Weight records load on the IO scheduler; bucketing and the holder update run on the main
        // thread. Errors are ignored, leaving the holder's earlier data in place.
        new DataCleaner().loadWeightCharts()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<WeightChart>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<WeightChart> list) {
                        SparseArray<RectBean> rectBeanSparseArray = buildRectBeans(list);

                        if (skinWeightInfoHolder != null) {
                            skinWeightInfoHolder.setRectData(rectBeanSparseArray);
                            skinWeightInfoHolder.setWeightCharts(list);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Rebuilds the card list synchronously, starts the asynchronous week-bucket load, and reads
     * the latest and previous weight records on the calling thread. The holder thus gets the
     * current numbers at once and the weekly data only when the load completes. A missing or
     * non-positive initial weight is passed on as null.
     */
    public void refreshData(){
        refreshAdapterItems();
        loadWeightData();
        WeightChart weightChart = DatabaseManager.getInstance(getContext()).getLatestChart();
        WeightChart yesterWeightChart = DatabaseManager.getInstance(getContext()).getPreviousChart();
        if (skinWeightInfoHolder != null) {
            skinWeightInfoHolder.setWeightData(weightChart, yesterWeightChart, false);
            skinWeightInfoHolder.refresh();
                Float  firstW   = UserSession.getInstance().getInitialWeight();
                if (firstW != null && firstW > 0) {
                    skinWeightInfoHolder.setInitialWeight("" + firstW);
                } else {
                    skinWeightInfoHolder.setInitialWeight(null);
                }
        }
        setIsOrNotShowHead(UserSession.getInstance().isLoggedIn());
    }

    /**
     * Scores every day entry against the day just before it, across week boundaries, and writes
     * the result into that later entry's emoji and target type.
     */
    public void updateEmojis(SparseArray<RectBean> rectBeans) {
        if (rectBeans == null) {
            return;
        }

        int weekLen = rectBeans.size();

        Float  firstW   = UserSession.getInstance().getInitialWeight();
        float targetW = UserPreferences.getTargetWeight();


        // Gain mode 3 applies only when a positive initial weight exists and the target weight
        // exceeds it. Every other case, including no initial weight, uses mode 1.
        int userTargetType = 1;
        if (firstW != null && firstW > 0 && targetW > firstW) {
            userTargetType = 3;// 目标大于开始
        }

        RectBean.MainRectItemData preData = null;
        RectBean.MainRectItemData currentData = null;

        // Walks weeks from newest to oldest, since SparseArray keeps its keys ascending, and each
        // week's days in descending dateNum order. preData is the later day and currentData the
        // one just before it.
        for (int i = weekLen - 1; i >= 0; i--) {
            RectBean rectBean = rectBeans.valueAt(i);
            if (rectBean == null) {
                continue;
            }

            SparseArray<RectBean.MainRectItemData> rectItemDataAll = rectBean.getDetail();
            if (rectItemDataAll == null || rectItemDataAll.size() <= 0) {
                continue;
            }

            int len = rectItemDataAll.size();
            for (int j = len - 1; j >= 0; j--) {
                RectBean.MainRectItemData data = rectItemDataAll.valueAt(j);
                currentData = rectItemDataAll.get(data.getDateNum());
                if (currentData == null) {
                    continue;
                }

                // The newest day only becomes preData here; it is scored once the day before it is
                // reached.
                if (preData == null) {
                    preData = currentData;
                    continue;
                } else {
                    // 比较

                    preData.setTargetType(userTargetType);
                    if (userTargetType == 1) {
                        int type = computeEmojiType(currentData.getMinWeight(),
                                preData.getMinWeight(), userTargetType);
                        preData.setEmoji(type);
                    } else {
                        int type = computeEmojiType(currentData.getMinWeight(),
                                preData.getMinWeight(), userTargetType);
                        preData.setEmoji(type);
                    }

                    preData = currentData;
                }
            }
        }

        // With a single day, preData and currentData are the same entry, so that entry ends with
        // 0.
        if (currentData != null) {
            int type = computeEmojiType(0, 0, userTargetType);
            currentData.setEmoji(type);// 最早一个表情没有比较
        }
    }

    /**
     * weight is the earlier day's minimum and preWeight the later day's. In mode 1, earlier 60.0
     * and later 59.5 give preWeight < weight, so type 2; mode 3 gives 1 for the same pair. Equal
     * weights, a zero on either side, or any other mode all give 0.
     */
    private int computeEmojiType(float weight, float preWeight, int userTargetType) {
        int type = 0;
        if (weight == 0 || preWeight == 0) {// 上一个或者本身为 0 表示没有称重
            return type;
        }

        if (userTargetType == 1) {// 减肥
            if (preWeight > weight) {
                type = 1;
            } else if (preWeight < weight) {
                type = 2;
            }

        } else if (userTargetType == 3) {// 增重
            if (preWeight > weight) {
                type = 2;
            } else if (preWeight < weight) {
                type = 1;
            }
        }

        return type;
    }


    /**
     * 更新背景阴影
     */
    public void updateBackground(int width, int height) {
        // A zero width or height, as before the first layout, is skipped, because
        // Bitmap.createBitmap rejects non-positive sizes.
        if (width > 0 && height > 0) {
            Bitmap  shadowBitmap = createShadowBitmap(width, height, //
                    // 阴影半径
                    basePadding, //
                    // x轴阴影偏移
                    0, //
                    // y轴阴影偏移
                    shadowOffset, //
                    // 阴影颜色
                    shadowColor,  //
                    // 投影图形（透明色）
                    android.graphics.Color.TRANSPARENT);
            BitmapDrawable drawable = new BitmapDrawable(shadowBitmap);
            // API 16 and lower use the older background setter.
            if (Build.VERSION.SDK_INT <= 16) {
                setBackgroundDrawable(drawable);
            } else {
                setBackground(drawable);
            }
        }
    }

    /**
     * Rebuilds the preview's cards from the sign data manager, puts the weight card first and
     * shows at most five cards.
     */
    public void refreshAdapterItems() {
        if (recyclerView == null) {
            return;
        }
        if (getContext() == null) {
            return;
        }
        List<SignCardItem> items = SignDataManager.getInstance(getContext()).getCardItems(false);
        dataList = new ArrayList<>();
        if(dataList!=null&&items!=null){
            dataList.addAll(items);
        }
        // While the sign data is still loading, dataList is already replaced but the adapter keeps
        // its current items.
        if(SignDataManager.getInstance(getContext()).isLoading()){
            return;
        }
        // Removes from the end so that earlier indexes stay valid; only items of types 101 and 102
        // survive.
        for (int i = signCardAdapter.getItemCount() - 1;
             i >= 0; i--) {
            SignCardItem item = signCardAdapter.getItem(i);
            if (item.getItemType() != 101 && item.getItemType() != 102) {
                signCardAdapter.remove(i);
            }
        }


        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        // The position is taken before any insertion, so it refers to the raw card list.
        int position = findFirstContentIndex(0);
        int recordTime = 0;
        if (dataList.size() > position) {
            SignCardItem signCardItem = dataList.get(position);
            // 获取这个signCardItem的时间计算出显示的时间
            recordTime = (int) signCardItem.getRecordTime();
            signTitleHolder.setRecordTime(recordTime);
            // The inserts build the head order weight, optional height card, title, then the
            // fetched cards. For example, [102, content] with no height set becomes [weight, 104,
            // title, 102, content].
            dataList.add(0, titleItem);
        }

        if (UserSession.getInstance().getHeight() <= 0) { //加入身高录入卡片
            SignCardItem heightInputCard = new SignCardItem();
            heightInputCard.setItemType(104);
            dataList.add(0, heightInputCard);
        }
        dataList.add(0, weightItem);
        // The type 110 card is appended only when header cards precede the first content card, and
        // it carries the same record time as the title.
        if (position > 0) {
            SignCardItem futureTitleCard = new SignCardItem();
            futureTitleCard.setItemType(110);
            futureTitleCard.setRecordTime(recordTime);
            dataList.add(futureTitleCard);
        }

        // Only the first five cards are shown. In the example above, the type 110 card appended as
        // the sixth item is cut off.
        if(dataList.size()>5){
            signCardAdapter.setNewData(dataList.subList(0,5));
        }else{
            signCardAdapter.setNewData(dataList);
        }
        if(dataList.size()>5){
            signCardAdapter.setNewData(dataList.subList(0,5));
        }else{
            signCardAdapter.setNewData(dataList);
        }
        signCardAdapter.notifyDataSetChanged();

    }

    public void refreshAdapter(){
        if(signCardAdapter!=null){
            signCardAdapter.refresh();
        }
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The shadow bitmap matches the view size exactly, so it is rebuilt on each size change.
        super.onSizeChanged(w, h, oldw, oldh);
        updateBackground(w, h);
    }
}
