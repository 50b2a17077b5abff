package com.calmedor.weightrecord.ui.sign;

import com.yalantis.ucrop.UCropActivity;

/**
 * The app's crop screen for meal, exercise and weight photos: callers build uCrop's intent and
 * point it at this class (setClass), so the screen is declared under the app's own name.
 */
public class MyCropActivity extends UCropActivity {
}
