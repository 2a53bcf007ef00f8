/*
 * Works the same as ChooseSimpleValueActivity except for where the rows come from. When
 * getVisiVouch is true, the rows are built from the getVouchText preference, split on semicolons,
 * with each part wrapped as "VOUCHER na <part> zł". Otherwise the rows come from the array
 * resource named in the intent. The text returned in "com.galberio.selldroid.selected" is the row as
 * shown, including that wrapping.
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

public class ChooseSimpleValueActivityV extends ListActivity {
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getResources().getStringArray(
				getIntent().getIntExtra("com.galberio.selldroid.values",
						R.array.DocumentTypes));
		final String[] values;
		if (!PreferencesManager.INSTANCE.getVisiVouch(this)){
		values = getResources().getStringArray(
				getIntent().getIntExtra("com.galberio.selldroid.values",
						R.array.DocumentTypes));
		} else {
			// Example: a stored text of "50;100" gives two rows, "VOUCHER na 50 zł" and "VOUCHER
			// na 100 zł". String.split drops trailing empty parts, so "50;100;" also gives two
			// rows.
			values = PreferencesManager.INSTANCE.getVouchText(this).split(";");
			for(int i=0;i<values.length;i++){
				if (values[i]!=null)
						values[i]="VOUCHER na " +values[i]+" zł";
			}
		}
		setTitle(getIntent().getStringExtra("com.galberio.selldroid.title"));
		setContentView(R.layout.simple_value);
		ViewHelper.setBorderColor(new int[]{R.id.border1},this);
		ViewHelper.setBgColorNormal(new int[]{R.id.border2},this);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.one_item_spinner, R.id.textView, values) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				TextView tv = (TextView) view.findViewById(R.id.textView);
				ViewHelper.setFontSize(new int[] { R.id.textView },
						"big_font2", view, ChooseSimpleValueActivityV.this);
				// The adapter was built on this same array, so position indexes it directly,
				// whichever branch filled it.
				tv.setText(values[position]);
				tv.setTextColor(PreferencesManager.INSTANCE
						.getstTxColorI(ChooseSimpleValueActivityV.this));
				tv.setBackgroundColor(PreferencesManager.INSTANCE
						.getstBgColorI(ChooseSimpleValueActivityV.this));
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
		overridePendingTransition(0, 0);
	}
}
