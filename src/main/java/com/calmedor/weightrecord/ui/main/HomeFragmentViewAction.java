/*
 * Adapts a view callback to Kotlin's Function1: invoke casts its argument to View, calls
 * HomeFragment.onTimeClick and returns null.
 */
package com.calmedor.weightrecord.ui.main;

import android.view.View;

import kotlin.jvm.functions.Function1;

public final class HomeFragmentViewAction implements Function1 {

  public final HomeFragment fragment;

  public HomeFragmentViewAction(HomeFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final Object invoke(Object view) {
    fragment.onTimeClick((View) view);
    return null;
  }
}
