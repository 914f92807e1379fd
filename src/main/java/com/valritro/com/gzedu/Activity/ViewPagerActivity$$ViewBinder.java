/*
 * Binds ViewPagerActivity's albumviewpager field to the required view with id albumviewpager, cast
 * to ZoomableViewPager, and clears the field again in unbind. A second unbind throws, because the
 * first one nulls the stored target.
 */
package com.valritro.com.gzedu.Activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valritro.com.gzedu.AlbumProduct.ZoomableViewPager;
import com.valritro.com.gzedu.R;

public class ViewPagerActivity$$ViewBinder<T extends ViewPagerActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends ViewPagerActivity> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // findRequiredViewAsType fails, citing the field description, if the view is missing or is
      // not a ZoomableViewPager.
      target.albumviewpager = finder.findRequiredViewAsType(source, R.id.albumviewpager, "field 'albumviewpager'", ZoomableViewPager.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.albumviewpager = null;

      this.target = null;
    }
  }
}
