/*
 * Wires three order-screen views into the activity and later releases them: bind hands the work to
 * InnerUnbinder, whose constructor looks up each view by id and assigns it to the target's field,
 * and whose unbind sets those fields back to null.
 */
package com.valritro.com.gzedu.Activity.video;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valritro.com.gzedu.R;

public class VideoOrderCreateActivity$$ViewBinder<T extends com.valritro.com.gzedu.Activity.video.VideoOrderCreateActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.valritro.com.gzedu.Activity.video.VideoOrderCreateActivity> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup is required, so the finder fails with the given field name when the id is
      // missing from the layout or the view has another type.
      target.tv_allprice = finder.findRequiredViewAsType(source, R.id.tv_allprice, "field 'tv_allprice'", TextView.class);
      target.ck_service = finder.findRequiredViewAsType(source, R.id.ck_service, "field 'ck_service'", CheckBox.class);
      target.et_invite_code = finder.findRequiredViewAsType(source, R.id.et_invite_code, "field 'et_invite_code'", EditText.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind call fails here, because the first call sets target to null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tv_allprice = null;
      target.ck_service = null;
      target.et_invite_code = null;

      this.target = null;
    }
  }
}
