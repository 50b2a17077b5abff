/*
 * Connects FoodPicSignActivity's view fields to views found in a source view, and attaches
 * debounced click listeners that all forward to the activity's onViewClicked. The constructor
 * finds every required view and sets every listener. unbind later nulls the activity's fields and
 * detaches the listeners. The five clickable views are also held in this object's own fields, so
 * unbind can reach them even after the activity's fields are cleared. unbind must be called at
 * most once, because a second call throws IllegalStateException.
 */
package com.calmedor.weightrecord.ui.sign.activity;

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

import com.calmedor.weightrecord.ui.view.ClickFlowFlowLayout;
import com.calmedor.weightrecord.ui.view.RoundLinearLayout;
import com.calmedor.weightrecord.ui.view.nine.NineGridView;
import com.xindear.lite.R;

public class FoodPicSignActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind sets it to null. The null value is how a repeated unbind is
   * detected.
   */
  private FoodPicSignActivity target;

  /**
   * Kept only so unbind can remove this view's click listener. The other four View fields serve
   * the same purpose.
   */
  private View next_ll;

  private View time_ll;

  private View id_left_layout;

  private View content_ll;

  private View ll_weight_tag;

  @UiThread
  public FoodPicSignActivity_ViewBinding(FoodPicSignActivity target) {
    // Searches the activity's whole window from its decor view, so the activity's content view
    // must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FoodPicSignActivity_ViewBinding(final FoodPicSignActivity target, View source) {
    this.target = target;

    // ButterKnife throws if the id is missing or the view has the wrong type, and the string names
    // the field in that error. This id comes from the imported R, while most ids below come from
    // com.calmedor.weightrecord.R.
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, com.calmedor.weightrecord.R.id.title_tv, "field 'titleTv'", TextView.class);
    target.tvSure = Utils.findRequiredViewAsType(source, R.id.sure_tv, "field 'tvSure'", TextView.class);
    target.nineGridLayout = Utils.findRequiredViewAsType(source, com.calmedor.weightrecord.R.id.nine_grid_layout, "field 'nineGridLayout'", NineGridView.class);
    // The view is looked up once as a plain View, so the same instance both fills nextLl (checked
    // as a RoundLinearLayout by castView) and receives the listener.
    View view = Utils.findRequiredView(source, R.id.next_ll, "field 'nextLl' and method 'onViewClicked'");
    target.nextLl = Utils.castView(view, R.id.next_ll, "field 'nextLl'", RoundLinearLayout.class);
    next_ll = view;
    // ButterKnife's debouncing listener drops a click that arrives before the previous click's
    // posted reset has run, so a rapid double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every bound view calls the same method with itself as the argument, so the activity must
        // tell the views apart by their ids.
        target.onViewClicked(p0);
      }
    });
    // Same pattern as nextLl: one lookup fills the timeLl field and also gets the listener.
    view = Utils.findRequiredView(source, com.calmedor.weightrecord.R.id.time_ll, "field 'timeLl' and method 'onViewClicked'");
    target.timeLl = Utils.castView(view, com.calmedor.weightrecord.R.id.time_ll, "field 'timeLl'", LinearLayout.class);
    time_ll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.timeIconIv = Utils.findRequiredViewAsType(source, com.calmedor.weightrecord.R.id.time_icon_iv, "field 'timeIconIv'", ImageView.class);
    target.timeTextTv = Utils.findRequiredViewAsType(source, com.calmedor.weightrecord.R.id.time_text_tv, "field 'timeTextTv'", TextView.class);
    target.timeValueTv = Utils.findRequiredViewAsType(source, com.calmedor.weightrecord.R.id.time_value_tv, "field 'timeValueTv'", TextView.class);
    target.durationIconIv = Utils.findRequiredViewAsType(source, com.calmedor.weightrecord.R.id.duration_icon_iv, "field 'durationIconIv'", ImageView.class);
    target.durationTextTv = Utils.findRequiredViewAsType(source, com.calmedor.weightrecord.R.id.duration_text_tv, "field 'durationTextTv'", TextView.class);
    target.durationValueTv = Utils.findRequiredViewAsType(source, com.calmedor.weightrecord.R.id.duration_value_tv, "field 'durationValueTv'", TextView.class);
    target.textInputEt = Utils.findRequiredViewAsType(source, com.calmedor.weightrecord.R.id.text_input_et, "field 'textInputEt'", AppCompatEditText.class);
    target.tvWeightTagName = Utils.findRequiredViewAsType(source, com.calmedor.weightrecord.R.id.tv_weight_tag_name, "field 'tvWeightTagName'", TextView.class);
    target.tvWeightTag = Utils.findRequiredViewAsType(source, com.calmedor.weightrecord.R.id.tv_weight_tag, "field 'tvWeightTag'", TextView.class);
    target.labelFlowLayout = Utils.findRequiredViewAsType(source, com.calmedor.weightrecord.R.id.label_flow_layout, "field 'labelFlowLayout'", ClickFlowFlowLayout.class);
    // This view has only a click binding and no activity field, so the id_left_layout field here
    // is the only reference that unbind can use.
    view = Utils.findRequiredView(source, R.id.id_left_layout, "method 'onViewClicked'");
    id_left_layout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Like id_left_layout, content_ll and ll_weight_tag are bound only for clicks.
    view = Utils.findRequiredView(source, com.calmedor.weightrecord.R.id.content_ll, "method 'onViewClicked'");
    content_ll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.calmedor.weightrecord.R.id.ll_weight_tag, "method 'onViewClicked'");
    ll_weight_tag = view;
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
    FoodPicSignActivity target = this.target;
    // Guards against a second unbind, since the fields below would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the views are released, so a later call fails at the guard
    // above.
    this.target = null;

    // Nulling the activity's fields drops its references to views of a window that is going away.
    target.tvTip = null;
    target.titleTv = null;
    target.tvSure = null;
    target.nineGridLayout = null;
    target.nextLl = null;
    target.timeLl = null;
    target.timeIconIv = null;
    target.timeTextTv = null;
    target.timeValueTv = null;
    target.durationIconIv = null;
    target.durationTextTv = null;
    target.durationValueTv = null;
    target.textInputEt = null;
    target.tvWeightTagName = null;
    target.tvWeightTag = null;
    target.labelFlowLayout = null;

    // The anonymous listeners capture the activity. Removing them means the views no longer
    // reference it, and each field is then nulled in turn.
    next_ll.setOnClickListener(null);
    next_ll = null;
    time_ll.setOnClickListener(null);
    time_ll = null;
    id_left_layout.setOnClickListener(null);
    id_left_layout = null;
    content_ll.setOnClickListener(null);
    content_ll = null;
    ll_weight_tag.setOnClickListener(null);
    ll_weight_tag = null;
  }
}
