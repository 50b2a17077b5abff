package com.calmedor.weightrecord.ui.base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Root of the app's activities: AppCompat, so every screen has the support fragment manager and
 * the AppCompat theme the dialogs and fragments need.
 */
public class YunmaiBaseActivity extends AppCompatActivity {
}
