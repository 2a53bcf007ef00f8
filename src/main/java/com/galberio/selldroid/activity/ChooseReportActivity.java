/*
 * Report menu in which each of seven buttons opens a report or maintenance screen and closes this
 * menu without animation. onStart locks portrait unless the rotation preference allows turning,
 * and re-reads it on every start. onCreate applies the theme, sizes the button fonts, and relabels
 * the orders button when van selling is permitted. The survey-fill button is enabled only with
 * survey permission.
 */
package com.galberio.selldroid.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.galberio.selldroid.R;
import com.galberio.selldroid.activity.base.SellDroidBaseActivity;
import com.galberio.selldroid.core.managers.PermissionManager;
import com.galberio.selldroid.core.managers.PreferencesManager;
import com.galberio.selldroid.helpers.ViewHelper;

public class ChooseReportActivity extends SellDroidBaseActivity {

	@Override
	protected void onStart() {
		// Checked in onStart rather than onCreate, so a changed rotation preference takes effect
		// whenever the screen becomes visible again.
		if (!PreferencesManager.INSTANCE.getAllowRotation(this))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		// The requested orientation is set before the base class runs its own start steps.
		super.onStart();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		PreferencesManager.INSTANCE.setThemes(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choosereport);

		Button buttonOrders = (Button) findViewById(R.id.buttonOrders);
		Button buttonMessages = (Button) findViewById(R.id.buttonMessages);
		Button buttonStats = (Button) findViewById(R.id.buttonStats);
		Button buttonPayments = (Button) findViewById(R.id.buttonPayments);
		Button buttonDeleteOld = (Button) findViewById(R.id.deleteOldButton);
		Button buttonERP = (Button) findViewById(R.id.buttonERP);
		Button buttonAnkiety = (Button) findViewById(R.id.buttonAnkiety);

		// The same seven buttons fetched above all receive the button_font1 size.
		int[] buttons_to_fontsize_class = new int[] { R.id.buttonOrders,
				R.id.buttonMessages, R.id.buttonStats, R.id.buttonERP,
				R.id.buttonPayments, R.id.deleteOldButton, R.id.buttonAnkiety };
		ViewHelper.setFontSize(buttons_to_fontsize_class, "button_font1", this);
		// Replaces the layout label with fixed text only when van selling is permitted. Otherwise
		// the layout's label stays.
		if (PermissionManager.INSTANCE.canVanselling(this))
			buttonOrders.setText("dostawy/sprzeda\u017c");
		buttonOrders.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(ChooseReportActivity.this,
						ViewOrdersActivity.class);
				ChooseReportActivity.this.startActivity(mIntent);
				// Finishing after the report opens drops this menu from the back stack, so Back
				// from the report skips it.
				ChooseReportActivity.this.finish();
				ChooseReportActivity.this.overridePendingTransition(0, 0);
			}
		});

		buttonERP.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(ChooseReportActivity.this,
						ViewERPActivity.class);
				ChooseReportActivity.this.startActivity(mIntent);
				ChooseReportActivity.this.finish();
				ChooseReportActivity.this.overridePendingTransition(0, 0);
			}
		});

		buttonMessages.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(ChooseReportActivity.this,
						ViewMessagesActivity.class);
				ChooseReportActivity.this.startActivity(mIntent);
				ChooseReportActivity.this.finish();
				ChooseReportActivity.this.overridePendingTransition(0, 0);
			}
		});

		buttonStats.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mintent = new Intent(ChooseReportActivity.this,
						ViewStatsActivity.class);
				ChooseReportActivity.this.startActivity(mintent);
				ChooseReportActivity.this.finish();
				ChooseReportActivity.this.overridePendingTransition(0, 0);
			}
		});
		buttonPayments.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mintent = new Intent(ChooseReportActivity.this,
						ViewPaymentListActivity.class);
				ChooseReportActivity.this.startActivity(mintent);
				ChooseReportActivity.this.finish();
				ChooseReportActivity.this.overridePendingTransition(0, 0);
			}
		});

		buttonDeleteOld.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mintent = new Intent(ChooseReportActivity.this,
						DeleteOldActivity.class);
				ChooseReportActivity.this.startActivity(mintent);
				ChooseReportActivity.this.finish();
				ChooseReportActivity.this.overridePendingTransition(0, 0);
			}
		});
		// Starts disabled so the button cannot be clicked without survey permission, even though
		// its listener is attached below.
		buttonAnkiety.setEnabled(false);
		if(PermissionManager.INSTANCE.canSurveys(this))
		    buttonAnkiety.setEnabled(true);
		buttonAnkiety.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the survey-filling list, a different screen from the survey list that
				// ChooseDictActivity opens.
				Intent mintent = new Intent(ChooseReportActivity.this,
						viewSurveysfillListActivity.class);
				ChooseReportActivity.this.startActivity(mintent);
				ChooseReportActivity.this.finish();
				ChooseReportActivity.this.overridePendingTransition(0, 0);
			}
		});
	}

}
