/*
 * Shows a list of weight tags and reports taps. setTags copies the given tags, and setSelectedTag
 * decides which row is drawn as selected. onBindViewHolder compares each tag with the selected one
 * and passes a tap, with its current position, to the listener.
 */
package com.calmedor.weightrecord.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.tracker.Tracker;
import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.db.WeightTag;
import com.calmedor.weightrecord.ui.callback.WeightTagSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The tag list of WeightLabelDialog: every tag, the selected one marked (matched by type plus
 * name, the key the tag repository stores tags by); a tap reports the tag to the listener. Rows
 * are item_manager_tag, held as in ManagerTagAdapter.
 */
public class WeightTagAdapter extends RecyclerView.Adapter<ManagerTagAdapter.TagHolder> {
    private final List<WeightTag> tags = new ArrayList<>();
    private WeightTag selectedTag;
    private WeightTagSelectListener listener;

    public void setTags(List<WeightTag> weightTags) {
        // Replaces the whole list with a copy, or empties it when given null. It does not notify
        // the list itself.
        tags.clear();
        if (weightTags != null) {
            tags.addAll(weightTags);
        }
    }

    public void setSelectedTag(WeightTag selectedTag) {
        this.selectedTag = selectedTag;
    }

    public void setListener(WeightTagSelectListener listener) {
        this.listener = listener;
    }

    private boolean isSelected(WeightTag tag) {
        // A tag with a null name is never selected, even when the selected tag's name is also
        // null.
        return selectedTag != null && selectedTag.getType() == tag.getType()
                && tag.getTagName() != null && tag.getTagName().equals(selectedTag.getTagName());
    }

    @NonNull
    @Override
    public ManagerTagAdapter.TagHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ManagerTagAdapter.TagHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_manager_tag, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ManagerTagAdapter.TagHolder holder, int position) {
        WeightTag tag = tags.get(position);
        holder.nameTv.setText(tag.getTagName());
        boolean selected = isSelected(tag);
        holder.nameTv.setSelected(selected);
        // Selected tags are dark grey (0xff333333) and all others light grey (0xff999999).
        holder.nameTv.setTextColor(selected ? 0xff333333 : 0xff999999);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                if (listener != null) {
                    // Nothing changes here on a tap; marking the tagged row is left to
                    // setSelectedTag.
                    listener.onTagSelected(tag, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }
}
