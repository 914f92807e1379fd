/*
 * Binds the views and click handlers of a YunStudyAcivity to its layout and releases them again.
 * bind creates an InnerUnbinder, whose constructor fills the activity's tablayout, viewpager and
 * img_fav fields and routes clicks on tv_buy and ll_myshare to the activity's onClick. unbind
 * reverses every step and can run only once.
 */
package com.valritro.com.gzedu.Activity.video;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valritro.com.gzedu.R;

public class YunStudyAcivity$$ViewBinder<T extends YunStudyAcivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends YunStudyAcivity> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can detach the listener installed on the buy view.
     */
    private View viewTvBuy;

    private View viewLlMyshare;

    /**
     * Each lookup is required, so a layout missing any of these ids fails here instead of leaving
     * a null field.
     */
    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.tablayout = finder.findRequiredViewAsType(source, R.id.tablayout, "field 'tablayout'", TabLayout.class);
      target.viewpager = finder.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
      target.img_fav = finder.findRequiredViewAsType(source, R.id.img_fav, "field 'img_fav'", ImageView.class);
      viewTvBuy = finder.findRequiredView(source, R.id.tv_buy, "method 'onClick'");
      // The debouncing listener drops a click that arrives right after another, so a double tap
      // does not start two actions.
      viewTvBuy.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.onClick(view);
        }
      });
      viewLlMyshare = finder.findRequiredView(source, R.id.ll_myshare, "method 'onClick'");
      viewLlMyshare.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.onClick(view);
        }
      });
    }

    @Override public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tablayout = null;
      target.viewpager = null;
      target.img_fav = null;

      viewTvBuy.setOnClickListener(null);
      viewTvBuy = null;
      viewLlMyshare.setOnClickListener(null);
      viewLlMyshare = null;

      this.target = null;
    }
  }
}
