package com.calmedor.weightrecord.util;

import com.calmedor.weightrecord.R;

/**
 * Names, colours and icons of the record kinds on the home card pager's tabs: 1000 weight, 3002
 * girth, exercise cards (2001-2005), every other card type a meal. A tab shows the kind's marker;
 * the selected tab a ringed marker on a light background of the kind's colour.
 */
public class SignTypeResUtil {

    private static final int WEIGHT = 0;
    private static final int DIET = 1;
    private static final int EXERCISE = 2;
    private static final int GIRTH = 3;

    private static int kindOf(int type) {
        if (type == 1000) {
            return WEIGHT;
        }
        if (type == 3002) {
            return GIRTH;
        }
        return CardTypeHelper.CardTypeChecker.isExerciseType(type) ? EXERCISE : DIET;
    }

    /** The record's name: 体重, 体围, or the card's meal or exercise name. */
    public static String getTypeName(int type) {
        switch (kindOf(type)) {
            case WEIGHT:
                return "体重";
            case GIRTH:
                return "体围";
            default:
                return CardTypeHelper.CardTypeChecker.getCardName(type);
        }
    }

    public static int getTypeColor(int type) {
        return new int[]{R.color.sign_type_weight, R.color.sign_type_diet, R.color.sign_type_exercise, R.color.sign_type_girth}[kindOf(type)];
    }

    public static int getNormalIcon(int type) {
        return new int[]{R.drawable.ic_sign_card_marker_weight, R.drawable.ic_sign_card_marker_diet,
                R.drawable.ic_sign_card_marker_exercise, R.drawable.ic_sign_card_marker_body_girth}[kindOf(type)];
    }

    public static int getSelectedIcon(int type) {
        return new int[]{R.drawable.ic_sign_type_selected_weight, R.drawable.ic_sign_type_selected_diet,
                R.drawable.ic_sign_type_selected_exercise, R.drawable.ic_sign_type_selected_girth}[kindOf(type)];
    }

    public static int getSelectedBackground(int type) {
        return new int[]{R.drawable.bg_sign_type_selected_weight, R.drawable.bg_sign_type_selected_diet,
                R.drawable.bg_sign_type_selected_exercise, R.drawable.bg_sign_type_selected_girth}[kindOf(type)];
    }
}
