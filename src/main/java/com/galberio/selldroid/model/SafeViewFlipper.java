/*
 * A ViewFlipper whose children each hold an ImageView with id index+1000. When the shown child
 * changes, the child being left gets its cached bitmap back, and the child being shown gets a full
 * image decoded from the public documents directory. The parallel lists are indexed by child
 * position, and oldChild remembers which child to restore on the next change.
 */
package com.galberio.selldroid.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;

public class  SafeViewFlipper extends ViewFlipper{
	private int oldChild = 0;
	public ArrayList<String> names;
	public ArrayList<String> backgrounds;
	public ArrayList<Bitmap> bitmaps;
	public ArrayList<String> values;
	
	
	public SafeViewFlipper(Context context) {
		super(context);
		names = new ArrayList<String>();
    	backgrounds = new ArrayList<String>();
    	values = new ArrayList<String>();
	}
	
	public SafeViewFlipper(Context context, AttributeSet attrs) 
	{
    	super(context, attrs);
    	names = new ArrayList<String>();
    	backgrounds = new ArrayList<String>();
    	bitmaps = new ArrayList<Bitmap>();
    	values = new ArrayList<String>();
	}
	
	@Override
	public void onDetachedFromWindow() {
	    try {
	        super.onDetachedFromWindow();
	    } catch ( IllegalArgumentException e ) {
	        // If the parent's detach throws IllegalArgumentException, flipping is stopped instead.
	        stopFlipping();
	    }
	}

	@Override
	public void setDisplayedChild(int whichChild) {
	        // Any negative index maps to the last child and a too-large one wraps, so with 3
	        // children -1 becomes 2 and 3 becomes 0. At least one child must exist for the modulo.
	        if(whichChild < 0)
	        	whichChild = this.getChildCount() - 1;
	        whichChild = whichChild % this.getChildCount();
	        
	        // Restore the cached bitmap on the child being left
	        View w = this.getChildAt(oldChild);
	        ImageView im = (ImageView) w.findViewById(oldChild+1000);
	        im.setImageBitmap(bitmaps.get(oldChild));
	        
	        // Load the full background image for the child being shown
	        w = this.getChildAt(whichChild);
	        im = (ImageView) w.findViewById(whichChild+1000);
	        File image;
			// The backgrounds entry is appended directly to the directory path, so it must begin
			// with a separator.
			image = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).toString() + backgrounds.get(whichChild));
			try {
				InputStream in = image.toURL().openStream();
				try {
					im.setImageBitmap(BitmapFactory.decodeStream(in));
				} finally {
					in.close();
				}
				im.refreshDrawableState();
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}

	        super.setDisplayedChild(whichChild);
	        // oldChild is updated last so the next call restores the child shown now.
	        oldChild = whichChild;
	}
}
