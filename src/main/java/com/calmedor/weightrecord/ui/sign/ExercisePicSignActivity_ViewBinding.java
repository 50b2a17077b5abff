/*
 * Connects ExercisePicSignActivity's view fields to the views in its layout and sends clicks on
 * five views to the activity's onViewClicked. The constructor looks up every view by id, and the
 * findRequired helpers fail at once if a view is missing or has the wrong type. It also keeps a
 * reference to each clickable view. unbind releases everything: it nulls the activity's fields,
 * removes the listeners, and throws if called a second time.
 */
package com.calmedor.weightrecord.ui.sign;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.ui.view.ClickFlowFlowLayout;
import com.calmedor.weightrecord.ui.view.RoundLinearLayout;
import com.calmedor.weightrecord.ui.view.nine.NineGridView;

public class ExercisePicSignActivity_ViewBinding implements Unbinder {
  private ExercisePicSignActivity target;

  /**
   * Kept only so that unbind can remove the click listener from each of these views.
   */
  private View viewNextLl;

  private View viewTimeLl;

  private View viewLeftLayout;

  private View viewContentLl;

  private View viewWeightTag;

  /**
   * Uses the window's decor view as the root for all lookups, so the activity's layout must
   * already be set.
   */
  @UiThread
  public ExercisePicSignActivity_ViewBinding(ExercisePicSignActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ExercisePicSignActivity_ViewBinding(final ExercisePicSignActivity target, View source) {
    this.target = target;

    View view;
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    // Some ids come from a different R class than the rest; all of them must still resolve inside
    // the same view tree.
    target.tvSure = Utils.findRequiredViewAsType(source, com.xindear.lite.R.id.sure_tv, "field 'tvSure'", TextView.class);
    target.nineGridLayout = Utils.findRequiredViewAsType(source, R.id.nine_grid_layout, "field 'nineGridLayout'", NineGridView.class);
    view = Utils.findRequiredView(source, com.xindear.lite.R.id.next_ll, "field 'nextLl' and method 'onViewClicked'");
    target.nextLl = Utils.castView(view, com.xindear.lite.R.id.next_ll, "field 'nextLl'", RoundLinearLayout.class);
    viewNextLl = view;
    // DebouncingOnClickListener ignores repeat clicks until the main thread has handled the
    // current one, so rapid taps call onViewClicked once. All five views share that single
    // handler, which receives the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.time_ll, "field 'timeLl' and method 'onViewClicked'");
    target.timeLl = Utils.castView(view, R.id.time_ll, "field 'timeLl'", LinearLayout.class);
    viewTimeLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.timeIconIv = Utils.findRequiredViewAsType(source, R.id.time_icon_iv, "field 'timeIconIv'", ImageView.class);
    target.timeTextTv = Utils.findRequiredViewAsType(source, R.id.time_text_tv, "field 'timeTextTv'", TextView.class);
    target.timeValueTv = Utils.findRequiredViewAsType(source, R.id.time_value_tv, "field 'timeValueTv'", TextView.class);
    target.textInputEt = Utils.findRequiredViewAsType(source, R.id.text_input_et, "field 'textInputEt'", AppCompatEditText.class);
    target.tvWeightTagName = Utils.findRequiredViewAsType(source, R.id.tv_weight_tag_name, "field 'tvWeightTagName'", TextView.class);
    target.tvWeightTag = Utils.findRequiredViewAsType(source, R.id.tv_weight_tag, "field 'tvWeightTag'", TextView.class);
    target.labelFlowLayout = Utils.findRequiredViewAsType(source, R.id.label_flow_layout, "field 'labelFlowLayout'", ClickFlowFlowLayout.class);
    // These three views are bound only for their clicks; the activity has no field for them.
    view = Utils.findRequiredView(source, com.xindear.lite.R.id.id_left_layout, "method 'onViewClicked'");
    viewLeftLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.content_ll, "method 'onViewClicked'");
    viewContentLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_weight_tag, "method 'onViewClicked'");
    viewWeightTag = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ExercisePicSignActivity target = this.target;
    // A second call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.tvSure = null;
    target.nineGridLayout = null;
    target.nextLl = null;
    target.timeLl = null;
    target.timeIconIv = null;
    target.timeTextTv = null;
    target.timeValueTv = null;
    target.textInputEt = null;
    target.tvWeightTagName = null;
    target.tvWeightTag = null;
    target.labelFlowLayout = null;

    // Removing the listeners drops their references to the activity.
    viewNextLl.setOnClickListener(null);
    viewNextLl = null;
    viewTimeLl.setOnClickListener(null);
    viewTimeLl = null;
    viewLeftLayout.setOnClickListener(null);
    viewLeftLayout = null;
    viewContentLl.setOnClickListener(null);
    viewContentLl = null;
    viewWeightTag.setOnClickListener(null);
    viewWeightTag = null;
  }
}
