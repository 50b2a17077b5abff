package com.calmedor.weightrecord.ui.sign;

import android.content.Context;

/**
 * The home card pager's helper for acting on its records; the pager opens its edit popup only
 * once it holds one (it is made with the pager's context).
 */
public class SignCardHelper {
    private final Context context;

    public SignCardHelper(Context context) {
        this.context = context;
    }
}
