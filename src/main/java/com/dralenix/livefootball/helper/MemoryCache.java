/*
 * Thin wrapper over an LruCache whose budget is counted in bytes.
 */
package com.dralenix.livefootball.helper;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Images kept in memory while the app runs (4 MB, the least recently used go first).
 */
public class MemoryCache {
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			// Sizes are measured in bytes, so the 4 MB limit applies to the bitmaps' real size,
			// not to how many there are.
			return value.getByteCount();
		}
	};

	public Bitmap get(String url) {
		return cache.get(url);
	}

	public void put(String url, Bitmap bitmap) {
		cache.put(url, bitmap);
	}
}
