/*
 * Binds three views of CheckTargetFragment through Butter Knife. It finds the list at lv_checkin
 * and the layouts at rl_add and rl_muti_add, checks each against its expected class and stores it
 * in the fragment's package-visible fields. unbind sets those fields back to null and clears the
 * target, so a second unbind throws.
 */
package com.valritro.com.gzedu.Fragments;

import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valritro.com.gzedu.Adapter.NoScrollListView;
import com.valritro.com.gzedu.R;

public class CheckTargetFragment$$ViewBinder<T extends CheckTargetFragment>
    implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends CheckTargetFragment> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // findRequiredViewAsType fails if the id is absent or the view is not of the given class,
      // and the text names the field in that error.
      target.listView = finder.findRequiredViewAsType(source, R.id.lv_checkin, "field 'listView'", NoScrollListView.class);
      target.addview = finder.findRequiredViewAsType(source, R.id.rl_add, "field 'addview'", LinearLayout.class);
      target.enterview = finder.findRequiredViewAsType(source, R.id.rl_muti_add, "field 'enterview'", LinearLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Nulling the fields drops the fragment's references to the views.
      target.listView = null;
      target.addview = null;
      target.enterview = null;

      this.target = null;
    }
  }
}
