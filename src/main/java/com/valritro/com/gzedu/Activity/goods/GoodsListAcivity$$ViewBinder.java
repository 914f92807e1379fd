/*
 * Generated Butter Knife binder for GoodsListAcivity. bind looks up R.id.banner in the source and
 * stores it as a Banner in the activity's banner field, and the returned unbinder clears that
 * field again.
 */
package com.valritro.com.gzedu.Activity.goods;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valritro.com.gzedu.R;
import com.youth.banner.Banner;

// Generated code from Butter Knife. Do not modify!
public class GoodsListAcivity$$ViewBinder<T extends com.valritro.com.gzedu.Activity.goods.GoodsListAcivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.valritro.com.gzedu.Activity.goods.GoodsListAcivity> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.banner = finder.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // unbind may run only once; a second call throws because target is nulled at the end of the
      // first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.banner = null;

      this.target = null;
    }
  }
}
