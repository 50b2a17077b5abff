/*
 * Static data-binding adapters turn bound values into text, images, alpha, typefaces and colors on
 * views. Four adapters share one set of BMI bands, split at 18.5, 24 and 28, so the label,
 * description, suggestion and background color of a reading always agree. Skin adapters take their
 * color from a SkinBean. Body-fat adapters dim an empty value to 0.3 alpha and show a "0.0"
 * placeholder. Many adapters return early on a null view or null value and leave the view
 * unchanged.
 */
package com.calmedor.weightrecord.binding;

import android.graphics.Color;
import android.os.Build;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.BindingAdapter;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.ui.dialog.InputBodyFatDialog;
import com.calmedor.weightrecord.ui.skin.SkinBean;
import com.calmedor.weightrecord.ui.view.RoundFrameLayout;
import com.calmedor.weightrecord.util.ColorStateUtils;
import com.calmedor.weightrecord.util.ColorUtils;
import com.calmedor.weightrecord.util.DateUtils;
import com.calmedor.weightrecord.util.FontUtil;

import java.text.DecimalFormat;

/**
 * data binding adapter
 *
 */
public class ViewBindings {

    /**
     * Math.round rounds half up to an int, so 72.5 shows "73" and 72.4 shows "72". A null value
     * clears the text instead of keeping the old one.
     */
    @BindingAdapter(value = {"android:floatToInt"})
    public static void bindRoundedFloatText(TextView textview, Float value) {
        if (value == null) {
            textview.setText("");
        } else {
            textview.setText("" + Math.round(Float.valueOf(value)));
        }
    }

    /**
     * Types 1, 2 and 3 each pick their own drawable. Any other type, 0 included, falls back to the
     * type-1 drawable.
     */
    @BindingAdapter("setBackgroundByType")
    public static void bindTypeBackground(ImageView imageView, int type) {
        if (type == 1) {
            imageView.setImageResource(R.drawable.food_left_green);
        } else if (type == 2) {
            imageView.setImageResource(R.drawable.food_left_yellow);
        } else if (type == 3) {
            imageView.setImageResource(R.drawable.food_left_red);
        } else {
            imageView.setImageResource(R.drawable.food_left_green);
        }
    }

    /**
     * This adapter shares its attribute with bindBodyFatText, and data binding picks between them
     * by the bound value's type. Alpha is 0.3 when the text is empty or the input is flagged as a
     * hint, and 1 otherwise. Null or empty text is shown as "0.0". For example, a hint input with
     * text "21.5" shows a dimmed "21.5".
     */
    @BindingAdapter("android:bodyFatNumber")
    public static void bindBodyFatNumber(TextView textView, InputBodyFatDialog.BodyFatInput bodyFatInput) {
        if (textView == null) return;
        if (bodyFatInput == null) {
            return;
        }
        boolean hint = bodyFatInput.isHint;
        String text = bodyFatInput.text;
        boolean isNone = text == null || text.equals("");
        textView.setAlpha(isNone || hint ? 0.3f : 1f);
        text = bodyFatInput.text;
        textView.setText(text == null || text.equals("") ? "0.0" : bodyFatInput.text);
    }

    /**
     * String.valueOf on a Float always gives at least one decimal, so 20f appears as the hint
     * "20.0".
     */
    @BindingAdapter("android:bodyFatHintNumber")
    public static void bindBodyFatHint(TextView textView, Float number) {
        if (textView == null || number == null) return;
        textView.setHint(String.valueOf(number));
    }

    /**
     * The String form of the same attribute: an empty string dims the view to 0.3 and shows "0.0",
     * while a null string leaves the view untouched.
     */
    @BindingAdapter("android:bodyFatNumber")
    public static void bindBodyFatText(TextView textView, String number) {
        if (textView == null || number == null) return;
        textView.setAlpha(number.equals("") ? 0.3f : 1f);
        textView.setText(number.equals("") ? "0.0" : number);
    }

    @BindingAdapter("android:dateShowByToday")
    public static void bindDateToday(TextView textView, Integer dateZeoUnix) {
        if (textView == null || dateZeoUnix == null) return;
        // Zero or a negative value counts as no date. It is replaced with the start of the current
        // day from DateUtils before the labelled date is formatted.
        if (dateZeoUnix <= 0) {
            dateZeoUnix = DateUtils.getDayStartUnix(System.currentTimeMillis());
        }
        textView.setText(DateUtils.formatDateWithLabel(textView.getContext(), dateZeoUnix));
    }

    @BindingAdapter("android:floatRemoveZeroText")
    public static void bindTrimmedFloat(TextView textView, Float value) {
        if (value == null || textView == null) {
            return;
        }
        // "###.##" keeps at most two decimals and drops trailing zeros. So 65.50 shows "65.5",
        // 65.0 shows "65" and 65.456 shows "65.46". DecimalFormat rounds HALF_EVEN by default.
        DecimalFormat df = new DecimalFormat("###.##");
        textView.setText(df.format(value));
    }

    /**
     * Types 1, 2 and 0 each get their own fixed prompt text, and any other value gets a general
     * prompt. Unlike most adapters here, there is no null check on the view.
     */
    @BindingAdapter("android:infoType")
    public static void bindInfoHint(TextView textView, int type) {
        if (type == 1) {
            textView.setText("点击填写您的身高信息");
        } else if (type == 2) {
            textView.setText("点击填写您的性别信息");
        } else if (type == 0) {
            textView.setText("点击填写您的年龄信息");
        } else {
            textView.setText("点击完善全部个人信息");
        }
    }

