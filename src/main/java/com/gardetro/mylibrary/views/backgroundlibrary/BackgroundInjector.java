/*
 * Installs a LayoutInflater.Factory2 that creates each view, through the AppCompat delegate when
 * there is one and otherwise by class name. When the tag carries bl_* attributes, the factory
 * builds a Drawable and sets it as the view's background. Views without those attributes go back
 * to the delegate or the inflater unchanged. createBackground prefers a selector to a plain shape
 * and turns any failure into no background.
 */
package com.gardetro.mylibrary.views.backgroundlibrary;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.view.LayoutInflaterCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.gardetro.mylibrary.R;
import com.gardetro.mylibrary.views.backgroundlibrary.drawable.GradientDrawableFactory;
import com.gardetro.mylibrary.views.backgroundlibrary.drawable.SelectorDrawableBuilder;

/**
 * Lets layouts give any view a background through bl_* attributes (attrs_background.xml): a
 * shape with a solid color, corners and stroke, or a selector with one color or drawable per
 * state. Call inject before the activity's super.onCreate, so the factory is installed before
 * AppCompat's; AppCompat still creates its own widgets, because every view is first offered to
 * the activity's AppCompatDelegate.
 */
public class BackgroundInjector {

    private static final String[] PREFIXES = {"android.widget.", "android.view.", "android.webkit."};

    public static void inject(Activity activity) {
        LayoutInflater inflater = activity.getLayoutInflater();
        // A Factory2 can be set only once per inflater, so if one is already there (such as
        // AppCompat's, when inject runs too late) it stays and no bl_* backgrounds are applied.
        if (inflater.getFactory2() == null) {
            LayoutInflaterCompat.setFactory2(inflater, new Factory(activity));
        }
    }

    private static class Factory implements LayoutInflater.Factory2 {

        private final Activity activity;

        Factory(Activity activity) {
            this.activity = activity;
        }

        @Override
        public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
            View view = null;
            // Lets AppCompat swap in its own widgets, so the background goes onto the same view
            // AppCompat would have returned.
            if (activity instanceof AppCompatActivity) {
                view = ((AppCompatActivity) activity).getDelegate().createView(parent, name, context, attrs);
            }
            Drawable background = createBackground(context, attrs);
            if (background == null) {
                // Null lets the inflater create the view itself (and the activity handle <fragment>).
                return view;
            }
            // The delegate returns null for tags it does not map, such as custom views, so the
            // factory builds those itself to have a view to set the background on.
            if (view == null) {
                view = createView(name, context, attrs);
            }
            if (view != null) {
                ViewCompat.setBackground(view, background);
            }
            return view;
        }

        @Override
        public View onCreateView(String name, Context context, AttributeSet attrs) {
            return onCreateView(null, name, context, attrs);
        }

        private static Drawable createBackground(Context context, AttributeSet attrs) {
            // Both attribute groups are read from the same AttributeSet; the shape array is also
            // passed to the selector builder.
            TypedArray shape = context.obtainStyledAttributes(attrs, R.styleable.background);
            TypedArray selector = context.obtainStyledAttributes(attrs, R.styleable.background_selector);
            try {
                // Any selector attribute takes precedence; the shape attributes then go only to
                // SelectorDrawableBuilder with it.
                if (selector.getIndexCount() > 0) {
                    return new SelectorDrawableBuilder(shape, selector).createDrawable();
                }
                if (shape.getIndexCount() > 0) {
                    return GradientDrawableFactory.create(shape);
                }
                return null;
            } catch (Exception e) {
                // An error while building the drawable means no background, and inflation goes on.
                return null;
            } finally {
                // Recycled in finally, so both arrays are released on every path, including the
                // returns above.
                shape.recycle();
                selector.recycle();
            }
        }

        private static View createView(String name, Context context, AttributeSet attrs) {
            LayoutInflater inflater = LayoutInflater.from(context);
            try {
                // A dotted name is already a full class name, such as a custom view, and needs no
                // prefix.
                if (name.indexOf('.') != -1) {
                    return inflater.createView(name, null, attrs);
                }
                // A bare tag such as TextView is tried under each framework package in turn;
                // ClassNotFoundException moves on to the next, so View is found under
                // android.view.
                for (String prefix : PREFIXES) {
                    try {
                        return inflater.createView(name, prefix, attrs);
                    } catch (ClassNotFoundException e) {
                        // try the next package
                    }
                }
            } catch (Exception e) {
                // The inflater creates it without the background.
            }
            return null;
        }
    }
}
