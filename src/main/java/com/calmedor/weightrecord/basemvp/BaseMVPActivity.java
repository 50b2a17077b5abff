package com.calmedor.weightrecord.basemvp;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.calmedor.weightrecord.db.ChangeListenerManager;
import com.calmedor.weightrecord.db.WeightChart;
import com.gyf.immersionbar.ImmersionBar;

import java.util.Date;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the MVP screens: creates the presenter, sets the layout of getLayoutId() and binds the
 * screen's @BindView fields (its committed *_ViewBinding class). A layout id of 0 sets nothing, for
 * screens that set their content themselves (justSetContentView).
 * It listens to ChangeListenerManager while it exists: the change hooks (weight, target, unit,
 * skin) are called when that data changes; screens that show it override them.
 */
public abstract class BaseMVPActivity<P extends BasePresenter> extends YmBasicActivity implements ChangeListenerManager.ChangeListener {

    protected P mPresenter;
    /**
     * Whether the screen, recreated after the process was killed, should send the user back
     * through the app's start; the photo sign screens set false before super.onCreate as they
     * restore their card from the intent. Nothing here restarts the app.
     */
    protected boolean needRestartApp = true;
    private Unbinder unbinder;

    public abstract int getLayoutId();

    public abstract P createPresenter();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = createPresenter();
        ChangeListenerManager.getInstance().addListener(this);
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            setContentView(layoutId);
            unbinder = ButterKnife.bind(this);
        }
    }

    /**
     * Makes sure the screen has its presenter: creates it when onCreate has not (yet).
     */
    protected void initPresenter() {
        if (mPresenter == null) {
            mPresenter = createPresenter();
        }
    }

    /**
     * Sets the layout without binding views, for screens that bind once their content is complete.
     */
    public void justSetContentView(int layoutId) {
        setContentView(layoutId);
    }

    /**
     * Content drawn under a transparent status bar with dark status icons.
     */
    public void initWindow() {
        ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(true).init();
    }

    /**
     * White status bar with dark icons; the content starts below it.
     */
    protected void initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(true).statusBarColorInt(Color.WHITE).fitsSystemWindows(true).init();
    }

    protected void initStatusBar() {
        initImmersionBar();
    }

    public void hiddenKeyBoard() {
        View focus = getCurrentFocus();
        View view = focus != null ? focus : getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    public void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void changeWeight(float weight, Date date, WeightChart weightChart) {
    }

    @Override
    public void changeTarget(float target) {
    }

    @Override
    public void changeUint(int unit) {
    }

    @Override
    public void changeMainBackground() {
    }

    @Override
    protected void onDestroy() {
        ChangeListenerManager.getInstance().removeListener(this);
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroy();
    }
}
