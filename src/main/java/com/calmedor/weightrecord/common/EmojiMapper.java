package com.calmedor.weightrecord.common;

import com.calmedor.weightrecord.R;

/**
 * The emoji of a day of the home week bars from its emoji type (RectBean.MainRectItemData, set by
 * HomePresenter): 1 the weight moved away from the goal, 2 toward it, anything else no change.
 */
public class EmojiMapper {

    public static int getEmojiRes(int emojiType) {
        switch (emojiType) {
            case 1:
                return R.drawable.emoji_away_from_goal;
            case 2:
                return R.drawable.emoji_toward_goal;
            default:
                return R.drawable.emoji_no_change;
        }
    }
}
