/*
 * Lets builders share one call that returns a finished drawable or throws.
 */
package com.gardetro.mylibrary.views.backgroundlibrary.drawable;

import android.graphics.drawable.Drawable;

/**
 * Builds one drawable from the attributes it was given.
 */
public interface DrawableSource {

    Drawable createDrawable() throws Exception;
}
