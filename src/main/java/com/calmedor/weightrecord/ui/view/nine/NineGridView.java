/*
 * Shows a list of URL strings as a grid of at most nine square cells. rebuild throws away all
 * cells and inflates new ones through NineGridAdapter, then asks for layout. onMeasure sizes each
 * cell to a third of the width less the gaps, and onLayout places the cells row by row. The list
 * reference passed to setUrlList is the state shared with the caller: the grid reads it again on
 * each rebuild, so edits made by the caller appear only after one of the rebuilding calls.
 */
package com.calmedor.weightrecord.ui.view.nine;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.common.EventModels;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Up to nine square cells in rows of three: the photos of a record and, last, the add-photo
 * cell ("res:///ID"). The URL list is kept, not copied: the screen edits it and then calls
 * removeItem/removeImage to redraw. Tapping the add cell calls the AddPhotoListener; tapping a
 * photo's delete mark posts EventModels.PositionEvent(position), which the screen handles.
 */
public class NineGridView extends ViewGroup {

    public interface AddPhotoListener {
        void onAddPhoto();
    }

    /**
     * Entries past the ninth are never shown, and that includes an add cell if it sits tenth or
     * later in the list.
     */
    private static final int MAX = 9;
    private static final int COLUMNS = 3;

    private final int spacing;
    private List<String> urls = new ArrayList<>();
    private boolean showTitle;
    private AddPhotoListener addPhotoListener;

    public NineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The gap between cells is 6dp, truncated: at density 3 it is 18 px.
        spacing = (int) (6 * getResources().getDisplayMetrics().density);
    }

    public void setIsShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
        rebuild();
    }

    public void setUrlList(ArrayList<String> urls) {
        this.urls = urls == null ? new ArrayList<String>() : urls;
        rebuild();
    }

    public void setOnCLickAddPhoto(AddPhotoListener listener) {
        this.addPhotoListener = listener;
    }

    /** Redraws after the screen removed the URL at position from the list. */
    public void removeItem(int position) {
        // position is not used here, because rebuild reads the whole list and the caller must
        // already have taken that entry out.
        rebuild();
    }

    public void removeImage(int position) {
        removeItem(position);
    }

    protected String getAddTitle() {
        return getResources().getString(R.string.views_add_photo);
    }

    private void rebuild() {
        // Old cells and their click listeners are dropped, so each rebuild sets up listeners only
        // for the current list.
        removeAllViews();
        List<NineGridAdapter.PhotoGridData> items = NineGridAdapter.toItems(urls, getAddTitle());
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < items.size() && i < MAX; i++) {
            // The index captured here is the one posted on delete, and it stays valid because
            // every removal goes through a full rebuild.
            final int position = i;
            final NineGridAdapter.PhotoGridData item = items.get(i);
            View cell = inflater.inflate(R.layout.views_nine_grid_item, this, false);
            NineGridAdapter.bind(cell, item, showTitle);
            if (item.isAddItem()) {
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (addPhotoListener != null) {
                            addPhotoListener.onAddPhoto();
                        }
                    }
                });
            } else {
                cell.findViewById(R.id.nine_grid_delete).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(new EventModels.PositionEvent(position));
                    }
                });
            }
            addView(cell);
        }
        // Needed because the number of rows, and so the height, may have changed.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Example: width 1080 with no padding and an 18 px gap gives (1080 - 36) / 3 = 348 px per
        // cell.
        int cell = (width - getPaddingLeft() - getPaddingRight() - spacing * (COLUMNS - 1)) / COLUMNS;
        int spec = MeasureSpec.makeMeasureSpec(Math.max(0, cell), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(spec, spec);
        }
        // Rows round up, so four cells take two rows and a height of 2 * 348 + 18 = 714 px.
        int rows = (getChildCount() + COLUMNS - 1) / COLUMNS;
        int height = rows == 0 ? 0 : rows * cell + (rows - 1) * spacing;
        setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int size = child.getMeasuredWidth();
            // Example for i = 4 with 348 px cells and an 18 px gap: column 1 and row 1, so left =
            // top = 366 px plus padding.
            int left = getPaddingLeft() + (i % COLUMNS) * (size + spacing);
            int top = getPaddingTop() + (i / COLUMNS) * (size + spacing);
            child.layout(left, top, left + size, top + size);
        }
    }
}
