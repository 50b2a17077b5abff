package com.calmedor.weightrecord.common.event;

import com.calmedor.weightrecord.db.WeightTag;

import java.util.ArrayList;

/**
 * The chosen weight labels changed; the list replaces the receiver's current labels.
 */
public class LabelsChangeEvent {
    public final ArrayList<WeightTag> tags;

    public LabelsChangeEvent(ArrayList<WeightTag> tags) {
        this.tags = tags;
    }
}
