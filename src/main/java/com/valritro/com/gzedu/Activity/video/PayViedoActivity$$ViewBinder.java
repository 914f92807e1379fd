/*
 * Binds six views of PayViedoActivity from its layout into the activity's fields, and clears them
 * again. bind creates an InnerUnbinder, whose constructor looks up each view by id and fails if
 * one is missing or has the wrong type. unbind nulls the same six fields and may run only once.
 */
package com.valritro.com.gzedu.Activity.video;

import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valritro.com.gzedu.R;

public class PayViedoActivity$$ViewBinder<T extends PayViedoActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Holds the target only between binding and unbind; a null target marks the bindings as already
   * cleared.
   */
  protected static class InnerUnbinder<T extends PayViedoActivity> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.ckAlipay = finder.findRequiredViewAsType(source, R.id.ck_alipay, "field 'ckAlipay'", CheckBox.class);
      target.ckCoin = finder.findRequiredViewAsType(source, R.id.ck_coin, "field 'ckCoin'", CheckBox.class);
      target.ckWx = finder.findRequiredViewAsType(source, R.id.ck_wx, "field 'ckWx'", CheckBox.class);
      target.order_num = finder.findRequiredViewAsType(source, R.id.order_num, "field 'order_num'", TextView.class);
      target.tv_price = finder.findRequiredViewAsType(source, R.id.tv_price, "field 'tv_price'", TextView.class);
      target.order_desc = finder.findRequiredViewAsType(source, R.id.order_desc, "field 'order_desc'", TextView.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // A second unbind finds target already null and throws instead of silently clearing the
      // fields again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.ckAlipay = null;
      target.ckCoin = null;
      target.ckWx = null;
      target.order_num = null;
      target.tv_price = null;
      target.order_desc = null;

      this.target = null;
    }
  }
}
