/*
 * Shows a stored survey fill as editable table rows and saves the edited answers back. onCreate
 * loads the record by the id passed in the intent and runs its XML through an XMLSurveyHandler,
 * which builds the rows into the table and keeps parallel `types` and `values` lists indexed by
 * answer position. Child activities for scanning, choosing a doctor and taking photos report back
 * through onActivityResult. That method writes into the same `values` list at the position the
 * handler recorded when the row was tapped (`scanedQR`, `scanedEAN`, `clickedSpinner`,
 * `clickedPhoto`). The save button serializes the lists again through `toXML()`.
 */
package com.galberio.selldroid.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.galberio.selldroid.core.managers.PreferencesManager;
import com.galberio.selldroid.helpers.FileHelper;
import com.galberio.selldroid.helpers.ViewHelper;
import com.galberio.selldroid.model.Doctors;
import com.galberio.selldroid.model.FilesToSend;
import com.galberio.selldroid.model.Surveysfill;
import com.galberio.selldroid.model.XMLSurveyHandler;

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

public class ViewSurveysfillDetailsActivity extends SellDroidBaseActivity {
	
	private Surveysfill mSurveysfill;
	private TableLayout ankietytable;
	private String ankieta_xml;
	private Button zapiszZmiany;
	private XMLSurveyHandler doingWork;
	private LayoutInflater inflater;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {

        PreferencesManager.INSTANCE.setThemes(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.surveysfill_details);
		// A missing extra falls back to id 0, so the record is always built, whatever the intent
		// carried.
		mSurveysfill = new Surveysfill(getIntent().getExtras().getLong("com.galberio.selldroid.surveysfill_choose_id", 0),this);
		setTitle("Kontrahent: "+mSurveysfill.getCustName());

		ankietytable = (TableLayout) findViewById(R.id.ankietyTable);
		zapiszZmiany = (Button) findViewById(R.id.zapiszZmiany);
		inflater = (LayoutInflater) 
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ankieta_xml = mSurveysfill.getSurveyxml();
		
		//parsowanie xml
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			// wylaczenie zewnetrznych encji, jesli parser to obsluguje
			try {
				// External entity features are switched off before parsing, and a parser that
				// rejects them throws. That is swallowed so parsing still proceeds with the
				// parser's defaults.
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception e) {
				// parser nie obsluguje tych ustawien
			}
			doingWork = new XMLSurveyHandler();
			// The handler receives the inflater and table so it can add one row per parsed answer
			// while SAX events arrive; it must be set before parse runs.
			doingWork.set(this, inflater, ankietytable, ankieta_xml);
			xr.setContentHandler(doingWork);
			xr.parse(new InputSource(new StringReader(ankieta_xml)));
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "B\u0142\u0105d odczytu ankiety.", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		
		// The button starts disabled and is only enabled in the two branches below, so a sent
		// record whose type is not "S" stays read-only.
		zapiszZmiany.setEnabled(false);
		if(!mSurveysfill.isSent()){
			zapiszZmiany.setEnabled(true);
			final Context activity = this;
			zapiszZmiany.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					// The handler's current lists, including results written by onActivityResult,
					// are serialized back to XML before saving.
					mSurveysfill.setXml(doingWork.toXML());
					mSurveysfill.save(activity);
					// Each answer whose type contains "foto" also gets a FilesToSend entry holding
					// the stored picture path from `values` at the same index.
					for(int i=0;i<doingWork.types.size();i++){
						if(doingWork.types.get(i).contains("foto")){
							// The name joins survey id, customer id and answer index. For example,
							// survey 5, customer 12 and answer 3 give "A5K12P3".
							String type_name = "A"+mSurveysfill.getIdAnkieta()+"K"+mSurveysfill.getId_customer()+"P"+String.valueOf(i);
							FilesToSend f = new FilesToSend(doingWork.values.get(i) ,type_name,ViewSurveysfillDetailsActivity.this);
							f.justSave(ViewSurveysfillDetailsActivity.this);
						}
					}
					finish();
				}
			});
		}
		else if(mSurveysfill.getType().equals("S")){ //czyli ma przerobic nowa ankiete ze starej
			zapiszZmiany.setEnabled(true);
			final Context activity = this;
			zapiszZmiany.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					AlertDialog.Builder builder = new AlertDialog.Builder(ViewSurveysfillDetailsActivity.this);
					builder.setMessage("Czy chcesz zapisa\u0107 zmiany ?\n!!!UWAGA utworzona zostanie nowa ankieta\nWYPE\u0141NIONA aktualnymi danymi !!!")
					.setCancelable(false)
					.setPositiveButton("Tak", new DialogInterface.OnClickListener() {
			    		public void onClick(DialogInterface dialog, int id) {
			    			dialog.cancel();
							mSurveysfill.setXml(doingWork.toXML());
							mSurveysfill.saveNewS(activity);
							finish();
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
		}
		ViewHelper.setFontSize(new int[] {R.id.zapiszZmiany}, "button_font1",this);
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        
        switch (requestCode) {
            case 111:
                if (resultCode == RESULT_OK){
                    // The target view id comes back in the result extras, so the child activity
                    // decides which TextView receives the returned text.
                    TextView tt = (TextView) findViewById(data.getExtras().getInt("com.galberio.selldroid.value.id"));
                    tt.setText(data.getExtras().getString("com.galberio.selldroid.value"));
                }
                break;
            case 7777:
                /*KODY QR*/
                if (resultCode == RESULT_OK) {
                    String ean = data.getStringExtra("SCAN_RESULT");
                    data.getStringExtra("SCAN_RESULT_FORMAT");
                    String oldean = (String) doingWork.values.get(doingWork.scanedQR);
                    // A blank value, such as "\n", is treated as empty and replaced; otherwise
                    // codes accumulate separated by ";". For example, "A" followed by a scan of
                    // "B" becomes "A;B".
                    if(oldean.trim().length()==0)doingWork.values.set(doingWork.scanedQR, ean);
                    else doingWork.values.set(doingWork.scanedQR, (String)doingWork.values.get(doingWork.scanedQR)+";"+ean);
                    // The label showing scanned codes uses the view id one below the value index,
                    // when that view is a text, and each new code is appended on its own line.
                    View tvqr = findViewById(doingWork.scanedQR-1);
                    if (tvqr instanceof TextView) ((TextView) tvqr).setText(((TextView) tvqr).getText()+"\n"+ean);
                } else if (resultCode == RESULT_CANCELED) {
                    Toast toast = Toast.makeText( this,"Skanowanie zosta\u0142o anulowane.", Toast.LENGTH_LONG );
                    toast.setGravity( Gravity.TOP, 25, 400);
                    toast.show();
                }
                break;
            case 8888:
                /* KODY 2D */
                if (resultCode == RESULT_OK) {
                    String ean = data.getStringExtra("SCAN_RESULT");
                    data.getStringExtra("SCAN_RESULT_FORMAT");
                    String oldean = (String) doingWork.values.get(doingWork.scanedEAN);
                    if(oldean.trim().length()==0)doingWork.values.set(doingWork.scanedEAN, ean);
                    else doingWork.values.set(doingWork.scanedEAN, (String)doingWork.values.get(doingWork.scanedEAN)+";"+ean);
                    // Same accumulation as the branch above, but keyed by `scanedEAN` instead of
                    // `scanedQR`.
                    TextView tvean = (TextView) findViewById(doingWork.scanedEAN-1);
                    tvean.setText(tvean.getText()+"\n"+ean);
                } else if (resultCode == RESULT_CANCELED) {
                    Toast toast = Toast.makeText( this,"Skanowanie zosta\u0142o anulowane.", Toast.LENGTH_LONG );
                    toast.setGravity( Gravity.TOP, 25, 400);
                    toast.show();
                }
                break;
            case 6666:
                /*WYBIERANIE DOCA*/
                if (resultCode == RESULT_OK) {
                    long ret = data.getLongExtra("com.galberio.selldroid.id", 0);
                    Doctors mDoctors = new Doctors(ret, this);
                    String doc = mDoctors.getId();
                    // `clickedSpinner` is used as a view id here; the button gets the chosen
                    // doctor's id on success and is reset to its prompt on cancel.
                    Button bim = (Button) findViewById(doingWork.clickedSpinner);
                    bim.setText(doc);
                } else if (resultCode == RESULT_CANCELED) {
                    Button bim = (Button) findViewById(doingWork.clickedSpinner);
                    bim.setText("Wybierz DOC: ");
                }
                break;
            case 9999:
                /*ROBIENIE ZDJĘCIA*/
                if (resultCode != RESULT_OK) break;
                SimpleDateFormat s = new SimpleDateFormat("yyyyMMddHHmmss");
                String fotoName = s.format(new Date());
                
                String myfiles = Environment.getExternalStoragePublicDirectory
                        (Environment.DIRECTORY_DOCUMENTS).getPath() + 
                        getString(R.string.myfiles);
                File tmp_file = new File(myfiles+"pictures/tmp");
                File original_file = new File(myfiles+"pictures/"+fotoName+".jpg");
                File mini_file = new File(myfiles+"pictures/"+fotoName+"_mini.jpg");
                FileHelper.copyFile(tmp_file, original_file);
                // A reduced copy with the "_mini" suffix is written beside the full image, and
                // only that copy is shown and recorded.
                FileHelper.resizeImage(original_file,mini_file);
                ImageView im = (ImageView) findViewById(doingWork.clickedPhoto);
                try {
                    InputStream is = mini_file.toURL().openStream();
                    try {
                        im.setImageBitmap(BitmapFactory.decodeStream(is));
                    } finally {
                        is.close();
                    }
                    // The relative path is stored only after the bitmap decode succeeds, so a
                    // failed read leaves the previous value in place.
                    doingWork.values.set(doingWork.clickedPhoto, "/pictures/"+fotoName+"_mini.jpg");
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                break;
            default:
                // Request codes not handled above are passed on to the base activity.
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

	
}
