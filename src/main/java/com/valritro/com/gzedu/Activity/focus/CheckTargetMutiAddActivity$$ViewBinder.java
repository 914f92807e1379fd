/*
 * Connects the check-in creation screen to its layout by finding twelve views by id in the source,
 * casting each to its declared type and storing it in the matching activity field. The returned
 * unbinder later sets all twelve fields back to null and drops its reference to the activity, so a
 * second unbind call throws IllegalStateException.
 */
package com.valritro.com.gzedu.Activity.focus;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valritro.com.gzedu.R;
import com.valritro.com.gzedu.component.HorizontalListView;

public class CheckTargetMutiAddActivity$$ViewBinder<T extends com.valritro.com.gzedu.Activity.focus.CheckTargetMutiAddActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    // All lookups happen in the InnerUnbinder constructor, so every field is already set when bind
    // returns.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.valritro.com.gzedu.Activity.focus.CheckTargetMutiAddActivity> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // The quoted field description goes into Butter Knife's error message if a view id is
      // missing or has another type. Field names and ids do not always match: tvPrice is bound to
      // ed_price and imageView to img_tip1.
      target.lv_color = finder.findRequiredViewAsType(source, R.id.lv_color, "field 'lv_color'", HorizontalListView.class);
      target.lv_logo = finder.findRequiredViewAsType(source, R.id.lv_logo, "field 'lv_logo'", HorizontalListView.class);
      target.imageView = finder.findRequiredViewAsType(source, R.id.img_tip1, "field 'imageView'", ImageView.class);
      target.edHeader = finder.findRequiredViewAsType(source, R.id.ed_header, "field 'edHeader'", EditText.class);
      target.edSubHeader = finder.findRequiredViewAsType(source, R.id.ed_sub_header, "field 'edSubHeader'", EditText.class);
      target.edPlan = finder.findRequiredViewAsType(source, R.id.ed_plan, "field 'edPlan'", EditText.class);
      target.tvPrice = finder.findRequiredViewAsType(source, R.id.ed_price, "field 'tvPrice'", TextView.class);
      target.relativeLayout = finder.findRequiredViewAsType(source, R.id.rl_tmp, "field 'relativeLayout'", RelativeLayout.class);
      target.tv_join = finder.findRequiredViewAsType(source, R.id.tv_join, "field 'tv_join'", TextView.class);
      target.tv_end = finder.findRequiredViewAsType(source, R.id.tv_end, "field 'tv_end'", TextView.class);
      target.tv_start = finder.findRequiredViewAsType(source, R.id.tv_start, "field 'tv_start'", TextView.class);
      target.ed_min_conut = finder.findRequiredViewAsType(source, R.id.ed_min_conut, "field 'ed_min_conut'", EditText.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // A null target means unbind has already run.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.lv_color = null;
      target.lv_logo = null;
      target.imageView = null;
      target.edHeader = null;
      target.edSubHeader = null;
      target.edPlan = null;
      target.tvPrice = null;
      target.relativeLayout = null;
      target.tv_join = null;
      target.tv_end = null;
      target.tv_start = null;
      target.ed_min_conut = null;

      // Dropping the target lets the activity be collected and marks this unbinder as spent.
      this.target = null;
    }
  }
}
