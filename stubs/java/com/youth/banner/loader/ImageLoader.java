// Stand-in for youth Banner 1.x's ImageLoader: the app puts one banner image (an element of setImages) into the view.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
