/*
 * Provides a numeric keypad screen that edits a decimal number held in a character buffer and
 * returns it to the calling activity as plain text. A caller starts it through one of the static
 * editValue methods. These round the value when integer mode is requested and pass it, with the
 * edit options, as intent extras. onCreate parses the value with initFromString, wires the keypad
 * handlers and shows the text. Every key handler changes the shared buffer, nextpos, comapos,
 * digits and clear fields and then calls updateView. OK returns the text under the same value
 * extra, and the caller turns it back into a BigDecimal with getValue.
 */
package com.galberio.selldroid.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galberio.selldroid.R;
import com.galberio.selldroid.activity.base.SellDroidBaseActivity;
import com.galberio.selldroid.helpers.ViewHelper;

import java.math.BigDecimal;

/**
 * Activity for decimal value editing
 */
public class EditBigDecimalActivity extends SellDroidBaseActivity {

	/*
	 * Length of the edit buffer, including sign and comma.
	 */
	private static final int BUFFER_LENGTH = 20;

	/*
	 * max digits 9, excluding sign and comma
	 */
	private static final int MAX_DIGITS = 9;
	
	private TextView textViewNum;
	
	/*
	 * number of allowed decimal places
	 */
	private int precision;
	
	/*
	 * Flag indicating that view must be cleared before first key press to save user
	 * from pressing backspace to correct the initial value.
	 */
    private boolean clear;
    
    /*
     * current position in buffer
     */
    private int nextpos;
    
    /*
     * character buffer for number editing
     */
    char[] buffer;
    
    // holds the position of the comma in the buffer
    private int comapos;
    
    // holds the number of digits in the buffer
    private int digits;
    
