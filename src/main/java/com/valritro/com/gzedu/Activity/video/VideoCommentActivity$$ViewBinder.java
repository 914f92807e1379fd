/*
 * Connects VideoCommentActivity to its layout for ButterKnife: InnerUnbinder's constructor finds
 * the gv_img grid, the tb_ratingbar rating bar and the ed_content EditText, failing if any is
 * missing. It routes right_submit clicks to the target's onClick through a debouncing listener.
 * unbind nulls those fields, removes the listener, and may run once per binder.
 */
package com.valritro.com.gzedu.Activity.video;

import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valritro.com.gzedu.R;
import com.valritro.com.gzedu.component.NoScrollGridView;

@SuppressWarnings("unchecked")
public class VideoCommentActivity$$ViewBinder<T extends com.valritro.com.gzedu.Activity.video.VideoCommentActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.valritro.com.gzedu.Activity.video.VideoCommentActivity> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can remove the listener set on the submit view.
     */
    private View view2131297525;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      target.gridView = finder.findRequiredViewAsType(source, R.id.gv_img, "field 'gridView'", NoScrollGridView.class);
      target.ratingBar = finder.findRequiredViewAsType(source, R.id.tb_ratingbar, "field 'ratingBar'", RatingBar.class);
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
      // The first unbind sets target to null at its end, so a repeat call throws here instead of
      // clearing twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.gridView = null;
      target.ratingBar = null;
      target.ed_content = null;

      view2131297525.setOnClickListener(null);
      view2131297525 = null;

      this.target = null;
    }
  }
}
