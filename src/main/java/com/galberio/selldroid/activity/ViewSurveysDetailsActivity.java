/*
 * Shows one survey as a form and, when survey permission is granted, saves the answers as a fill
 * record for one customer. onCreate loads the survey and parses its XML through an
 * XMLSurveyHandler. The handler builds the table rows and keeps per-position types and values.
 * Photo, barcode and doctor results come back through onActivityResult, which writes into that
 * same handler state at the position recorded for the clicked control. On send, the answers are
 * turned back into XML and saved, photo answers are stored as files to send, and the activity
 * closes.
 */
package com.galberio.selldroid.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galberio.selldroid.R;
import com.galberio.selldroid.activity.base.SellDroidBaseActivity;
import com.galberio.selldroid.core.Logger;
import com.galberio.selldroid.core.managers.PermissionManager;
import com.galberio.selldroid.core.managers.PreferencesManager;
import com.galberio.selldroid.helpers.FileHelper;
import com.galberio.selldroid.helpers.ViewHelper;
import com.galberio.selldroid.model.Customer;
import com.galberio.selldroid.model.Doctors;
import com.galberio.selldroid.model.FilesToSend;
import com.galberio.selldroid.model.Survey;
import com.galberio.selldroid.model.Surveysfill;
import com.galberio.selldroid.model.XMLSurveyHandler;
import com.galberio.selldroid.service.SellDroidGpsService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class ViewSurveysDetailsActivity extends SellDroidBaseActivity {

	private LayoutInflater inflater;
	private TableLayout ankietytable;
	/**
	 * Parses the survey XML and then holds the form state. This is parallel types and values lists
	 * indexed by row position, plus the positions of the last clicked photo, scanner and doctor
	 * controls that onActivityResult relies on.
	 */
	private XMLSurveyHandler doingWork;
	private String ankieta_xml;
	private Button ankietyWyslij;
	/**
	 * Set only when survey permission is granted; in view-only mode this and mCustomer stay null,
	 * and the send listener that reads them is then never installed.
	 */
	private Surveysfill mSurveysfill;
	private Survey mSurvey;
	private Customer mCustomer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate and setContentView so the inflated views pick
		// it up.
		PreferencesManager.INSTANCE.setThemes(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ankiety);
		Bundle extrasr = getIntent().getExtras();
		// The survey id comes from the extra set by the list screen; a missing extra gives id 0.
		mSurvey = new Survey(extrasr.getLong("com.galberio.selldroid.surveys_choose_id", 0),this);
		if (PermissionManager.INSTANCE.canSurveys(this)) {
			long id_klient =getIntent().getLongExtra("com.galberio.selldroid.surveys_choose_customer_id", 0);
			mCustomer =  new Customer(id_klient,this);
			mSurveysfill = new Surveysfill(mCustomer,mSurvey,this);
			this.setTitle("Kontrahent: "+mCustomer.getShortName());
		} else {
			this.setTitle("(Tylko przeglądanie)");
		}

		ankietytable = (TableLayout) findViewById(R.id.ankietyTable);
		ankietyWyslij = (Button) findViewById(R.id.ankietyWyslij);
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		ankieta_xml = mSurvey.getSurveyxml();
		// dodajemy pozycje ankiety na ekran
		XMLReader xr = null;
		boolean parsed = true;
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			xr = sp.getXMLReader();
			
			doingWork = new XMLSurveyHandler();
			// The handler gets the inflater, the target table and the raw XML, so that while SAX
			// walks the same XML it can add rows and record each position's type and starting
			// value.
			doingWork.set(this, inflater, ankietytable, ankieta_xml);
					
			xr.setContentHandler(doingWork);
			xr.parse(new InputSource(new StringReader(ankieta_xml)));
		} catch (Exception e) {
			parsed = false;
			Toast.makeText(this, "Nie można wczytać ankiety.", Toast.LENGTH_LONG).show();
		}
		// Disabled first so that without survey permission the form can be browsed but never
		// saved.
		ankietyWyslij.setEnabled(false);
		if (parsed && PermissionManager.INSTANCE.canSurveys(this)) {
			ankietyWyslij.setEnabled(true);
			final Context activity = this;
			ankietyWyslij.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
	
					// The answers are serialised from the handler before saveNew, so the saved
					// fill holds what is on screen.
					mSurveysfill.setXml(doingWork.toXML());
					mSurveysfill.saveNew(activity);
					// Any position whose type contains "foto" holds a picture path set by the 9999
					// result branch. Each is stored under a name built from survey, customer and
					// position; for example getIdAnkieta 5, customer 7, row 2 gives A5K7P2.
					for(int i=0;i<doingWork.types.size();i++) {
						if(doingWork.types.get(i).contains("foto")) {
							String type_name="A"+mSurveysfill.getIdAnkieta()+"K"+mSurveysfill.getId_customer()+"P"+String.valueOf(i);
							FilesToSend f = new FilesToSend(doingWork.values.get(i),type_name,ViewSurveysDetailsActivity.this);
							f.justSave(ViewSurveysDetailsActivity.this);
						}
					}
					if (PermissionManager.INSTANCE.canGps(ViewSurveysDetailsActivity.this)) {
						Logger.info("GPS2","Przypisywanie pozycji do ankiety: "+String.valueOf(mCustomer.getId()), ViewSurveysDetailsActivity.this);
			        	// The tag has the form CustSur:customer:fill, for example CustSur:7:12,
			        	// and is written before the GPS service is started.
			        	PreferencesManager.INSTANCE.setGpsInfo("CustSur:"+mSurveysfill.getId_customer()+":"+mSurveysfill.getId(), ViewSurveysDetailsActivity.this);    
			    		getApplication().startService(new Intent(getApplication(), SellDroidGpsService.class ));

					}
					
					// Runs only after saving, photo storing and GPS tagging are done.
					finish();
				}
				
			});
		}
		ViewHelper.setFontSize(new int[]{R.id.ankietyWyslij}, "button_font1", this);		

	}
	
	@Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

	}
	
	@Override
    protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){   
	     // Each request code picks which kind of child result this is; the target control is found
	     // from ids or positions held in the handler.
	     switch(requestCode) { 
		     case 111:
		    	 if (resultCode == RESULT_OK) { 
		    		 // The target TextView id travels in the result extras, so any number of value
		    		 // fields can share this code.
		    		 TextView tt = (TextView) findViewById(data.getExtras().getInt("com.galberio.selldroid.value.id"));
		    		 tt.setText(data.getExtras().getString("com.galberio.selldroid.value"));
		    	 }
	    	 break;
		     case 9999:
		    	 {
		    		 if (resultCode != RESULT_OK) break;
		    		// kopiujemy plik temp zdjęcia do podkatalogu pictures i przeskalowujemy 
		    		 SimpleDateFormat s = new SimpleDateFormat("yyyyMMddHHmmss");
		    		 // The timestamp makes each photo's file name distinct, for example
		    		 // 20240101093000.jpg and 20240101093000_mini.jpg.
		    		 String fotoName = s.format(new Date());
		    		 String myfiles = "";
		          	 File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
		          	 myfiles=path.getPath()+getString(R.string.myfiles);
		    		 // The camera output is read from pictures/tmp under the app folder. It is
		    		 // copied to a timestamped full-size file, and the _mini copy is scaled from
		    		 // that, so tmp can be reused for the next photo.
		    		 File tmp_file = new File(myfiles+"pictures/tmp");
		    		 File original_file = new File(myfiles+"pictures/"+fotoName+".jpg");
		    		 File mini_file =  new File(myfiles+"pictures/"+fotoName+"_mini.jpg");
		    		 FileHelper.copyFile(tmp_file,original_file);
		    		 FileHelper.resizeImage(original_file, mini_file);
		    		 
		    		// a tu do wyświetlacza dodajemy tylko pomniejszony plik zdjęcia
		    		 ImageView im=  (ImageView)findViewById(doingWork.clickedPhoto);
					 try {
						 InputStream is = mini_file.toURL().openStream();
						 try {
							 im.setImageBitmap(BitmapFactory.decodeStream(is));
						 } finally {
							 is.close();
						 }
						 // The path is stored only after the thumbnail decodes; if reading fails,
						 // the value keeps its previous content.
						 doingWork.values.set(doingWork.clickedPhoto, "/pictures/"+fotoName+"_mini.jpg");
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
		    	 }
	    		 
	    		 break;
		     case 8888:
					if (resultCode == RESULT_OK) {
						
						String ean = data.getStringExtra("SCAN_RESULT");
						data.getStringExtra("SCAN_RESULT_FORMAT");
						// A blank value, such as a single newline, marks an empty scan field. The
						// first scan replaces it and later ones are appended with ";", so 123 then
						// 456 gives 123;456.
						String oldean = doingWork.values.get(doingWork.scanedEAN);
						if (oldean.trim().length()==0) doingWork.values.set(doingWork.scanedEAN, ean);
						else doingWork.values.set(doingWork.scanedEAN, doingWork.values.get(doingWork.scanedEAN)+";"+ean);
						// The label showing the scans has an id one less than the stored position,
						// and each scan is added on a new line.
						TextView tvean = (TextView)findViewById(doingWork.scanedEAN-1);
						tvean.setText(tvean.getText()+"\n"+ean);
						
					} else if (resultCode == RESULT_CANCELED) {
						Toast toast = Toast.makeText(this, "Skanowanie zostało anulowane.", Toast.LENGTH_LONG);
						toast.setGravity(Gravity.TOP, 25, 400);
						toast.show();
					}
					break;
		     case 7777:
					if (resultCode == RESULT_OK) {
						String ean = data.getStringExtra("SCAN_RESULT");
						data.getStringExtra("SCAN_RESULT_FORMAT");
						// Same rules as the EAN case, applied to the position held in scanedQR.
						String oldean = doingWork.values.get(doingWork.scanedQR);
						if (oldean.trim().length()==0) doingWork.values.set(doingWork.scanedQR, ean);
						else doingWork.values.set(doingWork.scanedQR, doingWork.values.get(doingWork.scanedQR)+";"+ean);	
						View tvqr = findViewById(doingWork.scanedQR-1);
						if (tvqr instanceof TextView) ((TextView) tvqr).setText(((TextView) tvqr).getText()+"\n"+ean);
					} else if (resultCode == RESULT_CANCELED) {
						Toast toast = Toast.makeText(this, "Skanowanie zostało anulowane.", Toast.LENGTH_LONG);
						toast.setGravity(Gravity.TOP, 25, 400);
						toast.show();
					}
					break;
		     case 6666:
					if (resultCode == RESULT_OK) {
						// The chosen id is loaded into a Doctors model and its getId value becomes
						// the button text; a cancel puts the prompt label back.
						long ret = data.getLongExtra("com.galberio.selldroid.id", 0);
						Button bim = (Button)findViewById(doingWork.clickedSpinner);
						Doctors mDoctors = new Doctors(ret,this);
						String doc = mDoctors.getId();
						bim.setText(doc);
					} else if (resultCode == RESULT_CANCELED) {
						Button bim = (Button)findViewById(doingWork.clickedSpinner);
						bim.setText("Wybierz DOC: ");
					}
					break;
		     default: 
		    	 // Request codes not listed here go to the base activity.
		    	 super.onActivityResult(requestCode, resultCode, data);
          } 
	} 


	
}
