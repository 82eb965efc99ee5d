package com.gardetro.mylibrary.listener;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

/** helper.ItemClickHelper under the package name its callers import; its listeners are the same types. */
public class ItemClickHelper extends com.gardetro.mylibrary.helper.ItemClickHelper {

    public ItemClickHelper(Context context, RecyclerView recyclerView) {
        super(context, recyclerView);
    }
}