    @BindingAdapter(value = {"android:numberTypeface"})
    public static void bindNumberTypeface(TextView textView, Boolean type) {
        // Any non-null Boolean, true or false, applies the number typeface from FontUtil. Only
        // null skips it.
        if (textView == null || type == null) return;
        textView.setTypeface(FontUtil.getNumberTypeface(textView.getContext()));
    }

    @BindingAdapter(value = {"android:themeSkinBackground"})
    public static void bindSkinBackground(TextView textView, SkinBean skinBean) {
        if (textView == null || skinBean == null) return;

        // On API 21 and above, the background is tinted with a two-color state list built from a
        // darker shade and the plain skin color. Older versions get a flat background color with
        // no second shade.
        if (Build.VERSION.SDK_INT >= 21) {
            // pressed state uses a darker shade of the skin color
            ColorUtils.HslColor hslColor = ColorUtils.rgbToHsl(new ColorUtils.RgbColor(skinBean.getSkinColor()));
            // Subtracts 20 from the HSL lightness before converting back to RGB, so a lightness of
            // 60 becomes 40.
            hslColor.setLightness(hslColor.getLightness() - 20f);
            ColorUtils.RgbColor rgbColor = ColorUtils.hslToRgb(hslColor);
            textView.setBackgroundTintList(ColorStateUtils.createColorStateList(
                    Color.rgb(rgbColor.getRed(), rgbColor.getGreen(), rgbColor.getBlue()),
                    skinBean.getSkinColor()));
        } else {
            textView.setBackgroundColor(skinBean.getSkinColor());
        }
    }

    /**
     * Two adapters share the themeSkin attribute, chosen by view type. On an ImageView the skin
     * color becomes a color filter over the drawable; on a TextView (below) it becomes the text
     * color.
     */
    @BindingAdapter(value = {"android:themeSkin"})
    public static void bindSkinTint(ImageView imageView, SkinBean skinBean) {
        if (imageView == null || skinBean == null) return;
        imageView.setColorFilter(skinBean.getSkinColor());
    }

    @BindingAdapter(value = {"android:themeSkin"})
    public static void bindSkinTextColor(TextView textView, SkinBean skinBean) {
        if (textView == null || skinBean == null) return;
        textView.setTextColor(skinBean.getSkinColor());
    }

    @BindingAdapter(value = {"android:viewDes"})
    public static void bindBmiDescription(TextView textView, float bmi) {
        if (textView == null) return;
        // The bands are: below 18.5, then 18.5 up to but not including 24, then 24 up to but not
        // including 28, then everything else. So 24.0 lands in the third band. NaN fails every
        // comparison and falls into the last band.
        if (bmi < 18.5f) {
            textView.setText(textView.getContext().getResources().getString(R.string.bmi_thinnish_des));
        } else if (bmi >= 18.5f && bmi < 24f) {
            textView.setText(textView.getContext().getResources().getString(R.string.bmi_ideal_des));
        } else if (bmi >= 24f && bmi < 28f) {
            textView.setText(textView.getContext().getResources().getString(R.string.bmi_chubby_des));
        } else {
            textView.setText(textView.getContext().getResources().getString(R.string.bmi_fat_des));
        }
    }

    /**
     * Uses the same BMI bands as bindBmiDescription. Each band sets one opaque ARGB color as the
     * layout's solid fill; for example, a BMI of 17 gets the first color.
     */
    @BindingAdapter(value = {"android:viewSolidColor"})
    public static void bindBmiSolidColor(RoundFrameLayout roundFrameLayout, float bmi) {
        if (roundFrameLayout == null) return;
        if (bmi < 18.5f) {
            roundFrameLayout.setSolidColor(0xFF90DB61);
        } else if (bmi >= 18.5f && bmi < 24f) {
            roundFrameLayout.setSolidColor(0xFF4FCC80);
        } else if (bmi >= 24f && bmi < 28f) {
            roundFrameLayout.setSolidColor(0xFFF2D143);
        } else {
            roundFrameLayout.setSolidColor(0xFFEF5021);
        }
    }

    /**
     * Uses the same bands again, this time choosing a tip string resource for each band.
     */
    @BindingAdapter(value = {"android:viewSuggestion"})
    public static void bindBmiSuggestion(TextView textView, float bmi) {
        if (textView == null) return;
        if (bmi < 18.5f) {
            textView.setText(textView.getContext().getResources().getString(R.string.bmi_thinnish_tip));
        } else if (bmi >= 18.5f && bmi < 24f) {
            textView.setText(textView.getContext().getResources().getString(R.string.bmi_ideal_tip));
        } else if (bmi >= 24f && bmi < 28f) {
            textView.setText(textView.getContext().getResources().getString(R.string.bmi_chubby_tip));
        } else {
            textView.setText(textView.getContext().getResources().getString(R.string.bmi_fat_tip));
        }
    }

    /**
     * Uses the same bands, but the label text is written in the source rather than read from
     * resources, so it is not localized through strings.xml.
     */
    @BindingAdapter(value = {"android:viewText"})
    public static void bindBmiLabel(TextView textView, float bmi) {
        if (textView == null) return;
        if (bmi < 18.5f) {
            textView.setText("偏瘦");
        } else if (bmi >= 18.5f && bmi < 24f) {
            textView.setText("理想");
        } else if (bmi >= 24f && bmi < 28f) {
            textView.setText("偏胖");
        } else {
            textView.setText("肥胖");
        }
    }
}
