/*
 * Puts the view with id gv_tree into the activity's grid field, and clears that field again on
 * unbind. bind returns an InnerUnbinder whose constructor does the lookup at once, so the field is
 * already set when bind returns.
 */
package com.valritro.com.gzedu.Activity.focus;

import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valritro.com.gzedu.R;

public class FocusMyTreeActivity$$ViewBinder<T extends com.valritro.com.gzedu.Activity.focus.FocusMyTreeActivity>
    implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new com.valritro.com.gzedu.Activity.focus.FocusMyTreeActivity$$ViewBinder.InnerUnbinder(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.valritro.com.gzedu.Activity.focus.FocusMyTreeActivity> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // The lookup is required: if the view is missing or is not a GridView, the Finder fails
      // instead of leaving the field null.
      target.noScrollGridView = finder.findRequiredViewAsType(source, R.id.gv_tree, "field 'noScrollGridView'", GridView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // After the first unbind, target is null, so a second unbind throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.noScrollGridView = null;

      this.target = null;
    }
  }
}
