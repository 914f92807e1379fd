/*
 * Wires two views of Calendar2Fragment through Butter Knife: it finds img_last and img_next in the
 * source and gives each a debounced click listener that calls the fragment's onClick. It keeps
 * both views so that unbind can remove the listeners and drop every reference. Unbind may run only
 * once, after bind.
 */
package com.valritro.com.gzedu.Fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valritro.com.gzedu.R;

public class Calendar2Fragment$$ViewBinder<T extends Calendar2Fragment>
    implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends Calendar2Fragment> implements Unbinder {
    protected T target;

    private View view2131296939;

    private View view2131296943;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredView fails if the id is absent, and the text describes the binding in that
      // error.
      view = finder.findRequiredView(source, R.id.img_last, "method 'onClick'");
      view2131296939 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.img_next, "method 'onClick'");
      view2131296943 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Removing the listeners first stops the views from holding the anonymous listeners, which
      // reference the fragment.
      view2131296939.setOnClickListener(null);
      view2131296939 = null;
      view2131296943.setOnClickListener(null);
      view2131296943 = null;

      // Clearing target here is what makes a second unbind throw.
      this.target = null;
    }
  }
}
