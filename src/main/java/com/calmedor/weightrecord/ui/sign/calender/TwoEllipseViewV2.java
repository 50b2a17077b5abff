/*
 * Draws one day cell of the sign calendar. The cell shows a rounded background tinted from the
 * current skin color, the day number at the top left, an optional weight value in the lower area
 * with a trend arrow to its right, and a guide arrow that fades out once. The adapter feeds it
 * through setData, setText and setmClickable; setText and setShowGuideAnim post the redraw, and
 * onDraw reads all state on each pass. The view handles touches itself instead of leaving them to
 * View: it keeps its own press state, which darkens the background, and calls its stored listener
 * on release.
 */
package com.calmedor.weightrecord.ui.sign.calender;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ly.fastdevelop.utils.DensityUtil;
import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.ui.skin.SkinManager;
import com.calmedor.weightrecord.util.StringUtils;

/**
 * 日历表中单日格子的自定义VIEW
 */

public class TwoEllipseViewV2 extends View {

    /**
     * Tints the arrow bitmap with arrowColor through a SRC_ATOP color filter that onDraw sets.
     */
    private Paint arrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Paint weightTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Paint labelTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Paint guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private View.OnClickListener clickListener;

    /**
     * Set by the adapter. It gates touch handling and is otherwise read only at the next draw.
     */
    private boolean clickable = true;

    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL, and selects the darkest background
     * tint.
     */
    private boolean pressed = false;

    /**
     * 小于等于0无箭头，1为上，其余为下
     */
    private int arrowDirection;

    private String weightText;

    private int arrowColor;

    private String labelText;

    /**
     * Marks a day with data, which selects the middle background tint and allows the guide arrow.
     */
    private boolean hasSign;
    private int skinColor;
    private boolean labelVisible;
    private boolean showGuideAnim = false;
    /**
     * Non-null while the guide arrow's fade is running; onDraw draws the guide arrow only then.
     */
    private ValueAnimator guideAnimator;
    /**
     * Current opacity of the guide arrow, from 1 down to 0 during the fade.
     */
    private float guideAlpha = 1;
    /**
     * Unix seconds of the cell's day, compared with the current time to grey out future days.
     */
    private int dateTimestamp;

    public TwoEllipseViewV2(Context context) {
        super(context);
        initView();
    }

