/*
 * Binds the check-in text screen. The constructor finds the content EditText and the right_submit
 * view in source, stores the EditText on the activity, and sends clicks on right_submit to
 * target.onClick through ButterKnife's DebouncingOnClickListener, which ignores a second click
 * arriving in quick succession. unbind nulls the field and removes that listener.
 */
package com.valritro.com.gzedu.Activity.focus;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valritro.com.gzedu.R;

public class DakaContentAddActivity$$ViewBinder<T extends DakaContentAddActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends DakaContentAddActivity> implements Unbinder {
    protected T target;

    /**
     * Kept only so that unbind can remove the click listener installed here.
     */
    private View rightSubmitView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      target.ed_content = finder.findRequiredViewAsType(source, R.id.ed_content, "field 'ed_content'", EditText.class);
      View view;
      view = finder.findRequiredView(source, R.id.right_submit, "method 'onClick'");
      rightSubmitView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.onClick(clickedView);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind finds target null and throws rather than repeating the cleanup.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.ed_content = null;

      rightSubmitView.setOnClickListener(null);
      rightSubmitView = null;

      this.target = null;
    }
  }
}
