/*
 * Pages through calendar months and resizes itself to the number of week rows in the selected
 * month, animating between heights. Page totalPage - 1 is the current month and each lower page is
 * one month earlier, so setTotalPage must be called with the page count before pages are selected.
 * getCellCount repeats the Monday-first cell count of the day grid, and a page's height is
 * lineHeight times its rows. The page listener is attached in onFinishInflate, so resizing works
 * for inflated views, and setScrollble turns swiping off.
 */
package com.calmedor.weightrecord.ui.sign.calender;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.ly.fastdevelop.utils.DensityUtil;

import java.util.Calendar;

public class ViewPagerAutoHeight extends ViewPager {
    private int rowCount;
    private ViewGroup.LayoutParams layoutParams;
    /**
     * Row height in pixels, 50 dp by default; it should match the height given to the day cells.
     */
    private int lineHeight = DensityUtil.dp2px(getContext(), 50);
    private int selectedPage = 0;
    private int totalPage = 0;
    private ValueAnimator heightAnimator;
    private boolean scrollable = true;

    public ViewPagerAutoHeight(Context context) {
        super(context);
    }

    private int getCellCount(int page) {
        Calendar calendar = Calendar.getInstance();
        // Example: with 12 pages, page 11 is the current month and page 0 is eleven months
        // earlier.
        calendar.add(Calendar.MONTH, page - totalPage +1);
        int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // 1 is Sunday. The blanks follow the day grid's rule, e.g. a month starting on Sunday gets
        // 6 leading blanks.
        int leastBlankCount = calendar.get(Calendar.DAY_OF_WEEK) == 1 ? 6 : calendar.get(Calendar.DAY_OF_WEEK) - 2;
        calendar.set(Calendar.DAY_OF_MONTH, maxDay);
        int lastBlankCount = calendar.get(Calendar.DAY_OF_WEEK) == 1 ? 0 : 8 - calendar.get(Calendar.DAY_OF_WEEK);
        return leastBlankCount + maxDay + lastBlankCount;
    }

    private void addPageChangeListener() {
        // The params are read from the view again on every page change, once the parent has
        // attached them, and that object is mutated.
        layoutParams = getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int selectPos) {
                if (getLayoutParams() != null) {
                    layoutParams = getLayoutParams();
                }
                final int oldHeight = layoutParams.height;
                // Rows are the cell count divided by 7, rounded up: 35 cells give 5 rows and 42
                // give 6.
                final int newHeight = lineHeight * ((getCellCount(selectPos) - 1) / 7 + 1);
                if (oldHeight != newHeight) {
                    // A negative height is MATCH_PARENT or WRAP_CONTENT, so there is nothing to
                    // animate from and the new height is applied at once.
                    if (oldHeight < 0) {
                        layoutParams.height = newHeight;
                        setLayoutParams(layoutParams);
                    } else {
                        if (layoutParams == null) {
                            return;
                        }
                        // Cancelling a running animation runs its end listener, which sets that
                        // animation's own target. The new animator then takes over from oldHeight,
                        // which was read before the cancel.
                        if (heightAnimator != null) {
                            heightAnimator.cancel();
                        }
                        heightAnimator = ValueAnimator.ofInt(oldHeight, newHeight);
                        heightAnimator.setDuration(200);
                        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                if (layoutParams == null) {
                                    return;
                                }
                                int value = (int) animation.getAnimatedValue();
                                layoutParams.height = value;
                                setLayoutParams(layoutParams);
                            }
                        });
                        heightAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                // Sets the exact target height at the end, also when the animation
                                // is cancelled.
                                layoutParams.height = newHeight;
                                setLayoutParams(layoutParams);
                            }
                        });
                        heightAnimator.start();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /** Sizes the pager to the given page while it has no pixel height yet: opening on the page it
     *  already holds (page 0, e.g. a single month) selects no page, so the listener never sizes it. */
    public void onPageChanged(int selectPos) {
        if (getLayoutParams() != null) {
            layoutParams = getLayoutParams();
        }
        // Only a pager still without a pixel height is sized here; later changes go through the
        // page listener.
        if (layoutParams.height < 0) {
            layoutParams.height = lineHeight * ((getCellCount(selectPos) - 1) / 7 + 1);
            setLayoutParams(layoutParams);
        }
    }

    public ViewPagerAutoHeight(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isScrollable() {
        return scrollable;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Attached here so the listener is in place once the view is inflated.
        addPageChangeListener();
    }

    public void setLineHeight(int lineHeight) {
        this.lineHeight = lineHeight;
    }

    /** The height of one calendar row; the pages' day cells take it (CalendarPagerAdapter). */
    public int getLineHeight() {
        return lineHeight;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When scrolling is off nothing is intercepted, so touches still reach the day cells.
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!scrollable) {
            // When scrolling is off, consumes touches the children didn't take, so they don't pass
            // to the parent and no paging happens.
            return true;
        } else {
            return super.onTouchEvent(ev);
        }
    }

    public void setScrollble(boolean scrollble) {
        this.scrollable = scrollble;
    }

    /**
     * Must equal the pager's page count, since getCellCount maps the last page to the current
     * month.
     */
    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

}
