// Stand-in for an obfuscated image-loading library (com.b.a.a_2): loads an image from its URL on a
// background thread and sets it on the ImageView on the main thread; shows the default drawable
// meanwhile and on failure. No cache.
package com.b.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class a_2 {

    private static final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The last URL asked for each view, so a reused view shows only its latest image. */
    private final Map<ImageView, String> requests = new WeakHashMap<ImageView, String>();
    private Drawable defaultDrawable;

    public a_2(Context context) {
    }

    /** Sets the drawable shown while loading and when a load fails. */
    public void a(Drawable drawable) {
        this.defaultDrawable = drawable;
    }

    public void a(final ImageView imageView, final String url) {
        final Drawable placeholder = defaultDrawable;
        imageView.setImageDrawable(placeholder);
        requests.put(imageView, url);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(url);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null && url.equals(requests.get(imageView))) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap load(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            InputStream in = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
