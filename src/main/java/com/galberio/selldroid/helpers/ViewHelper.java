/*
 * Applies colors and font sizes from PreferencesManager to views found by id in an Activity or a
 * parent View. The border color and each font size are read from preferences on first use, then
 * kept in static caches guarded by the class lock. clearColor and clearSizes empty those caches so
 * the next call reads preferences again. The normal text and background colors are read fresh on
 * every call. Ids that match no view are skipped.
 */
package com.galberio.selldroid.helpers;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.galberio.selldroid.core.managers.PreferencesManager;

import java.util.HashMap;
import java.util.Map;

/*
 * View manager helper
 * 
 */

public class ViewHelper {
	private static Map<String, Integer> font_sizes = null;
	private static Integer border_color = null;
	
	/**
	 * Expects six hex digits with no leading #; subtracting 0x1000000 sets the alpha byte to 0xFF.
	 * For example, "FF0000" gives 0xFF0000 - 0x1000000 = 0xFFFF0000, which is opaque red. A "#"
	 * prefix or non-hex text throws NumberFormatException.
	 */
	public static int hexColorToAndroid(String hexColor) {
		return Integer.parseInt(hexColor, 16) - 0x1000000;
	}
	
	private synchronized static int getColor(Context context){
		if (border_color == null) {
			border_color = hexColorToAndroid(PreferencesManager.INSTANCE.getBorderColor(context));
		}
		return border_color;
	}

	/** 
	 * Clear the cached border color
	 */
	public synchronized static void clearColor() {
		border_color = null;
	}
	
	/**
	 * Unlike the other setters, this one does not check for a null components array, which fails
	 * with NullPointerException in the loop.
	 */
	public static void setBorderColor(int[] components, Activity act) {
		int color = getColor(act);
		for(int c: components){
			View v = act.findViewById(c);
			if(v != null)
				v.setBackgroundColor(color);
		}
	}
	
	private synchronized static int getSize(String key, Context context){
		if(font_sizes == null){
			font_sizes = new HashMap<String, Integer>();
		}
		if(!font_sizes.containsKey(key)){
			// The preference value is narrowed to int before it is cached under its key, and later
			// calls for the same key return that cached number.
			int fontSize = (int)PreferencesManager.INSTANCE.getFontSize(key, context);
			font_sizes.put(key, fontSize);
		}	
		return font_sizes.get(key);
	}
	
	/** 
	 * Clear the cached font sizes
	 */
	public synchronized static void clearSizes(){
		font_sizes = null;
	}
	
	public static void setFontSize(int[] components, String key, Activity act){
		if (components == null) throw new AssertionError();
		
		int fontSize = getSize(key, act);	
		for(int c: components){
			// The cast throws ClassCastException if the id names a view that is not a TextView.
			// setTextSize with one argument takes scaled-pixel units.
			TextView v = (TextView)act.findViewById(c);
			if(v != null){
				v.setTextSize(fontSize);
			}
		}
	}
	
	public static void setFontSizeEdit(int[] components, String key, Activity act){
		if (components == null) throw new AssertionError();
		
		int fontSize = getSize(key, act);	
		for(int c: components){
			EditText v = (EditText)act.findViewById(c);
			if(v != null){
				v.setTextSize(fontSize);
			}
		}
	}	
	
	public static void setFontSizeCheckBox(int[] components, String key, Activity act){
		if (components == null) throw new AssertionError();
		
		int fontSize = getSize(key, act);
		for(int c: components){
			CheckBox v = (CheckBox)act.findViewById(c);
			if(v != null){
				v.setTextSize(fontSize);
			}
		}
	}
	
	public static void setFontSize(int[] components, String key, View view, Context context){
		if (components == null) throw new AssertionError();
		
		int fontSize = getSize(key, context);
		for(int c: components){
			TextView v = (TextView)view.findViewById(c);
			if(v != null){
				v.setTextSize(fontSize);
			}
		}
	}
	
	public static void setTextColorActive(int[] components, Activity act){
		if (components == null) throw new AssertionError();
		// Active text uses the same cached color as the borders, so clearColor also affects this
		// method.
		int color = getColor(act);
		for(int c: components){
			TextView v = (TextView)act.findViewById(c);
			if(v != null){
				v.setTextColor(color);
			}
		}
	}
	
	public static void setTextColorNormal(int[] components, Activity act){
		if (components == null) throw new AssertionError();
		int color = PreferencesManager.INSTANCE.getstTxColorI(act);
		for(int c: components){
			TextView v = (TextView)act.findViewById(c);
			if(v != null){
				v.setTextColor(color);
			}
		}
	}
	
	public static void setBgColorNormal(int[] components, Activity act){
		if (components == null) throw new AssertionError();
		int color = PreferencesManager.INSTANCE.getstBgColorI(act);
		for(int c: components){
			View v = (View)act.findViewById(c);
			if(v != null){
				v.setBackgroundColor(color);
			}
		}
	}
}
