/*
 * Assigns nineteen views from HomeFragment's layout root to the fragment's fields, and unbind()
 * clears the same nineteen. No click listeners are attached here, so unbind() only drops
 * references and has no handlers to detach. Each lookup throws at once if its id is missing from
 * source or the view has another type, so the fragment's fields and its layout must stay in step.
 */
package com.calmedor.weightrecord.ui.main;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.CommonTabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.ui.view.ImageDraweeView;
import com.calmedor.weightrecord.ui.view.RoundLinearLayout;

public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Held from construction until unbind(); when it is null the bindings are gone and another
   * unbind() throws.
   */
  private HomeFragment target;

  /**
   * The fragment's view fields are valid only after this returns; the lookup order decides only
   * which missing id is reported first.
   */
  @UiThread
  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    target.listRv = Utils.findRequiredViewAsType(source, R.id.list_rv, "field 'listRv'", RecyclerView.class);
    target.table = Utils.findRequiredViewAsType(source, R.id.table, "field 'table'", CommonTabLayout.class);
    target.tvHomeTitle = Utils.findRequiredViewAsType(source, R.id.tv_home_title, "field 'tvHomeTitle'", TextView.class);
    target.mallRl = Utils.findRequiredViewAsType(source, R.id.mall_rl, "field 'mallRl'", RelativeLayout.class);
    target.mallImage = Utils.findRequiredViewAsType(source, R.id.mall_iv, "field 'mallImage'", AppCompatImageView.class);
    target.searchImage = Utils.findRequiredViewAsType(source, R.id.search_iv, "field 'searchImage'", AppCompatImageView.class);
    target.titleSettingRl = Utils.findRequiredViewAsType(source, R.id.title_setting_rl, "field 'titleSettingRl'", FrameLayout.class);
    target.weekReportRl = Utils.findRequiredViewAsType(source, R.id.week_report_rl, "field 'weekReportRl'", RoundLinearLayout.class);
    target.redNodeRl = Utils.findRequiredViewAsType(source, R.id.red_point, "field 'redNodeRl'", RoundLinearLayout.class);
    // red_node_tv here and refreshLayout below come from the com.xindear.lite resource class,
    // while the other ids use this package's R; each must still name a view inside source.
    target.redNodeTv = Utils.findRequiredViewAsType(source, com.xindear.lite.R.id.red_node_tv, "field 'redNodeTv'", TextView.class);
    target.mBtnSetting = Utils.findRequiredViewAsType(source, R.id.title_setting_btn, "field 'mBtnSetting'", ImageDraweeView.class);
    target.mImgHead = Utils.findRequiredViewAsType(source, R.id.img_head, "field 'mImgHead'", AppCompatImageView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, com.xindear.lite.R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    // title is bound without a type check, so any view class at title_table is accepted.
    target.title = Utils.findRequiredView(source, R.id.title_table, "field 'title'");
    target.llTip = Utils.findRequiredViewAsType(source, R.id.ll_tip, "field 'llTip'", LinearLayout.class);
    target.llTab = Utils.findRequiredViewAsType(source, R.id.ll_tab, "field 'llTab'", LinearLayout.class);
    target.llTipSign = Utils.findRequiredViewAsType(source, R.id.ll_tip_sign, "field 'llTipSign'", LinearLayout.class);
    target.tvSignType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvSignType'", TextView.class);
    target.ivComplete = Utils.findRequiredViewAsType(source, R.id.iv_complete, "field 'ivComplete'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before the fields, so a repeated call fails at the check above instead of nulling
    // the fields again.
    this.target = null;

    // After these assignments the fragment no longer holds the old view tree through any of these
    // fields.
    target.listRv = null;
    target.table = null;
    target.tvHomeTitle = null;
    target.mallRl = null;
    target.mallImage = null;
    target.searchImage = null;
    target.titleSettingRl = null;
    target.weekReportRl = null;
    target.redNodeRl = null;
    target.redNodeTv = null;
    target.mBtnSetting = null;
    target.mImgHead = null;
    target.refreshLayout = null;
    target.title = null;
    target.llTip = null;
    target.llTab = null;
    target.llTipSign = null;
    target.tvSignType = null;
    target.ivComplete = null;
  }
}
