/*
 * Downloads a picture from a URL, shows it in a confirmation dialog, and on Save writes it to the
 * public Pictures directory and asks the media scanner to index it. run submits the HTTP request
 * and opens the dialog; the request center's callbacks fill the dialog when a JPEG or PNG decodes,
 * or dismiss it on failure. The fields request, dialog and result hold the state of one run and
 * are cleared together by finish; isRunning keys off dialog, so a second run is refused while one
 * is open. Outcomes reach the optional listener as completed, failed or cancelled.
 */
package com.alviro.sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class MraidStorePicture implements HTTPRequestCenter.Callback {
    /**
     * These view ids let showImageInDialog find the spinner, image and caption inside the dialog's
     * layout.
     */
    public static final int STORE_PICTURE_DIALOG_PROGRESS_ID = 100;
    public static final int STORE_PICTURE_DIALOG_IMAGE_ID = 101;
    public static final int STORE_PICTURE_DIALOG_TEXT_ID = 102;

	private static final String DIALOG_TITLE_STRING = "Save picture ?";
	private static final String DIALOG_SAVE_STRING = "Save";
	private static final String DIALOG_CANCEL_STRING = "Cancel";
	
	/**
	 * Timeout handed to HTTPRequest for the download.
	 */
	private static final int TIMEOUT = 5000;
	
	private Listener listener;
	private Context context;
	
	/**
	 * Non-null from the start of a run until finish; isRunning depends on it.
	 */
	private AlertDialog dialog;
	/**
	 * Kept so Cancel can stop a download still in flight; it is cleared once a valid result
	 * arrives.
	 */
	private HTTPRequest request;
	/**
	 * Set only after a valid decode; the Save handler treats null as failure.
	 */
	private PictureDecoder.Result result;
	
	/**
	 * Maps Content-Type values to the format used when saving; a response of any other type yields
	 * no format and is never decoded.
	 */
	private static Map<String, CompressFormat> supportedFormats;
	static {
		supportedFormats = new HashMap<String, CompressFormat>();
		supportedFormats.put("image/jpeg", CompressFormat.JPEG);
		supportedFormats.put("image/png", CompressFormat.PNG);
	}

	public MraidStorePicture(Context context) {
		this.context = context;
	}

	/**
	 * Requires both the write-storage permission, held by the caller or this app, and mounted
	 * external storage; if either is missing, run reports failure at once.
	 */
	public boolean isSupported() {
		int hasWriteExternalStoragePerm = 
				context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");
		
		return ((hasWriteExternalStoragePerm == PackageManager.PERMISSION_GRANTED)
               && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED));
	}
	
	public boolean isRunning() {
		return dialog != null;
	}
	
	public void run(String url) {
		if (!isSupported()) {
			if (Logger.isLoggable(Log.ERROR))
				Logger.w(this, "Failed to store picture. Storing picture is not supported.");
			notifyStorePictureFailed();
		} else if (!isRunning()) {
			request = new HTTPRequest(HTTPRequest.Method.GET, url, null, null, new PictureDecoder(), TIMEOUT);
			// This object receives the request callbacks that later fill or close the dialog.
			SDK.getInstance().getRequestCenter().performRequest(request, this);
			dialog = buildDialog(context, 
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							// Save is enabled only after a valid decode, but the null check still
							// turns a missing result into a failure callback.
							boolean ok = (result != null);
							if (ok)
								ok = savePictureFile(result.getFilename(), result.getBitmap(), result.getCompressFormat());
							// State is cleared before the listener is told, so isRunning is
							// already false inside the callback.
							finish();
							if (ok)
								notifyStorePictureCompleted();
							else
								notifyStorePictureFailed();
						}
					},
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							// A download still running is cancelled; once a result has arrived
							// request is null and nothing is cancelled.
							if (request != null)
								SDK.getInstance().getRequestCenter().cancelRequest(request);
							finish();
							notifyStorePictureCancelled();
						}
					}
			);
			dialog.show();
		} else {
			if (Logger.isLoggable(Log.WARN))
				Logger.w(this, "Failed to store picture. Another one is already downloading.");
			notifyStorePictureFailed();
		}

	}
	
	/**
	 * Resets the three run fields without dismissing the dialog; button clicks dismiss an
	 * AlertDialog themselves, and the failure callbacks call dismiss before this.
	 */
	private void finish() {
		request = null;
		dialog = null;
		result = null;
	}
	
	// Implementation of HTTPRequestCenter.Callback

	@Override
	public void requestStarted(HTTPRequest request) {}

	@Override
	public void requestCompleted(HTTPRequest request, HTTPResponse response) {
		// The object built by PictureDecoder.decode; isValid requires a format, a bitmap and a
		// filename.
		PictureDecoder.Result result = (PictureDecoder.Result) response.getResult();
		
		if (result.isValid()) {
			showImageInDialog(result);
			// Clearing request means a later Cancel click does not try to cancel a finished
			// download.
			this.result = result;
			this.request = null;
		} else {
			if (Logger.isLoggable(Log.WARN))
				Logger.w(this, "Failed to decode picture.");
			// dismiss does not fire the cancel listener, so the listener receives only the failure
			// callback.
			dialog.dismiss();			
			finish();
			notifyStorePictureFailed();
		}
	}

	@Override
	public void requestRejected(HTTPRequest request) {
		if (Logger.isLoggable(Log.WARN))
			Logger.w(this, "Failed to download picture.");
		dialog.dismiss();
		finish();
		notifyStorePictureFailed();
	}

	@Override
	public void requestFailed(HTTPRequest request, java.lang.Exception exception) {
		if (Logger.isLoggable(Log.WARN))
			Logger.w(this, "Failed to download picture.");
		dialog.dismiss();
		finish();
		notifyStorePictureFailed();
	}

	@Override
	public void requestCancelled(HTTPRequest request) {
		if (Logger.isLoggable(Log.WARN))
			Logger.w(this, "Download cancelled.");
	}
	
	private AlertDialog buildDialog(Context context, 
			DialogInterface.OnClickListener onSaveClickListener, 
			final DialogInterface.OnClickListener onCancelClickListener) 
	{
		FrameLayout layout = createStorePictureDialogLayout(context);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(DIALOG_TITLE_STRING);
		builder.setView(layout);
		builder.setCancelable(true);
		builder.setPositiveButton(DIALOG_SAVE_STRING, onSaveClickListener);
		builder.setNegativeButton(DIALOG_CANCEL_STRING, onCancelClickListener);
		
		AlertDialog dialog = builder.create();
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling the dialog is handled like the cancel button.
				if (onCancelClickListener != null)
					onCancelClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
			}
		});
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				// Saving stays disabled until the picture has been loaded.
				((AlertDialog)dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
			}
		});
		
		return dialog;
	}
	
	/**
	 * Stacks the spinner and a vertical image-and-caption column in one FrameLayout, both centred,
	 * so the spinner shows over the empty column until showImageInDialog hides it.
	 */
	private static FrameLayout createStorePictureDialogLayout(Context context) {
		int padding = Utils.dpToPx(15);
		
		ProgressBar progressBar = new ProgressBar(context);
		progressBar.setId(STORE_PICTURE_DIALOG_PROGRESS_ID);
		progressBar.setPadding(padding, padding, padding, padding);

		ImageView imageView = new ImageView(context);
		imageView.setId(STORE_PICTURE_DIALOG_IMAGE_ID);
		imageView.setAdjustViewBounds(true);
		imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

		TextView textView = new TextView(context);
		textView.setId(STORE_PICTURE_DIALOG_TEXT_ID);
		
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setGravity(Gravity.CENTER);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, 
																	 FrameLayout.LayoutParams.WRAP_CONTENT, 
																	 Gravity.CENTER));
		linearLayout.addView(textView,  new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, 
				 													 FrameLayout.LayoutParams.WRAP_CONTENT, 
				 													 Gravity.CENTER));
		
		FrameLayout layout = new FrameLayout(context);
		layout.addView(progressBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, 
																 FrameLayout.LayoutParams.WRAP_CONTENT, 
																 Gravity.CENTER));
		layout.addView(linearLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, 
				 												  FrameLayout.LayoutParams.WRAP_CONTENT, 
				 												  Gravity.CENTER));
		
		return layout;
	}
	
	/**
	 * Fills the caption with the filename and the image with the bitmap, hides the spinner, and
	 * enables the Save button that the show listener disabled.
	 */
	private void showImageInDialog(PictureDecoder.Result result) {
		TextView textView = (TextView) dialog.findViewById(STORE_PICTURE_DIALOG_TEXT_ID);
		textView.setText(result.getFilename());
		
		ImageView imageView = ((ImageView) dialog.findViewById(STORE_PICTURE_DIALOG_IMAGE_ID));
		imageView.setImageBitmap(result.getBitmap());
		
		final View progressBar = dialog.findViewById(STORE_PICTURE_DIALOG_PROGRESS_ID);
		progressBar.setVisibility(View.INVISIBLE);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
	}

	/**
	 * Writes at quality 100, which PNG ignores; an existing file of the same name is overwritten.
	 * Returns what compress reported, and stays false when an IOException occurs before compress
	 * finishes.
	 */
	private boolean savePictureFile(String filename, Bitmap bitmap, CompressFormat compressFormat) {
		boolean result = false;
		
		try {
			File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			// The public Pictures directory may not exist yet, so it is created along with any
			// missing parents.
			if (!directory.exists())
				directory.mkdirs();
			
			File file = new File(directory, filename);
			
			FileOutputStream fileOutStream = null;
			BufferedOutputStream outStream = null;
			try {
				fileOutStream = new FileOutputStream(file);
				outStream = new BufferedOutputStream(fileOutStream);
				result = bitmap.compress(compressFormat, 100, outStream);
			} finally {
				if (outStream != null)
					outStream.close(); // This closes underlying stream.
				else if (fileOutStream != null)
					fileOutStream.close(); 
			}
			
			if (result) {
				// Make the new file visible in the gallery.
				MediaScannerConnection.scanFile(context, new String[] { file.getCanonicalPath() }, null, null);
			}
		} catch (IOException e) {
			if (Logger.isLoggable(Log.ERROR))
				Logger.e(this, "Failed to save picture file.", e);
		}

		return result;
	}
	
    private void notifyStorePictureCompleted() {
    	if (listener != null)
    		listener.onStorePictureCompleted();
    }
    
    private void notifyStorePictureFailed() {
    	if (listener != null)
    		listener.onStorePictureFailed();
    }

    private void notifyStorePictureCancelled() {
    	if (listener != null)
    		listener.onStorePictureCancelled();
    }

    /**
     * Runs on the response stream: it derives the format from Content-Type first and reads the
     * body only for JPEG or PNG, so any other type gives a Result with null bitmap and filename
     * that isValid rejects.
     */
    private class PictureDecoder implements HTTPRequest.ResponseDecoder {
    	private static final String HEADER_CONTENT_TYPE = "Content-Type";
    	private static final String HEADER_CONTENT_DISPOSITION = "Content-Disposition";
    	
    	@Override
    	public Object decode(URL url, int responseCode, Map<String, List<String>> headerFields, InputStream inStream) throws HTTPRequest.ResponseDecoder.Exception {
    		Bitmap bitmap = null;
    		String filename = null;
    		
    		CompressFormat compressFormat = guessCompressFormat(headerFields);
    		if (compressFormat != null) {
    			filename = guessFilename(url, headerFields);
    			bitmap = BitmapFactory.decodeStream(inStream);
    		}
    		
    		return new Result(filename, bitmap, compressFormat);
    	}
    	
    	private CompressFormat guessCompressFormat(Map<String, List<String>> headerFields) {
    		CompressFormat compressFormat = null;
    		String contentType = getHTTPHeaderValue(headerFields, HEADER_CONTENT_TYPE);
    		Set<String> mimeTypes = supportedFormats.keySet();

    		for (String mimeType : mimeTypes) {
    			// Needs an exact match, so a value such as "image/jpeg; charset=binary" or
    			// "IMAGE/PNG" finds no format.
    			if (mimeType.equals(contentType)) {
    				compressFormat = supportedFormats.get(mimeType);
    				break;
    			}
    		}
    		
    		return compressFormat;
    	}
    	
		/**
		 * Takes the name URLUtil guesses from the URL and headers and replaces every character
		 * outside letters, digits, dot and hyphen; for example "cat (1).png" becomes
		 * "cat__1_.png".
		 */
		private String guessFilename(URL url, Map<String, List<String>> headerFields) {
	        String contentType = getHTTPHeaderValue(headerFields, HEADER_CONTENT_TYPE);
	        String contentDisposition = getHTTPHeaderValue(headerFields, HEADER_CONTENT_DISPOSITION);
	        
	        // Replace characters that are not safe in file names.
	        String legalFilename = URLUtil.guessFileName(url.toString(), contentDisposition, contentType)
	        							  .replaceAll("[^a-zA-Z0-9.-]", "_");
	        
	        return legalFilename;
		}
    	
	    /**
	     * Returns the first value listed for the key, or null when the map, the key or its list is
	     * missing or empty.
	     */
	    private String getHTTPHeaderValue(Map<String, List<String>> headerFields, String key) {
	    	String headerValue = null;
	    	if (headerFields != null && headerFields.containsKey(key)) {
	    		List<String> headerValues = headerFields.get(key);
	    		
	    		if (headerValues != null && headerValues.size() > 0) {
	    			headerValue = headerValues.get(0);
	    		}
	    	}
	    	return headerValue;
	    }
	    
    	public class Result {
    		private String filename;
    		private Bitmap bitmap;
    		private CompressFormat compressFormat;
    		
    		public Result(String filename, Bitmap bitmap, CompressFormat compressFormat) {
    			this.filename = filename;
    			this.bitmap = bitmap;
    			this.compressFormat = compressFormat;
    		}
    		
    		public String getFilename() {
    			return filename;
    		}

    		public Bitmap getBitmap() {
    			return bitmap;
    		}
    		
    		public CompressFormat getCompressFormat() {
    			return compressFormat;
    		}
    		
    		/**
    		 * All three are required; a supported type whose bytes BitmapFactory cannot decode
    		 * leaves bitmap null and fails here.
    		 */
    		public boolean isValid() {
    			return (compressFormat != null && bitmap != null && filename != null);
    		}
    	}
    	
    }

    public Listener getListener() {
		return listener;
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

    /**
     * Completed follows a successful save, failed covers both a refusal to start and any download,
     * decode or write error, and cancelled follows the Cancel button or a cancelled dialog.
     */
    public interface Listener {
        public void onStorePictureCompleted();
        public void onStorePictureFailed();
        public void onStorePictureCancelled();
    }
    
}
