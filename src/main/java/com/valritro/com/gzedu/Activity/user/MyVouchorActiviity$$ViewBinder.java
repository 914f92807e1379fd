/*
 * Binds tv_extract on MyVouchorActiviity and routes its clicks through a DebouncingOnClickListener
 * to target.onClick. The raw view is kept in tvExtractView so that unbind can detach the listener.
 * unbind then clears the field and the target, and a second call throws IllegalStateException.
 */
package com.valritro.com.gzedu.Activity.user;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valritro.com.gzedu.R;

public class MyVouchorActiviity$$ViewBinder<T extends com.valritro.com.gzedu.Activity.user.MyVouchorActiviity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.valritro.com.gzedu.Activity.user.MyVouchorActiviity> implements Unbinder {
    protected T target;

    private View tvExtractView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // The description names both the field and the method, so the error for a missing view shows
      // which bindings depend on it.
      view = finder.findRequiredView(source, R.id.tv_extract, "field 'tv_extract' and method 'onClick'");
      target.tv_extract = (TextView) finder.castView(view, R.id.tv_extract, "field 'tv_extract'");
      // The view is kept separately because unbind nulls target.tv_extract but still needs the
      // view to remove its listener.
      tvExtractView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tv_extract = null;

      tvExtractView.setOnClickListener(null);
      tvExtractView = null;
      this.target = null;
    }
  }
}
