/*
 * Binds the reset-password screen's views into the activity's fields and sends clicks on the code
 * button and the submit button to the activity's handlers. bind creates an InnerUnbinder, whose
 * constructor does every lookup and listener setup at once. It keeps the two clickable views so
 * that unbind can detach their listeners and clear every bound field once.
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

public class ResetpsdActivity$$ViewBinder<T extends ResetpsdActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends ResetpsdActivity> implements Unbinder {
    protected T target;

    private View tvGetValidcodeView;

    private View btRegisterView;

    /**
     * Each required lookup fails with an error naming the field if the id is missing, so every
     * bound field is non-null once the constructor returns.
     */
    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.etPhoneNum = finder.findRequiredViewAsType(source, R.id.et_phone_num, "field 'etPhoneNum'", EditText.class);
      target.ibPhoneClear = finder.findRequiredViewAsType(source, R.id.ib_phone_clear, "field 'ibPhoneClear'", ImageButton.class);
      target.etVerifiCode = finder.findRequiredViewAsType(source, R.id.et_verifi_code, "field 'etVerifiCode'", EditText.class);
      target.etPasCode = finder.findRequiredViewAsType(source, R.id.et_pas_code, "field 'etPasCode'", EditText.class);
      view = finder.findRequiredView(source, R.id.tv_get_validcode, "field 'tvGetValidcode' and method 'onVerifiCodeClicked'");
      target.tvGetValidcode = finder.castView(view, R.id.tv_get_validcode, "field 'tvGetValidcode'");
      tvGetValidcodeView = view;
      // The debouncing listener drops rapid repeat clicks, so a quick double tap does not start
      // two code requests.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onVerifiCodeClicked();
        }
      });
      view = finder.findRequiredView(source, R.id.bt_register, "field 'btRegister' and method 'register'");
      target.btRegister = finder.castView(view, R.id.bt_register, "field 'btRegister'");
      btRegisterView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.register();
        }
      });
    }

    @Override
    public void unbind() {
      // target also serves as the bound flag: a second unbind finds it null and throws instead of
      // touching views that are already cleared.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.etPhoneNum = null;
      target.ibPhoneClear = null;
      target.etVerifiCode = null;
      target.etPasCode = null;
      target.tvGetValidcode = null;
      target.btRegister = null;

      // The listeners reach the target through their closures, so they are detached here before
      // the view references and the target are dropped.
      tvGetValidcodeView.setOnClickListener(null);
      tvGetValidcodeView = null;
      btRegisterView.setOnClickListener(null);
      btRegisterView = null;

      target = null;
    }
  }
}
