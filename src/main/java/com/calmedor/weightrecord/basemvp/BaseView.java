package com.calmedor.weightrecord.basemvp;

/**
 * Marker for the view side of an MVP contract (HomeContract.HomeView, MeContract.MeView); each
 * contract declares the calls its presenter makes.
 */
public interface BaseView {
}
