package com.calmedor.weightrecord.ui.view.nine;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calmedor.weightrecord.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a NineGridView's URL list into cells. A URL "res:///ID" is the add-photo cell: it
 * shows drawable ID (the add icon) and, when titles are on, its title; any other URL is a photo
 * loaded by Glide, with a delete mark.
 */
public class NineGridAdapter {

    public static final String RES_PREFIX = "res:///";

    /** One cell: its URL and, for the add cell, its title. */
    public static class PhotoGridData {
        private String url;
        private String title;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public boolean isAddItem() {
            return url != null && url.startsWith(RES_PREFIX);
        }
    }

    static List<PhotoGridData> toItems(List<String> urls, String addTitle) {
        List<PhotoGridData> items = new ArrayList<>();
        for (String url : urls) {
            PhotoGridData item = new PhotoGridData();
            item.setUrl(url);
            if (item.isAddItem()) {
                item.setTitle(addTitle);
            }
            items.add(item);
        }
        return items;
    }

    /** Fills a cell inflated from views_nine_grid_item. */
    static void bind(View cell, PhotoGridData item, boolean showTitle) {
        ImageView image = cell.findViewById(R.id.nine_grid_image);
        TextView title = cell.findViewById(R.id.nine_grid_title);
        View delete = cell.findViewById(R.id.nine_grid_delete);
        if (item.isAddItem()) {
            image.setScaleType(ImageView.ScaleType.CENTER);
            try {
                image.setImageResource(Integer.parseInt(item.getUrl().substring(RES_PREFIX.length())));
            } catch (NumberFormatException | Resources.NotFoundException e) {
                image.setImageResource(R.drawable.views_ic_add_photo);
            }
            title.setText(item.getTitle());
            title.setVisibility(showTitle ? View.VISIBLE : View.GONE);
            delete.setVisibility(View.GONE);
        } else {
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(image).load(item.getUrl()).into(image);
            title.setVisibility(View.GONE);
            delete.setVisibility(View.VISIBLE);
        }
    }
}
