/*
 * Connects ReplayCommendActivity to its layout for ButterKnife: bind hands back an InnerUnbinder
 * whose constructor finds the ed_content EditText and the right_submit view in the source, failing
 * if either is absent. It then sends submit clicks to the target's onClick through a debouncing
 * listener. unbind undoes this and may run only once per binder.
 */
package com.valritro.com.gzedu.Activity.video;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valritro.com.gzedu.R;

@SuppressWarnings("unchecked")
public class ReplayCommendActivity$$ViewBinder<T extends com.valritro.com.gzedu.Activity.video.ReplayCommendActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.valritro.com.gzedu.Activity.video.ReplayCommendActivity> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can detach the click listener it put on the submit view.
     */
    private View view2131297525;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      target.ed_content = finder.findRequiredViewAsType(source, R.id.ed_content, "field 'ed_content'", EditText.class);
      view2131297525 = finder.findRequiredView(source, R.id.right_submit, "method 'onClick'");
      view2131297525.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }

    @Override public void unbind() {
      T target = this.target;
      // The first unbind sets target to null at its end, so a second call throws here instead of
      // clearing again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.ed_content = null;

      view2131297525.setOnClickListener(null);
      view2131297525 = null;

      this.target = null;
    }
  }
}
