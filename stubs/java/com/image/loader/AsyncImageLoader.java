// Stand-in for the async image loader library (com.image.loader.AsyncImageLoader): loads an image from
// its URL on a background thread and sets it on the ImageView; hands on to the com.b.a.a_2 stand-in.
package com.image.loader;

import android.app.Activity;
import android.widget.ImageView;

import com.b.a.a_2;

public class AsyncImageLoader {

    private final a_2 loader;

    public AsyncImageLoader(Activity activity) {
        loader = new a_2(activity);
    }

    public void display(ImageView imageView, String url) {
        if (url == null || url.length() == 0) {
            return;
        }
        loader.a(imageView, url);
    }
}
