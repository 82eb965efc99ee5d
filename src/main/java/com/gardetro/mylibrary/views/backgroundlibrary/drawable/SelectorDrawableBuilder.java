/*
 * Builds a StateListDrawable from the state-specific attributes of a selector TypedArray, one
 * entry per recognised attribute. createDrawable walks the attributes that are set, maps each
 * through AttrIndexMap.selectorIndexes to a styleable id, and pairs it with a platform state,
 * negated for the "un" variants. addStateDrawable resolves each value either as a plain color,
 * painted onto a GradientDrawable shaped from the shared attributes array, or as a drawable
 * reference. Both TypedArrays are only read here, so the caller keeps ownership and must not
 * recycle them before createDrawable returns.
 */
package com.gardetro.mylibrary.views.backgroundlibrary.drawable;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.AttrRes;

import com.gardetro.mylibrary.R;
import com.gardetro.mylibrary.views.backgroundlibrary.attrs.AttrIndexMap;

public class SelectorDrawableBuilder implements DrawableSource {

    /**
     * Shape attributes passed to GradientDrawableFactory whenever a state value is a plain color,
     * so every color entry shares the same shape settings.
     */
    private TypedArray attributes;
    /**
     * Holds the per-state values; only its indexes that AttrIndexMap.selectorIndexes knows are
     * used.
     */
    private TypedArray selectorAttributes;

    public SelectorDrawableBuilder(TypedArray attributes, TypedArray selectorAttributes) {
        this.attributes = attributes;
        this.selectorAttributes = selectorAttributes;
    }

    @Override
    public Drawable createDrawable() throws Exception {
        StateListDrawable stateDrawable = new StateListDrawable();
        // getIndexCount and getIndex cover only attributes actually set, so states left out of the
        // XML add no entry.
        for (int i = 0; i < selectorAttributes.getIndexCount(); i++) {
            // Indexes with no mapping come back as -1 and are skipped rather than reaching the
            // branch chain.
            int attrId = AttrIndexMap.selectorIndexes.get(selectorAttributes.getIndex(i), -1);
            if (attrId == -1) {
                continue;
            }
            int index = selectorAttributes.getIndex(i);
            // StateListDrawable uses the first entry whose state matches, so entries are added in
            // attribute order and an earlier broad state can hide a later one.
            if (attrId == R.styleable.background_selector_bl_checkable_drawable) {
                addStateDrawable(attributes, selectorAttributes, stateDrawable, index, android.R.attr.state_checkable);
            } else if (attrId == R.styleable.background_selector_bl_unCheckable_drawable) {
                // A negative state id means the state must be absent, so this entry matches views
                // that are not checkable.
                addStateDrawable(attributes, selectorAttributes, stateDrawable, index, -android.R.attr.state_checkable);
            } else if (attrId == R.styleable.background_selector_bl_checked_drawable) {
                addStateDrawable(attributes, selectorAttributes, stateDrawable, index, android.R.attr.state_checked);
            } else if (attrId == R.styleable.background_selector_bl_unChecked_drawable) {
                addStateDrawable(attributes, selectorAttributes, stateDrawable, index, -android.R.attr.state_checked);
            } else if (attrId == R.styleable.background_selector_bl_enabled_drawable) {
                addStateDrawable(attributes, selectorAttributes, stateDrawable, index, android.R.attr.state_enabled);
            } else if (attrId == R.styleable.background_selector_bl_unEnabled_drawable) {
                addStateDrawable(attributes, selectorAttributes, stateDrawable, index, -android.R.attr.state_enabled);
            } else if (attrId == R.styleable.background_selector_bl_selected_drawable) {
                addStateDrawable(attributes, selectorAttributes, stateDrawable, index, android.R.attr.state_selected);
            } else if (attrId == R.styleable.background_selector_bl_unSelected_drawable) {
                addStateDrawable(attributes, selectorAttributes, stateDrawable, index, -android.R.attr.state_selected);
            } else if (attrId == R.styleable.background_selector_bl_pressed_drawable) {
                addStateDrawable(attributes, selectorAttributes, stateDrawable, index, android.R.attr.state_pressed);
            } else if (attrId == R.styleable.background_selector_bl_unPressed_drawable) {
                addStateDrawable(attributes, selectorAttributes, stateDrawable, index, -android.R.attr.state_pressed);
            } else if (attrId == R.styleable.background_selector_bl_focused_drawable) {
                addStateDrawable(attributes, selectorAttributes, stateDrawable, index, android.R.attr.state_focused);
            } else if (attrId == R.styleable.background_selector_bl_unFocused_drawable) {
                addStateDrawable(attributes, selectorAttributes, stateDrawable, index, -android.R.attr.state_focused);
            } else if (attrId == R.styleable.background_selector_bl_focused_hovered) {
                addStateDrawable(attributes, selectorAttributes, stateDrawable, index, android.R.attr.state_hovered);
            } else if (attrId == R.styleable.background_selector_bl_unFocused_hovered) {
                addStateDrawable(attributes, selectorAttributes, stateDrawable, index, -android.R.attr.state_hovered);
            } else if (attrId == R.styleable.background_selector_bl_focused_activated) {
                addStateDrawable(attributes, selectorAttributes, stateDrawable, index, android.R.attr.state_activated);
            } else if (attrId == R.styleable.background_selector_bl_unFocused_activated) {
                addStateDrawable(attributes, selectorAttributes, stateDrawable, index, -android.R.attr.state_activated);
            }
        }
        // If no attribute matched, the list is empty and draws nothing.
        return stateDrawable;
    }

    /**
     * Adds one single-state entry for the value at index, built from a color or a drawable.
     */
    private void addStateDrawable(TypedArray attributes, TypedArray selectorAttributes, StateListDrawable stateDrawable, int index, @AttrRes int state) throws Exception {
        Drawable targetDrawable = null;
        int solidColor = 0;
        try {
            // A color of 0 counts as no color and falls through to the drawable lookup.
            solidColor = selectorAttributes.getColor(index, 0);
            if (solidColor == 0) {
                targetDrawable = selectorAttributes.getDrawable(index);
            }
        } catch (Exception e) {
            targetDrawable = selectorAttributes.getDrawable(index);
        }
        // Only a non-zero color with no drawable gets a new GradientDrawable; for example a value
        // of 0xFFFF0000 yields a red shape built from the attributes array.
        if (targetDrawable == null && solidColor != 0) {
            GradientDrawable drawable = GradientDrawableFactory.create(attributes);
            drawable.setColor(solidColor);
            stateDrawable.addState(new int[]{state}, drawable);
        } else {
            stateDrawable.addState(new int[]{state}, targetDrawable);
        }
    }
}
