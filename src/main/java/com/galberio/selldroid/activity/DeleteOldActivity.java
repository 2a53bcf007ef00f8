/*
 * Purges old data after the user confirms. It keeps a day count, 8 by default, that the user edits
 * through EditNumberActivity. After a yes/no confirmation the count is passed to
 * Helpers.deleteOld, followed by Helpers.vacuum. The count survives recreation through
 * onSaveInstanceState and is shown again by updateView after every change.
 */
package com.galberio.selldroid.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galberio.selldroid.R;
import com.galberio.selldroid.core.managers.PreferencesManager;
import com.galberio.selldroid.helpers.Helpers;
import com.galberio.selldroid.helpers.ViewHelper;

public class DeleteOldActivity extends Activity {

	/**
	 * Identifies the EditNumberActivity result in onActivityResult. Any value works as long as it
	 * is unique among this activity's requests.
	 */
	private static final int REQUEST_CODE_EDIT_DAYS = 93218;
	/**
	 * The number of days handed to Helpers.deleteOld. It starts at 8 unless restored from saved
	 * state or changed by the editor.
	 */
	private int days;
	private TextView textViewDays;
	private TextView textViewDelete;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		PreferencesManager.INSTANCE.setThemes(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.delete_old);
		// On recreation, such as a rotation, the count saved under the same key in
		// onSaveInstanceState is restored, with 8 used if the key is absent.
		if (savedInstanceState != null) {
			days = savedInstanceState.getInt("com.galberio.selldroid.days", 8);
		} else {
			days = 8;
		}
		textViewDays = (TextView) findViewById(R.id.textViewDays);
		textViewDelete = (TextView) findViewById(R.id.textViewDelete);
		textViewDays.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mintent = new Intent(DeleteOldActivity.this,
						EditNumberActivity.class);
				// The current count is sent so the editor opens with it; the mode extra is read by
				// EditNumberActivity.
				mintent.putExtra("com.galberio.selldroid.value", days);
				mintent.putExtra("com.galberio.selldroid.mode", 1);
				startActivityForResult(mintent, REQUEST_CODE_EDIT_DAYS);
			}
		});
		textViewDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// setCancelable(false) means the dialog closes only through its "tak" or "nie"
				// button. Only "tak" triggers the deletion.
				new AlertDialog.Builder(DeleteOldActivity.this)
						.setMessage("Czy jesteś pewien?")
						.setCancelable(false)
						.setPositiveButton("tak",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
										// Reads days when the user confirms, so an edit made
										// earlier through the editor is honoured. Vacuum is always
										// called after deleteOld, never on its own.
										Helpers.deleteOld(days,
												DeleteOldActivity.this);
										Helpers.vacuum(DeleteOldActivity.this);
									}
								})
						.setNegativeButton("nie",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
									}
								}).create().show();

			}
		});
		ViewHelper.setBorderColor(new int[] { R.id.border1, R.id.border2 },
				this);
		ViewHelper.setBgColorNormal(new int[] { R.id.textViewDelete,
				R.id.textViewDays }, this);
		ViewHelper.setTextColorNormal(new int[] { R.id.textViewDelete,
				R.id.textViewDays }, this);
		ViewHelper.setFontSize(new int[] { R.id.label1 }, "big_font1", this);
		ViewHelper.setFontSize(new int[] { R.id.textViewDays,
				R.id.textViewDelete }, "big_font2", this);
		// Shows the initial or restored count before the user touches anything.
		updateView();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("com.galberio.selldroid.days", days);
	}

	private void updateView() {
		// Example: days = 8 is displayed as "8 dni.".
		textViewDays.setText(String.format("%d dni.", days));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_EDIT_DAYS:
			if (resultCode == RESULT_OK) {
				// A missing extra falls back to 8. A cancelled result skips this branch, so the
				// count stays unchanged.
				days = data.getIntExtra("com.galberio.selldroid.value", 8);
				updateView();
			}
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
}
