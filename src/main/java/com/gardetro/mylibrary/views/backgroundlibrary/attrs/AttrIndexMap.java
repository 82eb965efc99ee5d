/*
 * Holds a lookup set of styleable indexes. The static block fills selectorIndexes once, when the
 * class first loads, mapping each listed index to itself, so a caller only needs to test whether
 * an index is present. Adding a selector attribute means listing it in the array; the stored value
 * adds nothing beyond the key.
 */
package com.gardetro.mylibrary.views.backgroundlibrary.attrs;

import android.util.SparseIntArray;

import com.gardetro.mylibrary.R;

/**
 * The selector attributes SelectorDrawableBuilder knows, keyed by their index in
 * R.styleable.background_selector. An index that is missing is an attribute it skips.
 */
public class AttrIndexMap {

    public static final SparseIntArray selectorIndexes = new SparseIntArray();

    static {
        int[] known = {
                R.styleable.background_selector_bl_checkable_drawable,
                R.styleable.background_selector_bl_unCheckable_drawable,
                R.styleable.background_selector_bl_checked_drawable,
                R.styleable.background_selector_bl_unChecked_drawable,
                R.styleable.background_selector_bl_enabled_drawable,
                R.styleable.background_selector_bl_unEnabled_drawable,
                R.styleable.background_selector_bl_selected_drawable,
                R.styleable.background_selector_bl_unSelected_drawable,
                R.styleable.background_selector_bl_pressed_drawable,
                R.styleable.background_selector_bl_unPressed_drawable,
                R.styleable.background_selector_bl_focused_drawable,
                R.styleable.background_selector_bl_unFocused_drawable,
                R.styleable.background_selector_bl_focused_hovered,
                R.styleable.background_selector_bl_unFocused_hovered,
                R.styleable.background_selector_bl_focused_activated,
                R.styleable.background_selector_bl_unFocused_activated,
        };
        // Each index is stored as both key and value, so a duplicate in the array just overwrites
        // the same entry.
        for (int index : known) {
            selectorIndexes.put(index, index);
        }
    }
}
