/*
 * Binds the six CoinExtractActivity view fields to views found by resource id, and clears them
 * again on unbind. bind passes the target, finder and source to an InnerUnbinder. Its constructor
 * assigns each view into the target's package-visible field through findRequiredViewAsType, which
 * fails when a view is missing or has the wrong type. unbind nulls those fields and the unbinder's
 * own target reference, so calling unbind a second time throws IllegalStateException.
 */
package com.valritro.com.gzedu.Activity.user;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valritro.com.gzedu.R;

public class CoinExtractActivity$$ViewBinder<T extends com.valritro.com.gzedu.Activity.user.CoinExtractActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.valritro.com.gzedu.Activity.user.CoinExtractActivity> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // The quoted string only names the field in the error message raised when the id cannot be
      // found or cast.
      target.ckAlipay = finder.findRequiredViewAsType(source, R.id.ck_alipay, "field 'ckAlipay'", CheckBox.class);
      target.ckWx = finder.findRequiredViewAsType(source, R.id.ck_wx, "field 'ckWx'", CheckBox.class);
      target.accont = finder.findRequiredViewAsType(source, R.id.accont, "field 'accont'", EditText.class);
      target.username = finder.findRequiredViewAsType(source, R.id.username, "field 'username'", EditText.class);
      target.ed_price = finder.findRequiredViewAsType(source, R.id.ed_price, "field 'ed_price'", EditText.class);
      target.tip = finder.findRequiredViewAsType(source, R.id.tv_tip1, "field 'tip'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.ckAlipay = null;
      target.ckWx = null;
      target.accont = null;
      target.username = null;
      target.ed_price = null;
      target.tip = null;

      this.target = null;
    }
  }
}
