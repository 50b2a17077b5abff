// Stand-in for SmartRefreshLayout 2.x refresh-header/footer-classics (served build refers to android.support)
// com.scwang.smart.refresh.classics.ClassicsAbstract: base of ClassicsHeader/ClassicsFooter, a centred row of a
// state icon and a title that follows the layout's state.
package com.scwang.smart.refresh.classics;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.api.RefreshComponent;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

@SuppressWarnings("unchecked")
public abstract class ClassicsAbstract<T extends ClassicsAbstract> extends LinearLayout implements RefreshComponent {
    protected final TextView mTitleText;
    protected final ImageView mArrowView;
    protected final ProgressBar mProgressView;
    protected int mFinishDuration = 500;

    protected ClassicsAbstract(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setOrientation(HORIZONTAL);
        int padding = dp(20);
        setPadding(0, padding, 0, padding);
        // The arrow view gets no image in this stub, so nothing shows in its place until the
        // progress bar replaces it; the library's ClassicsAbstract draws an arrow there.
        mArrowView = new ImageView(context);
        mProgressView = new ProgressBar(context);
        mProgressView.setVisibility(GONE);
        mTitleText = new TextView(context);
        mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mTitleText.setTextColor(0xFF666666);
        int size = dp(20);
        addView(mArrowView, new LayoutParams(size, size));
        addView(mProgressView, new LayoutParams(size, size));
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = dp(20);
        addView(mTitleText, lp);
    }

    protected int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /** Size of the arrow and progress icons, dp. */
    public T setDrawableSize(float dp) {
        int size = dp(dp);
        for (View v : new View[]{mArrowView, mProgressView}) {
            LayoutParams lp = (LayoutParams) v.getLayoutParams();
            lp.width = size;
            lp.height = size;
            v.setLayoutParams(lp);
        }
        return (T) this;
    }

    protected void showProgress(boolean progress) {
        mProgressView.setVisibility(progress ? VISIBLE : GONE);
        mArrowView.setVisibility(progress ? GONE : VISIBLE);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) setBackgroundColor(colors[0]);
        if (colors.length > 1) mTitleText.setTextColor(colors[1]);
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        showProgress(true);
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        showProgress(false);
        return mFinishDuration;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }
}
