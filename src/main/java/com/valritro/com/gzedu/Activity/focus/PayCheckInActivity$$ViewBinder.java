/*
 * Puts the view with id ck_wx into the activity's CheckBox field, and clears it on unbind. The
 * InnerUnbinder constructor does the lookup as bind runs, so the field is ready when bind returns.
 */
package com.valritro.com.gzedu.Activity.focus;

import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valritro.com.gzedu.R;

public class PayCheckInActivity$$ViewBinder<T extends com.valritro.com.gzedu.Activity.focus.PayCheckInActivity>
    implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new com.valritro.com.gzedu.Activity.focus.PayCheckInActivity$$ViewBinder.InnerUnbinder(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.valritro.com.gzedu.Activity.focus.PayCheckInActivity> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Required lookup: a missing view, or one that is not a CheckBox, makes the Finder fail.
      target.ckWx = finder.findRequiredViewAsType(source, R.id.ck_wx, "field 'ckWx'", CheckBox.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind finds target already null and throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.ckWx = null;

      this.target = null;
    }
  }
}
