/*
 * Lets the user type a number on an on-screen keypad, starting from a preset value passed in the
 * launching intent, and hands the result back to the caller as the activity result. Digits live in
 * a fixed eight-slot buffer: pos counts filled slots, commaPosition marks the slot before which
 * the decimal point sits, and isMinus carries the sign. onCreate seeds this state from the saved
 * bundle or from the intent, then wires each button to listeners that change these shared fields
 * and call update to redraw the text. OK converts the buffer to an int or a double by mode and
 * finishes.
 */
package com.galberio.selldroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galberio.selldroid.R;
import com.galberio.selldroid.activity.base.SellDroidBaseActivity;
import com.galberio.selldroid.helpers.ViewHelper;

/**
 * Keypad screen that edits one number as a digit buffer and returns it as the
 * "com.galberio.selldroid.value" extra, an int or a double depending on the mode extra.
 */
public class EditNumberActivity extends SellDroidBaseActivity {

	/**
	 * Read from the intent on every creation, including after a restore, because it is not written
	 * to the saved bundle.
	 */
	private int MODE;

	public static final int INTEGER_MODE = 1;
	public static final int DOUBLE_MODE = 2;

	private TextView numberView;

	/**
	 * Buffer capacity; eight digits at most keep the integer result at 99,999,999 or below, within
	 * int range.
	 */
	private static final int length = 8;

	int[] buffer;

	// 9 means that no decimal point has been entered
	private int commaPosition;
	/**
	 * Number of digits entered so far; buffer slots at pos and beyond are ignored by update and by
	 * the OK handler.
	 */
	private int pos;

	/**
	 * Maximum digits allowed after the decimal point, defaulting to 2; setUpFromDouble also
	 * formats the preset with this many fraction digits.
	 */
	private int precision;
	/**
	 * When true, the next digit wipes the preset value and its sign instead of appending to it.
	 */
	private boolean clear = false;

