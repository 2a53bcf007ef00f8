/*
 * Builds and runs a content-provider query from filters held in memory, keeps the resulting cursor
 * and hands it to a listener. Callers chain setters for projection columns, equality values, LIKE
 * prefixes, raw SQL fragments keyed by int and an optional id restrictor, then call update, which
 * closes the old cursor, queries again and notifies. suspend and wake deactivate and requery the
 * current cursor, close drops the listener and cursor, and saveState and restoreState carry the
 * sort order and filters through a Bundle.
 */
package com.galberio.selldroid.core;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.galberio.selldroid.core.component.Component;
import com.galberio.selldroid.core.managers.PreferencesManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class QueryManager<C extends ColumnDescription<C>> extends Component{
	/**
	 * Supplies a raw SQL condition appended last, joined by AND, on every query while it is set.
	 */
	public interface IdsRestrictor {
		public String getString();
	}
	
	private Context context;
	private Cursor myCursor;
	private SortingStrategy<C> sstrategy;
	private Uri queryUri;
	/**
	 * Projection columns; null means the query asks for all columns.
	 */
	private Set<C> columns;
	private OnChangeQueryListener listener;
	private Map<C,String> whereMap;
	private Map<C,String> likeMap;
	/**
	 * Raw SQL conditions keyed by caller-chosen ints; unlike the other maps it exists from
	 * construction.
	 */
	private Map<Integer,String> otherMap = new HashMap<Integer, String>();
	private IdsRestrictor mRestrictor;

	public QueryManager(Uri qUri, SortingStrategy<C> sstrategy,
			Context context) {
		if (sstrategy == null || qUri == null || context == null)
			throw new IllegalArgumentException();
		queryUri = qUri;
		this.context = context;
		this.sstrategy = sstrategy;
	}

	public SortingStrategy<C> getSortingStrategy() {
		return sstrategy;
	}

	public void setSortingStrategy(SortingStrategy<C> newSorting) {
		if (newSorting == null)
			throw new IllegalArgumentException();
		sstrategy = newSorting;
	}

	/**
	 * Order matters: the old cursor is closed before the new query, so only one cursor is held and
	 * the listener sees only the fresh one.
	 */
	public void update(){
		clearResources();
		queryResources();
		notifyListener();
	}
	
	//ma być wołane tylko w miejscach, w których można bezpiecznie zmienić
	//akcja związana z metodami z Component
	private void notifyListener() {
		if (listener != null && myCursor != null){
			// The listener always receives the cursor positioned on its first row.
			myCursor.moveToFirst();
			listener.onChangeQuery(myCursor);
		}
	}
	
	public void setListener(OnChangeQueryListener newListener){
		listener = newListener;
	}

	public void close() {
		listener = null;
		clearResources();
	}
	
	public void suspend(){
		if(myCursor!=null)
			myCursor.deactivate();
	}
	
	public void wake(){
		if(myCursor!=null)
			myCursor.requery();
	}
	
	private void clearResources(){
		if (myCursor != null) {
			myCursor.close();
			myCursor = null;
		}
	}

	/**
	 * Joins equality conditions, LIKE conditions, raw fragments and the restrictor with AND. For
	 * example NAME set to x plus a LIKE value O'k on CITY, with the preference off, give NAME=?
	 * AND CITY like 'O''k%' with arguments [x]; with it on the pattern becomes '%O''k%'. An empty
	 * selection string is passed when nothing is set.
	 */
	private void queryResources() {
		String[] projection = null;
		StringBuilder where = new StringBuilder();
		String[] whereValues = null;
		{ // warunki równości z parametrami
			int i = 0;
			if (whereMap != null && !whereMap.isEmpty()) {
				whereValues = new String[whereMap.size()];
				for (C key : whereMap.keySet()) {
					if (i > 0)
						where.append(" AND ");
					where.append(key.getName()).append("=?");
					whereValues[i++] = whereMap.get(key);
				}
			}
		}
		if (likeMap != null && !likeMap.isEmpty()) {
			boolean isAnd = false;
			// Equality conditions came first, so the first LIKE condition needs a leading AND.
			if (whereValues != null)
				isAnd = true;
			for (C key : likeMap.keySet()) {
				if (isAnd)
					where.append(" AND ");
				else
					isAnd = true;
				
				where.append(key.getName());
				if(!PreferencesManager.INSTANCE.getLikeProc(context)) {
					where.append(" like '");
				} else {
					where.append(" like '%");
				}
				
				// LIKE values are inlined, not bound, so single quotes are doubled to keep the
				// literal intact.
				String val = likeMap.get(key).replace("'", "''");
				Log.e("devuser debug", val);
				where.append(val).append("%'");
			}
		}
		if(!otherMap.isEmpty()){
			boolean isAnd = where.length()>0 ? true : false;
			Iterator<Integer> it = otherMap.keySet().iterator();
			while(it.hasNext()){
				int key = it.next();
				if(isAnd)
					where.append(" AND ");
				else
					isAnd = true;
				where.append(otherMap.get(key));
			}
		}
		if(mRestrictor!=null){
			if(where.length()>0)
				where.append(" AND ");
			where.append(mRestrictor.getString());
		}
		{
			if (columns != null) {
				int i = 0;
				projection = new String[columns.size()];
				for (C col : columns) {
					projection[i++] = col.getName();
				}
			}
		}
		// A null projection returns every column; the sort clause comes from the current strategy.
		myCursor = context.getContentResolver().query(queryUri, projection, where.toString(), whereValues,
				sstrategy.getStringRepresentation());
	}

	public QueryManager<C> addToProjection(C col) {
		if (col == null)
			throw new IllegalArgumentException();
		if (columns == null) {
			// The set type comes from the column itself, such as an EnumSet, and is created on the
			// first add.
			columns = col.getOptimisedSet();
		}
		columns.add(col);
		return this;
	}

	public QueryManager<C> removeFromProjection(C col) {
		if (columns != null)
			columns.remove(col);
		return this;
	}

	public QueryManager<C> setWhereValue(C col, String value) {
		if (col == null || value == null)
			throw new IllegalArgumentException();
		if (whereMap == null) {
			whereMap = col.getOptimisedMap();
		}
		whereMap.put(col, value);
		return this;
	}

	public QueryManager<C> setLikeValue(C col, String value) {
		if (col == null)
			throw new NullPointerException();
		if (likeMap == null)
			likeMap = col.getOptimisedMap();
		// A null or empty value clears the LIKE filter for that column instead of storing it.
		if(value==null || "".equals(value))
			likeMap.remove(col);
		else
			likeMap.put(col, value);
		return this;
	}
	
	public QueryManager<C> setOther(int key, String str){
		if (str==null || str.equals(""))
			otherMap.remove(key);
		else
			otherMap.put(key, str);
		return this;
	}
	
	public QueryManager<C> clearLikeValue(C col){
		if(likeMap!=null)
			likeMap.remove(col);
		return this;
	}
	
	public QueryManager<C> clearWhereValue(C col){
		if(whereMap!=null)
			whereMap.remove(col);
		return this;
	}
	
	public QueryManager<C> clearOther(int key){
		otherMap.remove(key);
		return this;
	}
	
	/**
	 * Replaces the strategy with the saved index and rebuilds the equality and LIKE maps from name
	 * and value arrays paired by index, resolving names through getForName on the strategy's
	 * sample column. Saved raw fragments are added to the existing otherMap.
	 */
	public void restoreState(Bundle in) {
		if (in != null) {
			sstrategy = sstrategy.fromInt(in.getInt("com.galberio.selldroid.sortingStrategy"));
			String[] values = in.getStringArray("com.galberio.selldroid.values");
			String[] keys = in.getStringArray("com.galberio.selldroid.keys");
			if (keys != null && values != null) {
				C someColumn = (C)sstrategy.getSomeColumn();
				whereMap = someColumn.getOptimisedMap();
				for (int i = 0; i < keys.length; i++)
					whereMap.put(someColumn.getForName(keys[i]), values[i]);
			}
			
			keys = in.getStringArray("com.galberio.selldroid.like_keys");
			values = in.getStringArray("com.galberio.selldroid.like_values");
			if (keys != null && values != null) {
				C someColumn = (C)sstrategy.getSomeColumn();
				likeMap = someColumn.getOptimisedMap();
				for (int i = 0; i < keys.length; i++){
					if(values[i]==null)
						values[i]="";
					likeMap.put(someColumn.getForName(keys[i]), values[i]);
				}
			}
			
			int[] ikeys = in.getIntArray("com.galberio.selldroid.others_int");
			values = in.getStringArray("com.galberio.selldroid.others_str");
			if(ikeys!=null && values!=null){
				for(int i=0;i<ikeys.length;i++)
					otherMap.put(ikeys[i],values[i]);
			}
		}
	}
	
	/**
	 * Keys are saved as col.toString() and read back through getForName; arrays are filled from
	 * the end, which keeps each key and its value at the same index.
	 */
	public void saveState(Bundle out) {
		out.putInt("com.galberio.selldroid.sortingStrategy", sstrategy.toInt());
		if (whereMap != null) {
			int i = whereMap.size();
			String[] keys = new String[i];
			String[] values = new String[i];
			for(C col : whereMap.keySet()) {
				keys[--i] = col.toString();
				values[i] = whereMap.get(col);
			}
			out.putStringArray("com.galberio.selldroid.keys", keys);
			out.putStringArray("com.galberio.selldroid.values", values);
		}
		
		// Unlike the equality map, an empty LIKE map writes nothing.
		if(likeMap != null && !likeMap.isEmpty()) {
			int i = likeMap.size();
			String[] keys = new String[i];
			String[] values = new String[i];
			for ( C col : likeMap.keySet() ) {
				keys[--i] = col.toString();
				values[i] = likeMap.get(col);
			}
			out.putStringArray("com.galberio.selldroid.like_keys", keys);
			out.putStringArray("com.galberio.selldroid.like_values", values);
		}
		
		if(!otherMap.isEmpty()){
			int i = otherMap.size();
			int[] keys = new int[i];
			String[] values = new String[i];
			Iterator<Integer> it = otherMap.keySet().iterator();
			while(it.hasNext()){
				int key = it.next();
				keys[--i] = key;
				values[i] = otherMap.get(key);
			}
			out.putStringArray("com.galberio.selldroid.others_str", values);
			out.putIntArray("com.galberio.selldroid.others_int", keys);
		}
	}
	
	public void setRestrictor(IdsRestrictor nRestrictor) {
		mRestrictor = nRestrictor;
	}
	
	/**
	 * Returns null both when the column has no equality value and when no equality value has been
	 * set yet.
	 */
	public String getWhereValue(C col){
		if(col==null)
			throw new NullPointerException();
		if(whereMap==null)
			return null;
		return whereMap.get(col);
	}
	
	public String getLikeValue(C col){
		if(col==null)
			throw new NullPointerException();
		if(likeMap==null)
			return null;
		return likeMap.get(col);
	}
	
	public String getOther(int nr){
		if(otherMap==null)
			return null;
		return otherMap.get(nr);
	}
	
	public interface OnChangeQueryListener {
		public void onChangeQuery(Cursor cur);
	}
	
}
