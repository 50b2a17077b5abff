/*
 * Shows the sign cards as a swiping ViewPager with a circle indicator under it. setSignData marks
 * the holder as loaded and calls setupPager. setupPager reads the date list from SignDataManager,
 * gives the pager a new adapter and builds a navigator tinted with the current skin colour. It
 * then ties the indicator to the pager and chooses which page to show. Context and resources come
 * from MainApplication.mContext rather than from the item view. getActivity casts the top activity
 * of ActivityStack to AppCompatActivity.
 */
package com.calmedor.weightrecord.ui.adapter.holder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calmedor.weightrecord.MainApplication;
import com.calmedor.weightrecord.component.DensityUtils;
import com.calmedor.weightrecord.ui.adapter.SignCarouselAdapter;
import com.calmedor.weightrecord.ui.base.ActivityStack;
import com.calmedor.weightrecord.ui.sign.SignCardItem;
import com.calmedor.weightrecord.ui.sign.SignDataManager;
import com.calmedor.weightrecord.ui.skin.SkinManager;
import com.calmedor.weightrecord.ui.view.MyCircleNavigator;
import com.calmedor.weightrecord.util.DateUtils;
import com.xindear.lite.R;

import java.util.Date;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.circlenavigator.CircleNavigator;

public class SignDetailInfoHolder extends HomeBaseViewHolder {
    private final static String TAG = "SignDetailInfoHolder";
    /**
     * 卡片默认宽度
     */
    public static final float SIGN_CARD_WIDTH = 345;
    /**
     * 卡片默认高度
     */
    public static final float SIGN_CARD_HEIGHT = 286.35f;

    /**
     * 卡片默认宽度（大图）
     */
    public static final float SIGN_CARD_WIDTH_LARGE = 345f;


    @BindView(com.calmedor.weightrecord.R.id.vp_sign)
    ViewPager viewPager;

    @BindView(R.id.magic_indicator)
    MagicIndicator magicIndicator;

    /**
     * Set by the constructor or setSignData. setupPager builds its pages from SignDataManager's
     * date list, not from this field.
     */
    private List<Long> signCardTimes;

    private boolean loaded = false;

    public SignDetailInfoHolder(View itemView) {
        super(itemView);
    }

    public SignDetailInfoHolder(View itemView, List<Long> signCardTimes) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.signCardTimes = signCardTimes;
    }

    /**
     * Draws the view into a bitmap at 12% of its size: a 1000 x 500 view gives a 120 x 60 bitmap,
     * and the matrix scales the drawing by the same factor so the whole view fits. Returns null
     * while the view has a zero width or height, for example before layout.
     */
    private Bitmap captureView(View view) {
        int width = view.getWidth();
        int height = view.getHeight();
        //bitmap缩小成0.12倍
        if (width > 0 && height > 0) {
            int w2 = (int) (width * 0.12f);
            int h2 = (int) (height * 0.12f);
            Bitmap bitmap = Bitmap.createBitmap(w2, h2, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Matrix matrix = new Matrix();
            matrix.preScale(0.12f, 0.12f);
            canvas.setMatrix(matrix);
            view.draw(canvas);
            return bitmap;
        } else {
            return null;
        }
    }



    public void setSignData(SignCardItem reportInfo, List<Long> weightCompareInfos) {
        loaded = true;
        signCardTimes = weightCompareInfos;
        setupPager();

    }

    public AppCompatActivity getActivity() {
        return (AppCompatActivity) ActivityStack.getInstance().getCurrentActivity();
    }

    @OnClick({})
    public void onClickEvent(View view) {
    }

    public Context getContext() {
        return MainApplication.mContext;
    }

    public Resources getResources() {
        return MainApplication.mContext.getResources();
    }

    public void setupPager(){
        List<Long> dateSignList = SignDataManager.getInstance(MainApplication.mContext).getSignDateList();

        SignCarouselAdapter carouselAdapter = new SignCarouselAdapter(dateSignList);
        viewPager.setAdapter(carouselAdapter);
        viewPager.setOffscreenPageLimit(1);
        // A negative margin of 55dp pulls the neighbouring pages in under the current one, so the
        // edges of the cards on either side stay visible. The offscreen limit of 1 keeps those
        // neighbours created.
        int pageMargin = - DensityUtils.dp2px(55);
        viewPager.setPageMargin(pageMargin);

        int currentSkinColor = SkinManager.getInstance(MainApplication.mContext).getCurrentSkin().getSkinColor();

        MyCircleNavigator navigator = new MyCircleNavigator(getContext());
        navigator.setCircleCount(dateSignList.size() + 1);
        navigator.setCircleColor(currentSkinColor);
        // Tapping a circle moves the pager to the page with the same index.
        navigator.setCircleClickListener(new CircleNavigator.OnCircleClickListener() {
            @Override
            public void onClick(int index) {
                viewPager.setCurrentItem(index);
            }
        });
        magicIndicator.setNavigator(navigator);
        // ViewPagerHelper.bind adds a page change listener to the pager. Old listeners are cleared
        // first, so repeated setupPager calls do not leave several listeners driving the
        // indicator.
        viewPager.clearOnPageChangeListeners();
        ViewPagerHelper.bind(magicIndicator,viewPager);

        // 有待定位的打卡时间时，跳到同一天的卡片并清除该时间
        int showTime = SignDataManager.getInstance(MainApplication.mContext).getPendingShowTime();
        // A value of -1 means no time is waiting. The time is in seconds and is widened to long
        // before multiplying by 1000: 1,700,000,000 seconds gives 1,700,000,000,000 ms, which
        // would overflow an int. Only the first date on the same calendar day is selected, and if
        // none matches no page is set here.
        if(showTime != -1){
            SignDataManager.getInstance(MainApplication.mContext).setSelectTime(-1);
            for (int i = 0; i < dateSignList.size(); i++) {
                if(DateUtils.isSameDay(new Date((long) showTime * 1000), new Date((long)dateSignList.get(i)*1000))){
                    viewPager.setCurrentItem(i,true);
                    break;
                }
            }
        }else{
            // With no waiting time, the pager goes back to the first card.
            viewPager.setCurrentItem(0,true);
        }
    }

}
