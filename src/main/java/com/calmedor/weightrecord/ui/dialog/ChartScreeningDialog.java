/*
 * Dialog fragment that lists screening options from its arguments in a RecyclerView and lets one
 * be chosen. onCreateView reads the item list and the orientation flag, docks the window at the
 * end or the bottom, and attaches ItemAdapter with the current skin colour. ItemAdapter draws
 * heading rows bold and unclickable. A tap on any other row clears every item's select flag, sets
 * it on the tapped item, redraws the list and reports the position and the item. The selection
 * state lives in the ChartScreeningItem objects themselves.
 */
package com.calmedor.weightrecord.ui.dialog;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.ui.skin.SkinManager;

import java.util.ArrayList;

/**
 * Chooses how the weight list/chart reduces a day: a list of ChartScreeningItems from the
 * arguments ("mChartScreeningItems"; "isHorizontal" for the landscape chart, shown on the right
 * instead of at the bottom). Item types 1 and 2 are section headings; 3 (a preset with its
 * lineType) and 4 (a tag) can be chosen, which marks the row and tells the listener.
 */
public class ChartScreeningDialog extends DialogFragment {
    private OnScreeningItemSelectedListener listener;
    /**
     * Starts empty so the adapter still works with no arguments; it is replaced by the argument
     * list when one is present.
     */
    private ArrayList<ChartScreeningItem> items = new ArrayList<>();

    public void setOnScreeningItemSelectedListener(OnScreeningItemSelectedListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Requested before the inflated view becomes the dialog content, as window features must
        // be.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_chart_screening, container, false);
        Bundle args = getArguments();
        boolean horizontal = false;
        if (args != null) {
            // A missing list key keeps the empty list. A missing isHorizontal means the dialog is
            // placed at the bottom.
            ArrayList<ChartScreeningItem> list = args.getParcelableArrayList("mChartScreeningItems");
            if (list != null) {
                items = list;
            }
            horizontal = args.getBoolean("isHorizontal", false);
        }
        getDialog().getWindow().setGravity(horizontal ? Gravity.END : Gravity.BOTTOM);
        RecyclerView recyclerView = view.findViewById(R.id.rv_chart_screening);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The skin colour is read once here; rows selected later use the colour captured when the
        // adapter was created.
        recyclerView.setAdapter(new ItemAdapter(SkinManager.getInstance(getContext()).getCurrentSkin().getSkinColor()));
        return view;
    }

    private class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int selectColor;

        ItemAdapter(int selectColor) {
            this.selectColor = selectColor;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chart_screening, parent, false);
            // Uses an anonymous subclass because RecyclerView.ViewHolder is abstract. Row views
            // are looked up by id at bind time rather than cached.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ChartScreeningItem item = items.get(position);
            TextView nameTv = holder.itemView.findViewById(R.id.tv_chart_screening_name);
            nameTv.setText(item.getShowName());
            // Types 1 and 2 count as headings: they are drawn bold and get a null click listener.
            // Every other type is clickable.
            boolean heading = item.getItemType() == 1 || item.getItemType() == 2;
            nameTv.setTypeface(heading ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            // Selected rows take the skin colour and show the check icon; other rows use the fixed
            // colour and hide the icon.
            nameTv.setTextColor(item.isSelect() ? selectColor : 0xff333333);
            holder.itemView.findViewById(R.id.iv_chart_screening_check).setVisibility(item.isSelect() ? View.VISIBLE : View.GONE);
            // Heading rows need the explicit null because holders are recycled: a holder reused
            // from a clickable row would otherwise keep its old listener.
            holder.itemView.setOnClickListener(heading ? null : v -> {
                // The position is read at click time, so it stays current if rows have moved since
                // binding. The item, by contrast, is the one captured at bind time.
                int index = holder.getAdapterPosition();
                // Single choice: every item is cleared first, headings included, so at most one
                // item stays selected.
                for (ChartScreeningItem each : items) {
                    each.setSelect(false);
                }
                item.setSelect(true);
                // Refreshes the whole list because both the previously selected row and the new
                // one change appearance.
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onItemSelected(index, item);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    public interface OnScreeningItemSelectedListener {
        void onItemSelected(int position, ChartScreeningItem mChartScreeningItem);
    }

    /**
     * Parcelable so that a list of items can travel in the arguments bundle.
     */
    public static class ChartScreeningItem implements Parcelable {
        private int itemType;
        private String showName;
        private int lineType;
        private boolean select;
        private String tagName;

        public ChartScreeningItem() {
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them; select travels as a byte,
         * with 1 for true. Changing the order on one side without the other would misread every
         * field after the change.
         */
        protected ChartScreeningItem(Parcel in) {
            itemType = in.readInt();
            showName = in.readString();
            lineType = in.readInt();
            select = in.readByte() != 0;
            tagName = in.readString();
        }

        public static final Creator<ChartScreeningItem> CREATOR = new Creator<ChartScreeningItem>() {
            @Override
            public ChartScreeningItem createFromParcel(Parcel in) {
                return new ChartScreeningItem(in);
            }

            @Override
            public ChartScreeningItem[] newArray(int size) {
                return new ChartScreeningItem[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(itemType);
            dest.writeString(showName);
            dest.writeInt(lineType);
            dest.writeByte((byte) (select ? 1 : 0));
            dest.writeString(tagName);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public int getItemType() {
            return itemType;
        }

        public void setItemType(int itemType) {
            this.itemType = itemType;
        }

        public String getShowName() {
            return showName;
        }

        public void setShowName(String showName) {
            this.showName = showName;
        }

        public int getLineType() {
            return lineType;
        }

        public void setLineType(int lineType) {
            this.lineType = lineType;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public String getTagName() {
            return tagName;
        }

        public void setTagName(String tagName) {
            this.tagName = tagName;
        }
    }
}
