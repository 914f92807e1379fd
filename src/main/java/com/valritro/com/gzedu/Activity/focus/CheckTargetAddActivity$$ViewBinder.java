/*
 * Connects CheckTargetAddActivity's annotated view fields to views in its layout, for ButterKnife.
 * bind returns an InnerUnbinder. Its constructor looks up each id and casts the view to the
 * field's type. unbind later nulls the same fields and drops the activity reference, so it must
 * follow bind and may run only once.
 */
package com.valritro.com.gzedu.Activity.focus;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valritro.com.gzedu.R;
import com.valritro.com.gzedu.component.HorizontalListView;

public class CheckTargetAddActivity$$ViewBinder<T extends com.valritro.com.gzedu.Activity.focus.CheckTargetAddActivity>
        implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.valritro.com.gzedu.Activity.focus.CheckTargetAddActivity> implements Unbinder {
    /**
     * Holds the activity between bind and unbind. It is null once unbinding is done.
     */
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // findRequiredViewAsType fails, naming the quoted field, if an id is missing from the layout
      // or its view has another type. A layout mismatch therefore shows up at bind time instead of
      // as a later null field.
      target.lv_color = finder.findRequiredViewAsType(source, R.id.lv_color, "field 'lv_color'", HorizontalListView.class);
      target.lv_logo = finder.findRequiredViewAsType(source, R.id.lv_logo, "field 'lv_logo'", HorizontalListView.class);
      target.imageView = finder.findRequiredViewAsType(source, R.id.img_tip1, "field 'imageView'", ImageView.class);
      target.edHeader = finder.findRequiredViewAsType(source, R.id.ed_header, "field 'edHeader'", EditText.class);
      target.edSubHeader = finder.findRequiredViewAsType(source, R.id.ed_sub_header, "field 'edSubHeader'", EditText.class);
      target.edPlan = finder.findRequiredViewAsType(source, R.id.ed_plan, "field 'edPlan'", EditText.class);
      target.edTarget = finder.findRequiredViewAsType(source, R.id.ed_target, "field 'edTarget'", EditText.class);
      target.relativeLayout = finder.findRequiredViewAsType(source, R.id.rl_tmp, "field 'relativeLayout'", RelativeLayout.class);
    }

    /**
     * Nulls every field the constructor set, so the activity keeps no views after unbinding.
     */
    @Override public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.lv_color = null;
      target.lv_logo = null;
      target.imageView = null;
      target.edHeader = null;
      target.edSubHeader = null;
      target.edPlan = null;
      target.edTarget = null;
      target.relativeLayout = null;

      // The target is cleared last. That cleared reference is what makes a second unbind throw.
      this.target = null;
    }
  }
}
