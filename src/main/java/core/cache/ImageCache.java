package core.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.HashMap;

/**
 * Decodes drawable resources once and hands out the same bitmap for each later request of the id.
 */
public class ImageCache {

	private final Context context;
	/**
	 * Nothing is ever removed, so every decoded bitmap is kept as long as the cache.
	 */
	private final HashMap<Integer, Bitmap> images = new HashMap<Integer, Bitmap>();

	public ImageCache(Context context) {
		this.context = context;
	}

	/**
	 * A failed decode yields null, which counts as missing, so the next call decodes again.
	 */
	public Bitmap get(int resourceId) {
		Bitmap image = images.get(resourceId);
		if (image == null) {
			image = BitmapFactory.decodeResource(context.getResources(), resourceId);
			images.put(resourceId, image);
		}
		return image;
	}
}
