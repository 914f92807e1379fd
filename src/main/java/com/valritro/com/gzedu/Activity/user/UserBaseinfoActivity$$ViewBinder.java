/*
 * Binds seven required views from the source to the activity's view fields, each by its id and
 * checked against its widget type, and hands back an unbinder. Calling that unbinder clears the
 * same fields, and it can run only once.
 */
package com.valritro.com.gzedu.Activity.user;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valritro.com.gzedu.R;

public class UserBaseinfoActivity$$ViewBinder<T extends UserBaseinfoActivity> implements ViewBinder<T> {
    @Override public Unbinder bind(Finder finder, T target, Object source) {
        // A new InnerUnbinder is made for each bind call, and all the view lookups happen in its
        // constructor.
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends UserBaseinfoActivity> implements Unbinder {
        protected T target;

        protected InnerUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            // findRequiredViewAsType fails when a view is missing or has another type, and the
            // quoted field name is what its error shows.
            target.tv_name = finder.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", EditText.class);
            target.tv_nick = finder.findRequiredViewAsType(source, R.id.tv_nick, "field 'tv_nick'", EditText.class);
            target.tv_sex = finder.findRequiredViewAsType(source, R.id.tv_sex, "field 'tv_sex'", TextView.class);
            target.tv_city2 = finder.findRequiredViewAsType(source, R.id.tv_city2, "field 'tv_city2'", TextView.class);
            target.ed_address = finder.findRequiredViewAsType(source, R.id.ed_address, "field 'ed_address'", TextView.class);
            target.tv_grade = finder.findRequiredViewAsType(source, R.id.tv_grade, "field 'tv_grade'", TextView.class);
            target.img_header = finder.findRequiredViewAsType(source, R.id.img_header, "field 'img_header'", ImageView.class);
        }

        @Override public void unbind() {
            T target = this.target;
            // target is set to null after the first unbind, so a second call lands here and
            // throws.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.tv_name = null;
            target.tv_nick = null;
            target.tv_sex = null;
            target.tv_city2 = null;
            target.ed_address = null;
            target.tv_grade = null;
            target.img_header = null;

            // Dropping the activity reference as well lets the screen be collected after unbind.
            this.target = null;
        }
    }
}
