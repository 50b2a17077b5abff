package com.calmedor.weightrecord.basemvp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.calmedor.weightrecord.db.ChangeListenerManager;
import com.calmedor.weightrecord.db.WeightChart;

import java.util.Date;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the MVP fragments: creates the presenter, inflates getLayoutId(), binds the @BindView
 * fields (the committed *_ViewBinding class) and then runs the set-up hooks in order: initView,
 * initData, initAfterCreate, initCoverTouch. While it exists it listens to ChangeListenerManager:
 * the change hooks are called when the weight, target, unit or skin changes; fragments that show
 * them override them.
 */
public abstract class BaseMVPFragment<P extends BasePresenter> extends Fragment implements ChangeListenerManager.ChangeListener {

    protected P mPresenter;
    private Unbinder unbinder;

    public abstract int getLayoutId();

    public abstract P createPresenter();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = createPresenter();
        ChangeListenerManager.getInstance().addListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        initView();
        initData();
        initAfterCreate();
        initCoverTouch();
    }

    public void initView() {
    }

    public void initData() {
    }

    public void initAfterCreate() {
    }

    public void initCoverTouch() {
    }

    /**
     * The fragment's name; the other title names return it unless a fragment overrides them.
     */
    public String getTitle() {
        return getClass().getSimpleName();
    }

    public String getPageName() {
        return getTitle();
    }

    public String getPageTitle() {
        return getTitle();
    }

    public String getTitleText() {
        return getTitle();
    }

    public String getFragmentTag() {
        return getTitle();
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
    public void onDestroy() {
        ChangeListenerManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroyView();
    }
}
