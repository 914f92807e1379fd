/*
 * Binds MainNewActivity's eight tab icon and label fields to views found by id, and sends clicks
 * on four tab containers to the activity's onClick. bind creates an InnerUnbinder, and its
 * constructor does every lookup and attaches every listener. Its unbind method later nulls the
 * activity fields, detaches the listeners and drops its own references. It must therefore run only
 * once for each binding.
 */
package com.valritro.com.gzedu.Activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valritro.com.gzedu.R;

/**
 * Generic over MainNewActivity subtypes, so a subclass gets the same bindings without its own
 * binder.
 */
public class MainNewActivity$$ViewBinder<T extends MainNewActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // Each call returns a fresh unbinder, and the lookups run inside its constructor, so a
        // missing view fails here, at bind time, rather than on first use.
        return new InnerUnbinder<>(target, finder, source);
    }

    /**
     * Keeps the target and the four click views so that unbind can detach exactly the listeners
     * this constructor attached.
     */
    protected static class InnerUnbinder<T extends MainNewActivity> implements Unbinder {
        protected T target;

        /**
         * The target has no field for the container views, so they are kept here only so unbind
         * can remove their click listeners.
         */
        private View homeView;

        private View dakaView;

        private View mineView;

        private View studyingView;

        protected InnerUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            // findRequiredViewAsType fails if the id is absent or the view is not of the given
            // class, and the quoted text names the field in that error.
            target.imgHome = finder.findRequiredViewAsType(source, R.id.img_home, "field 'imgHome'", ImageView.class);
            target.tvHome = finder.findRequiredViewAsType(source, R.id.tv_home, "field 'tvHome'", TextView.class);
            target.imgMine = finder.findRequiredViewAsType(source, R.id.img_mine, "field 'imgMine'", ImageView.class);
            target.tvMine = finder.findRequiredViewAsType(source, R.id.tv_mine, "field 'tvMine'", TextView.class);
            target.tvdaka = finder.findRequiredViewAsType(source, R.id.tv_daka, "field 'tvdaka'", TextView.class);
            target.imgdaka = finder.findRequiredViewAsType(source, R.id.img_daka, "field 'imgdaka'", ImageView.class);
            target.imgstudy = finder.findRequiredViewAsType(source, R.id.study, "field 'imgstudy'", ImageView.class);
            target.tvStudy = finder.findRequiredViewAsType(source, R.id.tv_study, "field 'tvStudy'", TextView.class);
            // Clicks land on the tab containers, not on the icons, so a tap anywhere in a tab area
            // reaches onClick, which then switches on the view id.
            homeView = finder.findRequiredView(source, R.id.home, "method 'onClick'");
            // DebouncingOnClickListener ignores a click that follows another before the main
            // thread has cycled, so a quick double tap across tabs is handled once.
            homeView.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.onClick(view);
                }
            });
            dakaView = finder.findRequiredView(source, R.id.daka, "method 'onClick'");
            dakaView.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.onClick(view);
                }
            });
            mineView = finder.findRequiredView(source, R.id.mine, "method 'onClick'");
            mineView.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.onClick(view);
                }
            });
            studyingView = finder.findRequiredView(source, R.id.studying, "method 'onClick'");
            studyingView.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.onClick(view);
                }
            });
        }

        @Override
        public void unbind() {
            T target = this.target;
            // A null target means unbind already ran, so a second call throws here instead of
            // touching view fields that are already null.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.imgHome = null;
            target.tvHome = null;
            target.imgMine = null;
            target.tvMine = null;
            target.tvdaka = null;
            target.imgdaka = null;
            target.imgstudy = null;
            target.tvStudy = null;

            // Each listener is removed before its reference is dropped, so these views can no
            // longer call into a destroyed activity.
            homeView.setOnClickListener(null);
            homeView = null;
            dakaView.setOnClickListener(null);
            dakaView = null;
            mineView.setOnClickListener(null);
            mineView = null;
            studyingView.setOnClickListener(null);
            studyingView = null;

            // Clearing target last is what marks this unbinder as used for the check at the top.
            this.target = null;
        }
    }
}
