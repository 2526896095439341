/*
 * Names one file per URL in the images cache folder, which the constructor makes; getFile never
 * creates the file.
 */
package com.dralenix.livefootball.helper;

import android.content.Context;

import java.io.File;

/**
 * Downloaded images kept in the app's cache folder, one file per URL.
 */
public class FileCache {
	private final File cacheDir;

	public FileCache(Context context) {
		cacheDir = new File(context.getCacheDir(), "images");
		cacheDir.mkdirs();
	}

	public File getFile(String url) {
		// The file name is the URL's hash code in decimal.
		return new File(cacheDir, String.valueOf(url.hashCode()));
	}
}
