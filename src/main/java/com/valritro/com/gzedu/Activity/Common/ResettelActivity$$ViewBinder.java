/*
 * Wires ResettelActivity's views and clicks for ButterKnife. bind passes the target and source to
 * InnerUnbinder, whose constructor finds six views by id, stores them in the activity's fields,
 * and attaches debounced click handlers that call onVerifiCodeClicked and register. unbind later
 * clears those fields and detaches the handlers, and it may run only once.
 */
package com.valritro.com.gzedu.Activity.Common;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valritro.com.gzedu.R;

public class ResettelActivity$$ViewBinder<T extends ResettelActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Holds the bound target until unbind; a null target means the bindings have already been
   * cleared.
   */
  protected static class InnerUnbinder<T extends ResettelActivity> implements Unbinder {
    protected T target;

    private View tvGetValidcodeView;

    private View registerView;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.etPhoneNum = finder.findRequiredViewAsType(source, R.id.et_phone_num, "field 'etPhoneNum'", EditText.class);
      target.ibPhoneClear = finder.findRequiredViewAsType(source, R.id.ib_phone_clear, "field 'ibPhoneClear'", ImageButton.class);
      target.etVerifiCode = finder.findRequiredViewAsType(source, R.id.et_verifi_code, "field 'etVerifiCode'", EditText.class);
      target.etPasCode = finder.findRequiredViewAsType(source, R.id.et_pas_code, "field 'etPasCode'", EditText.class);
      // Each required lookup fails when the id is missing from source, and the description string
      // names the field and method in that failure.
      view = finder.findRequiredView(source, R.id.tv_get_validcode, "field 'tvGetValidcode' and method 'onVerifiCodeClicked'");
      target.tvGetValidcode = finder.castView(view, R.id.tv_get_validcode, "field 'tvGetValidcode'");
      tvGetValidcodeView = view;
      // ButterKnife's debouncing listener suppresses rapid repeat clicks, so a double tap runs the
      // handler once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onVerifiCodeClicked();
        }
      });
      view = finder.findRequiredView(source, R.id.bt_register, "field 'btRegister' and method 'register'");
      target.btRegister = finder.castView(view, R.id.bt_register, "field 'btRegister'");
      registerView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.register();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second call throws, because the first call set target to null at its end.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.etPhoneNum = null;
      target.ibPhoneClear = null;
      target.etVerifiCode = null;
      target.etPasCode = null;
      target.tvGetValidcode = null;
      target.btRegister = null;

      // The clickable views are kept in their own fields because the activity's fields were nulled
      // just above, and the listeners must still be detached.
      tvGetValidcodeView.setOnClickListener(null);
      tvGetValidcodeView = null;
      registerView.setOnClickListener(null);
      registerView = null;

      this.target = null;
    }
  }
}
