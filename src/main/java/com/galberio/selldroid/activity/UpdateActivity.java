/*
 * Screen that starts the synchronization jobs of SellDroidUpdateService and shows their progress.
 * onCreate wires each button to a start intent that carries an integer mode under
 * com.galberio.selldroid.mode. Some buttons are refused while Helpers reports pending data, and most
 * sit behind a confirmation dialog. onStart binds to the same service, registers this activity
 * with the binder and disables the controls through block, which stay disabled until unblock
 * enables them again. progress and error change the screen only while mBound is set, and onStop
 * unregisters and unbinds, so each onStart is paired with an onStop.
 */
package com.galberio.selldroid.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galberio.selldroid.R;
import com.galberio.selldroid.activity.base.SellDroidBaseActivity;
import com.galberio.selldroid.core.managers.PreferencesManager;
import com.galberio.selldroid.helpers.Helpers;
import com.galberio.selldroid.helpers.ViewHelper;
import com.galberio.selldroid.service.SellDroidUpdateService;

public class UpdateActivity extends SellDroidBaseActivity implements SellDroidUpdateService.Listener {
	
	/**
	 * Null until onServiceConnected delivers it, and reset to null in onStop after unregistering;
	 * registration with the service always goes through this binder.
	 */
	private SellDroidUpdateService.UpdateServiceBinder mbinder;

	/**
	 * Set right after bindService is requested, not when the connection actually arrives; block,
	 * unblock, progress, error and the unbinding in onStop all check it.
	 */
	private boolean mBound = false;
	
	/**
	 * A fresh connection object is created on every onStart and cleared in onStop;
	 * onServiceConnected compares itself against this field so a callback from an older connection
	 * is ignored.
	 */
	private ServiceConnection mConnection;
	
	// interfejs
	private ProgressBar mBar;
	private TextView textViewUpdateInfo;
	private TextView textViewUpdate;

	/**
	 * Its visibility is always the inverse of the controls' enabled state, as set in
	 * setActiveComponentsState.
	 */
	private TableLayout tableLayout;
	// przyciski
	private Button fastSynchButton;
	private Button fullSynchButton;
	private Button sendSynchButton;
	private Button buttonSendFiles;
	private Button fileSynchButton;
	private Button historyRecoveryButton;
	private Button savePrefsButton, recoverPrefsButton;
	
	private RadioGroup rg;
	private RadioButton local;
	private RadioButton global;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate and setContentView so the inflated views pick
		// it up.
		PreferencesManager.INSTANCE.setThemes(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update);
		
		
		
		// Font sizes are looked up by the key names passed here, one key per group of view ids.
		ViewHelper.setFontSize(new int[]{
		R.id.buttonFastSynch, R.id.buttonFullSynch, R.id.buttonSendSynch,
		R.id.buttonFileSynch, R.id.buttonHistoryRecovery, R.id.buttonSavePrefs,
		R.id.buttonRecoverPrefs}, "button_font1", this);

		ViewHelper.setFontSize(new int[]{R.id.textViewUpdateInfo}, "small_font3", this);
		ViewHelper.setFontSize(new int[]{R.id.textViewUpdate}, "small_font1", this);
		
		mBar = (ProgressBar) findViewById(R.id.progressBarUpdate);
		textViewUpdateInfo = (TextView) findViewById(R.id.textViewUpdateInfo);
		textViewUpdate = (TextView) findViewById(R.id.textViewUpdate);
		tableLayout = (TableLayout) findViewById(R.id.tableLayoutRows);

		fastSynchButton = (Button) findViewById(R.id.buttonFastSynch);
		fullSynchButton = (Button) findViewById(R.id.buttonFullSynch);
		sendSynchButton = (Button) findViewById(R.id.buttonSendSynch);

		fileSynchButton = (Button) findViewById(R.id.buttonFileSynch);
		historyRecoveryButton = (Button) findViewById(R.id.buttonHistoryRecovery);
		
