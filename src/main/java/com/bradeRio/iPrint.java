package com.bradeRio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class iPrint {

	public iPrint(String Key, Context AppContext) {
		this._context = AppContext;
		this._isDemo = false;
		//validate key
		this._isValidKey = this.isValidKey(Key);

		//allocate memory for print data
		this._data = new StringBuilder();
		this._barcode = true;
	}

	private StringBuilder _data = null; //print data builder
	private String _errorMessage = "";
	private String _color = "";
	private String _pageColor = "";
	private iSettings _settings = null;
	private iConnection _connection;
	private int _copies = 1;
	private int _status = 0;
	private boolean _bold = false;
	private boolean _italic = false;
	private boolean _underline = false;
	private boolean _doubleUnderline = false;
	private boolean _isValidKey = false;
	private boolean _start = false;
	private boolean _end = false; //set once the print job is closed
	private boolean _barcode = false; //allows adding barcodes

	private boolean _isDemo = true; //demo mode
	private boolean _isDemoExpired = true;
	private String _message = "";

	private Context _context = null;
	private int _days = 0;
	

	private void AppendMessage() {

		_data.append("");
		_data.append("");
		_data.append("");
		_data.append("");
		_data.append("");
	}

	private void setVariables() {
		if (_end)
			if (_data.length() > 0)
				_data = new StringBuilder();

		_errorMessage = "";
		_bold = false;
		_italic = false;
		_underline = false;
		_doubleUnderline = false;
		_start = false;
		_end = false;
		if (this._isDemo == true) {
			this._barcode = true;
		}

	}

	public String ErrorMessage() {
		return this._errorMessage;
	}

	public void Settings(iSettings Settings) {

		this._settings = Settings;
		this.PaperOrientation(Settings.GetOrientation());
		this.PaperType(Settings.GetPaperType());
		this.Resolution(Settings.GetResolution());
		this.GrayScale(Settings.GetGrayScale());
		this.Color(Settings.GetColor());		
		
		if (!this._settings._thermalPrinters.contains(this._settings.GetPrinter())) {
			this._settings._formFeed = "\f";
		} else {
			this._settings._formFeed = "";
		}

	}

	public int Status() {
		return this._status;
	}

	public void Copies(int Copies) {
		this._copies = Copies;
	}

	public void Connection(iConnection Connection) {
		this._connection = Connection;
	}

	private void PaperOrientation(iOrientation PaperOrientation) {

		String _orientation = "";
		if (PaperOrientation == iOrientation.LANDSCAPE
				&& this._settings.GetPrinter() == iPrinters.HP)
			_orientation = "";
		if (PaperOrientation == iOrientation.PORTRAIT
				&& this._settings.GetPrinter() == iPrinters.HP)
			_orientation = "";
		if (PaperOrientation == iOrientation.REVERSE_LANDSCAPE
				&& this._settings.GetPrinter() == iPrinters.HP)
			_orientation = "";
		if (PaperOrientation == iOrientation.REVERSE_PORTRAIT
				&& this._settings.GetPrinter() == iPrinters.HP)
			_orientation = "";

		if (!this._settings._thermalPrinters.contains(this._settings.GetPrinter())
				&& this._settings.GetPrinter() == iPrinters.HP)
			this._data.append(_orientation);

	}

	private void PaperType(iPaperType Type) {
		String _type = "";
		if (Type == iPaperType.A3
				&& this._settings.GetPrinter() == iPrinters.HP)
			_type = "";
		if (Type == iPaperType.A4
				&& this._settings.GetPrinter() == iPrinters.HP)
			_type = "";
		if (Type == iPaperType.A5
				&& this._settings.GetPrinter() == iPrinters.HP)
			_type = "";
		if (Type == iPaperType.A6
				&& this._settings.GetPrinter() == iPrinters.HP)
			_type = "";
		if (Type == iPaperType.B5
				&& this._settings.GetPrinter() == iPrinters.HP)
			_type = "";

		if (Type == iPaperType.C5
				&& this._settings.GetPrinter() == iPrinters.HP)
			_type = "";

		if (Type == iPaperType.COMMERCIAL_10
				&& this._settings.GetPrinter() == iPrinters.HP)
			_type = "";

		if (Type == iPaperType.CUSTOM
				&& this._settings.GetPrinter() == iPrinters.HP)
			_type = "";

		if (Type == iPaperType.EXECUTIVE
				&& this._settings.GetPrinter() == iPrinters.HP)
			_type = "";

		if (Type == iPaperType.INTERNATIONAL_C5
				&& this._settings.GetPrinter() == iPrinters.HP)
			_type = "";

		if (Type == iPaperType.INTERNATIONAL_DL
				&& this._settings.GetPrinter() == iPrinters.HP)
			_type = "";

		if (Type == iPaperType.LEGAL
				&& this._settings.GetPrinter() == iPrinters.HP)
			_type = "";

		if (Type == iPaperType.LETTER
				&& this._settings.GetPrinter() == iPrinters.HP)
			_type = "";

		if (!this._settings._thermalPrinters.contains(this._settings.GetPrinter()))
			this._data.append(_type);

	}

	private void GrayScale(int grayScale) {
		this._data.append("" + grayScale);
	}

	private void Resolution(iResolution DPI) {
		int _dpi = 200;
		if (DPI == iResolution.DPI_75)
			_dpi = 75;
		if (DPI == iResolution.DPI_150)
			_dpi = 150;
		if (DPI == iResolution.DPI_200)
			_dpi = 200;
		if (DPI == iResolution.DPI_300)
			_dpi = 300;
		if (DPI == iResolution.DPI_600)
			_dpi = 600;
		if (DPI == iResolution.DPI_900)
			_dpi = 900;
		if (DPI == iResolution.DPI_1200)
			_dpi = 1200;

		if (!this._settings._thermalPrinters.contains(this._settings.GetPrinter())
				&& this._settings.GetPrinter() == iPrinters.HP)
			this._data.append("" + _dpi + "");

	}

	public void NextLine() {
		this._data.append("\r\n");
	}

	public void NewPage() {
		this._data.append(this._settings._formFeed);
	}

	public void Start() {
		this._status = 0;
		if (!this._start) {
			this.setVariables();
			this._start = true;

			if (!this._settings._thermalPrinters.contains(this._settings.GetPrinter())) {
				this._settings._formFeed = "\f";
				if (this._settings.GetPrinter() == iPrinters.HP)
					this._data.append("");
				this.ResetPrinter();
			} else {
				this._settings._formFeed = "";
			}
			
			if(!this._isValidKey)
				this.AppendMessage();

		}
	}

	public void End() {
		if (!this._end) {
			
			if(!this._isValidKey)
				this.AppendMessage();

			if (!this._settings._thermalPrinters.contains(this._settings.GetPrinter())) {
				this.ResetPrinter();
				if (this._settings.GetPrinter() == iPrinters.HP
						|| this._settings.GetPrinter() == iPrinters.GENERIC_PCL)
					this._data.append("");
				else
					this.NewPage();
			}


			this._end = true;
		}

	}

	public void Line(int Line) {
		if (!this._settings._thermalPrinters.contains(this._settings.GetPrinter())
				&& this._settings.GetPrinter() == iPrinters.HP)
			this._data.append("" + Line + "");
	}

	public void Column(int Column) {
		if (!this._settings._thermalPrinters.contains(this._settings.GetPrinter())
				&& this._settings.GetPrinter() == iPrinters.HP)
			this._data.append("" + Column + "");
	}

	public void BottonMargin(int Lines) {
		if (!this._settings._thermalPrinters.contains(this._settings.GetPrinter())
				&& this._settings.GetPrinter() == iPrinters.HP)
			this._data.append("" + Lines + "");
	}

	public void TopMargin(int Lines) {
		if (!this._settings._thermalPrinters.contains(this._settings.GetPrinter())
				&& this._settings.GetPrinter() == iPrinters.HP)
			this._data.append("" + Lines + "");
	}

	public void ResetPrinter() {
		try {
			if (this._settings.GetPrinter() == iPrinters.HP)
				this._data.append(""); // Reset Printer

			if (this._settings.GetPrinter() == iPrinters.EPSON)
				this._data.append(""); // Reset Printer
		} catch (Exception e) {

		}
	}

	private void Color(iColor Color) {
		this._color = "";
		if (Color == iColor.BLACK) {
			if (this._settings.GetPrinter() == iPrinters.HP)
				this._color = "";
			if (this._settings.GetPrinter() == iPrinters.EPSON)
				this._color = "";
		}
		if (Color == iColor.BLUE) {
			if (this._settings.GetPrinter() == iPrinters.HP)
				this._color = "";
			if (this._settings.GetPrinter() == iPrinters.EPSON)
				this._color = "";
		}
		if (Color == iColor.CYAN) {
			if (this._settings.GetPrinter() == iPrinters.HP)
				this._color = "";
			if (this._settings.GetPrinter() == iPrinters.EPSON)
				this._color = "";
		}
		if (Color == iColor.GREEN) {
			if (this._settings.GetPrinter() == iPrinters.HP)
				this._color = "";
			if (this._settings.GetPrinter() == iPrinters.EPSON)
				this._color = "";
		}
		if (Color == iColor.MAGENTA) {
			if (this._settings.GetPrinter() == iPrinters.HP)
				this._color = "";
			if (this._settings.GetPrinter() == iPrinters.EPSON)
				this._color = "";
		}
		if (Color == iColor.RED) {
			if (this._settings.GetPrinter() == iPrinters.HP)
				this._color = "";
			if (this._settings.GetPrinter() == iPrinters.EPSON)
				this._color = "";
		}

		if (Color == iColor.YELLOW) {
			if (this._settings.GetPrinter() == iPrinters.HP)
				this._color = "";
			if (this._settings.GetPrinter() == iPrinters.EPSON)
				this._color = "";
		}

		if (!this._settings._thermalPrinters.contains(this._settings.GetPrinter()))
			this._data.append(this._color);

	}

	public void UnderlineDouble() {
		this._doubleUnderline = !this._doubleUnderline;
		if (!this._settings._thermalPrinters.contains(this._settings.GetPrinter())) {
			if (this._doubleUnderline)
				if (this._settings.GetPrinter() == iPrinters.HP)
					this._data.append(""); // Double Underline On

			if (!this._doubleUnderline)
				if (this._settings.GetPrinter() == iPrinters.HP)
					this._data.append(""); // Double Underline Off
		}

	}

	public void Underline() {
		this._underline = !this._underline;
		if (!this._settings._thermalPrinters.contains(this._settings.GetPrinter())) {
			if (this._underline)
				if (this._settings.GetPrinter() == iPrinters.HP)
					this._data.append(""); // Underline On

			if (!this._underline)
				if (this._settings.GetPrinter() == iPrinters.HP)
					this._data.append(""); // Underline Off
		}
	}

	public void Italic() {
		this._italic = !this._italic;
		if (!this._settings._thermalPrinters.contains(this._settings.GetPrinter())) {
			if (this._italic)
				if (this._settings.GetPrinter() == iPrinters.HP)
					this._data.append(""); // Italic On

			if (!this._italic)
				if (this._settings.GetPrinter() == iPrinters.HP)
					this._data.append(""); // Italic Off
		}

	}

	public void Bold() { // Bold
		this._bold = !this._bold;
		if (!this._settings._thermalPrinters.contains(this._settings.GetPrinter())) {
			if (this._bold)
				if (this._settings.GetPrinter() == iPrinters.HP)
					this._data.append(""); // Bold On

			if (!this._bold)
				if (this._settings.GetPrinter() == iPrinters.HP)
					this._data.append(""); // Bold Off
		}

	}

	public void LeftMargin(int Columns) {
		if (!this._settings._thermalPrinters.contains(this._settings.GetPrinter())
				&& this._settings.GetPrinter() == iPrinters.HP)
			this._data.append("" + Columns + "");
	}

	public void RightMargin(int Columns) {
		if (!this._settings._thermalPrinters.contains(this._settings.GetPrinter())
				&& this._settings.GetPrinter() == iPrinters.HP)
			this._data.append("" + Columns + "");
	}

	public void CharactersPerInch(int CPI) {
		if (!this._settings._thermalPrinters.contains(this._settings.GetPrinter())
				&& this._settings.GetPrinter() == iPrinters.HP)
			this._data.append("" + CPI + "");
	}

	public void FontSize(double Size) {
		if (!this._settings._thermalPrinters.contains(this._settings.GetPrinter())
				&& this._settings.GetPrinter() == iPrinters.HP)
			this._data.append("" + Size + "");
	}

	public void Clear() {
		this._data = new StringBuilder();
		this._end = false;
		this._start = false;
	}

	private void loadImageFile(File FileName) throws IOException {

		if (FileName.exists()) {
			Bitmap image = BitmapFactory.decodeFile(FileName.getName());

			StringBuilder _imageRow = new StringBuilder();
			StringBuilder _image = new StringBuilder();
			StringBuilder _byte = new StringBuilder();
			for (int y = 0; y < image.getHeight() - 1; y++) {
				for (int x = 0; x < image.getWidth() - 1; x++) {
					image.getPixel(x, y);
					int _int = 0;
					_byte.append(_int);
					if (_byte.length() == 8) {
						char _char = (char) Integer.parseInt(_byte.toString(),
								10);
						_imageRow.append(_char);
						_byte = new StringBuilder();
					}
					if (x == image.getWidth() - 1 && _byte.length() < 8) {
						for (int i = 0; i <= 8 - _byte.length(); i++) {
							_imageRow.append("");
						}
					}
				}
				_image.append("" + _imageRow.length() + ""
						+ _imageRow.toString() + "\r\n");
				_imageRow = new StringBuilder();
			}
			this._data = new StringBuilder();
			this._data.append("");
			this._data.append("");
			this._data.append(_image.toString() + "\r\n");
			this._data.append("");
			System.out.println(this._data.toString());
			this._errorMessage = "";
		} else {
			// invalid_file
			this._errorMessage = "";
		}
	}

	@SuppressWarnings("unused")
	private void loadHTMLFile(File FileName) {

		if (FileName.exists()) {
			BufferedReader br = null;

			try {
				br = new BufferedReader(new FileReader(FileName));

				String _string;
				while ((_string = br.readLine()) != null) {

					this._data.append(_string.replaceAll("", ""));
					this._data.append("\r\n");
				}

			} catch (FileNotFoundException e) {
				this._errorMessage = e.getMessage();
				e.printStackTrace();

			} catch (IOException e) {
				this._errorMessage = e.getMessage();
				e.printStackTrace();

			} finally {
				try {
					if (br != null)
						br.close();
				} catch (IOException ex) {
					this._errorMessage = ex.getMessage();
				}
			}

		} else {
			// invalid_file
			this._errorMessage = "";
		}

	}

	private void loadTextFile(String FileName) {

		try {
			FileInputStream fIn = this._context.openFileInput(FileName);
			int ch;
			while ((ch = fIn.read()) != -1)
				this._data.append((char) ch);

			fIn.close();

		} catch (IOException e) {
			this._errorMessage = e.getMessage();
		}

	}

	private void loadTextFile(File FileName) {

		if (FileName.exists()) {
			BufferedReader br = null;

			try {
				br = new BufferedReader(new FileReader(FileName));

				String _string;
				while ((_string = br.readLine()) != null) {
					this._data.append(_string);
					this._data.append("\r\n");
				}

			} catch (FileNotFoundException e) {
				this._errorMessage = e.getMessage();
				e.printStackTrace();

			} catch (IOException e) {
				this._errorMessage = e.getMessage();
				e.printStackTrace();

			} finally {
				try {
					if (br != null)
						br.close();
				} catch (IOException ex) {
					this._errorMessage = ex.getMessage();
				}
			}

		} else {
			// invalid_file
			this._errorMessage = "";
		}

	}

	public void Add(iObject Object) {

		this._data.append(Object.GetCoordinates());
		this._data.append(Object.GetColumn());
		this._data.append(Object.GetFontSize());
		this._data.append(Object.GetCharacterPerInch());

		if (Object.GetBold() && !this._bold)
			this.Bold();
		if (Object.GetItalic() && !this._italic)
			this.Italic();
		if (Object.GetUnderline() && !this._underline)
			this.Underline();
		if (Object.GetUnderlineDouble() && !this._doubleUnderline)
			this.UnderlineDouble();

		if (!this._settings._thermalPrinters.contains(this._settings.GetPrinter())) {

			if (Object.GetColor() != _color) {
				this._pageColor = this._color;
				if (this._settings.GetPrinter() == iPrinters.HP)
					this._data.append(Object.GetColor());
				this._color = this._pageColor;
			}
		}

		if (Object.GetText().length() > 0) {
			this._data.append(Object.GetText());
			Object.SetText();
			NextLine();
		}

		if (Object.GetLine().length() > 0) {
			this._data.append(Object.GetLine());
			Object.SetLine();
			NextLine();
		}

		if (Object.GetBold()) {
			this.Bold();
			Object.SetBold();
		}
		if (Object.GetItalic()) {
			this.Italic();
			Object.SetItalic();
		}
		if (Object.GetUnderline()) {
			this.Underline();
			Object.SetUnderline();
		}
		if (Object.GetUnderlineDouble()) {
			this.UnderlineDouble();
			Object.SetUnderlineDouble();
		}
		Object.SetDefaultColor();

		if (!this._settings._thermalPrinters.contains(this._settings.GetPrinter())
				&& this._settings.GetPrinter() == iPrinters.HP)
			this._data.append(this._color);
	}

	public void Add(iBarcode Barcode) {

		if (!this._barcode)
			return;
		if (_end)
			return;
		if (!this._settings._thermalPrinters.contains(this._settings.GetPrinter()))
			return;

		System.out.print(Barcode._data.toString());
		this._data.append(Barcode._data);

	}

	public void Add(File FileName, iFileType FileType) throws IOException {
		if (_end)
			return;

		if (FileType == iFileType.HTML)
			this.loadHTMLFile(FileName);
		if (FileType == iFileType.TEXT)
			this.loadTextFile(FileName);

	}

	public void Add(String FileName, iFileType FileType) throws IOException {
		if (_end)
			return;

		if (FileType == iFileType.TEXT)
			this.loadTextFile(FileName);

	}

	private boolean isValidKey(String Key) {
		boolean _isValid = false;
		_isDemo = true;

		try {
			String[] temp = Key.split("");

			Character char0 = temp[0].charAt(0);
			Character char1 = temp[1].charAt(1);
			Character char2 = temp[2].charAt(2);
			Character char3 = temp[3].charAt(3);
			Character char4 = temp[4].charAt(4);
			Character char5 = temp[5].charAt(0);

			int dig0 = Integer.parseInt(char0.toString());
			int dig1 = Integer.parseInt(char1.toString());
			int dig2 = Integer.parseInt(char2.toString());
			int dig3 = Integer.parseInt(char3.toString());
			int dig4 = Integer.parseInt(char4.toString());
			int dig5 = Integer.parseInt(char5.toString());

			int _sum = dig0 + dig1 + dig2 + dig3 + dig4;

			String part0 = temp[0].substring(1, 9);
			String part1 = temp[1].substring(0, 1) + temp[1].substring(2, 5);
			String part2 = temp[2].substring(0, 2) + temp[2].substring(3, 5);
			String part3 = temp[3].substring(0, 3) + temp[3].substring(4, 5);
			String part4 = temp[4].substring(0, 4) + temp[4].substring(5, 13);
			String part5 = temp[5].substring(1, temp[5].length());

			if ((dig5 == checkdigit(part0 + ""
					+ part1 + "" + part2 + "" + part3 + "" + part4))
					&& (_sum == Integer.parseInt(part5))) {
				_isValid = true;			
				_isDemo = false;
				this._barcode = true;
			}

		} catch (Exception e) {
			_isValid = false;
			this._barcode = true;
			_isDemo = true;
		}

		return _isValid;

	}

	private int checkdigit(String idWithoutCheckdigit) throws Exception {

		String validChars = "0123456789abcdefghijklmopqrstuvwxyz-";
		String s = idWithoutCheckdigit.trim().toLowerCase();
		int sum = 0;

		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(s.length() - i - 1);

			if (validChars.indexOf(ch) == -1) {
				throw new Exception("" + ch + "");
			}
			int digit = (int) (ch - 48);
			int weight;
			if (i % 2 == 0) {
				weight = (2 * digit) - (digit / 5) * 9;
			} else {
				weight = digit;
			}
			sum += weight;
		}

		sum = Math.abs(sum) + 10;
		return ((10 - (sum % 10)) % 10);
	}

	protected void ShowAlertDialog(Context AppContext, String Message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(AppContext);
		builder.setMessage(Message)
				.setCancelable(false)
				.setNegativeButton("",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}

	private boolean isValidKey() {
		if (!this._start || !this._end) {
			this._errorMessage = "";
			return this._isValidKey;
		}	
		SimpleDateFormat df = new SimpleDateFormat("");

		Date _date = new Date();
		String _currentDate = df.format(_date);

		if (this._isDemo) {
			String[] _file = this._context.fileList();
			String _expiration = "";
			if (_file.length == 0) {
				try {

					Calendar cal = Calendar.getInstance();
					cal.setTime(df.parse(_currentDate));
					cal.add(Calendar.DATE, 30);
					String _expirationDate = df.format(cal.getTime());
					_message = ""
							+ _expirationDate + "";

					Security encryption = new Security();
					_expirationDate = encryption.encrypt(_expirationDate);
					byte[] buf = _expirationDate.getBytes();

					FileOutputStream fOut = this._context.openFileOutput("", 0); // Context.MODE_PRIVATE
					fOut.write(buf);
					fOut.flush();
					fOut.close();

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					this._isValidKey = false;
					this._isDemo = false;
					StringBuffer _expirationDate = new StringBuffer("");
					FileInputStream fIn = this._context.openFileInput("");
					int ch;
					while ((ch = fIn.read()) != -1)
						_expirationDate.append((char) ch);

					Security encryption = new Security();
					_expiration = encryption.decrypt(_expirationDate.toString());
					long _daysLeft = ((df.parse(_expiration.toString())
							.getTime() - df.parse(_currentDate).getTime()) / (1000 * 60 * 60 * 24));

					this._days = (int) _daysLeft;
					if (df.parse(_currentDate).before(
							df.parse(_expiration.toString()))) {						
						this._isDemoExpired = false;
						if (_daysLeft > 1)
							_message = ""
									+ _daysLeft + "";
						else
							_message = ""
									+ _daysLeft + "";
					} else {
						this._isDemoExpired = true;
						_message = "";
					}
					
					if(_daysLeft > 30)
						this._isDemoExpired = true;
															
					fIn.close();
				} catch (Exception e) {
					this._isDemoExpired = true;
					_message = ""
							+ _expiration + "";
				}
			}

		}

		return this._isValidKey;
	}

	public void Print() {

		if (!isValidKey()) {
			
			this.ShowAlertDialog(this._context, this._message);
			
			if(!this._isDemoExpired)
				this.print(this._connection, this._data, this._copies);
			
		} else {
			this.print(this._connection, this._data, this._copies);
		}

		this.Clear();

	}

	private void print(iConnection Connection, StringBuilder Data, int Copies) {
		if (Connection instanceof ipConnection) {
			this._status = 1; // printing
			ipPrinting wfp = new ipPrinting(this._connection, Data, Copies);
			this._errorMessage = wfp.ErrorMessage();
			this._status = 2; // printing done
		}

		if (Connection instanceof btConnection) {
			this._status = 1; // printing
			btPrinting btp = new btPrinting(this._connection, Data, Copies);
			this._errorMessage = btp.ErrorMessage();
			this._status = 2; // printing done
		}


	}

	private class btPrinting {

		private String _errorMessage = "";
		private StringBuilder _printData;

		public String ErrorMessage() {
			return this._errorMessage;
		}

		public btPrinting(iConnection Connection, StringBuilder Data, int Copies) {
			try {

				btConnection btc = (btConnection) Connection;

				if (!btc.isConnected())
					btc.Connect();

				if (btc.isConnected()) {

					_printData = new StringBuilder();
					_printData.append(Data);

					for (int i = 0; i <= Copies - 1; i++) {
						
						DataOutputStream _out = new DataOutputStream(btc._printerSocket.getOutputStream());
						_out.writeBytes(_printData.toString());
						_out.flush();
					}

				} else {
					this._errorMessage = ""; // can't
																// connect to
																// printer
				}

			} catch (Exception e) {
				e.printStackTrace();
				this._errorMessage = e.getMessage();

			}
		}
	}

	private class ipPrinting {

		private String _errorMessage = "";
		private StringBuilder _printData;

		public String ErrorMessage() {
			return this._errorMessage;
		}

		public ipPrinting(iConnection Connection, StringBuilder Data, int Copies) {

			if (Data.length() > 0) {
				try {

					ipConnection wfc = (ipConnection) Connection;

					if (!wfc.isConnected())
						wfc.Connect();

					if (wfc.isConnected()) {

						_printData = new StringBuilder();
						_printData.append(Data);

						for (int i = 0; i <= Copies - 1; i++) {

							DataOutputStream _out = new DataOutputStream(wfc._printerSocket.getOutputStream());
							_out.writeBytes(_printData.toString());
							_out.flush();
						}

					} else {
						this._errorMessage = ""; // can't
																	// connect to
																	// printer
					}

				} catch (Exception e) {
					e.printStackTrace();
					this._errorMessage = e.getMessage();

				}
			}
		}

	}

}
