/*
 * Wires click handling for the login screen's two agreement links: the constructor finds each
 * required view in the source, attaches a listener that forwards clicks to the target's protrol or
 * protrolys method, and keeps a reference to each view. unbind detaches both listeners and drops
 * every reference. It may run only once per binding, since a second call finds target already null
 * and throws.
 */
package com.valritro.com.gzedu.Activity.Common;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valritro.com.gzedu.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends LoginActivity> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can detach this view's listener and release the view.
     */
    private View view2131297361;

    private View view2131298193;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredView fails at bind time if the layout has no view with this id, so a missing
      // view surfaces at once rather than at click time.
      view = finder.findRequiredView(source, R.id.protrol, "method 'protrol'");
      view2131297361 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.protrol();
        }
      });
      view = finder.findRequiredView(source, R.id.ys, "method 'protrolys'");
      view2131298193 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.protrolys();
        }
      });
    }

    @Override
    public void unbind() {
      // A null target means unbind already ran; calling it again is rejected instead of being
      // ignored.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      view2131297361.setOnClickListener(null);
      view2131297361 = null;
      view2131298193.setOnClickListener(null);
      view2131298193 = null;

      target = null;
    }
  }
}