    /**
     * Caller-supplied identifier sent back with the result; it stays 0 when the start intent has
     * no id extra.
     */
    private int id;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editnumber);
        
        textViewNum = (TextView) findViewById(R.id.textViewNumber);
        // retrieve the initial value
        Intent startIntent = getIntent();
    	// Precision is always read from the intent. The edit state comes from the saved bundle on
    	// recreation and from the value extra otherwise, so the intent's value is parsed only on
    	// the first start.
    	precision = startIntent.getIntExtra("com.galberio.selldroid.precision", 0);
    	
    	// if activity was restarted, retrieve the parameters from the saved state.
    	if (savedInstanceState != null) {
    		// These five fields are exactly the ones written in onSaveInstanceState, so an edit in
    		// progress survives recreation; id is not among them and is re-read from the intent
    		// further down.
    		buffer = savedInstanceState.getCharArray("com.galberio.selldroid.buffer");
    		nextpos = savedInstanceState.getInt("com.galberio.selldroid.nextpos");
    		comapos = savedInstanceState.getInt("com.galberio.selldroid.comapos");
    		clear = savedInstanceState.getBoolean("com.galberio.selldroid.clear");
    		digits = savedInstanceState.getInt("com.galberio.selldroid.digits");
    	} else {
    		// digits must be zeroed before parsing because initFromString only increments it.
    		digits = 0;
    		initFromString(startIntent.getStringExtra("com.galberio.selldroid.value"));
    		// A missing clear extra defaults to true, so the first digit or comma replaces the
    		// shown value.
    		clear = startIntent.getBooleanExtra("com.galberio.selldroid.clear", true);
    	}
    	
        int[] digitButtons09 = new int[] {R.id.buttonZero, R.id.buttonOne, R.id.buttonTwo, R.id.buttonThree,
        		R.id.buttonFour, R.id.buttonFive, R.id.buttonSix, R.id.buttonSeven, R.id.buttonEight, 
        		R.id.buttonNine};
        ViewHelper.setFontSize(digitButtons09, "button_font1", this);
        ViewHelper.setBorderColor(new int[] {R.id.border1}, this);
        // assign click handler to digit buttons
        for (int i=0; i<digitButtons09.length; i++) {
        	Button mbutton = (Button) findViewById(digitButtons09[i]);
        	// The array index equals the digit value, so button i appends digit i.
        	mbutton.setOnClickListener(createDigitAction (i));
        }
        
        // Handler for Comma button
        Button buttonComma = (Button) findViewById(R.id.buttonDot);
        buttonComma.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
		        if (nextpos > BUFFER_LENGTH) return;
		        if (comapos != -1) return;
		        
		        // On the first key after start the initial value is discarded, so pressing comma
		        // on a shown 12 gives 0. rather than 12.
		        if (clear) {
		        	clear = false;
		        	nextpos = 0;
		        	digits = 0;
		        	comapos = -1;
		        	updateView();
		        }
		        // A leading 0 is inserted so the number never starts with a comma; after a lone
		        // minus the next check gives -0. instead. Both inserted zeros count toward
		        // MAX_DIGITS.
		        if (nextpos == 0) {
		        	digits++;
		        	buffer[nextpos++] = '0';// append leading zero
		        }
		        if (nextpos == 1 && buffer[0] == '-') {
		        	digits++;
		        	buffer[nextpos++] = '0';// append leading zero after minus sign
		        }
		        // comapos records the comma index, which blocks a second comma and lets the digit
		        // handler count decimals.
		        comapos = nextpos;
		        buffer[nextpos++] = '.';
		        updateView();
			}
		});
        // Comma stays disabled unless the integer extra is present and false.
        buttonComma.setEnabled(!startIntent.getBooleanExtra("com.galberio.selldroid.integer", true));
        
        // Backspace key handler
        Button buttonBack = (Button) findViewById(R.id.buttonBack);
        buttonBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Backspace keeps the initial value and only ends clear mode, so later keys append
				// to it instead of replacing it.
				clear = false;
				if (nextpos == 0) return; // nothing to delete
				// The buffers 0. and -0 are the automatically inserted forms, so one backspace
				// empties them entirely; for example, -0 goes straight to the empty display 0, not
				// to a lone minus.
				if (nextpos == 2 && ((buffer[0] == '0' && buffer[1] == '.') || (buffer[0]=='-' && buffer[1] == '0'))) {
					comapos = -1;
					nextpos = 0;
					digits = 0;
					updateView();
					return;
				}
				// For -0. the comma and the inserted zero go together, leaving the lone minus
				// sign.
				if (nextpos == 3 && buffer[0] == '-' && buffer[1] == '0' && buffer[2] == '.') {
					comapos = -1;
					nextpos = 1;
					digits = 0;
					updateView();
					return;
				}
				// Otherwise the last character is dropped, and digits or comapos is adjusted only
				// for the kind of character removed; removing a minus changes neither.
				if (Character.isDigit(buffer[--nextpos])) {
					digits--;
				} else if (buffer[nextpos] == '.') comapos = -1; // comma removed
				updateView();
			}
		});

        // OK button handler
        Button buttonOK = (Button) findViewById(R.id.buttonOk);
        buttonOK.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent rintent = new Intent();
				// The result carries the displayed text, so an empty buffer returns 0 and a lone
				// minus returns -0; the id lets a caller tell several edited fields apart.
				rintent.putExtra("com.galberio.selldroid.value", getStringRepresentation());
				rintent.putExtra("com.galberio.selldroid.value.id", id);
				setResult(RESULT_OK, rintent);
				finish();
				overridePendingTransition(0, 0);
			}     	
        });
        
        // Minus key handler
        Button buttonMinus = (Button) findViewById(R.id.buttonMinus);
        buttonMinus.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
		        // Minus is accepted only into an empty buffer, so it cannot be added to a non-zero
		        // initial value unless backspace first empties the buffer.
		        if (nextpos == 0) {
		        	clear = false;
		        	buffer[nextpos++] = '-';
		        	updateView();
		        }
			}
		});
        // Like comma, minus is enabled only when the positive extra is present and false.
        buttonMinus.setEnabled(!startIntent.getBooleanExtra("com.galberio.selldroid.positive", true));
        
        int[] fontsize1 = new int[]{R.id.buttonOk,R.id.buttonBack,R.id.buttonMinus,R.id.buttonDot};
        ViewHelper.setFontSize(fontsize1, "button_font1", this);
        ViewHelper.setFontSize(new int[]{R.id.textViewNumber}, "big_font3", this);
        ViewHelper.setFontSize(new int[]{R.id.textViewCaption}, "small_font3", this);
        
        if(startIntent.hasExtra("com.galberio.selldroid.caption")) {
        	TextView caption = (TextView) findViewById(R.id.textViewCaption);
        	caption.setText(startIntent.getStringExtra("com.galberio.selldroid.caption"));
        }
        
        // id is read from the intent on every creation, which is why it does not need to be kept
        // in the saved state.
        if(startIntent.hasExtra("com.galberio.selldroid.value.id")) {
        	id = startIntent.getExtras().getInt("com.galberio.selldroid.value.id");
        }
        
        updateView();
    }
    
    // creates onClick handler for digit, identified by i (0-9)
    private android.view.View.OnClickListener createDigitAction (final int i) {
    	return new View.OnClickListener() {

    		public void onClick(View v) {
    			// Same first-key reset as the comma handler.
    			if (clear) {
		        	clear = false;
		        	nextpos = 0;
		        	digits = 0;
		        	comapos = -1;
    				updateView();
    			}
    			// A zero is ignored at the start or straight after a minus, which keeps leading
    			// zeroes out of the buffer; a buffer such as 0. is reached only through the comma
    			// handler.
    			if (i == 0 && (nextpos == 0 || (nextpos == 1 && buffer[0] == '-'))) return; // no leading zeroes
    			if (nextpos >= BUFFER_LENGTH) return;
    			// nextpos - comapos counts the comma plus the decimals typed so far. With
    			// precision 2 and buffer 1.23, comapos is 1 and nextpos is 4, so 3 >= 3 rejects a
    			// third decimal. comapos is never 0, because the comma handler always puts a digit
    			// before it.
    			if (comapos > 0 && (nextpos - comapos) >= precision + 1) return; //comma, precision exceeded
    			// MAX_DIGITS caps the digits on both sides of the comma together.
    			if (digits >= MAX_DIGITS)return;
    			digits++;
    			buffer[nextpos++] = Character.forDigit(i, 10);
    			updateView();
    		}};
    }
    
    // updates input field
    private void updateView() {
    	textViewNum.setText(getStringRepresentation());
    }
    
    // Returns string representation of currently edited number
    private String getStringRepresentation() {
    	String num;
    	// An empty buffer displays 0 and a lone minus displays -0, so the text field is never
    	// blank.
    	if(nextpos == 0) num = "0";
    	else if(nextpos == 1 && buffer[0] == '-') num = "-0";
    	else num = String.valueOf(buffer, 0, nextpos);
    	return num;
    }
    
    // initializes internal parameters from string
    private void initFromString(String num) {
    	// Parses a plain decimal string into the buffer, checking each character. It fills buffer,
    	// comapos, digits and nextpos, and relies on the caller having zeroed digits.
    	if(num == null) throw new NullPointerException();
    	
    	// chop off decimals beyond the third before parsing number
    	if(num.indexOf(".")>0 && num.length() > (num.indexOf(".")+4)) {
    		// Only three decimals are kept whatever the precision; for example, 1.23456 becomes
    		// 1.234.
    		num = num.substring(0, num.indexOf(".")+4);
    	}
    	/*
    	 * A string longer than the buffer is rejected
    	 */
    	if(num.length() > BUFFER_LENGTH) throw new IllegalArgumentException("String too long: "+num);
    	// The buffer is reallocated, so any earlier content is discarded.
    	comapos = -1;
    	buffer = new char[BUFFER_LENGTH];
    	for(int i=0; i<num.length(); i++) {
    		switch (num.charAt(i)) {
    			// A leading 0 is allowed only on its own or before a dot, so 05 is rejected. A
    			// lone 0 is stored as the empty buffer, which displays as 0. Other zeroes fall
    			// through to the digit case and are counted.
    			case '0' : if(i==0 && num.length()>1 && num.charAt(1)!='.') 
    							throw new IllegalArgumentException("Bad number format: "+num);
    				if(num.length()==1)	{nextpos = 0; return;}
    			case '1' :
    			case '2' :
    			case '3' :
    			case '4' :
    			case '5' :
    			case '6' :
    			case '7' :
    			case '8' :
    			case '9' : buffer[i] = num.charAt(i); digits++; break;
    			// A dot may not come first or appear twice; its index becomes comapos.
    			case '.' : if( i == 0 || comapos > -1) throw new IllegalArgumentException ("Bad number format: "+num);
    						else { comapos = i; buffer[i] = '.'; } break;
    			// A minus is accepted only at index 0.
    			case '-' : if (i == 0) {
    							buffer[i] = num.charAt(i);	break;
    						} else throw new IllegalArgumentException ("Bad number format: "+num);
    			default : throw new IllegalArgumentException ("Bad number format: "+num);
    		}
    	}
    	// The cursor ends after the last parsed character, so editing continues by appending.
    	nextpos = num.length();
    }
    
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	outState.putCharArray("com.galberio.selldroid.buffer", buffer);
    	outState.putInt("com.galberio.selldroid.nextpos", nextpos);
    	outState.putInt("com.galberio.selldroid.comapos", comapos);
    	outState.putBoolean("com.galberio.selldroid.clear", clear);
    	outState.putInt("com.galberio.selldroid.digits", digits);   	
    }
    
    /**
     * Runs edit activity for value. Caller activity must override 
     * function <code>onActivityResult(int requestCode, int resultCode, Intent data)</code> as
     * usual to receive the result   
     * @param value initial value
     * @param integer if set, edits only integer value (with rounding) 
     * @param positive if set, negative numbers can't be entered
     * @param clear initial content of the edit window is cleared on first input
     * @param precision defines number of decimal places
     * @param caller current Activity instance
     * @param requestCode requestCode will be sent to caller activity on edit completion
     */
    public static void editValue(BigDecimal value, boolean integer, boolean positive, boolean clear, int precision, 
    							Activity caller, int requestCode) {
    	if (value == null) throw new NullPointerException();
    	// Integer mode rounds half up before display, so 2.5 becomes 3 and -2.5 becomes -3.
    	// toPlainString avoids exponent notation, which initFromString would reject.
    	BigDecimal bd = integer ? value.setScale(0, BigDecimal.ROUND_HALF_UP) : value;
    	Intent sintent = new Intent(caller, EditBigDecimalActivity.class);
    	sintent.putExtra("com.galberio.selldroid.precision", precision);
    	sintent.putExtra("com.galberio.selldroid.integer", integer);
    	sintent.putExtra("com.galberio.selldroid.value", bd.toPlainString());
    	sintent.putExtra("com.galberio.selldroid.clear", clear);
    	sintent.putExtra("com.galberio.selldroid.positive", positive);
    	caller.startActivityForResult(sintent, requestCode);
    	caller.overridePendingTransition(0,0); //disable transition animations
    }
    
    /**
     * Same as the first overload, but it also sends a caption, which onCreate shows in the caption
     * text view.
     */
    public static void editValue(BigDecimal value, boolean integer, boolean positive, boolean clear, int precision, 
			Activity caller, int requestCode, String caption) {
    	if (value == null) throw new NullPointerException();
    	BigDecimal bd = integer ? value.setScale(0, BigDecimal.ROUND_HALF_UP) : value;
    	Intent sintent = new Intent(caller, EditBigDecimalActivity.class);
    	sintent.putExtra("com.galberio.selldroid.precision", precision);
    	sintent.putExtra("com.galberio.selldroid.integer", integer);
    	sintent.putExtra("com.galberio.selldroid.value", bd.toPlainString());
    	sintent.putExtra("com.galberio.selldroid.clear", clear);
    	sintent.putExtra("com.galberio.selldroid.positive", positive);
    	sintent.putExtra("com.galberio.selldroid.caption", caption);
    	caller.startActivityForResult(sintent, requestCode);
    	caller.overridePendingTransition(0,0); //disable transition animations
    }
    
    /**
     * Runs edit activity for value. Caller activity must override 
     * function <code>onActivityResult(int requestCode, int resultCode, Intent data)</code> as
     * usual to receive the result   
     * @param value initial value
     * @param integer if set, edits only integer value (with rounding) 
     * @param positive if set, negative numbers can't be entered
     * @param clear initial content of the edit window is cleared on first input
     * @param precision defines number of decimal places
     * @param caller current Activity instance
     * @param requestCode requestCode will be sent to caller activity on edit completion
     * @param id any number returned to the caller activity, so that it can identify what was edited
     */
    public static void editValue(BigDecimal value, boolean integer, boolean positive, boolean clear, int precision, 
			  Activity caller, int requestCode, int id) {
    	if (value == null) throw new NullPointerException();
    	BigDecimal bd = integer ? value.setScale(0, BigDecimal.ROUND_HALF_UP) : value;
    	Intent sintent = new Intent(caller, EditBigDecimalActivity.class);
    	sintent.putExtra("com.galberio.selldroid.precision", precision);
    	sintent.putExtra("com.galberio.selldroid.integer", integer);
    	sintent.putExtra("com.galberio.selldroid.value", bd.toPlainString());
    	sintent.putExtra("com.galberio.selldroid.clear", clear);
    	sintent.putExtra("com.galberio.selldroid.positive", positive);
    	sintent.putExtra("com.galberio.selldroid.value.id", id);
    	caller.startActivityForResult(sintent, requestCode);
    	caller.overridePendingTransition(0,0); //disable transition animations
    }
	
	/**
	 * Retrieves edited value from intent received in onActivityResult
	 * @param intent result intent of the edit activity
	 * @return edited value
	 */
	public static BigDecimal getValue(Intent intent) {
		// Parses the value extra set by the OK handler; BigDecimal accepts the -0 text and yields
		// zero.
		return new BigDecimal(intent.getStringExtra("com.galberio.selldroid.value"));
	}
	
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode) {
		// Request code 111 only logs the returned value; all other codes go to the superclass.
		case 111 : Log.d("111", data.getExtras().getString("com.galberio.selldroid.value")); break; 
		default : super.onActivityResult(requestCode, resultCode, data);
		}
	}

}
