package com.calmedor.weightrecord.ui.main;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * Title and icon resource ids for one tab. b() returns the title, a() the selected icon and c()
 * the unselected icon.
 */
public class TabEntity implements CustomTabEntity {
    public String title;
    public int selectedIcon;
    public int unSelectedIcon;

    public TabEntity(String title, int selectedIcon, int unSelectedIcon) {
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unSelectedIcon = unSelectedIcon;
    }

    @Override
    public String b() {
        return title;
    }

    @Override
    public int a() {
        return selectedIcon;
    }

    @Override
    public int c() {
        return unSelectedIcon;
    }
}
