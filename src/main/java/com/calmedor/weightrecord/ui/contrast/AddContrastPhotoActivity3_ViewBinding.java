/*
 * Finds five required views by id in source and gives each a debouncing listener that calls the
 * target's onViewClicked with the tapped view. The views are kept so unbind can clear their
 * listeners. The one-argument constructor uses the window's decor view as the source.
 */
package com.calmedor.weightrecord.ui.contrast;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmedor.weightrecord.R;

/**
 * Binds AddContrastPhotoActivity3's @OnClick: cancel, album, lens switch, flash and shutter all go
 * to onViewClicked, which branches on the view id.
 */
public class AddContrastPhotoActivity3_ViewBinding implements Unbinder {
  private AddContrastPhotoActivity3 target;

  /**
   * Sized to the five ids in the constructor; slot i holds the view for ids[i].
   */
  private final View[] clickViews = new View[5];

  @UiThread
  public AddContrastPhotoActivity3_ViewBinding(AddContrastPhotoActivity3 target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddContrastPhotoActivity3_ViewBinding(final AddContrastPhotoActivity3 target, View source) {
    this.target = target;
    int[] ids = {R.id.cancel_tv, R.id.album_iv, R.id.toggle_camera_iv, R.id.flash_iv, R.id.take_photo_ll};
    for (int i = 0; i < ids.length; i++) {
      // Throws if the id is absent from source, naming onViewClicked in the message.
      View view = Utils.findRequiredView(source, ids[i], "method 'onViewClicked'");
      clickViews[i] = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p) {
          target.onViewClicked(p);
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is nulled on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;
    for (int i = 0; i < clickViews.length; i++) {
      clickViews[i].setOnClickListener(null);
      clickViews[i] = null;
    }
  }
}
