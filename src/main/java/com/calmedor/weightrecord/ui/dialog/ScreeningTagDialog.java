/*
 * Shows a three-column grid of weight tags used as filters, with a reset item after the last tag
 * and an explanatory footer, inside a fragment that hides itself when its background is tapped.
 * loadTags fetches tags on an IO thread and stores them on the main thread. refreshTagList, called
 * from initView, turns the stored list into adapter items, so the grid shows tags only if the load
 * finished before initView ran. The previous selection is carried into each new adapter and
 * cleared once its name no longer appears among the tags.
 */
package com.calmedor.weightrecord.ui.dialog;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ly.fastdevelop.utils.DensityUtil;
import com.calmedor.weightrecord.MainApplication;
import com.calmedor.weightrecord.basemvp.BaseMVPFragment;
import com.calmedor.weightrecord.basemvp.BasePresenter;
import com.calmedor.weightrecord.db.WeightTag;
import com.calmedor.weightrecord.diet.WeightTagRepository;
import com.calmedor.weightrecord.ui.adapter.ScreeningTagAdapter;
import com.xindear.lite.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Description  : 标签类型筛选Dialog.</p>
 * 标签筛选
 */
public class ScreeningTagDialog extends BaseMVPFragment {

    @BindView(R.id.bg_view)
    View bgView;
    @BindView(com.calmedor.weightrecord.R.id.tag_screening_rv)
    RecyclerView tagScreeningRv;
    View placeholderView;

    private ScreeningTagAdapter tagAdapter;

    private ScreeningTagAdapter.OnTagSelectListener tagSelectListener;
    /**
     * The last selection, passed into every new adapter; it is matched to tags by name, not by id.
     */
    private ScreeningTagAdapter.ScreeningTag selectedTag;

    private List<WeightTag> weightTags;

    /**
     * There is no presenter; data comes straight from the repository in loadTags.
     */
    @Override
    public BasePresenter createPresenter() {
        return null;
    }


    @Override
    public String getFragmentTag() {
        return "ScreeningTagDialog";
    }

    @Override
    public void initView() {
        // Three spans per row; TopSpacingDecoration relies on this count to find the first row.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false);
        tagScreeningRv.setLayoutManager(layoutManager);
        //设置间距
        tagScreeningRv.addItemDecoration(new TopSpacingDecoration(getContext()));
        refreshTagList();
    }

    @Override
    public int getLayoutId() {
        return com.calmedor.weightrecord.R.layout.dialog_screening_tag;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    private void refreshTagList() {
        // Without a loaded list nothing is built, and the grid stays without an adapter.
        if (weightTags == null) {
            return;
        }

        int tagSize = weightTags.size();
        List<ScreeningTagAdapter.ScreeningTag> tagList = new ArrayList<>();
        // Starts true only for an active selection, and turns false once a tag with the same name
        // is found. With A selected, tags [A, B] keep it, while tags [B, C] clear it.
        boolean needRemove = false;
        if (selectedTag != null && selectedTag.selected) {
            needRemove = true;
        }
        for (int i = 0; i < tagSize; i++) {
            WeightTag weightTag = weightTags.get(i);
            ScreeningTagAdapter.ScreeningTag tag = new ScreeningTagAdapter.ScreeningTag();
            tag.setTagId(weightTag.getTagId());
            tag.setTagName(weightTag.getTagName());
            // Type 1 marks an ordinary tag; the reset entry uses type 2.
            tag.setItemType(1);
            if (selectedTag != null) {
                if (selectedTag.getTagName().equals(weightTag.getTagName())) {
                    tag.setSelected(selectedTag.selected);
                    needRemove = false;
                }
            }
            tagList.add(tag);
            // Adding the reset entry on the last pass puts it after every tag, so an empty list
            // gets neither tags nor a reset entry.
            if (i == tagSize - 1) {
                //追加重置按钮
                ScreeningTagAdapter.ScreeningTag tag2 = new ScreeningTagAdapter.ScreeningTag();
                tag2.setTagId(0);
                tag2.setTagName("重置");
                tag2.setItemType(2);
                tagList.add(tag2);
            }
        }
        //选中的标签已不在列表中时 清空内存中的标签
        if (needRemove) {
            selectedTag = null;
        }
        // A new adapter is created on each refresh, and it receives the listener and the surviving
        // selection.
        tagAdapter = new ScreeningTagAdapter(com.calmedor.weightrecord.R.layout.item_screening_tag, tagList, selectedTag);
        tagAdapter.setOnTagSelectListener(tagSelectListener);
        // The adapter and footer are attached only while the RecyclerView is bound.
        if (tagScreeningRv != null) {
            tagScreeningRv.setAdapter(tagAdapter);
            TextView footView = new TextView(getActivity());
            footView.setTextColor(0xffaeb2b8);
            footView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the footer spans the full width and
            // fits its text in height.
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(-1, -2);
            lp.topMargin = DensityUtil.dp2px(MainApplication.mContext, 5);
            lp.leftMargin = DensityUtil.dp2px(MainApplication.mContext, 10);
            lp.rightMargin = DensityUtil.dp2px(MainApplication.mContext, 10);
            lp.bottomMargin = DensityUtil.dp2px(MainApplication.mContext, 15);
            footView.setLayoutParams(lp);
            footView.setText("选中标签可筛选出对应的体重数据进行对比查看。若当天同一标签下有多条体重，则显示时间最晚的一条。");
            tagAdapter.addFooterView(footView);
        }
    }


    public void loadTags() {
        WeightTagRepository weightTagRepository = new WeightTagRepository();
        // onNext only stores the list and does not rebuild the grid; errors are ignored, leaving
        // the earlier list in place.
        weightTagRepository
            .getTags()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new DisposableObserver<List<WeightTag>>() {

                @Override
                public void onNext(List<WeightTag> weightTags) {
                    ScreeningTagDialog.this.weightTags = weightTags;
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            });

    }


    public void setOnTagSelectListener(ScreeningTagAdapter.OnTagSelectListener mOnTagSelectListener) {
        this.tagSelectListener = mOnTagSelectListener;
    }


    /**
     * Hides the fragment instead of removing it, so the stored tags and selection stay in memory.
     * commitAllowingStateLoss lets this run even after the activity has saved its state.
     */
    public void dismiss() {
        if (getActivity() == null) {
            return;
        }
        getActivity().getSupportFragmentManager().beginTransaction()
            .hide(this).commitAllowingStateLoss();
    }

    @OnClick(R.id.bg_view)
    public void onViewClicked() {
        dismiss();
    }

    /**
     * 设置item之间间距的ItemDecoration
     */
    public static class TopSpacingDecoration extends RecyclerView.ItemDecoration {
        private int rowSpacing;
        private int headerSpacing;

        public TopSpacingDecoration(Context context) {
            rowSpacing = DensityUtil.dp2px(context, 15);
            headerSpacing = DensityUtil.dp2px(context, 20);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Positions 0 to 2 fill the first row of the three-column grid and get no offset;
            // every later item gets rowSpacing above it, which produces the gaps between rows.
            if (parent.getChildLayoutPosition(view) >= 3) {
                outRect.set(0, rowSpacing, 0, 0);
            } else {
                outRect.set(0, 0, 0, 0);
            }
        }
    }
}
