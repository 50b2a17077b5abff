/*
 * Keeps the full tag list and the chosen subset for the tag management screen, both kept in the
 * adapter's own lists. setTags rebuilds both lists, putting the chosen tags first and dropping
 * duplicates. indexOf matches by type and name, so the chosen state survives even when a different
 * object stands for the same tag. Tapping a row toggles its tag in the chosen list, and the screen
 * reads the result through getChosen.
 */
package com.calmedor.weightrecord.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.db.WeightTag;

import java.util.ArrayList;
import java.util.List;

/**
 * The tag management list (AddLabelActivity): every tag, a tap chooses or unchooses it. Chosen
 * tags are matched by type plus name, the key the tag repository stores them by.
 */
public class ManagerTagAdapter extends RecyclerView.Adapter<ManagerTagAdapter.TagHolder> {
    /**
     * The shown rows, with at most one entry per type-and-name key when filled through setTags.
     */
    private final List<WeightTag> tags = new ArrayList<>();
    /**
     * Kept in the order the tags were chosen, which can differ from the order they are shown in.
     */
    private final ArrayList<WeightTag> chosen = new ArrayList<>();
    /**
     * The text colour for chosen rows; unchosen rows use a fixed grey.
     */
    private int chosenColor;

    public ManagerTagAdapter(int chosenColor) {
        this.chosenColor = chosenColor;
    }

    public void setTags(List<WeightTag> allTags, List<WeightTag> chosenTags) {
        tags.clear();
        chosen.clear();
        if (chosenTags != null) {
            // The chosen tags are added first, so they head the list. Example: with chosen {B} and
            // all tags {A, B}, the rows are B, A.
            chosen.addAll(chosenTags);
            for (WeightTag tag : chosenTags) {
                addIfMissing(tag);
            }
        }
        if (allTags != null) {
            for (WeightTag tag : allTags) {
                addIfMissing(tag);
            }
        }
        notifyDataSetChanged();
    }

    private void addIfMissing(WeightTag tag) {
        // Skips a tag whose type and name already appear, so a tag that is both chosen and in the
        // full list is shown once.
        if (indexOf(tags, tag) < 0) {
            tags.add(tag);
        }
    }

    /** Whether a tag with this name is listed already. */
    public boolean containsName(String name) {
        for (WeightTag tag : tags) {
            if (name.equals(tag.getTagName())) {
                return true;
            }
        }
        return false;
    }

    /** Adds a new tag at the front, chosen. */
    public void addChosen(WeightTag tag) {
        // Inserted at the front and chosen without a duplicate check against the existing tags.
        tags.add(0, tag);
        chosen.add(tag);
        notifyDataSetChanged();
    }

    public ArrayList<WeightTag> getChosen() {
        // This is the adapter's live list, so later taps change what the caller is holding.
        return chosen;
    }

    private static int indexOf(List<WeightTag> list, WeightTag tag) {
        for (int i = 0; i < list.size(); i++) {
            WeightTag item = list.get(i);
            // A tag whose name is null never matches, so indexOf returns -1 for it.
            if (item.getType() == tag.getType() && item.getTagName() != null && item.getTagName().equals(tag.getTagName())) {
                return i;
            }
        }
        return -1;
    }

    @NonNull
    @Override
    public TagHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TagHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_manager_tag, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TagHolder holder, int position) {
        WeightTag tag = tags.get(position);
        holder.nameTv.setText(tag.getTagName());
        // Chosen state is looked up by key, not by object identity.
        boolean isChosen = indexOf(chosen, tag) >= 0;
        holder.nameTv.setSelected(isChosen);
        holder.nameTv.setTextColor(isChosen ? chosenColor : 0xff999999);
        holder.itemView.setOnClickListener(v -> {
            // The key is looked up again at click time because the chosen list may have changed
            // since this row was bound.
            int index = indexOf(chosen, tag);
            if (index >= 0) {
                chosen.remove(index);
            } else {
                chosen.add(tag);
            }
            // getAdapterPosition gives the row's current place even when rows have moved since
            // binding.
            notifyItemChanged(holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    static class TagHolder extends RecyclerView.ViewHolder {
        final TextView nameTv;

        TagHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.tv_manager_tag_name);
        }
    }

    /** A tag name typed in InputNewTagDialog. */
    public interface AddTagListener {
        void onAddTag(String newTag);
    }
}
