/*
 * Shows a string array resource as a styled, single-choice list. The array's resource id comes
 * from the "com.galberio.selldroid.values" extra and falls back to R.array.DocumentTypes; the title
 * comes from "com.galberio.selldroid.title". Tapping a row returns that row's text to the caller in
 * "com.galberio.selldroid.selected" with RESULT_OK and closes the screen without animation.
 */
package com.galberio.selldroid.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galberio.selldroid.R;
import com.galberio.selldroid.core.managers.PreferencesManager;
import com.galberio.selldroid.helpers.ViewHelper;

public class ChooseSimpleValueActivity extends ListActivity {
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getResources().getStringArray(
				getIntent().getIntExtra("com.galberio.selldroid.values",
						R.array.DocumentTypes));
		// Declared final so the anonymous adapter below can read it. The extra must hold the id of
		// a string array resource, or getStringArray throws.
		final String[] values = getResources().getStringArray(
				getIntent().getIntExtra("com.galberio.selldroid.values",
						R.array.DocumentTypes));
		setTitle(getIntent().getStringExtra("com.galberio.selldroid.title"));
		setContentView(R.layout.simple_value);
		ViewHelper.setBorderColor(new int[]{R.id.border1},this);
		ViewHelper.setBgColorNormal(new int[]{R.id.border2},this);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.one_item_spinner, R.id.textView, values) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Row views may be recycled, so font size, text and colours are applied on every
				// call. This keeps each row matched to its position and to the current preference
				// colours.
				View view = super.getView(position, convertView, parent);
				TextView tv = (TextView) view.findViewById(R.id.textView);
				ViewHelper.setFontSize(new int[] { R.id.textView },
						"big_font2", view, ChooseSimpleValueActivity.this);
				tv.setText(values[position]);
				tv.setTextColor(PreferencesManager.INSTANCE
						.getstTxColorI(ChooseSimpleValueActivity.this));
				tv.setBackgroundColor(PreferencesManager.INSTANCE
						.getstBgColorI(ChooseSimpleValueActivity.this));
				return view;
			}
		};
		setListAdapter(adapter);
	}
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Intent mintent = new Intent();
		mintent.putExtra("com.galberio.selldroid.selected",
				(String) l.getItemAtPosition(position));
		setResult(RESULT_OK, mintent);
		finish();
		// Zero for both animation ids turns off the close transition, and the call is placed right
		// after finish.
		overridePendingTransition(0, 0);
	}
}