	/**
	 * Whether the minus button is enabled, taken from the intent; isMinus holds the actual sign of
	 * the current value.
	 */
	private boolean minus = false;
	private boolean isMinus = false;

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.editnumber);

		numberView = (TextView) this.findViewById(R.id.textViewNumber);

		this.pos = 0;
		this.buffer = new int[length];
		this.commaPosition = 9;

		Intent mIntent = getIntent();

		this.MODE = mIntent.getIntExtra(
				"com.galberio.selldroid.mode", INTEGER_MODE);

		// A saved bundle wins over the intent, so recreation keeps the partly typed number instead
		// of reloading the preset.
		if (savedInstanceState != null) {
			this.pos = savedInstanceState.getInt("com.galberio.selldroid.pos");

			this.buffer = savedInstanceState
					.getIntArray("com.galberio.selldroid.buffer");

			this.commaPosition = savedInstanceState
					.getInt("com.galberio.selldroid.commaPos");

			this.clear = savedInstanceState
					.getBoolean("com.galberio.selldroid.clear");

			this.precision = savedInstanceState.getInt(
					"com.galberio.selldroid.precision", 2);

			this.minus = savedInstanceState.getBoolean(
					"com.galberio.selldroid.minus", false);

			this.isMinus = savedInstanceState.getBoolean(
					"com.galberio.selldroid.isminus", false);

		} else {

			// Defaults to true, so the preset is shown but the first digit typed replaces it
			// unless the caller passes false.
			this.clear = mIntent.getBooleanExtra(
					"com.galberio.selldroid.clear", true);

			this.precision = mIntent.getIntExtra(
					"com.galberio.selldroid.precision", 2);

			this.minus = mIntent.getBooleanExtra(
					"com.galberio.selldroid.minus", false);

			switch (MODE) {
			case INTEGER_MODE: {
				setUpFromInt(mIntent.getIntExtra(
						"com.galberio.selldroid.value", 0));
				break;
			}
			case DOUBLE_MODE: {				
				setUpFromDouble(mIntent.getDoubleExtra(
						"com.galberio.selldroid.value", 0.0));
				break;
			}
			}
		}

		int[] digitButtons = new int[] { R.id.buttonZero, R.id.buttonOne,
				R.id.buttonTwo, R.id.buttonThree, R.id.buttonFour,
				R.id.buttonFive, R.id.buttonSix, R.id.buttonSeven,
				R.id.buttonEight, R.id.buttonNine };

		ViewHelper.setBorderColor(new int[] { R.id.border1 }, this);
		ViewHelper.setFontSize(new int[] { R.id.buttonOk,
				R.id.buttonBack, R.id.buttonMinus, R.id.buttonDot },
				"button_font1", this);

		ViewHelper.setFontSize(new int[] { R.id.textViewNumber },
				"big_font3", this);

		ViewHelper.setFontSize(digitButtons, "button_font1", this);

		for (int i = 0; i < digitButtons.length; i++) {
			Button mButton = (Button) findViewById(digitButtons[i]);
			mButton.setOnClickListener(getDigitOnClickListener(i));
		}

		Button buttonComma = (Button) findViewById(R.id.buttonDot);
		buttonComma.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Only one decimal point is allowed, and only while the buffer has room; it is
				// placed before the next digit slot.
				if (pos < length && commaPosition == 9) {
					commaPosition = pos;
					update();
				}

			}

		});

		if (MODE == INTEGER_MODE)
			buttonComma.setEnabled(false);
		else
			buttonComma.setEnabled(true);

		Button buttonBack = (Button) findViewById(R.id.buttonBack);

		buttonBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (clear)
					clear = false;

				// When pos equals commaPosition the point sits after the last digit, so it is
				// removed before any digit; with no digits and no point left, Back removes the
				// sign.
				if (pos == commaPosition) {
					commaPosition = 9;
					update();
				} else if (pos > 0) {
					pos--;
					update();
				} else {
					if (isMinus)
						isMinus = false;
					update();
				}

			}

		});

		Button buttonOK = (Button) findViewById(R.id.buttonOk);

		buttonOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent();

				switch (MODE) {
				case INTEGER_MODE: {

					// Digits fold left to right, e.g. 4,2 gives 0*10+4 = 4, then 4*10+2 = 42.
					int ret = 0;
					if (pos > 0) {
						for (int i = 0; i < pos; i++) {
							ret *= 10;
							ret += buffer[i];
						}

					}

					if (isMinus)
						ret = -ret;

					mIntent.putExtra("com.galberio.selldroid.value", ret);
					break;
				}
				case DOUBLE_MODE: {
					
					
					double retd = 0.0;
					if (pos > 0) {
						for (int i = 0; i < pos; i++) {
							retd *= 10;
							retd += buffer[i];
						}
					}
					
					// Example: digits 1,2,5 with commaPosition 1 and pos 3 give 125 / 10^2 = 1.25;
					// a trailing point (commaPosition == pos) or no point (9) leaves the value
					// whole.
					if (commaPosition < pos) {
						retd /= Math.pow(10, (pos-commaPosition));
					}					
					

					if (isMinus)
						retd = -retd;
					
					mIntent.putExtra("com.galberio.selldroid.value", retd);
					break;
				}
				}

				setResult(RESULT_OK, mIntent);
				finish();

				// Zero animation ids suppress the closing transition.
				overridePendingTransition(0, 0);
			}
		});


		Button buttonMinus = (Button) findViewById(R.id.buttonMinus);
		buttonMinus.setEnabled(minus);

		buttonMinus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The sign can only be set before any digit or leading point is entered.
				if (pos == 0 && commaPosition > 0) {
					isMinus = true;
					update();
				}

			}

		});

		ViewHelper.setFontSize(new int[] { R.id.textViewCaption },
				"small_font3", this);

		Intent startIntent = getIntent();
		if (startIntent.hasExtra("com.galberio.selldroid.caption")) {
			TextView caption = (TextView) findViewById(R.id.textViewCaption);
			caption.setText(startIntent
					.getStringExtra("com.galberio.selldroid.caption"));
		}

		update();
	}

	private View.OnClickListener getDigitOnClickListener(final int i) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first key press after a preset discards its digits, sign and point.
				if (clear) {
					clear = false;
					isMinus = false;
					buffer = new int[length];
					pos = 0;
					commaPosition = 9;
				}

				// Leading zeros are dropped unless the point is already at slot 0, which is what
				// allows entering 0.05.
				if (i == 0 && pos == 0 && commaPosition > 0) {
					update();
					return;
				}

				// Example: with commaPosition 3 and precision 2 at most five digits fit (123.45);
				// without a point the 9 pushes this bound past length.
				if (pos < length && pos < commaPosition + precision) {
					buffer[pos++] = i;
					update();
				}
			}
		};
	}

	private void update() {
		StringBuilder mBuilder = new StringBuilder();

		if (isMinus)
			mBuilder.append("-");

		// A 0 is shown before a leading point and for an empty buffer, so digit 5 with
		// commaPosition 0 displays as 0.5.
		if (commaPosition == 0 || pos == 0)
			mBuilder.append(0);

		for (int i = 0; i < pos; i++) {
			if (commaPosition == i)
				mBuilder.append('.');
			mBuilder.append(buffer[i]);

		}

		// Shows a just-typed trailing point, e.g. 12. when commaPosition equals pos 2.
		if (commaPosition == pos)
			mBuilder.append('.');

		numberView.setText(mBuilder.toString());

	}

	private void setUpFromDouble(double num) {

		if (num < 0) {
			this.isMinus = true;
			num = -num;
		} else
			this.isMinus = false;

		this.commaPosition = 9;

		if (num == 0.0)
			pos = 0;
		else {

			// Formats with the default locale and recognises "," or "." as the decimal point; each
			// character must otherwise parse as one digit.
			String[] digits = String.format("%." + Integer.toString(precision)
					+ "f", num).split("");

			// j counts digits only, so the separator's index in the digit sequence becomes
			// commaPosition; 3.5 with precision 2 formats to 3.50, giving digits 3,5,0,
			// commaPosition 1 and pos 3.
			int j = 0;
			// split("") yields one element per character; at most length - 1 characters are read.
			for (int i = 0; i < digits.length && i < length - 1; i++) {

					if (digits[i].equals(",") || digits[i].equals("."))
						this.commaPosition = j;
					else
						this.buffer[j++] = Integer.valueOf(digits[i]);
				
			}

			pos = j;

		}
	}

	private void setUpFromInt(int num) {
		if (num < 0) {
			this.isMinus = true;
			num = -num;
		} else
			this.isMinus = false;

		if (num == 0)
			pos = 0;
		else {
			String[] digits = Integer.toString(num).split("");

			int i = 0;
			// At most seven digits are loaded, one fewer than the buffer holds; 42 loads 4,2 with
			// pos 2.
			for (; i < digits.length && i < length - 1; i++) {
				this.buffer[i] = Integer.valueOf(digits[i]);

			}

			pos = i;

		}
		this.commaPosition = 9;
	}

	/**
	 * Saves every editing field that onCreate's restore branch reads back; the mode is left out
	 * because it comes from the intent.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putInt("com.galberio.selldroid.pos", pos);
		outState.putInt("com.galberio.selldroid.commaPos", commaPosition);
		outState.putIntArray("com.galberio.selldroid.buffer", buffer);
		outState.putBoolean("com.galberio.selldroid.clear", clear);
		outState.putInt("com.galberio.selldroid.precision", precision);
		outState.putBoolean("com.galberio.selldroid.minus", minus);
		outState.putBoolean("com.galberio.selldroid.isminus", isMinus);
	}
}
