/*
 * Gives subclasses helpers that read cursor columns and Bundle entries as a boxed Double or
 * Integer, returning null when the value is absent.
 */
package com.galberio.selldroid.model;

import android.database.Cursor;
import android.os.Bundle;

public abstract class ModelBase {

	protected Double getDoubleFromCursor(Cursor c, int pos) {
		if (c.isNull(pos)) {
			return null;
		} else
			return new Double(c.getDouble(pos));
	}

	protected Integer getIntegerFromCursor(Cursor c, int pos) {
		if (c.isNull(pos)) {
			return null;
		} else {
			return new Integer(c.getInt(pos));
		}
	}
	
	protected Integer intFromBundle(Bundle b, String key){
		// containsKey tells a missing key apart from a stored 0, since getInt returns 0 in both
		// cases.
		if(b.containsKey(key)){
			return b.getInt(key);
		}
		else return null;
	}
	
	protected Double doubleFromBundle(Bundle b, String key){
		if(b.containsKey(key)){
			return b.getDouble(key);
		}
		else return null;
	}
}
