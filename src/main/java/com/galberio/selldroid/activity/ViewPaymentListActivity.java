/*
 * Shows the payments stored in the content provider, limited to the last N days, a short-name
 * substring and, when toggled, unsent rows only, sorted by ID, short name or date. onCreate builds
 * the QueryManager, registers the filter components and starts the query; onChangeQuery wraps each
 * new cursor in a row adapter. A tap opens the payment editor when the sent, print and generation
 * rules allow it. A long press stores selected_id, and the context menu actions reload the Payment
 * from that id to print, generate files, send the PDF or unlock sending. Generated files are stored under the
 * public Documents directory as k<id>.pdf, .txt and .html.
 */
package com.galberio.selldroid.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Pair;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.bradeRio.btConnection;
import com.bradeRio.iObject;
import com.bradeRio.iPaperType;
import com.bradeRio.iPrint;
import com.bradeRio.iPrinters;
import com.bradeRio.iSettings;
import com.galberio.selldroid.R;
import com.galberio.selldroid.activity.base.SellDroidDictActivity;
import com.galberio.selldroid.contentprovider.SellDroidContentProvider;
import com.galberio.selldroid.contentprovider.SellDroidContentProvider.PAYMENTS_T;
import com.galberio.selldroid.core.Logger;
import com.galberio.selldroid.core.QueryManager;
import com.galberio.selldroid.core.SortingStrategy;
import com.galberio.selldroid.core.managers.PermissionManager;
import com.galberio.selldroid.core.managers.PreferencesManager;
import com.galberio.selldroid.helpers.Formatter;
import com.galberio.selldroid.helpers.PrinterHelper;
import com.galberio.selldroid.helpers.StringHelper;
import com.galberio.selldroid.helpers.ViewHelper;
import com.galberio.selldroid.model.Payment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

