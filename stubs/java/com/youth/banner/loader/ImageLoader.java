// Stand-in for youth Banner's ImageLoader: makes the view of one banner page and shows an image
// in it.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    /** Shows path (whatever the banner was given) in the page's view. */
    public abstract void displayImage(Context context, Object path, ImageView imageView);

    /** The view the banner puts on a page: a plain ImageView unless a subclass makes another. */
    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
