/*
 * Wires RegisterActivity's layout to its fields and click handlers. bind hands back an
 * InnerUnbinder whose constructor looks up each view in source, assigns it into the target's
 * fields and attaches click listeners that call the target's handler methods. The four clickable
 * views are also held in this object so unbind can detach their listeners later. unbind must run
 * once, after binding; a second call throws because target is already cleared.
 */
package com.valritro.com.gzedu.Activity.Common;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valritro.com.gzedu.R;

public class RegisterActivity$$ViewBinder<T extends RegisterActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    // A fresh unbinder per call, so each bound activity instance gets its own set of held views.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends RegisterActivity> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can remove the verification-code view's click listener; the three fields
     * below do the same for the register button and the two agreement links.
     */
    private View view2131297881;

    private View view2131296487;

    private View view2131297361;

    private View view2131298193;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.etPhoneNum = finder.findRequiredViewAsType(source, R.id.et_phone_num, "field 'etPhoneNum'", EditText.class);
      target.ibPhoneClear = finder.findRequiredViewAsType(source, R.id.ib_phone_clear, "field 'ibPhoneClear'", ImageButton.class);
      target.etVerifiCode = finder.findRequiredViewAsType(source, R.id.et_verifi_code, "field 'etVerifiCode'", EditText.class);
      target.etPasCode = finder.findRequiredViewAsType(source, R.id.et_pas_code, "field 'etPasCode'", EditText.class);
      // This view serves both as a field and as a click source, so it is fetched once as a plain
      // View and cast separately. The quoted description names both uses in the error raised when
      // the view is missing.
      view = finder.findRequiredView(source, R.id.tv_get_validcode, "field 'tvGetValidcode' and method 'onVerifiCodeClicked'");
      target.tvGetValidcode = (TextView) finder.castView(view, R.id.tv_get_validcode, "field 'tvGetValidcode'");
      view2131297881 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onVerifiCodeClicked();
        }
      });
      target.et_invite_code = finder.findRequiredViewAsType(source, R.id.et_invite_code, "field 'et_invite_code'", EditText.class);
      view = finder.findRequiredView(source, R.id.bt_register, "field 'btRegister' and method 'register'");
      target.btRegister = (Button) finder.castView(view, R.id.bt_register, "field 'btRegister'");
      view2131296487 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.register();
        }
      });
      target.checkbox = finder.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
      // The agreement links are bound for clicks only, so no target field receives them.
      view = finder.findRequiredView(source, R.id.protrol, "method 'protrol'");
      view2131297361 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.protrol();
        }
      });
      view = finder.findRequiredView(source, R.id.ys, "method 'protrolys'");
      view2131298193 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.protrolys();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target means unbind already ran; rejecting the call avoids touching listeners that
      // were nulled below.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.etPhoneNum = null;
      target.ibPhoneClear = null;
      target.etVerifiCode = null;
      target.etPasCode = null;
      target.tvGetValidcode = null;
      target.et_invite_code = null;
      target.btRegister = null;
      target.checkbox = null;

      view2131297881.setOnClickListener(null);
      view2131297881 = null;
      view2131296487.setOnClickListener(null);
      view2131296487 = null;
      view2131297361.setOnClickListener(null);
      view2131297361 = null;
      view2131298193.setOnClickListener(null);
      view2131298193 = null;

      this.target = null;
    }
  }
}
