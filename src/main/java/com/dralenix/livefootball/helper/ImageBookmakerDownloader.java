/*
 * Resolves a bookmaker logo to a PNG URL chosen by screen density and size, then shows it from a
 * bundled drawable with the same name, from the shared memory cache, or through a background
 * download. Downloads go onto a stack that one worker thread drains, newest request first; the
 * worker is started by the first queued request. For each request the worker reads the disk file
 * cache, falls back to HTTP, downscales the image, stores it in the memory cache and hands it to
 * the UI thread. The imageViews map is shared by both threads and records the latest URL per view,
 * so a result is shown only if the view still asks for that URL. stopThread interrupts the worker.
 */
package com.dralenix.livefootball.helper;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralenix.livefootball.cache.Cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.Stack;
import java.util.WeakHashMap;

public class ImageBookmakerDownloader {

	private static final String FOLDER_LOGOS = "logos/";
	private static final String FOLDER_LOGOS_ANDROID = FOLDER_LOGOS + "android/";
	/**
	 * Weak keys let views be collected while they are still listed here. The map is synchronized
	 * because the UI thread writes it and the loader thread reads it.
	 */
	private Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	PhotosQueue photosQueue = new PhotosQueue();
	PhotosLoader photoLoaderThread = new PhotosLoader();
	FileCache fileCache;
	private Context context;

	/**
	 * Construit l'image downloader pour les bookmakers
	 */
	public ImageBookmakerDownloader(Context context) {
		// The worker runs one step below normal priority; the priority is set before the thread is
		// started.
		photoLoaderThread.setPriority(Thread.NORM_PRIORITY - 1);
		fileCache = new FileCache(context);
		this.context = context;
	}

	/**
	 * Affiche l'image du bookmaker, en la téléchargeant si besoin
	 */
	public void DisplayImage(String nomImage, Context activity, ImageView imageView, int temporaryDrawable, String type, TextView nomBookmaker) {
		// The density suffix and ".png" are appended below, so this is only the stem of the URL.
		String url = "http://www.scores.example/meas/" + FOLDER_LOGOS_ANDROID + type + nomImage;
		DisplayMetrics mertric=activity.getResources().getDisplayMetrics();
		Configuration config = activity.getResources().getConfiguration();
		// Picks a suffix by density, for example "_mdpi" on a medium screen. XHIGH and any
		// unlisted density get "_hdpi", as HIGH does. TV and XXHIGH drop the "android/" folder and
		// use "@2x" instead.
		switch (mertric.densityDpi) {
        	case DisplayMetrics.DENSITY_MEDIUM:
        		url += "_mdpi";
        		break;       	
        	case DisplayMetrics.DENSITY_HIGH:
        	case DisplayMetrics.DENSITY_XHIGH:
        		url += "_hdpi";
        		break;
        	case DisplayMetrics.DENSITY_LOW:
        		url += "_ldpi";
        		break;
        	case DisplayMetrics.DENSITY_TV:
        	case DisplayMetrics.DENSITY_XXHIGH:
        		url = "http://www.scores.example/meas/" + FOLDER_LOGOS + type + nomImage + "@2x";       		
        		break;
        	default:
        		url += "_hdpi";
        		break;
		}
		// très grands écrans : image @2x
		if ((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			url = "http://www.scores.example/meas/" + FOLDER_LOGOS + type + nomImage + "@2x";
		}
		url += ".png";
		// With a null or empty name nothing happens: the view keeps its image and no URL is
		// recorded for it.
		if (nomImage != null && !nomImage.equals("")) {
			imageViews.put(imageView, url);
			// A bundled drawable named like the image is used first and no download happens. The
			// name label's visibility is not changed on this path.
			if (activity.getResources().getIdentifier(nomImage, "drawable", activity.getPackageName()) > 0) {
				Drawable d = activity.getResources().getDrawable(activity.getResources().getIdentifier(nomImage, "drawable", activity.getPackageName()));
				imageView.setImageDrawable(d);
			} else {
				// On a memory-cache hit the label is hidden at once, as it is after a successful
				// download.
				Bitmap bitmap = Cache.getInstance(context).memoryCache.get(url);
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
					nomBookmaker.setVisibility(TextView.GONE);
				} else {
					queuePhoto(url, activity, nomBookmaker, imageView, temporaryDrawable, nomImage);
				}
			}
		}
	}

	/**
	 * Ajoute l'image dans la queue
	 */
	private void queuePhoto(String url, Context activity, TextView nom, ImageView imageView, int temporaryDrawable, String namePicture) {
		// The placeholder shows at once, so a reused view does not keep its old bitmap while the
		// new one loads.
		imageView.setImageResource(temporaryDrawable);
		PhotoToLoad p = new PhotoToLoad(url, imageView, nom, temporaryDrawable, namePicture);
		// Push and notifyAll happen under the stack's lock, which is also the monitor the worker
		// waits on.
		synchronized (photosQueue.photosToLoad) {
			photosQueue.photosToLoad.push(p);
			photosQueue.photosToLoad.notifyAll();
		}

		// Only the first queued request starts the worker; later calls find it already started.
		if (photoLoaderThread.getState() == Thread.State.NEW) {
			photoLoaderThread.start();
		}
	}

