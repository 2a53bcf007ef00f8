/*
 * Shows a single image full screen, decoded from the file path passed as the "file" extra of the
 * launching intent.
 */
package com.galberio.selldroid.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import com.galberio.selldroid.R;
import com.galberio.selldroid.activity.base.SellDroidBaseActivity;

public class EditOrderPositionBigImageActivity extends SellDroidBaseActivity {

	private ImageView bigImage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.d("SEBA:Activity","EditOrderPositionBigImageActivity start");
		
	    setContentView(R.layout.bigimage);
	    
	    bigImage = (ImageView)findViewById(R.id.bigImage);

	    Bundle extras = getIntent().getExtras();
	    String file = extras.getString("file");
	    
	    Log.d("SEBA:Activity","EditOrderPositionBigImageActivity file - "+file);
	    
	    // BitmapFactory.decodeFile returns null when the path cannot be read or decoded, which
	    // leaves the ImageView empty.
	    bigImage.setImageBitmap(BitmapFactory.decodeFile(file));


	}
	
}
