package ai.cyrifen.sdk.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * Loads the images of the consent dialogs over Volley, keeping the recent ones in memory.
 */
class CyrifenImageLoader {

    private static final int CACHED_IMAGES = 20;

    private static ImageLoader imageLoader;

    /**
     * Later calls keep the loader the first one made.
     */
    static void init(Context context) {
        if (imageLoader == null) {
            final LruCache<String, Bitmap> cache = new LruCache<>(CACHED_IMAGES);
            imageLoader = new ImageLoader(Volley.newRequestQueue(context), new ImageLoader.ImageCache() {
                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
    }
}
