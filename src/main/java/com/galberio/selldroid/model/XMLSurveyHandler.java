/*
 * Builds an on-screen survey form from survey XML and writes the form back out as XML. SAX start
 * tags create Android controls inside an inflated table row per element, and end tags fill each
 * control with its saved text. Every element marker and control is recorded at the same index in
 * four parallel lists, and that index is also the control's view id. setValues() later reads the
 * controls back by id into the values list, and toXML() rebuilds the XML from the lists. Click
 * handlers start camera, scanner or picker activities and store the clicked view's id in public
 * counters for the caller.
 */
package com.galberio.selldroid.model;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.galberio.selldroid.R;
import com.galberio.selldroid.activity.EditBigDecimalActivity;
import com.galberio.selldroid.activity.ViewDoctorsListActivity;
import com.galberio.selldroid.helpers.StringHelper;
import com.galberio.selldroid.helpers.ViewHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLSurveyHandler extends DefaultHandler {

    /**
     * Text of the current tag, cleared by each startElement() and read in endElement(), so only
     * text after the last start tag is kept.
     */
    private StringBuilder chars;

    /**
     * Host activity, inflater and target table, supplied by set(); parsing before set() fails on
     * the null lists and inflater.
     */
    private Activity activity;
    private LayoutInflater inflater;
    private TableLayout tablelayout;

    /**
     * Views of the element being built; the add methods set them and the private characters()
     * fills them, so each refers to the latest control of its kind.
     */
    private TableRow tableRow;
    private TextView ask;
    private EditText editText;
    private CheckBox checkBox;
    private RadioButton radio;
    private DatePicker datePicker;
    private ImageView imageView;
    private LinearLayout tableRowRow;
    /**
     * A Button that opens a picker activity; its label holds the chosen value.
     */
    private Button Spinner;
    /**
     * A new group is created per element; radio buttons go into it and it is attached to the row
     * only when the element ends.
     */
    private RadioGroup radioGroup;

    /**
     * Parallel lists indexed alike: entry i has its tag name, saved value, control type and
     * attribute text, and view id i. An entry is pending while types is one longer than values.
     */
    public ArrayList<String> names,values,types,params;
    /**
     * elementy counts finished elements; the click fields hold the view id (list index) of the
     * last control that started an activity.
     */
    public int  elementy=0,clickedPhoto=0,clickedSpinner=0,scanedEAN=0,scanedQR=0;

    public XMLSurveyHandler() {
        chars = new StringBuilder();
    }

    /**
     * Replaces all four lists with empty ones, so each parse builds its indices from zero.
     */
    public void set(Activity act,LayoutInflater infl,TableLayout table,String whichPHP) {
        activity = act;
        inflater=infl;
        tablelayout=table;
        names=new ArrayList<String>();
        values=new ArrayList<String>();
        types=new ArrayList<String>();
        params=new ArrayList<String>();
        Log.d("XMLHandler","Inicjacja");
    }

    public void startElement(String uri, String localName, String qName,Attributes attributes) throws SAXException {

        Log.d("XMLHandler","StartElement:"+localName);

        // Clearing here keeps text of an earlier tag from leaking into the next control's value.
        chars.setLength(0);
        if (localName.equalsIgnoreCase("element")) {
            tableRow = (TableRow) inflater.inflate(R.layout.ankietyrow, null);
            ask = (TextView) tableRow.findViewById(R.id.ask);
            tableRowRow = (LinearLayout) tableRow.findViewById(R.id.ankietyRowRow);
            radioGroup = new RadioGroup(activity);
            // Element markers add a value at once, so no control is left pending and endElement()
            // skips them.
            names.add("element");
            values.add("");
            types.add("");
            params.add("");
        }else if (localName.equalsIgnoreCase("text")){
            addText();
        }else if (localName.equalsIgnoreCase("textbox")){
            String name= attributes.getValue("name");
            // size must be an integer; Integer.parseInt throws NumberFormatException on a missing
            // or non-numeric value, which ends the parse.
            int size=Integer.parseInt( attributes.getValue("size"));
            String type= attributes.getValue("type");
            addTextBox(name,size,type);
        }else if (localName.equalsIgnoreCase("checkbox")){
            String name= attributes.getValue("name");
            String text= attributes.getValue("text");
            String type= attributes.getValue("type");
            addCheckBox(name,text,type);
        }else if (localName.equalsIgnoreCase("radiobutton")){
            String name= attributes.getValue("name");
            String text= attributes.getValue("text");
            String type= attributes.getValue("type");
            addRadioButton(name,text,type);
        }else if (localName.equalsIgnoreCase("date")){
            String name= attributes.getValue("name");
            addDate(name);
        }else if (localName.equalsIgnoreCase("foto")){
            String name= attributes.getValue("name");
            addFoto(name);
        }else if (localName.equalsIgnoreCase("skan")){
            String name= attributes.getValue("name");
            addSkan(name);
        }else if (localName.equalsIgnoreCase("QR")){
            String name= attributes.getValue("name");
            addQRC(name);
        }else if (localName.equalsIgnoreCase("spinner")){
            String name= attributes.getValue("name");
            addSpinner(name);
        }
    }

    public void endElement(String uri, String localName, String qName) throws SAXException {
        // The private characters() runs first and fills most types; a textbox is skipped there and
        // handled just below, so each control gets exactly one value.
        String value=chars.toString();
        characters(value);
        //if typ == textbox
        if (types.size()>0){
            int ktory=types.size()-1;
            // More types than values means the newest control has no value yet; any other end tag,
            // such as a closing element, then changes nothing.
            if (types.size()>values.size()){
                if (types.get(ktory)=="textbox"){
                    editText.setText(value);
                    values.add(value);
                }
            }
        }

        if (localName.equalsIgnoreCase("element")) {
            // Because the group is added last, radio buttons show after every other control of
            // that element, whatever their order in the XML.
            if (radioGroup.getChildCount()>0) tableRowRow.addView(radioGroup);
            tablelayout.addView(tableRow);
            ViewHelper.setFontSize(new int[]{ask.getId()}, "small_font3",activity);

            elementy++;

            // Cleared so a later element without these controls cannot write into views of a
            // finished row.
            ask=null;
            editText=null;
            checkBox=null;
            radio=null;
            datePicker=null;
            imageView=null;

            // Closing marker with empty value and params, which toXML() turns back into a closing
            // element tag.
            names.add("/element");
            values.add("");
            types.add("");
            params.add("");

        }
    }
    /**
     * SAX may deliver one text node in several chunks; chars collects the whole text, and
     * endElement() hands it to the branches below, also when an empty tag delivered none.
     */
    public void characters(char[] ch, int start, int length) throws SAXException {
        chars.append(ch, start, length);
    }

    /**
     * Gives the collected text to the newest pending control, chosen by the last entry of types,
     * and appends it to values.
     */
    private void characters(String value) {
        //dodaj parmater text z TextView
        if (types.size()>0){
            int ktory=types.size()-1;
            if (types.size()>values.size()){
                if (types.get(ktory)=="text"){
                    ask.setText(value);
                    values.add(value);
                }
                else if (types.get(ktory)=="textbox"){
                 //do nothing
                }
                else if (types.get(ktory)=="checkbox"){
                    // Any text containing true checks the box: "true" and " true " check it, while
                    // "false" or empty leave it unchecked; the raw text is stored.
                    boolean odp=value.contains("true");
                    checkBox.setChecked(odp);
                    values.add(value);
                }
                else if (types.get(ktory)=="radiobutton"){
                    boolean odp=value.contains("true");
                    radio.setChecked(odp);
                    values.add(value);
                }
                else if (types.get(ktory)=="date"){
                    // Text must be day-month-year; if parsing fails, the picker keeps its current
                    // date.
                    SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
                    try {
                        Date d=formatter.parse(value);
                        Calendar cal=Calendar.getInstance();
                        cal.setTime(d);
                        datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null);
                    }
                    catch (Exception e){/*nie zmieniaj parametrów*/}
                    // The raw text is saved even when it did not parse, so toXML() returns it
                    // until setValues() replaces it.
                    values.add(value);
                }
                else if (types.get(ktory)=="foto"){
                    // A non-blank value is a file name under the myfiles folder of the public
                    // Documents directory; blank text shows the camera placeholder.
                    if (value.trim().length()>0){
                        File nf = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getPath() + activity.getString(R.string.myfiles) + value);
                        try {
                            InputStream in = nf.toURL().openStream();
                            Bitmap b2=BitmapFactory.decodeStream(in);
                            in.close();
                            imageView.setImageBitmap(b2);
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                            imageView.setImageResource(R.drawable.camera);
                        }
                    }
                    else {
                        imageView.setImageResource(R.drawable.camera);
                    }
                    values.add(value);
                }
                else if (types.get(ktory)=="skan"){
                    if (value.trim().length()>0){
                        File nf = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getPath() + activity.getString(R.string.myfiles) + value);
                        try {
                            InputStream in = nf.toURL().openStream();
                            Bitmap b2=BitmapFactory.decodeStream(in);
                            in.close();
                            imageView.setImageBitmap(b2);
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                            imageView.setImageResource(R.drawable.barcode);
                        }
                    }
                    else {
                        imageView.setImageResource(R.drawable.barcode);
                    }
                    values.add(value);
                }
                else if (types.get(ktory)=="spinner"){
                    if (value.trim().length()>0){
                        // A blank value shows a default prompt, but the stored value stays blank.
                        Spinner.setText(value);
                    }
                    else {
                        Spinner.setText("Wybierz DOC: ");
                    }
                    values.add(value);
                }
                else if (types.get(ktory)=="QR" ){
                    if (value.trim().length()>0){
                        File nf = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getPath() + activity.getString(R.string.myfiles) + value);
                        try {
                            InputStream in = nf.toURL().openStream();
                            Bitmap b2=BitmapFactory.decodeStream(in);
                            in.close();
                            imageView.setImageBitmap(b2);
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();

                            imageView.setImageResource(R.drawable.code_qr);
                        }
                    }
                    else {
                        imageView.setImageResource(R.drawable.code_qr);
                    }
                    // The scanned text is also appended to the previous entry's value and to the
                    // view whose id is that index, with semicolons shown as line breaks, when
                    // that view is a text.
                    View tvean = tableRow.findViewById(values.size()-1);
                    if (tvean instanceof TextView) {
                    values.set(values.size()-1,values.get(values.size()-1)+"\n"+value);
                    ((TextView) tvean).setText(((TextView) tvean).getText()+"\n"+value.replace(";","\n"));
                    }
                    values.add(value);
                }
            }
        }
    }

    /**
     * Gives the row's question label the index as its view id; its value is added when the tag
     * ends.
     */
    private void addText(){
        int ktory=names.size();
        ask.setId(ktory);
        types.add("text");
        names.add("");
        params.add("");
    }

    private void addTextBox(String name,int size,String type){
        editText = new EditText(activity);
        // Any type other than the four named ones leaves the EditText with its default input
        // settings.
        if (type.equalsIgnoreCase("singleline")){
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
            editText.setSingleLine(true);
        }
        else if (type.equalsIgnoreCase("multiline")){
            editText.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            editText.setSingleLine(false);
        }
        else if (type.equalsIgnoreCase("integer")){
            // With no key listener and no focus, the keyboard cannot edit the field; a click opens
            // the number editor.
            editText.setKeyListener(null);
            editText.setFocusable(false);
            editText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    EditText vv=((EditText) arg0);
                    BigDecimal d;
                    try{
                        // Text that is not a valid number, including empty text, starts the editor
                        // at 0.
                        d= new BigDecimal(vv.getText().toString());
                    }catch (Exception e){
                        d=new BigDecimal("0");
                    }
                    // The view id passes the list index on, so the result can be matched to this
                    // field.
                    EditBigDecimalActivity.editValue(d, true,false,true,3,activity,111,vv.getId());
                }
            });
        }
        else if (type.equalsIgnoreCase("decimal")){
            editText.setKeyListener(null);
            editText.setFocusable(false);
            editText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    EditText vv=((EditText) arg0);
                    BigDecimal d;
                    try{
                        d= new BigDecimal(vv.getText().toString());
                    }catch (Exception e){
                        d=new BigDecimal("0");
                    }
                    EditBigDecimalActivity.editValue(d, false,false,true,2,activity,111,vv.getId());
                }
            });
        }

        // ktory is the size before adding, so the new entry and the view id share that index; the
        // first control after one marker gets index 1.
        int ktory=names.size();
        ViewHelper.setFontSizeEdit(new int[]{editText.getId()}, "big_font3",activity);
        editText.setId(ktory);
        names.add(name);
        types.add("textbox");
        // Produces attribute text such as name="q1" size="20" type="singleline", which toXML()
        // writes back as-is.
        params.add("name=\""+names.get(ktory)+"\" size=\""+String.valueOf(size)+"\" type=\""+type+"\"");
        tableRowRow.addView(editText);

    }

    /**
     * The label text is XML-escaped into params because toXML() puts params verbatim inside the
     * tag.
     */
    private void addCheckBox(String name,String text,String type){
        checkBox = new CheckBox(activity);
        checkBox.setText(text);
        int ktory=names.size();
        types.add("checkbox");
        names.add(name);
        params.add("name=\""+names.get(ktory)+"\" text=\""+StringHelper.escapeXML(text)+"\" type=\""+type+"\"");
        checkBox.setId(ktory);
        tableRowRow.addView(checkBox);
        ViewHelper.setFontSizeCheckBox(new int[]{checkBox.getId()},"big_font1",activity);
    }

    /**
     * Adding to the element's group lets only one radio button per element be checked at a time.
     */
    private void addRadioButton(String name,String text,String type){
        radio = new RadioButton(activity);
        radio.setText(text);
        int ktory=names.size();
        types.add("radiobutton");
        names.add(name);
        params.add("name=\""+names.get(ktory)+"\" text=\""+StringHelper.escapeXML(text)+"\" type=\""+type+"\"");
        radio.setId(ktory);
        radioGroup.addView(radio);
        ViewHelper.setFontSize(new int[]{radio.getId()}, "small_font3",activity);
    }

    /**
     * Creates the picker with the device's default date; the tag's text may reset it later.
     */
    private void addDate(String name){
        datePicker = new DatePicker(activity);
        int ktory=names.size();
        types.add("date");
        names.add(name);
        params.add("name=\""+names.get(ktory)+"\"");
        datePicker.setId(ktory);
        tableRowRow.addView(datePicker);
        ViewHelper.setFontSize(new int[]{datePicker.getId()}, "small_font3",activity);
    }
    /**
     * The button's label doubles as its value: setValues() reads the button text back.
     */
    private void addSpinner(String name){
        Spinner = new Button(activity);
        Spinner.setText("Lekarz:");
        int ktory=names.size();
        types.add("spinner");
        names.add(name);
        params.add("name=\""+names.get(ktory)+"\"");
        Spinner.setId(ktory);
        Spinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent mIntent = new Intent(activity, ViewDoctorsListActivity.class);
                mIntent.putExtra("com.galberio.selldroid.id_customer", 0);
                mIntent.putExtra("SPINNER",0);
                // clickedSpinner is set after the launch call and holds the button's list index.
                activity.startActivityForResult(mIntent, 6666);
                clickedSpinner=arg0.getId();
            }
        });
        tableRowRow.addView(Spinner);
        ViewHelper.setFontSize(new int[]{Spinner.getId()}, "small_font3",activity);
    }

    /**
     * Photo control: the image shows a saved picture, and a click starts the camera.
     */
    private void addFoto(String name){
        imageView = new ImageView(activity);
        int ktory=names.size();
        types.add("foto");
        names.add(name);
        params.add("name=\""+names.get(ktory)+"\"");
        imageView.setId(ktory);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String myfiles = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getPath()+activity.getString(R.string.myfiles);
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(new File(myfiles+"pictures/tmp")));
                activity.startActivityForResult(cameraIntent,9999);
                clickedPhoto = arg0.getId();
            }
        });
        tableRowRow.addView(imageView);
    }

    /**
     * Barcode control opened in product mode; its value is the scanned result file name.
     */
    private void addSkan(String name){
        imageView = new ImageView(activity);
        int ktory=names.size();
        types.add("skan");
        names.add(name);
        params.add("name=\""+names.get(ktory)+"\"");
        imageView.setId(ktory);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    Intent intent = new Intent("com.google.zxing.client.android.SCAN");
                    intent.putExtra("SCAN_MODE", "PRODUCT_MODE");
                    activity.startActivityForResult(intent,8888);
                    scanedEAN = arg0.getId();
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(activity,"Nie wykryto skanera kodów.",2000).show();
                }
            }
        });
        tableRowRow.addView(imageView);
    }

    /**
     * Same as the barcode control but in QR mode, with scanedQR holding the clicked id.
     */
    private void addQRC(String name){
        imageView = new ImageView(activity);
        int ktory=names.size();
        types.add("QR");
        names.add(name);
        params.add("name=\""+names.get(ktory)+"\"");
        imageView.setId(ktory);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                try {
                    Intent intent = new Intent("com.google.zxing.client.android.SCAN");
                    intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
                    activity.startActivityForResult(intent, 7777);
                    scanedQR = arg0.getId();
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(activity,"Nie wykryto skanera kodów.",2000).show();
                }
            }
        });
        tableRowRow.addView(imageView);
    }

    /**
     * Reads current control state into values, using each index as a view id; the table must be in
     * the activity's view hierarchy for findViewById to find them. Text, photo, barcode and QR
     * entries keep the values they already have.
     */
    public void setValues(){
        for (int i=0;i<names.size();i++){
            if (types.get(i)=="textbox"){
                EditText tt=(EditText) activity.findViewById(i);
                values.set(i,tt.getText().toString());
            }
            else if (types.get(i)=="checkbox"){
                CheckBox tt=(CheckBox) activity.findViewById(i);
                values.set(i,String.valueOf(tt.isChecked()));
            }
            else if(types.get(i)=="radiobutton"){
                RadioButton tt=(RadioButton) activity.findViewById(i);
                values.set(i,String.valueOf(tt.isChecked()));
            }
            else if(types.get(i)=="date"){
                DatePicker tt=(DatePicker) activity.findViewById(i);
                // getMonth() is zero-based, so month index 2 is written as 3; day and month are
                // not zero-padded.
                values.set(i,String.valueOf(tt.getDayOfMonth())+"-"+String.valueOf(tt.getMonth()+1)+"-"+String.valueOf(tt.getYear()));
            }
            else if(types.get(i)=="spinner"){

                Button tt=(Button) activity.findViewById(i);
                values.set(i,tt.getText().toString());
            }
        }
    }

    /**
     * Refreshes values from the controls first, so the XML shows what the user currently sees.
     */
    public String toXML(){
        setValues();
    //<Items> <element> <text></text> </element> </Items>
    String odp="<Items>\n";
        //for edittext ratio buttons spinner foto qrcode
        for (int i=0;i<names.size();i++){
            // Marker entries become bare element tags, which keeps each element's controls inside
            // its own tags.
            if (names.get(i)=="element") {
                odp = odp + "<element>\n";
            }
            else if(names.get(i)=="/element"){
                odp = odp + "</element>\n";
            }
            else {
                // The format is chosen by searching the whole params text, so it depends on the
                // words found there and not only on the type attribute.
                String par=params.get(i);
                    if(par.contains("singleline")) {
                        // Single-line values lose line breaks: value "a" + newline + "b" in
                        // textbox q1 size 20 is written as <textbox name="q1" size="20"
                        // type="singleline">ab</textbox>.
                        odp =odp +"<"+types.get(i)+" "+params.get(i)+">" + StringHelper.escapeXML(values.get(i).toString()).replace("\n","").replace("\r","") + "</"+types.get(i)+">\n";
                    }
                    else if(par.contains("multiline")) {
                        odp =odp +"<"+types.get(i)+" "+params.get(i)+">" + StringHelper.escapeXML(values.get(i).toString()) + "</"+types.get(i)+">\n";
                    }
                    else if(par.isEmpty()) {
                        // Text entries have empty params and are written as a plain text tag
                        // holding the question text.
                        odp =odp +"<"+types.get(i)+">" + StringHelper.escapeXML(values.get(i)) + "</"+types.get(i)+">\n";
                    }
                    else {
                        odp =odp +"<"+types.get(i)+" "+params.get(i)+">" + StringHelper.escapeXML(values.get(i)) + "</"+types.get(i)+">\n";
                    }

            }
        }
        // Every list entry has been written once and in order, so list order is the XML order.
        odp = odp + "</Items>";

        Log.d("AAA",odp);
        return  odp;
    }
}
