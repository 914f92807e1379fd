/*
 * Connects PayChargeActivity's five view fields to the views found by id in the given source, and
 * clears them again on unbind. bind creates an InnerUnbinder whose constructor does every lookup
 * and keeps the target. The returned Unbinder nulls each field when unbind is called, and a second
 * unbind throws.
 */
package com.valritro.com.gzedu.Activity.user;

import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valritro.com.gzedu.R;

public class PayChargeActivity$$ViewBinder<T extends PayChargeActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends PayChargeActivity> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // The quoted field name is passed only as text describing the field, for use when no view
      // has that id or the view is not of the requested class.
      target.ckAlipay = finder.findRequiredViewAsType(
          source, R.id.ck_alipay, "field 'ckAlipay'", CheckBox.class);
      target.ckWx = finder.findRequiredViewAsType(
          source, R.id.ck_wx, "field 'ckWx'", CheckBox.class);
      target.order_num = finder.findRequiredViewAsType(
          source, R.id.order_num, "field 'order_num'", TextView.class);
      target.tv_price = finder.findRequiredViewAsType(
          source, R.id.tv_price, "field 'tv_price'", TextView.class);
      target.order_desc = finder.findRequiredViewAsType(
          source, R.id.order_desc, "field 'order_desc'", TextView.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // A null target means unbind already ran, so repeating it fails loudly rather than silently
      // doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.ckAlipay = null;
      target.ckWx = null;
      target.order_num = null;
      target.tv_price = null;
      target.order_desc = null;

      // Dropping the target both releases the activity and arms the check above for any later
      // unbind call.
      this.target = null;
    }
  }
}
