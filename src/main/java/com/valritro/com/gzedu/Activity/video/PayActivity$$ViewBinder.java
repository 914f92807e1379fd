/*
 * Binds the views of a PayActivity to its fields and later clears them. bind hands finder, target
 * and source to an InnerUnbinder, whose constructor looks up nine view ids in source and casts
 * each to CheckBox or TextView. unbind sets the same nine fields to null and drops the target, so
 * a second unbind throws IllegalStateException.
 */
package com.valritro.com.gzedu.Activity.video;

import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valritro.com.gzedu.R;

public class PayActivity$$ViewBinder<T extends PayActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends PayActivity> implements Unbinder {
    /**
     * Holds the activity while the bindings are live; it is set to null by unbind, which is how a
     * repeated unbind is detected.
     */
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup is required, so a missing id or a view of another type makes the finder fail
      // at bind time instead of leaving a null field.
      target.ckAlipay = finder.findRequiredViewAsType(source, R.id.ck_alipay, "field 'ckAlipay'", CheckBox.class);
      target.ckWx = finder.findRequiredViewAsType(source, R.id.ck_wx, "field 'ckWx'", CheckBox.class);
      target.order_num = finder.findRequiredViewAsType(source, R.id.order_num, "field 'order_num'", TextView.class);
      target.tv_price = finder.findRequiredViewAsType(source, R.id.tv_price, "field 'tv_price'", TextView.class);
      target.order_desc = finder.findRequiredViewAsType(source, R.id.order_desc, "field 'order_desc'", TextView.class);
      target.order_teacher = finder.findRequiredViewAsType(source, R.id.order_teacher, "field 'order_teacher'", TextView.class);
      target.order_start = finder.findRequiredViewAsType(source, R.id.order_start, "field 'order_start'", TextView.class);
      target.order_subject = finder.findRequiredViewAsType(source, R.id.order_subject, "field 'order_subject'", TextView.class);
      target.text_submit = finder.findRequiredViewAsType(source, R.id.text_submit, "field 'text_submit'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Clears every field that the constructor set, so the activity keeps no view references
      // after unbind.
      target.ckAlipay = null;
      target.ckWx = null;
      target.order_num = null;
      target.tv_price = null;
      target.order_desc = null;
      target.order_teacher = null;
      target.order_start = null;
      target.order_subject = null;
      target.text_submit = null;

      this.target = null;
    }
  }
}
