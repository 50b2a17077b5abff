package com.calmedor.weightrecord.basemvp;

/**
 * Marker for a screen's presenter. BaseMVPActivity and BaseMVPFragment create one through
 * createPresenter(); screens without their own logic return null or an anonymous instance.
 */
public interface BasePresenter {
}
