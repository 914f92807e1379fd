/*
 * Connects a MineNewFragment to its layout. The constructor looks up five views and stores them in
 * the fragment's fields. It also puts a debouncing click listener on eleven views, and every one
 * of them forwards to the fragment's single onClick, which tells them apart by view id. Each
 * clicked view is kept in a private field so that unbind can remove its listener later. bind must
 * run before the fragment touches those fields, and unbind works once: a second call throws.
 */
package com.valritro.com.gzedu.Fragments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valritro.com.gzedu.R;

public class MineNewFragment$$ViewBinder<T extends com.valritro.com.gzedu.Fragments.MineNewFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // All lookups and listener setup happen in the InnerUnbinder constructor, and the instance
    // returned is the handle the caller keeps for clearing the bindings later.
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Holds the target and every clicked view until unbind runs. After that target is null and the
   * holder cannot be used again.
   */
  protected static class InnerUnbinder<T extends com.valritro.com.gzedu.Fragments.MineNewFragment> implements Unbinder {
    protected T target;

    /**
     * Each of these eleven fields keeps one clicked view from the constructor until unbind removes
     * its listener and drops the reference.
     */
    private View view2131297273;

    private View view2131297649;

    private View view2131297275;

    private View view2131296800;

    private View view2131296451;

    private View view2131297272;

    private View view2131296933;

    private View view2131296769;

    private View view2131297225;

    private View view2131296816;

    private View view2131296671;

    /**
     * Required lookups fail when an id is not found in source, so the layout must contain every id
     * listed here. The local view is reused as scratch for each clicked view in turn.
     */
    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.tv_nick = finder.findRequiredViewAsType(source, R.id.tv_nick, "field 'tv_nick'", TextView.class);
      // img_header is both a field and a click target, so it is looked up once, cast for the
      // field, and the same view is kept for unbinding.
      view = finder.findRequiredView(source, R.id.img_header, "field 'img_header' and method 'onClick'");
      target.img_header = (ImageView) finder.castView(view, R.id.img_header, "field 'img_header'");
      view2131296933 = view;
      // The debouncing listener ignores a second click posted before the first has been handled,
      // so a fast double tap does not run onClick twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.mytree = finder.findRequiredViewAsType(source, R.id.my_tree, "field 'mytree'", TextView.class);
      target.coupon = finder.findRequiredViewAsType(source, R.id.coupon, "field 'coupon'", TextView.class);
      view = finder.findRequiredView(source, R.id.draw, "field 'draw' and method 'onClick'");
      target.draw = (FrameLayout) finder.castView(view, R.id.draw, "field 'draw'");
      view2131296671 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      // From here on the ids are bound for clicks only, and no fragment field receives these
      // views.
      view = finder.findRequiredView(source, R.id.my_house, "method 'onClick'");
      view2131297273 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.setting, "method 'onClick'");
      view2131297649 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.my_shard, "method 'onClick'");
      view2131297275 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.fl_order, "method 'onClick'");
      view2131296800 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.authe, "method 'onClick'");
      view2131296451 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.my_course, "method 'onClick'");
      view2131297272 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.feed_back, "method 'onClick'");
      view2131296769 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.login_out, "method 'onClick'");
      view2131297225 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.flower, "method 'onClick'");
      view2131296816 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Because target is cleared at the end of unbind, this guard makes unbind one-shot: a repeat
      // call throws instead of working on fields that are already null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // After this the fragment's bound fields are null, so fragment code must not use them once
      // unbind has run.
      target.tv_nick = null;
      target.img_header = null;
      target.mytree = null;
      target.coupon = null;
      target.draw = null;

      // Removing the listeners drops the anonymous listeners, which capture target, so these views
      // stop referencing the fragment.
      view2131297273.setOnClickListener(null);
      view2131297273 = null;
      view2131297649.setOnClickListener(null);
      view2131297649 = null;
      view2131297275.setOnClickListener(null);
      view2131297275 = null;
      view2131296800.setOnClickListener(null);
      view2131296800 = null;
      view2131296451.setOnClickListener(null);
      view2131296451 = null;
      view2131297272.setOnClickListener(null);
      view2131297272 = null;
      view2131296933.setOnClickListener(null);
      view2131296933 = null;
      view2131296769.setOnClickListener(null);
      view2131296769 = null;
      view2131297225.setOnClickListener(null);
      view2131297225 = null;
      view2131296816.setOnClickListener(null);
      view2131296816 = null;
      view2131296671.setOnClickListener(null);
      view2131296671 = null;

      this.target = null;
    }
  }
}
