/*
 * Menu that either returns a choice to its caller or opens a list screen. The Customers and
 * Products buttons set RESULT_OK with an int extra under "com.galberio.selldroid.chosen" and
 * finish, so a caller that started this screen for a result receives 1 or 2. The Surveys, Adnews
 * and Vans buttons open their list activities and close this menu. Each of those three starts
 * disabled and is enabled only when its permission or preference check passes. Every exit
 * suppresses the transition animation.
 */
package com.galberio.selldroid.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.galberio.selldroid.R;
import com.galberio.selldroid.activity.base.SellDroidBaseActivity;
import com.galberio.selldroid.core.managers.PermissionManager;
import com.galberio.selldroid.core.managers.PreferencesManager;
import com.galberio.selldroid.helpers.ViewHelper;

public class ChooseDictActivity extends SellDroidBaseActivity {
	/**
	 * These values are what the result extra carries, so callers compare against these constants.
	 */
	public static final int CONSTANT_CUSTOMERS = 1;
	public static final int CONSTANT_PRODUCTS = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		PreferencesManager.INSTANCE.setThemes(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choosedict);
		int[] buttons_to_fontsize_class = new int[] { R.id.buttonCustomers,
				R.id.buttonProducts, R.id.buttonSurveys, R.id.buttonAdnews,
				R.id.buttonVans };
		// Applies the button_font1 size to all five menu buttons.
		ViewHelper.setFontSize(buttons_to_fontsize_class, "button_font1", this);

		Button customersButton = (Button) findViewById(R.id.buttonCustomers);
		Button productsButton = (Button) findViewById(R.id.buttonProducts);
		Button buttonSurveys = (Button) findViewById(R.id.buttonSurveys);
		Button buttonAdnews = (Button) findViewById(R.id.buttonAdnews);
		Button buttonVans = (Button) findViewById(R.id.buttonVans);

		customersButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent retData = new Intent();
				retData.putExtra("com.galberio.selldroid.chosen",
						ChooseDictActivity.CONSTANT_CUSTOMERS);
				ChooseDictActivity.this.setResult(Activity.RESULT_OK, retData);
				ChooseDictActivity.this.finish();
				// Called right after finish so the menu closes without the default exit animation.
				ChooseDictActivity.this.overridePendingTransition(0, 0);
			}
		});

		productsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent retData = new Intent();
				retData.putExtra("com.galberio.selldroid.chosen",
						ChooseDictActivity.CONSTANT_PRODUCTS);
				ChooseDictActivity.this.setResult(Activity.RESULT_OK, retData);
				ChooseDictActivity.this.finish();
				ChooseDictActivity.this.overridePendingTransition(0, 0);
			}
		});
		// Disabled first and enabled only if the check passes. A disabled button receives no
		// clicks, so the listener below cannot fire without permission.
		buttonSurveys.setEnabled(false);
		if (PermissionManager.INSTANCE.canSurveys(this))
			buttonSurveys.setEnabled(true);
		buttonSurveys.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChooseDictActivity.this,
						ViewSurveysListActivity.class);
				startActivity(intent);
				// Finishing after the list opens removes this menu from the back stack, so Back
				// skips it.
				ChooseDictActivity.this.finish();
				ChooseDictActivity.this.overridePendingTransition(0, 0);
			}

		});
		buttonAdnews.setEnabled(false);
		if (PermissionManager.INSTANCE.canAdnews(this))
			buttonAdnews.setEnabled(true);
		buttonAdnews.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChooseDictActivity.this,
						ViewAdnewsListActivity.class);
				startActivity(intent);
				ChooseDictActivity.this.finish();
				ChooseDictActivity.this.overridePendingTransition(0, 0);
			}

		});
		// The Vans label comes from preferences rather than from the layout.
		buttonVans.setText(PreferencesManager.INSTANCE
				.getVanText(ChooseDictActivity.this));
		buttonVans.setEnabled(false);
		// A preference check, not a permission check, controls whether Vans is enabled.
		if (PreferencesManager.INSTANCE.getVisiVan(this))
			buttonVans.setEnabled(true);
		buttonVans.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChooseDictActivity.this,
						ViewVansListActivity.class);
				startActivity(intent);
				ChooseDictActivity.this.finish();
				ChooseDictActivity.this.overridePendingTransition(0, 0);
			}

		});

	}

	@Override
	protected void onStart() {
		super.onStart();

	}

}
