// Stand-in for the Banner library 1.4.x (com.youth.banner, not served by the registry):
// the app subclasses it to load one banner image (a path or URL) into the page's ImageView.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
