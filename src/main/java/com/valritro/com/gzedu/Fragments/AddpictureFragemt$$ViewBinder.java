/*
 * Binds the fragment's delete label, picture grid and submit view for ButterKnife, and releases
 * them again. bind creates an InnerUnbinder whose constructor finds the views in the source,
 * stores the label and grid on the target, and sends clicks on the label and the submit view to
 * the target's onItemClick through debouncing listeners. unbind clears those fields and listeners
 * and can run only once.
 */
package com.valritro.com.gzedu.Fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valritro.com.gzedu.R;
import com.valritro.com.gzedu.component.NoScrollGridView;

public class AddpictureFragemt$$ViewBinder<T extends AddpictureFragemt> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends AddpictureFragemt> implements Unbinder {
    protected T target;

    private View picDeteleView;

    private View rightSubmitView;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      View view;
      view = finder.findRequiredView(source, R.id.pic_detele, "field 'picDetele' and method 'onItemClick'");
      target.picDetele = finder.<TextView>castView(view, R.id.pic_detele, "field 'picDetele'");
      picDeteleView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onItemClick(v);
        }
      });
      target.gvImg = finder.findRequiredViewAsType(source, R.id.gv_img, "field 'gvImg'", NoScrollGridView.class);
      // Only InnerUnbinder keeps the submit view, and it keeps it so unbind can detach its
      // listener.
      view = finder.findRequiredView(source, R.id.right_submit, "method 'onItemClick'");
      rightSubmitView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onItemClick(v);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind throws, because the first one sets target to null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.picDetele = null;
      target.gvImg = null;

      picDeteleView.setOnClickListener(null);
      picDeteleView = null;
      rightSubmitView.setOnClickListener(null);
      rightSubmitView = null;

      this.target = null;
    }
  }
}
