/*
 * SAX handler that builds the pages of a SafeViewFlipper from an XML layout. Each element tag
 * inflates a page, background tags load a bitmap from the public documents directory, and button
 * tags place borderless buttons whose text decides their click action. set must be called before
 * parsing, because every callback uses the inflater and flipper it stores. The flipper's names and
 * values lists hold the parse state: a tag pushes its name, and text is handled only while names
 * is longer than values. Adding an empty value then restores the balance.
 */
package com.galberio.selldroid.model;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;

import com.galberio.selldroid.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLAdnewsHandler extends DefaultHandler {

	private Activity activity;
	private LayoutInflater inflater;
	private View view;
	private AbsoluteLayout lay1;
	private ImageView imageView;
	private SafeViewFlipper viewFlipper;
	private boolean demo = true;
	public int orientation = 0;
	public int elementy = 0;
	/**
	 * Cleared when a background image is missing or cannot be read, and never set back to true
	 * here.
	 */
	public boolean ok = true;
	
	private class gotoPage implements View.OnClickListener
	{
		private int page;
		
		public gotoPage(int page)
		{
			this.page = page; 
		}
		@Override
		public void onClick(View v) {
			viewFlipper.setDisplayedChild(page);
		}
	}
	
	private class selectProduct implements View.OnClickListener
	{
		private int i;
		public selectProduct(int i) {
			this.i = i;
		}

		@Override
		public void onClick(View v) {
			Intent retIntent = new Intent();
			retIntent.putExtra("com.galberio.selldroid.select_promo", i);
			// Returns result code 4000 with the chosen index under the select_promo extra, then
			// closes the activity with a slide-down transition.
			activity.setResult(4000, retIntent); 
	        activity.finish();
			activity.overridePendingTransition(R.anim.down_in, R.anim.down_out);
		}
	}
	
	public class composeAction implements View.OnClickListener
	{
		private View.OnClickListener[] actions;

		public composeAction(View.OnClickListener[] actions)
		{
			this.actions = actions;
		}
		
		@Override
		public void onClick(View v) {
			for(View.OnClickListener action : actions)
			{
				action.onClick(v);
			}
		}
		
	}
	
	public void set(Activity activity, LayoutInflater inflater, SafeViewFlipper viewFlipper, boolean demo)
	{
		this.activity = activity;
		this.inflater = inflater;
		this.viewFlipper = viewFlipper;
		this.demo = demo;
		Log.d("XMLAdnewsHandler", "Inicjacja");
	}
	
	@Override
    public void startElement(String namespaceURI, String localName,
              String qName, 
              Attributes atts)
         throws SAXException {
		if (localName.equalsIgnoreCase("Items")){
			orientation = Integer.parseInt(atts.getValue("orientation"));
			Log.d("Aaaaaaaaaaaaaaaaa", String.valueOf(orientation));
		}else if (localName.equalsIgnoreCase("element")){
			// A fresh page is inflated for each element. lay1 and imageView keep pointing to it
			// until the next element tag, so its buttons and background land on it.
			view = inflater.inflate(R.layout.adnews_empty, null); 
			lay1 = (AbsoluteLayout) view.findViewById(R.id.lay1);
			imageView = (ImageView) view.findViewById(R.id.bg1);
			viewFlipper.names.add("element");
			// The empty value keeps names and values the same length, so whitespace after this tag
			// is ignored in characters.
			viewFlipper.values.add("");
		}else if (localName.equalsIgnoreCase("background")){
			viewFlipper.names.add("background");
		}
		else if(localName.equalsIgnoreCase("button")){
			int xx = Integer.parseInt(atts.getValue("x"));
			int yy = Integer.parseInt(atts.getValue("y"));
			int ww = Integer.parseInt(atts.getValue("width"));
			int hh = Integer.parseInt(atts.getValue("height"));
			viewFlipper.names.add("button");
			addButton(xx, yy, ww, hh);
		}
		
    }
	
	@Override
	public void endElement(String namespaceURI, String localName, String qName)
	        throws SAXException
    {
        if (localName.equalsIgnoreCase("element")){
        	// The page joins the flipper only when its tag closes, after its buttons and
        	// background are set.
        	addView();
        	viewFlipper.names.add("/element");
			viewFlipper.values.add("");
		}
    }
	
	@Override
    public void characters(char[] ch, int start, int length)
         throws SAXException {

		String value = new String(ch, start, length);
		int ktory = viewFlipper.names.size();
		if(ktory>0)
		{
			ktory--;
			// Only the first text chunk after an unanswered tag is handled. Adding a value
			// rebalances the lists, so later chunks and whitespace fall through.
			if(viewFlipper.names.size()>viewFlipper.values.size())
				if(viewFlipper.names.get(ktory) == "background"){
					setImage(imageView, value);
					viewFlipper.backgrounds.add(value);
					viewFlipper.values.add("");
				}else if(viewFlipper.names.get(ktory) == "button"){
					// addButton gave the button names.size() as its id right after button was
					// pushed. No name has been added since, so the same number finds it.
					Button button = (Button)lay1.findViewById(viewFlipper.names.size());
					String val;
					if(value.contains("goto"))
					{
						// For text such as goto(3), the digits between the parentheses give page
						// index 3.
						val= value.substring(value.indexOf("(")+1, value.indexOf(")"));
						int i = Integer.parseInt(val);
						button.setOnClickListener(new composeAction(new View.OnClickListener[]{new gotoPage(i)}));
					}else if(value.contains("select")){
						if(demo == false)
						{
							val= value.substring(value.indexOf("(")+1, value.indexOf(")"));
							int i = Integer.parseInt(val);
							button.setOnClickListener(new selectProduct(i));
						}
					}
					viewFlipper.values.add("");
				}
		}
	}
	
	public void addButton(int x, int y, int width, int height)
	{
		Button button = new Button(activity);
		button.setBackgroundDrawable(null);
		// The id equals the names count including this button's own entry, which characters uses
		// to look it up.
		button.setId(viewFlipper.names.size());
		lay1.addView(button, new AbsoluteLayout.LayoutParams(width, height, x, y));
	}
	
	public void addView()
	{
		viewFlipper.addView(view);
	}
	
	public void setImage(ImageView imageView, String path)
	{
		File file;
		file = new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_DOCUMENTS).toString()+path);
		if(file.exists())
		{
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 8;
			InputStream in = file.toURL().openStream();
			try {
				viewFlipper.bitmaps.add(
						BitmapFactory.decodeStream(in, null, options));
			} finally {
				in.close();
			}
			// The newly decoded bitmap is the last in the list, and the view id is 1000 plus its
			// index.
			imageView.setImageBitmap(viewFlipper.bitmaps.get(viewFlipper.bitmaps.size()-1));
			imageView.refreshDrawableState();
			imageView.setId(1000+viewFlipper.bitmaps.size()-1);
		} catch (MalformedURLException e) {
			ok = false;
			e.printStackTrace();
		} catch (IOException e) {
			ok = false;
			e.printStackTrace();
		}
		} else
			ok = false;
	}
	
	public ArrayList<String> backgrounds()
	{
		return viewFlipper.backgrounds;
	}
	
	public ArrayList<Bitmap> backgroundsToArrayBitmap()
	{
		return viewFlipper.bitmaps;
	}
}
