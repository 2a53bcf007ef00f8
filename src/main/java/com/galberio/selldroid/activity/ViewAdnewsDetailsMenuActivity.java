/*
 * Shows a picker of background thumbnails, passed in as a list of names in the "backgrounds"
 * extra, and returns the chosen position to the caller. onCreate reads the extras, fixes the
 * screen orientation, then loads one ".min.jpg" file per name from the public Documents directory.
 * It packs the thumbnails three to a row inside the menu layout. Tapping a thumbnail sets result
 * code 6001 with a "selected_view" index and finishes the activity. Back finishes without a
 * result.
 */
package com.galberio.selldroid.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galberio.selldroid.R;
import com.galberio.selldroid.core.managers.PreferencesManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;

public class ViewAdnewsDetailsMenuActivity extends Activity
{
    /**
     * Returned as the result code instead of RESULT_OK, so the caller must test for this value.
     */
    public static final int RESULT_CODE_ADNEWS_MENU_ID = 6001;
	private int orientation = 0;
	private int ktory = -1;
	ArrayList<String> backgrounds;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The theme is applied before super.onCreate so that it is in place before any view is
		// inflated.
		PreferencesManager.INSTANCE.setThemes(this);
	    super.onCreate(savedInstanceState);
	    
	    orientation = getIntent().getIntExtra("orientation", 0);
		backgrounds = getIntent().getStringArrayListExtra("backgrounds");
		
	    // Android requires window features to be requested before setContentView.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    if(orientation==1)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	    
	    setContentView(R.layout.adnews_menu);
	    
	    LinearLayout menuLayout = (LinearLayout) findViewById(R.id.menu_layout);
	    LinearLayout rowLayout = null;
	    
	    // Thumbnails are laid out three per row
	    int i;
		for(i = 0 ; i < backgrounds.size(); i++){
			
			if((i%3) == 0)	
				rowLayout = new LinearLayout(this);
			
			ImageView imageView = new ImageView(this);
			// The name is appended straight to the directory path with no separator added, so each
			// name must carry its own leading slash.
			File produktObraz = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).toString() + backgrounds.get(i) + ".min.jpg");
			try {
				
			// If opening or reading the file fails, the catch blocks only log, and the ImageView
			// is still added to the row with no image, listener or size.
			InputStream in = produktObraz.toURL().openStream();
			Bitmap bitmap;
			try {
				bitmap = BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
			if (bitmap == null)
				throw new IOException("Cannot decode " + produktObraz);
			imageView.setImageBitmap(bitmap);
			
			// A final copy of the loop counter is made so the anonymous listener can capture the
			// position of this thumbnail.
			final int index = i;
			imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent retIntent = new Intent();
					// The index is the position in the backgrounds list that came in with the
					// intent.
					retIntent.putExtra("selected_view", index);
					setResult(RESULT_CODE_ADNEWS_MENU_ID,retIntent);
					finish();					
				}
			});

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(bitmap.getWidth(),bitmap.getHeight());
			lp.setMargins(5, 5, 5, 5);
			imageView.setLayoutParams(lp);
			imageView.refreshDrawableState();
				
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
		    }

			rowLayout.addView(imageView);
			
			if((i%3) == 2)
				menuLayout.addView(rowLayout);
			
		}
		
		// Add the last, incomplete row
		if((i%3) == 2)
			menuLayout.addView(rowLayout);
		
		if((i%3) == 1)
			menuLayout.addView(rowLayout);
		
		
	}
	
	@Override
	    protected void onStart()
	    {
	        super.onStart();
	    }
		

	    @Override 
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	    {
	        super.onActivityResult(requestCode, resultCode, data);
	    }
	    
		@Override
		protected void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			
		}
	    
	    @Override
	    public void onBackPressed() 
	    {
	    	finish();
	        // No result is set here, so the caller gets RESULT_CANCELED.
	        overridePendingTransition(R.anim.down_in, R.anim.down_out);
	    }	
}
