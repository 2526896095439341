/*
 * Shows a screen without a title bar whose text is the "uri" extra from the starting intent, or
 * empty when that extra is absent.
 */
package com.dralenix.livefootball;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

public class VideoAvertissementActivity extends Activity 
{	
	private String uri = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.avertissement_video);
		
		if (getIntent().getExtras().containsKey("uri"))
		{
			uri = getIntent().getExtras().getString("uri");
		}

		((TextView)findViewById(R.id.urlAvertissement)).setText(uri);
	}
}
