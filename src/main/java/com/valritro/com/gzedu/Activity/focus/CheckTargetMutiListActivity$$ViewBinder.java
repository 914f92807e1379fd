/*
 * Binds the views of the multi-person check-in list screen. bind returns an InnerUnbinder whose
 * constructor finds the list view and the add button in source and writes them into the activity's
 * fields. unbind sets those fields back to null.
 */
package com.valritro.com.gzedu.Activity.focus;

import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valritro.com.gzedu.Adapter.NoScrollListView;
import com.valritro.com.gzedu.R;

public class CheckTargetMutiListActivity$$ViewBinder<T extends CheckTargetMutiListActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends CheckTargetMutiListActivity> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // This throws if the id is missing or the view is not of the given type, and the quoted text
      // names the field in that message.
      target.listView = finder.findRequiredViewAsType(source, R.id.lv_checkin, "field 'listView'", NoScrollListView.class);
      target.addview = finder.findRequiredViewAsType(source, R.id.rl_add, "field 'addview'", LinearLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.listView = null;
      target.addview = null;

      this.target = null;
    }
  }
}
