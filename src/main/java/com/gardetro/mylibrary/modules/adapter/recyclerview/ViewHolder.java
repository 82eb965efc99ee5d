/*
 * Gives CommonAdapter subclasses a holder type of their own; the constructor passes everything
 * straight to BaseViewHolder.
 */
package com.gardetro.mylibrary.modules.adapter.recyclerview;

import android.content.Context;
import android.view.View;

import com.gardetro.mylibrary.modules.recycler.adapter.BaseViewHolder;

/**
 * The row holder of CommonAdapter: BaseViewHolder under this package's name.
 */
public class ViewHolder extends BaseViewHolder {

    public ViewHolder(Context context, View itemView) {
        super(context, itemView);
    }
}
