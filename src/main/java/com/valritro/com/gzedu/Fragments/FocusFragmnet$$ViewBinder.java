/*
 * Connects a focus fragment's six view fields to views found by id in a source, and later clears
 * them. bind creates an InnerUnbinder. Its constructor looks up each required view by id with the
 * expected widget type and stores it in the matching field. unbind sets those fields and its own
 * reference to the fragment back to null.
 */
package com.valritro.com.gzedu.Fragments;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valritro.com.gzedu.R;

public class FocusFragmnet$$ViewBinder<T extends com.valritro.com.gzedu.Fragments.FocusFragmnet> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {


    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.valritro.com.gzedu.Fragments.FocusFragmnet> implements Unbinder {
    protected T target;

    /**
     * Each lookup gets the field's name as a description, so a missing view or a view of the wrong
     * type can be reported by field name. Every field used later by the fragment is filled before
     * bind returns.
     */
    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;


      target.tvStart = finder.findRequiredViewAsType(source, R.id.tv_start, "field 'tvStart'", TextView.class
      );

      target.tvSetting = finder.findRequiredViewAsType(source, R.id.tv_setting, "field 'tvSetting'", 
          TextView.class);

      target.treeView = finder.findRequiredViewAsType(source, R.id.tree, "field 'treeView'", 
          ImageView.class);

      target.textView = finder.findRequiredViewAsType(source, R.id.tv_time, "field 'textView'", 
          TextView.class);

      target.tvTips = finder.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", 
          TextView.class);

      target.treeBigView = finder.findRequiredViewAsType(source, R.id.tree_big, "field 'treeBigView'", 
          ImageView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // The first unbind leaves target null, so a second call ends here with an exception instead
      // of clearing the fields again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.tvStart = null;

      target.tvSetting = null;

      target.treeView = null;

      target.textView = null;

      target.tvTips = null;

      target.treeBigView = null;

      // Clearing the stored target last is what marks this unbinder as used up.
      this.target = null;
    }
  }
}