		savePrefsButton = (Button) findViewById(R.id.buttonSavePrefs);
		recoverPrefsButton = (Button) findViewById(R.id.buttonRecoverPrefs);
		
		
		// Sending is refused with a toast while Helpers reports anything still to unlock;
		// otherwise mode 3 starts at once, with no confirmation dialog.
		sendSynchButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				if (Helpers.isAnythingToUnlock(UpdateActivity.this)) {
					Toast.makeText(
							UpdateActivity.this,
							"Przed rozpoczęciem wysyłki należy ODBLOKOWAĆ"
							+ " wszystkie zamówienia i płatności.",
							Toast.LENGTH_LONG).show();
				} else {
					Intent startIntent = new Intent(UpdateActivity.this,
							SellDroidUpdateService.class);
					startIntent.putExtra(
							"com.galberio.selldroid.mode", 3);
					UpdateActivity.this.startService(startIntent);
				}

			}

		});
		
		// Fast synchronization has no precondition and no dialog; it starts mode 1 directly.
		fastSynchButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				Intent startIntent = new Intent(UpdateActivity.this,
						SellDroidUpdateService.class);
				startIntent.putExtra(
						"com.galberio.selldroid.mode", 1);
				UpdateActivity.this.startService(startIntent);

			}

		});
		
		savePrefsButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(UpdateActivity.this);
				// The dialog is not cancelable, so the back key does not dismiss it and only the
				// two buttons close it; mode 12 is sent only from the positive button.
				builder.setMessage("Czy chcesz zapisać na serwerze poprawne Ustawienia?")
			       .setCancelable(false)
			       .setPositiveButton("Tak", new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			                dialog.cancel();
							Intent startIntent = new Intent(UpdateActivity.this,
									SellDroidUpdateService.class);
							startIntent.putExtra(
									"com.galberio.selldroid.mode", 12);
							UpdateActivity.this.startService(startIntent);
			           }
			       })
			       .setNegativeButton("Nie", new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			                dialog.cancel();
			           }
			       });
				AlertDialog alert = builder.create();
				alert.show();
			}
		});
		
		recoverPrefsButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(UpdateActivity.this);
				// Same confirmation pattern as the save dialog above, but the positive button
				// starts mode 13.
				builder.setMessage("Odtworzenie Ustawień zastąpi obecne wartości wartościami zapisanymi wcześniej."
									+ " Jesteś pewien?")
			       .setCancelable(false)
			       .setPositiveButton("Tak", new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			                    dialog.cancel();
							Intent startIntent = new Intent(UpdateActivity.this,
									SellDroidUpdateService.class);
							startIntent.putExtra(
									"com.galberio.selldroid.mode", 13);
							UpdateActivity.this.startService(startIntent);
			           }
			       })
			       .setNegativeButton("Nie", new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			                dialog.cancel();
			           }
			       });
				AlertDialog alert = builder.create();
				alert.show();
			}
		});
		
		historyRecoveryButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// The pending-send check runs when the button is pressed, not when the dialog is
				// confirmed; mode 8 is started only after both pass.
				if (Helpers.isAnythingToSend(UpdateActivity.this)) {
					Toast.makeText(
							UpdateActivity.this,
							"Przed rozpoczęciem przywracania historii należy wysłać"
							+ " wszystkie zamówienia.",
							Toast.LENGTH_LONG).show();
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(UpdateActivity.this);
					builder.setMessage("Jeśli przywracasz historię po nowej instalacji powinieneś NAJPIERW wykonać pełną synchronizację." + "\n" +
							"Jesteś pewien?")
					       .setCancelable(false)
					       .setPositiveButton("Tak", new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int id) {
					                dialog.cancel();
									Intent startIntent = new Intent(UpdateActivity.this,
											SellDroidUpdateService.class);
									startIntent.putExtra(
											"com.galberio.selldroid.mode", 8);
									UpdateActivity.this.startService(startIntent);
					           }
					       })
					       .setNegativeButton("Nie", new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int id) {
					                dialog.cancel();
					           }
					       });
					AlertDialog alert = builder.create();
					alert.show();
				}

			}

		});

		fullSynchButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// Full synchronization shares the same precondition as history recovery: nothing
				// may be left to send, and the user must confirm before mode 2 starts.
				if (Helpers.isAnythingToSend(UpdateActivity.this)) {
					Toast.makeText(
							UpdateActivity.this,
							"Przed rozpoczęciem synchronizacji PEŁNEJ"
							+ " należy wysłać wszystkie zamówienia.",
							Toast.LENGTH_LONG).show();
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(UpdateActivity.this);
					builder.setMessage("Jesteś pewien?")
					       .setCancelable(false)
					       .setPositiveButton("Tak", new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int id) {
					                dialog.cancel();
									Intent startIntent = new Intent(UpdateActivity.this,
											SellDroidUpdateService.class);
									startIntent.putExtra(
											"com.galberio.selldroid.mode", 2);
									UpdateActivity.this.startService(startIntent);
					           }
					       })
					       .setNegativeButton("Nie", new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int id) {
					                dialog.cancel();
					           }
					       });
					AlertDialog alert = builder.create();
					alert.show();
				}

			}

		});
		
		fileSynchButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				
					AlertDialog.Builder builder = new AlertDialog.Builder(UpdateActivity.this);
					// Three outcomes: the positive button starts mode 6, the neutral button starts
					// mode 7, and the negative button only dismisses.
					builder.setMessage("Pamiętaj, że do przesyłania plików konieczne jest wydajne łącze internetowe. Operacja może zając dłuższy czas.")
					       .setCancelable(false)
					       .setPositiveButton("przyrostowa synchronizacja", new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int id) {
					                dialog.cancel();
									Intent startIntent = new Intent(UpdateActivity.this,
											SellDroidUpdateService.class);
									startIntent.putExtra(
											"com.galberio.selldroid.mode", 6);
									UpdateActivity.this.startService(startIntent);
					           }
					       })
					       .setNeutralButton("pełna synchronizacja", new DialogInterface.OnClickListener() {
					   			public void onClick(DialogInterface dialog, int which) {
					                dialog.cancel();
									Intent startIntent = new Intent(UpdateActivity.this,
											SellDroidUpdateService.class);
									startIntent.putExtra(
											"com.galberio.selldroid.mode", 7);
									UpdateActivity.this.startService(startIntent);
					   			}
							})
					       .setNegativeButton("anuluj", new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int id) {
					                dialog.cancel();
					           }
					       });
					AlertDialog alert = builder.create();
					alert.show();
				

			}

		});
		
		rg = (RadioGroup) findViewById(R.id.radioButtonGroupChangeView);
		local = (RadioButton) findViewById(R.id.radioButtonLocal);
		global = (RadioButton) findViewById(R.id.radioButtonGlobal);

		
		// Built as HTML and rendered by Html.fromHtml, so line breaks are <br/> tags. For example,
		// 3 orders to send with 1 unconfirmed and pre-confirm off gives "Zamówienia: 3  (w tym
		// niezatwierdzone: 1)".
		String DescInfo = "";
		if (Helpers.isAnythingToSend(this)) {
			
			DescInfo += "<big>Niewysłane zamówienia i ankiety</big><br/>";
			
			DescInfo += "Zamówienia: " + Helpers.countOrderToSend(this) + "  ";
			// The unconfirmed count is appended only when the pre-confirm preference is false.
			if (!PreferencesManager.INSTANCE.getPreConfirm(this))
				DescInfo += "(w tym niezatwierdzone: "
						+ Helpers.countOrderToConfirm(this) + ")";

			DescInfo += "<br/>Płatności: " + Helpers.countPaymentToSend(this)
					+ "<br/>";
			DescInfo += "Ankiety: " + Helpers.countSurveyToSend(this) + "<br/>";
			DescInfo += "Możliwa synchronizacja PRZYROSTOWA" + "<br/>";

		} else {
			DescInfo += "<big>Wszystkie zamówienia i płatności wysłane</big><br/>";
			DescInfo += "Możliwa PEŁNA synchronizacja <br/>";
		}
		textViewUpdate.setText(Html.fromHtml(DescInfo));
		
		// When the preference hides the choice, the group keeps its layout visibility; rg, local
		// and global are still toggled in setActiveComponentsState, so their ids must exist in the
		// layout.
		if (PreferencesManager.INSTANCE.isUpdateChoiceVisible(this)) {
			rg.setVisibility(View.VISIBLE);
			// Stored type 0 maps to the global button and any other value to local.
			if (PreferencesManager.INSTANCE.getUpdateType(this) == 0) {
				global.setChecked(true);
			} else {
				local.setChecked(true);
			}

			// The listener is attached after the initial setChecked, so restoring the saved choice
			// does not write the preference back. Global stores 0L and every other id stores 1L.
			rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					PreferencesManager.INSTANCE.setUpdateType(
							(checkedId == R.id.radioButtonGlobal ? 0L : 1L), UpdateActivity.this);

				}
			});
		}
		
	}
	
	/**
	 * Builds the same plain listener used by fast synchronization for any mode: no precondition,
	 * no dialog, and mode is captured as a final value.
	 */
	private View.OnClickListener getListenerForMode(final int mode)
	{
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent startIntent = new Intent(UpdateActivity.this,
						SellDroidUpdateService.class);
				startIntent.putExtra(
						"com.galberio.selldroid.mode", mode);
				UpdateActivity.this.startService(startIntent);

			}
		};
	}
	
	@Override
	protected void onStart() {

		super.onStart();

		// A new connection is created on every start, so identity with mConnection tells the
		// current binding apart from earlier ones.
		mConnection = new ServiceConnection() {

			@Override
			public void onServiceDisconnected(ComponentName name) {
				unbindService(this);
				mBound = false;
				Toast.makeText(UpdateActivity.this, "USŁUGA AKTUALIZACJI PADŁA :(",
						Toast.LENGTH_LONG).show();
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// After onStop nulls mConnection, or a later onStart replaces it, callbacks from
				// this object no longer match and are dropped.
				if (this == mConnection) {
					mbinder = (SellDroidUpdateService.UpdateServiceBinder) service;

					// Registering passes this activity to the binder as the
					// SellDroidUpdateService.Listener it implements.
					mbinder.register(UpdateActivity.this);
				}

			}
		};

		Intent mIntent = new Intent(this, SellDroidUpdateService.class);
		// BIND_AUTO_CREATE creates the service if it is not running. The connection is stored in
		// mConnection before binding so the identity check in onServiceConnected can match.
		bindService(mIntent, mConnection, BIND_AUTO_CREATE);

		// Set before any connection has arrived, so the block call below already takes effect.
		mBound = true;

		// Every start begins with all controls disabled; only unblock enables them again.
		block();

	}
	
	@Override
	protected void onStop() {
		super.onStop();

		// Unregistering happens only if the binder was delivered, and before unbinding, so the
		// binder no longer holds this activity.
		if (mBound) {

			if (mbinder != null) {
				mbinder.unregister(this);
				mbinder = null;
			}

			unbindService(mConnection);

			mBound = false;
		}
		// Cleared so any late onServiceConnected from this connection fails the identity check.
		mConnection = null;
	}
	
	/**
	 * Does nothing when not bound; otherwise it disables all controls and shows the table.
	 */
	public void block() {

		if (mBound) {

			setActiveComponentsState(false);
		}

	}

	public void unblock() {

		// When Helpers reports new communicates, ViewMessagesActivity opens with the
		// com.galberio.selldroid.new flag, even if the activity is not bound.
		if (Helpers.newCommunicates(this)) {

			Intent mIntent = new Intent(this, ViewMessagesActivity.class);
			mIntent.putExtra("com.galberio.selldroid.new", true);

			startActivity(mIntent);
		}

		// Controls come back only while bound, so a call after onStop leaves the state unchanged.
		if (mBound)
			setActiveComponentsState(true);

	}
	
	/**
	 * The radio buttons are toggled separately because setEnabled on a ViewGroup such as the
	 * RadioGroup does not pass to its children.
	 */
	private void setActiveComponentsState(boolean enabled)
	{
		fastSynchButton.setEnabled(enabled);
		fullSynchButton.setEnabled(enabled);
		sendSynchButton.setEnabled(enabled);
		fileSynchButton.setEnabled(enabled);
		historyRecoveryButton.setEnabled(enabled);
		savePrefsButton.setEnabled(enabled);
		recoverPrefsButton.setEnabled(enabled);
		rg.setEnabled(enabled);
		local.setEnabled(enabled);
		global.setEnabled(enabled);
		if (enabled) {
			// ProgressBar.INVISIBLE and VISIBLE are the View visibility constants inherited by
			// ProgressBar, so they apply to the table as well.
			tableLayout.setVisibility(ProgressBar.INVISIBLE);
		} else {
			tableLayout.setVisibility(ProgressBar.VISIBLE);
		}
	}

	/**
	 * The maximum is set before the progress because setProgress clamps to the current maximum.
	 * With an old max of 100, total 500 and sofar 300, setting progress first would store 100.
	 */
	public void progress(int sofar, int total, String text) {

		if (mBound) {

			mBar.setMax(total);

			mBar.setProgress(sofar);

			textViewUpdateInfo.setText(text);
		}

	}

	/**
	 * Errors show as a long toast, and only while bound.
	 */
	public void error(String message) {
		if (mBound) {
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public void showMessages() {

			
	}

	/**
	 * Shown whether or not the activity is bound; the ok button only dismisses the dialog.
	 */
	@Override
	public void showMessage(String message) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message)
				.setTitle("")
				.setPositiveButton("ok",
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int which) {
								dialog.cancel();
								
								
							}
						}).show();
	}
	
	/**
	 * Clears the listed view references after the activity is destroyed; the other fields keep
	 * theirs.
	 */
	protected void onDestroy()
	{
		super.onDestroy();
		
		fastSynchButton = null;
		fullSynchButton = null;
		sendSynchButton = null;
		buttonSendFiles = null;
		mBar = null;
		textViewUpdateInfo = null;
		textViewUpdate = null;
		tableLayout = null;

		
		
	}

}
