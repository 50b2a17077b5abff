package com.calmedor.weightrecord.common.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

/**
 * A row of the exercise list: a group header, or an exercise (MET entry of the online config) the
 * user can pick; state 0 means it can be picked.
 */
public class ExerciseSectionBean extends SectionEntity<AppOnlineConfigResponse.ExerciseType.Met> {

    private boolean selected;
    private int state;

    public ExerciseSectionBean(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public ExerciseSectionBean(AppOnlineConfigResponse.ExerciseType.Met met) {
        super(met);
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
