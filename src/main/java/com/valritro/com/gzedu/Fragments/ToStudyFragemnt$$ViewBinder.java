/*
 * Binds the fragment's mylist and banner fields to views found in the given source, and clears
 * both fields again on unbind.
 */
package com.valritro.com.gzedu.Fragments;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valritro.com.gzedu.R;
import com.valritro.com.gzedu.component.HorizontalListView;
import com.youth.banner.Banner;

public class ToStudyFragemnt$$ViewBinder<T extends ToStudyFragemnt> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Keeps the target only so that unbind can null its fields. Unbind also clears the target
   * itself, so a second unbind throws IllegalStateException instead of running again.
   */
  protected static class InnerUnbinder<T extends ToStudyFragemnt> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.mylist = finder.findRequiredViewAsType(source, R.id.mylist, "field 'mylist'", HorizontalListView.class);
      target.banner = finder.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
    }

    @Override public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mylist = null;
      target.banner = null;

      this.target = null;
    }
  }
}
