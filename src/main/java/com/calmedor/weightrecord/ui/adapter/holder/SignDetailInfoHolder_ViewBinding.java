/*
 * Binds the ViewPager and MagicIndicator of a SignDetailInfoHolder by id, and unbind clears them
 * again. A lookup throws if either id is missing from the layout. A second unbind call throws
 * because target is already null.
 */
package com.calmedor.weightrecord.ui.adapter.holder;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calmedor.weightrecord.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class SignDetailInfoHolder_ViewBinding implements Unbinder {
  private SignDetailInfoHolder target;

  @UiThread
  public SignDetailInfoHolder_ViewBinding(SignDetailInfoHolder target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.vp_sign, "field 'viewPager'", ViewPager.class);
    target.magicIndicator = Utils.findRequiredViewAsType(source, com.xindear.lite.R.id.magic_indicator, "field 'magicIndicator'", MagicIndicator.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SignDetailInfoHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.magicIndicator = null;
  }
}
