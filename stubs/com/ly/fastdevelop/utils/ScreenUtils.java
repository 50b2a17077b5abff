// Stand-in for com.ly.fastdevelop.utils.ScreenUtils (private FastDevelop library): dp to pixel conversion.
package com.ly.fastdevelop.utils;

import android.content.Context;

public class ScreenUtils {

    public static int dp2px(Context context, float dp) {
        return DensityUtil.dp2px(context, dp);
    }
}
