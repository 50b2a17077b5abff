/*
 * Wires a TabCenterAddDialogNew's view fields and click handling to its inflated view tree, and
 * later undoes that wiring. The two-argument constructor looks up each view by id under a source
 * view. It casts the view where the target field needs a specific type and assigns it into the
 * target. Every clickable view gets a DebouncingOnClickListener that forwards the tap to the
 * single target.onViewClicked, which tells the views apart by id. Clickable views are also kept in
 * fields here so that unbind can detach their listeners and clear the target's view fields, once,
 * after construction.
 */
package com.calmedor.weightrecord.ui.dialog;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.ui.view.ShadowLayout2;

/**
 * Holds the target plus one reference per click-receiving view; nothing else is shared between the
 * constructor and unbind.
 */
public class TabCenterAddDialogNew_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared first thing in unbind; a null value is how unbind
   * recognises that bindings are already gone.
   */
  private TabCenterAddDialogNew target;

  @UiThread
  public TabCenterAddDialogNew_ViewBinding(TabCenterAddDialogNew target) {
    // Searches the dialog window's decor view, so the whole window is the lookup root; the
    // dialog's content must already be set for the required ids to be found.
    this(target, target.getWindow().getDecorView());
  }
  /**
   * These fields exist only so unbind can remove each listener; several of these views, such as
   * the body girth and sure views, have no field on the target at all.
   */
  private View breakfastLayoutView;
  private View lunchLayoutView;
  private View dinnerLayoutView;
  private View additionLayoutView;
  private View weightLayoutView;
  private View exerciseLayoutView;
  private View bodyGirthLayoutView;
  private View contrastLayoutView;
  private View alertView;
  private View behaviorMoreView;
  private View dayNextView;
  private View dayPreviousView;
  private View backTodayView;
  private View switchView;
  private View menstruationCycleView;
  private View menstruationDayView;
  private View recentMenstruationDayView;
  private View closeView;
  private View sureView;
  private View weightAnalysisView;
  private View signView;

  /**
   * Each lookup is required: ButterKnife's Utils throws if an id is absent or the view is not of
   * the requested class, so the layout must contain every id used below. Fields are assigned in
   * this order, so a failure partway leaves earlier target fields already set.
   */
  @UiThread
  public TabCenterAddDialogNew_ViewBinding(final TabCenterAddDialogNew target, View source) {
    this.target = target;

    // Scratch variable reused for every view that is both a field and a click target, so the same
    // instance is cast into the field and stored for unbind.
    View view;
    target.blurdraweeView = Utils.findRequiredViewAsType(source, R.id.blurdraweeView, "field 'blurdraweeView'", AppCompatImageView.class);
    target.ivAdv = Utils.findRequiredViewAsType(source, R.id.iv_adv, "field 'ivAdv'", AppCompatImageView.class);
    target.breakfastCompleteIv = Utils.findRequiredViewAsType(source, R.id.breakfast_complete_iv, "field 'breakfastCompleteIv'", ImageView.class);
    // The description names both the field and the method, so a missing-view error identifies
    // every binding that depends on this id.
    view = Utils.findRequiredView(source, R.id.add_breakfastt_layout, "field 'addBreakfasttLayout' and method 'onViewClicked'");
    target.addBreakfasttLayout = Utils.castView(view, R.id.add_breakfastt_layout, "field 'addBreakfasttLayout'", LinearLayout.class);
    breakfastLayoutView = view;
    // The debouncing listener drops a tap that lands before the previous one has been processed,
    // so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the tapped view; onViewClicked in the dialog chooses its action from this view's
        // id.
        target.onViewClicked(p0);
      }
    });
    target.lunctCompleteIv = Utils.findRequiredViewAsType(source, R.id.lunct_complete_iv, "field 'lunctCompleteIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.add_lunc_layout, "field 'addLuncLayout' and method 'onViewClicked'");
    target.addLuncLayout = Utils.castView(view, R.id.add_lunc_layout, "field 'addLuncLayout'", LinearLayout.class);
    lunchLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.dinnerCompleteIv = Utils.findRequiredViewAsType(source, R.id.dinner_complete_iv, "field 'dinnerCompleteIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.add_dinner_layout, "field 'addDinnerLayout' and method 'onViewClicked'");
    target.addDinnerLayout = Utils.castView(view, R.id.add_dinner_layout, "field 'addDinnerLayout'", LinearLayout.class);
    dinnerLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.additionCompleteIv = Utils.findRequiredViewAsType(source, R.id.addition_complete_iv, "field 'additionCompleteIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.add_addition_layout, "field 'addAdditionLayout' and method 'onViewClicked'");
    target.addAdditionLayout = Utils.castView(view, R.id.add_addition_layout, "field 'addAdditionLayout'", LinearLayout.class);
    additionLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The completion icons for weight, body girth and contrast are only looked up here; they get
    // no listener.
    target.weightCompleteIv = Utils.findRequiredViewAsType(source, R.id.weight_complete_iv, "field 'weightCompleteIv'", ImageView.class);
    target.bodyGirthCompleteIv = Utils.findRequiredViewAsType(source, R.id.body_girth_complete_iv, "field 'bodyGirthCompleteIv'", ImageView.class);
    target.contrastCompleteIv = Utils.findRequiredViewAsType(source, R.id.contrast_complete_iv, "field 'contrastCompleteIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.add_weight_layout, "field 'addWeightLayout' and method 'onViewClicked'");
    target.addWeightLayout = Utils.castView(view, R.id.add_weight_layout, "field 'addWeightLayout'", LinearLayout.class);
    weightLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.exerciseCompleteIv = Utils.findRequiredViewAsType(source, R.id.exercise_complete_iv, "field 'exerciseCompleteIv'", ImageView.class);
    target.entryIv = Utils.findRequiredViewAsType(source, R.id.entry_iv, "field 'entryIv'", ImageView.class);
    target.entryCloseIv = Utils.findRequiredViewAsType(source, R.id.entry_close_iv, "field 'entryCloseIv'", ImageView.class);
    target.entryLayout = Utils.findRequiredViewAsType(source, R.id.entry_layout, "field 'entryLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.add_exercise_layout, "field 'addExerciseLayout' and method 'onViewClicked'");
    target.addExerciseLayout = Utils.castView(view, R.id.add_exercise_layout, "field 'addExerciseLayout'", LinearLayout.class);
    exerciseLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.bgFl = Utils.findRequiredViewAsType(source, R.id.bg_fl, "field 'bgFl'", FrameLayout.class);
    target.contentLl = Utils.findRequiredViewAsType(source, R.id.content_ll, "field 'contentLl'", LinearLayout.class);
    target.rootRl = Utils.findRequiredViewAsType(source, R.id.root_rl, "field 'rootRl'", RelativeLayout.class);
    // RecyclerView field only; its adapter and items are set elsewhere by the dialog, not by this
    // binding.
    target.rvBehavior = Utils.findRequiredViewAsType(source, R.id.rv_behavior, "field 'rvBehavior'", RecyclerView.class);
    target.calendarLayout = Utils.findRequiredViewAsType(source, R.id.behavior_calendar_layout, "field 'calendarLayout'", LinearLayout.class);
    // This id comes from com.xindear.lite.R rather than com.calmedor.weightrecord.R. The inflated
    // layout must contain a view with that exact id, or this lookup throws.
    target.viewHabitBg = Utils.findRequiredView(source, com.xindear.lite.R.id.view_bg, "field 'viewHabitBg'");
    // Bound as a plain View with no cast, so any view class is accepted for this id.
    target.viewMenstruationBg = Utils.findRequiredView(source, R.id.view_menstruation_set_bg, "field 'viewMenstruationBg'");
    target.menstruationSet = Utils.findRequiredViewAsType(source, R.id.menstruation_set, "field 'menstruationSet'", LinearLayout.class);
    target.shadowHabit = Utils.findRequiredViewAsType(source, R.id.shadow_layout, "field 'shadowHabit'", ShadowLayout2.class);
    target.behaviorLayout = Utils.findRequiredViewAsType(source, R.id.behavior_layout, "field 'behaviorLayout'", RelativeLayout.class);
    // This id is click-only: the target has no field for it, so bodyGirthLayoutView is the only
    // reference and exists purely for unbind.
    view = Utils.findRequiredView(source, R.id.add_body_girth_layout, "method 'onViewClicked'");
    bodyGirthLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_contrast_layout, "method 'onViewClicked'");
    contrastLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // From here on every binding is click-only, following the same pattern of lookup, store and
    // forward to onViewClicked.
    view = Utils.findRequiredView(source, R.id.tv_alert, "method 'onViewClicked'");
    alertView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_behavior_more, "method 'onViewClicked'");
    behaviorMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.enter_day_next, "method 'onViewClicked'");
    dayNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.enter_day_previous, "method 'onViewClicked'");
    dayPreviousView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back_today, "method 'onViewClicked'");
    backTodayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.switch_bt, "method 'onViewClicked'");
    switchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_menstruation_cycle, "method 'onViewClicked'");
    menstruationCycleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_menstruation_day, "method 'onViewClicked'");
    menstruationDayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_recent_menstruation_day, "method 'onViewClicked'");
    recentMenstruationDayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_close, "method 'onViewClicked'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Like viewHabitBg, this id comes from the com.xindear.lite resources, so the inflated layout
    // must carry that exact id or construction throws.
    view = Utils.findRequiredView(source, com.xindear.lite.R.id.sure_tv, "method 'onViewClicked'");
    sureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.weight_analysis_ll, "method 'onViewClicked'");
    weightAnalysisView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sign, "method 'onViewClicked'");
    signView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Reverses the constructor: clears the target's view fields, then detaches and drops each
   * listener so the view tree stops referencing the target through the anonymous listeners.
   */
  @Override
  @CallSuper
  public void unbind() {
    TabCenterAddDialogNew target = this.target;
    // A second call finds target already null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field work so that even a failure below leaves this binding marked as
    // cleared.
    this.target = null;

    // Nulling these lets the dialog's view tree be released while the dialog object itself may
    // still be referenced.
    target.blurdraweeView = null;
    target.ivAdv = null;
    target.breakfastCompleteIv = null;
    target.addBreakfasttLayout = null;
    target.lunctCompleteIv = null;
    target.addLuncLayout = null;
    target.dinnerCompleteIv = null;
    target.addDinnerLayout = null;
    target.additionCompleteIv = null;
    target.addAdditionLayout = null;
    target.weightCompleteIv = null;
    target.bodyGirthCompleteIv = null;
    target.contrastCompleteIv = null;
    target.addWeightLayout = null;
    target.exerciseCompleteIv = null;
    target.entryIv = null;
    target.entryCloseIv = null;
    target.entryLayout = null;
    target.addExerciseLayout = null;
    target.bgFl = null;
    target.contentLl = null;
    target.rootRl = null;
    target.rvBehavior = null;
    target.calendarLayout = null;
    target.viewHabitBg = null;
    target.viewMenstruationBg = null;
    target.menstruationSet = null;
    target.shadowHabit = null;
    target.behaviorLayout = null;

    // The listener is removed before the reference is dropped; otherwise the view would keep an
    // anonymous listener that captured the target.
    breakfastLayoutView.setOnClickListener(null);
    breakfastLayoutView = null;
    lunchLayoutView.setOnClickListener(null);
    lunchLayoutView = null;
    dinnerLayoutView.setOnClickListener(null);
    dinnerLayoutView = null;
    additionLayoutView.setOnClickListener(null);
    additionLayoutView = null;
    weightLayoutView.setOnClickListener(null);
    weightLayoutView = null;
    exerciseLayoutView.setOnClickListener(null);
    exerciseLayoutView = null;
    bodyGirthLayoutView.setOnClickListener(null);
    bodyGirthLayoutView = null;
    contrastLayoutView.setOnClickListener(null);
    contrastLayoutView = null;
    alertView.setOnClickListener(null);
    alertView = null;
    behaviorMoreView.setOnClickListener(null);
    behaviorMoreView = null;
    dayNextView.setOnClickListener(null);
    dayNextView = null;
    dayPreviousView.setOnClickListener(null);
    dayPreviousView = null;
    backTodayView.setOnClickListener(null);
    backTodayView = null;
    switchView.setOnClickListener(null);
    switchView = null;
    menstruationCycleView.setOnClickListener(null);
    menstruationCycleView = null;
    menstruationDayView.setOnClickListener(null);
    menstruationDayView = null;
    recentMenstruationDayView.setOnClickListener(null);
    recentMenstruationDayView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    sureView.setOnClickListener(null);
    sureView = null;
    weightAnalysisView.setOnClickListener(null);
    weightAnalysisView = null;
    signView.setOnClickListener(null);
    signView = null;
  }
}
