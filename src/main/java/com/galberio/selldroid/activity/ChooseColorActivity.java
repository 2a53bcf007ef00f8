/*
 * Shows nine colour swatches. Tapping one stores its hex string as the border colour preference,
 * calls ViewHelper.clearColor and closes the screen. onCreate pairs each swatch view id with a
 * six-digit hex string and passes each pair to dealWithColor, which paints that view and attaches
 * its tap listener.
 */
package com.galberio.selldroid.activity;

import android.os.Bundle;
import android.util.Pair;
import android.view.View;

import com.galberio.selldroid.R;
import com.galberio.selldroid.activity.base.SellDroidBaseActivity;
import com.galberio.selldroid.core.managers.PreferencesManager;
import com.galberio.selldroid.helpers.ViewHelper;

import java.util.ArrayList;
import java.util.List;

public class ChooseColorActivity extends SellDroidBaseActivity {

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate and setContentView, which is where Android expects any theme
		// change to be made.
		PreferencesManager.INSTANCE.setThemes(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choosecolor);

		List<Pair<Integer, String>> mcolors = new ArrayList<Pair<Integer, String>>();
		mcolors.add(new Pair<Integer, String>(R.id.color1, "ff0000"));
		mcolors.add(new Pair<Integer, String>(R.id.color2, "00ff00"));
		mcolors.add(new Pair<Integer, String>(R.id.color3, "0000ff"));
		mcolors.add(new Pair<Integer, String>(R.id.color4, "ffff00"));
		mcolors.add(new Pair<Integer, String>(R.id.color5, "ff00ff"));
		mcolors.add(new Pair<Integer, String>(R.id.color6, "00ffff"));
		mcolors.add(new Pair<Integer, String>(R.id.color7, "000000"));
		mcolors.add(new Pair<Integer, String>(R.id.color8, "cccccc"));
		mcolors.add(new Pair<Integer, String>(R.id.color9, "ffffff"));
		for (Pair<Integer, String> col : mcolors)
			dealWithColor(col.first, col.second);

	}
	
	/**
	 * The colour is final so the anonymous listener can capture it. Each swatch's listener keeps
	 * its own string.
	 */
	private void dealWithColor(int id, final String color){
		View mview = this.findViewById(id);
		mview.setBackgroundColor(ViewHelper.hexColorToAndroid(color));
		mview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PreferencesManager.INSTANCE.setBorderColor(color, ChooseColorActivity.this);
				ViewHelper.clearColor();
				ChooseColorActivity.this.finish();
			}
		});

	}

}
