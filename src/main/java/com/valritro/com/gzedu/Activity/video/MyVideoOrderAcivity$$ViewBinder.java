/*
 * Binds the tablayout and viewpager fields of MyVideoOrderAcivity to their views by id for
 * ButterKnife, and clears them again on unbind.
 */
package com.valritro.com.gzedu.Activity.video;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valritro.com.gzedu.R;

public class MyVideoOrderAcivity$$ViewBinder<T extends com.valritro.com.gzedu.Activity.video.MyVideoOrderAcivity> implements ViewBinder<T> {

  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
      return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.valritro.com.gzedu.Activity.video.MyVideoOrderAcivity> implements Unbinder {

    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // ButterKnife's findRequiredViewAsType throws if the view is missing or has a different
      // type, so the layout must contain both ids.
      target.tablayout = finder.findRequiredViewAsType(source, R.id.tablayout, "field 'tablayout'", TabLayout.class);
      target.viewpager = finder.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind throws, because target is nulled after the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tablayout = null;
      target.viewpager = null;

      this.target = null;
    }
  }
}