	/**
	 * Télécharge et renvoie l'image à afficher
	 */
	private Bitmap getBitmap(String url) throws Exception {
		// The disk file is tried first; decodeFile returns null when the file does not exist yet.
		File f = fileCache.getFile(url);

		Bitmap b = decodeFile(f);
		if (b != null) {
			return b;
		}

		try {
			URL imageUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			InputStream is = conn.getInputStream();
			// The response is written to the cache file and then decoded from disk, so a later
			// request for this URL is served from the file.
			OutputStream os = new FileOutputStream(f);
			Utils.CopyStream(is, os);
			os.close();
			return decodeFile(f);
		} catch (Exception ex) {
			ex.printStackTrace();
			
			// The rethrown exception reaches the loader loop, which skips this image.
			throw ex;
		}
	}

	/**
	 * Décode le fichier en réduisant sa taille
	 */
	private Bitmap decodeFile(File f) {
		// The first pass decodes only the bounds, which reads the size without building pixels. A
		// missing file is caught and gives null.
		Bitmap b = null;
		// Decode image size
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(new FileInputStream(f), null, o);

			final int REQUIRED_SIZE = 70;
			int width_tmp = o.outWidth, height_tmp = o.outHeight;
			int scale = 1;
			// The image is halved until the next halving would drop either side below 70. Example:
			// 300x200 becomes 150x100 with scale 2; the next halving would give 75x50, and 50 < 70
			// stops the loop, so inSampleSize is 2.
			while (true) {
				if (width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE) {
					break;
				}
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}

			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			b = BitmapFactory.decodeStream(new FileInputStream(f), null, o2);
		} catch (FileNotFoundException e) {
		}
		return b;
	}

	/**
	 * Runs on the UI thread. With a bitmap it hides the label and shows the image. With null it
	 * shows the label and puts the placeholder back.
	 */
	class BitmapDisplayer implements Runnable {
		Bitmap bitmap;
		TextView textView;
		ImageView imageView;
		int temporaryDrawable;
		public BitmapDisplayer(Bitmap b, TextView n, ImageView i, int t) {
			bitmap = b;
			imageView = i;
			textView = n;
			temporaryDrawable = t;
		}

		@Override
		public void run() {
			if (bitmap != null) {
				textView.setVisibility(TextView.GONE);
				imageView.setImageBitmap(bitmap);
			} else {
				textView.setVisibility(TextView.VISIBLE);
				imageView.setImageResource(temporaryDrawable);
			}
		}
	}

	/**
	 * Permet d'arrêter le téléchargement
	 */
	public void stopThread() {
		photoLoaderThread.interrupt();
	}

	/**
	 * The stack is both the queue and the lock that queuePhoto and the loader synchronize on.
	 */
	class PhotosQueue {
		private Stack<PhotoToLoad> photosToLoad = new Stack<PhotoToLoad>();
	}

	/**
	 * Lance le téléchargement
	 *
	 */
	class PhotosLoader extends Thread {

		@Override
		public void run() {
			try {
				while (true) {
					// Waits only while the stack is empty; the notifyAll in queuePhoto wakes it.
					// The size is checked again below before popping.
					if (photosQueue.photosToLoad.size() == 0) {
						synchronized (photosQueue.photosToLoad) {
							photosQueue.photosToLoad.wait();
						}
					}
					try {
					if (photosQueue.photosToLoad.size() != 0) {
						PhotoToLoad photoToLoad;
						synchronized (photosQueue.photosToLoad) {
							photoToLoad = photosQueue.photosToLoad.pop();
						}
						// getBitmap throws on a download error, and the catch below skips the
						// item. A null result from decoding still reaches BitmapDisplayer, which
						// then shows the label.
						Bitmap bmp = getBitmap(photoToLoad.url);
						Cache.getInstance(context).memoryCache.put(photoToLoad.url, bmp);
						// If the view has since been given another URL, the result is cached but
						// not shown.
						String tag = imageViews.get(photoToLoad.imageView);
						if (tag != null && tag.equals(photoToLoad.url)) {
							BitmapDisplayer bd =
									new BitmapDisplayer(bmp, photoToLoad.textView, photoToLoad.imageView, photoToLoad.temporaryDrawable);
							// The view's context must be an Activity. Any other context throws
							// here, and the inner catch skips the item.
							Activity a = (Activity) photoToLoad.imageView.getContext();
							a.runOnUiThread(bd);
						}
					}
					}catch(Exception e){
						// Any failure, including a download error, skips only this image.
						e.printStackTrace();
					}
					// Thread.interrupted clears the flag and ends the loop after the current item.
					// An interrupt during wait ends it through the outer catch instead.
					if (Thread.interrupted()) {
						break;
					}
				}
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * Classe permettant de stocker l'image
	 */
	private class PhotoToLoad {
		public String url;
		public TextView textView;
		public ImageView imageView;
		public int temporaryDrawable;
		public String namePicture;

		public PhotoToLoad(String u, ImageView i, TextView nom, int t, String n) {
			url = u;
			imageView = i;
			textView = nom;
			temporaryDrawable = t;
			namePicture = n;
		}
	}
}
