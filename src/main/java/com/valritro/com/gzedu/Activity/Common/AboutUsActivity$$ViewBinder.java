/*
 * Wires the three rows of the about-us screen to the activity's onClick and undoes that wiring
 * later. bind creates an InnerUnbinder whose constructor finds each required view in the source,
 * keeps a reference to it and installs a debouncing listener that passes the clicked view to
 * target.onClick. unbind is meant to run once: it clears the listeners and the view references,
 * then nulls the target so that a second call throws.
 */
package com.valritro.com.gzedu.Activity.Common;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valritro.com.gzedu.R;

public class AboutUsActivity$$ViewBinder<T extends AboutUsActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends AboutUsActivity> implements Unbinder {
    protected T target;

    private View rlRecommendView;

    private View rlAboutusView;

    private View rlIntroduceView;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredView fails instead of returning null when the id is absent, and the
      // description text names what needed the view in that error.
      view = finder.findRequiredView(source, R.id.rl_recommend, "method 'onClick'");
      rlRecommendView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.rl_aboutus, "method 'onClick'");
      rlAboutusView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.rl_introduce, "method 'onClick'");
      rlIntroduceView = view;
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
      // A null target marks bindings already released, so a repeated unbind fails fast instead of
      // touching views that were already nulled.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      rlRecommendView.setOnClickListener(null);
      rlRecommendView = null;

      rlAboutusView.setOnClickListener(null);
      rlAboutusView = null;

      rlIntroduceView.setOnClickListener(null);
      rlIntroduceView = null;


      this.target = null;
    }
  }
}