@SuppressWarnings("deprecation")
public class ViewPaymentListActivity extends
		SellDroidDictActivity<SellDroidContentProvider.PAYMENTS_T.Columns> {

	/**
	 * Request codes let onActivityResult tell the day-count editor apart from the payment editor.
	 */
	private static final int REQUEST_CODE_EDIT_DAYS = 1;
	private static final int REQUEST_CODE_EDIT_PAYMENT = 2;
	/**
	 * Key for the date condition in myManager; every updateLastDays call uses this same key.
	 */
	private static final int QUERY_MANAGER_OTHER_DAYS = 7588;
	private BluetoothAdapter btAdapter;
	/**
	 * Path of the text file for Bluetooth printing; printDocumentB sets it and print() reads it,
	 * so print() must not run first.
	 */
	private String plikTXT;
	/**
	 * The default of 8 is always overwritten in onCreate, from saved state or from the history
	 * preference.
	 */
	private int lastDays = 8;
	private TextView textViewDays;
	/**
	 * Stays -1 until a long press sets it in showInfoLong; every context-menu action reads it.
	 */
	private long selected_id = -1;
	/**
	 * Printer address from preferences, set in printDocumentB before print() connects to it.
	 */
	private String ipText;
	/**
	 * Printer model padded with ten spaces so that charAt(0) and charAt(2) cannot go out of range;
	 * an empty model becomes ten spaces, which matches no model letter.
	 */
	private String PrintNo;    
	/**
	 * Code-page preference read on each print(); only its first character selects the text
	 * conversion.
	 */
	private String PrintCP;
    /**
     * Passed to the iPrint constructor inside print().
     */
    private Context _context = this;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme preference is applied before the base class setup and before any view lookups
		// below.
		PreferencesManager.INSTANCE.setThemes(this);
		// The list provider URI is queried, with newest payments first (DateDesc) as the starting
		// sort.
		super.onCreate(savedInstanceState, new QueryManager<SellDroidContentProvider.PAYMENTS_T.Columns>(SellDroidContentProvider.PAYMENTS_T.LIST_URI, SellDroidContentProvider.PAYMENTS_T.Columns.Strategies.DateDesc, this));
		// The restored value wins; the history preference is used only when there is no saved
		// state or the key is missing.
		if (savedInstanceState != null)
			lastDays = savedInstanceState.getInt("com.galberio.selldroid.lastdays", PreferencesManager.INSTANCE.getHistory(this));
		else lastDays = PreferencesManager.INSTANCE.getHistory(this);
		// The three header layouts, the three strategy pairs and the three indicator images are
		// matched by position, so their order must stay the same.
		setTopPanel(new TopPanel(R.layout.payments_top_panel, new int[] {
				R.id.relativeLayoutDocType, R.id.relativeLayoutCustomerName,
				R.id.relativeLayoutPrice }, getStrategiesArrayList(), new int[] {
				R.id.imageViewDocType, R.id.imageViewCustomerName, R.id.imageViewPrice }));
		setBottomPanel(R.layout.payments_bottom_panel);

		ViewHelper.setFontSize(new int[] { R.id.editTextNameLike,
				R.id.textViewDays }, "big_font1", this);
		ViewHelper.setFontSize(new int[] { R.id.textViewDocTypeH,
				R.id.textViewDocNumH, R.id.textViewCustomerNameH,
				R.id.textViewPriceH, R.id.textViewMarkH }, "big_font1", this);

        // The padding keeps the charAt(2) copy-count checks in printDocumentB valid when the
        // stored model string is short.
        PrintNo = PreferencesManager.INSTANCE.getPrintModel(this) + "          ";
        final TextView textViewMark = (TextView) findViewById(R.id.textViewMarkH);
		// Header toggle that, when active, adds the condition sent = 0 so only unsent payments are
		// listed; its state is kept under the given key.
		registerComponent(new IdRestrictor(
				"com.galberio.selldroid.only_not_sent", R.id.textViewMarkH,
				new QueryManager.IdsRestrictor() {
					@Override
					public String getString() {
						return "sent = 0";
					}
				}, new ExtraAction() {
					@Override
					public void action(boolean selected) {
						// The header text colour shows whether the unsent-only filter is on.
						if (selected)
							textViewMark.setTextColor (getResources().getColor(R.color.activeTxColor) );
						else
							textViewMark.setTextColor (getResources().getColor(R.color.componentTxColor) );
					}
				}
		));

		// Filters rows by matching the edit text against the SHORTNAME column.
		registerComponent(new LikeTextEditor(
				"com.galberio.selldroid.namelike",
				SellDroidContentProvider.PAYMENTS_T.Columns.SHORTNAME,
				R.id.editTextNameLike));

		textViewDays = (TextView) findViewById(R.id.textViewDays);
		// Opens the number editor in mode 1 with the current day count; the chosen value returns
		// under REQUEST_CODE_EDIT_DAYS.
		textViewDays.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mintent = new Intent(ViewPaymentListActivity.this,
						EditNumberActivity.class);
				mintent.putExtra("com.galberio.selldroid.mode", 1);
				mintent.putExtra("com.galberio.selldroid.value",
						lastDays);
				startActivityForResult(mintent, REQUEST_CODE_EDIT_DAYS);
			}
		});
		// Sets the label and the date condition before the first query runs.
		updateLastDays();

		ViewHelper.setBorderColor(new int[] { R.id.border1, R.id.border2 }, this);

        ViewHelper.setBgColorNormal(new int[] { R.id.textViewDays, R.id.textViewMarkH }, this);
        ViewHelper.setTextColorNormal(new int[] {R.id.textViewDays, R.id.textViewMarkH}, this);

		// This runs after all components are registered and before myManager.update(), which
		// performs the first load.
		this.loadComponentsState(savedInstanceState);

		myManager.update();
	}

	@Override
	public void onChangeQuery(Cursor c) {
		// A new adapter is built for every cursor the query manager delivers.
		CursorAdapter mAdapter = new CursorAdapter(this, c) {

			@Override
			public View newView(Context context, Cursor cursor, ViewGroup parent) {
				final LayoutInflater inflater = LayoutInflater.from(context);
				View mView = inflater.inflate(R.layout.paymentlist_row, parent,
						false);
				ViewHelper.setFontSize(new int[] { R.id.textViewDocType, R.id.textViewDocNum, R.id.textViewKPNum,
						R.id.textViewCustomerName, R.id.textViewPrice,
						R.id.textViewDate, R.id.textViewMark }, "small_font2",
						mView, ViewPaymentListActivity.this);
				// newView binds the row itself after inflating and sizing the fonts.
				bindView(mView, context, cursor);
				return mView;
			}

			@Override
			public void bindView(View view, Context context, Cursor cursor) {
				TextView tvType = (TextView) view.findViewById(R.id.textViewDocType);
				TextView tvNum = (TextView) view.findViewById(R.id.textViewDocNum);
				TextView tvKPNum = (TextView) view.findViewById(R.id.textViewKPNum);
				TextView tvName = (TextView) view.findViewById(R.id.textViewCustomerName);
				TextView tvPrice = (TextView) view.findViewById(R.id.textViewPrice);

				TextView tvMark = (TextView) view
						.findViewById(R.id.textViewMark);
				TextView tvDate = (TextView) view
						.findViewById(R.id.textViewDate);
				// The doc-type view shows the row _id, not the doc_type column.
				tvType.setText(cursor.getString(cursor
						.getColumnIndex("_id")));
				tvNum.setText(cursor.getString(cursor
						.getColumnIndex("doc_num")));
				// Joins type and invoice number with a space, e.g. doc_type "KP" and invoice_no
				// "15" give "KP 15".
				tvKPNum.setText(cursor.getString(cursor
						.getColumnIndex("doc_type")) + " " + cursor.getString(cursor
						.getColumnIndex("invoice_no")));
				tvName.setText(cursor.getString(cursor
						.getColumnIndex("short_name")));
				// cash is read as a long and passed to Formatter.format2 for display.
				tvPrice.setText(Formatter.format2(cursor.getLong(cursor
						.getColumnIndex("cash"))));

				// sent 0 shows "o" in blue and sent 2 shows "?" in red. Any other value shows "w"
				// and leaves the colours unchanged.
				switch (cursor
						.getInt(cursor
								.getColumnIndex("sent"))) {
				case 0: tvMark.setText("o");
						tvType.setTextColor(Color.BLUE);
						tvName.setTextColor(Color.BLUE); break;
				case 2: tvMark.setText("?");
						tvType.setTextColor(Color.RED);
						tvName.setTextColor(Color.RED); break;
				default: tvMark.setText("w"); break;
				}
				// payment_date is stored in seconds, so it is multiplied by 1000 for Date;
				// 1700000000 becomes 1700000000000 ms.
				tvDate.setText(new Date(cursor.getLong(cursor.getColumnIndex("payment_date")) * 1000).toLocaleString());
			}
		};
		setListAdapter(mAdapter);
	}

	/**
	 * Selecting a row returns nothing to a caller.
	 */
	@Override
	protected void returnResult(AdapterView<?> parent, View view, int position,
			long id) {}

	@Override
	protected void showInfo(AdapterView<?> parent, View view, int position,
			long id) {
		Intent sintent = new Intent(this, PayDocumentActivity.class);
		// Reloads the full row by id so that the sent, print and generation counters are current.
		Cursor cur = getContentResolver().query(PAYMENTS_T.CONTENT_URI, null, "_id=?", new String[] {Long.toString(id)}, null);
		cur.moveToFirst();
		// Editing starts allowed only for unsent payments (sent == 0).
		boolean canBeEdited = cur.getLong(cur.getColumnIndex("sent")) == 0; //not sent
		// The &= true branches leave the flag unchanged; only the final else clears it. Without
		// this permission, a payment printed once or more cannot be edited. For example, sent 0,
		// print_count 2 and no permission give false.
		if (PermissionManager.INSTANCE.canPOPR_DR_DOK(this)) //can modify doc after print
			canBeEdited &= true;
		else if (cur.getLong(cur.getColumnIndex("print_count")) < 1) //printed less than once
			canBeEdited &= true;
		else canBeEdited &= false;
		// The same rule applies to generated files: without this permission, a docs_gen_count of 1
		// or more blocks editing.
		if (PermissionManager.INSTANCE.canPOPR_DOK(this)) //can modify doc after gen files
			canBeEdited &= true;
		else if (cur.getLong(cur.getColumnIndex("docs_gen_count")) < 1) //generated less than once
			canBeEdited &= true;
		else canBeEdited &= false;
		if (canBeEdited) {
			Payment mp = new Payment(cur, this);
			// Any existing PDF is deleted before editing, so the Print and Send items stay
			// disabled until generateFiles writes a new one from the edited data.
			File plikPdf = new File(
					Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
							+ getString(R.string.myfiles) + "pdf/"
							+ "k" + mp.getId() + ".pdf");
			if (plikPdf.exists()) {
				plikPdf.delete();
			}
			cur.close();
			// The payment travels as a bundle; the edited copy comes back in onActivityResult
			// under REQUEST_CODE_EDIT_PAYMENT.
			sintent.putExtra("com.galberio.selldroid.payment", mp.toBundle());
			startActivityForResult(sintent, REQUEST_CODE_EDIT_PAYMENT);
			overridePendingTransition(0,0);
		}
		cur.close();
	}

	/**
	 * Each pair is the ascending and descending strategy for one header column, in the same order
	 * as the TopPanel layout ids: ID, short name, date.
	 */
	private ArrayList<Pair<SortingStrategy<PAYMENTS_T.Columns>, SortingStrategy<PAYMENTS_T.Columns>>> getStrategiesArrayList() {
		ArrayList<Pair<SortingStrategy<PAYMENTS_T.Columns>, SortingStrategy<PAYMENTS_T.Columns>>> ret = new ArrayList<Pair<SortingStrategy<PAYMENTS_T.Columns>, SortingStrategy<PAYMENTS_T.Columns>>>();
		ret.add(new Pair<SortingStrategy<PAYMENTS_T.Columns>, SortingStrategy<PAYMENTS_T.Columns>>(
				SellDroidContentProvider.PAYMENTS_T.Columns.Strategies.IDAsc,
				SellDroidContentProvider.PAYMENTS_T.Columns.Strategies.IDDesc));
		ret.add(new Pair<SortingStrategy<PAYMENTS_T.Columns>, SortingStrategy<PAYMENTS_T.Columns>>(
				SellDroidContentProvider.PAYMENTS_T.Columns.Strategies.ShortNameAsc,
				SellDroidContentProvider.PAYMENTS_T.Columns.Strategies.ShortNameDesc));
		ret.add(new Pair<SortingStrategy<PAYMENTS_T.Columns>, SortingStrategy<PAYMENTS_T.Columns>>(
				SellDroidContentProvider.PAYMENTS_T.Columns.Strategies.DateAsc,
				SellDroidContentProvider.PAYMENTS_T.Columns.Strategies.DateDesc));
		return ret;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the day count so that onCreate can restore it after recreation.
		outState.putInt("com.galberio.selldroid.lastdays", lastDays);
	}

	/**
	 * Builds the condition payment_date > local midnight today minus lastDays days, in seconds.
	 * With lastDays 8 the cutoff is midnight minus 691200 s.
	 */
	private void updateLastDays() {
		textViewDays.setText(String.format("z ostatnich %d dni", lastDays));
		Date mDate = new Date();
		// Only hours, minutes and seconds are reset; the leftover milliseconds are dropped by the
		// integer division by 1000 below.
		mDate.setMinutes(0);
		mDate.setSeconds(0);
		mDate.setHours(0);
		myManager.setOther(
				QUERY_MANAGER_OTHER_DAYS,
				String.format(
						"P.payment_date > %d",
						mDate.getTime() / 1000 - lastDays * 24 * 60 * 60));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Both branches act only on RESULT_OK; a cancelled editor leaves the list unchanged.
		switch (requestCode) {
		case REQUEST_CODE_EDIT_DAYS:
			if (resultCode == RESULT_OK) {
				// If the result has no value, the history preference is used again.
				lastDays = data.getIntExtra("com.galberio.selldroid.value",
				    PreferencesManager.INSTANCE.getHistory(this));
				updateLastDays();
				// updateLastDays only changes the condition; update() reruns the query so the list
				// shows the new range.
				myManager.update();
			}
			break;
		case REQUEST_CODE_EDIT_PAYMENT:
			if (resultCode == RESULT_OK) {
				// The payment is rebuilt from the returned bundle and saved only if changed()
				// reports edits, so an unchanged return causes no write or refresh.
				Payment p = new Payment(data.getBundleExtra("com.galberio.selldroid.payment"), this);
				if (p.changed()) {
					p.save(this);
					myManager.update(); //refresh list
				}
			}
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onStart() {
		Logger.info("w" + "22", this);
		super.onStart();
	}

	@Override
	protected void showInfoLong(AdapterView<?> parent, View view, int position,
			long id) {
		// Only records the id; onCreateContextMenu and every menu action read selected_id
		// afterwards.
		selected_id = id;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Item ids 0 to 3 (print, generate, send, unlock) are the cases handled in
		// onContextItemSelected.
		menu.setHeaderTitle("Wybierz");
		try {
			final Payment payment = new Payment((Long) (selected_id), this);
			File plikPdf = new File(
					Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
							+ getString(R.string.myfiles) + "pdf/"
							+ "k" + payment.getId() + ".pdf");
			// Printing is enabled only after a PDF exists, which means generateFiles has run since
			// the last edit.
			if (!plikPdf.exists())
				menu.add(0, 0, 0, "Drukuj").setEnabled(false);
			else
				menu.add(0, 0, 0, "Drukuj");
			// With POPR_DOK, generation is always enabled. Otherwise it is enabled only for a KP
			// or KW document whose matching permission is granted and whose files were never
			// generated. For example, KP with canKP, no POPR_DOK and docsGenCount 1 gives false.
			boolean czy = false;
			boolean contains = payment.getDocumentType().contains("KP");
			if (contains & (PermissionManager.INSTANCE.canKP(this)))
				czy = (!PermissionManager.INSTANCE.canPOPR_DOK(this))
						& (payment.getDocsGenCount() == 0);
			else if (payment.getDocumentType().contains("KW")
					& (PermissionManager.INSTANCE.canKW(this)))
				czy = (!PermissionManager.INSTANCE.canPOPR_DOK(this))
						& (payment.getDocsGenCount() == 0);
			if (PermissionManager.INSTANCE.canPOPR_DOK(this))
				czy = true;
			menu.add(1, 1, 0, "Generuj dokumenty").setEnabled(czy);
			// Sending needs both an existing PDF and the mail permission.
			if ((plikPdf.exists()) & (PermissionManager.INSTANCE.canMail(this)))
				menu.add(2, 2, 0, "Wyślij");
			else
				menu.add(2, 2, 0, "Wyślij").setEnabled(false);
			// The unlock item is enabled only for payments that isPreSent reports as pre-sent.
			if (!payment.isPreSent())
				menu.add(3, 3, 0, "ODBLOKUJ wysyłkę").setEnabled(false);
			else
				menu.add(3, 3, 0, "ODBLOKUJ wysyłkę").setEnabled(true);
		} catch (Exception e) {
			final Payment payment = new Payment((Long) (selected_id), this);
			File plikPdf = new File(
					Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
							+ getString(R.string.myfiles) + "pdf/"
							+ "k" + payment.getId() + ".pdf");
			if (!plikPdf.exists())
				menu.add(0, 0, 0, "Drukuj").setEnabled(false);
			else
				menu.add(0, 0, 0, "Drukuj");
			boolean czy = false;
			if (payment.getDocumentType().contains("KP")
					& (PermissionManager.INSTANCE.canKP(this)))
				czy = (!PermissionManager.INSTANCE.canPOPR_DOK(this))
						& (payment.getDocsGenCount() == 0);
			else if (payment.getDocumentType().contains("KW")
					& (PermissionManager.INSTANCE.canKW(this)))
				czy = (!PermissionManager.INSTANCE.canPOPR_DOK(this))
						& (payment.getDocsGenCount() == 0);
			if (PermissionManager.INSTANCE.canPOPR_DOK(this))
				czy = true;
			menu.add(1, 1, 0, "Generuj dokumenty").setEnabled(czy);
			if ((plikPdf.exists()) & (PermissionManager.INSTANCE.canMail(this)))
				menu.add(2, 2, 0, "Wyślij");
			else
				menu.add(2, 2, 0, "Wyślij").setEnabled(false);
			if (!payment.isPreSent())
				menu.add(3, 3, 0, "ODBLOKUJ wysyłkę").setEnabled(false);
			else
				menu.add(3, 3, 0, "ODBLOKUJ wysyłkę").setEnabled(true);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		String c;
		// The item ids match those added in onCreateContextMenu.
		switch (item.getItemId()) {
		case 0:
			// The print count is incremented before any printing is attempted.
			incPrint();
			c = PreferencesManager.INSTANCE.getPrintType(this);
			// P and W open the PDF in an external app, and B prints the text file over Bluetooth.
			if (c.charAt(0) == 'P')
				printDocumentP();
			if (c.charAt(0) == 'B') {
				final ProgressDialog dialog = ProgressDialog.show(this, "", "Drukowanie. Proszę czekać", true, false);
				new Thread() { public void run() { printDocumentB(); dialog.dismiss(); } }.start();
			}
			if (c.charAt(0) == 'W')
				printDocumentW();
			break;
		case 1:
			// Without POPR_DOK, the menu allowed generation only while docsGenCount was 0, so the
			// user must confirm first; choosing No generates nothing.
			if (!PermissionManager.INSTANCE.canPOPR_DOK(this)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(
								"Masz uprawnienia tylko do jednorazowego generowania dokumentów. Tej operacji nie można powtórzyć. Jesteś pewien?")
						.setCancelable(false)
						.setPositiveButton("Tak",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
										generateFiles();

									}
								})
						.setNegativeButton("Nie",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
									}
								});
				AlertDialog alert = builder.create();
				alert.show();
			} else
				generateFiles();
			break;
		case 2:
			// Sends the KP PDF like the orders list sends an order's document: attached only if
			// readable, addressed only when the payment's customer has an email.
			if (PermissionManager.INSTANCE.canMail(this)) {
				Payment payment = new Payment((Long) (selected_id), this);
				File plikPdf = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
						+ getString(R.string.myfiles) + "pdf/" + "k" + payment.getId() + ".pdf");
				Intent mIntent = new Intent(Intent.ACTION_SEND);
				mIntent.setType("message/rfc822");
				mIntent.putExtra(Intent.EXTRA_SUBJECT, "Informacja z dokumentem " + payment.getDocumentType() + " " + payment.getInvoiceNo());
				mIntent.putExtra(Intent.EXTRA_TEXT, "W załączeniu do maila przesyłamy dokument");
				if (plikPdf.exists() && plikPdf.canRead())
					mIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(plikPdf));
				if (payment.getCustomer().getEmail() != null)
					mIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { payment.getCustomer().getEmail().trim() });
				startActivity(Intent.createChooser(mIntent, "Wybierz aplikacje."));
				overridePendingTransition(0, 0);
			}
			break;
		case 3:
			// Marks the payment through markAsToSent and refreshes the list so the row's mark
			// updates.
			markPaymentHeader();
            myManager.update(); //refresh list
			break;
		default:
			return false;
		}
		return true;
	}

	private void generateFiles() {
		// The dialog cannot be cancelled and is dismissed only when the worker thread reaches its
		// end.
		final ProgressDialog dialog = ProgressDialog.show(
				ViewPaymentListActivity.this, "",
				"Generowanie plików. Proszę czekać", true, false);
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					final Payment payment = new Payment((Long) (selected_id),
							ViewPaymentListActivity.this);
					// The generation count is incremented before any file is written, so it rises
					// even if writing fails.
					payment.incDocsGenCount(ViewPaymentListActivity.this);
					// An invoice id of -1 means none is assigned yet, so one is assigned on the
					// first generation only. The file names use getId(), not the invoice id.
					if (payment.getInvoiceId() == -1)
						payment.setNewInvoiceId(ViewPaymentListActivity.this);
					File plikPdf = new File(
							Environment
									.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
									+ getString(R.string.myfiles) + "pdf/"
									+ "k" + payment.getId() + ".pdf");
					File plikTxt = new File(
							Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
									+ getString(R.string.myfiles) + "txt/"
									+ "k" + payment.getId() + ".txt");
					File plikHtml = new File(
							Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
									+ getString(R.string.myfiles) + "html/"
									+ "k" + payment.getId() + ".html");
					// Old files are deleted first so that stale output does not remain if a writer
					// fails.
					if (plikPdf.exists())
						plikPdf.delete();
					if (plikTxt.exists())
						plikTxt.delete();
					if (plikHtml.exists())
						plikHtml.delete();

					PrinterHelper.printToPdf(ViewPaymentListActivity.this, payment, plikPdf);

					try {
						FileWriter fw = new FileWriter(plikTxt);
						// The text file gets plain newlines, empty bold markers and ordinary
						// spaces.
						fw.write(PrinterHelper.printToFileKP(ViewPaymentListActivity.this, payment, "\n", "", "", " "));
						fw.close();
						fw = new FileWriter(plikHtml);
						fw.write("<html><head>");
						fw.write("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />");
						fw.write("<style>body{font-family:courier;}</style>");
						fw.write("</head><body>");
						// The HTML version passes br tags, b tags and non-breaking spaces in the
						// same argument positions, inside a UTF-8 page with a monospace body.
						fw.write(PrinterHelper.printToFileKP(ViewPaymentListActivity.this, payment, "<br/>", "<b>", "</b>", "&nbsp;"));
						fw.write("</body></html>");
						fw.close();
					} catch (IOException e) {
						e.printStackTrace();
					}

				} catch (Exception e) {
					try {
					final Payment payment = new Payment((Long) (selected_id),
							ViewPaymentListActivity.this);
					payment.incDocsGenCount(ViewPaymentListActivity.this);
					if (payment.getInvoiceId() == -1)
						payment.setNewInvoiceId(ViewPaymentListActivity.this);
					File plikPdf = new File(
							Environment
									.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
									+ getString(R.string.myfiles) + "pdf/"
									+  "k" + payment.getId() + ".pdf");
					File plikTxt = new File(
							Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
									+ getString(R.string.myfiles) + "txt/"
									+  "k" + payment.getId() + ".txt");
					File plikHtml = new File(
							Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
									+ getString(R.string.myfiles) + "html/"
									+  "k" + payment.getId() + ".html");
					if (plikPdf.exists())
						plikPdf.delete();
					if (plikTxt.exists())
						plikTxt.delete();
					if (plikHtml.exists())
						plikHtml.delete();

					PrinterHelper.printToPdf(ViewPaymentListActivity.this, payment, plikPdf);

					try {
						FileWriter fw = new FileWriter(plikTxt);
						fw.write(PrinterHelper.printToFileKP(ViewPaymentListActivity.this, payment, "\n", "", "", " "));
						fw.close();
						fw = new FileWriter(plikHtml);
						fw.write("<html><head>");
						fw.write("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />");
						fw.write("<style>body{font-family:courier;}</style>");
						fw.write("</head><body>");
						fw.write(PrinterHelper.printToFileKP(ViewPaymentListActivity.this, payment, "<br/>", "<b>", "</b>", "&nbsp;"));
						fw.write("</body></html>");
						fw.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
				dialog.dismiss();
			}
		};
		thread.start();
	}

	private void markPaymentHeader() {
		// Reloads the selected payment and calls markAsToSent; this is the unlock-sending menu
		// action.
		final Payment payment = new Payment((Long) (selected_id), this);
		payment.markAsToSent(this);
	}

	private void printDocumentP() {
		String ProgName;
		try {
		final Payment payment = new Payment((Long) (selected_id), this);
        File plikPdf = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + getString(R.string.myfiles) + "pdf/"+ "k" + payment.getId() +".pdf");
        // Known short names map to fixed package names; any other preference value is used
        // directly as the package name.
        ProgName = PreferencesManager.INSTANCE.getPrintName(this);
			Intent i = new Intent(Intent.ACTION_VIEW);
			if ( ProgName.equals("AR") ) {
				i.setPackage("com.adobe.reader");
			} else if ( ProgName.equals("PrinterShare") ) {
				i.setPackage("com.dynamixsoftware.printershare");
			} else if ( ProgName.equals("PS") ) {
				i.setPackage("com.dynamixsoftware.printershare");
			} else if (  ProgName.equals("DOCS") ) {
				i.setPackage("com.google.android.apps.docs");
			} else if ( ProgName.equals("CANNON") ) {
				i.setPackage("jp.co.canon.bsd.ad.pixmaprint");
			} else {
				i.setPackage(ProgName);
			}
			// The PDF is handed over as a file URI with the PDF MIME type.
			i.setDataAndType(Uri.fromFile(plikPdf), "application/pdf");
			startActivity(i);
		} catch (Exception e) {
		// If anything above throws, for example when no activity matches the package, the PDF is
		// opened with one fixed package instead.
		final Payment payment = new Payment((Long) (selected_id), this);
        File plikPdf = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + getString(R.string.myfiles) + "pdf/"+ "k" + payment.getId() +".pdf");
        Intent i = new Intent(Intent.ACTION_VIEW);
			i.setPackage("com.google.android.apps.docs");
			i.setDataAndType(Uri.fromFile(plikPdf), "application/pdf");
			startActivity(i);
		}
	}

	private void printDocumentB() {
		final Payment payment = new Payment((Long) (selected_id), this);

		plikTXT = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + getString(R.string.myfiles) + "txt/"+ "k" + payment.getId() +".txt";

		// Bluetooth is switched on if needed, with a 3 s pause before connecting.
		btAdapter = BluetoothAdapter.getDefaultAdapter();
		if (btAdapter != null) {
			if (!btAdapter.isEnabled()) {
				btAdapter.enable();
				SystemClock.sleep(3000);
			}

			ipText = PreferencesManager.INSTANCE.getPrintAddress(this);
			// Printing is skipped unless the stored address is longer than 4 characters.
			if (ipText.length() > 4) {
				try {
					print();
					// Extra copies are printed only while the reloaded print count is below 2. The
					// third character of the model sets the total of 2, 3 or 4 copies, and models
					// starting with 'T' wait 5 s between copies. For example, model "T 3" prints
					// three times with two 5 s pauses.
					if (payment.getPrintCount() < 2) {
						if (PrintNo.charAt(2) == '2') {
							if ( PrintNo.charAt(0) == 'T') SystemClock.sleep( 5000 );
							print();
						}
						if (PrintNo.charAt(2) == '3') {
							if ( PrintNo.charAt(0) == 'T') SystemClock.sleep( 5000 );
							print();
							if ( PrintNo.charAt(0) == 'T') SystemClock.sleep( 5000 );
							print();
						}
						if (PrintNo.charAt(2) == '4') {
							if ( PrintNo.charAt(0) == 'T') SystemClock.sleep( 5000 );
							print();
							if ( PrintNo.charAt(0) == 'T') SystemClock.sleep( 5000 );
							print();
							if ( PrintNo.charAt(0) == 'T') SystemClock.sleep( 5000 );
							print();
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
			// Bluetooth is switched off after printing when the print-off preference is set, even
			// if it was on before.
			if (PreferencesManager.INSTANCE.getPrintOff(this)) {
				btAdapter.disable();
			}
		}
	}


	private void print() throws IOException {
		// The job is sent as generic text on a custom paper type.
		iSettings _settings = new iSettings();
		_settings.SetPaperType(iPaperType.CUSTOM);
		_settings.PrinterType(iPrinters.GENERIC_TEXT);
		btConnection con = new btConnection();
	    PrintCP = PreferencesManager.INSTANCE.getPrintCP(this);
		con.Address(ipText.toString());
		// Connects only if not already connected; the whole job is skipped if the connection still
		// fails.
		if (con.isConnected() == false)
		{
			con.Connect();
		}
		if (con.isConnected() == true)
		{
			iPrint _print = new iPrint("YOUR_IPRINT_LICENSE_KEY", _context);
			_print.Connection(con);
			_print.Settings(_settings);
			_print.Clear();
			_print.Start();
            //     printer control codes
            iObject _object = new iObject();
            // The first character of the model chooses the control-code prefix sent before the
            // text; 'B' models get the longer sequence.
            if ( PrintNo.charAt(0) != 'B') {
                _object.Text(Character.toString((char) 27) + Character.toString((char)  15));
            } else {
                _object.Text(Character.toString((char) 27)+ Character.toString((char) 105)+ Character.toString((char) 97)+ Character.toString((char) 48));
                _object.Text(Character.toString((char) 27)+ Character.toString((char) 64));
                _object.Text(Character.toString((char) 27)+ Character.toString((char) 107)+ Character.toString((char)  1));
                _object.Text(Character.toString((char) 27)+ Character.toString((char) 116)+ Character.toString((char)  1));
                _object.Text("" + ((char) 27)+ ((char) 88)+ ((char) 0)+ ((char) 32)+ ((char) 0));
                _object.Text(Character.toString((char) 27) + Character.toString((char)  15));
            }
            _print.Add(_object);
            //     Print from file
			StringBuilder text = new StringBuilder();
			try {
			    BufferedReader br = new BufferedReader(new FileReader(plikTXT));
			    String line;
			    while ((line = br.readLine()) != null) {
			        text.append(line);
			        text.append('\n');
					// Each line is converted by the first character of PrintCP: L, C, W or M pick
					// a code page. Any other value only escapes Polish letters.
					if (PrintCP.charAt(0) == 'L')
					    	_object.Text(StringHelper.utfTOlatin(line));
					else
					if (PrintCP.charAt(0) == 'C')
					    	_object.Text(StringHelper.utfTOcp852(line));
					else
					if (PrintCP.charAt(0) == 'W')
					    	_object.Text(StringHelper.utfTOwin(line));
					else
					if (PrintCP.charAt(0) == 'M')
					    	_object.Text(StringHelper.utfTOmaz(line));
					else
							_object.Text(StringHelper.escapePolishLetters(line));

			        _print.Add(_object);
			    }
			}
			catch (IOException e) {
			}
			// The job is closed and sent with fixed 5 s waits. After printing, the model is reread
			// and 'I' models wait an extra 5 s, so each call blocks for about 15 or 20 s.
			_print.End();
			SystemClock.sleep(5000);
			// Print shows its dialog, so it runs on the main thread.
			runOnUiThread(new Runnable() { public void run() { _print.Print(); } });
			SystemClock.sleep(5000);

            PrintNo = PreferencesManager.INSTANCE.getPrintModel(this) + "          ";
            if ( PrintNo.charAt(0) == 'I') SystemClock.sleep( 5000 );
            SystemClock.sleep(5000);
		}
		con.ErrorMessage().length();
		// Disconnect runs whether or not the connection succeeded.
		con.Disconnect();
	}

	private void printDocumentW() {
		try {
			final Payment payment = new Payment((Long) (selected_id), this);
			// Uses the same package mapping and fallback as printDocumentP.
			String ProgName = PreferencesManager.INSTANCE.getPrintName(this);
			File plikPdf = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + getString(R.string.myfiles) + "pdf/"+ "k" + payment.getId() +".pdf");
			Intent i = new Intent(Intent.ACTION_VIEW);
			if ( ProgName.equals("AR") ) {
			i.setPackage("com.adobe.reader");
			} else if ( ProgName.equals("PrinterShare") ) {
			i.setPackage("com.dynamixsoftware.printershare");
			} else if ( ProgName.equals("PS") ) {
			i.setPackage("com.dynamixsoftware.printershare");
			} else if ( ProgName.equals("DOCS") ) {
			i.setPackage("com.google.android.apps.docs");
			} else if ( ProgName.equals("CANNON") ) {
			i.setPackage("jp.co.canon.bsd.ad.pixmaprint");
			} else {
			i.setPackage(ProgName);
			}
			i.setDataAndType(Uri.fromFile(plikPdf), "application/pdf");
			startActivity(i);
		} catch (Exception e) {
			final Payment payment = new Payment((Long) (selected_id), this);
			File plikPdf = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + getString(R.string.myfiles) + "pdf/"+ "k" + payment.getId() + ".pdf");
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setPackage("com.google.android.apps.docs");
			i.setDataAndType(Uri.fromFile(plikPdf), "application/pdf");
			startActivity(i);
		}
	}

	/**
	 * Adds one to the selected payment's print count through Payment.incPrintCount; printDocumentB
	 * reloads the payment afterwards to read it.
	 */
	private void incPrint() {
		try {
			final Payment payment = new Payment((Long) (selected_id), this);
			payment.incPrintCount(this);
		} catch (Exception e) {
			final Payment payment = new Payment((Long) (selected_id), this);
			payment.incPrintCount(this);
		}
	}
}
