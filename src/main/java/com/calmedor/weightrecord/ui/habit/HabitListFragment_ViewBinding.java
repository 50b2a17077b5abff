/*
 * Binds the fragment's RecyclerView field from the given root view by id and fails if the view is
 * missing or is not a RecyclerView. unbind clears that field and throws if it is called a second
 * time.
 */
package com.calmedor.weightrecord.ui.habit;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calmedor.weightrecord.R;

public class HabitListFragment_ViewBinding implements Unbinder {
  private HabitListFragment target;

  @UiThread
  public HabitListFragment_ViewBinding(HabitListFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_habit, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HabitListFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Nulling the field drops the fragment's reference to its view hierarchy after unbinding.
    target.mRecyclerView = null;
  }
}
