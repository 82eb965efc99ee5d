/*
 * Turns a styled attribute set into a GradientDrawable in one pass: shape, fill and radius are
 * applied as they are found, then a stroke is added if a width was given.
 */
package com.gardetro.mylibrary.views.backgroundlibrary.drawable;

import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;

import com.gardetro.mylibrary.R;

/**
 * Makes a GradientDrawable from the R.styleable.background attributes: shape, solid color,
 * corner radius and stroke.
 */
public class GradientDrawableFactory {

    public static GradientDrawable create(TypedArray attributes) {
        GradientDrawable drawable = new GradientDrawable();
        // Only attributes actually set in XML are visited, so an unset one keeps the
        // GradientDrawable default.
        for (int i = 0; i < attributes.getIndexCount(); i++) {
            int index = attributes.getIndex(i);
            if (index == R.styleable.background_bl_shape) {
                drawable.setShape(attributes.getInt(index, GradientDrawable.RECTANGLE));
            } else if (index == R.styleable.background_bl_solid_color) {
                drawable.setColor(attributes.getColor(index, 0));
            } else if (index == R.styleable.background_bl_corners_radius) {
                drawable.setCornerRadius(attributes.getDimension(index, 0));
            }
        }
        int strokeWidth = attributes.getDimensionPixelSize(R.styleable.background_bl_stroke_width, 0);
        // A missing or zero width means no stroke, and the colour is then never read; an unset
        // stroke colour falls back to 0.
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, attributes.getColor(R.styleable.background_bl_stroke_color, 0));
        }
        return drawable;
    }
}