    public TwoEllipseViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TwoEllipseViewV2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // The skin color is read once, when the view is created.
        skinColor = SkinManager.getInstance(getContext()).getCurrentSkin().getSkinColor();
        weightTextPaint.setColor(0xFF7F7F7F);
        weightTextPaint.setTextSize((float) DensityUtil.dp2px(getContext(), 11));
        labelTextPaint.setTextSize((float) DensityUtil.dp2px(getContext(), 12));
    }

    /**
     * 逐步缩小体重文字字号，直到宽度小于width或字号不大于7
     */
    private void fitTextSize(float width, String text) {
        float textSize = 11;
        float textWidth = 0;
        // Each pass measures with the size just set and then lowers it by 0.4 dp, so the sizes go
        // 11, 10.6, 10.2 and so on. Whatever size was set last stays in the paint, including when
        // the loop ends on the 7 dp limit.
        do {
            weightTextPaint.setTextSize((float) DensityUtil.dp2px(getContext(), textSize));
            textWidth = weightTextPaint.measureText(text);
            textSize -= 0.4;
        } while (!(textWidth < width) && !(textSize <= 7));
    }

    /**
     * Stores the state without invalidating; in the adapter, the setText call that follows posts
     * the redraw. A null weight hides the weight text, and a direction of 0 or less hides the
     * arrow.
     */
    public void setData(boolean isSigned, String weight, int date, int arrowColor, int arrowDirection) {
        hasSign = isSigned;
        this.weightText = weight;
        this.arrowColor = arrowColor;
        this.arrowDirection = arrowDirection;
        this.hasSign = isSigned;
        this.dateTimestamp = date;
    }

    /**
     * Returns "0" when no label is set, so callers parsing the day number get 0 for blank cells.
     */
    public String getText() {
        return labelText == null ? "0" : labelText;
    }

    private Bitmap arrowUpBitmap, arrowDownBitmap, guideArrowBitmap;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // vertM is the height of the top band that holds the day number, and the weight text and
        // arrow are centred in the area below it.
        float vertM = DensityUtil.dp2px(getContext(), 21);
        float arrowW = DensityUtil.dp2px(getContext(), 7);
        // The arrow is drawn 7 dp wide with a height of 16/23 of that width; the guide arrow's
        // height is 9/5 of its width.
        float arrowH = 16f / 23 * arrowW;

        float guideWidth = DensityUtil.dp2px(getContext(), 4);
        float guideHeight = 9f / 5 * guideWidth;

        float horizonM = DensityUtil.dp2px(getContext(), 4);
        float arrowTop = 0;
        if (StringUtils.isNotEmpty(weightText)) {
            // Room left for the weight: the cell width minus the arrow, the left and right
            // margins, and half a margin of gap between text and arrow.
            fitTextSize(getWidth() - arrowW - 2.5f * horizonM, weightText);
            Paint.FontMetricsInt fontMetrics = weightTextPaint.getFontMetricsInt();
            // Centres the text vertically in the lower area: the midpoint of that area plus half
            // the glyph height, minus the descent. Example: a height of 150 px with vertM at 63 px
            // puts the midpoint at 63 + 87/2 = 106.5 px.
            float baseline = (getHeight() - vertM) / 2 + vertM
                    + ((fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom);
            canvas.drawText(weightText, horizonM, baseline, weightTextPaint);
            arrowTop = (getHeight() - vertM - arrowH) / 2 + vertM;
        }

        //Draw Background
        if (StringUtils.isNotEmpty(labelText)) {
            labelTextPaint.setColor(0xFF6F6F6F);
            if (dateTimestamp <= System.currentTimeMillis() / 1000 && clickable) {
                labelVisible = true;
            } else {
                labelVisible = false;
            }
            if (pressed) {
                // Keeps the skin's RGB and replaces its alpha: about 50% when pressed, 30% with
                // data and 10% otherwise. Example: skin 0xFF33AA55 becomes 0x7F33AA55 when
                // pressed.
                backgroundPaint.setColor(0x7F000000 | (0x00FFFFFF & skinColor));
            } else if (hasSign){
                backgroundPaint.setColor(0x4C000000 | (0x00FFFFFF & skinColor));
            } else {
                backgroundPaint.setColor(0x19000000 | (0x00FFFFFF & skinColor));
            }
            // Future days get a light grey day number.
            if (dateTimestamp > System.currentTimeMillis() / 1000) {
                labelTextPaint.setColor(0xFFD0D0D0);
                labelVisible = false;
            } else {
                labelVisible = false;
            }
            canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), horizonM, horizonM, backgroundPaint);
            Paint.FontMetricsInt fontMetrics = labelTextPaint.getFontMetricsInt();
            float labelBaseline = vertM / 2 + ((fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom);
            canvas.drawText(labelText, horizonM, labelBaseline, labelTextPaint);

            if (StringUtils.isNotEmpty(weightText) || hasSign) {
                // The guide starts on the first draw after setShowGuideAnim(true) on which the
                // cell has a weight or data. It waits 3 s, then fades alpha from 1 to 0 over 300
                // ms, redrawing on every frame. The flag is cleared below, so the guide starts
                // only once, while a cell without data keeps the flag for a later draw.
                if (showGuideAnim) {
                    guideAnimator = ValueAnimator.ofFloat(1, 0);
                    guideAnimator.setStartDelay(3000);
                    guideAnimator.setDuration(300);
                    guideAlpha = 1;
                    guideAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            guideAnimator = null;
                        }
                    });
                    guideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            guideAlpha = (float) animation.getAnimatedValue();
                            postInvalidate();
                        }
                    });
                    guideAnimator.start();
                }
                if (guideAnimator != null) {
                    if (guideArrowBitmap == null || guideArrowBitmap.isRecycled()) {
                        // Bitmaps are decoded on first use, kept, and decoded again only if they
                        // have been recycled.
                        guideArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.me_common_arrow);
                    }
                    guidePaint.setAlpha((int) (guideAlpha * 255));
                    Bitmap bitmap = guideArrowBitmap;
                    canvas.drawBitmap(bitmap, null, new Rect((int) (getWidth() - guideWidth - horizonM), (int) ((vertM - guideHeight) / 2), (int) (getWidth() - horizonM), (int) ((vertM - guideHeight) / 2 + guideHeight)), guidePaint);
                }
                showGuideAnim = false;
            }

        } else {
            // Cells without a label, which the adapter uses for its blank padding, get a solid
            // background and no text.
            labelVisible = false;
            if (dateTimestamp > System.currentTimeMillis() / 1000) {
                backgroundPaint.setColor(0xFFD0D0D0);
            } else {
                backgroundPaint.setColor(0xFFF8F8F8);
            }
            canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), horizonM, horizonM, backgroundPaint);
        }

        // Direction 1 draws the up arrow and any other positive value draws the down arrow.
        // arrowTop stays 0 when no weight text was drawn.
        if (arrowDirection > 0) {
            arrowPaint.setColorFilter(new PorterDuffColorFilter(arrowColor, PorterDuff.Mode.SRC_ATOP));
            if (arrowDirection == 1) {
                if (arrowUpBitmap == null || arrowUpBitmap.isRecycled()) {
                    arrowUpBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_calendar_weight_arrow_up);
                }
                canvas.drawBitmap(arrowUpBitmap, null, new Rect((int) (getWidth() - arrowW - horizonM), (int) arrowTop, (int) (getWidth() - horizonM), (int) (arrowTop + arrowH)), arrowPaint);
            } else {
                if (arrowDownBitmap == null || arrowDownBitmap.isRecycled()) {
                    arrowDownBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_calendar_weight_arrow_down);
                }
                canvas.drawBitmap(arrowDownBitmap, null, new Rect((int) (getWidth() - arrowW - horizonM), (int) arrowTop, (int) (getWidth() - horizonM), (int) (arrowTop + arrowH)), arrowPaint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Handled only when clickable is set and a listener is stored, and only on API 21 and
        // above; otherwise events go straight to View.
        if (clickable && clickListener != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        pressed = true;
                        postInvalidate();
                        // Returning true on ACTION_DOWN keeps the rest of the gesture coming to
                        // this view.
                        return true;
                    case MotionEvent.ACTION_CANCEL:
                        pressed = false;
                        postInvalidate();
                        break;
                    case MotionEvent.ACTION_UP:
                        pressed = false;
                        postInvalidate();
                        if (clickListener != null) {
                            // The listener is called on release without any bounds check, and the
                            // event then also reaches View.onTouchEvent.
                            clickListener.onClick(this);
                        }
                        break;
                }
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Keeps the listener locally and never hands it to View, so clicks reach it only through
     * onTouchEvent. Passing null removes the listener but leaves the view clickable.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        setClickable(true);
        clickListener = l;
    }

    public void setShowGuideAnim(boolean showGuideAnim) {
        this.showGuideAnim = showGuideAnim;
        postInvalidate();
    }

    public void setText(String text) {
        this.labelText = text;
        postInvalidate();
    }

    /**
     * Does not redraw; the new value takes effect at the next touch and draw.
     */
    public void setmClickable(boolean clickable) {
        this.clickable = clickable;
    }

}
