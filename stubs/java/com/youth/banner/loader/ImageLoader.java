// Stand-in for youth Banner's ImageLoader: makes the view of one banner page and shows an image
// in it. The members its callers override keep their letters.
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public abstract class ImageLoader {

    /** displayImage: shows path (whatever the banner was given) in the page's view. */
    public abstract void a(Context context, Object path, ImageView imageView);

    /** createImageView: a plain ImageView unless a subclass makes another. */
    public ImageView a(Context context) {
        return new ImageView(context);
    }

    /** The view the banner puts on a page; by default the one a(Context) makes. */
    public View b(Context context) {
        return a(context);
    }
}
